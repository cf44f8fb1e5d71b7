/*
 * Holds download entry points that do nothing and return null, plus a helper that reads a whole
 * stream into text.
 */
package com.priretec.vakalibrary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DownloadManager {
	private String mUserAgent = null;
	
	public void setUserAgent(String userAgent, boolean root) {
	}
	
	public String getString( String url ) {
		return null;
	}
	public byte[] getData( String url ) {
		return null;
	}
	public String postString( String url, String[] values ) {
		return null;
	}
	
	public static String inputStream2String( InputStream is ) {
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			// Every line gets "\n" appended, the last included, so "a\r\nb" becomes "a\nb\n". A
			// read error keeps the text read so far, and the stream is closed afterwards.
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
		}
		try {
			is.close();
		} catch (IOException e) {}
		return sb.toString();
	}
	
}
