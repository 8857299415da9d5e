package task;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pictures of a device's leave-word records (LeaveWordPresenter) and tells the list
 * ("leave_word_img_update") to redraw once some are there. The device SDK stand-in has no call
 * that fetches a record's picture, so only the records whose path is a picture file on the phone
 * are loaded: each is decoded (bounds only) on a worker thread; a path that is no picture is skipped.
 */
public class ThumbnailLoadTask {

    public static final String EVENT_IMG_UPDATE = "leave_word_img_update";

    private final int deviceId;
    private final List<String> paths;

    public ThumbnailLoadTask(int deviceId, ArrayList<String> paths) {
        this.deviceId = deviceId;
        this.paths = paths != null ? new ArrayList<>(paths) : new ArrayList<String>();
    }

    public void execute() {
        new Thread(this::run, "ThumbnailLoadTask-" + deviceId).start();
    }

    private void run() {
        int loaded = 0;
        for (String path : paths) {
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                continue;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                loaded++;
            }
        }
        if (loaded > 0) {
            new BaseEvent(EVENT_IMG_UPDATE).notifyEvent();
        }
    }
}
