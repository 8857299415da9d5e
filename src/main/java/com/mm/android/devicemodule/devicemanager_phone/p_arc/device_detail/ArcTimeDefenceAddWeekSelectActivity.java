/*
 * Lets the user tick rows, passed in as ChannelItem entries, and hands the choice back through the
 * presenter. initData builds the adapter with the presenter, attaches it, and only then asks the
 * presenter to read the launching intent. The presenter then supplies rows through showChannels.
 * After the OK button passes the rows to setChannels, the presenter can return a result intent
 * through handleIntent, which sets RESULT_OK and closes the screen. The title's right text toggles
 * every row at once, and updateSelectAllText keeps its label in step with the adapter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DayPickerPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.adapter.WeekAdapter;
import app.contract.ChannelListPresenter2;
import app.contract.IntentView2;
import channel.ChannelItem;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import java.util.List;

public class ArcTimeDefenceAddWeekSelectActivity<T extends ChannelListPresenter2>
        extends BaseMvpActivity<T>
        implements View.OnClickListener, IntentView2 {

    private TextView okButton;
    private TextView selectAllText;
    private ListView weekList;
    private WeekAdapter adapter;

    @Override
    public void showChannels(List<ChannelItem> channels) {
        // Only the data is swapped here, because initData attached the adapter to the list before
        // any rows could arrive.
        adapter.setData(channels);
    }

    @Override
    public void handleIntent(Intent intent) {
        // The intent built by the presenter becomes this screen's result, so the caller receives
        // whatever extras it carries.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initData() {
        // The cast holds because initPresenter always creates a DayPickerPresenter. weekList must
        // already be set in initView, or the next line throws a NullPointerException.
        adapter = new WeekAdapter(this, LayoutRes.time_defence_add_week_item, (DayPickerPresenter) mPresenter);
        weekList.setAdapter(adapter);
        // This call comes after setAdapter, so rows delivered through showChannels land in an
        // adapter that is already attached.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_arc_week_select);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DayPickerPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView title_left_image = findViewById(IdRes2.title_left_image);
        title_left_image.setBackgroundResource(DrawableRes2.title_btn_back);
        title_left_image.setOnClickListener(this);
        TextView title_center = findViewById(IdRes2.title_center);
        title_center.setText(StringRes.common_title_date);
        // The right image is hidden so the right-hand text is the only title action.
        findViewById(IdRes2.title_right_image).setVisibility(View.GONE);
        selectAllText = findViewById(IdRes2.title_right_text);
        selectAllText.setVisibility(View.VISIBLE);
        selectAllText.setText(StringRes.device_module_select_all);
        selectAllText.setOnClickListener(this);
        okButton = (TextView) findViewById(IdRes2.okTv);
        okButton.setOnClickListener(this);
        weekList = findViewById(IdRes2.list);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            // Flips every row together, then refreshes the toggle label.
            adapter.setAllSelected(!adapter.isAllSelected());
            updateSelectAllText();
        } else if (id == IdRes2.okTv) {
            // The adapter's rows, with their current selection flags, go to the presenter. Any
            // result comes back through handleIntent.
            mPresenter.setChannels(adapter.getData());
        }
    }

    /**
     * Syncs the label with the adapter state: "unselect all" when everything is selected,
     * otherwise "select all".
     */
    @Override
    public void updateSelectAllText() {
        if (adapter.isAllSelected()) {
            selectAllText.setText(StringRes.device_module_unselect_all);
        } else {
            selectAllText.setText(StringRes.device_module_select_all);
        }
    }
}
