package com.mm.android.mobilecommon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.mm.android.mobilecommon.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a picture with the camera app or picks one from the gallery, for the head picture and the
 * feedback pictures. The screen passes its onActivityResult here; the picture, scaled to at most
 * {@link #MAX_SIDE} pixels a side and JPEG-compressed, goes to the handler as message what 1 with
 * the bytes as obj. A cancelled or unreadable pick sends nothing.
 */
public class TakePhotoSimple {

    public static final int REQUEST_CAMERA = 0x7101;
    public static final int REQUEST_PICTURES = 0x7102;
    private static final int MAX_SIDE = 1024;
    private static final int JPEG_QUALITY = 85;
    private static final String TAG = "TakePhotoSimple";

    private final Context context;
    private final Handler handler;
    private Activity activity;

    public TakePhotoSimple(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** The screen that starts the camera or gallery and gets their results. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Opens the camera app; its preview picture comes back in the result. */
    public void goCamera() {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** Opens the gallery to pick one picture. */
    public void goPictures() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_PICTURES);
    }

    private void start(Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            LogUtil.e(TAG, "no app for " + intent.getAction());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICTURES)) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            Bundle extras = data.getExtras();
            Object picture = extras == null ? null : extras.get("data");
            if (picture instanceof Bitmap) {
                bitmap = (Bitmap) picture;
            }
        } else if (data.getData() != null) {
            bitmap = decode(data.getData());
        }
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled(bitmap).compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        if (handler != null) {
            handler.obtainMessage(1, out.toByteArray()).sendToTarget();
        }
    }

    /** The picture at uri, read at a power-of-two size near MAX_SIDE. */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            LogUtil.e(TAG, "cannot read " + uri);
            return null;
        }
    }

    private static Bitmap scaled(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float f = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * f), Math.round(bitmap.getHeight() * f), true);
    }
}
