/*
 * Formats each message as "[method] message" and writes it through android.util.Log under one
 * fixed tag, at the level each method uses, but only when canPrintLog allows it. printMemoryAlloc
 * skips that check and logs native heap figures under its own tag.
 */
package com.priretec.vakalibrary;

import android.os.Debug;
import android.util.Log;

/**
 * Log helper; output is currently disabled by canPrintLog.
 */
public class LogManager {
	public static void d(String method, String message) {
		if (canPrintLog(method)) {
			Log.i(TAG, formatContent(method, message));
		}
	}

	public static void e(String method, String message) {
		if (canPrintLog(method)) {
			Log.e(TAG, formatContent(method, message));
		}
	}

	public static void e(String method, String message, Throwable e) {
		if (canPrintLog(method)) {
			Log.e(TAG, formatContent(method, message));
		}
	}

	public static void v(String method, String message) {
		if (canPrintLog(method)) {
			Log.v(TAG, formatContent(method, message));
		}
	}

	public static void i(String method, String message) {
		if (canPrintLog(method)) {
			Log.i(TAG, formatContent(method, message));
		}
	}

	public static void w(String method, String message) {
		if (canPrintLog(method)) {
			Log.w(TAG, formatContent(method, message));
		}
	}

	public static void printMemoryAlloc() {
		// The output reads size:allocated / free, each in bytes of the native heap.
		StringBuilder sb = new StringBuilder();
		sb.append(Debug.getNativeHeapSize()).append(":")
				.append(Debug.getNativeHeapAllocatedSize()).append(" / ")
				.append(Debug.getNativeHeapFreeSize());
		Log.v("LogManager", sb.toString());
	}

	private static String formatContent(String method, String message) {
		return new StringBuilder().append('[').append(method).append(']')
				.append(' ').append(message).toString();
	}

	/**
	 * The method argument is ignored, so every caller gets the same answer, false.
	 */
	private static boolean canPrintLog(String method) {
		return false;
	}

	private static final String TAG = "CallGuard_smc";
}
