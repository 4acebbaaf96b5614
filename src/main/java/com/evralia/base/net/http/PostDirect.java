/*
 * Sends a string as the body of an HTTP POST and returns the whole response body as a string. Any
 * failure while connecting, writing or reading is wrapped in a level 1 StandardException whose
 * details include the URL.
 */
package com.evralia.base.net.http;

import com.evralia.base.exceptions.StandardException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostDirect {
	
	public PostDirect () {
	}

	public String post (String uri, String data) throws StandardException {

		URL url;
        HttpURLConnection con;
        OutputStream out;
        InputStream in;
        int count;

		String ret = "";

		try {
			url = new URL(uri);
			con = (HttpURLConnection)url.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.connect();
			out = con.getOutputStream();
			// The body bytes here, and the response text below, both use the platform default
			// charset.
			out.write(data.getBytes());
			out.close();
			in = con.getInputStream();

			// Read until end of stream, not only what is already buffered
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] ardata = new byte[4096];
			while ((count = in.read(ardata)) != -1) {
				buffer.write(ardata, 0, count);
			}
			ret = buffer.toString();

			in.close();
			con.disconnect();		
		}
		catch (Exception e) {
            // Building this exception also stores a tERROR row when persistence is enabled.
            throw new StandardException("Error during POST","URL: " + uri + ": "
            		+ "Error:" + e.getMessage(),"PostDirect","post","POST",1,e);
		}

		return ret;
	}
}
