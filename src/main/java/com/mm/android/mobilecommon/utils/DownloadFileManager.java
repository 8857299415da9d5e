/*
 * Downloads a file from a URL into a local directory with OkHttp, reporting start, progress,
 * success and failure to a listener. downloadFileAsync first looks for the target file and, if it
 * is already there, reports success at once without any network call. Otherwise it enqueues a GET
 * on a shared client, and on a 200 reply saveFileToLocal streams the body into a temporary file
 * before renaming it to the target name. Progress, success and failure are posted to the main
 * thread through one Handler, while onStart and the already-cached success run on the caller's
 * thread. The singleton holds only the latest call, which onDestroy cancels when the instance
 * observes a lifecycle.
 */
package com.mm.android.mobilecommon.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadFileManager implements LifecycleObserver {

    /**
     * Bound to the main looper, so listener callbacks raised on OkHttp's worker threads reach the
     * UI thread.
     */
    private Handler mHandler;

    private static DownloadFileManager instance;
    /**
     * Each downloadFileAsync overwrites this field, so onDestroy can cancel only the most recently
     * started download.
     */
    private Call mDownloadCall;

    private DownloadFileManager(){
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized DownloadFileManager getInstance() {
        if (null == instance) {
            instance = new DownloadFileManager();
        }
        return instance;
    }

    private static OkHttpClient client;
    /**
     * In seconds; used alike for the connect, read and write timeouts.
     */
    private static final long DEFAULT_TIME_OUT = 15;

    public static synchronized OkHttpClient getOkHttpClientInstance() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Creates the whole directory chain when it is missing and returns the directory either way;
     * fileExists relies on this too, so merely checking for a file can create folders.
     */
    private File getSaveLocalPath(String saveLocalPath){
        File saveLocalDir = new File(saveLocalPath);
        if (!saveLocalDir.exists()) {
            saveLocalDir.mkdirs();
        }
        return saveLocalDir;
    }

    private void runOnUIThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Runs on OkHttp's worker thread after the caller has checked for a 200 reply; an IOException
     * thrown here is caught in onResponse and reported as a failure.
     */
    private void saveFileToLocal(Response response, String saveLocalPath, String fileLocalName, OnDownloadListener listener) throws IOException {
        ResponseBody body = response.body();
        InputStream is = body.byteStream();
        final long total = body.contentLength();
        LogHelper.d("download", "length = " + total, null);

        // The body is written under a time-stamped "_temp" name, so a half-written download never
        // sits under the target name, where fileExists would take it for a finished file.
        final File saveLocalFile = new File(getSaveLocalPath(saveLocalPath), System.currentTimeMillis() + "_temp");
        if (!saveLocalFile.exists()){
            saveLocalFile.createNewFile();
        }

        FileOutputStream fileOutputStream = new FileOutputStream(saveLocalFile);
        try {
            byte[] buffer = new byte[1024];
            int length;
            int readLength = 0;

            while ((length = is.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
                readLength += length;
                // Percentage of bytes received so far; for example, 512 of 1024 bytes gives 0.5 ×
                // 100 = 50.
                final int progress = (int)(readLength * 1.0f / total * 100f);
                LogHelper.d("download", "progress = " + progress, null);

                if (listener != null) {
                    // Each chunk read posts its own runnable, so with a 1024-byte buffer the UI
                    // may get many repeated progress values.
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
            }

            fileOutputStream.flush();
        } catch (IOException e) {
            // A failed read or write removes the partial temp file, then rethrows so the listener
            // gets onFailure instead of onSuccess.
            saveLocalFile.delete();
            throw e;
        } finally {
            is.close();
            fileOutputStream.close();
        }

        //下载完成，临时文件重命名为目标文件
        final File saveLocalFile2 = new File(getSaveLocalPath(saveLocalPath), fileLocalName);
        if (!saveLocalFile2.exists()){
            saveLocalFile2.createNewFile();
        }

        // Moves the finished temp file onto the target name; the delete that follows removes the
        // temp file if the rename did not happen.
        saveLocalFile.renameTo(saveLocalFile2);
        saveLocalFile.delete();
        if (listener != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    LogHelper.i("download", "saveLocalFile = " + saveLocalFile2.getAbsolutePath(), null);
                    listener.onSuccess(saveLocalFile2.getAbsolutePath());
                }
            });
        }
    }

    /**
     * When the file already exists, onSuccess is called at once on the caller's thread, onStart is
     * skipped and null is returned, so callers must allow a null Call.
     */
    public Call downloadFileAsync(String downloadUrl, String saveLocalPath, String saveLocalName, OnDownloadListener listener) {
        File file = fileExists(saveLocalPath, saveLocalName);
        if (file != null){
            LogHelper.i("download", "file exists = " + file.getAbsolutePath(), null);
            if (listener != null) {
                listener.onSuccess(file.getAbsolutePath());
            }
            return null;
        }

        if(listener != null){
            listener.onStart();
        }

        Request request = new Request.Builder()
                .url(downloadUrl)
                .get()
                .build();

        mDownloadCall = getOkHttpClientInstance().newCall(request);
        // enqueue returns at once; both callbacks below run on an OkHttp dispatcher thread, not
        // the caller's.
        mDownloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogHelper.e("download", "onFailure = " + e.getMessage(), null);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null) {
                            listener.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only an exact 200 is saved; every other status code, 206 included, goes to
                    // onFailure.
                    if (response.code() == 200) {
                        saveFileToLocal(response, saveLocalPath, saveLocalName, listener);
                    } else {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null) {
                                    listener.onFailure();
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // Sends save errors through the same failure path as network errors, so the
                    // listener gets onFailure on the main thread.
                    onFailure(call, e);
                } finally {
                    // Closes the response whether it was saved, rejected or failed, releasing the
                    // connection.
                    response.close();
                }
            }
        });
        return mDownloadCall;
    }

    public Call downloadPRIPictureAsync(String downloadUrl, String saveLocalName, OnDownloadListener listener) {
        // The three wrappers below differ only in which SDCardUtil directory becomes the save
        // path.
        return downloadFileAsync(downloadUrl, SDCardUtil.getThumbPath(), saveLocalName, listener);
    }

    public Call downloadPRIVideoAsync(String downloadUrl, String saveLocalName, OnDownloadListener listener){
        return downloadFileAsync(downloadUrl, SDCardUtil.getVideoPath() , saveLocalName, listener);
    }

    public Call downloadVideoOrPictureAsync(String downloadUrl, String saveLocalName, OnDownloadListener listener) {
        return downloadFileAsync(downloadUrl, SDCardUtil.getPublicDownloadDirectoryPath(), saveLocalName, listener);
    }

    /**
     * Returns null when the file is absent, so a non-null result means there is nothing to
     * download.
     */
    public File fileExists(String filePath, String fileName){
        File file = new File(getSaveLocalPath(filePath), fileName);
        return file.exists()?file:null;
    }

    /**
     * onStart runs on the caller's thread; onProgress, onFailure and onSuccess after a network
     * download are posted to the main thread.
     */
    public interface OnDownloadListener {
        void onStart();
        /**
         * 下载成功之后的文件
         */
        void onSuccess(String filePath);
        /**
         * 下载进度
         */
        void onProgress(int progress);
        /**
         * 下载失败
         */
        void onFailure();
    }

    /**
     * Runs only if this instance was added as an observer of a lifecycle; OkHttp reports a
     * cancelled call through onFailure, so the listener may then receive onFailure.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogHelper.d("download", "OnLifecycleEvent onDestroy", null);
        if (mDownloadCall != null){
            mDownloadCall.cancel();
        }
    }
}
