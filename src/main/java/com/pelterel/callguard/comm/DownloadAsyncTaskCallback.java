/*
 * Receives a DownloadAsyncTask's start, percent progress, result code (0 or -1) and cancel events.
 */
package com.pelterel.callguard.comm;

public interface DownloadAsyncTaskCallback {

	public void postExecute(final Integer response);
	public void preExecute();
	public void progressUpdate(final int currentPercentage);
	public void cancel();

}
