/*
 * Lets the user pick one playback record type and returns it to the caller. The type is an int, as
 * the click mapping sets it: -1 for the all row, 0 normal, 1 alarm, 2 motion and 3 smart.
 * showCheckedType shows only the check image of the chosen row. initData shows the type passed in
 * "currentRecordType", or -1 when that extra is absent. Each row click stores the new type,
 * updates the checks and calls returnRecordType, which sends the type back and finishes.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceListPlaybackRecordTypeActivity extends BaseMvpActivity implements View.OnClickListener {

    private ImageView allCheckbox;
    private ImageView normalCheckbox;
    private ImageView alarmCheckbox;
    private ImageView motionCheckbox;
    private ImageView smartCheckbox;
    /**
     * Selected type, -1 to 3 when set by a row click; only initData and onClick write it.
     */
    private int recordType;

    @Override
    protected void initLayout() {
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playback_type_layout);
        // The window is as wide as its content and full height, and its background drawable is
        // cleared.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.FILL_PARENT);
        getWindow().setBackgroundDrawable(null);

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        Intent intent=getIntent();
        recordType = intent.getIntExtra("currentRecordType",-1);
        // This uses the check images, so initView must already have found them, or the calls throw
        // a NullPointerException.
        showCheckedType(recordType);
    }

    @Override
    protected void initView() {
        View backTag = findViewById(R.id.title_left_image);
        backTag.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.pb_record_type);

        allCheckbox=(ImageView)findViewById(R.id.all_checkbox);
        normalCheckbox=(ImageView)findViewById(R.id.normal_checkbox);
        alarmCheckbox=(ImageView)findViewById(R.id.alarm_checkbox);
        motionCheckbox=(ImageView)findViewById(R.id.motion_checkbox);
        smartCheckbox=(ImageView)findViewById(R.id.smart_checkbox);
        findViewById(R.id.all_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.normal_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.alarm_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.motion_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.smart_checkbox_layout).setOnClickListener(this);
    }

    private void showCheckedType(int recordType) {
        // Any value other than -1 to 3 changes no visibility, so the check images stay as the
        // layout defines them.
        if(recordType == -1){
            allCheckbox.setVisibility(View.VISIBLE);
            normalCheckbox.setVisibility(View.GONE);
            alarmCheckbox.setVisibility(View.GONE);
            motionCheckbox.setVisibility(View.GONE);
            smartCheckbox.setVisibility(View.GONE);
        }
        else if(recordType == 0){
            allCheckbox.setVisibility(View.GONE);
            normalCheckbox.setVisibility(View.VISIBLE);
            alarmCheckbox.setVisibility(View.GONE);
            motionCheckbox.setVisibility(View.GONE);
            smartCheckbox.setVisibility(View.GONE);
        }
        else if(recordType == 1){
            allCheckbox.setVisibility(View.GONE);
            normalCheckbox.setVisibility(View.GONE);
            alarmCheckbox.setVisibility(View.VISIBLE);
            motionCheckbox.setVisibility(View.GONE);
            smartCheckbox.setVisibility(View.GONE);
        }
        else if(recordType == 2){
            allCheckbox.setVisibility(View.GONE);
            normalCheckbox.setVisibility(View.GONE);
            alarmCheckbox.setVisibility(View.GONE);
            motionCheckbox.setVisibility(View.VISIBLE);
            smartCheckbox.setVisibility(View.GONE);
        }
        else if(recordType == 3){
            allCheckbox.setVisibility(View.GONE);
            normalCheckbox.setVisibility(View.GONE);
            alarmCheckbox.setVisibility(View.GONE);
            motionCheckbox.setVisibility(View.GONE);
            smartCheckbox.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back image finishes without setResult, so the caller gets RESULT_CANCELED. This id
        // matches none of the row branches below.
        if (i == R.id.title_left_image) {
            finish();
        }

        if(i == R.id.all_checkbox_layout){
            recordType = -1;
            showCheckedType(recordType);
            returnRecordType();
        }
        else if(i == R.id.normal_checkbox_layout){
            recordType = 0;
            showCheckedType(recordType);
            returnRecordType();
        }
        else if(i == R.id.alarm_checkbox_layout){
            recordType = 1;
            showCheckedType(recordType);
            returnRecordType();
        }
        else if(i == R.id.motion_checkbox_layout){
            recordType = 2;
            showCheckedType(recordType);
            returnRecordType();
        }
        else if(i == R.id.smart_checkbox_layout){
            recordType = 3;
            showCheckedType(recordType);
            returnRecordType();
        }
    }



    /**
     * The caller has to test for result code 103, not RESULT_OK, and read the type under the key
     * "reecordTypeResult" exactly as written here.
     */
    private void returnRecordType() {
        Intent intent=new Intent();
        intent.putExtra("reecordTypeResult",recordType);
        setResult(103,intent);
        finish();
    }
}
