/*
 * Lists, pages and deletes the video records of one device channel for one selected day, in a
 * two-column grid whose adapter and layout come from a subclass. onCreateView reads the arguments,
 * builds the grid and calls setSelectedDate, which sets the day range and starts
 * queryPublicCloudRecords. That query can hand off to the private-cloud query (queryLocalRecords),
 * and an empty private result hands off in turn to the device query, so one day can show up to
 * three kinds of record. The query methods share queryStartTime and queryEndTime, which paging
 * moves, plus the flags pullRefreshing and reloadPending. Only one queryHandler and one
 * deleteHandler are live at a time, because each is cancelled before it is replaced. Deletion goes
 * through deleteSelectedRecords, which picks a confirmation dialog from the selection size and any
 * matching download tasks.
 */
package com.mm.android.phone.storage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import events.UiEvent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.eventbus.event.RemoveCloudRecordCacheEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshStickyListHeadersGridView;
import com.mm.android.phone.cloudstorage.RecordCalendarFragment;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.push.PushEventsTabActivity;

import cloudstorage.CloudStorageListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playback.PlaybackListener;
import playback.VideoPlaybackAdapter;

import sdk.AppContext;

/**
 * Fragment基类，对录像播放、本地录像播放、报警录像播放进行功能抽象
 */
public abstract class BaseRecordQueryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>, View.OnClickListener, PlaybackListener, CloudStorageListView {
	/**
	 * 分享来的
	 */
	protected boolean isShareFrom = false;
	/**
	 * 社交分享布局
	 */
	protected LinearLayout socialShareLayout;

	/**
	 * 下载布局
	 */
	protected LinearLayout downloadLayout;

	/**
	 * 删除布局
	 */
	protected LinearLayout deleteLayout;

	/**
	 * 最下层底层栏
	 */
	protected LinearLayout bottomBarLayout;

	/**
	 * Read from the arguments, default true; when false, queryDeviceRecords skips the device query
	 * and, for DeviceAll, shows the no-authority tip.
	 */
	protected boolean hasLocalRecordAuthority = true;

	/**
	 * When this and hasCloudManageAuthority are both false, queryPublicCloudRecords hands off to
	 * the private-cloud query even for cloud event types.
	 */
	protected boolean hasVideoRecordAuthority = true;

	/**
	 * Also gates the download and delete buttons in onSelectedCountChanged.
	 */
	protected boolean hasCloudManageAuthority = true;
	/**
	 * Read from the "cloud_storage_not_open" argument, default false, and written back in
	 * saveStateToBundle.
	 */
	protected boolean cloudStorageNotOpen = false;
	/**
	 * 点进本页面来时的页面
	 */
	protected int parentIndex = 0;

	/**
	 * Built by the subclass in onCreateView and null before that; it holds public-cloud,
	 * private-cloud and local records, told apart by AdapterRecordDataType.
	 */
	protected VideoPlaybackAdapter adapter;

	/**
	 * Cached so that the view tree, adapter and listeners are built only on the first
	 * onCreateView; later calls return the same view.
	 */
	private View rootView;

	/**
	 * Uses the runtime subclass name, so log lines show which concrete fragment wrote them.
	 */
	private final String logTag = getClass().getSimpleName();

	/**
	 * The day being shown; it starts at the current time, and setSelectedDate stores the Calendar
	 * object it is given in its place.
	 */
	protected Calendar calendar = Calendar.getInstance();

	/**
	 * 这个就是用来删除数据的
	 */
	protected ArrayList<RecordInfo> recordList = null;

	/**
	 * The Handler of the query recordList list thread.
	 */
	protected LCBusinessHandler queryHandler;

	/**
	 * The Handler of the delete records thread.
	 */
	protected LCBusinessHandler deleteHandler;

	/**
	 * The record event type.
	 */
	protected RecordInfo.RecordEventType eventType;

	/**
	 * The record search start time.
	 */
	protected long queryStartTime;

	/**
	 * The record search end time.
	 */
	protected long queryEndTime;

	protected RecordInfo.RecordType recordType;

	// UI.
	protected LinearLayout emptyLayout;

	/**
	 * Shows the empty or error message; the query paths set its text and its 150x145 dp top
	 * picture.
	 */
	protected TextView emptyText;

	/**
	 * Pull-to-refresh wrapper whose refreshable view is gridView; this fragment gets both pull
	 * directions through OnRefreshListener2.
	 */
	protected PullToRefreshStickyListHeadersGridView refreshLayout;

	protected GridView gridView;

	/**
	 * At most one confirmation dialog is tracked; each dialog method calls dismissDialog before
	 * building a new one.
	 */
	protected LCAlertDialog dialog;

	/**
	 * While true, the query handlers drop the old records of their kind before adding the new
	 * ones; finishRefresh sets it back to false.
	 */
	protected boolean pullRefreshing = false;
	/**
	 * Snapshot taken at construction; onResume compares it with the current value and reloads when
	 * it has changed.
	 */
	private int timeOffset = TimeUtils.getTimeOffset();

	/**
	 * Set to true whenever a fresh day query starts and set to false by handleQueryEmpty once the
	 * public cloud has no more pages; loadMoreRecords uses it to decide whether to ask the public
	 * cloud again.
	 */
	protected boolean reloadPending = false;

	/**
	 * 额外参数
	 */
	protected String extraParam;

	/**
	 * 选择日期的义选择框
	 */
	protected TextView chooseDateText;

	/**
	 * Steps to the previous day; the click is handled by the subclass's onClick.
	 */
	protected ImageView lastDayButton;

	/**
	 * Enabled only while the selected day is before today (see setSelectedDate).
	 */
	protected ImageView nextDayButton;

	protected LinearLayout dateSelectTitle;

	/**
	 * Device serial from the "DEVICE_SNCODE" argument, sent in every query and delete request.
	 */
	protected String deviceSn;

	/**
	 * Kept as a string but parsed with Integer.valueOf when a request is built, so it must hold a
	 * decimal number or that call throws NumberFormatException.
	 */
	protected String channelIndex;

