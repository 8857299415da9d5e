/*
 * Provides the shared base for part detail screens: a subclass supplies a layout id and builds its
 * views, while this class inflates the layout, caches view lookups and routes every tap.
 * attachView inflates the layout, stores the context and presenter, then calls initViews, where
 * subclasses look up views with findView and register them with bindClick so that onClick receives
 * their taps. onClick dispatches on the view id. Navigation rows start a settings activity
 * carrying the presenter's bundle, sometimes with an extra key naming the mode the target screen
 * should show, and switch views ask the presenter to set the opposite of their current selected
 * state. detachView clears the context, presenter, root view and cache, so no method works again
 * until attachView runs.
 */
package app.arc.part;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import store.AlarmPartStore;
import app.res2.IdRes2;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEditPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.LinkDeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcFacMatchActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcOperateModeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.AllocationAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcControlAuthorityActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcControlAuthorityActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcDelayedTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcExternalInputActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcExternalTamperActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcLedBrightnessActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartAlarmDurationActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartAlarmTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartCommonListItemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartInputTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartKeyboardAlarmActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartKeyboardBrightActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartKeyboardCardActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartKeyboardLockActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartOutputModeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartOutputTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartRFHDTestActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartSceneSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartSensitivityActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartSingleIntensityCheckActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartTempAlarmActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartVoiceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartWifiSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPreventPressActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcWirelessTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.CaptureSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.EnableAllocationActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.lang.ref.WeakReference;
import sdk.AppContext;

/**
 * Base view holder for one part screen, generic in the presenter type so each subclass can call
 * its own presenter's methods. The instance is the single click listener for every view passed to
 * bindClick. bindDeviceCaps and bindPartInfo are never called in this class; subclasses implement
 * them to fill their views with data.
 */
