package com.evralia.webservices.auth.client;

import com.evralia.base.exceptions.StandardException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * SOAP client for the urn:Auth service at serviceURL. Each instance holds the login state of one
 * user. Every remote call builds a new Call with SOAP encoding.
 */
public class Auth implements iAuth {
	// Service URL
	String serviceURL = "";
	// Error key
	private final static String ERROR = "Web Service Error";
	// Array with rights
	java.util.Vector rights = new java.util.Vector();
	// login?
	boolean isLoggedIn = false;
	// User name
	String userName = "";
	// Login
	String login = "";
	// Demo mode?
	boolean demo = false;
	
	/**
	 * Sets service URL, when location of auth server has changed.
	 * 
	 * @param serviceURL URL to the auth service
	 */
	public void setServiceURL(String serviceURL) {
		// The URL is parsed only when a call is made, so a bad or empty value shows up as a
		// StandardException on the next remote call.
		this.serviceURL = serviceURL;
	}
	
	/**
	 * Set demo mode
	 * @param mode true=Demo mode
	 */
	public void setDemoMode(boolean mode) {
		// In demo mode, login succeeds without contacting the server, hasRight is true for any key
		// once logged in, and getUserName returns a fixed demo name.
		demo = mode;
	}
	
	/**
	 * Starts webservice login. If login succeeded, webservice gets rights from auth server and returns true.
	 *
	 * @param login user login
	 * @param pw user password
	 * @param appKey app key
	 * @return isLoggedIn true when login succeeded
	 */
	public boolean login(String login, String pw, String appKey) throws StandardException {
		// if we're in demo mode, return true
		if (demo) {
			// Rights, userName and login keep their previous values. getLogin therefore returns
			// the login of an earlier real login, or an empty string.
			isLoggedIn = true;
			return true;
		}
		
		// Build url
		URL url = null;
		try {
			url = new URL(serviceURL);
		} catch (MalformedURLException e) {
			throw(new StandardException(ERROR, "No valid service URL: " + serviceURL,
				"Auth(Client)", "login", "WEBSERVICE", 1, e));
		}
		
		// Create Call object
		Call call = new Call();
		call.setTargetObjectURI("urn:Auth");
		call.setMethodName("login");
		call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
		// Add params
		Vector params = new Vector();
		params.addElement(new Parameter("login", String.class, login, null));
		params.addElement(new Parameter("pw", String.class, pw, null));
		call.setParams(params);
		
		// Make soap call
		Response resp;
		try {
			// Any exception from invoke, such as a transport failure, is wrapped with the cause
			// attached.
			resp = call.invoke(url, "");
		} catch (Exception e) {
			throw(new StandardException(ERROR, "Soap call failed",
				"Auth(Client)", "login", "WEBSERVICE", 1, e));
		}
		
		// Check response
		if (!resp.generatedFault()) {
			// The service is expected to return a Boolean.
			Parameter ret = resp.getReturnValue();
			// Output(s)
			Boolean value = ((Boolean)ret.getValue()).booleanValue();
			// check on true/false
			if (value) {
				// Get (or reget) rights
				rights = getRights(login, appKey);
				// Rights are replaced before the name is fetched. If getRights or getUserName
				// throws, isLoggedIn and login keep their old values, but rights may already be
				// new.
				userName = getUserName(login);
				this.login = login;
				
				isLoggedIn = true;
				
				return true;
			} else {
				// clear all data and return false
				isLoggedIn = false;
				// The rights vector is left in place. hasRight still returns false because it
				// checks isLoggedIn first.
				userName = "";
				this.login = "";
				
				return false;
			}
			// check response for error
		} else {
			throw(new StandardException(ERROR, "SOAP code: " + resp.getFault().getFaultCode() + " SOAP error: " + resp.getFault().getFaultString(),
				"Auth(Client)", "login", "WEBSERVICE", 1, null));
		}
	}

	/**
	 * Each returned string holds pairs separated by ';'. For example, "jdoe;Doe,
	 * John;asmith;Smith, Ann" gives two entries. A repeated login keeps the last name. An empty
	 * array gives an empty table.
	 */
	public Hashtable getUsers(String search) throws StandardException {
		// Hashtable for user login names and user string
		Hashtable users = new Hashtable();
		
		// Build url
		URL url = null;
		try {
			url = new URL(serviceURL);
		} catch (MalformedURLException e) {
			throw(new StandardException(ERROR, "No valid service URL",
				"Auth(Client)", "login", "WEBSERVICE", 1, e));
		}
		
		// Create Call object
		Call call = new Call();
		call.setTargetObjectURI("urn:Auth");
		call.setMethodName("getUsers");
		call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
		// Add params
		Vector params = new Vector();
		params.addElement(new Parameter("search", String.class, search, null));
		call.setParams(params);
		
		// Make soap call
		Response resp;
		try {
			resp = call.invoke(url, "");
		} catch (Exception e) {
			throw(new StandardException(ERROR, "Soap call failed",
				"Auth(Client)", "getUsers", "WEBSERVICE", 1, e));
		}
		
		// Check response
		if (!resp.generatedFault()) {
			Parameter ret = resp.getReturnValue();
			// Output(s)
			String[] value = (String[]) ret.getValue();
			for (int i=0; i<value.length; i++) {
				// Create tokennizer with ; delimiter
				StringTokenizer st = new StringTokenizer(value[i], ";");
				while (st.hasMoreTokens()) {
					// get key/value
					String key = (String)st.nextElement();
					String name = (String)st.nextElement();
					// put to hashtable
					users.put(key, name);
				}
			}
		} else {
			throw(new StandardException(ERROR, "SOAP code: " + resp.getFault().getFaultCode() + " SOAP error: " + resp.getFault().getFaultString(),
				"Auth(Client)", "getUsers", "WEBSERVICE", 1, null));
		}

		return users;
	}
	
