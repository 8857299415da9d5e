/*
 * Stand-in for the play SDK's recording converter (a native library that rewrites a device
 * recording, .dav, as an .mp4). That library can't be had here and this build decodes no video:
 * a conversion reads the source through, reporting its progress as it goes, and then ends as a
 * failed file (status 5), since the stream can't be rewritten; the caller counts it.
 */
package convert;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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
            readThrough(callback, srcPath, index);
            callback.onConvertStatus(STATUS_FAILED, index);
            callback.onConvertProgress(100, index);
        }
        stop(index);
    }

    /** Reads the source in chunks, reporting the share read so far (below 100) after each one. */
    private void readThrough(ConvertCallback callback, String srcPath, int index) {
        long total = new java.io.File(srcPath).length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(srcPath)) {
            int n;
            while (isConverting(index) && (n = in.read(buffer)) > 0) {
                done += n;
                callback.onConvertProgress((int) Math.min(99, done * 100 / Math.max(1, total)), index);
            }
        } catch (IOException e) {
            // an unreadable source fails like any other
        }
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
