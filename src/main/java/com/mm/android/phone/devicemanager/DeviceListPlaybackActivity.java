/*
 * Shows the user's devices as an expandable two-level tree of devices and channels, lets them pick
 * channels, a time range and a record type, and hands the choice back to the calling screen as an
 * activity result. initData reads the device and channel stores into three lists: every element,
 * the device elements only, and the rows now visible, which start as the collapsed device rows.
 * The adapter draws only the visible rows. Row taps either expand a device or return one channel,
 * while checkbox taps go through onElementSelected, which spreads a selection change to children,
 * parents and same-id duplicates before refreshSelectedCount updates the per-tab id lists and
 * labels. onCreate must read the intent extras and wire the time presenter before initData and
 * initViews run, and clearData nulls the lists, so it is only called right before the activity
 * finishes.
 */
package com.mm.android.phone.devicemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.views.CustomListView;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.ListElement.SELECT_STATE;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CalendarPopupWindow;
import com.mm.android.mobilecommon.widget.TimePickerPopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.callback.DateListener;
import app.callback.PlaybackTimeCallback;
import app.callback.TimeListener;
import app.common.PlaybackPrefs;
import app.playback2.PlaybackTimePresenter;
import sdk.AppContext;
import helper.ActivityHelper;

/**
 * The time presenter is registered as listener, view and callback in onCreate, so its requests to
 * open the calendar or time picker and to show chosen dates arrive at the overridden interface
 * methods near the end of this class.
 */