public abstract class ArcPartBase<P extends ArcPartEditPresenter> extends ArcPartCallbacks
implements View.OnClickListener
{
  /**
   * Model string that onClick uses only for the user manual row, where it becomes the switch key
   * in getManualUrl. It is public and never set in this class, so whoever owns the screen must
   * assign it.
   */
  public String channelChooseText;
  /**
   * Set in attachView and nulled in detachView, like presenter and rootView; every click branch
   * reads it, so clicks work only between those two calls.
   */
  private Context context;
  private P presenter;
  private View rootView;
  /**
   * Maps a view id to a weak reference, so the cache never keeps a view alive on its own; an entry
   * whose view has been collected is simply looked up again.
   */
  private SparseArray<WeakReference<View>> viewCache;

  private void showDeleteConfirm()
  {
    // setCancelable(false) keeps the dialog from closing on back or an outside tap. The cancel
    // button has a null listener, so it only dismisses the dialog.
    new CommonAlertDialog.Builder(this.context).setMessage(StringRes.message_msg_del_confirm).setCancelable(false).setNegativeButton(StringRes.common_cancel, null).setPositiveButton(StringRes.common_title_del, new CommonAlertDialog.OnClickListener()
    {
      @Override
      public void onClick(CommonAlertDialog dialog, int which)
      {
        // The presenter field is read when delete is pressed, not when the dialog is built, so the
        // screen must still be attached at that moment.
        ArcPartBase.this.presenter.deletePart();
      }
    }).show();
  }

  // Returns the user manual URL for a part model, or an empty string if there is none.
  private String getManualUrl(String model)
  {
    // Starts empty, so any model without a case of its own returns the empty string.
    String url = "";
    switch (model)
    {
    case "ARD1731-W2":
      url = "https://docs.vendor.example/help/Wireless%20PIR-Camera_User's%20Manual_V1.0.0_PIR%E7%9B%B8%E6%9C%BA.pdf";
      break;
    case "ARA13-W2":
      url = "https://docs.vendor.example/help/Wireless%20External%20Siren_User's%20Manual_V1.0.1%E2%80%94%E2%80%94%E5%AE%A4%E5%A4%96%E8%AD%A6%E5%8F%B7.pdf";
      break;
    case "ARA43-W2":
      url = "https://docs.vendor.example/help/Alarm%20Repeater_User's%20Manual_V1.4.0%E2%80%94%E2%80%94%E4%B8%AD%E7%BB%A7%E5%99%A8.pdf";
      break;
    case "ARK30T-W2":
      url = "https://docs.vendor.example/help/Wireless%20Keypad_User's%20Manual_V1.0.0%E2%80%94%E2%80%94%E6%97%A0%E7%BA%BF%E9%94%AE%E7%9B%98.pdf";
      break;
    case "ARM310-W2":
      url = "https://docs.vendor.example/help/Wireless%20Input%20Expander_Quick%20Start%20Guide_V1.0.0%E2%80%94%E2%80%94%E8%BE%93%E5%85%A5%E6%A8%A1%E5%9D%97.pdf";
      break;
    case "ARD821-W2":
      url = "https://docs.vendor.example/help/Wireless%20Panic%20Button%20(Single)_User's%20Manual_V2.0.0%E2%80%94%E2%80%94%E5%8D%95%E9%94%AE%E6%8C%89%E9%92%AE.pdf";
      break;
    case "ARD822-W2":
      url = "https://docs.vendor.example/help/Wireless%20Panic%20Button%20(Double)_User's%20Manual_V2.0.0%E2%80%94%E2%80%94%E5%8F%8C%E9%94%AE%E6%8C%89%E9%92%AE.pdf";
      break;
    // This case shares the default branch, so it also returns the empty string, the same as an
    // unlisted model.
    case "HY-SA21A":
    default:
      break;
    }
    return url;
  }

  /**
   * Asks the alarm part store about the presenter's current device with the stored context, so it
   * needs attachView to have run.
   */
  public boolean isVideoLinkageEnabled()
  {
    return AlarmPartStore.getInstance().isSupported(this.context, this.presenter.getDevice());
  }

  public abstract void bindDeviceCaps(DeviceCaps caps);

  public abstract void bindPartInfo(ArcPartInfo partInfo);

  /**
   * Holds the view inflated by attachView; it is null before the first attach and after
   * detachView, so the owner should add it to its layout only after attaching.
   */
  public View getContentView()
  {
    return this.rootView;
  }

  /**
   * attachView calls this before it stores the presenter and context, so an implementation must
   * not use either of them.
   */
  public abstract int getLayoutId();

  /**
   * Runs last in attachView, once rootView, presenter and context are all set; this is where
   * subclasses call findView and bindClick.
   */
  public abstract void initViews();

  // Looks up a view in the root view, caching it weakly by id.
  public <T extends View> T findView(int id)
  {
    View view = null;
    // SparseArray.get returns null for an id never stored, so the first lookup of each id goes
    // straight to the tree search below.
    WeakReference<View> reference = this.viewCache.get(id);
    if (reference != null)
      view = reference.get();
    // Covers both a missing entry and a weak reference whose view has been collected; in both
    // cases the view tree is searched again.
    if (view == null)
    {
      view = this.rootView.findViewById(id);
      // An id that is not in the layout returns null and is not cached, so every later call
      // searches the tree again and returns null again.
      if (view != null)
        this.viewCache.put(id, new WeakReference<>(view));
    }
    // Unchecked cast: asking for the wrong view type fails with ClassCastException at the caller's
    // assignment, not here.
    return (T) view;
  }

  /**
   * The order matters: rootView, presenter and context must all be set before initViews runs,
   * because subclasses call findView and bindClick from there. The view cache is
   * created here, so attachView must run before any other method.
   */
  public void attachView(Context context, P presenter)
  {
    // Created only once and kept across attach and detach cycles, because detachView clears it
    // without dropping it.
    if (this.viewCache == null)
      this.viewCache = new SparseArray<>();
    // Inflated with a null parent, so the root view has no parent until the owner adds the view
    // returned by getContentView.
    this.rootView = View.inflate(context, getLayoutId(), null);
    this.presenter = presenter;
    this.context = context;
    initViews();
  }

  /**
   * After this runs, findView throws NullPointerException because the cleared cache sends every
   * lookup to the null rootView. Click handlers fail the same way on the null presenter and
   * context.
   */
  public void detachView()
  {
    this.presenter = null;
    this.rootView = null;
    this.context = null;
    // Clearing rather than nulling keeps the SparseArray for the next attachView, whose null check
    // would otherwise create a new one.
    this.viewCache.clear();
  }

  /**
   * findView returns null for an id that the inflated layout lacks, so this throws
   * NullPointerException for such an id. Call it from initViews, after inflation.
   */
  public void bindClick(int id)
  {
    findView(id).setOnClickListener(this);
  }

  @Override
  public void onClick(View view)
  {
    // An if chain compares the id against each resource in turn, and the first match returns. Ids
    // that no branch names do nothing.
    int id = view.getId();
    if (id == IdRes2.arc_part_ll_edit)
    {
      // Most navigation rows follow this shape: pass the presenter's bundle under BUNDLE_KEY,
      // start the activity, then cast the context to BaseMvpActivity to set the slide transition.
      // The cast runs after startActivity, so a context of another type throws ClassCastException
      // once the screen has already been launched.
      Intent intent = new Intent(this.context, ArcPartEditDetailActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, this.presenter.getBundle());
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_allocation_area)
    {
      Intent intent = new Intent(this.context, AllocationAreaActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, this.presenter.getBundle());
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_enabled)
    {
      Intent intent = new Intent(this.context, EnableAllocationActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, this.presenter.getBundle());
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_iv_external_power_switch)
    {
      // Each switch branch asks the presenter for the opposite of the view's current selected
      // state; for example, a selected switch sends false. The selected flag is not changed here,
      // so the switch shows the new state only after other code updates it.
      View switchView = findView(IdRes2.arc_part_iv_external_power_switch);
      this.presenter.setExternalPowerEnable(!switchView.isSelected());
      return;
    }
    if (id == IdRes2.arc_part_iv_led_indicator_switch)
    {
      View switchView = findView(IdRes2.arc_part_iv_led_indicator_switch);
      this.presenter.setLedIndicatorEnable(!switchView.isSelected());
      return;
    }
    if (id == IdRes2.arc_part_ll_voice_setting)
    {
      Intent intent = new Intent(this.context, ArcPartVoiceSettingActivity.class);
      // Extra keys are written into the bundle the presenter returns, before that bundle is
      // attached to the intent.
      Bundle bundle = this.presenter.getBundle();
      // The arc_type sent is always "ARA13-W2", whatever channelChooseText holds.
      bundle.putString("arc_type", "ARA13-W2");
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_iv_alarm_status_indicator_switch)
    {
      View switchView = findView(IdRes2.arc_part_iv_alarm_status_indicator_switch);
      this.presenter.setAlarmStatusIndicatorEnable(!switchView.isSelected());
      return;
    }
    if (id == IdRes2.arc_part_ll_alarm_duration)
    {
      Intent intent = new Intent(this.context, ArcPartAlarmDurationActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, this.presenter.getBundle());
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_iv_defence_setting_switch)
    {
      View switchView = findView(IdRes2.arc_part_iv_defence_setting_switch);
      this.presenter.setDefenceSettingEnable(!switchView.isSelected());
      return;
    }
    if (id == IdRes2.arc_part_rl_single_intensity_check)
    {
      Intent intent = new Intent(this.context, ArcPartSingleIntensityCheckActivity.class);
      Bundle bundle = this.presenter.getBundle();
      // The same check activity serves several rows, and string_param tells it which check to run:
      // SignalStrength here, alarm_single_check for the alarm row, and Sensitivity for both the
      // detector test and the emergency check rows.
      bundle.putString("string_param", "SignalStrength");
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_launch_power)
    {
      Intent intent = new Intent(this.context, ArcPartCommonListItemActivity.class);
      Bundle bundle = this.presenter.getBundle();
      // The common list activity chooses its list from the type key: arc_part_launch_power here,
      // arc_part_beep_voice for the beep voice row.
      bundle.putString("type", "arc_part_launch_power");
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_cloud_upgrade)
    {
      Intent intent = new Intent(this.context, ArcPartUpgradeActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, this.presenter.getBundle());
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_beep_voice_setting)
    {
      Intent intent = new Intent(this.context, ArcPartCommonListItemActivity.class);
      Bundle bundle = this.presenter.getBundle();
      bundle.putString("type", "arc_part_beep_voice");
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_rl_alarm_single_check)
    {
      Intent intent = new Intent(this.context, ArcPartSingleIntensityCheckActivity.class);
      Bundle bundle = this.presenter.getBundle();
      bundle.putString("string_param", "alarm_single_check");
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_control)
    {
      Bundle bundle = this.presenter.getBundle();
      Intent intent;
      // Needs an ArcPartInfo stored under the key ArcPartInfo; if it is absent, getType is called
      // on null and throws NullPointerException. A part whose type is LEDKeypad opens the second
      // authority screen, and any other type, including a null type, opens the first.
      if ("LEDKeypad".equals(((ArcPartInfo)bundle.getSerializable("ArcPartInfo")).getType()))
        intent = new Intent(this.context, ArcControlAuthorityActivity2.class);
      else
        intent = new Intent(this.context, ArcControlAuthorityActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_peripheral_match)
    {
      Intent intent = new Intent(this.context, ArcFacMatchActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, this.presenter.getBundle());
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_iv_defence_switch)
    {
      View switchView = findView(IdRes2.arc_part_iv_defence_switch);
      this.presenter.setDefenceEnable(!switchView.isSelected());
      return;
    }
    if (id == IdRes2.arc_part_iv_home_mode_switch)
    {
      View switchView = findView(IdRes2.arc_part_iv_home_mode_switch);
      this.presenter.setHomeModeEnable(!switchView.isSelected());
      return;
    }
    if (id == IdRes2.arc_part_iv_mode_home_start_switch)
    {
      View switchView = findView(IdRes2.arc_part_iv_mode_home_start_switch);
      this.presenter.setModeHomeStartEnable(!switchView.isSelected());
      return;
    }
    if (id == IdRes2.arc_part_ll_delayed_time)
    {
      Intent intent = new Intent(this.context, ArcDelayedTimeActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, this.presenter.getBundle());
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_iv_alarm_linkage_signal_switch)
    {
      View switchView = findView(IdRes2.arc_part_iv_alarm_linkage_signal_switch);
      this.presenter.setAlarmLinkageSignalEnable(!switchView.isSelected());
      return;
    }
    if (id == IdRes2.arc_part_iv_alarm_linkage_video_switch)
    {
      View switchView = findView(IdRes2.arc_part_iv_alarm_linkage_video_switch);
      this.presenter.setAlarmLinkageVideoEnable(!switchView.isSelected());
      return;
    }
    if (id == IdRes2.arc_part_ll_type)
    {
      Intent intent = new Intent(this.context, ArcWirelessTypeActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, this.presenter.getBundle());
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_alarm_type)
    {
      Intent intent = new Intent(this.context, ArcPartAlarmTypeActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, this.presenter.getBundle());
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_sensor_type)
    {
      Intent intent = new Intent(this.context, ArcPartInputTypeActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, this.presenter.getBundle());
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_rl_detector_test)
    {
      Intent intent = new Intent(this.context, ArcPartSingleIntensityCheckActivity.class);
      Bundle bundle = this.presenter.getBundle();
      bundle.putString("string_param", "Sensitivity");
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_video_channel)
    {
      Bundle bundle = this.presenter.getBundle();
      // The video channel, LED brightness, prevent pressing, card, brightness and volume rows all
      // set type to arc_type before launching their screens.
      bundle.putString("type", "arc_type");
      Intent intent = new Intent(this.context, LinkDeviceListActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.device_function_delete)
    {
      // Deletion runs only after the user confirms in the dialog, which calls the presenter's
      // deletePart.
      showDeleteConfirm();
      return;
    }
    if (id == IdRes2.arc_part_ll_led_brightness)
    {
      Bundle bundle = this.presenter.getBundle();
      bundle.putString("type", "arc_type");
      Intent intent = new Intent(this.context, ArcLedBrightnessActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_prevent_pressing)
    {
      Bundle bundle = this.presenter.getBundle();
      bundle.putString("type", "arc_type");
      Intent intent = new Intent(this.context, ArcPreventPressActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_rl_emergency_check)
    {
      Intent intent = new Intent(this.context, ArcPartSingleIntensityCheckActivity.class);
      Bundle bundle = this.presenter.getBundle();
      bundle.putString("string_param", "Sensitivity");
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_rl_keyboard_alarm)
    {
      Intent intent = new Intent(this.context, ArcPartKeyboardAlarmActivity.class);
      Bundle bundle = this.presenter.getBundle();
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      // Unlike most navigation rows, this one and the keyboard lock row skip
      // overridePendingTransition, so they open with the default activity animation.
      this.context.startActivity(intent);
      return;
    }
    if (id == IdRes2.arc_part_ll_keyboard_lock)
    {
      Intent intent = new Intent(this.context, ArcPartKeyboardLockActivity.class);
      Bundle bundle = this.presenter.getBundle();
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      // Same shape as the keyboard alarm row, with the default transition and no extra bundle
      // keys.
      this.context.startActivity(intent);
      return;
    }
    if (id == IdRes2.arc_part_rl_card)
    {
      Bundle bundle = this.presenter.getBundle();
      bundle.putString("type", "arc_type");
      Intent intent = new Intent(this.context, ArcPartKeyboardCardActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_bright)
    {
      Bundle bundle = this.presenter.getBundle();
      bundle.putString("type", "arc_type");
      Intent intent = new Intent(this.context, ArcPartKeyboardBrightActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      // activity_type goes on the intent itself, not inside the bundle; the same screen gets 1
      // from this brightness row and 2 from the volume row below.
      intent.putExtra("activity_type", 1);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_volume)
    {
      Bundle bundle = this.presenter.getBundle();
      bundle.putString("type", "arc_type");
      Intent intent = new Intent(this.context, ArcPartKeyboardBrightActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      // Same activity as the brightness row; only activity_type differs, 2 here against 1 there.
      intent.putExtra("activity_type", 2);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_iv_defence_without_psw_switch)
    {
      View switchView = findView(IdRes2.arc_part_iv_defence_without_psw_switch);
      this.presenter.setDefenceWithoutPswEnable(!switchView.isSelected());
      return;
    }
    if (id == IdRes2.arc_part_ll_sensitivity)
    {
      Bundle bundle = this.presenter.getBundle();
      Intent intent = new Intent(this.context, ArcPartSensitivityActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.wifi_setting)
    {
      Bundle bundle = this.presenter.getBundle();
      Intent intent = new Intent(this.context, ArcPartWifiSettingActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.capture_setting)
    {
      Bundle bundle = this.presenter.getBundle();
      Intent intent = new Intent(this.context, CaptureSettingActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_rf_hd_test)
    {
      Bundle bundle = this.presenter.getBundle();
      Intent intent = new Intent(this.context, ArcPartRFHDTestActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.temp_alarm)
    {
      Bundle bundle = this.presenter.getBundle();
      Intent intent = new Intent(this.context, ArcPartTempAlarmActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_iv_stop_alarm_switch)
    {
      // Maps the switch's current state to a number instead of a boolean: a selected switch sends
      // 1, an unselected one sends 2. As with the other switches, the selected flag is left
      // unchanged here.
      if (findView(IdRes2.arc_part_iv_stop_alarm_switch).isSelected())
      {
        this.presenter.setStopAlarm(1);
        return;
      }
      this.presenter.setStopAlarm(2);
      return;
    }
    if (id == IdRes2.arc_part_rl_external_input)
    {
      Bundle bundle = this.presenter.getBundle();
      // The target screen reads its mode from this key, spelled exactly as shown; this row always
      // sends SingleChannel.
      bundle.putString("arc_extrenal_input_type", "SingleChannel");
      Intent intent = new Intent(this.context, ArcExternalInputActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_operate_mode)
    {
      Bundle bundle = this.presenter.getBundle();
      Intent intent = new Intent(this.context, ArcOperateModeActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.gateway_user_manual)
    {
      // channelChooseText must be set before this click. Switching on a null String throws
      // NullPointerException. A model without a manual opens the web view with an empty URL.
      AppContext.getNavigationProvider().openWebView(this.context, getManualUrl(this.channelChooseText), this.context.getResources().getString(StringRes.text_user_manual));
      return;
    }
    if (id == IdRes2.arc_part_ll_output_type)
    {
      Bundle bundle = this.presenter.getBundle();
      Intent intent = new Intent(this.context, ArcPartOutputTypeActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.arc_part_ll_output_mode)
    {
      Bundle bundle = this.presenter.getBundle();
      Intent intent = new Intent(this.context, ArcPartOutputModeActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    if (id == IdRes2.scene_setting)
    {
      Bundle bundle = this.presenter.getBundle();
      Intent intent = new Intent(this.context, ArcPartSceneSettingActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      return;
    }
    // This is the last branch, so it needs no return; an id that matches none of the branches
    // leaves onClick without doing anything.
    if (id == IdRes2.external_tamper)
    {
      Bundle bundle = this.presenter.getBundle();
      Intent intent = new Intent(this.context, ArcExternalTamperActivity.class);
      intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
      this.context.startActivity(intent);
      ((BaseMvpActivity)this.context).overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }
  }
}
