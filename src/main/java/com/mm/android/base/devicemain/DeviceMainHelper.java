package com.mm.android.base.devicemain;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Keeps the main screen's pictures fresh: a local picture (a snapshot or cover file, shown through
 * ImageLoaderHelper as "file://" + path) that was written again is dropped from the image caches,
 * so the next display reads the new file.
 */
public final class DeviceMainHelper {

    private static final DeviceMainHelper INSTANCE = new DeviceMainHelper();

    private DeviceMainHelper() {
    }

    public static DeviceMainHelper getInstance() {
        return INSTANCE;
    }

    /** Drops the cached picture of the file at path; nothing is cached before the loader is set up. */
    public void remove(String path) {
        ImageLoader loader = ImageLoader.getInstance();
        if (path == null || !loader.isInited()) {
            return;
        }
        String uri = "file://" + path;
        MemoryCacheUtils.removeFromCache(uri, loader.getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, loader.getDiskCache());
    }
}
