/*
 * Shares one pair of loopj HTTP clients: an async client for get and post, and a sync client that
 * syncDownload uses to fetch a file on the caller's thread and save it as an APK. Both clients
 * time out after 20 seconds and send the same CLIENTCODE header on every request. Every URL passes
 * through toServer first, so requests aimed at the built-in server can be redirected without
 * changing callers.
 */
package com.alrerel.zcoder.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class HttpUtils {

    private static int TIME_OUT = 20 * 1000;

    /**
     * The API server that the code names; the system property "zcoder.server" (for instance
     * http://127.0.0.1:8089) points every request to it at another server.
     */
    private static final String SERVER = "http://203.0.113.10";

    private static HttpUtils httpUtil;

    private AsyncHttpClient asyncHttpClient;

    private SyncHttpClient syncHttpClient;

    public SyncHttpClient getSyncHttpClient() {
		return syncHttpClient;
	}

	private HttpUtils() {
        // The arguments turn off the library's NoHttpResponseException workaround and set 80 and
        // 443 as the HTTP and HTTPS ports.
        asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        asyncHttpClient.setTimeout(TIME_OUT);
        asyncHttpClient.addHeader("CLIENTCODE", "caa");
        syncHttpClient = new SyncHttpClient(false, 80, 443);
        syncHttpClient.setTimeout(TIME_OUT);
        syncHttpClient.addHeader("CLIENTCODE", "caa");
    }

    /**
     * Creates the single instance lazily on the first call and returns that same instance
     * afterwards.
     */
    public static HttpUtils getInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtils();
        }
        return httpUtil;
    }

    public void get(String urlString, RequestParams jsonRequestParams,
            AsyncHttpResponseHandler responseHandler) {
        asyncHttpClient.get(toServer(urlString), jsonRequestParams, responseHandler);
    }

    public void post(String urlString, RequestParams jsonRequestParams,
            AsyncHttpResponseHandler responseHandler) {
        asyncHttpClient.post(toServer(urlString), jsonRequestParams, responseHandler);
    }

    private static String toServer(String url) {
        String server = System.getProperty("zcoder.server", SERVER);
        // Only a URL that starts with SERVER is rewritten: SERVER + "/api/list" becomes the
        // property value + "/api/list". Any other URL passes through unchanged, and with no
        // property set the result equals the input.
        return url.startsWith(SERVER) ? server + url.substring(SERVER.length()) : url;
    }

    public void syncDownload(final Context context, String url, final DownloadProgress downloadProgress) {
        // The regex .* lets BinaryHttpResponseHandler accept any Content-Type instead of rejecting
        // types not in the list.
        String[] allowedTypes = new String[]{".*"};
        // SyncHttpClient runs the request and the callbacks below on the calling thread, so this
        // method returns only after the response has been handled.
        syncHttpClient.get(toServer(url),
                new BinaryHttpResponseHandler(allowedTypes) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        String dirPath = "Download";
                        String saveFilePath = dirPath + "/示例应用.apk";
                        FileUtils fileUtils = new FileUtils(context);
                        if (!fileUtils.isFileExist(dirPath)) {
                            fileUtils.createSDDir(dirPath);
                        }
                        // Any earlier file is deleted first so the existence check below reflects
                        // only this download; write also removes its own file on error.
                        if (fileUtils.isFileExist(saveFilePath)) {
                            fileUtils.deleteFile(saveFilePath);
                        }
                        InputStream inputStream = new ByteArrayInputStream(binaryData);
                        if (inputStream != null) {
                            fileUtils.write(saveFilePath, inputStream);
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        // Success is judged by the file on disk, so a write that failed reports
                        // onFailure.
                        if (fileUtils.isFileExist(saveFilePath)) {
                            downloadProgress.onSuccess(fileUtils.getFile(saveFilePath));
                        } else {
                            downloadProgress.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        downloadProgress.onFailure();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // Forwards raw byte counts; turning them into a percentage is left to the
                        // listener.
                        downloadProgress.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        super.onRetry(retryNo);
                    }

                });
    }

    /**
     * Listener for syncDownload, called on the downloading thread; onSuccess receives the saved
     * APK file.
     */
    public interface DownloadProgress {
        void onSuccess(File file);

        void onFailure();

        void onProgress(long bytesWritten, long totalSize);
    }

}
