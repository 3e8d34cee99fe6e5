/*
 * Shared app settings: the preferences file name, the base URLs of the remote service, and the
 * Flurry key.
 */
package com.evbebex.kerix.utils;

public class Constants {
	
	public static final String PREFS_NAME= "MyPrefsFile";
	/**
	 * Ends in QRY=, so callers append the query value directly.
	 */
	public static String KERIX_WEBSERVICES_URL =
			"http://app-host.example/AppService/?QRY=";
	public static String KERIX_PUB_URL =
			"http://app-host.example/AppService/PUB/";
	public static String KERIX_EMAIL_URL =
			"http://app-host.example/AppService/Mail/";
	public static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	
}
