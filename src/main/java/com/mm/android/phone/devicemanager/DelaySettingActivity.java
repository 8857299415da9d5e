/*
 * Shows a seek bar for picking an integer delay between the "min" and "max" extras and hands the
 * picked value back to the caller. onCreate reads the extras and sets up the bar and label. The
 * seek listener keeps the delay field and the label in step. Both the title back image and the
 * back key go through finishWithDelay, which returns the delay with RESULT_OK.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;

public class DelaySettingActivity extends BaseActivity {

    /**
     * Current pick in real units, seeded from the "delay" extra; it and both bounds default to 0
     * when their extra is missing.
     */
    private int delay = 0;
    private int minValue = 0;
    private int maxValue = 0;
    private TextView progressText;
    private SeekBar seekBar;
    private String configTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout_ptz);
        Intent intent = getIntent();
        minValue = intent.getIntExtra("min", 0);
        maxValue = intent.getIntExtra("max", 0);
        delay = intent.getIntExtra("delay", 0);
        configTitle = intent.getStringExtra("configTitle");

        ImageView backTag = (ImageView)findViewById(R.id.title_left_image);
        backTag.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        backTag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finishWithDelay();
            }
        });
        ((TextView)findViewById(R.id.title_center)).setText(configTitle);

        progressText = (TextView)findViewById(R.id.progress);
        progressText.setText(String.valueOf(delay));
        seekBar = (SeekBar)findViewById(R.id.seek);
        // The bar runs from 0 to max - min and is offset by minValue: with min 5, max 30 and delay
        // 10, the bar gets max 25 and progress 5.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(delay - minValue);
        // The listener is attached after setProgress, so the initial position doesn't fire it. It
        // maps progress back to real units: progress 25 with min 5 gives delay 30.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress,
                                          boolean fromUser) {
                delay = progress + minValue;
                progressText.setText(String.valueOf(delay));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the caller gets RESULT_OK with the current delay instead of a
        // cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithDelay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithDelay() {
        Intent intent = new Intent();
        intent.putExtra("delay", delay);
        setResult(RESULT_OK, intent);
        finish();
    }

}