	protected String channelUuid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the host is PushEventsTabActivity, registers this fragment with it so the activity
		// can reach it.
		if (getActivity() != null && getActivity() instanceof PushEventsTabActivity) {
			((PushEventsTabActivity) getActivity()).setRecordQueryFragment(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs on every onCreateView, even when rootView is cached, so the argument-based fields
		// are reloaded each time the view is requested.
		readArguments();

		// With no activity, nothing is built and null is returned.
		if (rootView == null && getActivity() != null) {
			rootView = initContentView(inflater, container);
			emptyText = (TextView) rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_null);
			emptyLayout = (LinearLayout) rootView
					.findViewById(com.mm.android.direct.EasyViewerPro.R.id.ll_video_null);
			refreshLayout = (PullToRefreshStickyListHeadersGridView) rootView
					.findViewById(com.mm.android.direct.EasyViewerPro.R.id.pull_to_refresh_record_grid_view);
			refreshLayout.setVisibility(View.VISIBLE);
			refreshLayout.setOnRefreshListener(this);
			gridView = refreshLayout.getRefreshableView();
			// Two columns, a transparent selector and 1 dp gaps give the thumbnail grid its
			// layout.
			gridView.setNumColumns(2);
			gridView.setCacheColorHint(0);
			gridView.setSelector(new ColorDrawable(0x00000000));
			gridView.setHorizontalSpacing(DisplayUtil.dp2px(getActivity(), 1));
			gridView.setVerticalSpacing(DisplayUtil.dp2px(getActivity(), 1));

			lastDayButton = (ImageView) rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_last_day);
			nextDayButton = (ImageView) rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_next_day);
			chooseDateText = (TextView) rootView
					.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_choose_date);
			dateSelectTitle = (LinearLayout) rootView
					.findViewById(com.mm.android.direct.EasyViewerPro.R.id.rll_date_select_title);
			socialShareLayout = (LinearLayout) rootView
					.findViewById(com.mm.android.direct.EasyViewerPro.R.id.ll_video_record_social_share);
			downloadLayout = (LinearLayout) rootView
					.findViewById(com.mm.android.direct.EasyViewerPro.R.id.ll_video_record_down_load);
			deleteLayout = (LinearLayout) rootView
					.findViewById(com.mm.android.direct.EasyViewerPro.R.id.ll_video_record_delete);
			bottomBarLayout = (LinearLayout) rootView
					.findViewById(com.mm.android.direct.EasyViewerPro.R.id.ll_video_record_bottom_bar);

			// The adapter must exist before the listener is bound, before it is set on the grid
			// and before setSelectedDate, because setSelectedDate returns early through
			// showEmptyIfNotReady when adapter is null.
			adapter = createAdapter();
			bindAdapterCallback();

			gridView.setAdapter(adapter);
			setListeners();

			// Starts the first query for the day held in calendar, which is today unless it was
			// changed before the view was built.
			setSelectedDate(this.calendar);
		}

		return rootView;
	}

	/**
	 * 实施初始化子类内容布局
	 * 
	 * @param inflater
	 * @param container
	 * @return
	 */
	public abstract View initContentView(LayoutInflater inflater, ViewGroup container);

	/**
	 * 子类创建对应Adapter
	 */
	public abstract VideoPlaybackAdapter createAdapter();

	/**
	 * 设置子类更多内容加载状态
	 * 
	 * @param enable
	 */
	protected abstract void enableLoadMore(boolean enable);

	/**
	 * 读配置
	 */
	protected void readArguments() {
		// Without arguments, every field keeps its default, such as all three authorities being
		// true.
		Bundle bundle = getArguments();
		if (bundle == null) {
			return;
		}

		channelUuid = bundle.getString("CHANNEL_UUID");
		channelIndex = bundle.getString("CHANNEL_INDEX");
		deviceSn = bundle.getString("DEVICE_SNCODE");
		isShareFrom = bundle.getBoolean("issharefrom", false);

		hasLocalRecordAuthority = bundle.getBoolean(
				"CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
		hasVideoRecordAuthority = bundle.getBoolean(
				"CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
		hasCloudManageAuthority = bundle.getBoolean(
				"CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY",
				true);
		// Reads the same bundle as the lines above, through getArguments() again.
		cloudStorageNotOpen = getArguments().getBoolean(
				"cloud_storage_not_open", false);

		parentIndex = bundle.getInt("CLOUD_STORAGE_PARENT_INDEX", 0);
		
	}

	/**
	 * 保存到bundle
	 * 
	 * @param outState
	 */
	protected void saveStateToBundle(Bundle outState) {
		// Writes back under the same keys that readArguments reads.
		outState.putString("DEVICE_SNCODE", deviceSn);
		outState.putString("CHANNEL_INDEX", channelIndex);
		outState.putString("CHANNEL_UUID", channelUuid);
		outState.putBoolean("issharefrom", isShareFrom);

		outState.putBoolean(
				"CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY",
				hasLocalRecordAuthority);
		outState.putBoolean(
				"CHANNEL_HAS_VIDEO_RECORD_AUTHORITY",
				hasVideoRecordAuthority);

		outState.putBoolean(
				"CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY",
				hasCloudManageAuthority);

		outState.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);

	}

	/**
	 * 监听录像条目点击
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores a second tap that comes too soon after the first.
			if (UIUtils.isFastDoubleClick()) {
				return;
			}
			// In edit mode a tap toggles selection, and only for public-cloud items; private and
			// local items cannot be selected this way.
			if (adapter.isEditMode()) {
				int type = adapter.getItemViewType(position);
				if (type == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
					adapter.toggleSelection(position);
				}
			} else {
				// Outside edit mode the tapped record is packed into a bundle in cloud_playback
				// function mode, with extraParam alongside it.
				RecordInfo recordInfo = adapter.getItem(position);

				Bundle bundle = new Bundle();
				bundle.putSerializable("record_param",
						recordInfo);
				bundle.putString("string_param", extraParam);
				MainNativationHelper.putFunctionMode(MainNativationHelper.FunctionMode.cloud_playback, bundle);
				Intent intent = new Intent(getActivity(),
						ContainActivity.class);
				// ContainActivity gets index_type 13 and the bundle under "index_params".
				intent.putExtra("index_type", 13);
				intent.putExtra("index_params", bundle);
				getActivity().startActivity(intent);
			}
		}
	};

	/**
	 * 设置监听
	 */
	private void setListeners() {
		// Every view here reports to this fragment's onClick, which the concrete subclass has to
		// provide because this class is abstract.
		dateSelectTitle.setClickable(true);
		dateSelectTitle.setOnClickListener(this);
		gridView.setOnItemClickListener(itemClickListener);
		lastDayButton.setOnClickListener(this);
		nextDayButton.setOnClickListener(this);
		chooseDateText.setOnClickListener(this);
		socialShareLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
	}

	/**
	 * 绑定Adapter回调接口（添加、删除事件）
	 */
	private void bindAdapterCallback() {
		if (adapter != null) {
			// The adapter reports empty-state, selection-count and edit-mode changes back through
			// the PlaybackListener methods below.
			adapter.setListener(this);
		}
	}

	/**
	 * 取消（queryHandler，deleteHandler）事务处理
	 */
	private void cancelHandlers() {
		// The handlers built in this class return early once isCanceled() is true, so results
		// arriving after this call are dropped.
		cancelHandler(deleteHandler);
		cancelHandler(queryHandler);
	}

	/**
	 * 取消事务处理
	 * 
	 * @param handler
	 */
	protected void cancelHandler(LCBusinessHandler handler) {
		if (handler != null) {
			handler.cancle();
		}
	}

	/**
	 * 关闭Dialog
	 */
	protected void dismissDialog() {
		// Only a visible dialog is dismissed and cleared; state loss is allowed so this can run
		// after the state has been saved.
		if (dialog != null && dialog.isVisible()) {
			dialog.dismissAllowingStateLoss();
			dialog = null;
		}
	}

	/**
	 * 工具
	 * 
	 * @return
	 */
	protected boolean isViewReady() {
		// The query and delete handlers check this before touching the views, because a result can
		// arrive after the fragment has detached.
		return getActivity() != null && isAdded() && adapter != null;
	}

	/**
	 * 删除单个录像数据
	 * 
	 * @param record
	 */
	private void showDeleteSingleDialog(final DownloadTask record) {
		// Only called when exactly one record is selected and it has a download task; the title is
		// that task's file name.
		dismissDialog();
		dialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(record.getmFileName())
				.setMessage(
						getResources()
								.getString(
										R.string.play_module_alarm_video_record_delete_msg))
				.setCancelButton(R.string.mobile_common_cancel,
						new LCAlertDialog.OnClickListener() {
							@Override
							public void onClick(LCAlertDialog arg0, int arg1,
									boolean arg2) {
								// The cancel button removes the record that matches the download
								// task from recordList and deletes whatever is left; with the
								// single record the only caller passes, that leaves zero, so
								// nothing is deleted.
								List<RecordInfo> records=removeRecordFromList(record,recordList);
								//如果删除录像不为空去执行删除操作
								if(records.size()<1){
									return;
								}
								deleteRecords(records);
							}
						})
				.setConfirmButton(R.string.mobile_common_title_del,
						new LCAlertDialog.OnClickListener() {
							@Override
							public void onClick(LCAlertDialog arg0, int arg1,
									boolean arg2) {
								//删除所有选中
								deleteRecords(recordList);
							}
						}).create();
		dialog.show(getFragmentManager(), null);
	}
	/**
	 * 移除与下载任务对应的录像
	 * @param record
	 * @param list
	 * @return
	 */
	private List<RecordInfo> removeRecordFromList(final DownloadTask record, List<RecordInfo> list){
		// Compares each record's numeric id, turned into a string, with the task's record id; for
		// example id 42 matches "42", and if several match, the last one found is removed.
		RecordInfo recordInfo = new RecordInfo();
		for (RecordInfo entity:list){
			if(String.valueOf(entity.getId()).equals(record.getmRecordId())){
				recordInfo=entity;
			}
		}
		// Changes the given list in place and returns it; from showDeleteSingleDialog this is
		// recordList itself.
		list.remove(recordInfo);
		return list;
	}

	/**
	 * 删除录像
	 * 
	 * @param records
	 *            录像数据
	 */
	protected void showDeleteRecordsDialog(final ArrayList<RecordInfo> records) {
		// Cancelling does nothing; the confirm button deletes either the whole day or just the
		// given records.
		dismissDialog();
		dialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(
						R.string.play_module_alarm_video_records_delete_tip)
				.setConfirmButton(R.string.mobile_common_title_del,
						new LCAlertDialog.OnClickListener() {
							@Override
							public void onClick(LCAlertDialog arg0, int arg1,
									boolean arg2) {
								// Deletes the whole day on the server only when the adapter
								// reports all selected and more than one record is selected; for
								// example, a day with a single record, selected, still goes
								// through deleteRecords by id.
								VideoPlaybackAdapter playbackAdapter = adapter;
								if (playbackAdapter != null
										&& playbackAdapter.isAllSelected() && records.size() != 1) {
									deleteAllRecords();
									return;
								}
								deleteRecords(records);
							}
						})
				.setCancelButton(R.string.mobile_common_cancel, null).create();
		dialog.show(getFragmentManager(), null);
	}

	/**
	 * 有冲突
	 * @param conflictRecords
	 */
	private void showDeleteConflictDialog(final List<RecordInfo> conflictRecords){
		// Shown when several records are selected and at least one has a download task; confirming
		// deletes them all anyway, and cancelling does nothing.
		dismissDialog();
		dialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(R.string.common_msg_title)
				.setMessage(getResources().getString(R.string.play_module_delete_all_conflict))
				.setCancelButton(R.string.mobile_common_cancel,
						new LCAlertDialog.OnClickListener() {
							@Override
							public void onClick(LCAlertDialog arg0, int arg1,
												boolean arg2) {
							}
						})
				.setConfirmButton(R.string.mobile_common_title_del,
						new LCAlertDialog.OnClickListener() {
							@Override
							public void onClick(LCAlertDialog arg0, int arg1,
												boolean arg2) {
								deleteRecords(conflictRecords);
							}
						}).create();
		dialog.show(getFragmentManager(), null);
	}

	/**
	 * 删除选中录像数据
	 */
	protected void deleteSelectedRecords() {
		// The selection is kept in recordList because the single-record dialog's callbacks read
		// that field later.
		recordList = getSelectedRecords();
		//没有选中录像直接返回
		if (recordList == null || recordList.size() == 0) {
			return;
		}
		//如果选中只有一条录像
		if (recordList.size() == 1) {
			//查询选中录像对应的下载任务
			List<DownloadTask> downloadTasks = AppContext.getDownloadProvider().getDownloadTasks(recordList);
			// One selected record with a download task gets the dialog named after that task;
			// without a task it gets the plain delete dialog. Several records with any task get
			// the conflict dialog, otherwise the plain one.
			if (downloadTasks != null && downloadTasks.size() != 0) {
				showDeleteSingleDialog(downloadTasks.get(0));
			}else {
				showDeleteRecordsDialog(recordList);
			}
		} else {
			//查询选中录像对应的下载任务
			List<DownloadTask> downloadTasks = AppContext.getDownloadProvider().getDownloadTasks(recordList);
			//如果下载录像数据不为零，那么去判断
			if (downloadTasks != null && downloadTasks.size() != 0) {
				showDeleteConflictDialog(recordList);
			} else {
				//如果下载录像数据为零，直接去删除
				showDeleteRecordsDialog(recordList);
			}
		}
	}

	/**
	 * 获取选中的录像
	 * 
	 * @return
	 */
	protected ArrayList<RecordInfo> getSelectedRecords() {
		// Always returns a new list, empty when there is no adapter or no selection, so callers
		// can test its size without a null check.
		ArrayList<RecordInfo> records = new ArrayList<>();
		if (adapter != null && adapter.hasSelection()) {
			records.addAll(adapter.getSelectedRecords());
		}
		return records;
	}

	/**
	 * 工具
	 * 
	 * @param date
	 * @return
	 */
	private String formatDate(Calendar date) {
		// A new formatter is made on each call; the output is year/month/day with slashes, padded
		// to four, two and two digits, in the default locale.
		return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date.getTime());
	}

	/**
	 * 选中日期后重新查询录像
	 * 
	 * @param calendar
	 */
	protected void setSelectedDate(Calendar calendar) {
		// Does nothing when the view is not ready or the calendar is null; otherwise it resets the
		// page for the new day and starts over at the public-cloud query.
		if (!showEmptyIfNotReady() && calendar != null) {
			this.calendar = calendar;
			LogUtil.d(logTag, "Calendar" + calendar.get(Calendar.DAY_OF_MONTH));
			// The next-day button stays enabled only when the chosen day is before today, so the
			// user cannot step into the future.
			UIUtils.setEnabledEX(TimeUtils.isBeforeToday(calendar), nextDayButton);
			String date = formatDate(calendar);
			chooseDateText.setText(date);
			if (adapter != null) {
				adapter.clearAll();
			}
			showProgressDialog(com.mm.android.direct.EasyViewerPro.R.layout.common_progressdialog_layout);
			if (this.calendar != null) {
				setDayRange(this.calendar);
			}
			adapter.setSelectable(true);
			// Pending queries and deletes are cancelled first so that results for the previous day
			// cannot land in the cleared list.
			cancelHandlers();
			enableLoadMore(false);
			reloadPending = true;
			queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSn, channelIndex, eventType);
		}
	}

	/**
	 * 显示日历选择页
	 */
	protected void showCalendarFragment() {
		// Ignores rapid repeat taps and does nothing when detached.
		if (UIUtils.isFastDoubleClick()) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		// An existing calendar fragment found by tag is shown again; otherwise a new one is added
		// over root_layout and put on the back stack.
		RecordCalendarFragment fragment = (RecordCalendarFragment) getChildFragmentManager()
				.findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
		// Writes the current day, event type, channel and authorities into this fragment's own
		// argument bundle, which is then passed on to the calendar fragment.
		Bundle arguments = getArguments();
		arguments.putSerializable("calendar", getCalendar());
		arguments.putSerializable("TYPE", eventType);
		arguments.putString("DEVICE_SNCODE", deviceSn);
		arguments.putString("CHANNEL_INDEX", channelIndex);
		arguments.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
		arguments.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
		arguments.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudManageAuthority);
		if (fragment == null) {
			fragment = RecordCalendarFragment.newInstance(arguments);
			getChildFragmentManager().beginTransaction()
					.add(com.mm.android.direct.EasyViewerPro.R.id.root_layout, fragment,
							RecordCalendarFragment.class.getSimpleName())
					.setCustomAnimations(com.mm.android.direct.EasyViewerPro.R.anim.play_module_popup_window_enter,
							com.mm.android.direct.EasyViewerPro.R.anim.play_module_popup_window_exit)
					.addToBackStack(null)
					.commitAllowingStateLoss();
		} else {
			getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
		}
		// The listener is set again on every open, so a picked date always runs setSelectedDate on
		// this fragment.
		fragment.setOnDateSelectedListener(new RecordCalendarFragment.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Calendar calendar) {
				setSelectedDate(calendar);
			}
		});
	}

	/**
	 * 刷新录像
	 * 
	 * @param pullRefresh
	 */
	protected void refreshRecords(boolean pullRefresh) {
		// Re-queries the current day from the public cloud; pullRefresh picks the pull indicator
		// instead of the progress dialog.
		if (showEmptyIfNotReady()) {
			return;
		}

		//设置下拉刷新状态
		refreshLayout.setRefreshing(pullRefresh);

		// finishRefresh ends the indicator and clears pullRefreshing at once, but it is set to
		// true again further down, so the coming results still replace the old records.
		if (pullRefresh) {
			finishRefresh();
		} else {
			showProgressDialog(com.mm.android.direct.EasyViewerPro.R.layout.common_progressdialog_layout);
		}

		// Cancels both handlers so a pending delete or query result is ignored.
		cancelHandlers();

		if (calendar != null) {
			setDayRange(calendar);
		}

		adapter.setSelectable(true);
		pullRefreshing = true;
		enableLoadMore(false);
		reloadPending = true;
		queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSn, channelIndex, eventType);
	}

	/**
	 * 是否处于本地模式
	 * 
	 * @return
	 */
	protected boolean isLocalMode() {
		// True only when the adapter exists and is in edit mode.
		return adapter != null && adapter.isEditMode();
	}

	/**
	 * 设置Adapter编辑模式
	 * 
	 * @param editMode
	 */
	protected void setEditMode(boolean editMode) {
		if (adapter != null) {
			adapter.setEditMode(editMode);
		}
	}

	/**
	 * 刷新录像 时间戳
	 * 
	 * @param records
	 */
	protected void updateEndTime(List<RecordInfo> records) {
		// Moves the window's end to one second before the start of the last record received, so
		// the next public-cloud page asks for older records; for example, a start of 5,000,000 ms
		// gives an end of 4,999,000 ms. The list must not be empty.
		queryEndTime = records.get(records.size() - 1).getStartTime() - 1000;
	}

	/**
	 * 刷新录像 时间戳
	 * 
	 * @param records
	 */
	protected void updateStartTime(List<RecordInfo> records) {
		// Moves the window's start to one second after the end of the last record received, so
		// private-cloud and device pages move forward in time; an end of 7,000,000 ms gives a
		// start of 7,001,000 ms.
		RecordInfo recordInfo = records.get(records.size() - 1);
		queryStartTime = recordInfo.getEndTime() + 1000;
	}

	/**
	 * 显示空布局
	 * 
	 * @param show
	 */
	protected void showEmptyState(boolean show) {
		// True swaps the grid out for the empty layout with its picture; false does the reverse.
		// Both cases hide the progress dialog.
		dismissProgressDialog();

		if (show) {
			emptyText.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
			drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150), UIUtils.dip2px(getContext(), 145));
			emptyText.setCompoundDrawables(null, drawable, null, null);//设置顶部图标
			emptyLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			dismissProgressDialog();
		} else {
			emptyText.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears pullRefreshing, ends the pull indicator and hides the progress dialog; every finished
	 * query path calls it.
	 */
	protected void finishRefresh() {
		pullRefreshing = false;
		refreshLayout.onRefreshComplete();
		dismissProgressDialog();
	}

	/**
	 * 判断（adapter为空或者页面已脱离时展示空布局）
	 * 
	 * @return 未就绪并已显示空布局时为true
	 */
	protected boolean showEmptyIfNotReady() {
		// With no adapter or no activity, any records are cleared and emptyText gets the no-record
		// message and picture; true tells the caller to stop. The visibility of the layouts is
		// left as it is.
		if (adapter == null || getActivity() == null) {
			if (adapter != null) {
				adapter.clearAll();
			}
			final Drawable drawable = getResources().getDrawable(
					R.drawable.cloudstorage_body_picture_bg);
			drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150), UIUtils.dip2px(getContext(), 145));
			emptyText.setCompoundDrawables(null, drawable, null, null);
			emptyText.setText(R.string.play_module_media_play_no_record_here);
			emptyText.setText(R.string.play_module_media_play_no_record_here);
			return true;
		}

		return false;
	}

	/**
	 * 重新查询私有云录像
	 */
	private void queryLocalRecords() {
		// Queries the private cloud for the current day; it is reached from
		// queryPublicCloudRecords when the event type or the authorities rule out the public
		// cloud.
		if (showEmptyIfNotReady()) {
			return;
		}

		// Outside a pull refresh, the private records are removed here and a progress dialog is
		// shown; during a pull refresh the handler removes them when the result comes in.
		if (refreshLayout != null && !refreshLayout.isRefreshing()) {
			showProgressDialog(com.mm.android.direct.EasyViewerPro.R.layout.common_progressdialog_layout);

			if (adapter != null) {
				adapter.removePrivateRecords();
			}
		}

		if (calendar != null) {
			setDayRange(calendar);
		}
		if (adapter != null) {
			adapter.setSelectable(true);
		}

		queryPrivateCloudRecords(queryStartTime, queryEndTime, deviceSn,
				channelIndex, eventType);
	}

	/**
	 * Same start bound as setDayRange, but taken from getCalendar(), which is never null; it is
	 * used only by deleteAllRecords.
	 */
	private long getStartOfDayMillis() {
		Calendar calendar = ((Calendar) this.getCalendar().clone());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * The end bound is 23:59:59.000, so the last 999 ms of the day fall outside the range.
	 */
	private long getEndOfDayMillis() {
		Calendar calendar = ((Calendar) this.getCalendar().clone());
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 删除当天全部录像
	 */
	@SuppressLint("HandlerLeak")
	private void deleteAllRecords() {
		// Replaces any pending delete, then asks the server to delete every cloud record of this
		// channel and event type for the selected day.
		cancelHandler(deleteHandler);
		deleteHandler = new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (!isViewReady() || isCanceled()) {
					return;
				}

				dismissProgressDialog();

				// what 1 carries a Boolean success flag in obj; any other what is an error whose
				// code in arg1 is turned into a tip.
				if (msg.what == 1) {
					if ((Boolean) msg.obj) {
						// On success a broadcast carries a copy of the selected day.
						SendBroadcastActionUtil.sendRemovePublicRecordAction(((Calendar) calendar.clone()));
						toast(getResources().getString(R.string.play_module_delete_success));
					} else {
						toast(com.mm.android.direct.EasyViewerPro.R.string.play_module_delete_failed);
					}

				} else {
					toast(UniBusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
				}
			}
		};

		showProgressDialog(com.mm.android.direct.EasyViewerPro.R.layout.common_progressdialog_layout);
		AppContext.getRecordProvider().deleteAllCloudRecords(deviceSn, channelIndex, eventType, getStartOfDayMillis(), getEndOfDayMillis(), deleteHandler);
	}

	/**
	 * 删除录像
	 * @param records 需要删除的录像
	 */
	private void deleteRecords(final List<RecordInfo> records) {
		//需要删除录像id的列表。
		List<Long> idList = new ArrayList<>();
		//遍历
		for (RecordInfo recordInfo : records) {
			idList.add(recordInfo.getId());
		}
		// Only one delete runs at a time; the older one's result is dropped once it is cancelled.
		cancelHandler(deleteHandler);
		deleteHandler = new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				//容错性
				if (!isViewReady() || isCanceled()) {
					return;
				}
				// Unlike deleteAllRecords, this also ends the pull indicator and clears
				// pullRefreshing before showing the result.
				finishRefresh();
				if (msg.what == 1) {
					if ((Boolean) msg.obj) {
						LogUtil.d(logTag, "deleteCloudRecordBatchisDeleted");
						toast(getResources().getString(R.string.play_module_delete_success));
						SendBroadcastActionUtil.sendRemovePublicRecordAction(calendar);
					} else {
						toast(com.mm.android.direct.EasyViewerPro.R.string.play_module_delete_failed);
					}
				} else {
					toast(UniBusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
				}
			}
		};
		showProgressDialog(com.mm.android.direct.EasyViewerPro.R.layout.common_progressdialog_layout);
		AppContext.getRecordProvider().deleteCloudRecords(records, deviceSn, channelIndex, eventType, deleteHandler);
	}

	/**
	 * 算法，设置查询时间段
	 * 
	 * @param calendar
	 */
	protected void setDayRange(Calendar calendar) {
		// For a calendar at 14:30 on some day, queryStartTime becomes 00:00:00.000 and
		// queryEndTime 23:59:59.000 of that same day, in the calendar's time zone.
		Calendar dayStart = (Calendar) calendar.clone();
		dayStart.set(Calendar.HOUR_OF_DAY, 0);
		dayStart.set(Calendar.MINUTE, 0);
		dayStart.set(Calendar.SECOND, 0);
		dayStart.set(Calendar.MILLISECOND, 0);
		queryStartTime = dayStart.getTimeInMillis();

		Calendar dayEnd = (Calendar) calendar.clone();
		dayEnd.set(Calendar.HOUR_OF_DAY, 23);
		dayEnd.set(Calendar.MINUTE, 59);
		dayEnd.set(Calendar.SECOND, 59);
		dayEnd.set(Calendar.MILLISECOND, 0);
		queryEndTime = dayEnd.getTimeInMillis();
	}

	/**
	 * 查询私有云录像
	 *
	 * @param startTime
	 * @param endTime
	 * @param devicesn
	 * @param channelIndex
	 * @param eventCode
	 */
	private void queryPrivateCloudRecords(final long startTime,
			final long endTime, String devicesn, final String channelIndex,
			RecordInfo.RecordEventType eventCode) {
		// The new handler replaces any pending query, so only the latest query's result is used.
		cancelHandler(queryHandler);
		queryHandler = new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (!isViewReady() || isCanceled()) {
					return;
				}

				// During a pull refresh the old private records are dropped so the new result
				// replaces them rather than being added to them.
				if (refreshLayout != null && pullRefreshing) {
					if (adapter != null && !adapter.isPrivateEmpty()) {
						adapter.removePrivateRecords();
					}
				}

				// what 1 and 3 carry a record list in obj; what 2 is a failure with the error code
				// in arg1.
				switch (msg.what) {
				case 1:
				case 3:
					List<RecordInfo> records = (List<RecordInfo>)msg.obj;
					// After adding, the start time moves past the last record so the next
					// load-more call asks for the following page.
					if (records != null && !records.isEmpty()) {
						adapter.addRecords(
								records,
								AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord);

						// 上下滚动刷新适配器
						gridView.smoothScrollBy(1, 10);
						gridView.smoothScrollBy(-1, 10);
						updateStartTime(records);
						finishRefresh();
					} else {
						// An empty page ends private paging when private or local records are
						// already shown; otherwise it falls through to the device query.
						if (!adapter.isNonPublicEmpty()) {
							adapter.setSelectable(false);
							finishRefresh();
						} else {
							reloadDeviceRecords();
						}
					}
					LogUtil.d(logTag, "queryprivateBATCH" + adapter.getPrivateCount());
					break;
				case 2:
					// A failure with no private records shown also falls through to the device
					// query; otherwise known codes pick a specific toast and any other code gets a
					// generic query-failed toast.
					if (adapter != null && adapter.isPrivateEmpty()) {
						reloadDeviceRecords();
					} else {
						finishRefresh();

						int errorCode = msg.arg1;
						// 排查提示错误信息
						if (12 == errorCode) {
							toast(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_network_unusual);
						} else if (4 == errorCode) {
							toast(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_forbidden);
						}else if (11 == errorCode) {
							toast(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_timeout);
						} else if (14700 == errorCode) {
							toast(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_no_such_medium_error);
						} else if (3009 == errorCode) {
							toast(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_device_offline);
						} else {
							toast(R.string.play_module_alarm_video_record_query_failed);
						}
					}
					LogUtil.d(logTag, "queryprivateEXCEPT" + adapter.getPrivateCount());
					break;
				}
			}
		};

		RecReqParams params = new RecReqParams();
		params.setDeviceSn(devicesn);
		// Integer.valueOf throws NumberFormatException when channelIndex is null or not a number.
		params.setChannelNum(Integer.valueOf(channelIndex));
		params.setStartTime(startTime);
		params.setEndTime(endTime);
		params.setRecordEventType(eventCode.getDescription());
		AppContext.getRecordProvider().queryPrivateCloudRecords(params, queryHandler);
	}

	/**
	 * 查询云录像，非云事件类型或无权限时改为查询私有云录像
	 */
	public void queryPublicCloudRecords(final long startTime,
			final long endTime, String devicesn, final String cameIndex,
			RecordInfo.RecordEventType eventCode) {
		// Cancels first so a pending query cannot deliver into the new result.
		cancelHandler(queryHandler);

		// The test uses the eventType field, not the eventCode parameter; every caller passes
		// eventType, so they agree. Any event type other than the two cloud types, or missing both
		// cloud authorities, goes to the private-cloud query.
		if ((eventType != RecordInfo.RecordEventType.CloudAlarmMsg && eventType != RecordInfo.RecordEventType.CloudHeaderDetect)
				|| (!hasVideoRecordAuthority && !hasCloudManageAuthority)) {
			queryLocalRecords();

			return;
		}

		queryHandler = new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (!isViewReady() || isCanceled()) {
					return;
				}

				// During a pull refresh the whole list is cleared quietly before the fresh result
				// is added.
				if (refreshLayout != null && pullRefreshing
						&& adapter != null && !adapter.isAllEmpty()) {
					adapter.clearAllQuietly();
				}

				switch (msg.what) {
				case 1:
				case 3:
					List<RecordInfo> records = (List<RecordInfo>) msg.obj;
					if (records != null && !records.isEmpty()) {
						adapter.addRecords(records,
								AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord);

						gridView.smoothScrollBy(1, 10);
						gridView.smoothScrollBy(-1, 10);

						// Pages hold 30 records: a full page of 30 moves queryEndTime back and
						// allows load-more, while 12 records, for example, means the day is
						// finished and goes to handleQueryEmpty.
						if (records.size() != 30) {
							handleQueryEmpty();
						} else {
							finishRefresh();
							updateEndTime(records);
							enableLoadMore(true);
						}
					} else {
						handleQueryEmpty();
					}

					// When no public records remain, the adapter refreshes its empty state and
					// emptyText gets the no-record message.
					if (adapter.isPublicEmpty()) {
						adapter.refreshEmptyState();
						Drawable drawable = getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
						drawable.setBounds(0,0,UIUtils.dip2px(getContext(),150),UIUtils.dip2px(getContext(),145));
						emptyText.setCompoundDrawables(null,drawable,null,null);
						emptyText.setText(R.string.play_module_media_play_no_record_here);
					}
					break;
				// On failure, load-more stays available when records are already shown; emptyText
				// shows a message for the error code in arg1, and unknown codes get the generic
				// failure text and picture.
				case 2:
					finishRefresh();

					if (adapter != null && adapter.isPublicEmpty()) {
						adapter.refreshEmptyState();
					} else {
						enableLoadMore(true);
					}

					int errorCode = msg.arg1;
					if (12 == errorCode) {
						emptyText.setText(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_network_unusual);
					} else if (11 == errorCode) {
						emptyText.setText(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_timeout);
					} else if (4 == errorCode) {
						emptyText.setText(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_forbidden);
					} else {
						emptyText.setText(R.string.play_module_alarm_video_record_query_failed);
						Drawable drawable = getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
						drawable.setBounds(0,0,UIUtils.dip2px(getContext(),150),UIUtils.dip2px(getContext(),145));
						emptyText.setCompoundDrawables(null,drawable,null,null);
						emptyText.setText(R.string.play_module_alarm_video_record_query_failed);
					}

					LogUtil.d(logTag, "querypublicEXCEPT" + adapter.getPublicCount());
					break;
				}
			}
		};

		RecReqParams params = new RecReqParams();
		params.setDeviceSn(devicesn);
		params.setChannelNum(Integer.valueOf(cameIndex));
		params.setStartTime(startTime);
		params.setEndTime(endTime);
		params.setRecordId(Long.valueOf(-1));
		params.setType(eventCode.getDescription());
		params.setRecordEventType(eventCode.getDescription());
		//查询录像记录
		AppContext.getRecordProvider().queryPublicCloudRecords(params, queryHandler);
	}

	/**
	 * Like queryLocalRecords but for device records: outside a pull refresh it shows progress and
	 * removes local records, then queries the device for the current day.
	 */
	private void reloadDeviceRecords() {
		if (showEmptyIfNotReady()) {
			return;
		}

		// During a pull refresh the handler removes the local records itself when the result comes
		// in.
		if (refreshLayout != null && !refreshLayout.isRefreshing()) {
			showProgressDialog(com.mm.android.direct.EasyViewerPro.R.layout.common_progressdialog_layout);

			if (adapter != null) {
				adapter.removeLocalRecords();
			}
		}

		if (calendar != null) {
			setDayRange(calendar);
		}

		queryDeviceRecords(queryStartTime, queryEndTime, deviceSn,
				channelIndex, eventType);
	}

	/**
	 * 查询设备录像
	 *
	 * @param queryStartTime
	 * @param queryEndTime
	 * @param deviceSn
	 * @param channelIndex
	 * @param eventCode
	 */
	private void queryDeviceRecords(final long queryStartTime,
			final long queryEndTime, String deviceSn,
			final String channelIndex, RecordInfo.RecordEventType eventCode) {
		// Cancels the previous query even when the early return below means no new one starts.
		cancelHandler(queryHandler);

		// Only DeviceAll with local authority reaches the device; every other case ends the chain
		// here and may show an empty tip.
		if (eventType != RecordInfo.RecordEventType.DeviceAll
				|| !hasLocalRecordAuthority) {
			// The no-authority tip is chosen for a cloud event type without either cloud
			// authority, or for DeviceAll without local authority; otherwise the no-record text is
			// used. For example, CloudAlarmMsg with both cloud authorities false falls from public
			// to private and, when that is empty, shows no-authority here.
			final int tipStringId = ((eventType == RecordInfo.RecordEventType.CloudAlarmMsg || eventType == RecordInfo.RecordEventType.CloudHeaderDetect)
					&& (!hasVideoRecordAuthority && !hasCloudManageAuthority))
					|| (eventType == RecordInfo.RecordEventType.DeviceAll && !hasLocalRecordAuthority) ? R.string.play_module_common_no_authority
					: R.string.play_module_media_play_no_record_here;

			// The tip is shown only when no records of any kind are listed.
			if (adapter.isNonPublicEmpty() && adapter.isPublicEmpty()) {
				adapter.refreshEmptyState();

				emptyText.setText(tipStringId);
				Drawable drawable = getResources().getDrawable(
						R.drawable.cloudstorage_body_picture_bg);
				drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150),
						UIUtils.dip2px(getContext(), 145));
				emptyText.setCompoundDrawables(null, drawable, null, null);
				emptyText.setText(tipStringId);
			}

			LogUtil.d(logTag, "queryLocalBATCH" + adapter.getLocalCount());

			finishRefresh();
			return;
		}

		queryHandler = new LCBusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (!isViewReady() || isCanceled()) {
					return;
				}

				// During a pull refresh the old local records are dropped before the new ones are
				// added.
				if (refreshLayout != null && pullRefreshing) {
					if (adapter != null && !adapter.isLocalEmpty()) {
						adapter.removeLocalRecords();
					}
				}

				// True only when a non-empty page arrives while no private or local records were
				// listed before it was added.
				boolean shouldLoadMore = false;

				switch (msg.what) {
				case 1:
				case 3:
					List<RecordInfo> records = (List<RecordInfo>) msg.obj;
					if (records != null && !records.isEmpty()) {
						// Checked before addRecords, because after adding, the non-public set is
						// no longer empty.
						shouldLoadMore = adapter.isNonPublicEmpty();

						adapter.addRecords(records,
								AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord);

						gridView.smoothScrollBy(1, 10);
						gridView.smoothScrollBy(-1, 10);
						updateStartTime(records);
					} else {
						if (!adapter.isNonPublicEmpty()) {
							adapter.setSelectable(false);
						}
					}

					// Empty state is shown only when all three kinds of record are empty.
					if (adapter.isNonPublicEmpty() && adapter.isPublicEmpty()) {
						adapter.refreshEmptyState();
						emptyText.setText(R.string.play_module_media_play_no_record_here);
					}

					LogUtil.d(logTag, "queryLocalBATCH" + adapter.getLocalCount());
					finishRefresh();
					break;
				case 2:
					finishRefresh();

					// Error text is shown only when no private or local records are listed;
					// unknown codes get the generic failure text and picture.
					if (adapter.isNonPublicEmpty()) {
						if (adapter.isPublicEmpty()) {
							adapter.refreshEmptyState();
						}

						int errorCode = msg.arg1;
						if (12 == errorCode) {
							emptyText.setText(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_network_unusual);
						} else if (11 == errorCode) {
							emptyText.setText(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_timeout);
						} else if (4 == errorCode) {
							emptyText.setText(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_forbidden);
						} else if (14700 == errorCode) {
							emptyText.setText(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_no_such_medium_error);
						} else if (3009 == errorCode) {
							emptyText.setText(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_device_offline);
						} else {
							emptyText.setText(R.string.play_module_alarm_video_record_query_failed);
							Drawable drawable = getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
							drawable.setBounds(0,0,UIUtils.dip2px(getContext(),150),UIUtils.dip2px(getContext(),145));
							emptyText.setCompoundDrawables(null,drawable,null,null);
							emptyText.setText(R.string.play_module_alarm_video_record_query_failed);
						}
					}

					LogUtil.d(logTag, "querylocalEXCEPT" + adapter.getLocalCount());
					break;
				}

				// On the first device page, and only for platform type 1, the next page is
				// requested straight away.
				if (shouldLoadMore
						&& AppContext.getAppProvider().getPlatformType() == 1) {
					loadMoreRecords(true);
				}
			}
		};

		RecReqParams params = new RecReqParams();
		params.setDeviceSn(deviceSn);
		params.setChannelNum(Integer.valueOf(channelIndex));
		params.setStartTime(queryStartTime);
		params.setEndTime(queryEndTime);
		params.setRecordEventType(eventCode.getDescription());
		AppContext.getRecordProvider().queryDeviceRecords(params, queryHandler);
	}

	/**
	 * 加载更多录像
	 * 
	 * Load more recordList from device or cloud server.
	 */
	private void loadMoreRecords(boolean showTips) {
		// Without a network, shows a toast and ends the pull indicator.
		if (!NetWorkHelper.isConnected(getActivity())) {
			toast(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_network_unusual);
			refreshLayout.onRefreshComplete();
			return;
		}
		// A non-selectable adapter means paging has ended: the no-more label is set when showTips
		// is true, then the indicator ends and the label goes back to the default pull text.
		if (adapter!=null&&!adapter.isSelectable()){
			if (showTips) {
				refreshLayout.getLoadingLayoutProxy(false, true).
						setPullLabel(getString(R.string.play_module_record_query_alarm_record_no_more));
			}
			refreshLayout.onRefreshComplete();
			refreshLayout.getLoadingLayoutProxy(false, true).
					setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
			return;
		}
		// Any running query is cancelled before the next page is requested.
		cancelHandler(queryHandler);

		// With no private or local records, paging stays on the public cloud while reloadPending
		// is true, using the window updateEndTime narrowed; otherwise it reports that there is no
		// more.
		if (adapter != null && adapter.isNonPublicEmpty()) {
			if (reloadPending) {
				enableLoadMore(false);
				queryPublicCloudRecords(queryStartTime, queryEndTime, deviceSn, channelIndex, eventType);
			} else {
				if (showTips) {
					refreshLayout.getLoadingLayoutProxy(false, true).
							setPullLabel(getString(R.string.play_module_record_query_alarm_record_no_more));
				}
				refreshLayout.onRefreshComplete();
				refreshLayout.getLoadingLayoutProxy(false, true).
						setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
			}
		} else if (adapter != null && adapter.isLocalEmpty()
				&& !adapter.isPrivateEmpty()) {
			// Only private records listed: the next private page starts after the last record.
			queryPrivateCloudRecords(queryStartTime, queryEndTime, deviceSn,
					channelIndex, eventType);
		} else if (adapter != null && adapter.isPrivateEmpty()
				&& !adapter.isLocalEmpty()) {
			// Only local records listed: the next device page is requested.
			queryDeviceRecords(queryStartTime, queryEndTime, deviceSn, channelIndex, eventType);
		}
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Marks a pull refresh so the handlers replace the records instead of adding to them.
		pullRefreshing = true;
		refreshRecords(true);
	}

	// 上拉加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pulling up fetches the next page, with the no-more label allowed.
		loadMoreRecords(true);
	}

	/**
	 * Called when a public page has fewer than 30 records or none: with no public records the
	 * empty layout is shown; otherwise public paging stops, because reloadPending is false and
	 * selection is turned off, so the next pull-up reports that there is no more.
	 */
	private void handleQueryEmpty() {
		if (adapter.isPublicEmpty()) {
			showEmptyState(true);
		} else {
			// Stops loadMoreRecords from querying the public cloud again for this day.
			reloadPending = false;
			adapter.setSelectable(false);
			finishRefresh();
			enableLoadMore(true);
		}
	}

	@Override
	public void toast(String tip) {
		toast(tip, Toast.LENGTH_SHORT);
	}

	@Override
	public void toast(int tip) {
		toast(tip, Toast.LENGTH_SHORT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to handleBack; the method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRemoveCloudRecordCache(RemoveCloudRecordCacheEvent event) {
		// Reloads the current day with the progress dialog rather than the pull indicator.
		refreshRecords(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventOnUI(UiEvent event) {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Locks this screen to portrait each time it resumes.
		if (getActivity() != null) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		//刷新时间偏移
		if (timeOffset != TimeUtils.getTimeOffset()) {
			// A change in the time offset since the last check reloads the day, and the new value
			// is then stored so the reload happens only once per change.
			refreshRecords(true);
			timeOffset = TimeUtils.getTimeOffset();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		saveStateToBundle(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling here drops any query or delete result that arrives after destruction.
		cancelHandlers();
		dismissDialog();
	}

	/**
	 * 日期等
	 *
	 * @return
	 */
	protected Calendar getCalendar() {
		// Creates a calendar for now when none is set, so callers never get null.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		return calendar;
	}

	@Override
	public void onEmptyStateChanged(boolean isEmpty) {
		// The adapter reports whether it is empty, and this toggles the empty layout to match.
		showEmptyState(isEmpty);
	}

	/**
	 * 根据选中数量设置分享、下载、删除按钮是否可用
	 *
	 * @param selectedCount
	 */
	@Override
	public void onSelectedCountChanged(int selectedCount) {
		// Sharing needs exactly one selected record; download and delete need at least one plus
		// cloud-manage authority. For example, 3 selected disables share and enables the other two
		// only with that authority.
		UIUtils.setEnabledEX(selectedCount == 1, socialShareLayout);
		UIUtils.setEnabledEX(selectedCount != 0 && hasCloudManageAuthority, downloadLayout, deleteLayout);
	}

	public void handleBack() {
		// parentIndex 0 or 1 closes the activity; 2 hands back to PushEventsTabActivity when that
		// is the host; any other value does nothing.
		if (parentIndex==0){
			getActivity().finish();
		}else if (parentIndex==1){
			getActivity().finish();
		}else if (parentIndex==2){
			if (getActivity() instanceof PushEventsTabActivity){
				((PushEventsTabActivity)getActivity()).onChildBackPressed();
			}
		}
	}

	@Override
	public void onEditModeChanged(boolean isEdit) {
	}

	@Override
	public void onAllSelectedChanged(boolean allSelected) {
	}

	@Override
	public void onPublicEmptyChanged(boolean isPublicEmpty) {
	}

}
