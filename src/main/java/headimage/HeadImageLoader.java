package headimage;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fetches the account's head image from its URL. The caller runs it off the main thread; the
 * bitmap is handed to the callback on the same thread, and nothing is handed over when the image
 * can't be loaded.
 */
public final class HeadImageLoader {

    /** Receives the loaded head image. */
    public interface Callback {
        void onHeadBitmapReady(Bitmap bitmap);
    }

    private HeadImageLoader() {
    }

    public static void load(Callback callback, String url) {
        if (callback == null || url == null || url.isEmpty() || !ImageLoader.getInstance().isInited()) {
            return;
        }
        Bitmap bitmap;
        try {
            bitmap = ImageLoader.getInstance().loadImageSync(url);
        } catch (RuntimeException e) {
            bitmap = null;
        }
        if (bitmap != null) {
            callback.onHeadBitmapReady(bitmap);
        }
    }
}
