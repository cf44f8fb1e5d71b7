package com.pelterel.callguard.service.network;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pelterel.callguard.CallGuardApplication;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.CustomActivity;
import com.priretec.vakalibrary.LogManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Headless fragment that runs one HTTPS request and reports through the static mCallback.
 */
public class NetworkFragment extends Fragment {
    // Keys for storing activity state.
    public static final String TAG = "NetworkFragment";
    private static final String URL_KEY = "UrlKey";
    private static final String URL_TYPE = "UrlType";
    private static final String URL_REQUEST_METHOD = "httpRequestMethod";
    private static final String URL_POST_DATA = "UrlPost";
    // Key for tracking purpose
    public static final String TRACKING_TAG = "tracking";
    public static final String GET_USER_INFO_TAG = "getUserInfo";
    private static final int READ_TIMEOUT = 20*1000;
    private static final int CONNECT_TIMEOUT = 20*1000;
    private static final int RETRY_COUNT = 3;
    /**
     * Static, so it is shared by every instance; the most recent getInstance call decides who
     * receives every pending result.
     */
    private static DownloadCallback mCallback;
    private DownloadTask mDownloadTask;
    private String mUrlString;
    private String mUrlType;
    private String httpRequestMethod;
    private String mPostData;
    private CallGuardApplication app;
    private CustomActivity ctx;
    private boolean networkRetry;

    /**
     * Always adds a new fragment under TAG, even if one with that tag already exists. context must
     * be a CustomActivity that implements DownloadCallback, or the casts throw ClassCastException.
     */
    public static NetworkFragment getInstance(FragmentManager fragmentManager, String url, String urlType, Context context) {
        NetworkFragment networkFragment = new NetworkFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        args.putString(URL_TYPE, urlType);
        networkFragment.setArguments(args);
        mCallback = (DownloadCallback) context;
        networkFragment.ctx = (CustomActivity) context;
        fragmentManager.beginTransaction().add(networkFragment, TAG).commit();
        return networkFragment;
    }

    public static NetworkFragment getInstance(FragmentManager fragmentManager, String url, String urlType, Context context, DownloadCallback mCallback) {
        // Unlike the other factories, this one reuses an existing fragment under TAG, and then
        // url, urlType and mCallback are ignored.
        NetworkFragment networkFragment = (NetworkFragment) fragmentManager.findFragmentByTag(NetworkFragment.TAG);
        if (networkFragment == null) {
            networkFragment = new NetworkFragment();
            Bundle args = new Bundle();
            args.putString(URL_KEY, url);
            args.putString(URL_TYPE, urlType);
            networkFragment.setArguments(args);
            NetworkFragment.mCallback = mCallback;
            networkFragment.ctx = (CustomActivity) context;
            fragmentManager.beginTransaction().add(networkFragment, TAG).commit();
        }
        return networkFragment;
    }

    public static NetworkFragment getInstance(FragmentManager fragmentManager, String url, String urlType, String httpRequestMethod
            , Context context, String postData){
        NetworkFragment networkFragment = new NetworkFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        args.putString(URL_TYPE, urlType);
        // The method is always POST here; the httpRequestMethod parameter is not read.
        args.putString(URL_REQUEST_METHOD,"POST");
        args.putString(URL_POST_DATA,postData);
        networkFragment.setArguments(args);
        mCallback = (DownloadCallback) context;
        networkFragment.ctx = (CustomActivity) context;
        fragmentManager.beginTransaction().add(networkFragment, TAG).commit();
        return networkFragment;
    }

    public static NetworkFragment tracking(FragmentManager fragmentManager, Context context, String url, String urlType) {
        NetworkFragment networkFragment = new NetworkFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        args.putString(URL_TYPE, urlType);
        networkFragment.setArguments(args);
        mCallback = (DownloadCallback) context;
        networkFragment.ctx = (CustomActivity) context;
        fragmentManager.beginTransaction().add(networkFragment, TAG).commit();
        return networkFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this Fragment across Activity Restarts
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear reference to host Activity to avoid memory leak, unless another has set it since
        if (mCallback == ctx)
            mCallback = null;
    }

    @Override
    public void onDestroy() {
        cancelDownload();

        super.onDestroy();
    }

