/*
 * Hosts the device-add flow: it resets the shared DeviceAddManager session, chooses the first step
 * from the intent's addWay extra, and then moves between step fragments through
 * AddDeviceNavigator. The presenter drives mode changes through showProgress and showCount, while
 * AddDetectorEvents from the event bus switch modes or leave the flow. handleBackPressed gives
 * each top fragment its own back behaviour and often asks for confirmation before network
 * configuration is abandoned. The session is global state shared with the fragments, and its add
 * way decides whether leaving finishes the activity or pops back to the scan step.
 */
package com.mm.android.deviceaddphone;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddbase.dispatcher.BindWifiDispatcher;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorNewStep1SelectAreaFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep1GuideFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep3UnPairFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep4PairingFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairFailedFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairSuccessFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract2.CountView;
import app.contract2.ResultPresenter;

import app.data.DeviceAddManager;

import event.AddDetectorEvent;

import adddevice.DeviceEntityPresenter;

import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

public class AddDeviceActivity<T extends ResultPresenter> extends BaseMvpFragmentActivity<T> implements CountView {
	/**
	 * Created and registered at the end of initData and unregistered in onDestroy.
	 */
	private BindWifiDispatcher wifiDispatcher;

	@Override
	protected void initView() {

	}


	@Override
	protected void initData() {
		// Starts from a fresh session so values from an earlier flow, such as the add way, keyword
		// or login handle, do not carry into this one.
		DeviceAddManager.resetSessionInstance();
		Intent intent = getIntent();
		// Defaults to -1 when the extra is absent; -1 matches no branch, so no first step is
		// shown, but the dispatcher below is still registered.
		int addWay = intent.getIntExtra("addWay", -1);
		if (addWay == 100) {
			DeviceAddManager.getSession().setAddWay(100);
			AddDeviceNavigator.showAddScan(getSupportFragmentManager());
			// Optional extra; when present it is stored in the session next to the scan step that
			// was just requested.
			if (intent.hasExtra("aboutGateDevice")) {
				DeviceAddManager.getSession().setDeviceEntity((DeviceEntity) intent.getSerializableExtra("aboutGateDevice"));
			}
		} else if (addWay == 101) {
			DeviceAddManager.getSession().setAddWay(101);
			AddDeviceNavigator.showAddDeviceTypeSelect(getSupportFragmentManager());
		} else if (addWay == 102) {
			DeviceAddManager.getSession().setAddWay(102);
			// The presenter decides whether online search can run; when it can't, the no-Wi-Fi
			// variant of that step is shown instead.
			if (mPresenter.isSupported(this)) {
				AddDeviceNavigator.showOnlineSearch(getSupportFragmentManager());
			} else {
				AddDeviceNavigator.showOnlineSearchNoWifi(getSupportFragmentManager());
			}
		} else if (addWay == 103) {
			// Unlike the three branches above, this one does not write the add way into the
			// session.
			AddDeviceNavigator.showCloudDeviceImport(getSupportFragmentManager());
		} else if (addWay == 104) {
			// No step is shown here; the presenter handles the whole intent, and the add way is
			// not set by this branch.
			mPresenter.handleIntent(getIntent());
		}
		wifiDispatcher = new BindWifiDispatcher(this);
		wifiDispatcher.register();
	}

	@Override
	protected void initLayout() {
		setContentView(LayoutRes.adddevicelayout);
	}

	@Override
	protected void initPresenter() {
		// Unchecked cast: whatever T is declared as, the object is always a DeviceEntityPresenter.
		mPresenter = (T) new DeviceEntityPresenter<>(this);
	}

	@Override
	public void showProgress(int modeCode) {
		// MODE_CODE_10 and any unrecognised code both open smart-config step 0, so that step is
		// the fallback.
		if (modeCode == DeviceAddManager.MODE_CODE_11) {
			AddDeviceNavigator.showWiredStep1PowerTip(getSupportFragmentManager());
		} else if (modeCode == DeviceAddManager.MODE_CODE_12) {
			AddDeviceNavigator.showSoftApStep1Guide(getSupportFragmentManager());
		} else if (modeCode == DeviceAddManager.MODE_CODE_10) {
			AddDeviceNavigator.showSmartConfigStep0(getSupportFragmentManager());
		} else {
			AddDeviceNavigator.showSmartConfigStep0(getSupportFragmentManager());
		}
	}


	@Override
	public void showCount(int currentMode) {
		// Pops back to the first step of the given mode; unlike showProgress, an unrecognised mode
		// does nothing.
		if (currentMode == DeviceAddManager.MODE_CODE_11) {
			AddDeviceNavigator.popWiredStep1PowerTip(getSupportFragmentManager());
		} else if (currentMode == DeviceAddManager.MODE_CODE_12) {
			AddDeviceNavigator.popSoftApStep1Guide(getSupportFragmentManager());
		} else if (currentMode == DeviceAddManager.MODE_CODE_10) {
			AddDeviceNavigator.popSmartConfigStep0(getSupportFragmentManager());
		}
	}