public class DeviceListPlaybackActivity extends BaseActivity implements View.OnClickListener,
        CalendarPopupWindow.onStatueChanedListener, TimePickerPopupWindow.onTimeChanedListener,
        DateListener, TimeListener, PlaybackTimeCallback {
    /**
     * Draws each row of displayElements with one shared layout. Device rows and channel rows are
     * told apart by isMhasParent, and the arrow image doubles as the selection checkbox whose
     * picture follows the element's select state.
     */
    private class DeviceTreeAdapter extends BaseAdapter {
        /**
         * Drawable ids are resolved once in the constructor, so getView only has to pick between
         * them for each row.
         */
        private int rightOpenIconRes;
        private int downOpenIconRes;
        private int channelIconRes;
        private int checkAllRes;
        private int checkHalfRes;
        private int checkNoneRes;
        private LayoutInflater inflater;
        private Context context;

        public DeviceTreeAdapter(Context context) {
            this.context = context;
            rightOpenIconRes = com.mm.android.direct.EasyViewerPro.R.drawable.selector_rightopen_icon;
            downOpenIconRes = com.mm.android.direct.EasyViewerPro.R.drawable.selector_downopen_icon;

            channelIconRes = R.drawable.common_list_channel_n;
            checkAllRes = R.drawable.common_body_check_h;
            checkHalfRes = R.drawable.common_body_checkhalf_n;
            checkNoneRes = R.drawable.common_body_check_n;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // displayElements becomes null after clearData, so the list view can still ask for a
            // count while the activity is finishing and gets zero instead of a crash.
            return displayElements == null ? 0 : displayElements.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Rows are never looked up through the adapter; the click listener reads
            // displayElements by position directly, so item and id are left empty.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Standard view-holder reuse: a new row is inflated only when the list has no recycled
            // view to offer, and its child views are cached in the tag so later binds skip
            // findViewById.
            ViewHolder2 holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.device_item, null);
                holder = new ViewHolder2();
                holder.marginImage = (ImageView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_magin);
                holder.deviceIcon = (ImageView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_icon);
                holder.nameText = (TextView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_item_desc);
                holder.arrowImage = (ImageView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_arrow);
                holder.descText = (TextView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_item_desc_ex);
                holder.dividerLine = convertView.findViewById(R.id.line);
                holder.rootView = convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            ListElement le = displayElements.get(position);
            holder.nameText.setText(le.getName());
            // Each bind creates a listener tied to this row's element, so tapping the checkbox
            // arrow toggles that element even when the row view is recycled for another position
            // later.
            elementClickListener = new ElementClickListener(le);
            holder.arrowImage.setOnClickListener(elementClickListener);

            // Recycled rows may carry hidden icons, another text color or a visible description
            // from an earlier element, so these defaults are restored before the branches below
            // change them again.
            holder.deviceIcon.setVisibility(View.VISIBLE);
            holder.deviceIcon.setPadding(0, holder.deviceIcon.getPaddingTop(), 0, holder.deviceIcon.getPaddingBottom());
            holder.arrowImage.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(getResources().getColorStateList(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_tabbar_text_n));
            holder.descText.setVisibility(View.GONE);

            // Rows whose id is -4 are drawn as plain smaller text with no icons or checkbox and
            // return early, so the selection picture at the end of the method is never set for
            // them.
            if (le.getId() == -4) {
                holder.deviceIcon.setVisibility(View.GONE);
                holder.marginImage.setVisibility(View.GONE);
                holder.nameText.setText(le.getName());
                holder.nameText.setTextColor(getResources().getColorStateList(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_tabbar_text_n));
                holder.nameText.setTextSize(14);
                holder.arrowImage.setVisibility(View.GONE);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
                return convertView;
            } else {
                holder.nameText.setTextSize(18);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                // A row without a parent is a device. Its checkbox is hidden when picking for
                // picture playback or when the caller only allows a single channel, because then
                // whole devices cannot be chosen.
                if (!le.isMhasParent()) {
                    if ("playpitcure".equals(source) || (type != null && type.equals("singleopen"))) {
                        holder.arrowImage.setVisibility(View.GONE);
                    } else {
                        holder.arrowImage.setVisibility(View.VISIBLE);
                    }
                    holder.marginImage.setVisibility(View.VISIBLE);

                    // The margin image shows the expand arrow: pointing down while the device's
                    // channels are listed under it, pointing right when collapsed.
                    if (le.isExpanded()) {
                        holder.marginImage.setBackgroundResource(downOpenIconRes);
                    } else {
                        holder.marginImage.setBackgroundResource(rightOpenIconRes);
                    }
                    // Parent -5 is the marker initData gives to devices read from the account
                    // store. Their second line says either that the device was shared by someone
                    // else, or that it belongs to the signed-in account, shown through a masked
                    // form of its email.
                    if (le.getParent() == -5) {
                        holder.descText.setVisibility(View.VISIBLE);
                        String descStr;
                        if (le.isShared()) {
                            descStr = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                        } else {
                            String accountSecret = StringHelper.getSecretEmail(AppContext.getUserProvider().getAccountEmail());
                            descStr = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex),
                                    accountSecret);
                        }
                        holder.descText.setText(descStr);
                    } else {
                        holder.descText.setVisibility(View.GONE);
                    }

                    holder.deviceIcon.setVisibility(View.GONE);
                } else {
                    // Channel rows show a checkbox only when the caller asked for multiple
                    // selection; in other modes a channel is chosen by tapping the row itself.
                    if (type != null && type.equals("multiopen")) {
                        holder.arrowImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.arrowImage.setVisibility(View.GONE);
                    }
                    holder.marginImage.setVisibility(View.GONE);
                    holder.deviceIcon.setBackgroundResource(channelIconRes);
                    if (le.getIsFavorite() == 1) {
                        // Account channel ids are stored with 1000000 added in initData, so the
                        // offset is subtracted to find the stored channel, whose serial number
                        // then leads to the owning device's name.
                        if (le.getId() >= 1000000) { // 云视通通道
                            DeviceEntity deviceEntity = null;
                            ChannelDao channelDao = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                            ChannelEntity channelEntity = channelDao.getChannelEntityById(le.getId() - 1000000);
                            if (null != channelEntity) {
                                DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                                deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                                if (deviceEntity != null) {
                                    holder.descText.setVisibility(View.VISIBLE);
                                    holder.descText.setText(deviceEntity.getDeviceName());
                                }
                            }
                            holder.deviceIcon.setVisibility(View.VISIBLE);
                            holder.deviceIcon.setBackgroundResource(R.drawable.common_body_list_account_n);
                        } else { // 本地通道
                            // Ids below 1000000 are local channels, looked up directly in the
                            // local device store; a missing device just leaves the second line
                            // hidden.
                            Device device = DeviceManager.instance().getDeviceByChannelID(le.getId());
                            if (device != null) {
                                holder.descText.setVisibility(View.VISIBLE);
                                holder.descText.setText(device.getDeviceName());
                            }
                            holder.deviceIcon.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // The checkbox picture follows the three-way select state; any other value is drawn as
            // unchecked.
            SELECT_STATE state = le.getSelectState();
            switch (state) {
            case ALL_SELECTED:
                holder.arrowImage.setBackgroundResource(checkAllRes);
                break;
            case HALF_SELECTED:
                holder.arrowImage.setBackgroundResource(checkHalfRes);
                break;
            case NO_SELECTED:
                holder.arrowImage.setBackgroundResource(checkNoneRes);
                break;
            default:
                holder.arrowImage.setBackgroundResource(checkNoneRes);
                break;
            }

            return convertView;
        }

    }

    /**
     * Bound to one element by getView, so a checkbox tap toggles exactly that element through
     * onElementSelected.
     */
    class ElementClickListener implements android.view.View.OnClickListener {

        private ListElement element;

        public ElementClickListener(ListElement element) {
            this.element = element;
        }

        @Override
        public void onClick(View arg0) {
            onElementSelected(element);
        }

    }

    /**
     * Handles taps on the whole row. A channel is either toggled (multiple selection) or returned
     * to the caller at once; a device is expanded or collapsed in place.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Rapid repeated taps are dropped so one gesture cannot expand and collapse, or return
            // a result twice.
            if (ActivityHelper.isFastDoubleClick()) {
                return;
            }

            selectedElement = displayElements.get(position);
            if (selectedElement.getId() == -4) {
                return;
            }
            // The device that is expanded before this tap is remembered now, because the expand
            // and collapse steps below change the flags; it is closed afterwards so at most one
            // device stays open.
            ListElement tempElement = null;
            for (ListElement item : parentElements) {
                if (item.isExpanded()) {
                    tempElement = item;
                    break;
                }
            }
            if (!selectedElement.isMhasChild()) { // 通道
                // An invalid time range stops channel selection entirely; the presenter decides
                // validity for the current source.
                if (!playbackPresenter.validateTimeRange(source)) {
                    return;
                }

                if (type != null && type.equals("multiopen")) {
                    onElementSelected(selectedElement);
                    return;
                }
                // A channel the caller already has open cannot be picked again; the dialog wording
                // differs for map binding and for preview.
                for (Integer channelId : openChannels) {
                    if (channelId == selectedElement.getId()) {
                        int msgId;
                        if (type != null && type.equals("emap")) {
                            msgId = R.string.emap_chn_already_bind;
                        } else {
                            msgId = R.string.preview_chn_already_open;
                        }
                        new CommonAlertDialog.Builder(DeviceListPlaybackActivity.this).setMessage(msgId).setCancelable(false).setPositiveButton(com.mm.android.direct.EasyViewerPro.R.string.common_confirm, null).
                                show();
                        return;
                    }
                }

                // Channels with a preview number only exist in the tree for live preview. If any
                // zero channel found for this id is already open, the tap does nothing.
                if (selectedElement.previewNum != -1) {
                    int deviceId = selectedElement.getId();
                    List<Channel> list = ChannelManager.instance().getZeroChannelsByCid(deviceId);
                    for (Channel chn : list) {
                        if (openChannels.contains(chn.getId())) {
                            return;
                        }
                    }
                }

                // Live and map callers receive the channel's id, number and names. Playback and
                // picture callers receive the channel id with the record type and time range
                // instead. Any other source falls through with no result and the screen stays
                // open.
                if ("live".equals(source) || "emap".equals(source)) {
                    Intent data = new Intent();
                    data.putExtra("channelId", selectedElement.getId());
                    data.putExtra("channelNum", selectedElement.getNum());
                    data.putExtra("channelName", selectedElement.getName());
                    data.putExtra("deviceName", selectedElement.getParentName());
                    setResult(RESULT_OK, data);
                    // The lists are emptied and nulled before finishing, so nothing after this
                    // point may touch the tree.
                    clearData();
                    finish();
                } else if ("playback".equals(source) || "playpitcure".equals(source)) {
                    boolean picture = "playpitcure".equals(source);
                    Intent data = new Intent();
                    data.putExtra("picture", picture);
                    data.putExtra("channelId", selectedElement.getId());
                    // The record type is -1 unless it was restored from preferences or chosen on
                    // the record type screen.
                    data.putExtra("playbackType", getRecordType());
                    data.putExtra("startTime", playbackPresenter.getStartTime());
                    data.putExtra("endTime", playbackPresenter.getEndTime());
                    setResult(RESULT_OK, data);

                    clearData();
                    finish();
                }
            } else {
                // Collapsing removes the rows that follow the device until one at the same or a
                // shallower level is reached. Example: a device of level 1 at position 2 with
                // channels of level 2 at 3, 4 and 5 and the next device at 6; rows 3 to 5 are
                // removed and the loop stops at 6.
                if (selectedElement.isExpanded()) {
                    selectedElement.setExpanded(false);
                    ArrayList<ListElement> delList = new ArrayList<ListElement>();

                    for (int i = position + 1; i < displayElements.size(); i++) {
                        ListElement temp = displayElements.get(i);
                        if (selectedElement.getLevel() >= temp.getLevel()) {
                            break;
                        }
                        delList.add(temp);
                    }
                    displayElements.removeAll(delList);

                    treeAdapter.notifyDataSetChanged();
                } else {
                    // Expanding walks allElements backwards and inserts each matching child right
                    // after the device, so they end up in their stored order: children A, B, C are
                    // inserted as C, then B before it, then A, giving A, B, C.
                    selectedElement.setExpanded(true);

                    ListElement temp = null;
                    // Children get the level one deeper than their device, which is what the
                    // collapse loops use to know where the device's rows end.
                    int tempLevel = selectedElement.getLevel() + 1;
                    int isFavorite = selectedElement.getIsFavorite();
                    for (int i = allElements.size() - 1; i > 0; i--) {
                        // Children must match both the parent id and the favorite flag, so a
                        // channel listed under a favorite group does not show up under the same-id
                        // device entry, and the reverse.
                        if (selectedElement.getId() == allElements.get(i).getParent() && allElements.get(i).getIsFavorite() == isFavorite) {
                            temp = allElements.get(i);
                            temp.setLevel(tempLevel);
                            temp.setExpanded(false);
                            displayElements.add(position + 1, temp);
                        }
                    }
                }
                // Only two top-level devices take part in this closing step; when the tapped
                // device is the one that was open, it was already collapsed above and its flag is
                // now false.
                if (tempElement != null && tempElement.isExpanded()) {
                    if (!tempElement.isMhasParent() && !selectedElement.isMhasParent()) {
                        if (tempElement != selectedElement) {
                            tempElement.setExpanded(false);
                            int j = displayElements.indexOf(tempElement);
                            ArrayList<ListElement> delList = new ArrayList<ListElement>();

                            for (int i = j + 1; i < displayElements.size(); i++) {
                                ListElement temp = displayElements.get(i);
                                if (tempElement.getLevel() >= temp.getLevel()) {
                                    break;
                                }
                                delList.add(temp);
                            }

                            displayElements.removeAll(delList);
                        }

                    }
                }
                // Scrolls the list so the tapped device stays in view after rows were added or
                // removed above or below it.
                for (ListElement element : displayElements) {
                    if (selectedElement == element) {
                        channelListView.setSelection(displayElements.indexOf(element));
                        break;
                    }
                }

                treeAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Cached child views of one row, stored in the row's tag by getView.
     */
    class ViewHolder2 {
        ImageView marginImage;
        ImageView deviceIcon;
        TextView nameText;
        ImageView arrowImage;
        TextView descText;
        View dividerLine;
        View rootView;
    }

    private TextView cameraTypeText;
    private TextView doorTypeText;
    /**
     * Kept in front of the list by initViews, so the list cannot cover it.
     */
    private View selectText;
    private TextView startTimeText;
    private TextView endTimeText;
    private LinearLayout startParent;
    private CustomListView channelListView;
    private DeviceTreeAdapter treeAdapter;
    private CalendarPopupWindow calendarPopup;
    private TimePickerPopupWindow timePickerPopup;
    private TextView startPreviewText;
    private View.OnClickListener elementClickListener;
    private PlaybackTimePresenter playbackPresenter;
    /**
     * Caller's selection mode: "multiopen" allows several channels with checkboxes, "singleopen"
     * hides the start bar and device checkboxes, and "emap" only changes the already-open message.
     */
    private String type;
    /**
     * Caller's purpose: "live", "emap", "playback" or "playpitcure". It decides which rows exist,
     * the default time range, and which extras the result carries.
     */
    private String source;
    /**
     * Selects the door device lists ("sourcemoduledoor") or the camera lists; the tab buttons
     * overwrite it before rebuilding the tree.
     */
    private String sourceModule;
    /**
     * Last tapped row, also read by onActivityResult to describe the channel in a forwarded
     * result.
     */
    private ListElement selectedElement;
    private Context context;
    /**
     * Rows currently shown, in screen order; a subset of allElements that grows and shrinks as
     * devices expand and collapse.
     */
    private ArrayList<ListElement> displayElements = new ArrayList<ListElement>();
    /**
     * Device elements only, searched to find a channel's parent and the currently expanded device.
     */
    private ArrayList<ListElement> parentElements = new ArrayList<ListElement>();
    /**
     * Every device and channel element of the current tab, including collapsed ones, which all
     * selection logic reads.
     */
    private ArrayList<ListElement> allElements = new ArrayList<ListElement>();
    /**
     * Channel ids the caller already has open, read from the intent; these start out selected and
     * cannot be picked again on a single tap.
     */
    private ArrayList<Integer> openChannels;

    // 获取回放录像类型
    private int recordType = -1;
    private View recordTypeLayout;
    private TextView currentRecordTypeText;

    /**
     * 强制设定录像类型
     * 
     * @param recordType
     *            -1 全部;0 普通;1 报警;2 动检;3 智能
     */
    private void setRecordType(int recordType) {
        // The value is stored even when no case matches, but the label only changes for -1 to 3,
        // so other values keep the previous label text.
        this.recordType = recordType;
        switch (recordType) {
        case -1:
            currentRecordTypeText.setText(R.string.pb_record_all);
            break;
        case 0:
            currentRecordTypeText.setText(R.string.pb_record_normal);
            break;
        case 1:
            currentRecordTypeText.setText(R.string.pb_record_alarm);
            break;
        case 2:
            currentRecordTypeText.setText(R.string.pb_record_motion);
            break;
        case 3:
            currentRecordTypeText.setText(R.string.pb_record_smart);
            break;
        }
    }

    private int getRecordType() {
        return recordType;
    }

    /**
     * Gathers fully selected channels that are not favorite entries, in allElements order, and
     * skips ids already added, since the same channel can appear more than once in the tree.
     */
    private ArrayList<Integer> getSelectedChannelIds() {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (ListElement le : allElements) {
            if (!le.isMhasChild() && isAllSelected(le) && le.getIsFavorite() != 1) {
                if (!result.contains(le.getId())) {
                    result.add(le.getId());
                }
            }
        }
        return result;
    }

    /**
     * Runs after initData in onCreate and relies on the presenter, source, type and sourceModule
     * set there, as well as the tree built by initData for the initial selected count.
     */
    private void initViews() {
        cameraTypeText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_camera_text);
        doorTypeText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_door_text);
        // The camera tab starts selected; isSelectedInCurrentType and refreshSelectedCount read
        // these flags to decide which per-tab id list to use.
        cameraTypeText.setSelected(true);
        doorTypeText.setSelected(false);

        findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_camera_layout).setOnClickListener(this);
        findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_door_layout).setOnClickListener(this);
        selectText = findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_playback_select_text);

        startTimeText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.start_time_text);
        startTimeText.setOnClickListener(this);
        endTimeText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.end_time_text);
        endTimeText.setOnClickListener(this);
        findViewById(com.mm.android.direct.EasyViewerPro.R.id.start_time_layout);
        findViewById(com.mm.android.direct.EasyViewerPro.R.id.end_time_layout);

        // Both popups take focus and close on outside touches; the background drawable is set
        // because a PopupWindow without one does not react to outside touches.
        calendarPopup = new CalendarPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        calendarPopup.setOnStatueChangeListener(this);
        calendarPopup.setFocusable(true);
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setBackgroundDrawable(new BitmapDrawable());

        timePickerPopup = new TimePickerPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timePickerPopup.setOnStatueChangeListener(this);
        timePickerPopup.setFocusable(true);
        timePickerPopup.setOutsideTouchable(true);
        timePickerPopup.setBackgroundDrawable(new BitmapDrawable());

        // Default range ends at the current minute with seconds cut off. Example at 14:37:22: the
        // end is 14:37:00, the start is 14:36:00 for picture playback or 14:37:00 the day before
        // otherwise.
        Date beginTime;
        Date endTime = new Date();
        endTime.setSeconds(0);
        Date currentTime = new Date();
        if ("playpitcure".equals(source)) {
            beginTime = TimeUtils.addDate(endTime, Calendar.MINUTE, -1);
            selectText.setVisibility(View.VISIBLE);
        } else {
            beginTime = TimeUtils.addDate(endTime, Calendar.DATE, -1);
            selectText.setVisibility(View.VISIBLE);
        }
        beginTime.setSeconds(0);

        int playbackType = -1;
        // Outside picture mode, the last saved start, end and record type replace the defaults; an
        // empty saved string keeps the default for that bound.
        if (!"playpitcure".equals(source)) { // 只有回放情况才恢复
            String localBegin = PlaybackPrefs.getInstance().getStartTime();
            if (!TextUtils.isEmpty(localBegin)) {
                beginTime = TimeUtils.string2Date(localBegin, "yyyy-MM-dd HH:mm");
            }
            String localEnd = PlaybackPrefs.getInstance().getEndTime();
            if (!TextUtils.isEmpty(localEnd)) {
                endTime = TimeUtils.string2Date(localEnd, "yyyy-MM-dd HH:mm");
            }
            playbackType = PlaybackPrefs.getInstance().getType();
        }
        // The presenter receives the range before the labels are filled, so validation and later
        // edits start from the same values the user sees.
        playbackPresenter.restoreStartTime(beginTime);
        playbackPresenter.setEndTime(endTime);
        startTimeText.setText(TimeUtils.Date2String(beginTime, "yyyy-MM-dd HH:mm"));
        endTimeText.setText(TimeUtils.Date2String(endTime, "yyyy-MM-dd HH:mm"));

        recordTypeLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_type);
        recordTypeLayout.setOnClickListener(this);
        currentRecordTypeText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.current_record_type);
        // Must run after currentRecordTypeText is found just above, because setRecordType writes
        // into it.
        setRecordType(playbackType);

        // Picture playback and door devices have no record type choice, so the row is hidden for
        // them.
        if ("playpitcure".equals(source) || "sourcemoduledoor".equals(sourceModule)) { // moudle门禁不显示录像类型
            recordTypeLayout.setVisibility(View.GONE);
        } else {
            recordTypeLayout.setVisibility(View.VISIBLE);
        }

        // The back button is hidden here and shown again further down, once its click handler has
        // been attached.
        ImageView backView = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        backView.setVisibility(View.INVISIBLE);
        findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image).setVisibility(View.GONE);

        TextView titleTxtView = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
        titleTxtView.setText(R.string.common_dev_list);
        // The add-device button starts the add flow with request code 100, whose result is handled
        // in onActivityResult; it is hidden again below for every source but live.
        ImageView moreImageView = (ImageView) findViewById(R.id.title_right_image);
        moreImageView.setBackgroundResource(R.drawable.title_add_btn);
        findViewById(R.id.title_right_image).setVisibility(View.GONE);
        // 把selectText放到最上层
        findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_playback_select_text).bringToFront();

        channelListView = (CustomListView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.list_tree);
        channelListView.setFocusable(false);
        treeAdapter = new DeviceTreeAdapter(this);
        channelListView.setAdapter(treeAdapter);
        channelListView.setOnItemClickListener(new ItemClickListener());
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        moreImageView.setVisibility(View.VISIBLE);
        moreImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppContext.getNavigationProvider().startAddDevice(DeviceListPlaybackActivity.this, 100);
            }
        });

        if (!"live".equals(source)) { // 只有实况才能添加设备
            moreImageView.setVisibility(View.INVISIBLE);
        }
        startParent = (LinearLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.start_parent);
        startPreviewText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.start_preview);
        // The initial count comes from the tree built by initData, including channels the caller
        // already had open.
        int size = getSelectedChannelIds().size();
        String text;
        if ("playback".equals(source)) { // 回放
            text = getString(R.string.pb_start_play) + "(" + size + ")";
        } else {
            text = getString(R.string.dev_start_preview) + "(" + size + ")";
        }

        startPreviewText.setText(text);
        // 调用者要求有多选，且选中数为0时，禁用“选择”按钮
        if (type != null && type.equals("multiopen")) {
            startParent.setVisibility(View.VISIBLE);
            if (size == 0) {
                startParent.setEnabled(false);
                startParent.setAnimation(ActivityHelper.getDisabledAnimation());
            }
        }
        // 调用者要求只能单选
        if (type != null && type.equals("singleopen")) {
            startParent.setVisibility(View.GONE);
        }
        // Starts playback for the whole selection of both tabs, after checking the time range and
        // the channel limit.
        startParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogHelper.d("pbopt", "DeviceListPlaybackActivity, playback begin...", null);
                if (!playbackPresenter.validateTimeRange(source)) {
                    return;
                }
                ArrayList<Integer> ids = new ArrayList<Integer>();
                // Camera and door selections are merged, so channels picked on both tabs are
                // played together.
                ids.addAll(cameraSelectedIds);
                ids.addAll(doorSelectedIds);

                // At most four channels may be started at once. Example: three camera channels and
                // two door channels make five, so only the toast is shown.
                if (ids.size() > 4) {
                    showToast(R.string.playback_channel_maxnum, Toast.LENGTH_SHORT);
                    return;
                }
                Intent data = new Intent();
                data.putIntegerArrayListExtra("gIds", ids);
                data.putExtra("playbackType", getRecordType());
                data.putExtra("startTime", playbackPresenter.getStartTime());
                data.putExtra("endTime", playbackPresenter.getEndTime());
                data.putExtra("sourceModule", sourceModule);
                LogHelper.d("dmssopt", "DeviceListPlaybackActivity, playback continue, params:\n" + data.getExtras().toString(), null);
                // Uses result code 1 with the id list under "gIds", unlike the single-channel
                // paths, which return RESULT_OK.
                setResult(1, data);
                clearData();
                finish();
            }
        });
    }

    /**
     * Linear scan of the caller's open channel ids; each boxed id is unboxed for the comparison
     * with the int.
     */
    private boolean isInOpenChannels(int channelId) {
        for (Integer channelId2 : openChannels) {
            if (channelId2 == channelId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether a channel was chosen earlier on the tab now selected, so initData can restore
     * it after a rebuild. With neither tab selected, or before initViews has found the tab views,
     * it returns false.
     */
    private boolean isSelectedInCurrentType(int channelId) {
        if (cameraTypeText != null && cameraTypeText.isSelected()) {
            for (Integer cmrChannelId : cameraSelectedIds) {
                if (cmrChannelId == channelId) {
                    return true;
                }
            }
        } else if (doorTypeText != null && doorTypeText.isSelected()) {
            for (Integer cmrChannelId : doorSelectedIds) {
                if (cmrChannelId == channelId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Selections per tab. They outlive initData rebuilds when the user switches tabs;
     * refreshSelectedCount replaces only the active tab's list.
     */
    private final ArrayList<Integer> cameraSelectedIds = new ArrayList<Integer>();
    private final ArrayList<Integer> doorSelectedIds = new ArrayList<Integer>();

    private boolean isAllSelected(ListElement le) {
        SELECT_STATE state = le.getSelectState();
        return state == SELECT_STATE.ALL_SELECTED;
    }

    /**
     * A channel's parent must match both id and favorite flag; top-level elements match nothing
     * and get null.
     */
    private ListElement findParentElement(ListElement le) {
        for (ListElement parent : parentElements) {
            if (parent.getId() == le.getParent() && parent.getIsFavorite() == le.getIsFavorite()) {
                return parent;
            }
        }
        return null;
    }

    /**
     * Counts selected channels among the device's children and compares with the number of such
     * children. Example: four channels with two selected gives HALF_SELECTED; all four gives
     * ALL_SELECTED; a device with no channels counts zero and is NO_SELECTED.
     */
    private SELECT_STATE computeSelectState(int deviceID, int isFavorite) {
        ArrayList<ListElement> parent = getChildElements(deviceID, isFavorite);

        int selectedCount = 0;
        for (ListElement channel : parent) {
            if (channel.getParent() == deviceID && channel.getIsFavorite() == isFavorite && !channel.isMhasChild() && channel.previewNum == -1) {
                boolean select = isAllSelected(channel);
                if (select) {
                    selectedCount++;
                }
            }
        }

        if (selectedCount == 0) {
            return SELECT_STATE.NO_SELECTED;
        } else if (selectedCount > 0 && selectedCount < parent.size()) {
            return SELECT_STATE.HALF_SELECTED;
        } else {
            return SELECT_STATE.ALL_SELECTED;
        }
    }

    /**
     * Children of one device with the same favorite flag, leaving out channels with a preview
     * number, which only exist in live mode.
     */
    private ArrayList<ListElement> getChildElements(int deviceId, int favorite) {
        ArrayList<ListElement> result = new ArrayList<ListElement>();

        for (ListElement element : allElements) {
            if (deviceId == element.getParent() && favorite == element.getIsFavorite()) {
                if (element.previewNum == -1) {
                    result.add(element);
                }
            }
        }

        return result;
    }

    /**
     * Uses the same filter as getChildElements; onElementSelected adds this number to the current
     * selection to enforce the four-channel limit before selecting a whole device.
     */
    private int countSelectableChildren(ListElement parent) {
        int count = 0;

        for (ListElement element : allElements) {
            if (parent.getId() == element.getParent() && parent.getIsFavorite() == element.getIsFavorite() && element.previewNum == -1) {
                count++;
            }
        }

        return count;
    }

    /**
     * Maps the element's state to ALL_SELECTED if it is fully selected and to NO_SELECTED
     * otherwise, so a half-selected parent pushes NO_SELECTED to its children.
     */
    private SELECT_STATE toggledSelectState(ListElement le) {
        SELECT_STATE toState;
        if (le.getSelectState() == SELECT_STATE.ALL_SELECTED) {
            toState = SELECT_STATE.ALL_SELECTED;
        } else {
            toState = SELECT_STATE.NO_SELECTED;
        }

        return toState;
    }

    /**
     * Another leaf with the same id receives the same state and has its parent recomputed, so
     * every copy of one channel in the tree stays in agreement.
     */
    private void syncSameIdElements(ListElement le) {
        for (ListElement element : allElements) {
            if (le != element) {
                if (le.getId() == element.getId() && !element.isMhasChild()) {
                    element.setSelectState(le.getSelectState());
                    updateParentState(element);
                }
            }
        }
    }

    /**
     * Copies the parent's state to its children with the same favorite flag. Channels with a
     * preview number are skipped when the parent becomes fully selected but are cleared when it
     * does not.
     */
    private void updateChildrenState(ListElement parent) {
        final List<ListElement> updatedChildren = new ArrayList<ListElement>();

        for (ListElement le : allElements) {
            int parentId = parent.getId();
            boolean allParent = isAllSelected(parent);
            int isFavorite = parent.getIsFavorite();

            if (parentId == le.getParent() && le.getIsFavorite() == isFavorite) {
                if (le.previewNum == -1 || !allParent) {
                    le.setSelectState(toggledSelectState(parent));
                    updatedChildren.add(le);
                }
            }
        }

        // Duplicates are synced only after the first loop, so every child already carries its new
        // state when the same-id copies and their parents are recomputed.
        for (ListElement updatedChild : updatedChildren) {
            syncSameIdElements(updatedChild);
        }
    }

    /**
     * Recomputes the parent's three-way state from its children; an element with no parent in
     * parentElements is left alone.
     */
    private void updateParentState(ListElement le) {
        int parentId = le.getParent();
        ListElement parent = findParentElement(le);
        if (parent == null) {
            return;
        }

        parent.setSelectState(computeSelectState(parentId, le.getIsFavorite()));
    }

    /**
     * Finds the device owning this channel and sets every zero channel of that device to
     * NO_SELECTED, syncing their same-id copies; unknown channel ids change nothing.
     */
    private void selectZeroChannels(int channelId) {
        Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
        if (device == null) {
            return;
        }
        List<Channel> list = ChannelManager.instance().getZeroChannelsByDid(device.getId());
        for (ListElement le : allElements) {
            for (Channel chn : list) {
                if (chn.getId() == le.getId() && !le.isMhasChild()) {
                    le.setSelectState(SELECT_STATE.NO_SELECTED);
                    syncSameIdElements(le);
                }
            }
        }
    }

    /**
     * Toggles one element. For a device, its selectable children follow it; for a channel, its
     * parent and duplicates are recomputed. The four-channel limit is checked against the counts
     * stored by the last refreshSelectedCount, and a refused selection only shows the toast.
     */
    private void onElementSelected(ListElement element) {
        if (!element.isMhasParent()) {
            if (isAllSelected(element)) {
                element.setSelectState(SELECT_STATE.NO_SELECTED);
                updateChildrenState(element);
            } else {
                int childChannelCount = countSelectableChildren(element);
                // Example: two channels already selected and a device with three selectable
                // channels gives five, over the limit, so the device stays unselected.
                if (cameraSelectedIds.size() + doorSelectedIds.size() + childChannelCount > 4) {
                    showToast(R.string.playback_channel_maxnum, Toast.LENGTH_SHORT);
                } else {
                    element.setSelectState(SELECT_STATE.ALL_SELECTED);
                    updateChildrenState(element);
                }
            }
        } else {
            if (isAllSelected(element)) {
                element.setSelectState(SELECT_STATE.NO_SELECTED);
            } else { // 增加一个通道,只有实况中该通道有绑定通道才考虑
                // Before a channel with a preview number is selected, the zero channels of its
                // device are cleared.
                if (element.previewNum != -1) {
                    selectZeroChannels(element.getId());
                }
                if (cameraSelectedIds.size() + doorSelectedIds.size() + 1 > 4) {
                    showToast(R.string.playback_channel_maxnum, Toast.LENGTH_SHORT);
                } else {
                    element.setSelectState(SELECT_STATE.ALL_SELECTED);
                }
            }
            updateParentState(element);
            syncSameIdElements(element);
        }
        // Selection has changed, so the per-tab lists, labels and start button are brought up to
        // date before the list redraws.
        refreshSelectedCount();

        treeAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the active tab's id list from the tree and labels that tab with its own count,
     * while the start button shows the total of both tabs. Example: two camera and one door
     * channel give "(2)" on the camera tab and "(3)" on the start button.
     */
    private void refreshSelectedCount() {

        int count = getSelectedChannelIds().size();

        if (cameraTypeText.isSelected()) {
            cameraSelectedIds.clear();
            cameraSelectedIds.addAll(getSelectedChannelIds());
            if (count == 0) {
                cameraTypeText.setText(R.string.mian_menu_camera);
            } else {
                cameraTypeText.setText(getString(R.string.mian_menu_camera) + "(" + count + ")");
            }
        } else if (doorTypeText.isSelected()) {
            doorSelectedIds.clear();
            doorSelectedIds.addAll(getSelectedChannelIds());
            if (count == 0) {
                doorTypeText.setText(R.string.mian_menu_door);
            } else {
                doorTypeText.setText(getString(R.string.mian_menu_door) + "(" + count + ")");
            }
        }

        // The start bar is enabled while either tab has a selection, and otherwise dimmed with the
        // disabled animation.
        if (cameraSelectedIds.size() == 0 && doorSelectedIds.size() == 0) {
            startParent.setEnabled(false);
            startParent.setAnimation(ActivityHelper.getDisabledAnimation());
        } else {
            startParent.setEnabled(true);
            startParent.clearAnimation();
        }

        int viewCount = cameraSelectedIds.size() + doorSelectedIds.size();
        String text;
        if ("playback".equals(source)) { // 回放
            if (viewCount == 0) {
                text = getString(R.string.pb_start_play);
            } else {
                text = getString(R.string.pb_start_play) + "(" + viewCount + ")";
            }
        } else {
            if (viewCount == 0) {
                text = getString(R.string.dev_start_preview);
            } else {
                text = getString(R.string.dev_start_preview) + "(" + viewCount + ")";
            }
        }

        startPreviewText.setText(text);
    }

    /**
     * Rebuilds all three lists from the stores for the current module: each device is added as a
     * collapsed top-level row, followed in allElements by its channels. Account device and channel
     * ids get 1000000 added so the two id ranges can be told apart, as the adapter's >= 1000000
     * check does.
     */
    private void initData() {
        String account = AppContext.getUserProvider().getUsername();
        displayElements.clear();
        allElements.clear();
        parentElements.clear();
        if (sourceModule != null && "sourcemoduledoor".equals(sourceModule)) { // 移动门禁
            if (!TextUtils.isEmpty(account)) { // 门禁设备列表
                List<DeviceEntity> doorDevices = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDoorDeviceList();
                for (DeviceEntity entity : doorDevices) {
                    // Account door devices of type 6 are left out of the tree.
                    if (entity.getDeviceType() == 6) {
                        continue;
                    }
                    // Account devices use -5 as their parent marker and local devices use -2; the
                    // adapter shows an owner line only for -5.
                    ListElement deviceElement = new ListElement(entity.getId() + 1000000, -1, entity.getDeviceName(), false, true, -5,
                            null, 0, false, 1, 0, -1);
                    if (entity.getIsShared() == 1) {
                        deviceElement.setShared(true);
                    } else {
                        deviceElement.setShared(false);
                    }
                    displayElements.add(deviceElement);
                    allElements.add(deviceElement);
                    parentElements.add(deviceElement);

                    List<ChannelEntity> channels = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getChannelListBySN(
                            entity.getSN());
                    List<ListElement> tempElements = new ArrayList<ListElement>();
                    for (ChannelEntity channel : channels) {
                        ListElement channelElement = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true,
                                false, entity.getId() + 1000000, entity.getDeviceName(), 1, false, 1,
                                0, -1);
                        // A channel starts selected if the caller already has it open or if it was
                        // chosen earlier on this tab.
                        if (isInOpenChannels(channel.getId() + 1000000) || isSelectedInCurrentType(channel.getId() + 1000000)) {
                            channelElement.setSelectState(SELECT_STATE.ALL_SELECTED);
                        } else {
                            channelElement.setSelectState(SELECT_STATE.NO_SELECTED);
                        }
                        tempElements.add(channelElement);
                    }
                    allElements.addAll(tempElements);
                    // The device's own state is derived from its channels once all of them are in
                    // allElements.
                    deviceElement.setSelectState(computeSelectState(entity.getId() + 1000000, 0));
                }
            }
            // 本地设备列表
            List<Device> list = DeviceManager.instance().getAllDevice(1); // 门禁
            for (Device device : list) {
                ListElement deviceElement = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1);
                displayElements.add(deviceElement);
                allElements.add(deviceElement);
                parentElements.add(deviceElement);
                List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
                // A local door device with no stored channels is given one default channel name,
                // and its channels are read again, so the device is given a channel row before the
                // rows are built.
                if (channels.size() <= 0) {
                    ChannelManager cm = ChannelManager.instance();
                    String[] chnNames = new String[1];
                    chnNames[0] = "Channel 01";
                    cm.updateChannelNames(device.getId(), chnNames);
                    channels = ChannelManager.instance().getChannelsByDid(device.getId());
                }
                List<ListElement> tmpElements = new ArrayList<ListElement>();
                for (Channel channel : channels) {
                    ListElement channelElement = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(),
                            device.getDeviceName(), 1, false, 1, 0, -1);
                    if (isInOpenChannels(channel.getId()) || isSelectedInCurrentType(channel.getId())) {
                        channelElement.setSelectState(SELECT_STATE.ALL_SELECTED);
                    } else {
                        channelElement.setSelectState(SELECT_STATE.NO_SELECTED);
                    }

                    // Channels with a preview number are dropped unless the source is live. In
                    // live mode they are added at once with the number set, ahead of the device's
                    // other channels, and child counting leaves them out.
                    int previewNo = channel.getPreviewNo();
                    if (previewNo != -1) {
                        if (!"live".equals(source)) { // 不是实况预览
                            continue;
                        } else {
                            channelElement.setPreviewNum(previewNo);
                            allElements.add(channelElement);
                        }
                    } else {
                        tmpElements.add(channelElement);
                    }
                }
                allElements.addAll(tmpElements);
                deviceElement.setSelectState(computeSelectState(device.getId(), 0));
            }
        } else {
            // Camera mode lists every account device without the type filter and without setting
            // the shared flag.
            if (!TextUtils.isEmpty(account)) { // 云视通通道
                List<DeviceEntity> deviceList = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceList();
                for (DeviceEntity entity : deviceList) {
                    ListElement gp = new ListElement(entity.getId() + 1000000, -1, entity.getDeviceName(), false, true, -5, null, 0, false, 1,
                            0, -1);
                    displayElements.add(gp);
                    allElements.add(gp);
                    parentElements.add(gp);
                    List<ChannelEntity> channels = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getChannelListBySN(
                            entity.getSN());
                    List<ListElement> tempElements = new ArrayList<ListElement>();
                    for (ChannelEntity channel : channels) {
                        ListElement element = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false,
                                entity.getId() + 1000000, entity.getDeviceName(), 1, false, 1, 0, -1);
                        if (isInOpenChannels(channel.getId() + 1000000) || isSelectedInCurrentType(channel.getId() + 1000000)) {
                            element.setSelectState(SELECT_STATE.ALL_SELECTED);
                        } else {
                            element.setSelectState(SELECT_STATE.NO_SELECTED);
                        }
                        tempElements.add(element);
                    }
                    allElements.addAll(tempElements);
                    gp.setSelectState(computeSelectState(entity.getId() + 1000000, 0));
                }
            }
            // Local camera devices; unlike door devices, one with no channels simply gets no
            // channel rows.
            List<Device> list = DeviceManager.instance().getAllDevice(0); // cctv
            for (Device device : list) {
                ListElement deviceElement = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1);
                displayElements.add(deviceElement);
                allElements.add(deviceElement);
                parentElements.add(deviceElement);
                List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
                List<ListElement> tmpElements = new ArrayList<ListElement>();
                for (Channel channel : channels) {
                    ListElement elementChannnel = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(),
                            device.getDeviceName(), 1, false, 1, 0, -1);
                    if (isInOpenChannels(channel.getId()) || isSelectedInCurrentType(channel.getId())) {
                        elementChannnel.setSelectState(SELECT_STATE.ALL_SELECTED);
                    } else {
                        elementChannnel.setSelectState(SELECT_STATE.NO_SELECTED);
                    }
                    int previewNo = channel.getPreviewNo();
                    if (previewNo != -1) {
                        if (!"live".equals(source)) { // 不是实况预览
                            continue;
                        } else {
                            elementChannnel.setPreviewNum(previewNo);
                            allElements.add(elementChannnel);
                        }
                    } else {
                        tmpElements.add(elementChannnel);
                    }
                }
                allElements.addAll(tmpElements);
                deviceElement.setSelectState(computeSelectState(device.getId(), 0));
            }
        }
    }

    /**
     * Empties the lists and sets them to null, then tells the adapter, whose getCount copes with
     * the null list. Any later tree access would fail, so every caller finishes the activity right
     * after.
     */
    private void clearData() {
        if (null != displayElements) {
            displayElements.clear();
            displayElements = null;
            if (null != treeAdapter) {
                treeAdapter.notifyDataSetChanged();
            }

        }
        if (null != allElements) {
            allElements.clear();
            allElements = null;
        }

        if (null != parentElements) {
            parentElements.clear();
            parentElements = null;
        }
        selectedElement = null;
        System.gc();
    }

    /**
     * The date delivered here is written into the end-time label.
     */
    @Override
    public void onBeginDate(Date date) {
        endTimeText.setText(TimeUtils.Date2String(date, "yyyy-MM-dd HH:mm"));
    }

    /**
     * Opens the calendar tagged 1; onCalendarConform reads the tag and, for 1, stores the picked
     * date as the start time.
     */
    @Override
    public void onStartTimeSet(Date date) {
        calendarPopup.showAtLocation(ActivityHelper.getRootView(this), Gravity.BOTTOM, 0, 0);
        calendarPopup.getContentView().setTag(1);
        calendarPopup.setSelectedDate(date);
    }

    /**
     * Opens the time picker tagged 2; onTimePickerConform then saves the picked time as the end
     * time.
     */
    @Override
    public void onEndTimeSet(Date date) {
        timePickerPopup.showAtLocation(ActivityHelper.getRootView(this), Gravity.BOTTOM, 0, 0);
        timePickerPopup.getContentView().setTag(2);
        timePickerPopup.setSelectedDate(date);
    }

    /**
     * Closes only the time picker; the calendar is closed through onConfirm.
     */
    @Override
    public void onCancel() {
        if (timePickerPopup != null && timePickerPopup.isShowing()) {
            timePickerPopup.dismiss();
        }
    }

    @Override
    public void onConfirm() {
        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
        }
    }

    /**
     * The date delivered here is written into the start-time label.
     */
    @Override
    public void onEndDate(Date endDate) {
        startTimeText.setText(TimeUtils.Date2String(endDate, "yyyy-MM-dd HH:mm"));
    }

    /**
     * Opens the calendar tagged 2, for which onCalendarConform calls displayStartTime instead of
     * setStartTime.
     */
    @Override
    public void onDateChanged(Date date) {
        calendarPopup.showAtLocation(ActivityHelper.getRootView(this), Gravity.BOTTOM, 0, 0);
        calendarPopup.getContentView().setTag(2);
        calendarPopup.setSelectedDate(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // The record type screen replies with result code 103 and the chosen type under
        // "reecordTypeResult", defaulting to -1.
        case 102: // 录像
            if (resultCode == 103) {
                setRecordType(data.getIntExtra("reecordTypeResult", -1));
            }
            break;
        default:
            break;
        }

        // Any RESULT_OK reply with data is forwarded as a single-channel result built from the
        // last tapped row, with the local device's playback type as "subType", or 1 when the
        // channel has no local device.
        if (resultCode == RESULT_OK && data != null) {
            Device device = DeviceManager.instance().getDeviceByChannelID(selectedElement.getId());
            data.putExtra("subType", device != null ? device.getPlaybackType() : 1);
            data.putExtra("channelId", selectedElement.getId());
            data.putExtra("channelNum", selectedElement.getNum());
            data.putExtra("channelName", selectedElement.getName());
            data.putExtra("deviceName", selectedElement.getParentName());

            setResult(RESULT_OK, data);

            clearData();
            finish();
        } else if (requestCode == 100) { // 添加设备
            if (resultCode == 101) {
                setResult(1, data);
                clearData();
                finish();
            } else if (resultCode == RESULT_OK) {
                initData();
                treeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The tag set when the calendar was opened decides the meaning of the date: 1 sets the start
     * time, any other value only displays it.
     */
    @Override
    public void onCalendarConform(Date mDate) {
        if (null == calendarPopup || null == calendarPopup.getContentView()) {
            return;
        }
        // Every path that shows the calendar sets the tag first, so it is present when the popup
        // confirms.
        int viewType = (Integer) calendarPopup.getContentView().getTag();
        if (viewType == 1) {
            playbackPresenter.setStartTime(mDate);
        } else {
            playbackPresenter.displayStartTime(mDate);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case com.mm.android.direct.EasyViewerPro.R.id.start_time_text:
        case com.mm.android.direct.EasyViewerPro.R.id.start_time_layout:
            // The presenter decides which popup to open for the start (1) or end (2) field and
            // calls back into this activity to show it.
            playbackPresenter.refreshView(1);
            break;
        case com.mm.android.direct.EasyViewerPro.R.id.end_time_text:
        case com.mm.android.direct.EasyViewerPro.R.id.end_time_layout:
            playbackPresenter.refreshView(2);
            break;

        case com.mm.android.direct.EasyViewerPro.R.id.record_type:
            Intent intent = new Intent();
            intent.setClass(this, DeviceListPlaybackRecordTypeActivity.class);
            intent.putExtra("currentRecordType", getRecordType());
            // The record type screen replies through onActivityResult with request code 102.
            startActivityForResult(intent, 102);
            break;

        case com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_camera_layout:
            cameraTypeText.setSelected(true);
            doorTypeText.setSelected(false);
            sourceModule = "sourcemodulecctv";

            // sourceModule was just set to the camera value, so only picture playback hides the
            // record type row here.
            if ("playpitcure".equals(source) || "sourcemoduledoor".equals(sourceModule)) { // moudle门禁不显示录像类型
                recordTypeLayout.setVisibility(View.GONE);
            } else {
                recordTypeLayout.setVisibility(View.VISIBLE);
            }

            // The tree is rebuilt for the new module; selections made on the other tab stay in its
            // id list and still count toward the start button.
            initData();
            treeAdapter.notifyDataSetChanged();
            break;
        case com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_door_layout:
            cameraTypeText.setSelected(false);
            doorTypeText.setSelected(true);
            recordTypeLayout.setVisibility(View.GONE);
            sourceModule = "sourcemoduledoor";

            initData();
            treeAdapter.notifyDataSetChanged();
            break;
        }

        // When one of the record type checkboxes is clicked, the current record type is saved so a
        // later visit restores it.
        if (id == com.mm.android.direct.EasyViewerPro.R.id.normal_checkbox || id == com.mm.android.direct.EasyViewerPro.R.id.alarm_checkbox
                || id == com.mm.android.direct.EasyViewerPro.R.id.motion_checkbox
                || id == com.mm.android.direct.EasyViewerPro.R.id.all_checkbox || id == com.mm.android.direct.EasyViewerPro.R.id.smart_checkbox) {
            PlaybackPrefs.getInstance().setType(getRecordType());
        }
    }

    /**
     * Sets up a full-screen window without a title bar; requestWindowFeature has to run before
     * setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.device_channel_list_playback);
        getWindow().setBackgroundDrawable(null);
        context = AppContext.getAppProvider().getAppContext();
        // The extras are read before initData and initViews because both branch on them.
        openChannels = getIntent().getIntegerArrayListExtra("openChannels");
        type = getIntent().getStringExtra("type");
        source = getIntent().getStringExtra("source");
        sourceModule = getIntent().getStringExtra("sourceModule"); // 用于门禁设备特殊处理
        // The presenter is wired before initViews, which pushes the initial time range into it.
        playbackPresenter = new PlaybackTimePresenter();
        playbackPresenter.setListener(this);
        playbackPresenter.setView(this);
        playbackPresenter.setCallback(this);
        initData();
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Closes the shared database helper and drops the tree before the activity goes away.
        DBHelper.instance().close();
        clearData();
        super.onDestroy();
        System.gc();
    }

    /**
     * The time picker's tag decides the bound: 1 saves the start time and any other value the end
     * time, with the source passed on to the presenter.
     */
    @Override
    public void onTimePickerConform(Date date) {
        if (null == timePickerPopup || null == timePickerPopup.getContentView()) {
            return;
        }

        int viewType = (Integer) timePickerPopup.getContentView().getTag();
        if (viewType == 1) {
            playbackPresenter.saveStartTime(date, source);
        } else {
            playbackPresenter.saveEndTime(date, source);
        }
    }

    /**
     * Opens the time picker tagged 1, so confirming it saves a start time.
     */
    @Override
    public void onTimeChanged(Date date) {
        timePickerPopup.showAtLocation(ActivityHelper.getRootView(this), Gravity.BOTTOM, 0, 0);
        timePickerPopup.getContentView().setTag(1);
        timePickerPopup.setSelectedDate(date);
    }

    /**
     * The value is passed straight to showToast, which elsewhere in this class receives string
     * resource ids.
     */
    @Override
    public void onPageSelected(int arg0) {
        showToast(arg0, Toast.LENGTH_SHORT);
    }

}
