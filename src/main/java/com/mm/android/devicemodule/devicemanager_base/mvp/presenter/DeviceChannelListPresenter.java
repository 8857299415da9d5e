/*
 * Builds a two-level tree of device groups and their channels, and lets the user expand groups and
 * pick channels up to a cap. dispatchBundleData reads the mode, data type and already-open
 * channels, picks a device type and calls loadDevices, whose handler clears every list and passes
 * the loaded devices to the view. getElementsForDevices turns devices into ListElements through
 * addDevices. In multiple-choice mode a click selects: the state flows down to children
 * (propagateSelection), up to parents (updateParentState) and across elements with the same id
 * (syncSameId). The current selection is always recomputed from allElements by getOpenChannelIds.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.ListElement.SELECT_STATE;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.ConstantHelper;

import contract.DeviceListPresenter;
import app.contract.DeviceListView;
import app.res2.StringRes;
import app.device.task.DeviceModel;
import app.device.task.SolarDeviceApi;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DeviceChannelListPresenter<V extends DeviceListView, A extends SolarDeviceApi> extends BasePresenter<V> implements DeviceListPresenter, DeviceListTask.DeviceListCallBack {
    /**
     * Read from the bundle; stays -1 when the bundle has no "deviceId".
     */
    private int deviceId = -1;
    /**
     * Upper bound on selected channels, checked by toggleSelection; 256 unless dispatchBundleData
     * lowers it to 4 for playback.
     */
    private int maxCount = 256;
    /**
     * Snapshot of visibleElements taken by setFiltered(true) and put back by setFiltered(false).
     */
    private List<ListElement> savedElements = new ArrayList<>();
    /**
     * Rows in display order; onItemClick positions index into this list, and it grows and shrinks
     * as groups expand, collapse or are searched.
     */
    private List<ListElement> visibleElements = new ArrayList<>();
    /**
     * Every group and channel element, shown or not; all selection, parent and child lookups scan
     * this list.
     */
    private List<ListElement> allElements = new ArrayList<>();
    /**
     * Channels that were already open when the screen started, taken from the bundle; used to
     * preselect channels in addDevices and to refuse reopening in single mode. It is never updated
     * by later selections.
     */
    private ArrayList<Integer> openChannelIds = new ArrayList<>();
    private List<Device> devices = new ArrayList<>();
    /**
     * Defaults only until dispatchBundleData overwrites these from the bundle.
     */
    DeviceConstantHelper.DeviceType deviceType = DeviceConstantHelper.DeviceType.all_common;
    int dataType = ConstantHelper.DeviceListDataType.preview.ordinal();
    int chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal();
    /**
     * Unchecked cast; DeviceModel must implement whatever A is bound to.
     */
    A model = (A) new DeviceModel();

    public DeviceChannelListPresenter(V mView) {
        super(mView);
    }

    /**
     * Empties the element and device lists but keeps openChannelIds and the mode settings, so a
     * reload starts from the same starting selection.
     */
    private void clear() {
        devices.clear();
        allElements.clear();
        visibleElements.clear();
        savedElements.clear();
    }

    /**
     * 取消该通道所属设备的0路通道的选择
     *
     * @param channelId 通道id
     */
    private void deselectChannels(int channelId) {
        // With no device for this channel id nothing is deselected.
        Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
        if (null == device) {
            return;
        }
        List<Channel> zeroChannels = ChannelManager.instance().getZeroChannelsByDid(device.getId());
        // Only leaf elements are cleared; each cleared one also updates its copies with the same
        // id and their parents.
        for (ListElement le : allElements) {
            for (Channel channel : zeroChannels) {
                if (channel.getId() == le.getId() && !le.isMhasChild()) {
                    le.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    syncSameId(le);
                }
            }
        }
    }

    /**
     *
     * @param element 当前节点
     * @return 返回相邻层未被选择的子节点数量
     */
    private int countUnselectedChildren(ListElement element) {
        // Counts direct children in the same favorite section that have no preview number and are
        // not selected right now; getOpenChannelIds gives the live selection, not the bundle
        // field. Example: a group with 5 such children, 2 of them selected, gives 3.
        List<Integer> hasOpenChannelIds = getOpenChannelIds();
        int count = 0;
        for (ListElement ele : allElements) {
            if (element.getId() == ele.getParent()
                    && element.getIsFavorite() == ele.getIsFavorite()
                    && ele.previewNum == -1
                    && !hasOpenChannelIds.contains(ele.getId())) {
                count++;
            }
        }
        return count;
    }

    /**
     *
     * @param parenId 父节点id
     * @param isFav   是否收藏
     * @return 返回相邻层子节点
     */
    private ArrayList<ListElement> getChildren(int parenId, int isFav) {
        ArrayList<ListElement> listChild = new ArrayList<>();
        for (ListElement le : allElements) {
            // Direct children only, matched on parent id and favorite flag; elements with a
            // preview number are left out.
            if (parenId == le.getParent() && isFav == le.getIsFavorite() && le.previewNum == -1) {
                listChild.add(le);
            }
        }
        return listChild;
    }

    /**
     * Copies only a full selection; HALF_SELECTED and any state other than ALL_SELECTED map to
     * NO_SELECTED.
     */
    private SELECT_STATE computeSelectState(ListElement ele) {
        SELECT_STATE state;
        if (ele.getSelectState() == SELECT_STATE.ALL_SELECTED) {
            state = SELECT_STATE.ALL_SELECTED;
        } else {
            state = SELECT_STATE.NO_SELECTED;
        }
        return state;
    }

    private ListElement findParent(ListElement ele) {
        ListElement parent = null;
        // Returns the first top-level element in the same favorite section whose id equals ele's
        // parent id, or null when there is none.
        for (ListElement parent_ele : allElements) {
            if (parent_ele.getId() == ele.getParent()
                    && !parent_ele.isMhasParent()
                    && parent_ele.getIsFavorite() == ele.getIsFavorite()) {
                parent = parent_ele;
                break;
            }
        }
        return parent;
    }

    /**
     * Example: 4 children with 0 selected gives NO_SELECTED, 2 gives HALF_SELECTED and 4 gives
     * ALL_SELECTED. An empty list gives NO_SELECTED, because selectNum stays 0.
     */
    private SELECT_STATE computeGroupState(int pid, int isFav) {
        int selectNum = 0;
        ArrayList<ListElement> lists = getChildren(pid, isFav);
        for (ListElement le : lists) {
            // Children that are groups themselves still count in lists.size() but never in
            // selectNum.
            if (le.getParent() == pid
                    && le.getIsFavorite() == isFav
                    && !le.isMhasChild()
                    && le.previewNum == -1
                    && isAllSelected(le)) {
                selectNum++;
            }
        }

        SELECT_STATE groupState;
        if (selectNum == 0) {
            groupState = SELECT_STATE.NO_SELECTED;
        } else if (selectNum > 0 && selectNum < lists.size()) {
            groupState = SELECT_STATE.HALF_SELECTED;
        } else {
            groupState = SELECT_STATE.ALL_SELECTED;
        }
        return groupState;
    }

    /**
     * Checks the bundle's starting list, not the current selection.
     */
    private boolean isOpenChannel(int id) {
        for (int cid : openChannelIds) {
            if (cid == id) {
                return true;
            }
        }
        return false;
    }

    private boolean isAllSelected(ListElement ele) {
        return ele.getSelectState() == SELECT_STATE.ALL_SELECTED;
    }

    /**
     * Recomputes the parent's state from all of its children; it does nothing for top-level
     * elements or when no parent is found.
     */
    private void updateParentState(ListElement ele) {
        int pid = ele.getParent();
        ListElement parent = findParent(ele);
        if (null == parent) {
            return;
        }
        parent.setSelectState(computeGroupState(pid, ele.getIsFavorite()));
    }

    /**
     * 相同id的item的选择状态设置为一致
     * {@link ListElement#getSelectState()}
     * @param element {@link ListElement}
     */
    private void syncSameId(ListElement element) {
        // A channel can appear as several elements that share an id, which findParent and
        // getChildren tell apart by the favorite flag. Each other leaf copy takes this element's
        // state, and that copy's own parent is recomputed.
        for (ListElement le: allElements) {
            if (element != le && element.getId() == le.getId() && !le.isMhasChild()) {
                le.setSelectState(element.getSelectState());
                updateParentState(le);
            }
        }
    }

    /**
     *
     * @param element 当前节点
     */
    private void propagateSelection(ListElement element) {
        // Children are all updated first and synced afterwards, so syncSameId and its parent
        // updates see the final child states. Only the direct level is changed; there is no
        // recursion.
        List<ListElement> changedElements = new ArrayList<>();
        for (ListElement le : allElements) {
            int isFav = element.getIsFavorite();
            // Children with a preview number follow a group when it is deselected, but are skipped
            // when it becomes ALL_SELECTED.
            if (element.getId() == le.getParent() && le.getIsFavorite() == isFav && (le.previewNum == -1 || !isAllSelected(element))) {
                // element是group则子集跟随元素变化
                le.setSelectState(computeSelectState(element));
                changedElements.add(le);
            }
        }
        for (ListElement le : changedElements) {
            syncSameId(le);
        }
    }

    @Override
    public void onItemClick(int position) {
        ListElement clickedEle = visibleElements.get(position);
        // Captured before this click changes any expansion, so it still refers to the group that
        // was open before.
        ListElement lastExpanded = null;
        for (ListElement le : allElements) {
            if (le.isExpanded()) {
                lastExpanded = le;
                break;
            }
        }
        if (clickedEle.isMhasChild()) {
            //展开
            if (clickedEle.isExpanded()) {
                clickedEle.setExpanded(false);
                //折叠
                List<ListElement> delItems = new ArrayList<ListElement>();
                // Collapse removes the following rows that are deeper than the clicked row,
                // stopping at the first row at the same or a shallower level. Example: a level-0
                // group at 2, rows 3 to 5 at level 1 and row 6 at level 0 means rows 3 to 5 are
                // removed.
                for (int i = position + 1; i < visibleElements.size(); i++) {
                    if (clickedEle.getLevel() < visibleElements.get(i).getLevel()) {
                        delItems.add(visibleElements.get(i));
                    } else {
                        break;
                    }
                }
                visibleElements.removeAll(delItems);
                mView.get().clearList();
            } else {
                clickedEle.setExpanded(true);
                int deLev = clickedEle.getLevel() + 1;
                // Each child is inserted at position+1 while allElements is walked backwards, so
                // the children end up below the group in their allElements order.
                for (int i = allElements.size() - 1; i > 0; i--) {
                    int isFav = clickedEle.getIsFavorite();
                    if (clickedEle.getId() == allElements.get(i).getParent() && allElements.get(i).getIsFavorite() == isFav) {
                        allElements.get(i).setLevel(deLev);
                        allElements.get(i).setExpanded(false);
                        visibleElements.add(position + 1, allElements.get(i));
                    }
                }
            }
            if (null != lastExpanded) {
                // Keeps a single top-level group open: a different top-level group that was
                // expanded before is collapsed the same way, found by its current index.
                if (lastExpanded.isExpanded() && !lastExpanded.isMhasParent() && !clickedEle.isMhasParent() && lastExpanded != clickedEle) {
                    lastExpanded.setExpanded(false);
                    int toHide = visibleElements.indexOf(lastExpanded);
                    List<ListElement> delItems = new ArrayList<>();
                    for (int i = toHide + 1; i < visibleElements.size(); i++) {
                        if (lastExpanded.getLevel() < visibleElements.get(i).getLevel()) {
                            delItems.add(visibleElements.get(i));
                        } else {
                            break;
                        }
                    }
                    visibleElements.removeAll(delItems);
                }
            }
            notifyItemChanged(clickedEle);
            mView.get().clearList();
            return;
        }

        // 当clickedEle不是复选框，single是单选
        if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
            toggleSelection(clickedEle);
        } else {
            for (int channelId : openChannelIds) {
                // open it only channelid not opened
                if (channelId == clickedEle.getId()) {
                    mView.get().showCount(StringRes.preview_chn_already_open);
                    return;
                }
            }
            // For an element with a preview number, the click is ignored without a message when
            // any of its zero channels is already open.
            if (clickedEle.previewNum != -1) {
                int id = clickedEle.getId();
                List<Channel> zeroChannels = ChannelManager.instance().getZeroChannelsByCid(id);
                for (Channel channel : zeroChannels) {
                    if (openChannelIds.contains(channel.getId())) {
                        return;
                    }
                }
            }
            mView.get().showItem(clickedEle, dataType);
        }
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public List<ListElement> getElementsForDevices(List<Device> devices) {
        if (null != devices) {
            addDevices(devices);
        }
        return visibleElements;
    }

    @Override
    public boolean isPlaybackType() {
        // playback_only_camera counts as playback here, which sets the cap of 4, but
        // dispatchBundleData maps it to all_common.
        return dataType == ConstantHelper.DeviceListDataType.playback.ordinal() ||
                dataType == ConstantHelper.DeviceListDataType.playback_only_camera.ordinal();
    }

    @Override
    public boolean isAlarmType() {
        // For these types addDevices builds group rows only, with no channel rows.
        return dataType == ConstantHelper.DeviceListDataType.alarm.ordinal()
                || dataType == ConstantHelper.DeviceListDataType.access.ordinal()
                || dataType == ConstantHelper.DeviceListDataType.arc.ordinal();
    }

    @Override
    public void search(String key) {

        // visibleElements is emptied before the key is checked, so an empty or blank key leaves an
        // empty list; savedElements is not touched.
        visibleElements.clear();
        if (null == key || "".equals(key.trim())) {
            mView.get().clearList();
            return;
        }
        if (null != allElements) {
            for (ListElement le : allElements) {
                String des = le.getName();
                if (!TextUtils.isEmpty(des)) {
                    // 忽略大小写查找
                    if (des.toLowerCase().contains(key.toLowerCase())) {
                        if (!le.isMhasParent()) {
                            le.setExpanded(false);
                            visibleElements.add(le);
                        }
                    }
                }
            }
        }
        mView.get().clearList();
    }

    @Override
    public void deviceListResult(int result) {
        // 列表刷新状态
        if (null == mView || null == mView.get() || !mView.get().isViewActive()) {
            return;
        }
        // 刷新列表
        mView.get().setRefreshing(false);
        // 20000 reloads without the loading state and tells listeners through EventBus. 40004 and
        // 40005 end silently; any other code shows a failure toast.
        if (result == 20000) {
            mView.get().hideLoading();
            loadDevices(deviceType, false);
            DMSSCommonEvent event = new DMSSCommonEvent(DMSSCommonEvent.LIST_REFRESH_ACTION);
            EventBus.getDefault().post(event);
        } else if (result != 40004 && result != 40005) {
            mView.get().showToastInfo(StringRes.cloud_device_list_refresh_fail_toast);
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);

        if (bundle == null) {
            return;
        }
        deviceId = bundle.getInt("deviceId", -1);
        // Bundle.getInt returns 0 for a missing key, so an absent type or mode becomes ordinal 0.
        dataType = bundle.getInt("data_type");
        chooseMode = bundle.getInt("chooseMode");
        openChannelIds = bundle.getIntegerArrayList("openChannels");
        mView.get().showEmptyState(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(AppContext.getUserProvider().getAccessToken()) && !isAlarmType());
        // A missing list becomes empty, so the later contains and loop calls work on it.
        if (null == openChannelIds) {
            openChannelIds = new ArrayList<>();
        }
        if (isPlaybackType()) {
            maxCount = 4;
        }
        mView.get().showError(chooseMode);
        if (dataType == ConstantHelper.DeviceListDataType.door.ordinal()) {
            deviceType = DeviceConstantHelper.DeviceType.all_only_door;
        } else if (dataType == ConstantHelper.DeviceListDataType.alarm.ordinal()) {
            deviceType = DeviceConstantHelper.DeviceType.all_alarm;
        } else if (dataType == ConstantHelper.DeviceListDataType.access.ordinal()) {
            deviceType = DeviceConstantHelper.DeviceType.all_door_access;
        } else if (dataType == ConstantHelper.DeviceListDataType.playback.ordinal()) {
            deviceType = DeviceConstantHelper.DeviceType.common_with_door;
        }else if (dataType == ConstantHelper.DeviceListDataType.arc.ordinal()){
            deviceType = DeviceConstantHelper.DeviceType.cloud_arc;
        }else {
            deviceType = DeviceConstantHelper.DeviceType.all_common;
        }
        mView.get().showPage(0);
        // Runs last, after openChannelIds is set, because addDevices preselects channels from that
        // list.
        loadDevices(deviceType, true);
    }

    @Override
    public ArrayList<Integer> getOpenChannelIds() {
        // Built fresh on each call and hides the field of the same name: it holds selected leaves
        // outside the favorite section (favorite flag not 1), with each id once. A channel
        // selected in two places therefore counts once toward maxCount.
        ArrayList<Integer> openChannelIds = new ArrayList<>();
        for (ListElement le : allElements) {
            if (!le.isMhasChild() && isAllSelected(le) && le.getIsFavorite() != 1 && !openChannelIds.contains(le.getId())) {
                openChannelIds.add(le.getId());
            }
        }
        return openChannelIds;
    }

    public void loadDevices(DeviceConstantHelper.DeviceType deviceType, boolean showLoading) {
        if (showLoading) {
            // showSelectAll(true) is raised here only when showLoading is set; the handler always
            // lowers it.
            mView.get().showSelectAll(true);
        }

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().showSelectAll(false);
                // Each result replaces the old tree; when the message is not 1 the lists are left
                // empty.
                DeviceChannelListPresenter.this.clear();
                if (msg.what == 1) {
                    List<Device> repls = (List<Device>) msg.obj;
                    devices.addAll(repls);
                    mView.get().showDevices(devices, false, chooseMode);
                    // Shows the size of the bundle's starting list, not the live selection.
                    mView.get().showPage(openChannelIds.size());
                }
            }
        };

        model.loadDevices(deviceType,false,false,"",handler);
    }


    //  刷新平台摄像机列表
    @Override
    public void refreshDevices() {
        String userName = AppContext.getAccountProvider().getUsername(3);
        String vtoken = AppContext.getUserProvider().getAccessToken();
        // This presenter is the callback, so the task's outcome arrives in deviceListResult; each
        // call makes a new cached thread pool.
        DeviceListTask task = new DeviceListTask(AppContext.getAppProvider().getAppContext(), userName, vtoken, this);
        task.setIsManualRefresh(true);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public List<ListElement> addDevices(List<Device> devices) {
        for (Device device : devices) {
            int groupType;
            int id = device.getId();
            boolean isShare = false;
            String groupName = device.getDeviceName();
            // A cloud device gets id cloud id + 1000000, for example 42 becomes 1000042. The
            // group, its channels' parent id and the channel lookup all use that shifted id.
            if (device.isFromCloud()) {
                groupType = -5;
                DeviceEntity deviceEntity = device.getCloudDevice();
                id = deviceEntity.getId() + 1000000;
                groupName = deviceEntity.getDeviceName();
                int isCanShare = deviceEntity.getIsShared();
                isShare = isCanShare == 1;
            } else {
                groupType = -2;
            }

            ListElement elementGroup = new ListElement(id, -1, groupName, false, !isAlarmType(), groupType, groupName, 0, false, 1, 0, -1);
            elementGroup.setDevice(device);
            elementGroup.setShared(isShare);
            // Only the group row becomes visible; channel rows are shown when the group is
            // expanded.
            visibleElements.add(elementGroup);
            allElements.add(elementGroup);
            List<Channel> channels;
            List<ListElement> elements = new ArrayList<>();
            if (!isAlarmType()) {
                channels = ChannelManager.instance().getChannelsByDid(id);
                for (Channel le : channels) {
                    ListElement eleChile = new ListElement(le.getId(), le.getNum(), le.getName(), true, false, id, groupName, 1, false, 1, 0, -1);
                    eleChile.setDevice(device);
                    // Channels in the bundle's open list start out selected.
                    if (isOpenChannel(le.getId())) {
                        eleChile.setSelectState(SELECT_STATE.ALL_SELECTED);
                    } else {
                        eleChile.setSelectState(SELECT_STATE.NO_SELECTED);
                    }
                    if (!device.isFromCloud()) {
                        int preNo = le.getPreviewNo();
                        // A local channel with a preview number is kept only in preview mode, and
                        // is put straight into allElements; channels without one go through
                        // elements.
                        if (preNo != -1) {
                            if (dataType == ConstantHelper.DeviceListDataType.preview.ordinal()) {
                                eleChile.setPreviewNum(preNo);
                                allElements.add(eleChile);
                            }
                        } else {
                            elements.add(eleChile);
                        }
                    } else {
                        // A cloud device of type 19 leaves out its channel numbered 0; every other
                        // cloud channel is kept.
                        if (device.getCloudDevice().getDeviceType() != 19 || eleChile.getNum() != 0) {
                            elements.add(eleChile);
                        }
                    }
                }
            }
            allElements.addAll(elements);
            // The group's starting state comes from its section-0 children without a preview
            // number.
            elementGroup.setSelectState(computeGroupState(id, 0));
        }
        return allElements;
    }

    /**
     * 切换item选中状态
     *
     * @param item 当前节点
     */
    public void toggleSelection(ListElement item) {
        boolean hasParent = item.isMhasParent();
        if (!hasParent) {
            // Top-level item: deselecting clears it and its direct children. Selecting is allowed
            // only if its unselected children plus the current selection fit under maxCount; for
            // example a cap of 4, 2 selected and 3 unselected children gives 5 > 4, so a toast is
            // shown and nothing changes.
            if (isAllSelected(item)) {
                item.setSelectState(SELECT_STATE.NO_SELECTED);
                propagateSelection(item);
            } else {
                /**
                 * 校正当前选择item后的有效个数
                 * 检查在选项之后的同级数量
                 * 计算当前数量不能大于允许开启的最大数
                 * */
                if (countUnselectedChildren(item) + getOpenChannelIds().size() <= maxCount) {
                    item.setSelectState(SELECT_STATE.ALL_SELECTED);
                    propagateSelection(item);
                } else {
                    mView.get().showToastInfo(isPlaybackType() ? StringRes.playback_channel_maxnum : StringRes.preview_atmost_open_max_camera,Toast.LENGTH_SHORT);
                }
            }
        } else {
            if (isAllSelected(item)) {
                item.setSelectState(SELECT_STATE.NO_SELECTED);
            } else {
                // Zero channels are cleared first, so they no longer count in the cap check below.
                if (item.previewNum != -1) {
                    deselectChannels(item.getId());
                }
                // A single leaf adds one selection, so the check is current count + 1.
                if (getOpenChannelIds().size() + 1 <= maxCount) {
                    item.setSelectState(SELECT_STATE.ALL_SELECTED);
                } else {
                    mView.get().showToastInfo(isPlaybackType() ? StringRes.playback_channel_maxnum : StringRes.preview_atmost_open_max_camera,Toast.LENGTH_SHORT);
                }
            }
            // 计算完item后更新父节点选择状态
            updateParentState(item);
            // item相同id需同步选择状态
            syncSameId(item);
        }

        // Shows the live selection count after every toggle.
        mView.get().showPage(getOpenChannelIds().size());
        mView.get().clearList();
    }

    public void notifyItemChanged(ListElement item) {
        for (ListElement le : visibleElements) {
            // Compares by reference and reports only top-level rows, giving their index to
            // showTotal.
            if (item == le && !item.isMhasParent()) {
                int index = visibleElements.indexOf(le);
                mView.get().showTotal(index);
                break;
            }
        }
    }

    @Override
    public void setFiltered(boolean isFiltered) {
        // true stashes the visible rows and empties the list; false restores them only when a
        // snapshot exists, otherwise the current rows stay.
        if (isFiltered) {
            savedElements.clear();
            savedElements.addAll(visibleElements);
            visibleElements.clear();
        } else {
            if (null != savedElements && savedElements.size() > 0) {
                visibleElements.clear();
                visibleElements.addAll(savedElements);
            }
            mView.get().clearList();
        }
    }

}
