/*
 * Edits one channel's motion detection switch on a device, with the device work on background
 * threads and the results posted back through a main-thread handler. load() reads the config into
 * a new object; only after a success is it kept in motionInfo and the popup built. show() and the
 * save button both rely on that kept object. Saving writes the same object back with the new
 * switch value. Each read and write fetches the device's login handle from LoginModule again, and
 * both report 0 on success.
 */
package config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * The live preview's quick config of one channel: its motion detection switch. load() reads the
 * channel's "MotionDetect" config from the device (off the main thread) and, when it is read, shows
 * the switch with a save button over the anchor view: under it in portrait (mode 0), against its
 * right edge in landscape (any other mode). The listener gets 0 or the device SDK's error code.
 */
public class ConfigDialog {

    /**
     * Both callbacks run on the main thread, since they are posted through mainHandler.
     */
    public interface ConfigListener {
        void onConfigLoaded(int result);

        void onConfigSaved(int result);
    }

    private static final String MOTION_CONFIG = "MotionDetect";

    private final Context context;
    private final Device device;
    private final int channel;
    private final int mode;
    private final View anchor;
    /**
     * Bound to the main looper, so listener calls and popup changes made from the worker threads
     * happen on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConfigListener listener;
    /**
     * Null until a read succeeds; show() and the save click use it without checking.
     */
    private CFG_MOTION_INFO motionInfo;
    private PopupWindow popupWindow;

    public ConfigDialog(Context context, Device device, int channel, int mode, View anchor) {
        this.context = context;
        this.device = device;
        this.channel = channel;
        this.mode = mode;
        this.anchor = anchor;
    }

    public void setConfigListener(ConfigListener listener) {
        this.listener = listener;
    }

    /** Reads the config; on success the dialog shows itself. */
    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CFG_MOTION_INFO info = new CFG_MOTION_INFO();
                final int code = readConfig(info);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed read shows nothing, but the listener still gets the code.
                        if (code == 0) {
                            motionInfo = info;
                            show();
                        }
                        if (listener != null) {
                            listener.onConfigLoaded(code);
                        }
                    }
                });
            }
        }).start();
    }

    public void dismiss() {
        // Does nothing when no popup was made or it is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Error code of a refused login when the device gives none. */
    private static final int LOGIN_FAILED = -1;

    private LoginHandle login() {
        return device != null ? LoginModule.instance().getLoginHandle(device) : null;
    }

    /**
     * A failed login whose handle says errorCode 0 still yields -1, so a failure is never reported
     * as 0, which callers take as success.
     */
    private static int loginError(LoginHandle handle) {
        return handle != null && handle.errorCode != 0 ? handle.errorCode : LOGIN_FAILED;
    }

    private int readConfig(CFG_MOTION_INFO info) {
        LoginHandle login = login();
        // A handle of 0 counts as not logged in.
        if (login == null || login.handle == 0) {
            return loginError(login);
        }
        long handle = login.handle;
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = MOTION_CONFIG;
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        // The SDK fills the caller's object, which load() keeps only when the read succeeds.
        out.outData = info;
        // A true result is reported as 0; otherwise the SDK's own error code goes out.
        return CommonConfigServer.instance().getNewDevConfig(handle, in, out) ? 0 : out.nErrorCode;
    }

    private int saveConfig(CFG_MOTION_INFO info) {
        LoginHandle login = login();
        if (login == null || login.handle == 0) {
            return loginError(login);
        }
        long handle = login.handle;
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = MOTION_CONFIG;
        in.nChannelID = channel;
        // The object sent is the one that was read, with only bEnable changed, so every other
        // field goes back to the device unchanged.
        in.nCommandObject = info;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        return CommonConfigServer.instance().setNewDevConfig(handle, in, out) ? 0 : out.nErrorCode;
    }

    private void show() {
        // Without a window token the popup cannot be placed, so nothing appears, although
        // onConfigLoaded still reports 0.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels: at density 2 this is 32 px.
        int padding = (int) (16 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xEE202020);

        final Switch motionSwitch = new Switch(context);
        motionSwitch.setText(R.string.device_function_motion_activation);
        motionSwitch.setTextColor(Color.WHITE);
        motionSwitch.setChecked(motionInfo.bEnable);
        content.addView(motionSwitch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button save = new Button(context);
        save.setText(R.string.common_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This changes the kept motionInfo in place, so a failed save still leaves the new
                // switch value in it.
                final CFG_MOTION_INFO info = motionInfo;
                info.bEnable = motionSwitch.isChecked();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final int code = saveConfig(info);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 0) {
                                    // On failure the popup stays open so the user can save again.
                                    dismiss();
                                }
                                if (listener != null) {
                                    listener.onConfigSaved(code);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        content.addView(save, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        boolean portrait = mode == 0;
        // In landscape the width is at least 240 dp: at density 3, an anchor 600 px tall gives
        // max(600, 720) = 720 px. A width of 0, as with an anchor not yet laid out, falls back to
        // MATCH_PARENT.
        int width = portrait ? anchor.getWidth() : Math.max(anchor.getHeight(), (int) (240 * density));
        popupWindow = new PopupWindow(content, width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background set, a touch outside closes the popup, since it is outside-touchable.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (portrait) {
            popupWindow.showAsDropDown(anchor);
        } else {
            // The anchor only supplies the window; the popup sits at that window's right edge,
            // centred vertically.
            popupWindow.showAtLocation(anchor, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);
        }
    }
}
