/*
 * Shows and edits general app settings: playback switches, the default preview page label, the
 * cached picture size with a clear action, the selected country name, and the message push
 * subscription with its daily time section. onCreate registers a local logout receiver, builds the
 * views and, for eligible cloud accounts, fetches the subscription state. onResume refreshes the
 * preview label and remeasures the cache on a background thread. The country name is parsed on a
 * thread pool and delivered through ActivityHandler. Push changes go through asynchronous message
 * provider callbacks that share the pushTime and messagePushEnabled fields.
 */
package com.mm.android.phone.kotlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mm.android.base.personcenter.UniDefaultPreviewActivity;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.ext.ThirdLoginExtKt;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.device.GeneralConfig;
import sdk.AppContext;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import util.CountryUtil;
import util.ToastUtil;

public class UniGeneralSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = UniGeneralSettingActivity.class.getSimpleName();

    private ImageView titleLeftImage;
    private ImageView remindSwitch, autoPlaybackSwitch, memoryPlaybackSwitch, pictureInPictureSwitch;
    private TextView defaultPreviewText;
    private LinearLayout disturbMessageRemindLayout;
    private LinearLayout disturbMessageRemindContainer;
    private TextView timeSectionValueView, disturbMessageRemindTip, timeSectionTip;

    /**
     * Boxed size in MB shown in cacheText; it stays null until a measurement succeeds or
     * clearCache sets it to 0.
     */
    private Double cacheSize;
    /**
     * Counter raised by each successful clear; loadCacheSize snapshots it so a measurement that
     * started before a clear cannot overwrite the 0 shown afterwards.
     */
    private int cacheClearCount;
    private ProgressBar clearCacheProgress;
    private TextView cacheText;
    /**
     * Push time section in the form "HH:mm-HH:mm", set from the server reply or a confirmed dialog
     * choice; it stays null until one of those succeeds and is sent as-is by setSubscribeState.
     */
    private String pushTime;
    private boolean messagePushEnabled;
    private PeriodSelectDialog periodSelectDialog;
    /**
     * Pads each hour or minute to two digits, so 7 becomes "07".
     */
    private final String timeFormat = "%02d";

    TextView selectCountryName;
    private LinearLayout countrySelectChange;

    /**
     * Created during field initialisation on the thread that builds the activity, so country names
     * posted from the pool thread are applied on that thread's looper.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * Registered in onCreate and unregistered in onDestroy; its only effect is a toast for the
     * "logout_by_auth_error" action.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("logout_by_auth_error".equals(intent.getAction())) {
                ToastUtil.show(UniGeneralSettingActivity.this,
                        UniGeneralSettingActivity.this.getResources().getString(R.string.user_login_token_invalid),
                        0, "normal", false);
            }

        }
    };

    /**
     * Toggle auto playback switch
     */
    private void toggleAutoPlayback(View v) {
        // Flips the switch first and then persists its new state, so the stored flag always
        // matches what is shown.
        autoPlaybackSwitch.setSelected(!autoPlaybackSwitch.isSelected());
        GeneralConfig.getInstance(this).setAutoPlayback(autoPlaybackSwitch.isSelected());
    }

    /**
     * Clear image caches and cached picture folders
     */
    private void clearCache() {
        // Any exception skips the remaining steps, including the counter increment and the text
        // reset, and is only printed.
        try {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            FileUtils.DeleteFolder(SDCardUtil.getAnatomyPath());
            FileUtils.DeleteFolder(SDCardUtil.getCarPath());
            FileUtils.DeleteFolder(SDCardUtil.getPerimeterPath());
            FileUtils.DeleteFolder(SDCardUtil.getFacePicPath());
            // Raised before zeroing so that a loadCacheSize run still in flight sees a changed
            // count and discards its older result.
            cacheClearCount++;
            cacheSize = 0d;
            // Shows "0.00MB", the exact text onClick checks to clear again without a confirmation
            // dialog.
            cacheText.setText(String.format("%.2f", cacheSize) + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogHelper.d("blue", "clear cache over", null);
    }

    /**
     * Open default preview activity
     */
    private void openDefaultPreview() {
        startActivity(new Intent(this, UniDefaultPreviewActivity.class));
    }

    /**
     * Get country name according to country code
     */
    private String getCountryNameByCode(String countryCode) {
        // Walks the countries XML; for each item start tag it reads the name attribute and then
        // the text as the code, and returns the label of the first match. It returns "" when
        // nothing matches or when parsing throws; a null countryCode throws on equals and ends up
        // there too.
        XmlResourceParser rParser = mContext.getResources().getXml(R.xml.countries);
        try {
            if (null != rParser) {
                while (rParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (rParser.getEventType() == XmlPullParser.START_TAG && "item".equals(rParser.getName())) {
                        String name = rParser.getAttributeValue(null, "name");
                        // nextText consumes the text and leaves the parser on the item's end tag,
                        // so the next() below moves past this item.
                        String code = rParser.nextText();
                        if (countryCode.equals(code)) {
                            return resolveCountryLabel(name, code);
                        }
                    }
                    rParser.next();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rParser != null) {
                // Runs on the match, no-match and failure paths alike.
                rParser.close();
            }
        }
        return "";
    }

    /**
     * A code of "title" (any case) returns the name literally; otherwise the name is looked up as
     * a string resource in this package. getIdentifier returns 0 for an unknown name, and
     * getString(0) then throws, which the caller's catch turns into "".
     */
    private String resolveCountryLabel(String name, String code) {
        if ("title".equalsIgnoreCase(code)) {
            return name;
        }
        int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
        return mContext.getString(id);
    }

    private void requestSubscribeState() {
        // The dialog is dismissed in the callback, or in onPause if the activity leaves first.
        showProgressDialog(R.layout.common_progressdialog_layout);
        LogUtil.d(TAG, "getSubscribeState start");
        AppContext.getMessageProvider().getSubscribeState(new LCBusinessHandler(getApplicationContext()) {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                LogUtil.d(TAG, "getSubscribeState handleBusiness is enter");
                dismissProgressDialog();
                // Success needs both what == 1 and arg1 == 0; any other combination is treated as
                // a failure.
                if (msg.what == 1 && msg.arg1 == 0) {
                    boolean state = false;
                    UniPushConfigInfo configInfo = (UniPushConfigInfo) msg.obj;
                    if (configInfo != null && configInfo.getReceiveTime() != null && configInfo.getReceiveTime().size() > 0) {
                        // Only the first receive time in the list is used; it is shown, kept in
                        // pushTime and stored for the current user.
                        pushTime = configInfo.getReceiveTime().get(0);
                        showTimeSection(pushTime);
                        savePushTime();
                    }

                    if (configInfo != null) {
                        // Only status 1 turns the switch on; every other value shows it off and
                        // hides the time section container.
                        state = configInfo.getStatus() == 1;
                        LogUtil.d(TAG, "getSubscribeState state:" + state + "--" + configInfo.getStatus());
                        messagePushEnabled = state;
                        updateRemindSwitchUi(messagePushEnabled);
                    }

                } else {
                    // A failure with arg1 23029 shows no toast; every other code is turned into a
                    // message by UniBusinessErrorTip.
                    if (23029 != msg.arg1) {
                        String errorMessage = UniBusinessErrorTip.getErrorTip(msg.arg1, UniGeneralSettingActivity.this);
                        toast(errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Load total size of the image disk cache and cached picture folders
     */
    private void loadCacheSize() {
        // Called on every onResume: it shows the spinner, hides the text, measures on a new thread
        // and posts the result back to the UI thread.
        clearCacheProgress = (ProgressBar) findViewById(R.id.clear_cache_pb);
        clearCacheProgress.setVisibility(View.VISIBLE);
        cacheText = (TextView) findViewById(R.id.cache_text);
        cacheText.setVisibility(View.GONE);
        final int clearCountAtStart = cacheClearCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Double measured = null;
                try {
                    File diskCachePath = ImageLoader.getInstance().getDiskCache().getDirectory();
                    String anatomyPath = SDCardUtil.getAnatomyPath();
                    String carPath = SDCardUtil.getCarPath();
                    String perimeterPath = SDCardUtil.getPerimeterPath();
                    String facePicPath = SDCardUtil.getFacePicPath();
                    File anatomy = new File(anatomyPath);
                    File car = new File(carPath);
                    File perimeterFilesPath = new File(perimeterPath);
                    File facePicPage = new File(facePicPath);
                    // Each folder's MB value is rounded to three decimals, e.g. 1.23456 becomes
                    // 1234.56, rounds to 1235 and ends as 1.235.
                    double diskCacheSize = Math.round(computeFileSize(diskCachePath) * 1000) / 1000d;
                    double anatomySize = Math.round(computeFileSize(anatomy) * 1000) / 1000d;
                    double carSize = Math.round(computeFileSize(car) * 1000) / 1000d;
                    double perimeterFilesSize = Math.round(computeFileSize(perimeterFilesPath) * 1000) / 1000d;
                    double facePicPageSize = Math.round(computeFileSize(facePicPage) * 1000) / 1000d;
                    // Applied on the UI thread in the posted runnable below, unless the cache was
                    // cleared meanwhile. If measuring throws, the previous value stays.
                    measured = diskCacheSize + anatomySize + carSize + perimeterFilesSize + facePicPageSize;
                    LogHelper.d("blue", "mTotalSize = " + String.valueOf(measured), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Double measuredSize = measured;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearCacheProgress.setVisibility(View.GONE);
                        cacheText.setVisibility(View.VISIBLE);
                        // Example: a run starts with count 0, the user clears (count 1, size 0),
                        // and the run returns 12.3; the counts differ, so the text stays at
                        // 0.00MB.
                        if (measuredSize != null && clearCountAtStart == cacheClearCount) {
                            cacheSize = measuredSize;
                        }
                        cacheText.setText(String.format("%.2f", cacheSize) + "MB");
                    }
                });
            }
        }).start();
        // The clear row becomes clickable only once onResume has run this method.
        findViewById(R.id.clear_cache).setOnClickListener(this);
    }

    /**
     * Init switches
     */
    private void initSwitches() {
        // The playback and picture-in-picture switches start from GeneralConfig; the other rows
        // only get a click listener, and every click goes through onClick.
        autoPlaybackSwitch = (ImageView) findViewById(R.id.auto_playback);
        memoryPlaybackSwitch = (ImageView) findViewById(R.id.memory_playback);
        autoPlaybackSwitch.setSelected(GeneralConfig.getInstance(this).isAutoPlayback());
        memoryPlaybackSwitch.setSelected(GeneralConfig.getInstance(this).isMemoryPlay());
        autoPlaybackSwitch.setOnClickListener(this);
        memoryPlaybackSwitch.setOnClickListener(this);
        findViewById(R.id.default_preview_layout).setOnClickListener(this);
        remindSwitch = (ImageView) findViewById(R.id.remind_switch);
        remindSwitch.setOnClickListener(this);
        findViewById(R.id.time_section_layout).setOnClickListener(this);
        this.pictureInPictureSwitch = findViewById(R.id.picture_in_picture_switch);
        this.pictureInPictureSwitch.setOnClickListener(this);
        this.pictureInPictureSwitch.setSelected(GeneralConfig.getInstance(this).isPictureInPicture());
        countrySelectChange = findViewById(R.id.country_select_change);
        countrySelectChange.setOnClickListener(this);
        findViewById(R.id.dark_theme_layout).setOnClickListener(this);
    }


    /**
     * Runs on a ThreadPool worker (see refreshCountryName), so the XML parsing stays off the UI
     * thread; the name is handed to the handler as a what == 1 message.
     */
    private void loadCountryName() {
        String countryCode = CountryUtil.getCountry(mContext);
        String country = getCountryNameByCode(countryCode);
        Message message = Message.obtain();
        message.what = 1;
        message.obj = country;
        handler.sendMessage(message);
    }

    private void toggleMemoryPlayback(View v) {
        memoryPlaybackSwitch.setSelected(!memoryPlaybackSwitch.isSelected());
        GeneralConfig.getInstance(this).setMemoryPlay(memoryPlaybackSwitch.isSelected());
    }

    private void toggleRemindSwitch() {
        // Disabled until the setSubscribeState callback re-enables it, which blocks repeated taps
        // while a request is pending.
        remindSwitch.setEnabled(false);
        setSubscribeState(!remindSwitch.isSelected());
    }

    private void togglePictureInPicture() {
        this.pictureInPictureSwitch.setSelected(!this.pictureInPictureSwitch.isSelected());
        GeneralConfig.getInstance(this).setPictureInPicture(this.pictureInPictureSwitch.isSelected());
    }

    /**
     * Sends 1 or 0 together with the current pushTime. On success with a true result it flips the
     * switch, records the new state, tells the provider and shows or hides the time section
     * container. arg1 60005 maps to a generic save failure text; other codes go through
     * UniBusinessErrorTip.
     */
    private void setSubscribeState(final boolean isSubscribeMessageState) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        AppContext.getMessageProvider().setSubscribeState(isSubscribeMessageState ? 1 : 0, pushTime, new LCBusinessHandler(getApplicationContext()) {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                remindSwitch.setEnabled(true);
                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean state = (Boolean) msg.obj;
                    LogUtil.d(TAG, "setSubscribeState isSubscribeMessageState:" + isSubscribeMessageState + "--state:" + state);
                    if (state) {
                        // The request asked for the opposite of the current selection, so flipping
                        // the switch here makes it match isSubscribeMessageState.
                        updateRemindSwitchUi(!remindSwitch.isSelected());
                        messagePushEnabled = isSubscribeMessageState;
                        AppContext.getMessageProvider().setMessagePushEnabled(messagePushEnabled);
                        disturbMessageRemindContainer.setVisibility(messagePushEnabled ? View.VISIBLE : View.GONE);
                    }
                } else {
                    if (msg.arg1 == 60005) {
                        toast(getResources().getString(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_failed));
                    } else {
                        String errorMessage = UniBusinessErrorTip.getErrorTip(msg.arg1, UniGeneralSettingActivity.this);
                        toast(errorMessage);
                    }
                }
            }
        });
    }

    private void refreshCountryName() {
        // Used from initView and after the country selection screen returns OK.
        ThreadPool.submit(() -> loadCountryName());
    }

    /**
     * The time section container is visible exactly when the switch is selected.
     */
    private void updateRemindSwitchUi(boolean selected) {
        remindSwitch.setSelected(selected);
        if (selected) {
            disturbMessageRemindContainer.setVisibility(View.VISIBLE);
        } else {
            disturbMessageRemindContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The initial begin and end are passed as arguments under fixed keys; the confirmed values
     * come back through the listener.
     */
    private void showPeriodSelectDialog(int startHour, int startMin, int endHour, int endMin, PeriodSelectDialog.PeriodSelectListener listener) {
        periodSelectDialog = new PeriodSelectDialog();
        periodSelectDialog.setPeriodSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", startHour);
        bundle.putInt("BEGIN_MINUTE", startMin);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMin);
        periodSelectDialog.setArguments(bundle);
        periodSelectDialog.show(getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    /**
     * Always sends status 1 with the new time, so choosing a time also asks for the subscription
     * to be enabled. pushTime changes only on success; a failure keeps the previous value and
     * shows a toast.
     */
    private void setPushTime(final String time) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        AppContext.getMessageProvider().setSubscribeState(1, time, new LCBusinessHandler(getApplicationContext()) {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1 && msg.arg1 == 0) {
                    pushTime = time;
                    showTimeSection(pushTime);
                    savePushTime();
                } else {
                    String errorMessage = UniBusinessErrorTip.getErrorTip(msg.arg1, UniGeneralSettingActivity.this);
                    toast(errorMessage);
                }
            }
        });
    }

    private void savePushTime() {
        String currentId = AppContext.getUserProvider().getUserId();
        // The key is suffixed with the user id, so each account keeps its own push time.
        PreferencesHelper.getInstance(mContext).set("msg_push_time" + currentId, this.pushTime);
    }

    /**
     * Show the name of the default preview page
     */
    private void initData() {
        // -1 selects the bottom bar index label; 0, 3, 4 and 8 select their own labels, and any
        // other value leaves the text unchanged. It runs in onResume, so the label refreshes after
        // UniDefaultPreviewActivity returns.
        int deviceType = AppContext.getPreferenceProvider().getDefaultPreviewType();
        if (deviceType != -1) {
            switch (deviceType) {
                case 0:
                    defaultPreviewText.setText(getResources().getString(com.mm.android.mobilecommon.R.string.home_menu_preview));
                    break;
                case 8:
                    defaultPreviewText.setText(getResources().getString(com.mm.android.mobilecommon.R.string.device_type_door_access));
                    break;
                case 4:
                    defaultPreviewText.setText(getResources().getString(com.mm.android.mobilecommon.R.string.home_menu_alarm));
                    break;
                case 3:
                    defaultPreviewText.setText(getResources().getString(com.mm.android.mobilecommon.R.string.home_menu_door));
                    break;
            }
        } else {
            defaultPreviewText.setText(getResources().getString(com.mm.android.mobilecommon.R.string.bottom_bar_index));
        }
    }

    /**
     * Init title
     */
    private void initTitle() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(com.mm.android.mobilecommon.R.string.common_general);
    }

    /**
     * Init views
     */
    private void initView() {
        // The title and switch setup run before the remaining views are looked up; the country
        // lookup starts asynchronously while the tip is built.
        initTitle();
        initSwitches();
        disturbMessageRemindLayout = (LinearLayout) findViewById(R.id.disturb_message_remind_layout);
        disturbMessageRemindContainer = (LinearLayout) findViewById(R.id.disturb_message_remind_contianer);
        defaultPreviewText = (TextView) findViewById(R.id.default_preview_text);
        timeSectionValueView = (TextView) findViewById(R.id.time_section_value);
        disturbMessageRemindTip = (TextView) findViewById(R.id.disturb_message_remind_tip);
        timeSectionTip = (TextView) findViewById(R.id.time_section_tip);

        selectCountryName = findViewById(R.id.select_country_name_tv);
        refreshCountryName();

        String tipHead = getResources().getString(com.mm.android.mobilecommon.R.string.time_section_tip);
        String tipEnd = getResources().getString(com.mm.android.mobilecommon.R.string.time_section_tip_end);
        SpannableString spannableString = new SpannableString(tipHead + tipEnd);
        // Only the tipEnd part is coloured: with a 10-character head and a 5-character end,
        // characters 10 up to 15 get the colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_btn_delete_bg_h)), tipHead.length(), (tipHead + tipEnd).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSectionTip.setText(spannableString);

    }

    private void goBack() {
        finish();
    }

    private void registerLocalReceiver() {
        // Local broadcasts stay inside this process; the receiver is removed in
        // unregisterLocalReceiver from onDestroy.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter intent = new IntentFilter();
        intent.addAction("logout_by_auth_error");
        lbm.registerReceiver(logoutReceiver, intent);
    }

    private void unregisterLocalReceiver() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(logoutReceiver);
    }

    /**
     * Recursively sums file lengths in MB, e.g. 3145728 bytes gives 3.0. A missing path or a
     * directory whose listing is null or empty counts as 0.
     */
    Double computeFileSize(File file) {
        double size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    return 0d;
                }
                for (File f : files) {
                    size += computeFileSize(f);
                }
            } else {
                size = file.length() / 1024.0 / 1024.0;
            }
        } else {
            return 0d;
        }
        return size;
    }

    /**
     * "22:00-06:00" gives from 22:00 to 06:00; since the end is not after the start, the next-day
     * text is inserted, giving "22:00-" + next_day + "06:00". Without a dash the whole day
     * "00:00-23:59" is shown. pushTime must be non-null.
     */
    public void showTimeSection(String pushTime) {
        String fromTime = "";
        String toTime = "";
        String sinceNextDay = "";
        if (pushTime.contains("-")) {
            String[] timeSection = pushTime.split("-");
            fromTime = timeSection[0];
            toTime = timeSection[1];
            if (isNextDayTime(fromTime, toTime)) {
                sinceNextDay = getResources().getString(com.mm.android.mobilecommon.R.string.next_day);
            }

        } else {
            fromTime = "00:00";
            toTime = "23:59";
        }

        String time = fromTime + "-" + sinceNextDay + toTime;

        timeSectionValueView.setText(time);
    }

    /**
     * Whether the end time (HH:mm) is not after the start time, so the section ends on the next day
     */
    public boolean isNextDayTime(String time1, String time2) {
        String[] time1_prams = time1.split(":");
        String[] time2_prams = time2.split(":");
        int hour1 = Integer.parseInt(time1_prams[0]);
        int min1 = Integer.parseInt(time1_prams[1]);
        int hour2 = Integer.parseInt(time2_prams[0]);
        int min2 = Integer.parseInt(time2_prams[1]);
        if (hour1 > hour2) {
            return true;
        } else if (hour1 == hour2) {
            return min1 >= min2;
        } else {
            return false;
        }
    }

    /* START | Activity call back */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 125 is the request code passed when opening SplashCountrySelectActivity from onClick;
        // only RESULT_OK reloads the name.
        if (requestCode == 125) {
            if (resultCode == RESULT_OK) {
                refreshCountryName();
                Arrays.asList(getResources().getStringArray(com.mm.android.mobilecommon.R.array.caps_buried_point));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable row and switch registered in initSwitches, initTitle and loadCacheSize
        // is dispatched here by view id.
        switch (v.getId()) {
            case R.id.title_left_image:
                goBack();
                break;
            case R.id.auto_playback:
                toggleAutoPlayback(v);
                break;
            case R.id.memory_playback:
                toggleMemoryPlayback(v);
                break;
            case R.id.default_preview_layout:
                openDefaultPreview();
                break;
            case R.id.remind_switch:
                toggleRemindSwitch();
                break;
            case R.id.picture_in_picture_switch:
                togglePictureInPicture();
                break;
            case R.id.clear_cache:
                String clearCacheText = cacheText.getText().toString();
                // The displayed text decides the path: "0.00MB" clears at once; any other size
                // opens a confirmation dialog with that text filled into the cache_data_clear
                // format.
                if ("0.00MB".equalsIgnoreCase(clearCacheText)) {
                    clearCache();
                } else {
                    String dataClearText = String.format(getString(com.mm.android.mobilecommon.R.string.cache_data_clear), clearCacheText);
                    new CommonAlertDialog.Builder(this).setMessage(dataClearText)
                            .setCancelable(false)
                            .setNegativeButton(R.string.common_cancel, null)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    try {
                                        clearCache();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                }
                break;
            case R.id.time_section_layout:
                int startHour = 0;
                int startMin = 0;
                int endHour = 23;
                int endMin = 59;
                // Reads fixed positions of "HH:mm-HH:mm", e.g. "22:30-06:15" gives 22, 30, 6 and
                // 15. If a parse throws partway, the values already parsed are kept and the rest
                // stay at the 00:00 to 23:59 defaults.
                if (!TextUtils.isEmpty(pushTime) && pushTime.length() >= 10) {
                    try {
                        startHour = Integer.parseInt(pushTime.substring(0, 2));
                        startMin = Integer.parseInt(pushTime.substring(3, 5));
                        endHour = Integer.parseInt(pushTime.substring(6, 8));
                        endMin = Integer.parseInt(pushTime.substring(9));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                showPeriodSelectDialog(startHour, startMin, endHour, endMin, new PeriodSelectDialog.PeriodSelectListener() {
                    @Override
                    public void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog) {
                        // Builds the same fixed layout parsed above, e.g. 7, 5, 23, 0 gives
                        // "07:05-23:00".
                        final String time = String.format(timeFormat, beginHour) + ":" +
                                String.format(timeFormat, beginMinute) + "-" +
                                String.format(timeFormat, endHour) + ":" +
                                String.format(timeFormat, endMinute);

                        LogUtil.d(TAG, "onPeriodConfirm time；" + time);
                        setPushTime(time);
                        // The dialog closes at once; the server result is handled later in
                        // setPushTime.
                        dialog.dismiss();
                    }
                });


                break;
            case R.id.country_select_change:
                goToActivityForResult(new Intent(mContext, SplashCountrySelectActivity.class)
                        .putExtra("type", "Change"), 125);
                break;
            case R.id.dark_theme_layout:
                goToActivity(DarkThemeActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_general_setting);

        registerLocalReceiver();
        initView();

        // The push section is shown and fetched only when the OEM needs a cloud account, a
        // username exists and the account is not a third-party login; otherwise it is hidden and
        // pushTime stays null.
        if (OEMMoudle.instance().isNeedCloudAccount()
                && !TextUtils.isEmpty(AppContext.getUserProvider().getUsername()) && !ThirdLoginExtKt.isThirdAccount()) {
            disturbMessageRemindLayout.setVisibility(View.VISIBLE);
            requestSubscribeState();
        } else {
            disturbMessageRemindLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterLocalReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still open when the screen leaves the foreground; callbacks
        // that arrive later call dismiss again.
        this.dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume, so the preview label and the cache size are refreshed after
        // returning from another screen.
        initData();
        loadCacheSize();
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep a destroyed
     * activity alive; a what == 1 message carries the country name and is ignored once the
     * activity has been collected.
     */
    static class ActivityHandler extends Handler {
        WeakReference<UniGeneralSettingActivity> activity;

        public ActivityHandler(UniGeneralSettingActivity activity) {
            this.activity = new WeakReference<UniGeneralSettingActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    UniGeneralSettingActivity target = activity.get();
                    if (target != null) {
                        target.selectCountryName.setText((String) msg.obj);
                    }
                    break;
            }
        }
    }
}
