/*
 * Runs asynchronous HTTP GETs through one shared OkHttp client and reports results to the
 * listener. getJsonList hands over the whole body as a string. download streams the body into a
 * staging file, reports whole-percent progress, and then renames the file into the destination
 * folder. The last download started is remembered, so cancelDownload stops it and its callback
 * then reports failure.
 */
package com.brabetec.yellow_smaragd;

import com.unity3d.services.core.properties.ClientProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the JSON lists and the ROMs with OkHttp. The listener is called on OkHttp's thread, so
 * callers post view changes to their own Handler.
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Only the most recent download is held here, so cancelDownload reaches that one and not
     * earlier ones still running.
     */
    private Call mDownloadCall;

    public interface OnDownloadListener {
        void onDownloadSuccess(String result);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    /**
     * Synchronized so that threads racing on first use still share one client.
     */
    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void getJsonList(String url, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx code such as 404 becomes a failure, and the error page is never passed
                // on as text.
                if (response.isSuccessful()) {
                    listener.onDownloadSuccess(Utils.convertStreamToString(response.body().byteStream()));
                } else {
                    response.close();
                    listener.onDownloadFailed();
                }
            }
        });
    }

    /**
     * Streams the file into downloadDir/name, then moves it into destDir/name; both folders lie in
     * the app's external files folder, and onDownloadSuccess gets the final path.
     */
    public void download(String url, String downloadDir, final String destDir, final String name,
                         final OnDownloadListener listener) {
        // ClientProperties must already hold an application context. Both folder names are
        // appended directly to the root, so they start with a slash, as in /Dir_Games/downloads.
        final String root = ClientProperties.getApplicationContext().getExternalFilesDir("").getAbsolutePath();
        final File file = new File(root + downloadDir, name);
        mDownloadCall = okHttpClient.newCall(new Request.Builder().url(url).build());
        mDownloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // An HTTP error goes through the catch block, so it deletes any partial
                        // file and reports failure just as a network error does.
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    new File(root + destDir).mkdirs();
                    // contentLength is -1 when the server sends no length, and progress is then
                    // never reported.
                    long total = response.body().contentLength();
                    long sum = 0;
                    int progress = -1;
                    byte[] buf = new byte[1024];
                    int len;
                    try (InputStream is = response.body().byteStream();
                         FileOutputStream fos = new FileOutputStream(file)) {
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Progress fires only when the whole percentage changes. With a total
                            // of 2048 and 1024-byte reads, the first read gives 50, which differs
                            // from the starting -1, and the second gives 100.
                            if (total > 0 && (int) (sum * 100 / total) != progress) {
                                progress = (int) (sum * 100 / total);
                                listener.onDownloading(progress);
                            }
                        }
                    }
                    String path = root + destDir + "/" + name;
                    // A cancel that let the stream end normally is caught here. Both it and a
                    // failed rename go through the catch block, which deletes the staging file.
                    if (call.isCanceled() || !Utils.renameFile(file.getAbsolutePath(), path)) {
                        throw new IOException("download of " + name + " not finished");
                    }
                    listener.onDownloadSuccess(path);
                } catch (IOException e) {
                    file.delete();
                    listener.onDownloadFailed();
                } finally {
                    // Closes the response on every path, after the listener has already been
                    // called.
                    response.close();
                }
            }
        });
    }

    /**
     * A cancelled call ends in onDownloadFailed through onFailure, through the read loop's
     * IOException or through the isCanceled check.
     */
    public void cancelDownload() {
        if (mDownloadCall != null) {
            mDownloadCall.cancel();
        }
    }
}
