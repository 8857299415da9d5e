/*
 * Runs the screen for an incoming door call: a single video window, a ringing control set (answer,
 * hang up, quick reply) and an answered control set (snapshot, mute, unlock, talk), each present
 * twice, once for portrait and once for landscape. Every click is forwarded to the CallPresenter,
 * and the UI changes arrive back through the overridden view and RingtonePresenter callbacks,
 * several of which are reused for door-call state rather than list or ringtone work. The base
 * fragment drives the order: initPresenter, then initView binds the views, initPlayViews binds the
 * window, and onFirstLayout hands the call arguments to the presenter. onDestroy releases the
 * call.
 */
package com.mm.android.playphone.preview.door;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.popwindow.RingstonePopup;
import com.mm.android.playphone.views.DoorLockDialogFragment;

import ringstone.RingstoneDialog;

import java.util.List;

import resources.ColorRes;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

import app.contract3.RingtonePresenter;

import app.ixlarix.CallPresenter;
import app.ixlarix.LivePreviewPresenter;
import sdk.AppContext;

/**
 * Each control exists as a portrait field and a landscape field ending in Hor, and most updates
 * below touch both so that rotating mid-call shows the same state. T is only a declared bound:
 * every presenter call casts mPresenter back to CallPresenter.
 */
public class DoorCallingFragment<T extends CallPresenter> extends BasePreviewFragment<T> implements View.OnClickListener, RingtonePresenter {

    /**
     * Its background colour switches between the compact calling colour and the normal page colour
     * in setListFlags.
     */
    private View rootView;
    private View snapAndMuteLayout;
    /**
     * Shown only when setListFlags hides the title bar; it copies the title text so the caller
     * name stays visible.
     */
    TextView hiddenCallingTitle;
    ImageView answerBtn;
    ImageView hangupBtn;
    ImageView answerBtnHor;
    ImageView hangupBtnHor;
    ImageView snapBtn;
    ImageView muteBtn;
    ImageView muteBtnExtra;
    ImageView lockBtn;
    ImageView talkBtn;
    View titleBar;
    View callContainer;
    View answeredContainer;
    View quickResponseLayout;
    RelativeLayout playWindowContainer;
    View callContainerHor;
    View answeredContainerHor;
    ImageView snapBtnHor;
    ImageView muteBtnHor;
    ImageView lockBtnHor;
    ImageView talkBtnHor;
    TextView callingTitle;
    View titleLeftImage;
    View quickResponseBtnHor;
    private ImageView quickResponseIcon;
    private TextView quickResponseText;
    /**
     * Built lazily by refreshList and reused for later unlock prompts, with the presenter wired in
     * once.
     */
    DoorLockDialogFragment lockDialog;
    /**
     * Used on phones only; showRingstoneDialog replaces it with a new dialog each time the replies
     * are fetched.
     */
    private RingstoneDialog ringstoneDialog;
    /**
     * Pad counterpart of ringstoneDialog; onDestroy releases it while the activity is still alive.
     */
    private RingstonePopup ringstonePopup;