	/**
	 * Returns true when the back press is fully handled here; false lets onBackPressed run the
	 * default back, which happens for the edit, type-select (other add ways), pairing and any
	 * unlisted fragment.
	 */
	protected boolean handleBackPressed() {
		// Only the fragment currently in the container decides what back does.
		Fragment topFragment = getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
		// Entry steps finish the activity; the type-select step counts as an entry step only when
		// the flow started with add way 101.
		if (topFragment instanceof AddScanFragment || topFragment instanceof OnlineSearchFragment || ((topFragment instanceof AddDeviceTypeSelectFragment) &&
				101 == DeviceAddManager.getSession().getAddWay())
				|| topFragment instanceof OnlineSearchNoWifiFragment || topFragment instanceof CloudDeviceImportFragment) {//扫描界面
			finish();
			return true;
		} else if (topFragment instanceof AddEditFragment) {
			// Clears the whole session, then returns false so the default back still pops this
			// step.
			DeviceAddManager.resetSessionInstance();
		} else if (topFragment instanceof AddDeviceTypeSelectFragment) {
			// Only the search keyword is cleared before the default back runs.
			DeviceAddManager.getSession().setSearchKeyword("");
		} else if (topFragment instanceof SoftAPStep5ShowWifiListFragment) {
			// While configuration is active, leaving needs confirmation and logs out of the
			// device; otherwise back simply returns to the edit-info step.
			if (DeviceAddManager.getSession().isSoftApConfigActive()) {  //处于网络配置状态，弹框提示
				if (DeviceAddManager.getSession().getAddWay() == 104) {
					CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
					builder.setMessage(StringRes.device_add_exit_net_config);
					builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							long handle = DeviceAddManager.getSession().getSoftApLoginHandle();
							LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + handle, null);
							// -1 means no open login, so Logout is skipped; after a logout the
							// handle is set back to -1 so a later exit does not log out the same
							// handle twice.
							if (handle != -1) {
								INetSDK.Logout(handle);
								LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
								DeviceAddManager.getSession().setSoftApLoginHandle(-1);
							}
							AddDeviceActivity.this.finish();
						}
					});
					builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
						}
					});
					builder.show();
				} else {
					CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
					builder.setMessage(StringRes.device_add_exit_tips);
					builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							long handle = DeviceAddManager.getSession().getSoftApLoginHandle();
							LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + handle, null);
							if (handle != -1) {
								INetSDK.Logout(handle);
								LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
								DeviceAddManager.getSession().setSoftApLoginHandle(-1);
							}
							// Outside add way 104 the flow returns to the scan step rather than
							// finishing the activity.
							AddDeviceNavigator.popScanFragment(getSupportFragmentManager());
						}
					});
					builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
						}
					});
					builder.show();
				}
			}else{ //没有处于网络配置状态
				AddDeviceNavigator.popSoftApStep3EditInfo(getSupportFragmentManager());
			}
			return true;
		} else if (topFragment instanceof SmartConfigStep1Fragment) {
			AddDeviceNavigator.popSmartConfigStep0(getSupportFragmentManager());
			return true;
		} else if (topFragment instanceof InitPwdFragment || topFragment instanceof SoftAPStep3EditInfoFragment ||
				topFragment instanceof SoftAPStep7ConfirmNetFragment || (topFragment instanceof SoftAPStep4WifiConfigFragment && DeviceAddManager.getSession().isSoftApConfigActive()) ||
				topFragment instanceof SmartConfigStep3Fragment) {
			// Same confirmation as the step-5 case but with no logout; step 4 joins this group
			// only while configuration is active, otherwise it falls through to the default back.
			if (DeviceAddManager.getSession().getAddWay() == 104) {
				CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
				builder.setMessage(StringRes.device_add_exit_net_config);
				builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
						AddDeviceActivity.this.finish();
					}
				});
				builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
					}
				});
				builder.show();
			} else {
				CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
				builder.setMessage(StringRes.device_add_exit_tips);
				builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
						AddDeviceNavigator.popScanFragment(getSupportFragmentManager());
					}
				});
				builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
					}
				});
				builder.show();
			}
			return true;
		} else if (topFragment instanceof InitCloudAccessFragment) {
			// Back is swallowed on this step: nothing happens and the default back is suppressed.
			return true;
		} else if (topFragment instanceof SmartConfigStep2Fragment) {
			// The activity does not navigate here; back is turned into an event and left to its
			// listeners.
			new AddDetectorEvent(AddDetectorEvent.SMART_CONFIG_STEP2_BACK).notifyEvent();
			return true;
		} else if (topFragment instanceof DeviceDetailFragment) {
			new AddDetectorEvent(AddDetectorEvent.DEVICE_DETAIL_BACK).notifyEvent();
			return true;
		} else if (topFragment instanceof SoftAPStep2AutoWifiErrorFragment || topFragment instanceof SoftAPStep2ManualWifiErrorFragment) {
			AddDeviceNavigator.popSoftApStep1Guide(getSupportFragmentManager());
			return true;
		} else if (topFragment instanceof SoftAPStep1GuideFragment || topFragment instanceof SmartConfigStep0Fragment || topFragment instanceof
				WiredStep1PowerTipFragment) {
			// The event is sent before the network binding is undone; both add-way paths unbind,
			// and only the exit differs.
			new AddDetectorEvent(AddDetectorEvent.SOFTAP_GUIDE_BACK).notifyEvent();
			if (DeviceAddManager.getSession().getAddWay() == 104) {
				WifiHelper.unbindNetwork(this);
				finish();
			} else {
				WifiHelper.unbindNetwork(this);
				AddDeviceNavigator.popEditFragment(getSupportFragmentManager());
			}
			return true;
		} else if (topFragment instanceof AddDetectorStep4PairingFragment) {//正在配对时点击返回
			// Sends the event but still returns false, so the default back also runs afterwards.
			new AddDetectorEvent(AddDetectorEvent.DETECTOR_PAIRING_BACK).notifyEvent();
		} else if (topFragment instanceof AddDetectorStep5PairSuccessFragment) {//配对成功界面点击返回
			new AddDetectorEvent(AddDetectorEvent.DETECTOR_PAIR_SUCCESS_BACK).notifyEvent();
			return true;
		} else if (topFragment instanceof AddDetectorStep5PairFailedFragment) {//配对失败界面点击返回
			new AddDetectorEvent(AddDetectorEvent.DETECTOR_PAIR_FAILED_BACK).notifyEvent();
			return true;
		} else if (topFragment instanceof AddDetectorStep1GuideFragment) {//演示界面点击返回
			// Going back from the detector guide leaves the detector steps for the edit step.
			AddDeviceNavigator.popEditFragment(getSupportFragmentManager());
			return true;
		} else if (topFragment instanceof AddDetectorStep3UnPairFragment) {
			new AddDetectorEvent(AddDetectorEvent.DETECTOR_UNPAIR_BACK).notifyEvent();
			return true;
		} else if (topFragment instanceof AddDetectorNewStep1SelectAreaFragment) {
			new AddDetectorEvent(AddDetectorEvent.DETECTOR_SELECT_AREA_BACK).notifyEvent();
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {       //fragment 退出管理
		// The default back runs only when handleBackPressed returned false.
		if (!handleBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in initData.
		wifiDispatcher.unregister();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onMessageEvent(BaseEvent event) {
		// The base handling runs first for every event; only AddDetectorEvent codes are routed
		// below.
		super.onMessageEvent(event);
		if (event instanceof AddDetectorEvent) {
			// "Add a hub" on a detector's steps goes back to the scan step, where the hub is added.
			if (AddDetectorEvent.EXIT_REQUEST.equals(event.getCode()) || AddDetectorEvent.ADD_GATEWAY.equals(event.getCode())) {
				if (DeviceAddManager.getSession().getAddWay() == 104) {
					// With add way 104 the presenter is released instead of navigating back to the
					// scan step.
					mPresenter.release();
				} else {
					AddDeviceNavigator.popScanFragment(getSupportFragmentManager());
				}
			} else if (AddDetectorEvent.TOGGLE_SMART_CONFIG_STEP0.equals(event.getCode())) {
				// Each toggle swaps in the first step of a mode and records that mode in the
				// session, so later steps can read which mode is current.
				AddDeviceNavigator.toggleSmartConfigStep0(getSupportFragmentManager());
				DeviceAddManager.getSession().setCurrentMode(DeviceAddManager.MODE_CODE_10);
			} else if (AddDetectorEvent.TOGGLE_WIRED_STEP1.equals(event.getCode())) {
				AddDeviceNavigator.toggleWiredStep1PowerTip(getSupportFragmentManager());
				DeviceAddManager.getSession().setCurrentMode(DeviceAddManager.MODE_CODE_11);
			} else if (AddDetectorEvent.TOGGLE_SOFTAP_STEP1.equals(event.getCode())) {
				AddDeviceNavigator.toggleSoftApStep1Guide(getSupportFragmentManager());
				DeviceAddManager.getSession().setCurrentMode(DeviceAddManager.MODE_CODE_12);
			}
		}

	}
}
