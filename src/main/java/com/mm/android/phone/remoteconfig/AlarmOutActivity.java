/*
 * Shows a device's alarm outputs as one list and sends the changes made on it. loadIntentData
 * builds channelList from intent extras in a fixed order: an optional local header (num -1) and
 * the device's outputs, then an optional alarm-box header and its outputs, then an optional horn
 * header and its horns. Every position-to-index conversion below depends on that order. Depending
 * on the "alarmstate" extra, output rows act as on/off switches backed by alarmControls or as
 * three-way trigger modes backed by triggerModeControls. Each change is sent through
 * AlarmControlManager, SetAlarmBoxOutputTask or RemoteAlarmBellTask, and the callbacks either
 * rebuild the list from stored channels on success or roll the row back on failure.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmLightOutInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.phone.devicemanager.DialogActivity;

import java.util.ArrayList;
import java.util.List;

import helper.ActivityHelper;
import helper.ErrorMessages;
import alarm.AlarmControlManager;
import ma.SetAlarmBoxOutputTask;
import quanonex.RemoteAlarmBellTask;

/**
 * Implements all three callback interfaces itself: onResume registers it with AlarmControlManager,
 * and the two tasks receive it as their callback argument.
 */
public class AlarmOutActivity extends BaseActivity implements AlarmControlManager.AlarmControlListener, SetAlarmBoxOutputTask.AlarmBoxOutputListener, RemoteAlarmBellTask.BellCallback{
    /**
     * Read from the intent, and -1 when absent. It is also sent to DialogActivity and used as the
     * key for AlarmChannelManager.
     */
    private int deviceId;
    private Device device;
    /**
     * Rows of the list in display order. Header rows have num -1 and no mode. Box and horn rows
     * carry the mode "alarmboxmode" or "alarmlightmode", which the adapter uses to pick their
     * state mapping and click action.
     */
    private List<AlarmChannel> channelList = new ArrayList<>();
    /**
     * The output channels as passed in. Its size decides whether the local header exists and how
     * many rows come before the box and horn sections.
     */
    private List<AlarmChannel> alarmOutChannels;
    /**
     * Last confirmed on/off state per output, built only in "alarmstate" mode. Entry i belongs to
     * row i+1 when the local header is present.
     */
    private ALARM_CONTROL[] alarmControls;
    /**
     * Scratch array for outgoing requests. toggleAlarmState fills it with clones of alarmControls
     * and changes one entry, so a failed request can be reset from alarmControls. Right after
     * loadIntentData its entries are the same objects as in alarmControls.
     */
    private ALARM_CONTROL[] alarmControlsBackup;
    /**
     * Trigger-mode counterpart of alarmControls, built only in "alarmmode" mode;
     * triggerModeControlsBackup plays the scratch role.
     */
    private TRIGGER_MODE_CONTROL[] triggerModeControls;
    private ChannelAdapter channelAdapter;
    private String alarmStateType;
    private String alarmBoxType;
    private String alarmLightType;
    private TRIGGER_MODE_CONTROL[] triggerModeControlsBackup;
    private ArrayList<AlarmboxAlarmOutInfo> alarmBoxOutputs;
    /**
     * Mode requested by the last setAlarmBoxOutputState call, or the mode restored after a failed
     * set. refreshAlarmBoxChannels writes it back into the entry at alarmBoxIndex.
     */
    private int alarmBoxOutputMode;
    /**
     * Index into alarmBoxOutputs, not into channelList, of the output changed last.
     */
    private int alarmBoxIndex;
    private ArrayList<AlarmLightOutInfo> alarmLightOutputs;
    /**
     * Keeps a second tap from opening DialogActivity twice before onActivityResult clears the
     * flag.
     */
    private boolean dialogShowing = false;
    /**
     * The previous box mode and the previous horn state are saved before each request so the
     * failure callbacks can put them back. Only the latest request's value is kept.
     */
    private int alarmBoxOutputModeBackup;
    private int hornStateBackup;

