/*
 * Routes play requests to their pages and lets outside callers act on the windows of open pages.
 * startPlay and startPlayWithTransition first make the bundle's device the current one, then build
 * the intent from the play type. Controllers are tracked as weak keys, so a controller its page no
 * longer holds leaves the set without an explicit removal. clearWindows and stopPlayer walk a copy
 * of that set. The remaining methods answer questions about fragments, record file paths and the
 * log setting.
 */
package com.mm.android.playmodule.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewActivity;
import com.mm.android.playphone.preview.door.DoorCallingFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import app.play.ui.PlayController;
import sdk.AppContext;
import sdk.PlayProvider;

/**
 * The play module's entries. A play type opens its page: the live, playback, door, access and
 * cloud pages in ContainActivity (under the index_type it maps to that page), the door call,
 * local file and message pages in their own activities. The play controllers of the open pages
 * are kept (weakly) so that their windows can be stopped from outside.
 */
public class PlayProviderImpl implements PlayProvider {

    /**
     * Weak keys keep a controller listed only while something else holds it; the map is
     * synchronized, but iterating it still needs its lock, which controllers() takes.
     */
    private static final Map<PlayController, Boolean> CONTROLLERS =
            Collections.synchronizedMap(new WeakHashMap<PlayController, Boolean>());

    /** Called by each PlayController when it is made. */
    public static void register(PlayController controller) {
        // Registering the same controller twice leaves one entry, since the controller is the key.
        CONTROLLERS.put(controller, Boolean.TRUE);
    }

    @Override
    public void startPlay(Bundle bundle, int playType, Context context) {
        // A null context falls back to the application context, which is not an Activity and so
        // gets FLAG_ACTIVITY_NEW_TASK below; starting an activity from a non-Activity context
        // fails without that flag.
        Context from = context != null ? context : AppContext.getApplicationContext();
        // Marked before the page starts, so its control bars find the device as soon as it opens.
        markDevice(bundle);
        Intent intent = buildPlayIntent(from, bundle, playType);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    public void startPlayWithTransition(Activity activity, Bundle bundle, int playType, View sharedView, String transitionName) {
        markDevice(bundle);
        Intent intent = buildPlayIntent(activity, bundle, playType);
        // The shared view and its transition name drive the scene animation; activity must not be
        // null, as there is no fallback here.
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, transitionName).toBundle();
        activity.startActivity(intent, options);
    }

    @Override
    public void startAlarmBoxPlay(Activity activity, Bundle bundle, int indexType) {
        // Opens ContainActivity at indexType directly, with no PLAY_TYPE added and no device
        // marked, unlike startPlay.
        Intent intent = new Intent(activity, ContainActivity.class);
        intent.putExtra("index_type", indexType);
        intent.putExtra("index_params", bundle);
        activity.startActivity(intent);
    }

    /** The page's device (bundle "device") becomes the device in view, whose abilities its control bars read. */
    private static void markDevice(Bundle bundle) {
        // A missing bundle or a value that is not a Device sets the current device to null, so a
        // previous page's device does not stay current.
        Object device = bundle != null ? bundle.getSerializable("device") : null;
        AppContext.getDeviceService().setCurrentDevice(device instanceof Device ? (Device) device : null);
    }