    @Override
    protected void initPresenter() {
        // Unchecked cast: the instance is always a raw CallPresenter with this fragment as its
        // view, whatever T is.
        mPresenter = (T) new CallPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        // The base setup runs before the lookups below.
        super.initView(view);


        rootView = view.findViewById(IdRes2.root_view);
        snapAndMuteLayout = view.findViewById(IdRes2.ll_snap_and_mute);

        initTitleBar(view);

        hiddenCallingTitle = (TextView) view.findViewById(IdRes2.tv_hide_playwindow_calling_title);
        answerBtn = (ImageView) view.findViewById(IdRes2.call_answer_btn);
        hangupBtn = (ImageView) view.findViewById(IdRes2.call_hungup_btn);
        answerBtn.setOnClickListener(this);
        hangupBtn.setOnClickListener(this);

        callContainer = view.findViewById(IdRes2.call_container);
        quickResponseLayout=view.findViewById(IdRes2.rrl_quick_response);
        quickResponseBtnHor = view.findViewById(IdRes2.call_quick_response_btn_hor);
        quickResponseIcon = (ImageView) view.findViewById(IdRes2.iv_door_quick_response);
        quickResponseText = (TextView) view.findViewById(IdRes2.tv_quick_response);

        answeredContainer = view.findViewById(IdRes2.answered_container);

        snapBtn = (ImageView) view.findViewById(IdRes2.snap_btn);
        muteBtn = (ImageView) view.findViewById(IdRes2.mute_btn);
        muteBtnExtra=(ImageView) view.findViewById(IdRes2.mute_btn_extra);
        lockBtn = (ImageView) view.findViewById(IdRes2.lock_btn);
        talkBtn = (ImageView) view.findViewById(IdRes2.talk_btn);

        muteBtnExtra.setOnClickListener(this);
        snapBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        lockBtn.setOnClickListener(this);
        quickResponseLayout.setOnClickListener(this);
        quickResponseBtnHor.setOnClickListener(this);
        playWindowContainer = (RelativeLayout) view.findViewById(IdRes2.play_window_container);

        answerBtnHor = (ImageView) view.findViewById(IdRes2.call_answer_btn_hor);
        hangupBtnHor = (ImageView) view.findViewById(IdRes2.call_hungup_btn_hor);
        answerBtnHor.setOnClickListener(this);
        hangupBtnHor.setOnClickListener(this);

        callContainerHor = view.findViewById(IdRes2.call_container_hor);
        answeredContainerHor = view.findViewById(IdRes2.answered_container_hor);

        snapBtnHor = (ImageView) view.findViewById(IdRes2.snap_btn_hor);
        muteBtnHor = (ImageView) view.findViewById(IdRes2.mute_btn_hor);
        lockBtnHor = (ImageView) view.findViewById(IdRes2.lock_btn_hor);
        talkBtnHor = (ImageView) view.findViewById(IdRes2.talk_btn_hor);
        snapBtnHor.setOnClickListener(this);
        talkBtnHor.setOnClickListener(this);
        muteBtnHor.setOnClickListener(this);
        lockBtnHor.setOnClickListener(this);

        // Called last, once every view field has been assigned.
        refreshLayoutOnConfig();
    }

    /**
     * Binds the base fragment's playWindow as the only window (arguments 1, 1) and turns on freeze
     * mode for it.
     */
    @Override
    protected void initPlayViews(View view) {
        ((CallPresenter)mPresenter).bindWindow(1, 1, playWindow);
        ((CallPresenter)mPresenter).setFreezeMode(true);
    }

