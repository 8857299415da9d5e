/*
 * Lists the time-zone cities from CityHelper, highlights and scrolls to the index the caller
 * passed, and returns the city the user taps. AreaIndexPresenter reads the intent, and its
 * queryCount supplies the row to preselect. A tap returns the city under "city" with RESULT_OK.
 * The back image finishes without setting a result, which TimeZoneConfigActivity treats as no
 * change.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract2.CountPresenter2;
import app.contract2.EmptyView6;

import adddevice.AreaIndexPresenter;

import app.res.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import adapter.TimeZoneAdapter;

public class TimeZoneSelectActivity<T extends CountPresenter2> extends BaseMvpActivity<T> implements EmptyView6,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView timeZoneList;
	private TimeZoneAdapter cityAdapter;

	@Override
	protected void initData() {
		// The adapter is built before the presenter reads the intent, but queryCount is only read
		// after dispatchIntentData. The highlight and the scroll position are both taken from that
		// one value.
		this.cityAdapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
		((CountPresenter2) this.mPresenter).dispatchIntentData(getIntent());
		this.timeZoneList.setAdapter(this.cityAdapter);
		this.cityAdapter.setSelectedPosition(((CountPresenter2) this.mPresenter).queryCount());
		this.timeZoneList.setSelection(((CountPresenter2) this.mPresenter).queryCount());
	}

	@Override
	protected void initLayout() {
		setContentView(LayoutRes.device_settings_choose_timezone_phone);
	}

	@Override
	protected void initPresenter() {
		this.mPresenter = (T) new AreaIndexPresenter<>(this);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(IdRes2.title_center)).setText(StringRes.cloud_add_device_time_zone);
		ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
		imageView.setBackgroundResource(DrawableRes2.title_btn_back);
		imageView.setOnClickListener(this);
		this.timeZoneList = ((ListView) findViewById(IdRes2.time_zone_list));
		this.timeZoneList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes2.title_left_image) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is set on the adapter before getSelectedCity is read below. The list
		// is redrawn so the highlight moves before the screen closes.
		this.cityAdapter.setSelectedPosition(position);
		this.cityAdapter.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra("city", this.cityAdapter.getSelectedCity());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
