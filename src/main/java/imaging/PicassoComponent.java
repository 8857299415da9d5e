/*
 * Lets Picasso fetch network images through one OkHttpClient. load builds a request, translates
 * Picasso's network-policy flags into OkHttp cache control, and runs the call synchronously on the
 * caller's thread. Any status of 300 or above becomes a Downloader.ResponseException; otherwise
 * the body stream is returned with a flag saying whether the cache answered. shutdown releases the
 * client's threads and connections.
 */
package imaging;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * The downloader of the app's Picasso instance (set in MyApplication): network images (cloud
 * thumbnails, company logos) are fetched with OkHttp 3. Picasso's network policy maps onto the
 * request's cache control.
 */
public class PicassoComponent implements Downloader {

    /**
     * Shared by every load call, so the client's cache, connection pool and timeouts apply to all
     * images.
     */
    private final OkHttpClient client;

    public PicassoComponent() {
        // The default client waits 15 s to connect and 20 s between reads; a stalled image fails
        // after that instead of holding a Picasso thread.
        this(new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build());
    }

    public PicassoComponent(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        Request.Builder builder = new Request.Builder().url(uri.toString());
        // A policy of 0 adds no cache-control header, so OkHttp's normal caching rules apply.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                // OFFLINE maps to FORCE_CACHE. On a cache miss OkHttp answers 504, which then
                // trips the check below and throws.
                builder.cacheControl(CacheControl.FORCE_CACHE);
            } else {
                CacheControl.Builder cache = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    cache.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    cache.noStore();
                }
                builder.cacheControl(cache.build());
            }
        }
        okhttp3.Response response = client.newCall(builder.build()).execute();
        int code = response.code();
        // Closing before throwing frees the connection. OkHttp follows redirects by default, so a
        // 3xx that reaches this point is one it did not follow.
        if (code >= 300) {
            response.close();
            throw new ResponseException(code + " " + response.message(), networkPolicy, code);
        }
        boolean fromCache = response.cacheResponse() != null;
        ResponseBody body = response.body();
        // contentLength is -1 when unknown. The body stream stays open because Picasso reads and
        // closes it.
        return new Response(body.byteStream(), fromCache, body.contentLength());
    }

    @Override
    public void shutdown() {
        // After this the client cannot run further calls; it is meant for when the Picasso
        // instance itself shuts down.
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }
}
