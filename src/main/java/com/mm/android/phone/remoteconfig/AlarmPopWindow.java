/*
 * Shows a device's alarm-output channels as rows in a popup and lets the user switch them, by
 * listening for callbacks from the AlarmControlManager singleton. A get callback stores the
 * device's array plus a cloned working copy. It writes each channel's number and state for
 * deviceIndex through AlarmChannelManager, reads the stored channels back and inflates one row per
 * channel into itemContainer. A tap rebuilds the copy from the stored array, changes one entry and
 * sends the whole copy in a set request. The matching set callback then either adopts the copy as
 * the stored array or resets from it.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmLightOutInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;

import java.util.ArrayList;
import java.util.List;

import helper.ErrorMessages;
import ma.AlarmControlManager;

public class AlarmPopWindow implements AlarmControlManager.AlarmControlListener{
    private Context context;
    private PopupWindow popupWindow ;
    private Device device;
    private int deviceIndex;
    private LinearLayout itemContainer;
    private ProgressListener progressListener;
    /**
     * The plain arrays hold the state last confirmed by the device. The Copy arrays are scratch
     * arrays that get edited and sent in set requests. Each pair has the same length and is
     * indexed by row position.
     */
    private TRIGGER_MODE_CONTROL [] triggerControls;
    private TRIGGER_MODE_CONTROL [] triggerControlsCopy;
    private ALARM_CONTROL [] alarmControls;
    private ALARM_CONTROL [] alarmControlsCopy;
    /**
     * Icon of the row tapped most recently, assigned in toggleAlarmOut. onAlarmControlSet flips
     * only this icon, so a reply always updates whichever row was tapped last.
     */
    private ImageView switchIcon;

    public AlarmPopWindow(Context context) {
        this.context = context;
        // Registering here means callbacks reach this instance from construction on, whether or
        // not a popup is shown.
        AlarmControlManager.instance().registerListener(this);
    }

    @Override
    public void onAlarmLightOutInfo(int errorCode, ArrayList<AlarmLightOutInfo> alarmLightOutInfos) {
    }

    @Override
    public void onAlarmControlGet(int errorCode, final ALARM_CONTROL[] alarmControls) {
        // The listener is told first, so progress ends on success, on an empty result and on every
        // error.
        if (progressListener != null){
            progressListener.onFinish();
        }

        if (errorCode == 0){
            // With no channels the popup closes with a toast, and no arrays or rows are touched.
            if (alarmControls.length<=0){
               dismissPopup();
               Toast.makeText(context, com.mm.android.mobilecommon.R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                return;
            }
            List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();

            this.alarmControls = alarmControls;
            // Each element is cloned so that later edits to the copy leave the confirmed array
            // untouched.
            alarmControlsCopy = new ALARM_CONTROL[alarmControls.length];
            for (int i=0;i<this.alarmControls.length;i++){
                alarmControlsCopy[i] = CloneUtils.clone(this.alarmControls[i]);
                AlarmChannel alarmChannel = new AlarmChannel();
                alarmChannel.setNum(this.alarmControls[i].index);
                alarmChannel.setState(this.alarmControls[i].state);
                alarmChannels.add(alarmChannel);
            }

            // The rows are built from the list read back after this update, not from the callback
            // array. Row i's position is used as an index into alarmControlsCopy, so that list
            // must line up with the array by index.
            AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceIndex, alarmChannels, this.context.getString(com.mm.android.mobilecommon.R.string.remote_alarm_out));
            final List<AlarmChannel> dbAlarmChannels = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceIndex);
            if (dbAlarmChannels != null){
                for (int i=0;i < dbAlarmChannels.size();i++){
                    // Captured as final so each row's listeners keep their own index.
                    final int position = i;
                    final RelativeLayout layout = (RelativeLayout) View.inflate(context,R.layout.alarm_item,null);
                    TextView alarm_name = (TextView) layout.findViewById(R.id.device_alarm_name);
                    alarm_name.setText(this.context.getResources().getString(com.mm.android.mobilecommon.R.string.alarm_out));
                    alarm_name.setTextColor(this.context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    TextView alarm_num = (TextView) layout.findViewById(R.id.device_alarm_num);
                    alarm_num.setText(dbAlarmChannels.get(i).getNum() + "");
                    ImageView pushSleep = (ImageView) layout.findViewById(R.id.device_push_icon);
                    pushSleep.setVisibility(View.VISIBLE);
                    // State 1 draws the on switch and any other value draws off. The tag stores
                    // the drawable id so onAlarmControlSet can tell which image is current.
                    if(dbAlarmChannels.get(i).getState() == 1){
                        pushSleep.setTag(com.mm.android.mobilecommon.R.drawable.common_body_switchon_n);
                        pushSleep.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchon_n);
                    }else{
                        pushSleep.setTag(com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n);
                        pushSleep.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n);
                    }
                    pushSleep.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView pushSleep = (ImageView) v;
                            toggleAlarmOut(pushSleep,position);
                        }
                    });
                    // A tap on the row does the same as a tap on the icon; it looks the icon up so
                    // switchIcon is set the same way.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView pushSleep = (ImageView) layout.findViewById(R.id.device_push_icon);
                            toggleAlarmOut(pushSleep,position);
                        }
                    });
                    if(itemContainer != null){
                        itemContainer.addView(layout);
                    }
                }
            }
        }else if (errorCode == -2147483623) {
            showMessage(ErrorMessages.getMessage(errorCode, context), true);
        }else {
            showMessage(ErrorMessages.getMessage(20003, context), true);
        }
    }

    @Override
    public void onAlarmControlSet(int errorCode,final ALARM_CONTROL[] alarmControls) {
            // A reply that arrives while an existing popup is hidden is dropped. If popupWindow is
            // null the reply is still processed.
            if (popupWindow != null && !popupWindow.isShowing()) {
                return;
            }
            // On failure the copy is reset from the confirmed array and the icon keeps its old
            // image.
            if (errorCode != 0){
                Toast.makeText(context, ErrorMessages.getMessage(20004, context), Toast.LENGTH_SHORT).show();
                for (int i=0;i<this.alarmControls.length;i++){
                    this.alarmControlsCopy[i] = CloneUtils.clone(this.alarmControls[i]);
                }
                return;
            }
            // The tag is swapped between the on and off drawables; a tag holding any other id
            // leaves the icon as it is.
            switch ((Integer) switchIcon.getTag()) {
                case com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n:
                    switchIcon.setTag(com.mm.android.mobilecommon.R.drawable.common_body_switchon_n);
                    switchIcon.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchon_n);
                    break;
                case com.mm.android.mobilecommon.R.drawable.common_body_switchon_n:
                    switchIcon.setTag(com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n);
                    switchIcon.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n);
                    break;
            }

            // Success makes the sent copy the new confirmed state. Example: states [0,1], tap row
            // 0, copy [1,1] sent, success, icon shows on and alarmControls becomes [1,1].
            for (int i=0;i<this.alarmControlsCopy.length;i++){
                this.alarmControls[i] = CloneUtils.clone(this.alarmControlsCopy[i]);
            }
            return;
    }

    @Override
    public void onAlarmOutInfo(int errorCode, ArrayList<AlarmboxAlarmOutInfo> alarmboxAlarmOutInfos) {
    }

    @Override
    public void onTriggerModeGet(int errorCode, TRIGGER_MODE_CONTROL[] triggerModes) {
        // This code triggers a new request and returns before progressListener runs, so progress
        // continues. Each time the code comes back, another request is made.
        if(errorCode == -2147483569){
            AlarmControlManager.instance().requestTriggerModes(device);
            return;
        }
        if (progressListener != null){
            progressListener.onFinish();
        }

        if (errorCode == 0){
            if (triggerModes.length<=0){
                dismissPopup();
                Toast.makeText(context, com.mm.android.mobilecommon.R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                return;
            }
            List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();

            this.triggerControls = triggerModes;
            triggerControlsCopy = new TRIGGER_MODE_CONTROL[triggerModes.length];
            for (int i=0;i<this.triggerControls.length;i++){
                triggerControlsCopy[i] = CloneUtils.clone(this.triggerControls[i]);

                AlarmChannel alarmChannel = new AlarmChannel();
                alarmChannel.setNum(this.triggerControls[i].index);
                // The trigger mode is stored in the channel's state field, so the database rows
                // hold 0, 1 or 2 here.
                alarmChannel.setState(this.triggerControls[i].mode);
                alarmChannels.add(alarmChannel);
            }

            AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceIndex, alarmChannels, this.context.getString(com.mm.android.mobilecommon.R.string.remote_alarm_out));
            List<AlarmChannel> dbAlarmChannels = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceIndex);
            if (dbAlarmChannels != null){
                for (int i=0;i < dbAlarmChannels.size();i++){
                    View layout = View.inflate(this.context,R.layout.alarm_item,null);
                    TextView alarm_name = (TextView) layout.findViewById(R.id.device_alarm_name);
                    alarm_name.setText(this.context.getResources().getString(com.mm.android.mobilecommon.R.string.alarm_out));
                    alarm_name.setTextColor(this.context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    TextView alarm_num = (TextView) layout.findViewById(R.id.device_alarm_num);
                    alarm_num.setText(dbAlarmChannels.get(i).getNum() + "");
                    final TextView tv_Auto = (TextView) layout.findViewById(R.id.device_alarm_trigger_auto);
                    final TextView tv_Manu = (TextView) layout.findViewById(R.id.device_alarm_trigger_manual);
                    final TextView tv_Off = (TextView) layout.findViewById(R.id.device_alarm_trigger_off);
                    tv_Auto.setVisibility(View.VISIBLE);
                    tv_Manu.setVisibility(View.VISIBLE);
                    tv_Off.setVisibility(View.VISIBLE);
                    // State 2 selects the auto view, 1 the manual view and 0 the off view. Any
                    // other value leaves all three unselected.
                    if(dbAlarmChannels.get(i).getState() == 2){
                        tv_Auto.setSelected(true);
                        tv_Manu.setSelected(false);
                        tv_Off.setSelected(false);
                    }else if (dbAlarmChannels.get(i).getState() == 1){
                        tv_Auto.setSelected(false);
                        tv_Manu.setSelected(true);
                        tv_Off.setSelected(false);
                    }else if (dbAlarmChannels.get(i).getState() == 0){
                        tv_Auto.setSelected(false);
                        tv_Manu.setSelected(false);
                        tv_Off.setSelected(true);
                    }
                    // Captured for the three listeners below, which index triggerControlsCopy by
                    // it.
                    final int position = i;
                    tv_Auto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selection changes at once, before the device answers.
                            // onTriggerModeSet never touches these views, so the highlight stays
                            // even if the set fails.
                            tv_Auto.setSelected(true);
                            tv_Manu.setSelected(false);
                            tv_Off.setSelected(false);
                            setTriggerMode(position,2);
                        }
                    });
                    tv_Manu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_Auto.setSelected(false);
                            tv_Manu.setSelected(true);
                            tv_Off.setSelected(false);
                            setTriggerMode(position,1);
                        }
                    });
                    tv_Off.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_Auto.setSelected(false);
                            tv_Manu.setSelected(false);
                            tv_Off.setSelected(true);
                            setTriggerMode(position,0);
                        }
                    });
                    if(itemContainer != null){
                        itemContainer.addView(layout);
                    }
                }
            }
        }else if (errorCode == -2147483623) {
            // Same error split as in onAlarmControlGet: one code shows its own message, others the
            // generic one, and confirming closes the popup.
            showMessage(ErrorMessages.getMessage(errorCode, context), true);
        }else {
            showMessage(ErrorMessages.getMessage(20003, context), true);
        }

    }

    @Override
    public void onTriggerModeSet(int errorCode,final TRIGGER_MODE_CONTROL[] triggerModes) {
        // Replies for a popup that exists but is hidden are ignored, as in onAlarmControlSet.
        if (popupWindow != null && !popupWindow.isShowing()) {
            return;
        }
        // On failure both arrays are rebuilt from the triggerModes passed to the callback. The
        // loop runs to triggerControls.length, so triggerModes must be at least that long.
        if (errorCode != 0){
            Toast.makeText(context, ErrorMessages.getMessage(20004, context), Toast.LENGTH_SHORT).show();
            for (int i=0;i<triggerControls.length;i++){
                triggerControls[i] = CloneUtils.clone(triggerModes[i]);
                triggerControlsCopy[i] = CloneUtils.clone(triggerModes[i]);
            }
            return;
        }

        // On success the copy that was sent becomes the confirmed state.
        for (int i=0;i<this.triggerControlsCopy.length;i++){
            this.triggerControls[i] = CloneUtils.clone(this.triggerControlsCopy[i]);
        }
    }

    private void showMessage(String msg, final boolean forExitActivityAfterDismiss) {
        // The dialog cannot be cancelled, so the user must confirm, and confirming always closes
        // the popup.
        new CommonAlertDialog.Builder(context).setMessage(msg).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dismissPopup();
            }
        }).show();
    }

    /**
     * Does nothing when the popup was never created or is already closed, so it can be called from
     * several paths.
     */
    public void dismissPopup(){
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    private void setTriggerMode(int position, int mode){
        // Rebuilding the copy from the confirmed array first drops any earlier edit that was not
        // confirmed. Only one entry differs from confirmed state in each request.
        for (int i=0;i< this.triggerControlsCopy.length;i++){
            this.triggerControlsCopy[i] = CloneUtils.clone(this.triggerControls[i]);
        }
        // Example: confirmed modes [2,0], tap manual on row 1, copy [2,1] is sent for the whole
        // device.
        this.triggerControlsCopy[position].mode = (short) mode;
        AlarmControlManager.instance().setTriggerModes(device, this.triggerControlsCopy);
    }

    private void toggleAlarmOut(ImageView pushSleep, final int position){
        switchIcon = pushSleep;
        // The current state is read before the copy is rebuilt. After any completed reply the copy
        // equals the confirmed array, so both give the same value.
        int state = alarmControlsCopy[position].state;
        for (int i=0;i< this.alarmControlsCopy.length;i++){
            this.alarmControlsCopy[i] = CloneUtils.clone(this.alarmControls[i]);
        }
        // 0 becomes 1 and 1 becomes 0. Any other state is left as it is, but the request is still
        // sent.
        switch (state) {
            case 0:
                this.alarmControlsCopy[position].state = 1;
                break;
            case 1:
                this.alarmControlsCopy[position].state = 0;
                break;
        }
        // The whole array goes to the device, not just the toggled entry; onAlarmControlSet then
        // adopts or resets it.
        AlarmControlManager.instance().setAlarmControls(device, this.alarmControlsCopy);
    }

    /**
     * Called when a get callback arrives, before its result is handled; it is not called on the
     * retry path in onTriggerModeGet.
     */
    public interface ProgressListener{
        void onFinish();
    }

}
