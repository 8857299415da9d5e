/*
 * Shows local image files in ImageViews through Universal Image Loader, configuring the shared
 * loader on first use. displayImage runs initImageLoader while the static loader is still null,
 * then loads the path as a file URI.
 */
package com.mm.android.base.devicemain;

import android.widget.ImageView;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderHelper {
    private static ImageLoader imageLoader;

    public ImageLoaderHelper() {
    }

    public static void displayImage(ImageView imageView, String url, DisplayImageOptions options) {
        if (imageLoader == null) {
            initImageLoader();
        }

        imageLoader.displayImage("file://" + url, imageView, options);
    }

    private static void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // Disk-cache names are MD5 hashes of the URI. Worker threads run at priority 5
        // (Thread.NORM_PRIORITY), the memory cache is 3145728 bytes (3 MiB) and tasks are
        // processed first in, first out.
        ImageLoaderConfiguration config = (new ImageLoaderConfiguration.Builder(MyApplication.getInstance())).discCacheFileNameGenerator(new Md5FileNameGenerator()).threadPriority(5).memoryCacheSize(3145728).tasksProcessingOrder(QueueProcessingType.FIFO).build();
        ImageLoader.getInstance().init(config);
    }
}
