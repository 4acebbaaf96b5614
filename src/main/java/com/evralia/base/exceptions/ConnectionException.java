/*
 * Static settings that StandardException reads to decide whether, and where, to record each error.
 */
package com.evralia.base.exceptions;

public class ConnectionException {

	public static String url = "";
	public static String login = "";
	public static String pw = "";
	public static String driver = "";
	public static String schema = "";
	public static boolean persist = false;
}
