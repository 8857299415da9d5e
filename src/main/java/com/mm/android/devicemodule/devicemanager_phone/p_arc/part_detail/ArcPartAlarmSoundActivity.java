/*
 * Shows the tone names from a string array as a one-choice list and returns the one tapped. The
 * current tone comes in as the "sound" extra and is checked by matching its text against the
 * array. A tap sets the result and closes at once, so no confirm step is needed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Arrays;
import java.util.List;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.StringRes;

/**
 * Alarm tone picker of ArcPartVoiceSettingActivity: a one-choice list of the tone names
 * (array arc_alarm_tones), the current one ("sound") checked; the picked name goes back as
 * "sound_selected" (the caller shows it and saves it as the part's alarm tone).
 */
public class ArcPartAlarmSoundActivity extends BaseMvpActivity {

    /**
     * Tone names in array order; the list rows and the returned value both come from it, so a
     * row's position maps straight to its name.
     */
    private List<String> tones;

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_arc_part_common_list_item);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(IdRes2.title_center)).setText(StringRes.alarm_tone_setting);
    }

    @Override
    protected void initData() {
        tones = Arrays.asList(getResources().getStringArray(com.mm.android.direct.EasyViewerPro.R.array.arc_alarm_tones));
        ListView list = (ListView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.arc_part_common_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, tones));
        // indexOf matches the exact text, so a null or unknown "sound" gives -1 and no row is
        // checked.
        int checked = tones.indexOf(getIntent().getStringExtra("sound"));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap returns, even on the already checked tone; the back arrow finishes
                // without calling setResult.
                Intent data = new Intent();
                data.putExtra("sound_selected", tones.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