    /**
     * Fills the fields and channelList from the intent extras. It must run before initViews so the
     * rows exist when the adapter is attached, and it needs the intent to carry extras because
     * getExtras() is dereferenced directly.
     */
    private void loadIntentData() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceOrCloudDevice(this, deviceId);
        alarmStateType = getIntent().getStringExtra("alarmstate");
        alarmBoxType = getIntent().getStringExtra("alarmstate_and");
        alarmLightType = getIntent().getStringExtra("alarmstate_light");
        alarmOutChannels = (List<AlarmChannel>) getIntent().getExtras().getSerializable("alarmout_channel");
        // The local header is added only when there are outputs to show and the screen is in one
        // of the two output modes.
        if (null != alarmOutChannels && alarmOutChannels.size() > 0
                && ("alarmstate".equals(alarmStateType)||"alarmmode".equals(alarmStateType))) {
            AlarmChannel channel = new AlarmChannel();
            channel.setName(getString(R.string.remote_type_alarm_local));
            channel.setNum(-1);
            channelList.add(channel);
        }
        //判断是告警输出还是普通设备触发模式
        if ("alarmstate".equals(alarmStateType)) {
            if (null != alarmOutChannels) {
                channelList.addAll(alarmOutChannels);
            }
            if (null != alarmOutChannels && alarmOutChannels.size() > 0
                    && ("alarmstate".equals(alarmStateType)||"alarmmode".equals(alarmStateType))) {
                // At this point channelList holds only the header and the outputs, so size minus
                // one equals alarmOutChannels.size(), and the i + 1 skips the header. Example: 3
                // outputs give 4 rows and a 3-entry array whose entry 0 comes from row 1.
                alarmControls = new ALARM_CONTROL[channelList.size()-1];
                alarmControlsBackup = new ALARM_CONTROL[channelList.size()-1];
                for (int i = 0; i < channelList.size()-1; i++) {
                    ALARM_CONTROL control = new ALARM_CONTROL();
                    control.index = (short) channelList.get(i + 1).getNum();
                    control.state = (short) channelList.get(i + 1).getState();
                    alarmControls[i] = control;
                    // The same object goes into both arrays; the first request replaces the backup
                    // entries with clones.
                    alarmControlsBackup[i] = control;
                }
            } else {
                // Reached only when alarmOutChannels is null or empty, so no header was added and these
                // arrays have length zero.
                alarmControls = new ALARM_CONTROL[channelList.size()];
                alarmControlsBackup = new ALARM_CONTROL[channelList.size()];
                for (int i = 0; i < channelList.size(); i++) {
                    ALARM_CONTROL control = new ALARM_CONTROL();
                    control.index = (short) channelList.get(i).getNum();
                    control.state = (short) channelList.get(i).getState();
                    alarmControls[i] = control;
                    alarmControlsBackup[i] = control;
                }
            }
        } else if ("alarmmode".equals(alarmStateType)) {
            if (null != alarmOutChannels) {
                channelList.addAll(alarmOutChannels);
            }
            if (null != alarmOutChannels && alarmOutChannels.size() > 0
                    && ("alarmstate".equals(alarmStateType)||"alarmmode".equals(alarmStateType))) {
                // Same layout as the on/off arrays above, with each row's state read as its
                // trigger mode.
                triggerModeControls = new TRIGGER_MODE_CONTROL[channelList.size()-1];
                triggerModeControlsBackup = new TRIGGER_MODE_CONTROL[channelList.size()-1];
                for (int i = 0; i < channelList.size()-1; i++) {
                    TRIGGER_MODE_CONTROL control = new TRIGGER_MODE_CONTROL();
                    control.index = (short) channelList.get(i + 1).getNum();
                    control.mode = (short) channelList.get(i + 1).getState();
                    triggerModeControls[i] = control;
                    triggerModeControlsBackup[i] = control;
                }
            } else {
                triggerModeControls = new TRIGGER_MODE_CONTROL[channelList.size()];
                triggerModeControlsBackup = new TRIGGER_MODE_CONTROL[channelList.size()];
                for (int i = 0; i < channelList.size(); i++) {
                    TRIGGER_MODE_CONTROL control = new TRIGGER_MODE_CONTROL();
                    control.index = (short) channelList.get(i).getNum();
                    control.mode = (short) channelList.get(i).getState();
                    triggerModeControls[i] = control;
                    triggerModeControlsBackup[i] = control;
                }
            }
        }

