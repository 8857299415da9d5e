/*
 * Stand-in for the play SDK's recording converter (a native library that rewrites a device
 * recording, .dav, as an .mp4). That library can't be had here and this build decodes no video,
 * so each conversion ends at once as a failed file (status 5); the caller counts it and its
 * progress still completes.
 */
package convert;

import java.util.HashSet;
import java.util.Set;

public class Mp4Converter {

    public static final int STATUS_FAILED = 5;

    private final Set<Integer> converting = new HashSet<>();
    private boolean cancelled;

    public synchronized void init() {
        converting.clear();
        cancelled = false;
    }

    public void convert(ConvertCallback callback, String srcPath, String dstPath, int index) {
        synchronized (this) {
            if (cancelled) {
                return;
            }
            converting.add(index);
        }
        if (callback != null) {
            callback.onConvertStatus(STATUS_FAILED, index);
            callback.onConvertProgress(100, index);
        }
        stop(index);
    }

    public synchronized boolean isConverting(int index) {
        return converting.contains(index);
    }

    public synchronized void stop(int index) {
        converting.remove(index);
    }

    public synchronized void cancel() {
        cancelled = true;
        converting.clear();
    }

    public synchronized void release() {
        converting.clear();
    }
}