	/**
	 * Checks if the user has a certain right. Returns true if the user has the right, false otherwise.
	 *
	 * @param key application right
	 * @return true if right is given
	 */
	public boolean hasRight(String key) {
		// in demomode, everyone has every right
		if (demo) {
			if (isLoggedIn)
				return true;
			else
				return false;
		} else {
			// Outside demo mode, the user must be logged in and the exact key must be in rights,
			// compared with equals and so case-sensitive.
			if (isLoggedIn)
				if (rights.contains(key))
					return true;
				else
					return false;
			else
				return false;
		}
	}
	
	/**
	 * Gets the user name.
	 *
	 * @return user name
	 */
	public String getUserName() {
		// in demo mode, always return the demo user name
		if (demo && isLoggedIn)
			return "Müller, Hans";
		else
			return userName;
	}
	
	/**
	 * Get login state.
	 * @return true if login is successful
	 */
	public boolean isLoggedIn() {
		return isLoggedIn;
	}
	
	public String getLogin() {
		// Returns an empty string whenever no login is active.
		if (isLoggedIn)
			return login;
		else
			return "";
	}
	
	/**
	 * Private method to get rights vector for user from auth server via webservice.
	 *
	 * @param login user login
	 * @param appKey app key
	 * @return rights vector
	 */
	private Vector getRights(String login, String appKey) throws StandardException {
		// Rights vector
		Vector rights = new Vector();
		
		// Build url
		URL url = null;
		try {
			url = new URL(serviceURL);
		} catch (MalformedURLException e) {
			throw(new StandardException(ERROR, "No valid service URL",
				"Auth(Client)", "login", "WEBSERVICE", 1, e));
		}
		
		// Create Call object
		Call call = new Call();
		call.setTargetObjectURI("urn:Auth");
		call.setMethodName("getRights");
		call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
		// Add params
		Vector params = new Vector();
		params.addElement(new Parameter("login", String.class, login, null));
		params.addElement(new Parameter("app", String.class, appKey, null));
		call.setParams(params);
		
		// Make soap call
		Response resp;
		try {
			resp = call.invoke(url, "");
		} catch (Exception e) {
			throw(new StandardException(ERROR, "Soap call failed",
				"Auth(Client)", "getRights", "WEBSERVICE", 1, e));
		}
		
		// Check response
		if (!resp.generatedFault()) {
			Parameter ret = resp.getReturnValue();
			// Output(s)
			String[] value = (String[]) ret.getValue();
			// Rights are kept in server order. An empty array leaves a logged-in user with no
			// rights.
			for (int i=0; i<value.length; i++)
				rights.add(value[i]);
		} else {
			throw(new StandardException(ERROR, "SOAP code: " + resp.getFault().getFaultCode() + " SOAP error: " + resp.getFault().getFaultString(),
				"Auth(Client)", "login", "WEBSERVICE", 1, null));
		}

		return rights;
	}
	
	/**
	 * Private method to get the user name from auth server via webservice.
	 *
	 * @param login user login
	 * @return user name
	 */
	private String getUserName(String login) throws StandardException {
		// Build url
		URL url = null;
		try {
			url = new URL(serviceURL);
		} catch (MalformedURLException e) {
			throw(new StandardException(ERROR, "No valid service URL",
				"Auth(Client)", "login", "WEBSERVICE", 1, e));
		}
		
		// Create Call object
		Call call = new Call();
		call.setTargetObjectURI("urn:Auth");
		call.setMethodName("getUserName");
		call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
		// Add params
		Vector params = new Vector();
		params.addElement(new Parameter("login", String.class, login, null));
		call.setParams(params);
		
		// Make soap call
		Response resp;
		try {
			resp = call.invoke(url, "");
		} catch (Exception e) {
			throw(new StandardException(ERROR, "Soap call failed",
				"Auth(Client)", "getUserName", "WEBSERVICE", 1, e));
		}
		
		// Check response
		if (!resp.generatedFault()) {
			Parameter ret = resp.getReturnValue();
			// Output(s)
			String value = (String)ret.getValue();
			// return it!
			return value;
		} else {
			throw(new StandardException(ERROR, "SOAP code: " + resp.getFault().getFaultCode() + " SOAP error: " + resp.getFault().getFaultString(),
				"Auth(Client)", "login", "WEBSERVICE", 1, null));
		}
	}	
}
