/*
 * Shows a drop-down popup that lists a device's alarm outputs and lets the user change them, while
 * serving as the listener of the shared AlarmControlManager. The expected order is loadDevice to
 * resolve the device, then showPopup, which inflates the popup and asks for trigger modes. The
 * query callbacks store the returned controls, mirror them into AlarmChannelManager and add one
 * row per stored channel. A tap on a row resets a working copy from the confirmed array, changes
 * one entry and sends the whole copy; the matching set callback then commits the copy or restores
 * it. A progress dialog covers each set request.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmLightOutInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import alarm.AlarmControlManager;

import resources.ColorRes;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

import sdk.AppContext;

public class AlarmPopWindow implements AlarmControlManager.AlarmControlListener {
    private Context context;
    private Device device;
    private ProgressDialog progressDialog;
    private PopupWindow popupWindow;
    private View popupView;
    private LinearLayout alarmListLayout;
    /**
     * Last alarm-output state confirmed by the device, indexed the same way as the row positions
     * built in onAlarmStatesQueried.
     */
    private ALARM_CONTROL[] alarmControls;
    /**
     * Working copy sent in set requests; it is rebuilt from alarmControls before each change, so
     * when a request is sent it differs from the confirmed array in at most one entry.
     */
    private ALARM_CONTROL[] pendingAlarmControls;
    /**
     * Last trigger modes confirmed by the device, indexed by row position.
     */
    private TRIGGER_MODE_CONTROL[] triggerControls;
    /**
     * Working copy of the trigger modes, reset from triggerControls before each change and sent
     * whole to the manager.
     */
    private TRIGGER_MODE_CONTROL[] triggerControlsCopy;
    /**
     * Read when showPopup styles the header and when the query callbacks build rows, so it must be
     * set before those run.
     */
    private boolean darkStyle;
    /**
     * Icon of the row whose toggle is in flight; onAlarmStatesSet flips its image on success.
     */
    private ImageView switchView;
    /**
     * Id exactly as passed to loadDevice, offset included; it is the key for the channels saved in
     * AlarmChannelManager.
     */
    private int deviceId;
    /**
     * Cleared after its onDismiss runs once, so it has to be set again for each popup shown.
     */
    private DismissCallback listener;

    /**
     * Registers this instance with the shared manager at once, so query and set results from the
     * manager are delivered to the callbacks below.
     */
    public AlarmPopWindow(Context context) {
        this.context = context;
        AlarmControlManager.getInstance().setListener(this);
    }

    /**
     * Requests one trigger change. For example, triggerID 1 with mode 2 sends the confirmed modes
     * with only index 1 replaced by 2. Mode values match the row buttons: 2 for auto, 1 for manual
     * and 0 for off. The answer arrives in onTriggerModesSet.
     */
    private void setTriggerMode(int triggerID, int mode) {
        //恢复成上次的状态
        for (int i = 0; i < triggerControlsCopy.length; i++) {
            triggerControlsCopy[i] = CloneUtils.clone(triggerControls[i]);
        }
        triggerControlsCopy[triggerID].mode = (short) mode;
        showProgress(context.getString(StringRes.common_msg_wait), false);
        AlarmControlManager.getInstance().setTriggerModes(device, triggerControlsCopy);

    }

    /**
     * Requests flipping one alarm output. The current state is read before the reset, so the flip
     * starts from the working copy's value: 0 becomes 1 and 1 becomes 0. Any other value is sent
     * unchanged because the switch has no default. The icon is kept in switchView so that the
     * success callback can update that row.
     */
    private void toggleAlarmOut(ImageView imageView, int alarmId) {
        switchView = imageView;
        short mode = pendingAlarmControls[alarmId].state;
        //恢复成上次的状态
        for (int i = 0; i < pendingAlarmControls.length; i++) {
            pendingAlarmControls[i] = CloneUtils.clone(alarmControls[i]);
        }
        switch (mode) {
            case 0:
                pendingAlarmControls[alarmId].state = 1;//外线报警类型为关闭  发1开启报警
                break;
            case 1:
                pendingAlarmControls[alarmId].state = 0;//外线报警类型为开启  发0关闭报警
                break;
        }
        showProgress(context.getString(StringRes.common_msg_wait), false);
        AlarmControlManager.getInstance().setAlarmStates(device, pendingAlarmControls);

    }


    /**
     * Handles the answer to queryAlarmStates, which in this file is only requested from the
     * fallback in onTriggerModesQueried. On success with entries, it replaces both alarm arrays,
     * saves each output's index and state, reads the saved list back and appends one switch row
     * per saved channel; rows already in the list are not removed. An empty result closes the
     * popup and shows a toast.
     */
    @Override
    public void onAlarmStatesQueried(int mArgs2, ALARM_CONTROL[] alarm_control) {
        // The owner is told that a result came back before the code is examined, whatever the code
        // is.
        if (listener != null) {
            listener.onRequestStart();
        }
        String str = "";
        switch (mArgs2) {
            case 0:

                int len = alarm_control.length;
                if (len > 0) {
                    List<AlarmChannel> dbList = new ArrayList<>();
                    alarmControls = alarm_control;
                    // Fresh working copy, cloned entry by entry, so that edits to it never touch
                    // the confirmed array.
                    pendingAlarmControls = new ALARM_CONTROL[alarmControls.length];
                    for (int i = 0; i < alarmControls.length; i++) {
                        pendingAlarmControls[i] = CloneUtils.clone(alarmControls[i]);
                        AlarmChannel mAlarmChannel = new AlarmChannel();
                        mAlarmChannel.setNum(alarmControls[i].index);
                        short mode = alarmControls[i].state;
                        mAlarmChannel.setState(mode);
                        dbList.add(mAlarmChannel);
                    }
                    // Channels are saved under deviceId with the alarm-out string as a name, then
                    // read back from storage to build the rows.
                    AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, dbList, context.getString(StringRes.remote_alarm_out));
                    // Row position j doubles as the array index used by toggleAlarmOut, so the
                    // stored list is expected to match the queried array in order and length.
                    dbList = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
                    if (dbList != null) {
                        for (int j = 0; j < dbList.size(); j++) {
                            final int alarmId = j;
                            RelativeLayout layout = (RelativeLayout) View.inflate(context, LayoutRes.alarmout_item, null);
                            TextView alarmtxt = (TextView) layout.findViewById(IdRes2.device_alarm_name);
                            alarmtxt.setText(context.getResources().getString(StringRes.alarm_out));
                            TextView numText = (TextView) layout.findViewById(IdRes2.device_alarm_num);
                            if (darkStyle) {
                                alarmtxt.setTextColor(context.getResources().getColor(ColorRes.color_common_all_tabbar_text_n));
                                numText.setTextColor(context.getResources().getColor(ColorRes.color_common_all_tabbar_text_n));
                            } else {
                                alarmtxt.setTextColor(context.getResources().getColor(ColorRes.color_common_button_text));
                                numText.setTextColor(context.getResources().getColor(ColorRes.color_common_button_text));
                            }
                            numText.setText(":" + dbList.get(j).getNum());
                            final ImageView pushIcon = (ImageView) layout.findViewById(IdRes2.device_push_icon);
                            pushIcon.setVisibility(View.VISIBLE);
                            // The tag mirrors the drawable shown, and onAlarmStatesSet reads it to
                            // decide which way to flip the icon.
                            if (dbList.get(j).getState() == 1) {
                                pushIcon.setTag(DrawableRes2.common_body_switchon_n);
                                pushIcon.setImageResource(DrawableRes2.common_body_switchon_n);
                            } else {
                                pushIcon.setTag(DrawableRes2.common_body_switchoff_n);
                                pushIcon.setImageResource(DrawableRes2.common_body_switchoff_n);
                            }
                            pushIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleAlarmOut((ImageView) v, alarmId);
                                }
                            });
                            // Tapping anywhere on the row behaves like tapping its switch icon.
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImageView imageView = (ImageView) layout.findViewById(IdRes2.device_push_icon);
                                    toggleAlarmOut(imageView, alarmId);
                                }
                            });
                            // Rows are dropped without notice if showPopup has not inflated the
                            // list yet.
                            if (alarmListLayout != null) {
                                alarmListLayout.addView(layout);
                            }
                        }
                    }
                } else {
                    // Relies on showPopup having created popupWindow before any result arrives.
                    popupWindow.dismiss();
                    Toast.makeText(context, StringRes.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                }

                break;
            // This one error code gets its own message from the app provider, and every other
            // non-zero code falls through to the message for 60004 below. Either way, confirming
            // the alert closes the popup.
            case -2147483623:
                str = AppContext.getAppProvider().getErrorMessage(mArgs2, context);
                showAlert(str, true);
                break;
            default:
                str = AppContext.getAppProvider().getErrorMessage(60004, context);
                showAlert(str, true);
                break;
        }

    }

    /**
     * Handles the trigger-mode query started by showPopup. It mirrors onAlarmStatesQueried, but
     * each row offers three trigger choices instead of a switch, and the stored channel state
     * holds the trigger mode.
     */
    @Override
    public void onTriggerModesQueried(int errorCode, TRIGGER_MODE_CONTROL[] trigger_mode_control) {
        // For this specific code, the trigger-mode result is abandoned and alarm states are
        // queried instead, without notifying the owner; that answer arrives in
        // onAlarmStatesQueried.
        if (errorCode == -2147483569) {
            AlarmControlManager.getInstance().queryAlarmStates(device);
            return;
        }
        if (listener != null) {
            listener.onRequestStart();
        }
        String str = "";
        switch (errorCode) {
            case 0:
                int len = trigger_mode_control.length;
                if (len > 0) {
                    List<AlarmChannel> dbList = new ArrayList<>();
                    triggerControls = trigger_mode_control;
                    triggerControlsCopy = new TRIGGER_MODE_CONTROL[triggerControls.length];

                    for (int i = 0; i < triggerControls.length; i++) {
                        triggerControlsCopy[i] = CloneUtils.clone(triggerControls[i]);
                        AlarmChannel mAlarmChannel = new AlarmChannel();
                        mAlarmChannel.setNum(triggerControls[i].index);
                        short mode = triggerControls[i].mode;
                        mAlarmChannel.setState(mode);
                        dbList.add(mAlarmChannel);
                    }
                    // The stored state here is the trigger mode, so reading it back gives the
                    // value that selects a button below.
                    AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, dbList, context.getString(StringRes.remote_alarm_out));
                    dbList = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);

                    if (dbList != null) {
                        for (int j = 0; j < dbList.size(); j++) {
                            View view = View.inflate(context, LayoutRes.alarmout_item, null);
                            final int triggerID = j;
                            TextView alarmtxt = (TextView) view.findViewById(IdRes2.device_alarm_name);
                            alarmtxt.setText(context.getResources().getString(StringRes.alarm_out));
                            if (darkStyle) {
                                alarmtxt.setTextColor(context.getResources().getColor(ColorRes.color_common_all_tabbar_text_n));
                            } else {
                                alarmtxt.setTextColor(context.getResources().getColor(ColorRes.color_common_button_text));
                            }


                            TextView numText = (TextView) view.findViewById(IdRes2.device_alarm_num);
                            numText.setText(":" + dbList.get(j).getNum());
                            if (darkStyle) {
                                numText.setTextColor(context.getResources().getColor(ColorRes.color_common_all_tabbar_text_n));
                            } else {
                                numText.setTextColor(context.getResources().getColor(ColorRes.color_common_button_text));
                            }

                            final TextView autoTrigger = (TextView) view.findViewById(IdRes2.device_alarm_trigger_auto);
                            final TextView manualTrigger = (TextView) view.findViewById(IdRes2.device_alarm_trigger_manual);
                            final TextView offTrigger = (TextView) view.findViewById(IdRes2.device_alarm_trigger_off);
                            autoTrigger.setVisibility(View.VISIBLE);
                            manualTrigger.setVisibility(View.VISIBLE);
                            offTrigger.setVisibility(View.VISIBLE);

                            // The stored state selects one of the three buttons: 2 selects auto, 1
                            // manual and 0 off. Any other value leaves all three unselected.
                            if (dbList.get(j).getState() == 2) {
                                autoTrigger.setSelected(true);
                                manualTrigger.setSelected(false);
                                offTrigger.setSelected(false);
                            } else if (dbList.get(j).getState() == 1) {
                                autoTrigger.setSelected(false);
                                manualTrigger.setSelected(true);
                                offTrigger.setSelected(false);
                            } else if (dbList.get(j).getState() == 0) {
                                autoTrigger.setSelected(false);
                                manualTrigger.setSelected(false);
                                offTrigger.setSelected(true);
                            }

                            // Each button updates the selection at once, before the device
                            // answers, and then sends the request with its own mode.
                            autoTrigger.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    autoTrigger.setSelected(true);
                                    manualTrigger.setSelected(false);
                                    offTrigger.setSelected(false);
                                    setTriggerMode(triggerID, 2);
                                }
                            });
                            manualTrigger.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    autoTrigger.setSelected(false);
                                    manualTrigger.setSelected(true);
                                    offTrigger.setSelected(false);
                                    setTriggerMode(triggerID, 1);
                                }
                            });
                            offTrigger.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    autoTrigger.setSelected(false);
                                    manualTrigger.setSelected(false);
                                    offTrigger.setSelected(true);
                                    setTriggerMode(triggerID, 0);
                                }
                            });

                            if (alarmListLayout != null) {
                                alarmListLayout.addView(view);
                            }

                        }
                    }
                } else {
                    popupWindow.dismiss();
                    Toast.makeText(context, StringRes.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                }
                break;
            // Same error handling as in onAlarmStatesQueried.
            case -2147483623:
                str = AppContext.getAppProvider().getErrorMessage(errorCode, context);
                showAlert(str, true);
                break;
            default:
                str = AppContext.getAppProvider().getErrorMessage(60004, context);
                showAlert(str, true);
                break;
        }
    }


    /**
     * Alarm-box and horn results belong to the listener interface, but this popup ignores them.
     */
    @Override
    public void onAlarmboxAlarmOutQueried(int errorCode, ArrayList<AlarmboxAlarmOutInfo> wirelessAlarmOutInfoArrayList) {

    }

    @Override
    public void onAlarmHornsQueried(int errorCode, ArrayList<AlarmLightOutInfo> horns) {

    }


    /**
     * The dialog is non-cancelable whatever the cancelable argument says, and its only button
     * closes the popup, so every error alert ends the popup.
     */
    private void showAlert(String msg, boolean cancelable) {
        CommonAlertDialog.Builder customBuilder = new CommonAlertDialog.Builder(context);
        customBuilder.setMessage(msg).setCancelable(false)
                .setPositiveButton(StringRes.common_confirm,
                        new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                hidePopup();
                            }
                        })
                .show();
    }

    /**
     * Result of setTriggerModes. The progress dialog is closed first in every case, and the arrays
     * are touched only while the popup is still showing. On success, the sent copy becomes the
     * confirmed state. On failure, both arrays are reset from the returned mode_controls, which
     * must hold at least as many entries as triggerControls.
     */
    @Override
    public void onTriggerModesSet(int errorCode, TRIGGER_MODE_CONTROL[] mode_controls) {
        hideProgress();

        if (popupWindow != null && popupWindow.isShowing()) {
            if (errorCode == 0) {
                for (int i = 0; i < triggerControlsCopy.length; i++) {
                    triggerControls[i] = CloneUtils.clone(triggerControlsCopy[i]);
                }

            } else {
                Toast.makeText(context, AppContext.getAppProvider().getErrorMessage(60005, context), Toast.LENGTH_SHORT).show();
                //恢复成上次的状态
                for (int i = 0; i < triggerControls.length; i++) {
                    triggerControls[i] = CloneUtils.clone(mode_controls[i]);
                    triggerControlsCopy[i] = CloneUtils.clone(mode_controls[i]);
                }
            }
        }
    }

    /**
     * Result of setAlarmStates, guarded like onTriggerModesSet. On success, the icon in switchView
     * is flipped according to its tag, and the working copy becomes the confirmed state. On
     * failure, only the working copy is restored; the icon was never changed, so it still shows
     * the confirmed state.
     */
    @Override
    public void onAlarmStatesSet(int errorCode, ALARM_CONTROL[] alarm_control) {
        hideProgress();
        if (popupWindow != null && popupWindow.isShowing()) {
            if (errorCode == 0) {
                // Unboxes the Integer drawable id stored as the tag when the row was built.
                int alarmType = (int) switchView.getTag();
                if (alarmType == DrawableRes2.common_body_switchoff_n) {
                    switchView.setTag(DrawableRes2.common_body_switchon_n);
                    switchView.setImageResource(DrawableRes2.common_body_switchon_n);
                } else if (alarmType == DrawableRes2.common_body_switchon_n) {
                    switchView.setTag(DrawableRes2.common_body_switchoff_n);
                    switchView.setImageResource(DrawableRes2.common_body_switchoff_n);
                }


                for (int i = 0; i < pendingAlarmControls.length; i++) {
                    alarmControls[i] = CloneUtils.clone(pendingAlarmControls[i]);
                }

            } else {
                Toast.makeText(context, AppContext.getAppProvider().getErrorMessage(60005, context), Toast.LENGTH_SHORT).show();
                //恢复成上次的状态
                for (int i = 0; i < alarmControls.length; i++) {
                    pendingAlarmControls[i] = CloneUtils.clone(alarmControls[i]);

                }


            }
        }
    }


    /**
     * Dismissing fires the dismiss listener set in showPopup.
     */
    public void hidePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * Nulling the dialog makes the next showProgress build a new one.
     */
    public void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Registers this instance again as the manager's listener, as the constructor does.
     */
    public void registerListener() {
        AlarmControlManager.getInstance().setListener(this);
    }

    /**
     * Resolves deviceId into the Device used for all requests. Ids of 1000000 and above are looked
     * up in DeviceDao for the current account after the offset is subtracted, so 1000042 becomes
     * 42, and the entity's real password is copied onto the converted Device. Smaller ids come
     * from DeviceManager. If no entity is found, device keeps its earlier value.
     */
    public void loadDevice(int deviceId) {
        this.deviceId = deviceId;
        if (deviceId >= 1000000) {
            DeviceEntity mDeviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
            if (mDeviceEntity != null) {
                String pwd = mDeviceEntity.getRealPwd();
                device = mDeviceEntity.toDevice();
                device.setPassWord(pwd);
            }
        } else {
            device = DeviceManager.instance().getDeviceByID(deviceId);
        }
    }

    public void setListener(DismissCallback listener) {
        this.listener = listener;
    }


    public void setDarkStyle(boolean dark) {
        darkStyle = dark;
    }



    /**
     * Builds the popup and shows it below parent at offset x, y with the given size, then starts
     * the trigger-mode query. It returns false without showing anything if context is null. If
     * device is null, the popup is already shown but stays empty, no query is sent and false is
     * returned.
     */
    public boolean showPopup(View parent, int popupW, int popupH, int x, int y) {
        if (context == null) {
            return false;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(LayoutRes.play_preview_alarmout, null);
        alarmListLayout = (LinearLayout) popupView.findViewById(IdRes2.alarm_layout);

        ScrollView scrollView = (ScrollView) popupView.findViewById(IdRes2.alarm_out_contain);
        TextView titleView = (TextView) popupView.findViewById(IdRes2.alarm_out_title);
        // Both styles use the same list background and title color; only the title background
        // differs.
        if (darkStyle) {
            scrollView.setBackgroundColor(context.getResources().getColor(ColorRes.color_common_all_page_bg));
            titleView.setTextColor(context.getResources().getColor(ColorRes.color_common_all_tabbar_text_n));
            titleView.setBackgroundColor(context.getResources().getColor(ColorRes.color_common_search_bar_default_bg));
        } else {
            scrollView.setBackgroundColor(context.getResources().getColor(ColorRes.color_common_all_page_bg));
            titleView.setTextColor(context.getResources().getColor(ColorRes.color_common_all_tabbar_text_n));
            titleView.setBackgroundColor(context.getResources().getColor(ColorRes.color_common_all_page_bg));
        }

        popupWindow = new PopupWindow(popupView, popupW, popupH);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //使其获取焦点
        popupWindow.setFocusable(true);
        popupWindow.update();

        popupWindow.showAsDropDown(parent, x, y);
        // The owner is told once and then dropped, so a later popup needs setListener again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                    listener = null;
                }
            }
        });

        if (device == null) {
            return false;
        }

        AlarmControlManager.getInstance().queryTriggerModes(device);
        return true;
    }


    /**
     * Shows the wait dialog, creating it if needed. If the dialog is already showing, the call
     * returns early, so overlapping requests share one dialog and the new message is not applied.
     * After show, the dimming is removed and the content view is replaced by the common progress
     * layout.
     */
    public void showProgress(String msg, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelable);
        } else {
            if (progressDialog.isShowing()) {
                return;
            }
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
        Objects.requireNonNull(progressDialog.getWindow()).setDimAmount(0f);
        progressDialog.setContentView(LayoutRes.common_progressdialog_layout);
    }

    /**
     * Owner callbacks: onRequestStart runs when a query result arrives, and onDismiss runs when
     * the popup closes.
     */
    public interface DismissCallback {
        void onRequestStart();

        void onDismiss();
    }

    /**
     * Clears the manager's listener outright, whichever listener is currently set.
     */
    public void unregisterListener() {
        AlarmControlManager.getInstance().setListener(null);
    }

}
