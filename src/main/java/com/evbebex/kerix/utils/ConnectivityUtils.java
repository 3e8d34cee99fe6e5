/*
 * Static helpers with no shared state: a connected-network check, a blocking HTTP call that turns
 * every failure into an empty string, an MD5 hex digest and an email format check. readFromUrl
 * does its network work on the calling thread, so Android requires it to run off the main thread.
 */
package com.evbebex.kerix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Network check, web service requests, the mail code and the email format check.
 */
public class ConnectivityUtils {

	/**
	 * In milliseconds, applied separately to connecting and to reading, so a silent server fails
	 * after about 15 seconds in either phase.
	 */
	private static final int TIMEOUT = 15000;

	public static boolean isConnectedToNetwork(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network at all.
		return mNetworkInfo != null && mNetworkInfo.isConnected();
	}

	/**
	 * GET of the url when params is null, else a form-encoded POST of params. Returns the reply
	 * body, or an empty string on any failure, never null.
	 */
	public static String readFromUrl(String url, List<NameValuePair> params) {
		HttpURLConnection mConnection = null;
		try {
			mConnection = (HttpURLConnection) new URL(url).openConnection();
			mConnection.setConnectTimeout(TIMEOUT);
			mConnection.setReadTimeout(TIMEOUT);
			// Writing a body before asking for the response code makes HttpURLConnection send a
			// POST. Without params nothing is written, and the request stays a GET.
			if (params != null) {
				mConnection.setDoOutput(true);
				mConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = mConnection.getOutputStream();
				out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, even another 2xx, is treated like a failure.
			if (mConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			InputStream in = mConnection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (mConnection != null)
				mConnection.disconnect();
		}
	}

	/** MD5 of the UTF-8 text, as 32 lowercase hex digits. */
	public static String md5(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff turns the signed byte into 0..255, so a byte of -1 prints "ff"
				// and not a negative number, and %02x pads 10 to "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isValidEmail(String email) {
		// A null or empty address is rejected before the pattern is tried.
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