    /**
     * Start non-blocking execution of DownloadTask.
     */
    public void startDownload() {

        LogManager.d("PERSIST", "[API Call] by NetworkFragment startDownload");

        String msisdnStr = "";
        // Calling again cancels the previous task before starting a new one.
        cancelDownload();
        app = (CallGuardApplication)ctx.getApplication();
        mDownloadTask = new DownloadTask();
        // The task keeps its own reference to the callback, so clearing the static field later
        // does not reach a task that is already running.
        mDownloadTask.setCallback(mCallback);
        if(APICaller.encryptedMsisdn != null && APICaller.encryptedMsisdn.length() > 0)
        {
            msisdnStr = APICaller.encryptedMsisdn;
        }
        // The URL from the arguments must already carry a query string, since the token is added
        // with "&". An absent MSISDN is sent as an empty value.
        mUrlString = getArguments().getString(URL_KEY) + API.wifi_msisdn_param_prefix + msisdnStr + "&token=" + APICaller.getValidLoginToken();
        httpRequestMethod = getArguments().getString(URL_REQUEST_METHOD,"GET");
        mPostData = getArguments().getString(URL_POST_DATA,"");
        mUrlType = getArguments().getString(URL_TYPE);
        // Log the URL without the MSISDN and token parameters
        LogManager.d("debug","mUrlString = "+getArguments().getString(URL_KEY));
        mDownloadTask.execute(mUrlString);
    }

