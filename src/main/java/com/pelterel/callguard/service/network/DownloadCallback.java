package com.pelterel.callguard.service.network;

import android.net.NetworkInfo;

/**
 * Receives download results; urlType tells the receiver which request a callback belongs to.
 */
public interface DownloadCallback<T> {
    //This enumeration contains constants that represent download progress
    interface Progress {

        // An error occurred while retriving a URL.
        int ERROR = -1;

        // Connect Success
        int CONNECT_SUCCESS = 0;

        // Get input stream success.
        int GET_INPUT_STREAM_SUCCESS = 1;

        // Process input stream in progress.
        int PROCESS_INPUT_STREAM_IN_PROGRESS = 2;

        // Process input stream success.
        int PROCESS_INPUT_STREAM_SUCCESS = 3;
    }

    void updateFromDownload(T result, String urlType);

    /**
     * Called after updateFromDownload whenever a result is delivered; tokenValid is false for
     * failed requests.
     */
    void finishDownloading(String urlType, boolean tokenValid);

    NetworkInfo getActiveNetworkInfo();

}
