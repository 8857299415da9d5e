package media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shows a record thumbnail that the cloud keeps encrypted. The image loader downloads it (to its
 * disk cache) and fails to decode the cipher text; this listener then decrypts the cached bytes
 * (AES-256/CBC, the 16-byte IV first, key buildKey(password)) and shows the picture. A plain
 * thumbnail loads as usual and never reaches it. Without a password the device serial is the
 * password, as VideoPlaybackAdapter does for devices with no cloud password.
 */
public class ImageDecoder extends SimpleImageLoadingListener {
    private final String key;

    public ImageDecoder(String key, String deviceSn) {
        this.key = key != null ? key : buildKey(deviceSn);
    }

    public ImageDecoder(String deviceSn) {
        this(buildKey(deviceSn), deviceSn);
    }

    /** The key of a password: SHA-256 of it, in hex. */
    public static String buildKey(String password) {
        if (password == null) {
            password = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return password;
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (failReason == null || failReason.getType() != FailReason.FailType.DECODING_ERROR) {
            return;
        }
        File cached = ImageLoader.getInstance().getDiskCache() == null ? null : ImageLoader.getInstance().getDiskCache().get(imageUri);
        Bitmap bitmap = cached == null ? null : decrypt(cached);
        if (bitmap == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        onLoadingComplete(imageUri, view, bitmap);
    }

    private Bitmap decrypt(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            if (data.length <= 16) {
                return null;
            }
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
            byte[] image = cipher.doFinal(data, 16, data.length - 16);
            return BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (Exception e) {
            return null;
        }
    }
}