    /**
     * Cancel (and interrupt if necessary) any ongoing DownloadTask execution.
     */
    public void cancelDownload() {
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }
    }

    /**
     * Implementation of AsyncTask designed to fetch data from the network.
     */
    private class DownloadTask extends AsyncTask<String, Void, DownloadTask.Result> {

        /**
         * Wrapper class that serves as a union of a result value and an exception. When the download
         * task has completed, either the result value or exception can be a non-null value.
         * This allows you to pass exceptions to the UI thread that were thrown during doInBackground().
         */
        class Result {
            public String mResultValue;
            public Exception mException;

            public Result(String resultValue) {
                mResultValue = resultValue;
            }

            public Result(Exception exception) {
                mException = exception;
            }
        }

        private DownloadCallback<String> mCallback;
        private String mDebugURL = null;

        void setCallback(DownloadCallback<String> callback) {
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Downloads the given URL, retrying up to RETRY_COUNT times, and wraps the response
         * or the exception in a Result.
         */
        @Override
        protected Result doInBackground(String... urls) {
            LogManager.d("NetFg debug", "doInBackground");

            Result result = null;
            // Returns null when the task is cancelled or no URL is given; onPostExecute then sends
            // no callback.
            if (!isCancelled() && urls != null && urls.length > 0) {
                String urlString = urls[0];
                mDebugURL = urlString;
                try {
                    URL url = new URL(urlString);

                    String resultString = null;
                    /* Retry for connect errors: network disconnect, server error */
                    for (int i = 0; i < RETRY_COUNT; i++) {
                        // Reset before each attempt because downloadUrl sets it only when the
                        // response is not 200.
                        networkRetry = false;
                        resultString = downloadUrl(url, i);
                        // A 200 response still triggers a retry when it is null, or when it is not
                        // valid JSON for URL types that need JSON.
                        if (!networkRetry && resultString != null
                                && (!isResultNeedCheckJson(mUrlType) || isJSONValid(resultString))) {
                            break;
                        }
                    }

                    LogManager.d("debug","resultString = "+resultString);

                    // After all attempts fail, this becomes an exception result, and its message
                    // is passed as the result text.
                    if (resultString == null){
                        throw new IOException("No response received.");
                    }
                    result = new Result(resultString);
                } catch(Exception e) {
                    result = new Result(e);
                }
            }
            return result;
        }

        /**
         * Accepts a JSON object or a JSON array at the top level.
         */
        private boolean isJSONValid(String test) {
            try {
                new JSONObject(test);
            } catch (JSONException ex) {
                // a JSONArray is valid as well
                try {
                    new JSONArray(test);
                } catch (JSONException ex1) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Also decides the token check in onPostExecute; a type added here must return a JSON
         * object, because a JSON array throws during the token check and the callbacks are never
         * called.
         */
        private boolean isResultNeedCheckJson(String mUrlType) {
            boolean result;
            // mUrlType must not be null, since a switch on a null String throws
            // NullPointerException.
            switch (mUrlType) {
                case UrlType.checkSub:
                case UrlType.getGrayList:
                case UrlType.validateGrayList:
                case UrlType.getWhiteList:
                case UrlType.validateWhiteList:
                case UrlType.getBlackList:
                case UrlType.validateLastBlackList:
                case UrlType.getJunkBlockedList:
                case UrlType.getReceivedCall:
                case UrlType.manageAppPush:
                case UrlType.validateBlackList:
                case UrlType.getTotalJunkBlocked:
                    result = true;
                    break;

                default:
                    result = false;
                    break;
            }
            return result;
        }

        /**
         * Updates the DownloadCallback with the result.
         */
        @Override
        protected void onPostExecute(Result result) {
            try {
                if (result != null && mCallback != null) {
                    boolean isTokenValid = false;
                    if (result.mException != null) {
                        // A failed download passes the exception message as the result, and
                        // finishDownloading follows with tokenValid false.
                        mCallback.updateFromDownload(result.mException.getMessage(), mUrlType);
                    } else if (result.mResultValue != null) {

                        if (isResultNeedCheckJson(mUrlType) && (result.mResultValue != null)) {
                            JSONObject jsonObject = new JSONObject(result.mResultValue);
                            // A missing validToken field also means the token is valid
                            isTokenValid = jsonObject.has("validToken") && jsonObject.optString("validToken", "N").equals("Y")
                                    || !jsonObject.has("validToken") ? true : false;

                        } else if (result.mResultValue != null && !result.mResultValue.trim().equals("-999")) {
                            isTokenValid = true;
                        }

                        LogManager.d("PERSIST", TAG + " > onPostExecute check token valid: " + isTokenValid);
                        mCallback.updateFromDownload(result.mResultValue, mUrlType);
                    }
                    mCallback.finishDownloading(mUrlType, isTokenValid);
                }
            } catch (Exception e) {
                // Any exception here means finishDownloading may not be called for this request.
                e.printStackTrace(); //swallow exception
            }
        }

        @Override
        protected void onCancelled(Result result) {

        }

        /**
         * Given a URL, sets up a connection and gets the HTTP response body from the server.
         * If the network request is successful, it returns the response body in String form.
         * On a non-200 response it returns null for a retry, or throws an IOException on the last try.
         */
        private String downloadUrl(URL url, int reTried) throws IOException {
            InputStream stream = null;
            HttpsURLConnection connection = null;
            String result = null;

            try {
                connection = (HttpsURLConnection) url.openConnection();
                // Timeout for reading InputStream set to READ_TIMEOUT milliseconds.
                connection.setReadTimeout(READ_TIMEOUT);
                // Timeout for connection.connect() set to CONNECT_TIMEOUT milliseconds.
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                // Set HTTP method (GET unless given as POST).
                connection.setRequestMethod(httpRequestMethod);

                // Already true by default but setting just in case; needs to be true since this
                // request is carrying an input (response) body.
                connection.setDoInput(true);

                if(httpRequestMethod.equals("POST")){
                    connection.setDoOutput(true);
                    OutputStream os = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, StandardCharsets.UTF_8));
                    writer.write(mPostData);
                    writer.flush();
                    writer.close();
                    os.close();
                }

                // Open communications link (network traffic occurs here).
                connection.connect();
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpsURLConnection.HTTP_OK) {
                    // reTried 2 is the last of RETRY_COUNT (3) attempts, so these two values must
                    // change together.
                    if(reTried==2){
                        throw new IOException("HTTP error code: " + responseCode);
                    }else{
                        networkRetry = true;
                        return null;
                    }
                }
                // Retrieve the response body as an InputStream.
                stream = connection.getInputStream();
                if (stream != null) {
                    // Converts Stream to String with max length of 2000000.
                    result = readStream(stream, 2000000);
                }
            } finally {
                // Close Stream and disconnect HTTPS connection.
                if (stream != null) {
                    stream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        /**
         * Converts the contents of an InputStream to a String.
         */
        private String readStream(InputStream stream, int maxReadSize)
                throws IOException {
            InputStreamReader reader = null;
            reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
            char[] rawBuffer = new char[maxReadSize];
            int readSize;
            int bufferSize = 0;
            // Reads until end of stream or until the buffer is full; a body longer than
            // maxReadSize characters is cut short. This allocates a 2,000,000-char buffer (about 4
            // MB) per call.
            while (((readSize = reader.read(rawBuffer, bufferSize, maxReadSize - bufferSize)) != -1) && bufferSize < maxReadSize) {
                bufferSize += readSize;
            }
            // bufferSize starts at 0 and only grows, so an empty body returns "" rather than null.
            if (bufferSize != -1) {
                //Make sure bufferSize is within bounds
                int max = Math.min(bufferSize, maxReadSize);
                return new String(rawBuffer, 0, max);
            } else {
                return null;
            }
        }
    }
}
