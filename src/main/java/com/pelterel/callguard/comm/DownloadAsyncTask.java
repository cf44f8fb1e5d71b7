/*
 * Downloads one URL into a file on the AsyncTask background thread and reports to an optional
 * DownloadAsyncTaskCallback. connect opens the connection, the buffered input and the file output,
 * and records the content length. doInBackground copies the data in reads of up to 5 KB,
 * publishing a percentage at intervals. onPostExecute closes the streams and reports 0 on success
 * or -1 on failure, while a cancellation closes them and calls cancel instead. The stream and
 * progress fields are shared across these steps, so one instance serves one download.
 */
package com.pelterel.callguard.comm;

import android.os.AsyncTask;

import com.priretec.vakalibrary.LogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

	private final String sTag = "DownloadAsyncTask";
	/**
	 * Both timeouts are 60000 ms: one minute for connecting and one minute for each blocking read.
	 */
	private final int sTimeoutRead = 1000 * 60;
	private final int sTimeoutConnect = 1000 * 60;

	private DownloadAsyncTaskCallback mCallback;

	private String mUrlStr;
	private File mOutputFile;
	private URLConnection mConnection;
	private InputStream mIS;
	private BufferedInputStream mBIS;
	private FileOutputStream mFOS;

	private byte[] mBuff;
	private long mTotalByte;
	private long mCurrentByte;
	
	public DownloadAsyncTask(final DownloadAsyncTaskCallback callback, final String urlStr, final File outputFile) {
		// The 5 KB buffer matches the BufferedInputStream size set in connect.
		mBuff = new byte[5 * 1024];

		mTotalByte = 0;
		mCurrentByte = 0;

		mCallback = callback;
		mUrlStr = urlStr;
		mOutputFile = outputFile;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mCallback != null) {
			mCallback.preExecute();
		}
	}

	private void connect() throws IOException {
		URL url = new URL(mUrlStr);
		mConnection = url.openConnection();
		mConnection.setReadTimeout(sTimeoutRead);
		mConnection.setConnectTimeout(sTimeoutConnect);
		mIS = mConnection.getInputStream();
		mBIS = new BufferedInputStream(mIS, 5 * 1024);
		mFOS = new FileOutputStream(mOutputFile);

		// getContentLength gives -1 when the server sends no length, and getLoadedBytePercent then
		// reports 0 throughout.
		mTotalByte = mConnection.getContentLength();
		LogManager.d(sTag, "total bytes:" + mTotalByte);
		mCurrentByte = 0;
	}

	/**
	 * Closes from onPostExecute, on success or failure, and from onCancelled. A stream that
	 * connect did not open is null and skipped.
	 */
	private void close() throws IOException {
		if (mFOS != null) {
			mFOS.flush();
			mFOS.close();
		}
		if (mBIS != null)
			mBIS.close();
	}

	public int getLoadedBytePercent() {
		// Guards the division. Otherwise the product is taken in long; for example, 51200 of
		// 204800 bytes gives 5120000 / 204800 = 25.
		if (mTotalByte <= 0) {
			return 0;
		}
		return (int) (mCurrentByte * 100 / mTotalByte);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (isCancelled()) {
			return false;
		}

		boolean result = true;
		try {
			connect();
		} catch (IOException e) {
			LogManager.d(sTag, "error on connect:" + e.toString());
			// Streams opened before the failure stay in their fields; close skips the null ones
			// when onPostExecute runs.
			return false;
		}

		int i = 0;
		try {
			while (true) {
				int len = mBIS.read(mBuff);
				if (len == -1) {
					break;
				}

				mFOS.write(mBuff, 0, len);
				mCurrentByte += len;

				// i mod 4: 5KB * 4 == 20KB progress update
				if (i % 4 == 0) {
					publishProgress(getLoadedBytePercent());
				}

				// After cancel, AsyncTask delivers onCancelled rather than onPostExecute, so the
				// true result from this break is not reported as success.
				if (isCancelled()) {
					break;
				}
				i++;
			}
		} catch (IOException e) {
			LogManager.d(sTag, "error on read file:" + e.toString());
			result = false;
		}

		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			close();
		} catch (IOException e) {
			LogManager.d(sTag, "error on cancelled:" + e.toString());
		}
		if (mCallback != null) {
			mCallback.cancel();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (mCallback != null) {
			mCallback.progressUpdate(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Both branches close the streams first, so the file is flushed before the callback sees
		// the result code.
		if (result) {
			try {
				close();
			} catch (IOException e) {
				LogManager.d(sTag, "error on postExecute:" + e.toString());
			}
			if (mCallback != null) {
				mCallback.postExecute(0);
			}
		} else {
			LogManager.d(sTag, "result: load error");
			// error
			try {
				close();
			} catch (IOException e) {
				LogManager.d(sTag, "error on postExecute:" + e.toString());
			}
			if (mCallback != null) {
				mCallback.postExecute(-1);
			}
		}
	}

}
