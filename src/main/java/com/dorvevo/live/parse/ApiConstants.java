/*
 * Holds a shared character array and the HTTP base URL built from the application's server host.
 */
package com.dorvevo.live.parse;

import com.dorvevo.live.mob.AMApplication;

public class ApiConstants {

	
	public static final char[] keyChars = { 'X', 'X', 'X', 'X', 'X', 'X' };
	public static final String baseUrl = "http://" + AMApplication.serverHost;

}
