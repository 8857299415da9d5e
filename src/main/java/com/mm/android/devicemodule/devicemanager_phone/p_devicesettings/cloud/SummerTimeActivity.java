/*
 * Edits the two summer time bounds as free text and returns them with a type chosen by radio
 * button. On opening, the type is guessed from the shape of from_time, and the user can change it
 * before saving. The text's format is never checked; only empty bounds are refused. Back closes
 * the page without a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.StringRes;

/**
 * The summer time period of CloudDeviceTimeZoneActivity (request 160; extras "from_time",
 * "to_time"): start and end, given by dates ("MM-dd HH:mm", type 1) or by week days ("MM-w-d HH:mm",
 * type 2). Save returns them as "from_time", "to_time" and "summer_time_type".
 */
public class SummerTimeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the "from_time" and "to_time" extras and read back only on save.
     */
    private EditText fromEdit;
    private EditText toEdit;
    private RadioGroup typeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_summer_time);
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        findViewById(IdRes2.title_right_text).setOnClickListener(this);
        fromEdit = findViewById(R.id.summer_time_from);
        toEdit = findViewById(R.id.summer_time_to);
        typeGroup = findViewById(R.id.summer_time_type);
        String from = getIntent().getStringExtra("from_time");
        String to = getIntent().getStringExtra("to_time");
        // For "03-2-0 02:00" the part before the space splits into three, so the week type is
        // checked. "03-25 02:00" gives two parts, and the group keeps the check the layout gave
        // it.
        fromEdit.setText(from);
        toEdit.setText(to);
        // A week-day period has three parts before the time ("MM-w-d").
        if (from != null && from.split(" ")[0].split("-").length == 3) {
            typeGroup.check(R.id.summer_time_by_week);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            // Both bounds are trimmed. If either is then empty, a failure toast shows and the page
            // stays open.
            String from = fromEdit.getText().toString().trim();
            String to = toEdit.getText().toString().trim();
            if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                showToast(StringRes.common_msg_save_cfg_failed);
                return;
            }
            Intent data = new Intent();
            data.putExtra("from_time", from);
            data.putExtra("to_time", to);
            // Any check other than by-week, including no check at all, is sent as type 1.
            data.putExtra("summer_time_type", typeGroup.getCheckedRadioButtonId() == R.id.summer_time_by_week ? 2 : 1);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