    /**
     * The intent of a play type's page. ContainActivity's pages: 0 live preview, 1 playback,
     * 3 door-station preview, 13 cloud playback, 14 access-control preview.
     */
    private static Intent buildPlayIntent(Context context, Bundle bundle, int playType) {
        // When a bundle is given, that same bundle gets PLAY_TYPE added; a null bundle is replaced
        // by a fresh one.
        Bundle args = bundle != null ? bundle : new Bundle();
        args.putInt(AppDefine.IntentKey.PLAY_TYPE, playType);
        // A play type outside the enum's ordinal range falls back to preview, e.g. -1 or
        // values().length opens the live page at index 0.
        AppDefine.PlayType type = playType >= 0 && playType < AppDefine.PlayType.values().length
                ? AppDefine.PlayType.values()[playType] : AppDefine.PlayType.preview;
        Intent intent;
        // These three types have activities of their own and return at once; every other type goes
        // on to ContainActivity.
        switch (type) {
            case door_calling:
                intent = new Intent(context, DoorCallingActivity.class);
                intent.putExtras(args);
                return intent;
            case file:
                intent = new Intent(context, FilePlayActivity.class);
                // The file page gets the whole bundle as one extra, play_param, rather than spread
                // out as separate extras.
                intent.putExtra("play_param", args);
                return intent;
            case message:
                intent = new Intent(context, MessagePlayBackAndPreviewActivity.class);
                intent.putExtras(args);
                return intent;
            default:
                break;
        }
        int index;
        // For example, playback_img maps to index 1 like playback, and preview or any unlisted
        // type maps to 0.
        switch (type) {
            case playback:
            case playback_img:
            case playback_video:
                index = 1;
                break;
            case door:
                index = 3;
                break;
            case cloud:
                index = 13;
                break;
            case access:
                index = 14;
                break;
            default:
                index = 0;
                break;
        }
        intent = new Intent(context, ContainActivity.class);
        intent.putExtra("index_type", index);
        intent.putExtra("index_params", args);
        return intent;
    }

    @Override
    public Fragment createDoorFragment(Bundle bundle) {
        return DoorCallingFragment.newInstance(bundle);
    }

    @Override
    public boolean isPlayFragment(Fragment fragment) {
        return fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment;
    }

    @Override
    public boolean isPortraitFragment(Fragment fragment) {
        return fragment instanceof DoorCallingFragment;
    }

    @Override
    public void onLandscape(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Hides the navigation and status bars; in sticky immersive mode a swipe shows them
        // briefly before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void dismissMenu(Fragment fragment) {
        // The same back step as the router's.
        AppContext.getFragmentProvider().goBack(fragment);
    }

    @Override
    public void clearWindows() {
        // Loops over a snapshot, so a controller that is registered or collected meanwhile does
        // not disturb the loop.
        for (PlayController controller : controllers()) {
            controller.stopAll();
        }
    }

    @Override
    public void stopPlayer(String deviceId) {
        if (deviceId == null) {
            return;
        }
        for (PlayController controller : controllers()) {
            for (WindowChannelInfo info : controller.getAllWindowChannelInfos()) {
                Object id = info.getExtandAttributeValue("device_id");
                // device_id is compared as text, so a stored number or string with the same digits
                // matches; only windows whose stream is playing are stopped.
                if (id != null && deviceId.equals(String.valueOf(id)) && controller.isStreamPlayed(info.winIndex)) {
                    controller.stopSingleWindow(info.winIndex);
                }
            }
        }
    }

    private static List<PlayController> controllers() {
        // Iterating a synchronizedMap's key set has to hold the map's lock; copying under it lets
        // callers loop without holding it.
        synchronized (CONTROLLERS) {
            return new ArrayList<>(CONTROLLERS.keySet());
        }
    }

    /**
     * The local file list (BaseVideoFragment) lists the .jpg covers in snapshot/video and plays the
     * .dav (or .mp4) beside each: both are named by the start time (yyyyMMddHHmmss).
     */
    @Override
    public String[] getRecordFilePaths(String channelName, boolean isDahuaFormat) {
        String appPath = SDCardUtil.getAppSDCardPath();
        // The name is the current time to the second, so two calls within the same second return
        // the same paths; Locale.US keeps the digits ASCII.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        // Creates snapshot/video and any missing parents; an existing folder is left as it is.
        new File(appPath + "/snapshot/video/").mkdirs();
        // Element 0 is the video path and element 1 is the .jpg cover with the same stem.
        return new String[]{appPath + "/snapshot/video/" + fileName + (isDahuaFormat ? ".dav" : ".mp4"),
                appPath + "/snapshot/video/" + fileName + ".jpg"};
    }

    @Override
    public boolean isSdkLogEnabled() {
        // Read on every call, so a change to the log preference applies to the next query.
        return AppContext.getPreferenceProvider().isLogEnabled();
    }
}
