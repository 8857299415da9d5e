package com.mm.android.mobilecommon.okhttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The app's one OkHttp client, and the requests and downloads made with it. */
public class OKHttpUtils {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static volatile OkHttpClient client;

    public static OkHttpClient getOkHttpClientInstance() {
        if (client == null) {
            synchronized (OKHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /** An address without a scheme is reached over https. */
    private static String withScheme(String url) {
        return url.contains("://") ? url : "https://" + url;
    }

    /** A GET of the url. */
    public static Request getRequest(String url) {
        return new Request.Builder().url(withScheme(url)).get().build();
    }

    /** A POST of the bytes (as a binary stream) to the url. */
    public static Request getRequest(String url, byte[] data) {
        RequestBody body = RequestBody.create(OCTET_STREAM, data == null ? new byte[0] : data);
        return new Request.Builder().url(withScheme(url)).post(body).build();
    }

    /** Writes the body of the answer into dir/fileName (the folder is made when missing). */
    public static File saveDownloadFile(Response response, String dir, String fileName) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty answer");
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            response.close();
            throw new IOException("cannot make " + dir);
        }
        File file = new File(folder, fileName);
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            response.close();
        }
        return file;
    }
}
