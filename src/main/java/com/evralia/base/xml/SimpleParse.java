/*
 * Parses XML from a string, URL or InputSource into a Hashtable through SAXHandler, using a SAX
 * driver class named at construction. The mode is copied into the handler when read runs, so
 * setAttributeMode must be called before read to take effect. Any parse or I/O error is wrapped in
 * a StandardException.
 */
package com.evralia.base.xml;

import com.evralia.base.exceptions.StandardException;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class SimpleParse
{
		public static final int MODE_TAG=0;
		public static final int MODE_ATTRIBUTE=1;
		
    /**
     * Class name of the SAX driver to load.
     */
    String parser="";    
    
    Hashtable settings = new Hashtable();
    
    int mode=0;

    public SimpleParse(String lp_Parser)
    {
    parser=lp_Parser;
    mode=MODE_TAG;
    }

    public void setAttributeMode()
    {
    mode=MODE_ATTRIBUTE;
    }
	
	public Hashtable read(String message) throws StandardException
    {
		// getBytes uses the platform's default charset to encode the message.
		return read(new InputSource(new ByteArrayInputStream(message
                .getBytes())));
    }

    public Hashtable read(URL aURL) throws StandardException
    {
        try
        {
            return read(new InputSource(aURL.openStream()));
        } catch (Exception e)
        {
            throw new StandardException("XML Error",
                    "Parse error", "SimpleParse", "read(url)","XML",1,e);
        }
    }

  public Hashtable read(InputSource ip) throws StandardException
  {
    SAXHandler handler=new SAXHandler(mode);
    
    Properties prop = System.getProperties();
      
      // This sets a JVM-wide system property, so the driver chosen here also applies to any other
      // code that calls XMLReaderFactory.
      prop.setProperty(
   "org.xml.sax.driver",parser);

    try
    {
      XMLReader xr = XMLReaderFactory.createXMLReader();
      disableExternalEntities(xr);
      xr.setContentHandler(handler);
      // DefaultHandler ignores recoverable errors and throws on fatal ones, so only fatal errors
      // reach the catch below.
      xr.setErrorHandler(handler);
      xr.parse(ip);
    } catch (Exception e) {throw new StandardException("XML Error","Parse error","SimpleParse","read(ip)","XML",1,e); }
    
    return handler.getSettings();
  }

  /**
   * Turns off loading of external general and parameter entities before parsing.
   */
  private static void disableExternalEntities(XMLReader xr)
  {
    // the configured SAX driver may not know these features
    try { xr.setFeature("http://xml.org/sax/features/external-general-entities", false); } catch (Exception e) {}
    try { xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false); } catch (Exception e) {}
  }

}
