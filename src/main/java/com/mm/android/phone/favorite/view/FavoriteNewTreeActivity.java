/*
 * Lets the user pick channels from a camera or door device tree and passes that selection to
 * FavoriteNewNameActivity. When that activity returns OK, this activity finishes with OK too.
 * allElements holds every device and channel row, displayedElements holds the rows now visible,
 * and groupElements holds only device rows. selectedCameras and selectedDoors keep the checked
 * channels of each tab, so reloading a tab can restore its checks. A tap on a checkbox goes
 * through onElementToggled, which clears the other type's selection, applies the toggle to the
 * tree, recounts and refreshes the tab label and the Next button, then redraws the list. showList
 * loads the camera tab and builds the adapter, and tab switches need that adapter to exist.
 */
package com.mm.android.phone.favorite.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;

import com.mm.android.mobilecommon.utils.UIUtils;
import app.presenter.FavoriteTreePresenter;

import app.contract.FavoriteTreeContract;
import app.contract.FavoriteTreeView;

import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class FavoriteNewTreeActivity<T extends FavoriteTreeContract> extends BaseMvpActivity<T>
		implements View.OnClickListener,FavoriteTreeView {
	/**
	 * Built in showList, so switchTab and onElementToggled, which both call notifyDataSetChanged
	 * on it, must not run before showList has run once.
	 */
	protected TreeAdapter adapter;
	private View emptyLayout;
	/**
	 * Also used to scroll to the tapped row after it expands or collapses.
	 */
	private ListView favList;
	/**
	 * The rows now shown: device rows, plus the children of any expanded device, inserted directly
	 * after it.
	 */
	private ArrayList<ListElement> displayedElements = new ArrayList<>();
	/**
	 * Device rows only; used to find the expanded group and to look up a channel's parent by id
	 * and favorite flag.
	 */
	private ArrayList<ListElement> groupElements = new ArrayList<>();
	/**
	 * Every device row, each followed by its channels; channel rows become visible only when their
	 * device is expanded.
	 */
	private ArrayList<ListElement> allElements = new ArrayList<>();
	/**
	 * Only ever holds "multi" here, so leaf taps always toggle the checkbox and the other branches
	 * of the click handler are not reached.
	 */
	private String selectMode="multi";
	/**
	 * Rebuilt by refreshSelectionCount from allElements while the camera tab is selected; emptied
	 * when a door channel is toggled.
	 */
	private ArrayList<ListElement> selectedCameras = new ArrayList<>();
	/**
	 * Rebuilt while the door tab is selected; because doors allow at most one channel, this holds
	 * zero or one element in normal use.
	 */
	private ArrayList<ListElement> selectedDoors = new ArrayList<>();
	private TextView cameraTypeText,doorTypeText;
	/**
	 * Never filled here, so isBound always returns false unless the list is changed elsewhere.
	 */
	private ArrayList<Integer> boundChannelIds= new ArrayList<>();
	private Button nextButton;

	@Override
	protected void bindEvent() {
		nextButton.setOnClickListener(this);
	}

	/**
	 * Passes the launching intent to the presenter.
	 */
	@Override
	protected void initData() {
		((FavoriteTreeContract)mPresenter).dispatchIntentData(getIntent());
	}

	@Override
	protected void initLayout() {
		setContentView(com.mm.android.direct.EasyViewerPro.R.layout.favorite_channel_list);
	}

	@Override
	protected void initPresenter() {
		 mPresenter = (T)new FavoriteTreePresenter<>(this,this);
	}

	@Override
	protected void initView() {
		ImageView backBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
		backBtn.setBackgroundResource(R.drawable.title_btn_back);
		backBtn.setOnClickListener(this);
		TextView center = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
		center.setText(R.string.fav_choose_channel);
		emptyLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.no_group_layout);
		favList = (ListView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.fav_list);
		View select = findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_playback_select_text);
		select.setVisibility(View.VISIBLE);
		findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_camera_layout).setOnClickListener(this);
		findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_door_layout).setOnClickListener(this);
		cameraTypeText=(TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_camera_text);
		doorTypeText=(TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_door_text);

		findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_tag).setVisibility(View.VISIBLE);
		nextButton = (Button) findViewById(com.mm.android.direct.EasyViewerPro.R.id.next_btn);
		findViewById(com.mm.android.direct.EasyViewerPro.R.id.next_btn_layout).setVisibility(View.VISIBLE);
		// A count of zero disables the Next button until something is checked.
		updateNextButton(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 110 is the request code used when the name screen is started from the Next button.
		if (requestCode == 110) {
			if (resultCode == RESULT_OK) {
				// Passes the success on to whatever started this activity and closes the picker.
				this.setResult(RESULT_OK);
				this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.mm.android.direct.EasyViewerPro.R.id.title_left_image:
				FavoriteNewTreeActivity.this.finish();
				break;
			case com.mm.android.direct.EasyViewerPro.R.id.next_btn:
				Intent intent = new Intent(this, FavoriteNewNameActivity.class);
				// Gives the camera list if it is non-empty, else the door list, else null; the
				// null case skips the "type" extra.
				ArrayList<ListElement> datas=getSelectedElements();
				intent.putExtra("datas",datas);
				if(datas!=null && datas.size()>0){
					intent.putExtra("type",datas.get(0).getDeviceType());
				}
				// The "deviceType" extra follows the tab that is selected, not the type of the
				// chosen elements.
				if (cameraTypeText.isSelected()){
					intent.putExtra("deviceType",0);
				}else if(doorTypeText.isSelected()){
					intent.putExtra("deviceType",1);
				}

				startActivityForResult(intent, 110);
				break;
			case com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_door_layout:
				// The tab flags are set before switchTab because loadElements, through
				// isChannelSelected, reads them to decide which saved selection to restore.
				cameraTypeText.setSelected(false);
				doorTypeText.setSelected(true);
				cameraTypeText.setTextColor(getResources().getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_tabbar_text_n));
				doorTypeText.setTextColor(getResources().getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_default_main_bg));
				switchTab("door");
				if(selectedDoors!=null){
					// The Next button reflects the saved door selection of this tab, not a fresh
					// scan.
					updateNextButton(selectedDoors.size());
				}
				break;
			case com.mm.android.direct.EasyViewerPro.R.id.device_playback_type_camera_layout:
				cameraTypeText.setSelected(true);
				doorTypeText.setSelected(false);
				cameraTypeText.setTextColor(getResources().getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_default_main_bg));
				doorTypeText.setTextColor(getResources().getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_tabbar_text_n));
				// The flags are set first, for the same reason as the door tab, so the reload
				// restores camera checks.
				switchTab("cctv");
				if(selectedCameras!=null){
					updateNextButton(selectedCameras.size());
				}
				break;
		}

	}

	/**
	 * Rebuilds all three lists from the device stores for one tab: "door" takes the door branch,
	 * and any other value, including null, takes the camera branch. Each device row is appended to
	 * all three lists, and its channels go only into allElements, so the list starts collapsed.
	 * Each channel is checked if its id is bound or in the current tab's saved selection. Each
	 * device's state is then computed from its freshly added children, which is why
	 * computeGroupState runs after the child loop.
	 */
	private void loadElements(String deviceType){
		String username = AppContext.getUserProvider().getUsername();
		displayedElements.clear();
		allElements.clear();
		groupElements.clear();

		if(deviceType==null || !"door".equals(deviceType)){
			if (!TextUtils.isEmpty(username)) {
				List<DeviceEntity> cloudDevices = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3)).getDeviceList();
				for (DeviceEntity cloudDevice : cloudDevices) {
					// Cloud ids get 1000000 added so they do not match local device or channel ids
					// in the id comparisons; the adapter subtracts the same offset to look a cloud
					// channel up again. A parent of -5 marks a cloud device row.
					ListElement cloudDeviceElement = new ListElement(cloudDevice.getId() + 1000000, -1, cloudDevice.getDeviceName(), false, true, -5, null, 0, false, 1, 0,-1,0);
					displayedElements.add(cloudDeviceElement);
					allElements.add(cloudDeviceElement);
					groupElements.add(cloudDeviceElement);
					List<ChannelEntity> cloudDeviceChannels = ChannelDao.getInstance(this, AppContext.getAccountProvider().getUsername(3)).getChannelListBySN(cloudDevice.getSN());
					List<ListElement> cloudChildElements = new ArrayList<>();
					for (ChannelEntity channel : cloudDeviceChannels) {
						ListElement channelSelectElement = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, cloudDevice.getId() + 1000000, cloudDevice.getDeviceName(), 1, false, 1, 0,-1,0);

						// The offset id is checked because the saved selections store elements
						// built with it.
						if(isBound(channel.getId() + 1000000) || isChannelSelected(channel.getId() + 1000000)){
							channelSelectElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
						}else {
							channelSelectElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
						}

						cloudChildElements.add(channelSelectElement);
					}
					allElements.addAll(cloudChildElements);
					// With the favorite flag 0, only the normal channels just added under this
					// device decide whether it shows none, half or all checked.
					ListElement.SELECT_STATE cloudState = computeGroupState(cloudDevice.getId() + 1000000, 0);
					cloudDeviceElement.setSelectState(cloudState);
				}
			}

			// The argument 0 here and 1 in the door branch is the only difference in how local
			// devices are fetched for the two tabs; -2 is the parent given to local device rows.
			List<Device> localDevices = DeviceManager.instance().getAllDevice(0);
			for (Device localDevice : localDevices) {
				ListElement localDeviceElement = new ListElement(localDevice.getId(), -1, localDevice.getDeviceName(), false, true, -2, null, 0, false, 1, 0,-1,0);
				displayedElements.add(localDeviceElement);
				allElements.add(localDeviceElement);
				groupElements.add(localDeviceElement);
				List<Channel> localDeviceChannels = ChannelManager.instance().getChannelsByDid(localDevice.getId());

				List<ListElement> normalLocalChildElements = new ArrayList<>();
				for (Channel localChannel : localDeviceChannels) {
					ListElement localChannelSelectElement = new ListElement(localChannel.getId(), localChannel.getNum(), localChannel.getName(), true, false, localDevice.getId(), localDevice.getDeviceName(), 1, false, 1, 0,-1,0);

					//已绑定或已选中的通道设为选中状态,否则设为未选中
					if(isBound(localChannel.getId()) || isChannelSelected(localChannel.getId())){
						localChannelSelectElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
					}else {
						localChannelSelectElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
					}

					//如果预览号等于-1,代表是普通通道
					int previewNo=localChannel.getPreviewNo();
					// A channel with a preview number goes straight into allElements, while normal
					// channels are held back and appended after it, so preview channels come first
					// under their device.
					if(previewNo==-1){
						//如果通道是普通通道,加入普通通道列表
						normalLocalChildElements.add(localChannelSelectElement);
					}else{
						//如果通道是0通道,直接加入总列表
						localChannelSelectElement.setPreviewNum(previewNo);
						allElements.add(localChannelSelectElement);

					}
				}
				//普通通道添加到0通道后面
				allElements.addAll(normalLocalChildElements);

				ListElement.SELECT_STATE localState = computeGroupState(localDevice.getId(), 0);
				localDeviceElement.setSelectState(localState);
			}
		}else {
			if (!TextUtils.isEmpty(username)) {
				// Door devices come from their own query, and every door row is built with 1 as
				// its final constructor argument instead of 0.
				List<DeviceEntity> cloudDevices = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3)).getDoorDeviceList();
				for (DeviceEntity cloudDevice : cloudDevices) {
					// Cloud door devices of type 6 get no row at all.
					if(cloudDevice.getDeviceType()==6){
						continue;
					}
					ListElement cloudDeviceElement = new ListElement(cloudDevice.getId() + 1000000, -1, cloudDevice.getDeviceName(), false, true,
							-5, null, 0, false, 1, 0,-1,1);
					//这里判断cloudDevice是否是分享的设备
					if(cloudDevice.getIsShared()==1){
						// The shared flag picks which source line the adapter shows under a cloud
						// device row.
						cloudDeviceElement.setShared(true);
					}else{
						cloudDeviceElement.setShared(false);
					}
					displayedElements.add(cloudDeviceElement);
					allElements.add(cloudDeviceElement);
					groupElements.add(cloudDeviceElement);
					List<ChannelEntity> cloudDeviceChannels = ChannelDao.getInstance(this, AppContext.getAccountProvider().getUsername(3)).getChannelListBySN(cloudDevice.getSN());
					List<ListElement> cloudChildElements = new ArrayList<>();
					for (ChannelEntity channel : cloudDeviceChannels) {
						ListElement channelSelectElement = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, cloudDevice.getId() + 1000000, cloudDevice.getDeviceName(), 1, false, 1, 0,-1,1);

						if(isBound(channel.getId() + 1000000) || isChannelSelected(channel.getId() + 1000000)){
							channelSelectElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
						}else {
							channelSelectElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
						}

						cloudChildElements.add(channelSelectElement);
					}
					allElements.addAll(cloudChildElements);
					ListElement.SELECT_STATE cloudState = computeGroupState(cloudDevice.getId() + 1000000, 0);
					cloudDeviceElement.setSelectState(cloudState);
				}
			}

			List<Device> localDevices = DeviceManager.instance().getAllDevice(1);
			for (Device localDevice : localDevices) {
				ListElement localDeviceElement = new ListElement(localDevice.getId(), -1, localDevice.getDeviceName(), false, true, -2, null, 0, false, 1, 0,-1,1);
				displayedElements.add(localDeviceElement);
				allElements.add(localDeviceElement);
				groupElements.add(localDeviceElement);
				List<Channel> localDeviceChannels = ChannelManager.instance().getChannelsByDid(localDevice.getId());

				// A local door device with no channels gets one channel named "Channel 01" written
				// to the store and read back, so it still has a row that can be selected.
				if(localDeviceChannels.size()<=0){
					ChannelManager.instance().updateChannelNames(localDevice.getId(),new String[]{"Channel 01"});
					localDeviceChannels = ChannelManager.instance().getChannelsByDid(localDevice.getId());
				}


				List<ListElement> normalLocalChildElements = new ArrayList<>();
				for (Channel localChannel : localDeviceChannels) {
					ListElement localChannelSelectElement = new ListElement(localChannel.getId(), localChannel.getNum(), localChannel.getName(), true, false, localDevice.getId(), localDevice.getDeviceName(), 1, false, 1, 0,-1,1);
					//已绑定或已选中的通道设为选中状态,否则设为未选中
					if(isBound(localChannel.getId()) || isChannelSelected(localChannel.getId())){
						localChannelSelectElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
					}else {
						localChannelSelectElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
					}
					//如果预览号等于-1,代表是普通通道
					int previewNo=localChannel.getPreviewNo();
					if(previewNo==-1){
						//如果通道是普通通道,加入普通通道列表
						normalLocalChildElements.add(localChannelSelectElement);
					}else{
						//如果通道是0通道,直接加入总列表
						localChannelSelectElement.setPreviewNum(previewNo);
						allElements.add(localChannelSelectElement);

					}
				}
				//普通通道添加到0通道后面
				allElements.addAll(normalLocalChildElements);

				ListElement.SELECT_STATE localState = computeGroupState(localDevice.getId(), 0);
				localDeviceElement.setSelectState(localState);
			}
		}

	}
	/**
	 * Looks for the id in the saved selection of whichever tab is selected; if neither tab flag is
	 * set, nothing counts as selected.
	 */
	private boolean isChannelSelected(int id) {
		if(cameraTypeText!=null && cameraTypeText.isSelected()){
			for(ListElement selectedCamera:selectedCameras){
				if(selectedCamera.getId()==id){
					return true;
				}
			}
		}else if(doorTypeText!=null && doorTypeText.isSelected()){
			for(ListElement selectedDoor:selectedDoors){
				if(selectedDoor.getId()==id){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Linear scan by value; the unboxed comparison means a null entry would throw.
	 */
	private boolean isBound(int id) {
		if(boundChannelIds==null){
			return false;
		}
		for(Integer boundChannelId:boundChannelIds){
			if(boundChannelId==id){
				return true;
			}
		}
		return false;
	}

	/**
	 * Recomputes the state of the element's device row from the device's normal children, matching
	 * on both id and favorite flag; a row with no matching device is left alone.
	 */
	private void updateParentState(ListElement element){
		int parentId = element.getParent();
		ListElement parent = findParentElement(element);
		if(parent==null){
			return ;
		}
		ListElement.SELECT_STATE parentState = computeGroupState(parentId,element.getIsFavorite());
		parent.setSelectState(parentState);
	}
	/**
	 * The same channel id can appear in more than one row, so this copies a leaf's state to every
	 * other leaf row with that id and updates each one's device. Device rows with the same id are
	 * skipped.
	 */
	private void syncSameIdState(ListElement element) {
		for (ListElement el : allElements) {
			if (element == el || element.getId() != el.getId() || el.isMhasChild()) {
				continue;
			}
			el.setSelectState(element.getSelectState());
			updateParentState(el);
		}
	}
	/**
	 * Pushes a device row's checked or unchecked state down to its children with the same favorite
	 * flag, then syncs each changed child to its duplicates.
	 */
	private void updateChildrenState(ListElement element) {
		List<ListElement> updatedChildren = new ArrayList<>();
		for (ListElement child : allElements) {
			int parentFav = element.getIsFavorite();
			// When the device becomes all selected, preview channels (previewNum not -1) are
			// skipped, so only normal channels get checked. When it is unchecked, every child,
			// preview channels included, is cleared.
			if (element.getId() == child.getParent()
					&& child.getIsFavorite() == parentFav
					&& (child.previewNum == -1 || !isAllSelected(element))) {
				child.setSelectState(toSelectState(element));
				updatedChildren.add(child);
			}
		}
		// Duplicates are synced in a second pass, after every direct child has its new state.
		for (ListElement child : updatedChildren) {
			syncSameIdState(child);
		}
	}

	/**
	 * Order matters: the other type is cleared before the toggle so the limit check counts from
	 * the right list. The count is refreshed after the toggle so the label and Next button match
	 * the new tree.
	 */
	private void onElementToggled(ListElement element) {
		clearOtherTypeSelection(element);
		applySelection(element);
		refreshSelectionCount();
		adapter.notifyDataSetChanged();
	}
	private void refreshSelectionCount() {
			// collectSelectable rescans allElements, so the count is unique checked channel ids
			// outside the favorite flag 1, not the size of the old lists.
			int selectCount = collectSelectable().size();

		// The selected tab's list is replaced with the scan result. When the count is non-zero,
		// the other tab's label loses its count, since toggling one type has already emptied the
		// other list.
		if(cameraTypeText.isSelected()){
			selectedCameras=collectSelectable();
			if (selectCount == 0) {
				cameraTypeText.setText(R.string.mian_menu_camera);
			} else {
				doorTypeText.setText(R.string.mian_menu_door);
				// For example, three checked cameras give the camera label followed by "(3)".
				cameraTypeText.setText(getString(R.string.mian_menu_camera)+"("+selectCount+")");

			}
		}else if(doorTypeText.isSelected()){
			selectedDoors=collectSelectable();
			if (selectCount == 0) {
				doorTypeText.setText(R.string.mian_menu_door);
			} else {
				cameraTypeText.setText(R.string.mian_menu_camera);
				doorTypeText.setText(getString(R.string.mian_menu_door)+"("+selectCount+")");

			}
		}
		updateNextButton(selectCount);
	}

	/**
	 * Handles taps on whole rows: a channel row toggles its checkbox, and a device row expands or
	 * collapses with only one top-level device open at a time.
	 */
	class TreeItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// A quick second tap is ignored.
			if(UIUtils.isFastDoubleClick()){
				return;
			}

			ListElement tempElement = displayedElements.get(position);
			// Rows with id -4 are headings that do nothing when tapped.
			if(tempElement.getId() == -4){
				return;
			}
			// The expanded device is found before this tap changes any state, so it can be
			// collapsed afterwards if a different device was opened.
			ListElement currElement = null;
			for (ListElement element : groupElements) {
				if (element.isExpanded()) {
					currElement = element;
					break;
				}
			}

			// Leaf rows never expand; after the selection logic the handler returns.
			if(!tempElement.isMhasChild()){
				if(selectMode != null && selectMode.equals("multi")){
					onElementToggled(tempElement);
				}else{
					// Outside multi mode, a bound channel shows an alert whose message depends on
					// whether the mode is "emap", and no selection is made.
					for(Integer bound : boundChannelIds){
						int boundChannelID = bound;
						int currEleID = tempElement.getId();
						if(boundChannelID == currEleID){
							int tipId = -1;
							if(selectMode != null && selectMode.equals("emap")){
								tipId = R.string.emap_chn_already_bind;
							}else{
								tipId = R.string.preview_chn_already_open;
							}
							new CommonAlertDialog.Builder(FavoriteNewTreeActivity.this).setMessage(tipId).setCancelable(false).setPositiveButton(com.mm.android.direct.EasyViewerPro.R.string.common_confirm, null).show();
							return;
						}
					}

					// For a preview channel, the handler stops if any of its zero channels is
					// bound.
					if(tempElement.previewNum != -1){
						int cid = tempElement.getId();
						List<Channel> zeroChannels = ChannelManager.instance().getZeroChannelsByCid(cid);
						for(Channel channel : zeroChannels){
							if(boundChannelIds.contains(Integer.valueOf(channel.getId()))){
								return;
							}
						}
					}
				}
				return;
			}
			// Collapsing removes the run of rows after this one whose level is deeper, which are
			// exactly the rows shown under it.
			if (tempElement.isExpanded()) {
				tempElement.setExpanded(false);

				List<ListElement> elementList = new ArrayList<>();
				// The scan stops at the first row whose level is not deeper, which is the next
				// device.
				for (int i = position + 1; (i < displayedElements.size()) && (tempElement.getLevel() < displayedElements.get(i).getLevel()); i++) {
					elementList.add(displayedElements.get(i));
				}

				displayedElements.removeAll(elementList);
				adapter.notifyDataSetChanged();
			} else {
				tempElement.setExpanded(true);

				int nexLevel = tempElement.getLevel() + 1;

				// Walking allElements backwards and always inserting at position + 1 keeps the
				// children in allElements order: children A, B, C are inserted as C, then B, then
				// A, which leaves A, B, C. Index 0 is skipped, and loadElements always puts a
				// device row there, never a child.
				for (int i = allElements.size() - 1; i > 0; i--) {
					int parentFav = tempElement.getIsFavorite();
					// Each child is reset to collapsed and given its device's level plus one, and
					// the collapse logic relies on that level.
					if ((tempElement.getId() == allElements.get(i).getParent()) && allElements.get(i).getIsFavorite() == parentFav) {
						allElements.get(i).setLevel(nexLevel);
						allElements.get(i).setExpanded(false);
						displayedElements.add(position + 1, allElements.get(i));
					}
				}

			}

			// Collapses the device that was open before, unless it is the one just tapped, so two
			// top-level devices are never expanded together.
			if ((currElement != null) && (currElement.isExpanded()) && !currElement.isMhasParent() && !tempElement.isMhasParent() && (currElement != tempElement)) {
				currElement.setExpanded(false);
				int currElementPos = displayedElements.indexOf(currElement);
				List<ListElement> elementList = new ArrayList<>();
				for (int i = currElementPos + 1; (i < displayedElements.size()) && (currElement.getLevel() < displayedElements.get(i).getLevel()); i++) {
					elementList.add(displayedElements.get(i));
				}
				displayedElements.removeAll(elementList);
			}

			// Scrolls the list so the tapped row stays in view after rows were inserted or removed
			// above it.
			for (ListElement element : displayedElements) {
				if (tempElement == element) {
					favList.setSelection(displayedElements.indexOf(element));
					break;
				}
			}

			adapter.notifyDataSetInvalidated();
		}
	}
	/**
	 * Reloads the tree for one tab and shows either the list or the empty layout; the adapter must
	 * already exist.
	 */
	private void switchTab(String deviceType){
		loadElements(deviceType);
		if ((displayedElements != null) && (displayedElements.size() > 0)) {
			emptyLayout.setVisibility(View.GONE);
			favList.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			favList.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * The tree argument is not used: the rows come from loadElements for the camera tab. The list
	 * and item click listener are set up only on the first call, and later calls reattach the same
	 * adapter.
	 */
	@Override
	public void showList(List<ListElement> tree) {
		selectCameraTab();

		// Unlike switchTab, this tests allElements, but loadElements adds every device row to both
		// lists, so the two tests give the same answer.
		if ((allElements != null) && (allElements.size() > 0)) {
			emptyLayout.setVisibility(View.GONE);
			favList.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			favList.setVisibility(View.GONE);
		}
		if (adapter == null) {
			adapter = new TreeAdapter(this);
			favList.setAdapter(adapter);
			favList.setOnItemClickListener(new TreeItemClickListener());
		} else {
			favList.setAdapter(adapter);
		}
	}
	/**
	 * The flags are set before loading so isChannelSelected restores the saved camera selection.
	 */
	private void selectCameraTab() {
		cameraTypeText.setSelected(true);
		doorTypeText.setSelected(false);
		loadElements("cctv");
	}

	/**
	 * Collapses any state to a plain checked or unchecked; only ALL_SELECTED stays checked, so
	 * HALF_SELECTED becomes unchecked.
	 */
	private ListElement.SELECT_STATE toSelectState(ListElement currElement) {
		return ((currElement.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED) ? ListElement.SELECT_STATE.ALL_SELECTED : ListElement.SELECT_STATE.NO_SELECTED);
	}

	private boolean isAllSelected(ListElement currElement) {
		return currElement.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED;
	}
	/**
	 * Type 0 (camera) allows 256 checked channels; every other type allows 1.
	 */
	private int getMaxSelectCount(int deviceType) {
			return (deviceType == 0) ? 256 : 1;
	}

	/**
	 * Gives the size of the saved list for type 0 or 1; any other type counts as zero.
	 */
	private int getSelectedCount(int deviceType) {
		switch (deviceType) {
			case 0:
				return selectedCameras.size();
			case 1:
				return selectedDoors.size();
		}
		return 0;
	}


	//清除其他类型(camera/DOOR)的选中项目
	private void clearOtherTypeSelection(ListElement currElement){
		// Toggling a camera only empties the door list, while toggling a door empties the camera
		// list and may also release the earlier door.
		int deviceType = currElement.getDeviceType();
		switch (deviceType) {
			case 1:
				if(selectedCameras.size() > 0){
					selectedCameras.clear();
				}
				if(selectedDoors.size() > 0){
					// If the saved door is not a child of the element being toggled and is not
					// that element itself, it is passed to applySelection, which flips its checked
					// state. The list is then emptied, so the new door starts from a count of zero
					// under the limit of 1.
					if(!(selectedDoors.get(0).getParent() == currElement.getId() || selectedDoors.get(0).getId() == currElement.getId())){
						applySelection(selectedDoors.get(0));
						selectedDoors.clear();
					}
				}
				break;
			case 0:
				if(selectedDoors.size() > 0){
					selectedDoors.clear();
				}
				break;
		}
	}
	/**
	 * Applies one toggle to a device or channel row. Unchecking always succeeds. Checking succeeds
	 * only if the result stays within the type's limit, and otherwise shows a toast and leaves the
	 * tree unchanged.
	 */
	private void applySelection(ListElement currElement){
		int deviceType = currElement.getDeviceType();
		// A device row toggles all of its normal channels at once.
		if(!currElement.isMhasParent()){
			if (isAllSelected(currElement)) {
				currElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
				updateChildrenState(currElement);
			} else {
				// Unchecked normal children plus the saved count for the type. For example, 250
				// checked cameras and a device with 10 unchecked channels give 260, which is over
				// 256, so it is refused. A door device with one unchecked channel and no saved
				// door gives 1 and is allowed.
				int selectedCount = countSelectedChildren(currElement) + getSelectedCount(deviceType);
				int maxSelectCount = getMaxSelectCount(deviceType);
				if (selectedCount <= maxSelectCount) {
					currElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
					updateChildrenState(currElement);
				} else {
					showToastInfo(R.string.favorite_channel_maxnum, 0);

				}
			}
		}else{
			if (isAllSelected(currElement)) {
				currElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
			}else{
				// Before a preview channel is checked, every zero channel of its device is
				// cleared.
				if(currElement.previewNum != -1){
					int cid=currElement.getId();
					deselectZeroChannels(cid);
				}
				// The fresh scan of allElements gives the current selections, and this channel
				// adds one more.
				int freeSelectedCount = collectSelectable().size();
				int totalNumber=freeSelectedCount+1;
				int maxSelectCount = getMaxSelectCount(deviceType);
				// For doors the limit is 1, so a door channel can be checked only while no other
				// door channel is checked.
				if(totalNumber<=maxSelectCount){
					currElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
				}else{
					showToastInfo(R.string.favorite_channel_maxnum, 0);
				}
			}
			// Runs even when the limit refused the change, which keeps the device row and
			// duplicate rows consistent with this channel.
			updateParentState(currElement);
			syncSameIdState(currElement);
		}

	}

	/**
	 * Looks up the device that owns this channel id, then clears every leaf row whose id is one of
	 * that device's zero channels, along with its duplicates. An unknown channel id does nothing.
	 */
	private void deselectZeroChannels(int cid){
		Device device=DeviceManager.instance().getDeviceByChannelID(cid);
		if(device==null){
			return ;
		}
		// Nested scan: every row is checked against every zero channel of the device.
		List<Channel> zeroChannels=ChannelManager.instance().getZeroChannelsByDid(device.getId());
		for (ListElement element : allElements) {
			 //如果预览通道下选中了0通道要去掉
			for(Channel zeroChannel:zeroChannels){
				if(zeroChannel.getId()==element.getId() && !element.isMhasChild() ){
					element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
					syncSameIdState(element);
				}
			}

		}
	}

	/**
	 * Counts the group's normal children that are not yet checked, which is how many selecting
	 * the group would add.
	 */
	private int countSelectedChildren(ListElement currElement) {
		// Matches children by parent id and favorite flag, so a channel with the same parent id
		// but a different flag is not counted.
		int count = 0;
		for (ListElement element : allElements) {
			int parentFav=currElement.getIsFavorite();
			if (currElement.getId() != element.getParent() || element.getIsFavorite()!=parentFav) {
				continue;
			}

			// Preview channels and checked channels are both skipped.
			if (element.previewNum != -1 || isAllSelected(element)) {
				continue;
			}
			count++;
		}
		return count;
	}
	/**
	 * Normal channels (previewNum -1) whose parent id and favorite flag match; preview channels
	 * are left out, so they never affect a device's state.
	 */
	private ArrayList<ListElement> getChildElements(int parentId,int fav){
		ArrayList<ListElement> child = new ArrayList<>();
		for(ListElement element : allElements){
			int parentFav=fav;
			if ((parentId != element.getParent())||parentFav!=element.getIsFavorite()){
				continue;
			}
			if(element.previewNum == -1){
				child.add(element);
			}
		}
		return child;
	}
	/**
	 * Gives NO_SELECTED when none of the device's normal channels is checked, HALF_SELECTED when
	 * some are, and ALL_SELECTED when all are. For example, 2 of 4 gives HALF and 4 of 4 gives
	 * ALL. A device with no normal channels gives NO_SELECTED.
	 */
	private ListElement.SELECT_STATE computeGroupState(int GroupId, int fav) {
		ArrayList<ListElement> child = getChildElements(GroupId,fav);
		int allSelectedCount = 0;
		for (ListElement element : child) {
			if (element.getParent() != GroupId || element.getIsFavorite()!=fav) {
				continue;
			}

			// Device rows and preview channels are never counted, though getChildElements has
			// already dropped the preview channels.
			if (element.isMhasChild()||element.previewNum != -1) {
				continue;
			}
			if (isAllSelected(element)) {
				allSelectedCount++;
			}
		}

		if (allSelectedCount == 0) {
			return ListElement.SELECT_STATE.NO_SELECTED;
		}

		if ((allSelectedCount > 0) && (allSelectedCount < child.size())) {
			return ListElement.SELECT_STATE.HALF_SELECTED;
		}

		return ListElement.SELECT_STATE.ALL_SELECTED;
	}

	/**
	 * Finds the first device row with the element's parent id and the same favorite flag, or null
	 * if there is none.
	 */
	private ListElement findParentElement(ListElement element) {
		for (ListElement parent : groupElements) {
			if (parent.getId() == element.getParent()&&parent.getIsFavorite()==element.getIsFavorite()) {
				return parent;
			}
		}
		return null;
	}

	/**
	 * Bound to each row's checkbox image, so tapping the box toggles the row, including a whole
	 * device, instead of expanding it.
	 */
	class ElementClickListener implements View.OnClickListener {

		private ListElement element;

		public ElementClickListener(ListElement element) {
			this.element = element;
		}

		@Override
		public void onClick(View view) {
			onElementToggled(this.element);
		}
	}

	/**
	 * Cached child views of one row, stored in the row's tag so recycled rows skip findViewById.
	 */
	class TreeViewHolder {
		ImageView marginView;
		ImageView iconView;
		TextView descText;
		ImageView arrowView;
		TextView extraDescText;
		View lineView;
		View rootView;
	}
	/**
	 * Unique checked channel ids, excluding rows with favorite flag 1. A channel that appears
	 * twice in the tree is counted once, which keeps the limit checks and the label counts per
	 * channel.
	 */
	private ArrayList<ListElement> collectSelectable() {
		ArrayList<ListElement> selectable = new ArrayList<>();
		for(ListElement e:allElements){
			// Device rows are excluded, so a fully checked device adds only its channels.
			if(!e.isMhasChild() && isAllSelected(e) && e.getIsFavorite()!=1 && !containsId(selectable, e.getId())){
				selectable.add(e);
			}
		}
		return selectable;
	}
	/**
	 * Linear search by id, used to drop duplicate ids from the selection.
	 */
	private boolean containsId(List<ListElement> list, int id) {
		for (ListElement el : list) {
			if (el.getId() == id) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Draws displayedElements. Each row's checkbox image reflects its select state, device rows
	 * show an expand arrow in the margin, and channel rows are indented.
	 */
	private class TreeAdapter extends BaseAdapter{

		private Context context;
		private LayoutInflater inflater;
		private int rightArrowIcon;
		private int downArrowIcon;
		private int channelIcon;
		private int checkedIcon;
		private int uncheckedIcon;
		private int halfCheckedIcon;

		public TreeAdapter(Context context) {
			super();
			this.context = context;
			this.rightArrowIcon = com.mm.android.direct.EasyViewerPro.R.drawable.selector_rightopen_icon;
			this.downArrowIcon = com.mm.android.direct.EasyViewerPro.R.drawable.selector_downopen_icon;
			this.channelIcon = R.drawable.common_list_channel_n;
			this.checkedIcon = R.drawable.common_body_check_h;
			this.halfCheckedIcon = R.drawable.common_body_checkhalf_n;
			this.uncheckedIcon = R.drawable.common_body_check_n;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Reads the activity's list directly, so it must be notified after any change to
			// displayedElements.
			return (FavoriteNewTreeActivity.this.displayedElements == null) ? 0 : FavoriteNewTreeActivity.this.displayedElements.size();
		}

		@Override
		public Object getItem(int arg0) {
			return FavoriteNewTreeActivity.this.displayedElements.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled views keep the previous row's visibility, text and listeners, so each call
		 * resets them before applying this row's settings.
		 */
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			TreeViewHolder holder = null;
			if(view == null){
				view = inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.device_item_new, null);
				holder = new TreeViewHolder();
				holder.marginView = (ImageView)view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_magin);
				holder.iconView = (ImageView)view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_icon);
				holder.descText = (TextView)view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_item_desc);
				holder.arrowView = (ImageView)view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_arrow);
				holder.extraDescText = (TextView)view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_item_desc_ex);
				holder.lineView = view.findViewById(R.id.line);
				holder.rootView = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.root);
				view.setTag(holder);
			}else{
				holder = (TreeViewHolder) view.getTag();
			}

			ListElement tempElement = displayedElements.get(position);
			holder.descText.setText(tempElement.getName());
			// A new listener is bound on every call so a recycled view toggles the element it now
			// shows.
			ElementClickListener clk = new ElementClickListener(tempElement);
			holder.arrowView.setOnClickListener(clk);

			// These defaults undo whatever a heading row or another row type left on a recycled
			// view.
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setPadding(0, holder.iconView.getPaddingTop(), 0, holder.iconView.getPaddingBottom());
			holder.arrowView.setVisibility(View.VISIBLE);
			holder.descText.setTextColor(getResources().getColorStateList(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_tabbar_text_n));
			holder.extraDescText.setVisibility(View.GONE);

			// Heading rows have no icon, margin or checkbox and use a transparent background, and
			// they return early.
			if(tempElement.getId() == -4){
				//id为-4的项不可点击
				holder.iconView.setVisibility(View.GONE);
				holder.marginView.setVisibility(View.GONE);
				holder.descText.setText(tempElement.getName());
				holder.descText.setTextColor(getResources().getColorStateList(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_tabbar_text_n));
				holder.arrowView.setVisibility(View.GONE);
				holder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);

				return view;
			}else{
				holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
			}

			// Channel rows keep an invisible margin, which indents them under their device.
			if(tempElement.isMhasParent()){
				if(selectMode != null && selectMode.equals("multi")){
					holder.arrowView.setVisibility(View.VISIBLE);
				}else{
					holder.arrowView.setVisibility(View.GONE);
				}
				holder.marginView.setVisibility(View.INVISIBLE);
				holder.iconView.setImageResource(this.channelIcon);
				if(tempElement.getIsFavorite()==1){
					// A favorite row with an id of 1000000 or more is taken as a cloud channel.
					// The offset is removed to look it up, and its device name shows as the extra
					// line. Other favorite rows look up the local device that owns the channel.
					if(tempElement.getId()>=1000000){
						ChannelEntity channel=ChannelDao.getInstance(this.context, AppContext.getAccountProvider().getUsername(3)).getChannelEntityById(tempElement.getId()-1000000);
						if(channel!=null){
							DeviceEntity deviceEntity=DeviceDao.getInstance(this.context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(channel.getDeviceSN());
							if(deviceEntity!=null){
								holder.extraDescText.setVisibility(View.VISIBLE);
								holder.extraDescText.setText(deviceEntity.getDeviceName());
							}
						}
						holder.iconView.setVisibility(View.VISIBLE);
						holder.iconView.setImageResource(R.drawable.common_body_list_account_n);
					}else{
						Device device=DeviceManager.instance().getDeviceByChannelID(tempElement.getId());
						if(device!=null){
							holder.extraDescText.setVisibility(View.VISIBLE);
							holder.extraDescText.setText(device.getDeviceName());
						}
						holder.iconView.setVisibility(View.GONE);
					}
				}

			}else{
				// Device rows use the margin as the expand arrow, pointing down while expanded.
				holder.marginView.setVisibility(View.VISIBLE);
				if (tempElement.isExpanded()) {
					holder.marginView.setBackgroundResource(this.downArrowIcon);
				} else {
					holder.marginView.setBackgroundResource(this.rightArrowIcon);
				}
				if(tempElement.getParent() == -5){//getParent()==-5代表云设备

					//显示设备来源
					holder.extraDescText.setVisibility(View.VISIBLE);
					// The source line shows either a shared-device label or the account's email
					// run through StringHelper.getSecretEmail and inserted into a format string.
					String deviceSource = "";
					if(tempElement.isShared()){
						deviceSource = this.context.getResources().getString(R.string.device_moudle_clouddev_othershare);
					}else{
						String username = StringHelper.getSecretEmail(AppContext.getUserProvider().getAccountEmail());
						deviceSource = String.format(this.context.getResources().getString(R.string.device_moudle_clouddev_prefiex), username);
					}
					holder.extraDescText.setText(deviceSource);
				}else{
					holder.extraDescText.setVisibility(View.GONE);
				}
				holder.iconView.setVisibility(View.GONE);
			}

			// The checkbox image follows the row's select state, and any unknown state is drawn
			// unchecked.
			switch (tempElement.getSelectState()) {
			case HALF_SELECTED:
				holder.arrowView.setBackgroundResource(this.halfCheckedIcon);
				break;
			case ALL_SELECTED:
				holder.arrowView.setBackgroundResource(this.checkedIcon);
				break;
			case NO_SELECTED:
			default:
				holder.arrowView.setBackgroundResource(this.uncheckedIcon);
				break;
			}
			
			return view;
		}
		
	}

	/**
	 * Resets the label each time and enables the button only when at least one channel is counted;
	 * when disabled, it is dimmed to 0.2 alpha.
	 */
	private void updateNextButton(int counts){
		nextButton.setText(getResources().getString(R.string.smartconfig_next));
		if(counts>0){
			nextButton.setEnabled(true);
			nextButton.setAlpha(1);
		}else{
			nextButton.setEnabled(false);
			nextButton.setAlpha(0.2f);

		}
	}
	/**
	 * Returns the saved camera list itself, not a copy, when it has items, else the door list,
	 * else null. Because toggling one type clears the other list, at most one of them is non-empty
	 * at a time.
	 */
	private ArrayList<ListElement> getSelectedElements(){
		ArrayList<ListElement> all =null;
		if(selectedCameras!=null && selectedCameras.size()>0){
			all = selectedCameras;
		}else if(selectedDoors!=null && selectedDoors.size()>0){
			all = selectedDoors;
		}
		return all;
	}
}
