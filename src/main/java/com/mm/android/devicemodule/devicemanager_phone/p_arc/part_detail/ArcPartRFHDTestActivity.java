/*
 * Runs a timed signal-strength check between an alarm device and one of its parts, with a
 * two-minute countdown, a signal-strength picture and one start/stop button. The presenter calls
 * back into showGrid, onShow, onHide and onRefreshGrid, and these update the checking, idle and
 * timeout flags that the click and back handlers read. onShow starts both the countdown and the
 * first test request. Each showGrid result issues another request for as long as checking stays
 * true, so the test keeps repeating until onHide or onRefreshGrid clears the flag.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartRFHDTestPresenter;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;

import app.contract.GridView2;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcPartRFHDTestActivity extends AbstractMultiPresenterActivity implements View.OnClickListener,GridView2 {

    private DeviceEntity device;
    
    private AlarmPartEntity alarmPart;

    private ArcPartInfo arcPartInfo;
    
    private TextView actionText;

    private TextView timeText;
    private TextView tipText;

    private ImageView signalImage;

    /**
     * True when no check is running; the action button reads it to decide whether a tap starts or
     * ends a check.
     */
    private boolean idle;

    /**
     * True between onShow and onHide/onRefreshGrid; keeps the showGrid polling loop alive and
     * makes leaving the screen end the check before closing.
     */
    private boolean checking;


    @InjectPresenter
    ArcPartRFHDTestPresenter mPresenter;


    /**
     * Reset to 120 in initData, onHide and onRefreshGrid, so every new check counts down from two minutes.
     */
    private int remainingSeconds;

    // Counts the test down once per second and ends it when the time is up
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code 10000 is the only one this handler acts on, and onRefreshGrid,
                // onHide and onDestroy cancel it by the same code.
                case 10000:
                    remainingSeconds--;
                    // For example, from 120 the first tick gives 119, shown as 01:59; the tick
                    // that takes the count from 1 to 0 ends the check instead of scheduling
                    // another.
                    if (remainingSeconds <= 0) {
                        // Set before the end call so that a later showGrid shows the neutral
                        // signal picture rather than the last strength.
                        timeout = true;
                        mPresenter.startRfTest(device.getSN(), device.getUserName(),device.getRealPwd(),alarmPart.getSn());
                        timeText.setVisibility(View.VISIBLE);
                    } else {
                        // Each tick queues the next one, which is what makes the countdown repeat
                        // once per second.
                        countdownHandler.sendEmptyMessageDelayed(10000,1000L);
                        int minute = remainingSeconds / 60;
                        int second = remainingSeconds - minute * 60;
                        actionText.setText(StringRes.stop_check);
                        timeText.setVisibility(View.VISIBLE);
                        // The MM:SS value is wrapped in a coloured, enlarged HTML span and put
                        // into the localised time string.
                        timeText.setText(Html.fromHtml(String.format(getString(StringRes.single_check_tv_time), "<font color='#2590ff'><big><big>"+String.format("%02d:%02d",minute,second)+"</big></big></font>")));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Once set, it makes showGrid replace any strength picture with the neutral one.
     */
    private boolean timeout;

    /**
     * Set only when the user leaves during a check, so that onHide closes the screen once the
     * check has ended.
     */
    private boolean finishFlag;

    @Override
    public void showGrid(int type,int strength) {

        if (type==1) {
            tipText.setText("");
            if (strength==1){
                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_1_n));
            }else if (strength==2){
                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_2_n));
            }else if (strength==3 || strength==4){
                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_3_n));
            }else if (strength==5){
                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_4_n));
            }else if (strength==0){
                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_none_n));
            }
        }

        if (timeout){
            signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_n));
        }

        // Requesting again from each result is how the test keeps polling while a check runs.
        if (checking) {
            mPresenter.testWifiConnection(device,arcPartInfo.getSn());
        }

    }



    @Override
    public void onRefreshGrid() {
        actionText.setText(StringRes.restart_check);
        signalImage.setBackground(getResources().getDrawable(DrawableRes2.devicemanager_adddevice_general_fail_n));
        timeText.setText("");
        tipText.setText(StringRes.check_fail_tip);
        countdownHandler.removeMessages(10000);
        remainingSeconds = 120;
        checking = false;
        idle = true;
    }



    @Override
    public void onShow() {
        // The first tick is delayed one second so the count starts at 119 rather than dropping
        // straight from 120.
        countdownHandler.sendEmptyMessageDelayed(10000,1000L);

        mPresenter.testWifiConnection(device,arcPartInfo.getSn());
        checking = true;
        idle = false;
    }

    @Override
    public void onHide() {
        // Stops the countdown and restores the start-check state and full countdown. It finishes
        // only when the user left during a check.
        countdownHandler.removeMessages(10000);
        timeText.setText("");
        tipText.setText("");
        actionText.setText(StringRes.start_check);
        checking = false;
        idle = true;
        remainingSeconds = 120;
        signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_n));

        if (finishFlag){
            finish();
        }

    }

    @Override
    protected void initBundle() {
        // The keys "device", "device_part" and "ArcPartInfo" must match those used by the caller.
        // If the bundle is missing, all three fields stay null.
        Bundle bundle = getBundle();
        if (bundle!=null){
            device = (DeviceEntity) bundle.getSerializable("device");
            alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
            arcPartInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        }
    }

    @Override
    protected void initData() {
        idle = true;
        remainingSeconds = 120;
        timeout = false;
        finishFlag = false;
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_rfhd_test);
    }

    @Override
    protected void initView() {
        ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        imageView.setOnClickListener(this);
        View actionLayout = findViewById(IdRes2.btn_next_ll);
        actionLayout.setOnClickListener(this);
        TextView titleText = ((TextView)this.findViewById(IdRes2.title_center));
        titleText.setText(StringRes.rf_hd_test);
        timeText = (TextView)this.findViewById(IdRes2.single_check_tv_time);
        timeText.setVisibility(View.GONE);
        actionText = (TextView)this.findViewById(IdRes2.btn_next_tv);
        tipText = (TextView)this.findViewById(IdRes2.single_check_tv_tip);

        signalImage = (ImageView) this.findViewById(IdRes2.single_check_iv);
        signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_n));
    }

    @Override
    public void onBackPressed() {
        // During a check, the activity ends the check and defers closing to onHide through
        // finishFlag rather than finishing at once.
        if (checking){
            finishFlag = true;
            mPresenter.startRfTest(device.getSN(), device.getUserName(),device.getRealPwd(),alarmPart.getSn());
        }else {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
                if (checking){
                    finishFlag = true;
                    mPresenter.startRfTest(device.getSN(), device.getUserName(),device.getRealPwd(),alarmPart.getSn());
                }else {
                    finish();
                }

        }else if (id == IdRes2.btn_next_ll){
            // When idle, a tap clears timeout, shows the tip and calls stopRfTest. When a check is
            // running, a tap sets timeout and calls startRfTest, which is the same call the
            // countdown makes when time runs out.
            if (idle){
                timeout = false;
                tipText.setText(getResources().getString(StringRes.rf_hd_tip));
                mPresenter.stopRfTest(device.getSN(), device.getUserName(),device.getRealPwd(),alarmPart.getSn());
            }else {
                timeout = true;
                mPresenter.startRfTest(device.getSN(), device.getUserName(),device.getRealPwd(),alarmPart.getSn());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued ticks keeps the handler from touching views after the activity is gone.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

    }
}