        //判断是否显示告警盒的输出
        if ("alarmboxmode".equals(alarmBoxType)) {
            // Box rows are read only when the alarmstate_and extra asks for them. Otherwise
            // alarmBoxOutputs stays null, which the later index arithmetic treats as having no box
            // section.
            alarmBoxOutputs = (ArrayList<AlarmboxAlarmOutInfo>) getIntent().getExtras().getSerializable("alarmboxalarmout_channel");
            if (null != alarmBoxOutputs && alarmBoxOutputs.size() > 0) {
                AlarmChannel channel = new AlarmChannel();
                channel.setName(getString(R.string.fun_alarm_box));
                channel.setNum(-1);
                channelList.add(channel);
            }
            if (null != alarmBoxOutputs)
            for (AlarmboxAlarmOutInfo info : alarmBoxOutputs) {
                AlarmChannel channel = new AlarmChannel();
                // Names are one-based: an output with num 0 is shown as the output string followed
                // by 1. The row state is the output's current mode, which the adapter reads as 0
                // auto, 1 manual, 2 off.
                channel.setName(getString(R.string.remote_alarm_out) + (info.getNum() + 1));
                channel.setState(info.getExalarmoutput_info().nOutputMode);
                channel.setNum(info.getNum());
                channel.setMode("alarmboxmode");
                channelList.add(channel);
            }
        }
        //判断是否显示告警灯的输出
        if ("alarmlightmode".equals(alarmLightType)) {
            // Same pattern for horns: alarmLightOutputs stays null when the extra is absent or
            // holds another value.
            alarmLightOutputs = (ArrayList<AlarmLightOutInfo>) getIntent().getExtras().getSerializable("alarmlightout_channel");
            if (null != alarmLightOutputs && alarmLightOutputs.size() > 0) {
                AlarmChannel channel = new AlarmChannel();
                channel.setName(getString(R.string.alarm_out_horn));
                channel.setNum(-1);
                channelList.add(channel);
            }
            if (null != alarmLightOutputs)
            for (AlarmLightOutInfo info : alarmLightOutputs) {
                AlarmChannel channel = new AlarmChannel();
                channel.setName(info.getName());
                channel.setState(info.getState());
                // The horn's channel becomes the row num, which setLightHornState and onBellSet
                // match on.
                channel.setNum(info.getChannel());
                channel.setMode("alarmlightmode");
                channelList.add(channel);
            }
        }
    }

    /**
     * Wires up the title bar and attaches the adapter. setContentView must have run first, since
     * every view here is looked up by id.
     */
    private void initViews() {
        ImageView backBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center)).setText(R.string.fun_alarm_out);
        channelAdapter = new ChannelAdapter(this, com.mm.android.direct.EasyViewerPro.R.layout.alarm_activity_item, channelList);
        ((ListView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.list)).setAdapter(channelAdapter);
    }

    /**
     * Row adapter over the activity's channelList. It reads that field directly and does not keep
     * the datas argument; getItem and getItemId return placeholders. Any change to channelList
     * needs a notify call before it shows.
     */
    private class ChannelAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int itemLayoutId;

        public ChannelAdapter(Context context, int itemLayoutId, List datas) {
            inflater = LayoutInflater.from(context);
            this.itemLayoutId = itemLayoutId;
        }

        public int getCount() {
            return channelList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycled rows reuse their holder, so each branch below must reset every widget state it
         * depends on. Listeners are set again on each bind so they capture the current position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(itemLayoutId, null);
                holder.nameView = (TextView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_alarm_name);
                holder.autoButton = (TextView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_alarm_trigger_auto);
                holder.manualButton = (TextView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_alarm_trigger_manual);
                holder.offButton = (TextView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_alarm_trigger_off);
                holder.pushIcon = (ImageView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_push_icon);
                holder.modeLayout = convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_out_trigger_mode_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.nameView.setText(channelList.get(position).getName());
            // The hint carries the row's num as text.
            holder.nameView.setHint(channelList.get(position).getNum()+"");
            // Hidden by default; only the on/off mode shows it.
            holder.pushIcon.setVisibility(View.INVISIBLE);
            if ("alarmstate".equals(alarmStateType)) {
                holder.modeLayout.setVisibility(View.GONE);
                // State 1 is shown as on, and any other value as off.
                if (channelList.get(position).getState() == 1) {
                    holder.pushIcon.setTag("on");
                    holder.pushIcon.setImageResource(R.drawable.common_body_switchon_n);
                } else {
                    holder.pushIcon.setTag("off");
                    holder.pushIcon.setImageResource(R.drawable.common_body_switchoff_n);
                }
                holder.pushIcon.setVisibility(View.VISIBLE);
                // Header rows get no switch. Box and horn rows do get one in this mode, and
                // toggleAlarmState ignores them because their index falls past the end of
                // alarmControls.
                if(channelList.get(position).getNum() == -1) {
                    holder.pushIcon.setVisibility(View.GONE);
                } else {
                    holder.pushIcon.setVisibility(View.VISIBLE);
                }
                holder.pushIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        toggleAlarmState((ImageView) arg0, position);
                    }
                });
            } else {
                // Headers hide the three buttons, and every other row shows them.
                if(channelList.get(position).getNum() == -1) {
                    holder.modeLayout.setVisibility(View.GONE);
                } else {
                    holder.modeLayout.setVisibility(View.VISIBLE);
                    holder.autoButton.setVisibility(View.VISIBLE);
                    holder.manualButton.setVisibility(View.VISIBLE);
                    holder.offButton.setVisibility(View.VISIBLE);
                }
            }

            //判断是告警盒模式还是其他触发模式
            if ("alarmboxmode".equals(channelList.get(position).getMode())) {
                if (channelList.get(position).getState() == 0) {
                    holder.autoButton.setSelected(true);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(false);
                } else if (channelList.get(position).getState() == 1) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(true);
                    holder.offButton.setSelected(false);
                } else if (channelList.get(position).getState() == 2) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(true);
                }
            } else if ("alarmlightmode".equals(channelList.get(position).getMode())) {
                if (channelList.get(position).getState() == 0) {
                    holder.autoButton.setSelected(true);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(false);
                } else if (channelList.get(position).getState() == 1) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(true);
                    holder.offButton.setSelected(false);
                } else if (channelList.get(position).getState() == 2) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(true);
                }
            } else {
                if (channelList.get(position).getState() == 2) {
                    holder.autoButton.setSelected(true);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(false);
                } else if (channelList.get(position).getState() == 1) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(true);
                    holder.offButton.setSelected(false);
                } else if (channelList.get(position).getState() == 0) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(true);
                }
            }

            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only ordinary output rows open the detail dialog. position - 1 turns the row
                    // into an output index by dropping the local header; header rows (num -1)
                    // never reach the call.
                    if (!"alarmboxmode".equals(channelList.get(position).getMode()) && !"alarmlightmode".equals(channelList.get(position).getMode())) {
                        if (channelList.get(position).getNum() != -1) {
                            showChannelDialog(position - 1);
                        }
                    }
                }
            });
            final ViewHolder2 finalHolder = holder;
            // Each button updates the selection at once, before the device answers, and the
            // failure callbacks redraw from channelList to undo it. The value sent follows the
            // same per-type mapping as the display above.
            holder.autoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finalHolder.autoButton.setSelected(true);
                    finalHolder.manualButton.setSelected(false);
                    finalHolder.offButton.setSelected(false);
                    if ("alarmboxmode".equals(channelList.get(position).getMode())) {
                        setAlarmBoxOutputState(position, 0);
                    } else if ("alarmlightmode".equals(channelList.get(position).getMode())) {
                        setLightHornState(position, 0);
                    } else {
                        // Auto is 2 for trigger modes but 0 for box and horn outputs.
                        setTriggerModeState(position, 2);
                    }
                }
            });
            holder.manualButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finalHolder.autoButton.setSelected(false);
                    finalHolder.manualButton.setSelected(true);
                    finalHolder.offButton.setSelected(false);
                    if ("alarmboxmode".equals(channelList.get(position).getMode())) {
                        setAlarmBoxOutputState(position, 1);
                    } else if ("alarmlightmode".equals(channelList.get(position).getMode())) {
                        setLightHornState(position, 1);
                    } else {
                        setTriggerModeState(position, 1);
                    }
                }
            });
            holder.offButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finalHolder.autoButton.setSelected(false);
                    finalHolder.manualButton.setSelected(false);
                    finalHolder.offButton.setSelected(true);
                    if ("alarmboxmode".equals(channelList.get(position).getMode())) {
                        setAlarmBoxOutputState(position, 2);
                    } else if ("alarmlightmode".equals(channelList.get(position).getMode())) {
                        setLightHornState(position, 2);
                    } else {
                        setTriggerModeState(position, 0);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row widgets so recycled views skip the findViewById lookups.
         */
        class ViewHolder2 {
            TextView nameView;
            TextView autoButton;
            TextView manualButton;
            TextView offButton;
            ImageView pushIcon;
            View modeLayout;
        }
    }

    /**
     * Sends one horn's new state. The position is turned into an index into alarmLightOutputs by
     * skipping all rows before the horn section.
     */
    private void setLightHornState(final int position, int state) {
        // Example: 2 local outputs and 3 box outputs give sub = 3 + 4 = 7. The horn header is row
        // 7, so row 8 maps to c = 8 - 7 - 1 = 0.
        int sub = 0;
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmStateType)||"alarmmode".equals(alarmStateType))) {
            sub = alarmOutChannels.size() + 1;
        }
        if (alarmBoxOutputs != null && alarmBoxOutputs.size() > 0) {
            sub = sub + 1 + alarmBoxOutputs.size();
        }
        int c = position - sub -1;
        final AlarmLightOutInfo hornInfo = alarmLightOutputs.get(c);
        // Horns whose name contains USB are not sent. The redraw returns the buttons to the stored
        // state, which undoes the selection the click already made.
        if (hornInfo.getName().contains("USB")){
            channelAdapter.notifyDataSetChanged();
            return;
        }
        // Saved so onBellSet can restore it on failure.
        hornStateBackup = channelList.get(position).getState();
        // Every horn row with the same channel is updated, not just the tapped one.
        for (int i = 0; i <channelList.size() ; i++) {
            if ("alarmlightmode".equals(channelList.get(i).getMode()) && channelList.get(i).getNum() == alarmLightOutputs.get(c).getChannel()) {
                channelList.get(i).setState(state);
            }
        }
        // The result arrives in onBellSet.
        new RemoteAlarmBellTask(device, hornInfo.getChannel(), state, this).execute();
    }

    /**
     * Turns a row into an index into triggerModeControls by dropping the local header, then sends
     * the whole array with one mode changed. Example: with the header present, row 3 sets entry 2.
     */
    private void setTriggerModeState(int position, int mode) {
        int p = position;
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmStateType)||"alarmmode".equals(alarmStateType))) {
            p--;
        }
        // The request is built on fresh clones of the confirmed modes, so triggerModeControls
        // keeps the last confirmed values until onTriggerModesSet reports success.
        for (int i = 0; i< triggerModeControlsBackup.length; i++){
            triggerModeControlsBackup[i] = CloneUtils.clone(triggerModeControls[i]);
        }
        triggerModeControlsBackup[p].mode = (short) mode;
        // The answer comes back through onTriggerModesSet.
        AlarmControlManager.getInstance().setTriggerModes(device, triggerModeControlsBackup);
    }

    /**
     * Flips one output between 0 and 1 and sends all the states. The row-to-index step matches
     * setTriggerModeState.
     */
    private void toggleAlarmState(ImageView iv, int position) {
        int p = position;
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmStateType)||"alarmmode".equals(alarmStateType))) {
            p--;
        }
        // Box and horn rows map past the end of alarmControls, so they do nothing here.
        if (p >= alarmControls.length) {
            return;
        }
        final int state = alarmControls[p].state;
        // The request goes out on clones, so alarmControls keeps the last confirmed states until
        // onAlarmStatesSet succeeds.
        for (int i = 0; i < alarmControlsBackup.length; i++) {
            alarmControlsBackup[i] = CloneUtils.clone(alarmControls[i]);
        }
        // Only 0 and 1 are flipped; any other state is sent unchanged.
        switch (state) {
            case 1:
                alarmControlsBackup[p].state = (short) 0;
                break;
            case 0:
                alarmControlsBackup[p].state = (short) 1;
                break;
        }
        // The answer comes back through onAlarmStatesSet. The switch icon does not change until
        // the list is rebuilt.
        AlarmControlManager.getInstance().setAlarmStates(device, alarmControlsBackup);
    }

    /**
     * Maps a row to an index into alarmBoxOutputs by skipping the local section and the box
     * header. Example: 2 local outputs give sub = 3 + 1 = 4, so row 4 is box output 0.
     */
    private void setAlarmBoxOutputState(int position, int mode) {
        int sub = 0;
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmStateType)||"alarmmode".equals(alarmStateType))) {
            sub = alarmOutChannels.size() + 1;
        }
        if (alarmBoxOutputs != null && alarmBoxOutputs.size() > 0) {
            sub = sub + 1;
        }
        int c = position - sub;
        // Both values are recorded before the null check, and refreshAlarmBoxChannels reads them
        // later.
        alarmBoxIndex = c;
        alarmBoxOutputMode = mode;
        if (null == alarmBoxOutputs) {
            return;
        }
        // The entry's mode is changed in place before sending, and the same info object goes to
        // the task. On failure, onAlarmBoxOutputSet restores the mode from the backup.
        alarmBoxOutputModeBackup = alarmBoxOutputs.get(c).getExalarmoutput_info().nOutputMode;
        alarmBoxOutputs.get(c).getExalarmoutput_info().nOutputMode = mode;
        for (int i = 0; i < channelList.size(); i++) {
            if ("alarmboxmode".equals(channelList.get(i).getMode()) && channelList.get(i).getNum() == alarmBoxOutputs.get(c).getNum()) {
                channelList.get(i).setState(mode);
            }
        }
        new SetAlarmBoxOutputTask(device, alarmBoxOutputs.get(c).getNum(), alarmBoxOutputs.get(c).getExalarmoutput_info(), this).execute();
    }

    /**
     * Opens DialogActivity for output p; its result comes back under request code 102.
     */
    private void showChannelDialog(int p) {
        if(!dialogShowing) {
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("channel_id", p);
            intent.setClass(getApplicationContext(), DialogActivity.class);
            startActivityForResult(intent, 102);
            dialogShowing = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for the AlarmControlManager callbacks each time the screen returns to the
        // front.
        AlarmControlManager.getInstance().setListener(this);
    }

    /**
     * This screen reacts only to set results and to a failed box query. Query results for states,
     * modes and horns are ignored.
     */
    @Override
    public void onAlarmStatesQueried(int ret, ALARM_CONTROL[] alarmControls) {
    }

    @Override
    public void onAlarmStatesSet(int ret, final ALARM_CONTROL[] alarmControls) {

        // Once the screen is closing, no toast is shown and nothing is rebuilt.
        if (isFinishing()) {
            return;
        }

        if (ret != 0) {
            Toast.makeText(this, ErrorMessages.getMessage(20004, this), Toast.LENGTH_SHORT).show();
            // Resets the scratch array to the confirmed states. No redraw is needed because the
            // switch icon was never changed.
            for (int i = 0; i < this.alarmControls.length; i++) {
                alarmControlsBackup[i] = CloneUtils.clone(this.alarmControls[i]);
            }
            return;
        }
        // On success, the rows are rebuilt from the states the device returned.
        onAlarmControlsUpdated(alarmControls);
    }

    @Override
    public void onTriggerModesQueried(int ret, TRIGGER_MODE_CONTROL[] triggerModeControls) {

    }

    @Override
    public void onAlarmboxAlarmOutQueried(int ret, ArrayList<AlarmboxAlarmOutInfo> alarmboxAlarmOutInfos) {
        // Only a failure is handled: the box rows are rebuilt from the saved index and mode.
        if (ret != 0) {
            showToast(ErrorMessages.getMessage(20004, this));
            refreshAlarmBoxChannels();
        }
    }

    @Override
    public void onTriggerModesSet(int ret, final TRIGGER_MODE_CONTROL[] triggerModeControls) {
        // Same guard as onAlarmStatesSet: a closing screen gets no toast and no list rebuild.
        if (isFinishing()) {
            return;
        }
        if (ret != 0) {
            Toast.makeText(AlarmOutActivity.this, ErrorMessages.getMessage(20004, AlarmOutActivity.this), Toast.LENGTH_SHORT).show();
            // Resets the scratch modes, then redraws so the buttons selected by the click go back
            // to the stored state.
            for (int i = 0; i < this.triggerModeControls.length; i++) {
                triggerModeControlsBackup[i] = CloneUtils.clone(this.triggerModeControls[i]);
            }
            channelAdapter.notifyDataSetChanged();
            return;
        }
        onTriggerModeControlsUpdated(triggerModeControls);
    }

    @Override
    public void onAlarmHornsQueried(int ret, ArrayList<AlarmLightOutInfo> horns) {

    }

    @Override
    public void onAlarmBoxOutputSet(int ret) {
        if (ret != 0) {
            // Puts back the mode the output had before the request, then redraws the rows.
            alarmBoxOutputMode = alarmBoxOutputModeBackup;
            // alarmBoxIndex still points at the output of the last request.
            AlarmboxAlarmOutInfo boxInfo = alarmBoxOutputs.get(alarmBoxIndex);
            boxInfo.getExalarmoutput_info().nOutputMode = alarmBoxOutputMode;
            for (AlarmChannel ch : channelList) {
                if ("alarmboxmode".equals(ch.getMode()) && ch.getNum() == boxInfo.getNum()) {
                    ch.setState(alarmBoxOutputMode);
                }
            }
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBellSet(int code, int channel, int mode) {
        if (code != 0) {
            // Puts back the state the horn had before the request, then redraws the rows.
            for (AlarmChannel ch : channelList) {
                // Rows are matched by horn channel. The restored value is the state saved by the
                // latest setLightHornState call.
                if ("alarmlightmode".equals(ch.getMode()) && ch.getNum() == channel) {
                    ch.setState(hornStateBackup);
                }
            }
            channelAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for any result, including a cancel, so the dialog can be opened again.
        dialogShowing = false;
        if (requestCode == 102 && Activity.RESULT_OK == resultCode) {
            // On success the rows are rebuilt from the current arrays, with the mode chosen the
            // same way as in the adapter.
            if ("alarmstate".equals(alarmStateType)) {
                onAlarmControlsUpdated(alarmControls);
            } else {
                onTriggerModeControlsUpdated(triggerModeControls);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper runs before super.onCreate. setContentView must come before initViews, which
        // looks up views, and loadIntentData fills channelList before the adapter is attached.
        ActivityHelper.initActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.alarmout_listtree);
        loadIntentData();
        initViews();
    }

    /**
     * Saves the given states through AlarmChannelManager and makes the array the confirmed one. It
     * then rebuilds channelList from the stored channels plus the box and horn sections.
     */
    private void onAlarmControlsUpdated(final ALARM_CONTROL[] alarmControls) {
        List<AlarmChannel> alarmOutChannel = new ArrayList<>();
        for (int i = 0; i < alarmControls.length; i++) {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(alarmControls[i].index);
            channel.setState(alarmControls[i].state);
            alarmOutChannel.add(channel);
        }
        AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, alarmOutChannel, getString(R.string.remote_alarm_out));
        this.alarmControls = alarmControls;
        // Rebuilt from the stored channels, with the local header first and the box and horn
        // sections after, as in loadIntentData.
        channelList.clear();
        if (null != alarmOutChannels && alarmOutChannels.size() > 0
                && ("alarmstate".equals(alarmStateType)||"alarmmode".equals(alarmStateType))) {
            AlarmChannel channel = new AlarmChannel();
            channel.setName(getString(R.string.remote_type_alarm_local));
            channel.setNum(-1);
            channelList.add(channel);
        }
        List<AlarmChannel> alarmChannel = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
        channelList.addAll(alarmChannel);
        addBoxAndHornRows();
        // Invalidated rather than changed, because the whole list was replaced.
        channelAdapter.notifyDataSetInvalidated();
        // Copies clones of the scratch entries into the new confirmed array, so the two arrays
        // share no objects afterwards. The loop runs over alarmControlsBackup.length, so the given
        // array must be at least that long.
        for (int i = 0; i < alarmControlsBackup.length; i++) {
            this.alarmControls[i] = CloneUtils.clone(alarmControlsBackup[i]);
        }
    }

    /**
     * Trigger-mode twin of onAlarmControlsUpdated, storing each mode as its channel's state.
     */
    private void onTriggerModeControlsUpdated(final TRIGGER_MODE_CONTROL[] triggerModeControls) {
        List<AlarmChannel> alarmOutChannel = new ArrayList<>();
        for (int i = 0; i < triggerModeControls.length; i++) {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(triggerModeControls[i].index);
            channel.setState(triggerModeControls[i].mode);
            alarmOutChannel.add(channel);
        }
        AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, alarmOutChannel, getString(R.string.remote_alarm_out));
        this.triggerModeControls = triggerModeControls;
        channelList.clear();
        if (null != alarmOutChannels && alarmOutChannels.size() > 0
                && ("alarmstate".equals(alarmStateType)||"alarmmode".equals(alarmStateType))) {
            AlarmChannel channel = new AlarmChannel();
            channel.setName(getString(R.string.remote_type_alarm_local));
            channel.setNum(-1);
            channelList.add(channel);
        }
        List<AlarmChannel> alarmChannel = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
        channelList.addAll(alarmChannel);
        addBoxAndHornRows();
        channelAdapter.notifyDataSetInvalidated();
        // Same cloning step as for the on/off arrays; the given array must be at least as long as
        // triggerModeControlsBackup.
        for (int i = 0; i < triggerModeControlsBackup.length; i++) {
            this.triggerModeControls[i] = CloneUtils.clone(triggerModeControlsBackup[i]);
        }
    }

    /**
     * Adds the box section and the horn section after the alarm outputs, as loadIntentData
     * orders them.
     */
    private void addBoxAndHornRows() {
        //如果有告警盒输出,显示告警盒输出通道
        if (null != alarmBoxOutputs && alarmBoxOutputs.size() > 0) {
            AlarmChannel channel = new AlarmChannel();
            channel.setName(getString(R.string.fun_alarm_box));
            channel.setNum(-1);
            channelList.add(channel);
            for (AlarmboxAlarmOutInfo info : alarmBoxOutputs) {
                AlarmChannel ch = new AlarmChannel();
                ch.setName(getString(R.string.remote_alarm_out) + (info.getNum() + 1));
                ch.setState(info.getExalarmoutput_info().nOutputMode);
                ch.setNum(info.getNum());
                ch.setMode("alarmboxmode");
                channelList.add(ch);
            }
        }
        //如果有告警灯输出，显示告警灯输出通道
        if (null != alarmLightOutputs && alarmLightOutputs.size() > 0) {
            AlarmChannel channel = new AlarmChannel();
            channel.setName(getString(R.string.alarm_out_horn));
            channel.setNum(-1);
            channelList.add(channel);
            for (AlarmLightOutInfo info : alarmLightOutputs) {
                AlarmChannel ch = new AlarmChannel();
                ch.setName(info.getName());
                ch.setState(info.getState());
                ch.setNum(info.getChannel());
                ch.setMode("alarmlightmode");
                channelList.add(ch);
            }
        }
    }

    /**
     * Rebuilds the box rows from alarmBoxOutputs. It relies on alarmBoxIndex and
     * alarmBoxOutputMode being set by an earlier setAlarmBoxOutputState call.
     */
    private void refreshAlarmBoxChannels() {
        // Writes the saved mode into the saved entry, then replaces the box rows in channelList.
        alarmBoxOutputs.get(alarmBoxIndex).getExalarmoutput_info().nOutputMode = alarmBoxOutputMode;
        // Removing from the end keeps earlier indexes valid, and at ends as the lowest removed
        // index. New rows therefore go where the old ones began, after the box header, which has
        // no mode and is kept. With no box rows, at stays at the end of the list.
        int at = channelList.size();
        for (int i = channelList.size() - 1; i >= 0; i--) {
            if ("alarmboxmode".equals(channelList.get(i).getMode())) {
                channelList.remove(i);
                at = i;
            }
        }
        for (AlarmboxAlarmOutInfo info : alarmBoxOutputs) {
            AlarmChannel ch = new AlarmChannel();
            ch.setName(getString(R.string.remote_alarm_out) + (info.getNum() + 1));
            ch.setState(info.getExalarmoutput_info().nOutputMode);
            ch.setNum(info.getNum());
            ch.setMode("alarmboxmode");
            channelList.add(at++, ch);
        }
        channelAdapter.notifyDataSetChanged();
    }
}
