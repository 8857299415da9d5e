/*
 * Shows a waiting dialog with an animated icon, an optional tip and a seconds countdown that
 * closes the dialog when it runs out. initView shows the current count and starts a main-thread
 * handler task. Once per second, the task shows the next value and posts itself again; when the
 * count drops below zero, it calls stopAndDismiss. remainingSeconds is the state shared by
 * initView, the task and the saved-state methods, and it holds the next value to show. Pending
 * ticks are removed in onDestroyView and stopAndDismiss.
 */
package com.mm.android.devicemodule.devicemanager_phone.dialog;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class WaitDialog extends BaseDialogFragment {

    private Context context;
    private TextView durationView;
    private TextView tipView;
    private ImageView iconView;
    /**
     * Bound to the main looper so each tick updates the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownTask countdownTask;
    /**
     * Traced with 18: the dialog shows 18 at once, then 17 through 0 one second apart. One second
     * after 0 the count is -1 and the dialog closes, about 19 seconds in all.
     */
    private int remainingSeconds = 18; // 倒计时秒数，初始值为18
    private boolean showCountdown = true; // 控制是否显示倒计时
    private String tipText; // 非空时显示的提示文本

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public WaitDialog(Context context) {
        this.context = context;
    }

    /**
     * The fragment manager makes the dialog again with this after a rotation or a restored
     * process; onCreate then takes the countdown back from the saved state.
     */
    public WaitDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // On recreation, the count resumes from the saved next value instead of restarting at
            // 18.
            remainingSeconds = savedInstanceState.getInt("remainingSeconds", remainingSeconds);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("remainingSeconds", remainingSeconds);
    }

    /**
     * 启动倒计时
     */
    private void startCountdown() {
        countdownTask = new CountdownTask();
        // initView has just drawn the first value, so the first tick comes one second later, and
        // the count steps down to the next value to show.
        handler.postDelayed(countdownTask, 1000); // 一秒后开始
        remainingSeconds--;
    }


    /**
     * 初始化视图组件
     *
     * @param view 视图实例
     */
    private void initView(View view) {
        iconView = view.findViewById(IdRes2.iv);
        iconView.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_timing_checking));
        Drawable backgroundDrawable = iconView.getBackground();
        // Only an animatable background is started; any other drawable is just shown.
        if (backgroundDrawable instanceof Animatable) {
            ((Animatable) backgroundDrawable).start();
        }
        durationView = view.findViewById(IdRes2.durationTv);
        tipView = view.findViewById(IdRes2.tipTv);
        // A null or empty tip leaves the layout's own text in place.
        if (!TextUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
        }

        // 根据showCountdown决定倒计时显示方式
        if (showCountdown) {
            // %02d pads to two digits, so 5 becomes "05 s"; the font and big tags style the number
            // inside the resource's format.
            String timerText = String.format(getString(StringRes.single_check_tv_time_second),
                    "<font color='#2590ff'><big><big>" + String.format("%02d s", remainingSeconds) + "</big></big></font>");
            durationView.setText(Html.fromHtml(timerText));
            startCountdown();
        } else {
            // INVISIBLE keeps the timer's space in the layout. With no countdown started, the
            // dialog does not close by itself.
            durationView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // requireContext throws if the fragment is not attached; the constructor context is not
        // used for inflation.
        View view = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_phone_test, null, false);
        initView(view);
        initData();
        bindEvent();
        return view;
    }

    private void initData() {
    }

    private void bindEvent() {
    }

    @Override
    public void onDestroyView() {
        // A dialog closed by the back key or a cancel takes its pending tick with it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void stopAndDismiss() {
        // Removing all callbacks first stops a pending tick from running after the dismiss.
        handler.removeCallbacksAndMessages(null);
        countdownTask = null;
        context = null;
        dismiss();
    }

    /**
     * 倒计时任务
     */
    class CountdownTask implements Runnable {
        @Override
        public void run() {
            // Zero is still shown; only a negative count ends the countdown.
            if (remainingSeconds >= 0) {
                String timerText = String.format(getString(StringRes.single_check_tv_time_second),
                        "<font color='#2590ff'><big><big>" + String.format("%02d s", remainingSeconds) + "</big></big></font>");
                durationView.setText(Html.fromHtml(timerText));
                handler.postDelayed(this, 1000); // 每秒执行一次
                remainingSeconds--;
            } else {
                stopAndDismiss();
            }
        }
    }
}
