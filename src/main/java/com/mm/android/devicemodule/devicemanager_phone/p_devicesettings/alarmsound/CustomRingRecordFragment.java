/*
 * Records a short custom ringtone while the user holds a round button, and hands the recorded
 * bytes to a presenter for preview or upload. Touch events on the button post start and stop
 * messages to a main-thread Handler. That Handler starts native audio capture and advances the
 * progress ring every half second, and it stops capture on release or after ten seconds. Captured
 * chunks collect in a list that getRecordedBytes joins on demand. The running state of the ring
 * animation is the flag that tells whether a recording is under way. When the presenter reports a
 * result, the view either opens the rename screen on top of this fragment or shows a save-success
 * dialog.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lechange.common.AudioCapture;
import com.lechange.common.AudioCaptureListener;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingtoneUploadPresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.contract.ByteDataPresenter;
import app.contract.RingtoneSelectView;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

/**
 * @Description : 录制铃声
 */
public class CustomRingRecordFragment<T extends ByteDataPresenter> extends BaseMvpFragment<T> implements RingtoneSelectView, CommonTitle.OnTitleClickListener, View.OnClickListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Shows the recording animation as its background. resetRecordView also resets its horizontal
     * translation.
     */
    private ImageView ringImage;
    private TextView descriptionText;
    private TextView descriptionTipText;
    private ImageView uploadButton;
    private RingtoneRecordButton recordButton;
    private ImageView auditionButton;
    /**
     * Started by startRecording and stopped by stopRecording. isRunning() on it is the only
     * "recording in progress" check in this class.
     */
    private AnimationDrawable recordAnimation;

    /**
     * Holds one take. startRecording replaces it with a new list, so each new press drops the
     * previous take, and it stays null until the first recording.
     */
    private List<byte[]> audioChunks;

    private final int startMessage = 1298;
    private final int stopMessage = 1297;
    private final int progressMessage = 10001;

    /**
     * Seconds recorded so far. Each half-second progress tick adds 0.5, and the stop message and
     * onDestroy reset it to zero.
     */
    private float recordProgress;

    static {
        // The native library must be loaded before any AudioCapture call, so it is loaded once
        // when the class is first used.
        System.loadLibrary("AudioCapture");
    }

    /**
     * Runs on the main thread, so touch events, progress ticks and the stop path are handled one
     * at a time and can safely change views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case stopMessage:
                    recordProgress = 0;
                    stopRecording();
                    break;
                case startMessage:
                    // If the permission is missing, only the system request is made and nothing
                    // starts. The callbacks are empty, so the user must press again after
                    // granting.
                    if (HiPermission.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                        resetRecordView();
                        startRecording();
                    } else {
                        HiPermission.create(getContext())
                                .checkSinglePermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                                    @Override
                                    public void onClose() {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onDeny(String permission, int position) {
                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {
                                    }
                                });
                    }
                    break;
                case progressMessage:
                    // Each tick is 500 ms. After 4 ticks recordProgress is 2, so progress is 0.2
                    // and the ring sweeps 72 degrees. After 20 ticks it reaches 10 (ten seconds)
                    // and recording stops.
                    recordProgress += 0.5;
                    float progress = recordProgress / 10.0f;
                    recordButton.setProgress(progress);
                    if (recordProgress >= 10) {
                        // Clears pending ticks and stops before queuing a single stop, so a
                        // release arriving at the same moment cannot stop twice.
                        handler.removeMessages(progressMessage);
                        handler.removeMessages(stopMessage);
                        handler.sendEmptyMessage(stopMessage);
                    } else {
                        sendEmptyMessageDelayed(progressMessage, 500);
                    }
                    break;
            }
        }
    };

    /**
     * Puts the screen back to the not-yet-recorded state. It clears the description to the
     * presenter's getByteLength result, dims preview and upload, rebinds the touch listener and
     * empties the progress ring.
     */
    private void resetRecordView() {
        ringImage.setTranslationX(0);
        descriptionText.setText(((ByteDataPresenter) mPresenter).getByteLength());
        setButtonsEnabled(false);
        descriptionTipText.setVisibility(View.VISIBLE);
        recordButton.setOnTouchListener(touchListener);
        recordButton.resetProgress();
    }

    /**
     * The "RelateType" argument equal to "reply" (any case) switches the title to the
     * custom-response text; otherwise the custom-ringtone title is used.
     */
    private String getTitleText() {
        String title = getString(StringRes.device_manager_ring_record_custom);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("RelateType")) {
            String type = bundle.getString("RelateType");
            if ("reply".equalsIgnoreCase(type)) {
                title = getString(StringRes.device_detail_custom_response);
            }
        }
        return title;
    }

    /**
     * Reuses this fragment's own arguments bundle and adds "url" and "config" for the rename
     * screen. This fragment is hidden rather than replaced and the transaction goes on the back
     * stack, so back shows it again.
     */
    private void navigateToRename(String url, RingstoneConfig config) {
        resetRecordView();
        CustomRingRenameFragment fragment = new CustomRingRenameFragment();
        Bundle bundle = getArguments();
        bundle.putString("url", url);
        bundle.putSerializable("config", config);
        fragment.setArguments(bundle);

        getFragmentManager().beginTransaction().hide(this).add(IdRes2.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void initTitleBar(View parent) {
        TextView title = (TextView) parent.findViewById(IdRes2.title_center);
        title.setText(getTitleText());
        ImageView backButton = (ImageView) parent.findViewById(IdRes2.title_left_image);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(DrawableRes2.title_btn_back);
    }

    /**
     * Used after a non-empty take so the user can preview, upload or record again.
     */
    private void showRecordAgain() {
        descriptionText.setText(getResources().getString(StringRes.device_manager_ring_record_again));
        setButtonsEnabled(true);
    }

    public static CustomRingRecordFragment newInstance(Bundle params) {
        CustomRingRecordFragment fragment = new CustomRingRecordFragment();
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Disabled buttons are drawn at half opacity as well as ignoring clicks.
     */
    private void setButtonsEnabled(boolean isEnabled) {
        uploadButton.setEnabled(isEnabled);
        auditionButton.setEnabled(isEnabled);
        if (isEnabled) {
            uploadButton.setAlpha(1);
            auditionButton.setAlpha(1);
        } else {
            uploadButton.setAlpha(0.5f);
            auditionButton.setAlpha(0.5f);
        }
    }

    /**
     * Does nothing unless the animation is running, so a stop message after a take has already
     * ended is harmless. An empty take resets the screen instead of enabling preview.
     */
    public void stopRecording() {
        if (recordAnimation != null && recordAnimation.isRunning()) {
            recordAnimation.stop();
            // Capture ends before the take is read, so no chunk arrives while it is joined.
            AudioCapture.stop();

            byte[] bytes = getRecordedBytes();
            if (bytes == null || bytes.length <= 0) {
                resetRecordView();
            } else {
                showRecordAgain();
                recordButton.setIdleColor();
            }
        }
    }

    /**
     * Joins the chunks in two passes, first summing lengths and then copying at running offsets.
     * For chunks of 320 and 160 bytes it returns 480 bytes, with the second chunk at offset 320.
     * It returns null when nothing was ever recorded and an empty array when capture produced no
     * chunks.
     */
    public byte[] getRecordedBytes() {
        if (audioChunks == null) {
            return null;
        }
        int size = 0;
        for (byte[] data : audioChunks) {
            size += data.length;
        }
        byte[] bytes = new byte[size];
        int destPos = 0;
        for (byte[] data : audioChunks) {
            System.arraycopy(data, 0, bytes, destPos, data.length);
            destPos += data.length;
        }
        return bytes;
    }

    public void startRecording() {
        // The first progress tick is only scheduled when the animation starts here, so the
        // ten-second limit is tied to the animation state.
        if (recordAnimation != null && !recordAnimation.isRunning()) {
            recordAnimation.start();
            handler.sendEmptyMessageDelayed(progressMessage, 500);
        }
        audioChunks = new ArrayList<byte[]>();
        AudioCapture.create(8000, 16, 26);
        AudioCapture.setListener(new AudioCaptureListener() {
            @Override
            public void onAudioCapture(byte[] audioData, int samples) {
                // Stores each buffer exactly as delivered, in arrival order, without copying.
                audioChunks.add(audioData);
            }
        });
        AudioCapture.start();
    }

    @Override
    public void showRingtoneChoice(String title, RingstoneConfig map) {
        navigateToRename(title, map);
    }

    @Override
    public void hideRingtoneChoice() {
        CommonAlertDialogWithTitle.Builder builder = new CommonAlertDialogWithTitle.Builder(getActivity());
        builder.setTile(StringRes.emap_save_success).setCancelable(false).setMessage(StringRes.device_module_save_alarm_sound_tip).setPositiveButton(StringRes.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialogWithTitle dialog, int which) {
                getActivity().finish();
            }
        }).show();
    }

    @Override
    public void showProgressDialog(int message) {
    }

    /**
     * Lets the presenter read the launching intent before its byte length is shown in the
     * description.
     */
    @Override
    protected void initData() {
        ((ByteDataPresenter) mPresenter).dispatchIntentData(getActivity().getIntent());
        descriptionText.setText(((ByteDataPresenter) mPresenter).getByteLength());
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast to T relies on RingtoneUploadPresenter also being a
        // ByteDataPresenter, as every later cast of mPresenter assumes.
        mPresenter = (T) new RingtoneUploadPresenter<>(this);
    }

    @Override
    protected void initView(View parent) {
        initTitleBar(parent);

        uploadButton = (ImageView) parent.findViewById(IdRes2.upload_btn);
        auditionButton = (ImageView) parent.findViewById(IdRes2.audition_btn);
        recordButton = (RingtoneRecordButton) parent.findViewById(IdRes2.record_btn);
        descriptionText = (TextView) parent.findViewById(IdRes2.description_record_ring);
        descriptionTipText = (TextView) parent.findViewById(IdRes2.description_record_ring_tip);
        uploadButton.setOnClickListener(this);
        auditionButton.setOnClickListener(this);
        // The animation drawable comes from resources and is set as the ring image background, so
        // starting it makes the image animate.
        recordAnimation = (AnimationDrawable) getResources().getDrawable(DrawableRes2.animation_alarm_recording);
        ringImage = (ImageView) parent.findViewById(IdRes2.ring_img);
        ringImage.setBackground(recordAnimation);

        // Leaves the screen in its idle state with the touch listener attached before any
        // recording.
        resetRecordView();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtil.d("RingRecord", "onAudioFocusChange is enter");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // More than one back stack entry means this screen was pushed on top of another
            // fragment, so it pops; otherwise it is the root and the activity closes.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        } else if (id == IdRes2.upload_btn) {
            byte[] recodedBytes = getRecordedBytes();
            LogUtil.d("RingRecord", "onClick upload_btn:" + recodedBytes);
            if (recodedBytes == null || recodedBytes.length <= 0) {
                return;
            }
            ((ByteDataPresenter) mPresenter).sendBytes(recodedBytes);
        } else if (id == IdRes2.audition_btn) {
            byte[] recodedBytes = getRecordedBytes();
            if (recodedBytes == null || recodedBytes.length <= 0) {
                return;
            }
            LogUtil.d("RingRecord", "onClick audition_btn:" + recodedBytes + "--" + recodedBytes.length);
            ((ByteDataPresenter) mPresenter).receiveBytes(recodedBytes);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 is treated as the title's back action and follows the same pop-or-finish rule as
        // the back image.
        if (id == 0) {
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_alarm_sound_record, container, false);
    }

    @Override
    public void onDestroy() {
        // Stops capture and drops every queued message so that no later tick or stop touches views
        // after destruction. The presenter's buffered bytes are then cleared.
        AudioCapture.stop();
        handler.removeCallbacksAndMessages(null);
        recordProgress = 0;
        super.onDestroy();
        ((ByteDataPresenter) mPresenter).clearBytes();
    }

    /**
     * Always returns true so the button keeps receiving the whole gesture, including the release.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A second press while recording is already running is swallowed and does not
                // restart capture.
                if ((recordAnimation != null && recordAnimation.isRunning())) {
                    return true;
                }
                // Removing a pending start first keeps rapid presses from queuing two starts.
                handler.removeMessages(startMessage);
                handler.sendEmptyMessage(startMessage);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Lifting or cancelling the touch ends recording early, before the ten-second
                // limit.
                handler.removeMessages(progressMessage);
                handler.removeMessages(stopMessage);
                handler.sendEmptyMessage(stopMessage);
                return true;
            }
            return true;
        }
    };
}
