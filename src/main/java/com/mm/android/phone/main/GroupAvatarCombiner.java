/*
 * Builds one avatar image for a group from up to four channel thumbnails. A pool thread loads each
 * thumbnail from the device service's image path, or falls back to a placeholder drawable. It then
 * posts to the caller's Handler, where the shared CombineBitmap builder renders the result into
 * the given ImageView. The singleton must be given a Context through initialize before
 * combineGroupAvatar does anything, and release stops the pool. A separate concurrent map keyed by
 * group id lets callers store and fetch finished bitmaps.
 */
package com.mm.android.phone.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.widget.combinebitmap.CombineBitmap;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Builder;
import com.mm.android.mobilecommon.widget.combinebitmap.layout.WechatLayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.AppContext;

public class GroupAvatarCombiner {
    /**
     * Created once in initialize and reused for every request; it is only configured inside the
     * Runnable posted to the caller's Handler.
     */
    private Builder builder;
    private ExecutorService executor;
    private Context context;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily, exactly once, on the first getInstance call,
     * with no explicit locking.
     */
    private static class InstanceHolder {
        private static final GroupAvatarCombiner INSTANCE = new GroupAvatarCombiner();
    }

    public static GroupAvatarCombiner getInstance () {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Maps group id to a finished avatar. Entries arrive only through putBitmap, which this class
     * never calls itself, and are read back through getBitmap.
     */
    ConcurrentHashMap<Integer, Bitmap> bitmapCache = new ConcurrentHashMap<>();

    /**
     * Returns the bitmap stored for groupId, or null when nothing has been put for it.
     */
    public Bitmap getBitmap(int groupId) {
        Bitmap bitmap = bitmapCache.get(groupId);
        if (bitmap != null) {
            return bitmap;
        }

        return null;
    }

    public void initialize(Context context) {
        this.context = context;
        builder = CombineBitmap
                .init(context);
        // The pool has one thread fewer than the core count, clamped to the range 2 to 4. For
        // example, 8 cores gives min(7,4)=4 threads, and 2 cores gives max(2,1)=2 threads.
        executor = Executors.newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)));
    }

    /**
     * Returns silently if initialize has not run or release has nulled the executor. Otherwise the
     * loading runs on the pool, and the ImageView is only touched later inside the Runnable posted
     * to handler, so handler must run on the thread allowed to update that view.
     */
    public void combineGroupAvatar(final Handler handler, final ImageView imageView, final Group group, final OnProgressListener progressListener) {
        if (context == null || executor == null) {
            return;
        }

        // One Options object serves every placeholder decode in this request, so the inSampleSize
        // chosen below applies to all of them.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Integer> channelIds = group.getChannelIds();
                List<Bitmap> tempBitmapList = new ArrayList<>();
                // Sample size follows the channel count. With no channels, one placeholder is
                // added at the default setting and the loop below does nothing. One channel gives
                // 1 (full size), two to four give 2 (half size), and five or more leave the
                // default.
                if (channelIds.size() == 0) {
                    tempBitmapList.add(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.menu_list_favorite_noimage_bg, options));
                } else if (channelIds.size() == 1) {
                    options.inSampleSize = 1;
                } else if (channelIds.size() < 5) {
                    options.inSampleSize = 2;
                }

                // At most four thumbnails are combined
                for (int i = 0; i < channelIds.size(); i++) {
                    if (i > 3) {
                        break;
                    }

                    Bitmap bitmap = null;
                    // The channel map value is split on " - ", and at least four parts are needed;
                    // parts 2 and 3 are used as product id and type id. A missing map or entry, a
                    // shorter string, or an absent file leaves bitmap null, so a placeholder is
                    // used. A non-numeric type id throws from parseInt, which ends this task
                    // before anything is posted.
                    if (group.getChannelMap() != null && group.getChannelMap().get(channelIds.get(i)) != null) {
                        String devId = group.getChannelMap().get(channelIds.get(i));
                        String[] array = devId.split(" - ");

                        if (array.length >= 4) {
                            String productId = array[2];
                            String typeId = array[3];

                            File file = new File(
                                    AppContext.getDeviceService().getChannelImagePath(productId,
                                            Integer.parseInt(typeId), channelIds.get(i) > 1000000 ? true : false, false, "")
                            );
                            if (file.exists()) {
                                bitmap = BitmapHelper.getImage(file.getPath(), 100, 100);
                            }
                        }
                    }

                    if (null != bitmap) {
                        tempBitmapList.add(bitmap);
                    } else {
                        tempBitmapList.add(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.menu_list_favorite_noimage_bg, options));
                    }
                }

                // The list is copied into an array, and only that array is handed to the Handler
                // thread.
                final Bitmap[] bitmaps = tempBitmapList.toArray(new Bitmap[tempBitmapList.size()]);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the layout manager, size 180, gap 3 and gap colour on the shared
                        // builder. It then attaches the group id, target view and listener, and
                        // build() produces the combined image.
                        builder.setLayoutManager(new WechatLayoutManager())
                                .setSize(180)
                                .setGap(3)
                                .setGapColor(context.getResources().getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_page_bg))
                                .setBitmaps(bitmaps)
                                .setGroupId(group.getGroupId())
                                .setImageView(imageView)
                                .setOnProgressListener(progressListener)
                                .build();
                    }
                });
            }
        });
    }

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private GroupAvatarCombiner() {

    }

    public void putBitmap(int groupId, Bitmap bitmap) {
        bitmapCache.put(groupId, bitmap);
    }

    /**
     * shutdown lets queued combine tasks finish but accepts no new ones. Nulling the field makes
     * later combineGroupAvatar calls return early until initialize creates a new pool.
     */
    public void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
