/*
 * Shows the start guide in one of two modes, chosen by the "isCanCanle" intent extra. Without that
 * extra, one guide page is shown with a countdown from 4. A timer thread posts each tick to a
 * main-thread handler, and when the count reaches zero, or the guide button is pressed, the
 * first-run flag is cleared in shared preferences and the app moves to its main screen. With the
 * extra, a pager is built from the ids array and the back key simply closes the screen with a
 * slide animation. In countdown mode the back key is consumed, so it cannot skip the guide.
 */
package com.mm.android.phone.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.phone.more.adapter.ViewPagerAdapter;
import com.mm.android.phone.more.adapter.ViewPagerNewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sdk.AppContext;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	private List<View> guidePages;
	private ViewPagerAdapter viewPagerAdapter;
	private ViewPager viewPager;
	
	private int countdownSeconds;
	private TextView timeDownView;
	private Timer countdownTimer;
	private Handler countdownHandler;
	
	private boolean canCancel; // 是否可以取消引导页控制变量
	
	private int[] ids = new int[] {};
	
	private ViewPagerNewAdapter adapter;
	
	public GuideActivity() {
		// The handler is made in the constructor, so it binds to the thread that creates the
		// activity. Ticks from the timer's background thread are then handled where timeDownView
		// can be updated.
		countdownHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The counter starts at 4, so ticks show 04 down to 00. The tick showing 00
					// carries 0 in arg1 and ends the guide, about 4.1 s after the
					// start.
					timeDownView.setText("0" + msg.arg1);
					if (msg.arg1 == 0) {
						// The counter is reset here, but onGuideFinished cancels the timer right
						// after, so no further ticks follow.
						countdownSeconds = 4;
						setFirstInFlag();
						
						onGuideFinished();
					}
					
					break;
				}
			}
		};
	}
	
	private void initData() {
		canCancel = getIntent().getBooleanExtra("isCanCanle", false);
		countdownSeconds = 4;
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		guidePages = new ArrayList<View>();

		View guideView = inflater.inflate(R.layout.guide_new, null);
		guidePages.add(guideView);
		guideView.findViewById(R.id.gudie_btn).setOnClickListener(new GuideButtonClickListener());
        timeDownView = (TextView) guideView.findViewById(R.id.guide_time);
		
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		
		viewPagerAdapter = new ViewPagerAdapter(guidePages);
		
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	private void onGuideFinished() {
		// Reached only in countdown mode, where startCountdown has already created the timer.
		// Cancelling stops any later tick from repeating the navigation.
		countdownTimer.cancel();
		
		if (canCancel) {
			finish();
	    	overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
		} else {
			// Goes to the main screen first, then removes the guide from the back stack.
			AppContext.getFragmentProvider().navigateToMain(GuideActivity.this, null);
			finish();
		}
	}
	
	private void startCountdown() {
		// The first tick fires after 100 ms and then once every 1000 ms on the Timer's own thread,
		// not the UI thread.
		countdownTimer = new Timer();
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				// The count is copied into arg1 before it is decremented, so each message keeps
				// its own value (4, 3, 2, 1, 0) whenever the handler gets to it.
				message.arg1 = countdownSeconds;
				countdownHandler.sendMessage(message);
				countdownSeconds--;
			}
		}, 100,1000);
	}
		
	private class GuideButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			if (canCancel) {
				finish();
				overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			} else {
				setFirstInFlag();
				
				onGuideFinished();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide_layout);
		
		initData();
		
		if (canCancel) {
			setupNewGuidePager();
		} else {
			initView();
			
			startCountdown();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The timer is null in pager mode because startCountdown is never called there.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canCancel) {
				finish();
				
				overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			} else {
				// Returning true consumes the back key, so in countdown mode the guide can end
				// only through the button or the countdown.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	private void setupNewGuidePager() {
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		// ids is declared empty here, so the adapter gets no page ids from this class.
		adapter = new ViewPagerNewAdapter(ids, this);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}
	
	private void setFirstInFlag(){
		// Writes isFirstIn = false under the "start_guide" preferences. commit writes
		// synchronously, so the flag is stored before the screen moves on.
		SharedPreferences preferences = getSharedPreferences("start_guide",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}
}