    /**
     * Left empty, so the base preview step starts no stream; this class asks for play only from
     * onWindowClick, after a refresh click.
     */
    @Override
    protected void startPreview() {

    }
    /**
     * Disables both quick-reply controls and fades them to half alpha, doing nothing once the
     * activity is gone or finishing. Nothing in this class enables them again, so after a reply,
     * an answer or a result code they stay off for the rest of the call.
     */
    private void dimQuickResponseButtons() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (quickResponseLayout != null && quickResponseIcon != null && quickResponseText != null) {
                quickResponseLayout.setEnabled(false);
                quickResponseIcon.setAlpha(0.5f);
                quickResponseText.setAlpha(0.5f);
            }
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (quickResponseBtnHor!=null){
                quickResponseBtnHor.setEnabled(false);
                quickResponseBtnHor.setAlpha(0.5f);
            }
        }
    }
    /**
     * Dismisses the quick response dialog or popup if it is showing.
     */
    private void dismissPopups() {
        if (ringstoneDialog != null && ringstoneDialog.isShowing()) {
            ringstoneDialog.dismiss();
        }
        if (ringstonePopup != null && ringstonePopup.isShowing()) {
            ringstonePopup.dismiss();
        }
    }

    /**
     * Enables or disables both mute buttons; disabled means alpha 0.5 and also clears the selected
     * (muted) look, so enabled=false leaves both unselected at 0.5. muteBtnExtra is not touched
     * here.
     */
    private void setMuteButtonsEnabled(boolean enabled) {
        muteBtn.setEnabled(enabled);
        muteBtnHor.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.5f;
        muteBtn.setAlpha(alpha);
        muteBtnHor.setAlpha(alpha);
        if (!enabled) {
            muteBtn.setSelected(false);
            muteBtnHor.setSelected(false);
        }
    }

    /**
     * On a pad the title bar turns black with the common button text colour; phones keep the
     * layout's colours.
     */
    private void initTitleBar(View view) {
        titleBar = view.findViewById(IdRes2.title);
        callingTitle = (TextView) view.findViewById(IdRes2.door_calling_title);
        titleLeftImage = view.findViewById(IdRes2.title_left_image);
        titleLeftImage.setOnClickListener(this);
        if (AppContext.getAppProvider().isPad()){
            titleBar.setBackgroundColor(Color.BLACK);
            callingTitle.setTextColor(getResources().getColor(ColorRes.color_common_button_text));
        }
    }


    /**
     * With a null bundle the fragment has no arguments. Answering then does nothing, and
     * onFirstLayout skips the dispatch.
     */
    public static DoorCallingFragment newInstance(Bundle bundle) {
        DoorCallingFragment fragment = new DoorCallingFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Shows a non-cancelable wait dialog, then sends the chosen reply index. If the activity is
     * gone or finishing it returns first, and the reply is not sent at all.
     */
    private void sendReplyWithProgress(int reply) {

        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        showProgressDialog(getActivity().getString(StringRes.common_msg_wait), false);
        ((CallPresenter)mPresenter).sendReply(reply);
    }


    /**
     * Order used on destroy: uninit the presenter, then stop the call, then stop the talk.
     */
    private void releaseCall() {
        ((CallPresenter)mPresenter).uninit();
        ((CallPresenter)mPresenter).stopCall();
        ((CallPresenter)mPresenter).stopTalk();
    }

    /**
     * Portrait shows the answered set and asks the presenter to hide the device abilities;
     * landscape shows the Hor set and shows them.
     */
    private void setAnsweredState(boolean isOrientationPortrait) {
        if (isOrientationPortrait) {
            answeredContainer.setVisibility(View.VISIBLE);
            ((CallPresenter)mPresenter).hideDeviceAbility();
            answeredContainerHor.setVisibility(View.GONE);
        } else {
            answeredContainer.setVisibility(View.GONE);
            answeredContainerHor.setVisibility(View.VISIBLE);
            ((CallPresenter)mPresenter).showDeviceAbility();
        }
    }

    private void setCallContainerVisible(boolean portrait) {
        if (portrait) {
            callContainer.setVisibility(View.VISIBLE);
            callContainerHor.setVisibility(View.GONE);
        } else {
            callContainer.setVisibility(View.GONE);
            callContainerHor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Portrait gives the window a 4:3 height from the screen width, for example 1080 px wide gives
     * (int)(1080 * 0.75) = 810 px; landscape uses the full screen height.
     */
    private void adjustPlayWindowHeight(boolean isPort) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int height = isPort ? (int) (screenWidth * 0.75f) : screenHeight;

        RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        parm.height = height;
        playWindowContainer.setLayoutParams(parm);
    }

    private void setTitleBarVisible(boolean isOrientationPortrait) {
        if (isOrientationPortrait) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * On a pad the replies open as a popup under the title bar; on a phone as a non-cancelable
     * dialog, with setDialogAttribute applied after show(). Both send the chosen index through
     * sendReplyWithProgress.
     */
    private void showRingstoneDialog(RingstoneConfig ringstoneConfig) {
        if (AppContext.getAppProvider().isPad()){
            ringstonePopup = new RingstonePopup(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,ringstoneConfig);
            ringstonePopup.setOnReplySelectedListener(index-> sendReplyWithProgress(index));
            ringstonePopup.show(mActivity,titleBar);
        } else {
            ringstoneDialog = new RingstoneDialog(mContext, ringstoneConfig);
            ringstoneDialog.setCancelable(false);
            ringstoneDialog.setOnReplySelectedListener(index->sendReplyWithProgress(index));
            ringstoneDialog.show();
            setDialogAttribute(ringstoneDialog);
        }
    }

    /**
     * Portrait and landscape quick-reply controls are always shown or hidden together.
     */
    private void setQuickResponseVisible(boolean isSupported) {
        if (isSupported) {
            quickResponseLayout.setVisibility(View.VISIBLE);
            quickResponseBtnHor.setVisibility(View.VISIBLE);
        } else {
            quickResponseLayout.setVisibility(View.GONE);
            quickResponseBtnHor.setVisibility(View.GONE);
        }
    }

    /**
     * The answer and hang-up branches call saveCallTime first, so on answer it runs even when the
     * arguments are missing and the method returns early. Answering starts talk from the call
     * bundle and dims quick replies. Hang-up, the title back arrow and the talk button all end the
     * same way: uninit, then stopRingtone, which finishes the activity. Quick reply only fetches
     * the config; the picker opens later in applyRingtoneConfig.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes2.call_answer_btn || i == IdRes2.call_answer_btn_hor) {
            ((CallPresenter)mPresenter).saveCallTime();
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            ((CallPresenter)mPresenter).talkFromCallBundle(true, bundle);
            dimQuickResponseButtons();
        } else if (i == IdRes2.call_hungup_btn || i == IdRes2.call_hungup_btn_hor || i == IdRes2.title_left_image) {
            ((CallPresenter)mPresenter).saveCallTime();
            ((CallPresenter)mPresenter).uninit();
            stopRingtone();
        } else if (i == IdRes2.talk_btn || i == IdRes2.talk_btn_hor) {
            ((CallPresenter)mPresenter).saveCallTime();
            ((CallPresenter)mPresenter).uninit();
            stopRingtone();
        } else if (i == IdRes2.snap_btn || i == IdRes2.snap_btn_hor) {
            ((CallPresenter)mPresenter).startSnapshot(((CallPresenter)mPresenter).getWindowCount());
        } else if (i == IdRes2.lock_btn || i == IdRes2.lock_btn_hor) {
            ((CallPresenter)mPresenter).onUnlockClicked();
        } else if (i == IdRes2.mute_btn|| i == IdRes2.mute_btn_hor|| i ==IdRes2.mute_btn_extra) {
            ((CallPresenter) mPresenter).hangUpTalk();
        } else if (i==IdRes2.rrl_quick_response|| i == IdRes2.call_quick_response_btn_hor){
            ((CallPresenter) mPresenter).fetchRingtoneConfig();
        }
    }

    /**
     * An orientation that is neither landscape nor portrait leaves the presenter's previous mode
     * in place, and the layout below is always taken from that mode, not from newConfig. On a pad
     * the title bar stays visible in both orientations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            //横屏
            ((CallPresenter)mPresenter).setScreenMode(PlayHelper.ScreenMode.land);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            ((CallPresenter)mPresenter).setScreenMode(PlayHelper.ScreenMode.port);
        }

        adjustPlayWindowHeight(((CallPresenter)mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
        setCallContainerVisible(((CallPresenter)mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
        setTitleBarVisible(((CallPresenter)mPresenter).getScreenMode() == PlayHelper.ScreenMode.port || AppContext.getAppProvider().isPad());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.play_door_calling_fragment, container, false);
    }

    /**
     * The call is released on every destroy; the pad popup is released only while the activity is
     * still alive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("V1.97", "DoorCallingFragment - onDestroy");
        releaseCall();
        if (mActivity != null && !mActivity.isFinishing()){
            if (ringstonePopup != null){
                ringstonePopup.release(mActivity);
            }
        }
    }

    /**
     * A hang-up message forwards the device id, the cloud flag (false when absent) and the alarm
     * type to onIgnoreInvite; other event codes only reach the base handler.
     */
    @Override
    public void onMessageEvent(BaseEvent event){
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (DMSSCommonEvent.CALLING_HUNGUP_MSG_RECEIVED.equalsIgnoreCase(code)) {
                Bundle b = ((DMSSCommonEvent) event).getBundle();
                String deviceId = b.getString("deviceId");
                boolean isCloud = b.getBoolean("isCloud", false);
                String alarmType = b.getString("alarmType");
                ((CallPresenter)mPresenter).onIgnoreInvite(deviceId, isCloud, alarmType);
            }
        }
    }

    /**
     * Phones are locked to portrait and orientation detection is switched off; pads are locked to
     * landscape and keep it on.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!AppContext.getAppProvider().isPad()){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!AppContext.getAppProvider().isPad()) {
            disableOrientationDetection();
        }
    }

    /**
     * Same as Fragment.isVisible: added, not hidden and attached to a shown window.
     */
    public boolean isCallingVisible(){
        return isVisible();
    }

    /**
     * Empty: the talk UI is driven by setTalkType instead.
     */
    @Override
    public void setTalkState(int talkState) {

    }

    @Override
    public void onMemoryOverflow() {

    }

    /**
     * Once the play window is laid out, the call arguments go to the presenter, when there are any.
     */
    @Override
    protected void onFirstLayout() {
        if (getArguments() != null) {
            ((CallPresenter)mPresenter).dispatchBundleData(getArguments());
        }
    }

    /**
     * A refresh click on a window asks the presenter to play that window again; other click types
     * get only the base handling.
     */
    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(winIndex, type);
        if (WindowOperationDispatcher.WinClickType.refresh == type) {
            ((CallPresenter)mPresenter).play(winIndex);
        }
    }

    @Override
    public void resetView() {

    }

    public void refreshView() {

    }

    /**
     * Reports the base fragment's playTime as is.
     */
    @Override
    public long getCurrentOnPlayTime() {
        return playTime;
    }

    /**
     * When the device can talk, both ringing sets go away, the answered set for the current mode
     * appears and the back arrow shows. For example setTalkType(false, true, ...) shows the
     * answered set with both mute buttons disabled and unselected and both talk buttons
     * unselected.
     */
    @Override
    public void setTalkType(boolean isTalkMode, boolean isDeviceCanTalk, PlayHelper.TalkMode talkMode) {
        if (isDeviceCanTalk) {
            callContainer.setVisibility(View.GONE);
            callContainerHor.setVisibility(View.GONE);
            setAnsweredState(((CallPresenter)mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
            titleLeftImage.setVisibility(View.VISIBLE);
        }

        // 每次进入或者退出双向对讲时
        // 都把静音恢复为解除静音状态
        setMuteButtonsEnabled(isTalkMode);
        talkBtn.setSelected(isTalkMode);
        talkBtnHor.setSelected(isTalkMode);
    }

    @Override
    public void setListRefreshing(boolean isRefreshing) {

    }

    @Override
    public void setListEnabled(boolean enabled) {

    }

    /**
     * A null or empty warning puts back the default calling title instead of leaving the title
     * blank.
     */
    @Override
    public void showWarning(String warning) {
        super.showWarning(warning);
        if(TextUtils.isEmpty(warning)){
            callingTitle.setText(StringRes.door_calling_title);
        } else {
            callingTitle.setText(warning);
        }
    }

    /**
     * Does nothing until playWindow exists. hideList=true switches to the compact calling look:
     * the hidden title shows the current title or the default one, and INVISIBLE keeps the layout
     * space of the title bar, window and snap/mute row. The lock button is hidden only when
     * hideList and supportOpenDoor are both true, so (true, false) keeps it visible with the extra
     * lock icon.
     */
    @Override
    public void setListFlags(boolean hideList, boolean supportOpenDoor) {
        if (playWindow != null) {
            hiddenCallingTitle.setVisibility(hideList? View.VISIBLE:View.GONE);
            hiddenCallingTitle.setText(StringUtils.notNullNorEmpty(callingTitle.getText().toString()) ? callingTitle.getText().toString() : getString(StringRes.door_calling_title));
            titleBar.setVisibility(hideList ? View.INVISIBLE : View.VISIBLE);
            playWindow.setVisibility(hideList?View.INVISIBLE:View.VISIBLE);
            snapAndMuteLayout.setVisibility(hideList ? View.INVISIBLE : View.VISIBLE);
            lockBtn.setVisibility(hideList && supportOpenDoor?View.GONE:View.VISIBLE);
            lockBtn.setImageResource(hideList?DrawableRes2.horizontal_livepreview_body_lock_n_extra:DrawableRes2.vto_livepreview_body_vto_n);
            talkBtn.setImageResource(hideList?DrawableRes2.vto_livepreview_body_hangup_n:DrawableRes2.door_talk_btn_bg);
            muteBtnExtra.setVisibility(hideList?View.VISIBLE:View.GONE);
            rootView.setBackgroundColor(hideList?getResources().getColor(ColorRes.color_common_door_calling_bg):getResources().getColor(ColorRes.color_common_all_page_bg));
        }
    }

    /**
     * Asks for confirmation before acting on index; confirm passes it to setTalkMode, cancel only
     * closes, and the dialog can't be dismissed any other way.
     */
    @Override
    public void setListPage(final int index) {
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.door_open_makesure).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                ((CallPresenter) mPresenter).setTalkMode(index);
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void setWindowTitle(int windowIndex, String title) {

    }

    /**
     * Opens the unlock dialog, handing it the presenter cast to LivePreviewPresenter; the same
     * dialog instance is shown again on later calls.
     */
    @Override
    public void refreshList() {
        if(lockDialog == null){
            lockDialog = new DoorLockDialogFragment();
            lockDialog.setPresenter(((LivePreviewPresenter)mPresenter));
        }
        lockDialog.show(getFragmentManager(),"");
    }

    @Override
    public void setListCount(int count) {

    }

    @Override
    public void setListSelection(int index) {

    }

    @Override
    public void setListOffset(int offset) {

    }

    @Override
    public void setListLoading(boolean isLoading) {

    }

    @Override
    public void setListIndex(int index) {

    }

    @Override
    public void setWindowIds(List<Integer> ids, String deviceId) {

    }

    /**
     * Mirrors the muted state onto all three mute buttons; muteBtnExtra is null-checked here,
     * unlike the other two.
     */
    @Override
    public void setListVisible(boolean hidden) {
        muteBtn.setSelected(hidden);
        muteBtnHor.setSelected(hidden);
        if (muteBtnExtra!=null){
            muteBtnExtra.setSelected(hidden);
        }
    }

    /**
     * The talk of the call starts (the presenter's showDoorDialog): the quick replies close.
     */
    @Override
    public void hideList() {
        dismissPopups();
    }

    @Override
    public void clearList() {

    }

    @Override
    public void showListItem(String url, boolean isCurrent) {

    }

    /**
     * Only shows a "get failed" toast, and only while the activity is alive.
     */
    @Override
    public void playRingtone() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showToastInfo(getActivity().getString(StringRes.text_get_failed));
        }
    }

    /**
     * Ends the call screen by finishing the host activity; the hang-up and talk branches of
     * onClick rely on this.
     */
    @Override
    public void stopRingtone() {
        getActivity().finish();
    }

    /**
     * Closes any reply picker and shows an operation-failed toast while the activity is alive.
     */
    @Override
    public void loadRingtones() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissPopups();
            showToastInfo(getActivity().getString(StringRes.mobile_common_bec_operate_fail));
        }
    }

    /**
     * The value is a result code of a quick reply: 17000 shows the talking tip and 17001 the
     * already-sent tip, any other value shows no toast. Either way the pickers close and quick
     * replies are dimmed.
     */
    @Override
    public void setRingtoneVolume(int volume) {
        dismissPopups();

        if (volume == 17000) { // busy
            showToastInfo(StringRes.talking_tip);
        } else if (volume == 17001) { // Already sent
            showToastInfo(StringRes.quick_response_already_send);
        }

        dimQuickResponseButtons();
    }

    /**
     * A null config, a null list or an empty list opens nothing and shows no message.
     */
    @Override
    public void applyRingtoneConfig(RingstoneConfig ringstoneConfig) {
        if (ringstoneConfig != null && ringstoneConfig.getList() != null && ringstoneConfig.getList().size() > 0) {
            showRingstoneDialog(ringstoneConfig);
        }
    }

    /**
     * After a successful reply the pickers close, a success toast shows and quick replies are
     * dimmed so no second reply can be picked.
     */
    @Override
    public void saveRingtone() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissPopups();
            showToastInfo(getActivity().getString(StringRes.mobile_common_bec_operate_success));

            dimQuickResponseButtons();
        }
    }

    /**
     * Swaps only the landscape lock icon to the open-door image.
     */
    @Override
    public void testRingtone() {
        if (lockBtnHor != null) {
            lockBtnHor.setImageResource(DrawableRes2.horizontal_livepreview_body_opendoor_n);
        }
    }

    /**
     * Swaps only the portrait lock icon to the closed-door image.
     */
    @Override
    public void deleteRingtone() {
        if (lockBtn != null) {
            lockBtn.setImageResource(DrawableRes2.access_livepreview_body_closedoor_n);
        }
    }

    /**
     * Shows or hides only the landscape lock button.
     */
    @Override
    public void setRingtoneEnabled(boolean isEnabled) {
        if(lockBtnHor != null){
            lockBtnHor.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The device entity is ignored; only the quick-reply support flag is used.
     */
    @Override
    public void addCloudDevice(DeviceEntity device, boolean supportQuickResponse) {
        setQuickResponseVisible(supportQuickResponse);
    }

    /**
     * Sets portrait lock visibility, as setListFlags also does, so whichever of the two runs last
     * decides it.
     */
    @Override
    public void setRingtoneLoop(boolean supportLoop) {
        if (lockBtn != null) {
            lockBtn.setVisibility(supportLoop ? View.VISIBLE : View.GONE);
        }
    }
}
