/*
 * Edits a weekly schedule of 7 days with 6 time slots each, received as the "time" string list and
 * returned the same way. parseTimes fills schedules, and showDay copies one day into six rows of a
 * check icon and a time text. Picking a day, a set of copy-target days or a slot time goes through
 * other activities, with results handled in onActivityResult. Row edits stay in the views until
 * saveSettings writes them into schedules, copies them to any chosen days, flattens all 42 slots
 * back into strings and finishes with RESULT_OK.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.base.views.WeekdayChooseActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;

import helper.ActivityHelper;

public class DetectSettingActivity extends BaseActivity 
{    
	/**
	 * Short day names indexed by day number 0 to 6. showDay and the copy label both index it with
	 * day values.
	 */
	private String[] weekNames;
	
	/**
	 * The four id arrays are parallel: entry i of each belongs to row i, and initViews reads all
	 * four with the same index for six rows.
	 */
	private static final int timeLayoutIds[] = {R.id.detect_time1_layout, R.id.detect_time2_layout, R.id.detect_time3_layout, 
		R.id.detect_time4_layout, R.id.detect_time5_layout, R.id.detect_time6_layout};
	private static final int timeIds[] = {R.id.detect_time1, R.id.detect_time2, R.id.detect_time3, 
		R.id.detect_time4, R.id.detect_time5, R.id.detect_time6};
	private static final int timeTextIds[] = {R.id.detect_time1_text, R.id.detect_time2_text, R.id.detect_time3_text, 
		R.id.detect_time4_text, R.id.detect_time5_text, R.id.detect_time6_text};
	private static final int timeCheckIds[] = {R.id.detect_time1_check, R.id.detect_time2_check, R.id.detect_time3_check, 
		R.id.detect_time4_check, R.id.detect_time5_check, R.id.detect_time6_check};
	/**
	 * Indexed as schedules[day][slot]. parseTimes must fill every cell before showDay reads it.
	 */
	private TimeSlot[][] schedules = new TimeSlot[7][6];
	
	private View dateLayout;
	private TextView dateText;
	private View copyLayout;
	private TextView copyText;
	private View[] timeLayouts = new View[6];
	private TextView[] timeTexts = new TextView[6];
	private TextView[] timeLabels = new TextView[6];
	private ImageView[] timeChecks = new ImageView[6];
	
	/**
	 * Index of the day currently shown, which is 0 after start-up.
	 */
	private int selectedChannel;
	/**
	 * Days that receive a copy of the shown day on save. Null means no copy, and it is reset to
	 * null whenever the shown day changes.
	 */
	private ArrayList<Integer> usefulDays;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setupSdk();
        
        setContentView(R.layout.detect_setting);
        
        // initViews must run first, because initData ends in showDay, which writes into the views
        // that initViews looks up.
        initViews();
        initData();
    }
	
	@Override 
	protected void onDestroy() 
	{
		super.onDestroy();
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) 
	{
		// Back finishes without calling setResult, so unsaved edits are not returned to the
		// caller.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			closeActivity();
		}
		return super.onKeyDown(keyCode, e);
	}
	
	private void initData()
	{
		// A missing extra gives null, which parseTimes turns into an all-disabled schedule.
		ArrayList<String> times = getIntent().getStringArrayListExtra("time");
		parseTimes(times);
		
		weekNames = getResources().getStringArray(com.mm.android.mobilecommon.R.array.week_short);
		selectedChannel = 0;
		showDay(selectedChannel);
	}
	
	private void initViews()
	{
		((TextView)findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.remote_detect_time);
		
		ImageView imageView = (ImageView)findViewById(R.id.title_left_image);  
		imageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
		imageView.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				closeActivity();
			}
		});
		
		imageView = (ImageView)findViewById(com.mm.android.mobilecommon.R.id.title_right_image);
		imageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				saveSettings();
			}
		});
		
		dateText = (TextView)findViewById(R.id.detect_date);
		dateLayout = findViewById(R.id.detect_date_layout);
		dateLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				openDayPicker(selectedChannel);
			}
		});
		
		copyText = (TextView)findViewById(R.id.detect_copy);
		copyLayout = findViewById(R.id.detect_copy_layout);
		copyLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				openCopyPicker(selectedChannel);
			}
		});
		
        for(int i = 0; i < 6; ++i)
        {
        	timeLayouts[i] = findViewById(timeLayoutIds[i]);
        	timeTexts[i] = (TextView)findViewById(timeIds[i]);
        	timeLabels[i] = (TextView)findViewById(timeTextIds[i]);
        	timeChecks[i] = (ImageView)findViewById(timeCheckIds[i]);
        	timeChecks[i].setOnClickListener(new View.OnClickListener() 
    		{			
    			@Override
    			public void onClick(View v) 
    			{
    				toggleCheck((ImageView) v);
    			}
    		});
        	
        	// Appends the 1-based row number to the label's existing text, so row 0 gets " 1"
        	// added.
        	timeLabels[i].setText(timeLabels[i].getText() + " " + (i + 1));
    		// The loop variable cannot be captured by the listener, so a final copy is taken for
    		// each row.
    		final int timeIndex = i;
    		timeLayouts[i].setOnClickListener(new View.OnClickListener() 
    		{			
    			@Override
    			public void onClick(View v) 
    			{
    				// The row's current text is passed so the picker can start from the shown
    				// range.
    				String time = timeTexts[timeIndex].getText().toString();
    				openTimePicker(timeIndex, time);
    			}
    		});
        }
	}
	
	/**
	 * Rows edited for another day and not saved are overwritten here, because only saveSettings
	 * copies the views back into schedules.
	 */
	private void showDay(int day)
	{
		dateText.setText(weekNames[day]);
		
		TimeSlot[] slots = schedules[day];
		for(int i = 0; i < 6; ++i)
		{
			setCheckState(timeChecks[i], slots[i].enabled);
			timeTexts[i].setText(slots[i].timeRange);
		}
	}
	
	/**
	 * Request 102. The result carries "index" and "time" back, and onActivityResult puts them into
	 * that row.
	 */
	private void openTimePicker(int index, String time)
	{
		Intent intent = new Intent();
		intent.setClass(this, DateSettingActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("time", time);
		goToActivityForResult(intent, 102);
	}
	
	/**
	 * Request 100. The shown day is sent as a one-element "usefulDays" list with type 1, and the
	 * chosen day comes back as "channelNum".
	 */
	private void openDayPicker(int channel)
	{
		Intent intent = new Intent();
		intent.setClass(this, WeekdayChooseActivity.class);
		ArrayList<Integer> daysData = new ArrayList<Integer>();
		daysData.add(channel);
		intent.putIntegerArrayListExtra("usefulDays", daysData);
		intent.putExtra("type", 1);
		goToActivityForResult(intent, 100);
	}
	
	/**
	 * Request 101, with type 3. The chosen days come back as "usefulDays".
	 */
	private void openCopyPicker(int channel)
	{
		Intent intent = new Intent();
		intent.setClass(this, WeekdayChooseActivity.class);	
		intent.putExtra("index", channel);
		intent.putExtra("type", 3);
		goToActivityForResult(intent, 101);
	}
	
	/**
	 * The tag string holds the state that saveSettings reads, and setSelected only drives the
	 * look. It relies on showDay having set a tag on every check first.
	 */
	private void toggleCheck(ImageView check)
	{
		if(check.getTag().equals("off"))
		{
			check.setTag("on");
			check.setSelected(true);
		}
		else
		{
			check.setTag("off");
			check.setSelected(false);
		}
	}
	
    
    // Each entry reads "<enabled> <start>-<end>", 6 entries per weekday
    private void parseTimes(ArrayList<String> times)
    {
    	// Without input, all 42 slots are disabled, with range "00:00:00-00:00:00".
    	if(times == null)
    	{
    		for(int i = 0; i < 7; ++i)
    		{
    			for(int j = 0; j < 6; ++j)
    			{
    				schedules[i][j] = new TimeSlot();
    				schedules[i][j].timeRange = "00:00:00-00:00:00";
    			}
    		}
    		return;
    	}
    	
    	TimeSlot slot;
    	String[] timeSplits, items;
    	String time;
    	for(int i = 0; i < 7; ++i)
    	{
    		for(int j = 0; j < 6; ++j)
    		{
    			// Entries are read day by day, so day 2, slot 3 is entry 2*6+3 = 15. The list
    			// needs at least 42 entries.
    			time = times.get(i*6 + j);
    			slot = new TimeSlot();
    			timeSplits = time.split(" ");
    			slot.enabled = timeSplits[0];
    			items = timeSplits[1].split("-");
    			// An end time of 24:00:00 is stored as 23:59:59. For example, "1
    			// 08:00:00-24:00:00" becomes enabled "1" with range "08:00:00-23:59:59".
    			if(items[1] != null && "24:00:00".equals(items[1]))
    			{
    				items[1] = "23:59:59";
    				slot.timeRange = items[0] + "-" + items[1];
    			}
    			else 
    			{
    				slot.timeRange = timeSplits[1];
				}
    			
    			schedules[i][j] = slot;
    		}
    	}
    }
    
    private void saveSettings()
    {
    	// This is the same array object as schedules[selectedChannel], so the writes below change
    	// schedules directly.
    	TimeSlot[] copySlots = schedules[selectedChannel];
    	for(int i = 0; i < 6; ++i)
    	{
    		if(timeChecks[i].getTag().equals("on"))
    		{
    			copySlots[i].enabled = "1";
    		}
    		else
    		{
    			copySlots[i].enabled = "0";
    		}
    		copySlots[i].timeRange = timeTexts[i].getText().toString();
    	}
    	
    	if(usefulDays != null)
    	{
    		TimeSlot[] currSlots;
	    	for(Integer day : usefulDays)
	    	{
	    		// The shown day is skipped. Values are copied field by field, so each day keeps
	    		// its own TimeSlot objects.
	    		if(day != selectedChannel)
	    		{
		    		currSlots = schedules[day];
		    		for(int i = 0; i < 6; ++i)
		        	{
	    				currSlots[i].enabled = copySlots[i].enabled;
	    				currSlots[i].timeRange = copySlots[i].timeRange;
		        	}
	    		}
	    	}
    	}
		
		// Flattens in the same day-major order that parseTimes reads, giving 42 strings of the
		// form "<enabled> <range>".
		ArrayList<String> times = new ArrayList<String>();
		for(int i = 0; i < 7; ++i)
		{
			for(int j = 0; j < 6; ++j)
			{
				TimeSlot slot = schedules[i][j];
				times.add(slot.enabled + " " + slot.timeRange);
			}
		}
		
		Intent intent = new Intent();
		intent.putStringArrayListExtra("time", times);
		setResult(Activity.RESULT_OK, intent);
		closeActivity();
    }  
    
	/**
	 * Only "1" turns the check on. Any other value turns it off.
	 */
	private void setCheckState(ImageView check, String enabled)
	{
		if(enabled.equals("1"))
		{
			check.setTag("on");
			check.setSelected(true);
		}
		else
		{
			check.setTag("off");
			check.setSelected(false);
		}
	}
	
	private void closeActivity()
	{
		finish();
	}
	
	 private void setupSdk()
    {
        ActivityHelper.initActivity(this);
    }

    /**
     * A new slot is disabled with no range. parseTimes sets the range for every slot it creates.
     */
    private static class TimeSlot {
		public String enabled = "0";
		public String timeRange = null;
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no data, leaves everything unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		
		switch(requestCode) 
		{
		// Switching days clears the copy targets and their label, since they were picked for the
		// previous day.
		case 100:
			int day = data.getIntExtra("channelNum", 0);
			selectedChannel = day;
			dateText.setText(weekNames[day]);
			copyText.setText("");
			usefulDays = null;
			showDay(selectedChannel);
			break;
		case 101:
			usefulDays = data.getIntegerArrayListExtra("usefulDays");
			StringBuffer buffer = new StringBuffer();
			// Builds the label by name with a trailing space each. For example, days 1 and 3 give
			// weekNames[1] + " " + weekNames[3] + " ".
			for(Integer d : usefulDays)
			{
				buffer.append(weekNames[d] + " ");
			}
			copyText.setText(buffer.toString());
			break;
		case 102:
			int index = data.getIntExtra("index", 0);
			String time = data.getStringExtra("time");
			timeTexts[index].setText(time);
			// Choosing a time for a row also enables that row.
			setCheckState(timeChecks[index], "1");
			break;
		}
	}
    
}
