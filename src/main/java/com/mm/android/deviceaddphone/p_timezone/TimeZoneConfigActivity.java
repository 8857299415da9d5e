/*
 * Sets a device's time zone and summer-time range during adding, then saves through a
 * TimeZonePresenter and leaves. The time-zone row opens TimeZoneSelectActivity with request 158,
 * and the summer-time row opens the navigation provider's summer-time screen with request 160.
 * Their results update both the presenter and the labels. Save and go-home only record goToHome
 * and call the presenter's logout. submit, a FormView method, later reads that flag to either jump
 * to the main screen or return a result. The FormView methods below are the presenter's way back
 * into this screen, and their bodies drive the widgets named inside them.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutBellActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import app.contract2.DevicePresenter2;
import app.contract2.FormView;

import router.RouteNavigator;

import adddevice.TimeZonePresenter;

import app.data.DeviceAddManager;

import event.AddDetectorEvent;

import sdk.AppContext;

import app.res.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

public class TimeZoneConfigActivity<T extends DevicePresenter2> extends BaseMvpActivity<T> implements FormView,
        View.OnClickListener {
	private ImageView summerTimeSwitch;
	private View summerTimeSelectLayout;
	private ImageView defSwitch;
	private TextView fromDateView;
	private TextView toDateView;
	private TextView utcView;
	private TextView saveText;
	private TextView goHomePageView;
	/**
	 * Written by the save and go-home taps just before logout. It must be set before submit runs,
	 * because submit only reads it.
	 */
	private boolean goToHome = false;

	private void goToMainActivity() {
		// The refresh event is sent before navigating, so listeners for
		// device_add_over_refresh_action update. This path sets no result and does not finish this
		// activity.
		DeviceManagerCommonEvent event = new DeviceManagerCommonEvent("device_add_over_refresh_action");
		event.notifyEvent();
		RouteNavigator.getInstance().build("/MainModule/activity/CCTVMainActivityPath").navigation();
	}

	/**
	 * The result carries timeZonePreview=true and the presenter's device entity. This path runs
	 * both after a save and when the exit dialog is confirmed, so exiting also returns RESULT_OK.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("timeZonePreview", true);
		intent.putExtra("deviceEntity", ((DevicePresenter2) mPresenter).getDevice());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void clearForm() {
		// clearForm here does not clear fields. It opens AddAboutBellActivity with the current
		// device entity.
		Intent intent = new Intent();
		intent.putExtra("deviceEntity", ((DevicePresenter2) mPresenter).getDevice());
		intent.setClass(this, AddAboutBellActivity.class);
		goToActivity(intent);
	}

	@Override
	public void showName(String name) {
		this.utcView.setText(name);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only ever turns the switch on: if it is already selected or enabled is false, nothing
		// happens. The tap is replayed through onClick after 100 ms, so the selected state and the
		// range row's visibility change together, as they would for a user tap.
		if (!this.summerTimeSwitch.isSelected() && enabled)
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					TimeZoneConfigActivity.this.onClick(TimeZoneConfigActivity.this.summerTimeSwitch);
				}
			}, 100L);
	}

	@Override
	public void showPassword(String password) {
		// showPassword and showUser write the summer-time start and end texts into fromDateView
		// and toDateView. onActivityResult uses both for request 160.
		this.fromDateView.setText(password);
	}

	@Override
	public void submit() {
		if (this.goToHome)
			goToMainActivity();
		else
			finishWithResult();
	}

	public void goToSummerTimeSetting() {
		Intent intent = new Intent(this, AppContext.getNavigationProvider().getSummerTimeActivityClass());
		// The presenter's getSerial and getName go out under from_time and to_time, the same keys
		// read back for request 160, so the summer-time screen opens with the current range.
		intent.putExtra("from_time", ((DevicePresenter2) this.mPresenter).getSerial());
		intent.putExtra("to_time", ((DevicePresenter2) this.mPresenter).getName());
		intent.putExtra("deviceEntity", ((DevicePresenter2) this.mPresenter).getDevice());
		goToActivityForResult(intent, 160);
	}

	public void goToTimeZoneSelect() {
		Intent intent = new Intent();
		// The device's stored area index is sent so the list can preselect it. onActivityResult
		// updates that index after each pick.
		intent.putExtra("AreaIndex", ((DevicePresenter2) this.mPresenter).getDevice().getAreaIndex());
		intent.setClass(this, TimeZoneSelectActivity.class);
		goToActivityForResult(intent, 158);
	}

	@Override
	protected void initData() {
		((DevicePresenter2) this.mPresenter).dispatchIntentData(getIntent());

		// Only penetrating devices of these types continue to a further step
		if ((DeviceAddManager.getSession().isNextStepSkipped())) {
			// Every branch hides the go-home link, so only the save text stays reachable. The
			// branches differ only in its label. smartconfig_next is shown when the next step is
			// not skipped and the device is non-null, has DHPenetrate and is type 2, 7, 18, 22, 3
			// or 10. Otherwise smartconfig_step3 is shown.
			this.goHomePageView.setVisibility(View.GONE);
			this.saveText.setText(StringRes.smartconfig_step3);
		} else if ((((DevicePresenter2) this.mPresenter).getDevice() != null) && (((DevicePresenter2) this.mPresenter).getDevice().hasAbility("DHPenetrate")) && ((((DevicePresenter2) this.mPresenter).getDevice().getDeviceType() == 2) || (((DevicePresenter2) this.mPresenter).getDevice().getDeviceType() == 7) || (((DevicePresenter2) this.mPresenter).getDevice().getDeviceType() == 18 || ((DevicePresenter2) this.mPresenter).getDevice().getDeviceType() == 22 || ((DevicePresenter2) this.mPresenter).getDevice().getDeviceType() == 3 || ((DevicePresenter2) this.mPresenter).getDevice().getDeviceType() == 10))) {
			this.goHomePageView.setVisibility(View.GONE);
			this.saveText.setText(StringRes.smartconfig_next);
		} else {
			this.goHomePageView.setVisibility(View.GONE);
			this.saveText.setText(StringRes.smartconfig_step3);
		}
	}

	@Override
	protected void initLayout() {
		setContentView(LayoutRes.device_add_time_zone_phone);
	}

	@Override
	protected void initPresenter() {
		this.mPresenter = (T) new TimeZonePresenter<>(this, this);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(IdRes2.title_center)).setText(StringRes.cloud_add_device_time_zone);
		ImageView imageViewList = (ImageView) findViewById(IdRes2.title_left_image);
		imageViewList.setBackgroundResource(DrawableRes2.title_btn_back);
		View timeZoneList = findViewById(IdRes2.add_device_time_zone);

		this.summerTimeSwitch = ((ImageView) findViewById(IdRes2.add_device_summer_time_switch));
		this.summerTimeSelectLayout = findViewById(IdRes2.add_device_summer_time_select);

		this.defSwitch = ((ImageView) findViewById(IdRes2.add_device_def_switch));
		this.fromDateView = ((TextView) findViewById(IdRes2.add_device_date_time_from));
		this.toDateView = ((TextView) findViewById(IdRes2.add_device_date_time_to));
		this.utcView = ((TextView) findViewById(IdRes2.add_device_timezone_utc));
		this.goHomePageView = ((TextView) findViewById(IdRes2.add_device_go_home_page));
		this.saveText = ((TextView) findViewById(IdRes2.add_device_time_zone_save_text));

		imageViewList.setOnClickListener(this);
		timeZoneList.setOnClickListener(this);
		this.summerTimeSwitch.setOnClickListener(this);
		this.summerTimeSelectLayout.setOnClickListener(this);
		this.defSwitch.setOnClickListener(this);
		this.goHomePageView.setOnClickListener(this);
		this.saveText.setOnClickListener(this);
	}

	public void showExitConfirm() {
		CommonAlertDialog.Builder ab = new CommonAlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through its two buttons. Confirming returns
		// the same RESULT_OK extras as a save.
		ab.setCancelable(false);
		ab.setMessage(StringRes.add_device_time_zone_exit);
		ab.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
				finishWithResult();
			}
		}).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A non-OK result, such as leaving the time-zone list with its back image, changes nothing
		// here. super is still called for every result.
		if (resultCode == Activity.RESULT_OK)
			// 158: time zone chosen, 160: summer time range chosen
			if (requestCode == 158) {
				CityHelper.City city = (CityHelper.City) intent.getSerializableExtra("city");
				((DevicePresenter2) this.mPresenter).select(city.getId());
				((DevicePresenter2) this.mPresenter).getDevice().setAreaIndex(city.getId());
				showName(StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName()));
			} else if (requestCode == 160) {
				String fromtime = intent.getStringExtra("from_time");
				String totime = intent.getStringExtra("to_time");
				showPassword(fromtime);
				showUser(totime);
				((DevicePresenter2) this.mPresenter).login(fromtime, totime);
				// A missing summer_time_type arrives as -1 and is passed to showItem unchanged.
				int summer_time_type = intent.getIntExtra("summer_time_type", -1);
				((DevicePresenter2) this.mPresenter).showItem(summer_time_type);
			}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		showExitConfirm();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes2.title_left_image) {
			showExitConfirm();
		} else if (id == IdRes2.add_device_time_zone) {
			goToTimeZoneSelect();
		} else if (id == IdRes2.add_device_summer_time_switch) {
			// The range row is visible only while the switch is selected. isValid reports this
			// same selected state.
			boolean selected = !v.isSelected();
			v.setSelected(selected);
			this.summerTimeSelectLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
		} else if (id == IdRes2.add_device_summer_time_select) {
			goToSummerTimeSetting();
		} else if (id == IdRes2.add_device_def_switch) {
			v.setSelected(!v.isSelected());
		} else if (id == IdRes2.add_device_time_zone_save_text) {
			// Both exits only record where to go and ask the presenter to save. Navigation waits
			// until submit is called.
			this.goToHome = false;
			((DevicePresenter2) this.mPresenter).logout();
		} else if (id == IdRes2.add_device_go_home_page) {
			this.goToHome = true;
			((DevicePresenter2) this.mPresenter).logout();
		}
	}

	@Override
	public void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);
		// ABOUT_DS_BACK closes this screen without setting a result.
		if (event instanceof AddDetectorEvent && AddDetectorEvent.ABOUT_DS_BACK.equals(event.getCode())) {
			LogHelper.d("blue", "ABOUT_DS_BACK TimeZoneConfigActivity", null);
			finish();
		}
	}

	@Override
	public void showServer(String server) {
		// Overwrites the save label chosen in initData with whatever text the presenter supplies.
		this.saveText.setText(server);
	}

	@Override
	public boolean isValid() {
		return this.summerTimeSwitch.isSelected();
	}

	@Override
	public void showUser(String user) {
		this.toDateView.setText(user);
	}

}
