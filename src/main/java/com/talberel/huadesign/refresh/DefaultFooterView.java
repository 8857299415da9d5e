/*
 * Footer indicator that plays a looping Lottie animation from the "lottie_pull_up_load_more.json"
 * asset in a full-width strip DpUtil.dpToPx(40) pixels high, centred in a vertical LinearLayout.
 * The RefreshIndicator calls map directly onto the animation: setProgress scrubs it, start plays
 * it and stop cancels it.
 */
package com.talberel.huadesign.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import e0.RefreshIndicator;
import util.DpUtil;

public class DefaultFooterView extends LinearLayout implements RefreshIndicator {
  private LottieAnimationView lottieView;

  public DefaultFooterView(Context context) {
    super(context);
    initView();
  }

  public DefaultFooterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER);
    lottieView = new LottieAnimationView(getContext());
    lottieView.setAnimation("lottie_pull_up_load_more.json");
    // With infinite repeat the animation keeps looping after start until stop is called.
    lottieView.setRepeatCount(LottieDrawable.INFINITE);
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            DpUtil.dpToPx(40));
    this.addView(lottieView, params);
  }

  @Override
  public void setProgress(float distance) {
    // The value goes to Lottie unchanged, and Lottie reads it as a fraction of the animation from
    // 0 to 1, so callers must scale the distance into that range.
    lottieView.setProgress(distance);
  }

  @Override
  public void start() {
    lottieView.playAnimation();
  }

  @Override
  public void stop() {
    lottieView.cancelAnimation();
  }
}
