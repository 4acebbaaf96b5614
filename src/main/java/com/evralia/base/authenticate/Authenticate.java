/*
 * Looks a user up in an LDAP directory and then checks the password by rebinding as that entry.
 * authenticate first searches the whole subtree under the search base for an entry whose sn equals
 * the username. It then sets that entry's full name and the password as the context's security
 * principal and credentials, and runs one more search. A NamingException anywhere yields false.
 * The server, port and search base come from the setters, so those must be called before
 * authenticate.
 */
package com.evralia.base.authenticate;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class Authenticate {
	String server = "";
	String port = "389";
	String dn = "";
	
	public boolean authenticate(String username, String pw){
		Hashtable env = new Hashtable();
		String buffer= "";
		
		if (username==null || username.equals("")) return (false);
		if (pw==null || pw.equals("")) return (false);
		
		env.put(Context.INITIAL_CONTEXT_FACTORY,  "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap" + "://" + server + ":" + port);
		
    	try {
			DirContext ctx = new InitialDirContext(env);
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			
			// The username is passed as filter argument {0}, so JNDI escapes filter special
			// characters in it instead of splicing it into the filter text.
			NamingEnumeration results = ctx.search(dn, "(sn={0})", new Object[] {username}, constraints);

			if (results == null || !results.hasMore()) {
				return (false);
			} else {
				// Only the first matching entry is used, even if several entries share the same
				// sn.
				SearchResult si = (SearchResult) results.next();

				// getName is relative to the search base, so the base is appended to form the full
				// name, e.g. "cn=jdoe" with base "o=corp" gives "cn=jdoe,o=corp".
				buffer=si.getName() + "," + dn;				
				ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, buffer );
				ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, pw);
		    		            
	            // see if we can get the user attributes
            constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.OBJECT_SCOPE);
            // This search runs under the new principal and credentials, so a wrong password makes
            // it throw and the method returns false.
            ctx.search(buffer, "(sn=mark)", constraints);
            return(true);
			}
		} catch (NamingException ne){
			return (false);
		}		
	}
	
	public void setPort(String port) {
		this.port = port;
	}
	
	public void setSearchBase(String dn) {
		this.dn = dn;
	}
	
	public void setServer(String server) {
		this.server = server;
	}
}
