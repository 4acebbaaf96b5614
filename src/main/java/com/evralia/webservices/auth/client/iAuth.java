package com.evralia.webservices.auth.client;

import com.evralia.base.exceptions.StandardException;

/**
 * Contract for an auth client that keeps the login state of one user. hasRight, getUserName and
 * getLogin reflect the last call to login; before a successful login, Auth returns false or an
 * empty string.
 */
public interface iAuth {
	/**
	 * Sets service URL, when location of auth server has changed.
	 * 
	 * @param serviceURL URL to the auth service
	 */
	public abstract void setServiceURL(String serviceURL);
	
	/**
	 * Starts webservice login. If login succeeded, webservice gets rights from auth server and returns true.
	 *
	 * @param login user login
	 * @param pw user password
	 * @param appKey app key
	 * @return isLoggedIn true when login succeeded
	 */
	public abstract boolean login(String login, String pw, String appKey) throws StandardException;
	
	/**
	 * Checks if the user has a certain right. Returns true if the user has the right, false otherwise.
	 *
	 * @param key application right
	 * @return true if right is given
	 */
	public abstract boolean hasRight(String key);
		
	/**
	 * Gets the user name.
	 *
	 * @return user name
	 */
	public abstract String getUserName();

	/**
	 * Get login state.
	 * @return true if login is successful
	 */
	public abstract boolean isLoggedIn();
	
	/**
	 * Get current user's login
	 * @return string containing current user's login
	 */
	public abstract String getLogin();

}
