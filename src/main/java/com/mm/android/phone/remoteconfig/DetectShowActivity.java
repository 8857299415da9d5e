/*
 * Shows the weekly detection schedule read-only in a DetectView. The 42-entry "time" list from the
 * intent is parsed, and only enabled slots are kept, grouped by short day name. The modify button
 * sends the same list to DetectSettingActivity, and an OK result reloads the display from the
 * edited list. Back, or the back button in the title bar, returns the current list with RESULT_OK.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.views.DetectView;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import schedule.TimeOfDay;
import schedule.TimeRange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import helper.ActivityHelper;

public class DetectShowActivity extends BaseActivity 
{
	private DetectView detectView;
	
	/**
	 * The raw list as received or as last edited. It is passed to the editor and returned on
	 * close.
	 */
	private ArrayList<String> times;
	/**
	 * Insertion-ordered, so the days reach the view in resource order.
	 */
	private LinkedHashMap<String, List<TimeRange>> dayTimes;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setupSdk();
        
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.detect_show);
        
        initViews();
        loadTimes(getIntent());
    }
	
	@Override 
	protected void onDestroy() 
	{
		super.onDestroy();
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) 
	{
		// The result is set before finishing, so back returns the list as well.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			saveAndClose();
		}
		return super.onKeyDown(keyCode, e);
	}
	
	private void initViews()
	{
		((TextView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center)).setText(R.string.remote_detect_time);
		
		ImageView imageView = (ImageView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);  
		imageView.setBackgroundResource(R.drawable.title_btn_back);
		imageView.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				saveAndClose();
			}
		});
		
		imageView = (ImageView)findViewById(R.id.title_right_image);
		imageView.setBackgroundResource(R.drawable.title_btn_modify);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				openSettings();
			}
		});
		
		detectView = (DetectView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.detect_view);
	}
	
	private void loadTimes(Intent intent)
	{
		times = intent.getStringArrayListExtra("time");
		// With no list, the view is given no times, and times stays null for the editor and the
		// result.
		if(times == null)
		{
			return;
		}
		
		String[] days = getResources().getStringArray(R.array.week_short);
		dayTimes = new LinkedHashMap<String, List<TimeRange>>();
		List<TimeRange> timeList;
		for(int i = 0; i < 7; ++i)
		{
			timeList = new ArrayList<TimeRange>();
			for(int j = 0; j < 6; ++j)
			{
				// The same day-major indexing as the editor uses: entry i*6 + j is day i, slot j.
				String timeStr = times.get(i*6 + j);
				TimeRange timeRange = parseTimeRange(timeStr);
				// Disabled slots are left out, so a day with all slots off maps to an empty list.
				if(timeRange != null)
				{
					timeList.add(timeRange);
				}
			}
			dayTimes.put(days[i], timeList);
		}
		
		detectView.setTimes(dayTimes);
	}

	// Returns null for disabled entries ("0 ...")
	private TimeRange parseTimeRange(String time) 
	{
		TimeRange timeRange = null;
		String[] timeSplits = time.split(" ");
		// Any first token other than "0" counts as enabled. For example, "1 08:30:00-17:00:00"
		// gives TimeOfDay(8,30,0) to TimeOfDay(17,0,0).
		if(!timeSplits[0].equals("0"))
		{
			String[] items = timeSplits[1].split("-");
			String[] startItems = items[0].split(":");
			String[] endItems = items[1].split(":");
			TimeOfDay start = new TimeOfDay(Integer.parseInt(startItems[0]), Integer.parseInt(startItems[1]), Integer.parseInt(startItems[2]));
			TimeOfDay end = new TimeOfDay(Integer.parseInt(endItems[0]), Integer.parseInt(endItems[1]), Integer.parseInt(endItems[2]));
			timeRange = new TimeRange(start, end);
		}
		
		return timeRange;
	}
	
	private void openSettings()
	{
		Intent intent = new Intent();
		intent.setClass(this, DetectSettingActivity.class);
		intent.putStringArrayListExtra("time", times);
		// onActivityResult does not check the request code, so any OK result with data triggers a
		// reload.
		goToActivityForResult(intent, 0);
	}
	
	private void saveAndClose()
	{
		Intent intent = new Intent();
		intent.putStringArrayListExtra("time", times);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	 private void setupSdk()
     {
         ActivityHelper.initActivity(this);
     }
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		
		// Replaces both times and dayTimes with the edited list, so a later close returns the
		// edits.
		loadTimes(data);
	}
	    
}
