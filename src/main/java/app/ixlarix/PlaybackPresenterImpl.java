/*
 * Runs the playback screen: picking days, seeking on the timeline, cutting a clip and downloading
 * it, fisheye, and opening channels handed over in a Bundle. Per-window data lives in
 * playController flags: the PlaybackState under "winCell", the seek flag "status_seek" and
 * "record_current_index". Seeks go seekToProgress, then seekToTime, then getSeekTime, then
 * seekWithOffset or a direct playRecordFile. A clip needs updateTimeRange, then cutVideo, then
 * takeSnapshot, because takeSnapshot downloads between the startTime and endTime set by the first
 * two. A day change reaches childUpdateDateAction, which posts dateRefreshTask to query that day's
 * records.
 */
package app.ixlarix;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.download.DownloadRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.contract3.PlaybackBundlePresenter;
import app.contract3.PlaybackCalendarView;
import app.common.PlayConfig;
import app.playback.PlaybackCallbacks;
import app.playback.PlaybackState;
import app.playback.RecordFileEntry;
import app.playback.TimelineSnapshot;
import app.playback.timeline.TimeSegment;
import app.playback3.PlaybackModel;
import app.playback3.RecordDownloader;
import resources.StringRes;
import sdk.AppContext;

/**
 * Presenter for view T and model M. The fields below carry state between calls: the pending cloud
 * request, auto-play, the reused date task, and the clip range.
 */
public class PlaybackPresenterImpl<T extends PlaybackCalendarView, M extends PlaybackModel> extends PlaybackPresenterBase<T,M> implements PlaybackBundlePresenter {
	/**
	 * Set by goCloudStorage while the cloud state is unknown. Cleared by refreshWindowInfo and
	 * cancelSeek, and read through isPendingRequest.
	 */
	boolean pendingRequest = false;
	/**
	 * Stays true until handlePlaybackBundle opens a push or alarm-box push event.
	 */
	private boolean autoPlay = true;
	/**
	 * One task object is reused. childUpdateDateAction rewrites its fields and reposts it, so only
	 * the latest date change runs.
	 */
	PlaybackPresenterImpl<T,M>.DateRefreshTask dateRefreshTask = new DateRefreshTask();
	/**
	 * The start* fields are set by updateTimeRange and the end* fields by cutVideo. takeSnapshot
	 * sends startTime and endTime to the download, and they stay null until those methods run.
	 */
	private float startProgress;
	private float endProgress;
	private Date startDate;
	private Date endDate;
	private NET_TIME startTime;
	private NET_TIME endTime;
	/**
	 * Reset to 0 at each seekToTime and passed to playRecordFile when a seek has to reopen a
	 * record file.
	 */
	private int seekSpeed;

	public PlaybackPresenterImpl(T view){
		super(view);
		// Whatever model the base class set, this presenter works on a RecordDownloader; the cast
		// to M is unchecked.
		this.model = (M)new RecordDownloader();
	}

	/**
	 * Only a window showing record gets the scale, stored as its PlaybackState speed;
	 * getWinCellInfo later hands that value to the timeline.
	 */
	public void setWinCellScale(float scale) {
		int index = playController.getSelectedWindowIndex();
		if(!isWindowRecording(index)){
			return;
		}
		PlaybackState state = (PlaybackState) playController.getFlag(index, "winCell");
		if(state!=null){
			state.setSpeed(scale);
		}
	}

	public void takeSnapshot() {
		// paths[1] receives the snapshot image and paths[0] the downloaded record.
		final String paths[] = AppContext.getPlayProvider().getRecordFilePaths("",true);
		int index =playController.getSelectedWindowIndex();
		// A non-zero result counts as failure: a toast is shown and no download starts.
		if(playController.takeSnapshot(index, paths[1],false)!=0){
			LogUtil.d("pbopt", "snapShot error path[1]:"+paths[1]+" code：" + playController.takeSnapshot(index, paths[1],false));
			mView.get().showToastInfo(StringRes.local_file_clould_download_failed,Toast.LENGTH_SHORT);
			return;
		}
		WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
		// Without the window's device the download is not attempted.
		if(PlayHelper.getWindowDevice(windowInfo)==null){
			mView.get().showToastInfo(StringRes.local_file_clould_download_failed, Toast.LENGTH_SHORT);
			return;
		}

		mView.get().showProgressDialog(StringRes.common_msg_wait,false);
		// Hides the wait dialog first. A what of 1 carrying a DownloadRecord means success when
		// its status is 0. A what of 1 carrying an Integer means the download started when the
		// value is non-zero. A what of 2 carries an error code. Every failure deletes the snapshot
		// file at paths[1], so no image is left without its record.
		DHBaseHandler downloadHandler = new DHBaseHandler(mView){
			@Override
			protected void handleBusiness(Message msg) {
				mView.get().hideProgressDialog();
				if(msg.what==1){
					if(msg.obj instanceof DownloadRecord) {
						DownloadRecord record = (DownloadRecord) msg.obj;
						if (record.getStatus() == 0) {
							mView.get().showToastInfo(StringRes.pb_start_download_record, AppDefine.TOAST_COMPLETE_CODE);
						} else {
							PlayHelper.deleteFileIfExists(paths[1]);
							mView.get().showToastInfo(AppContext.getAppProvider().getErrorMessage(INetSDK.GetLastError(), context), Toast.LENGTH_SHORT);
						}
					}else{
						int result = (Integer) msg.obj;
						if(result !=0){
							mView.get().showToastInfo(StringRes.pb_start_download_record, AppDefine.TOAST_COMPLETE_CODE);
						}else{
							//下载失败
							PlayHelper.deleteFileIfExists(paths[1]);
							mView.get().showToastInfo(AppContext.getAppProvider().getErrorMessage(INetSDK.GetLastError(), context), Toast.LENGTH_SHORT);
						}
					}
				}else if(msg.what==2){
					if(msg.obj instanceof Integer) {
						int code = (Integer) msg.obj;
						mView.get().showToastInfo(AppContext.getAppProvider().getErrorMessage(code, context), Toast.LENGTH_SHORT);
						PlayHelper.deleteFileIfExists(paths[1]);
					}
				}
			}
		};

	// A value of -1 means the window has no current record, so record 0 is used; for example -1
	// gives 0 and 3 stays 3.
	int recordIndex = recordIndexes[index]==-1?0:recordIndexes[index];

		model.downloadRecord(windowInfo, recordIndex, startTime, endTime, paths[0], getRecordList(), downloadHandler);

	}

	/**
	 * Only sleeps the window, and only while the view is alive and a controller exists; its custom
	 * view is marked sleeping too.
	 */
	@Override
	public void selectWindow(int index) {
		if (mView != null && mView.get() != null) {
			if(playController!=null) {
				playController.setWindowState(PlayHelper.WinState.SLEEP, index);
				BaseCustomView customView = playController.getCustomView(index);
				if (customView != null) {
					customView.setSleeping(true);
				}
			}
		}
	}

    /** A tap on the day timeline: progress is the second of the selected window's day to play from. */
    public void seekToProgress(float progress) {
        // The day starts at midnight of the selected window's date, and the fraction is dropped.
        // For example, progress 3600.7 gives midnight plus 3600 seconds, which is 01:00:00.
        Date day = TimeUtils.getBeginDate(getPbExtendInfo(PlayConfig.invalidValue).getDate());
        seekToTime(day.getTime() / 1000 + (long) progress);
    }

    /**
     * The seek depends on the camera. Ordinary cameras get an offset from the PlaybackState start
     * time. RTSP and HTTP cameras that can seek by record get an offset from the first record's
     * start. Others reopen the record file that holds the time.
     */
    public void seekToTime(long curSeconds){
		LogUtil.d("pbopt", "startSeekAction curSeconds:" + curSeconds);
		int index = playController.getSelectedWindowIndex();
		// The drag is over (onSeekStart): the flag is raised again below only where a seek starts.
		playController.addFlag(index, "status_seek", false);
		if(!isWindowRecording(index)){
			return;
		}
		PlaybackState state = (PlaybackState) playController.getFlag(index, "winCell");
		if(state==null){
			return;
		}
		// Cleared before the branches so that the reopen path plays at speed 0.
		seekSpeed  = 0;
		WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
		if(!(windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera)&&!(windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera)){
			// A result of -1 means no record holds or follows the time. The method returns with
			// "status_seek" still false from above.
			long offd = getSeekTime(curSeconds, state, true);
			if(offd ==-1){
				return;
			}
			// Raised only now that a seek will really run.
			playController.addFlag(index, "status_seek", true);
			BaseCustomView pbView = getWindowView(index);
			if (pbView != null) {
				pbView.showLoading();
			}
            seekWithOffset(curSeconds, offd);
		}else{
			if(isSeekableByRecord(windowInfo)){
			   	long offd = getSeekTime(curSeconds, state, false);
			    if(offd ==-1){
				      return;
			    }
                // prepareSeek runs before the flag, the loading view and the seek itself.
                prepareSeek(windowInfo, index, curSeconds);
				playController.addFlag(index, "status_seek", true);
				BaseCustomView pbView = getWindowView(index);
				if (pbView != null) {
					pbView.showLoading();
				}
				seekWithOffset(curSeconds, offd);
			}else{
				// If no segment holds the time, nothing is played.
				RecordFileEntry entry = findSegmentForTime(curSeconds, state);
				if(entry!=null){
					dispatcher.playRecordFile(index, windowInfo, seekSpeed, entry.getRecordFile(), false, entry.getOffset());
				}
			}
		}
   	}

	/**
	 * A drag of the timeline begins: until seekToTime, a stop or error of the selected window is
	 * not shown (shouldShowError), as during a seek.
	 */
	public void onSeekStart() {
		if(playController!=null){
			playController.addFlag(playController.getSelectedWindowIndex(), "status_seek", true);
		}
	}

	/**
	 * Prepares the windows of the current page (pausePlay); with playPage they play at once.
	 */
	public void startPlay(boolean playPage) {
		pausePlay();
		if(playPage){
			refreshWindows();
		}
	}

	/**
	 * Cloud storage can be opened for window index (the selected one for PlayConfig.invalidValue)
	 * when it plays a channel of an account (cloud) device: packages are bought per device SN.
	 */
	public boolean isCloudStorageEnabled(int index) {
		// Returns false without a controller, window info, device, cloud device or channel, or
		// when the SN is empty.
		if(playController==null){
			return false;
		}
		if(index ==PlayConfig.invalidValue){
			index = playController.getSelectedWindowIndex();
		}
		WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
		if(windowInfo==null){
			return false;
		}
		Device device = PlayHelper.getWindowDevice(windowInfo);
		return device!=null && device.getCloudDevice()!=null && PlayHelper.getWindowChannel(windowInfo)!=null
				&& !TextUtils.isEmpty(device.getCloudDevice().getSN());
	}

	public void cancelSeek(){
		// Also switches the model's playback mode off.
		pendingRequest = false;
		model.setPlaybackMode(false);
	}


	public void updatePlayState(int index,boolean playing){
		// The paused flag is the inverse of playing; a window with no PlaybackState is left alone.
		PlaybackState state = (PlaybackState) playController.getFlag(index, "winCell");
		if(state!=null){
			state.setPaused(!playing);
		}
	}

	@Override
	public void onPlayStateChanged(boolean playing,boolean paused) {
		// Re-maximizes the channel the model remembers, or window 0 when that value is negative
		// (for example -1).
		if(model.isPlaybackMaxWindow()){
			int channel = model.getPreviewMaxWindowChannel();
			if(channel >=0){
				playController.maximizeWindow(channel);
			}else{
				playController.maximizeWindow(0);
			}
		}
	}

	public void previousDay() {
		// Uses getWindowCount as the window index. Calendar.add crosses month and year ends, so 1
		// March becomes the last day of February. updateDate gets true, true here, while nextDay
		// passes true, false.
		int windowIndex = getWindowCount();
		PBExtandInfo extendInfo = getPbExtendInfo(windowIndex);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(extendInfo.getDate());
		calendar.add(Calendar.DATE, -1);
		Date date = calendar.getTime();
		setCurrentDate(date);
		updateDate(windowIndex,date, extendInfo.getPbRecordType(),true, true);
	}

	@Override
	public void setActiveWindow(int index) {
		if(playController!=null){
			playController.restartWindow(index);
		}
	}

	@Override
	public void dispatchBundleData(Bundle bundle) {
		// The base class reads the Bundle first; the playback keys are read only from a non-null
		// Bundle.
		super.dispatchBundleData(bundle);
		if(bundle!=null) {
			handlePlaybackBundle(bundle);
		}
	}

	public void refreshWindowInfo(int index) {
		// A waiting cloud request counts as served once the calendar is redrawn here.
		pendingRequest = false;
		if(index ==PlayConfig.invalidValue){
			index = playController.getSelectedWindowIndex();
		}
		// The window's own day and record type (kept per window by PlaybackPresenterBase).
		PBExtandInfo extInfo = getPbExtendInfo(index);
		String dateText = TimeUtils.Date2String(extInfo.getDate(), "yyyy-MM-dd");
		// A window without a record type sends type 0.
		int recordType = extInfo.getPbRecordType() != null ? extInfo.getPbRecordType().getRecordType() : 0;
		// Month mode redraws the month calendar; otherwise the day calendar is redrawn, both with
		// a yyyy-MM-dd text.
		if(isMonthMode(index)){
			mView.get().setCalendarMonth(dateText, recordType);
		}else{
			mView.get().setCalendarDate(dateText, recordType);
		}
	}

	/** The record query of window index is answered: its timeline, refresh button and speed follow. */
	public void onQueryRecordFinished(final int index) {
		updateTimeline(index);
		// The listener is read when the post runs on the handler thread, and a null listener is
		// skipped.
		handler.post(new Runnable() {
			@Override
			public void run() {
				PlaybackCallbacks.CompletionListener listener = PlaybackCallbacks.completionListener;
				if(listener!=null){
					listener.onComplete();
				}
			}
		});
		if(getDeviceType2()==PlayHelper.PlayDeviceType.alarmbox_push||getDeviceType2()==PlayHelper.PlayDeviceType.common_push){
			playController.setWindowState(PlayHelper.WinState.REFRESH,index);
		}else{
			playController.setWindowState(PlayHelper.WinState.REFRESH,index);
		}
		mView.get().setPlaybackSpeed(index);
	}

	/**
	 * The task does nothing until both date and recordType are set. It then sets the hour view and
	 * date, refreshes the timeline, and queries the window's whole day from its begin date to its
	 * end date.
	 */
	class DateRefreshTask implements Runnable{
		int windowIndex;
		Date date;
		PBRecordType recordType;

		public void setDate(Date date){
			this.date = date;
		}

		public void setRecordType(PBRecordType recordType){
			this.recordType = recordType;
		}

		public void setWindowIndex(int windowIndex){
			this.windowIndex = windowIndex;
		}

		@Override
		public void run(){
			if(date!=null&&recordType!=null) {
				mView.get().setCalendarHour(windowIndex);
				mView.get().setPlaybackDate(date);
				updateTimeline(windowIndex);
				queryRecordsForDay(TimeUtils.getBeginDate(date), TimeUtils.getEndDate(date), recordType.getRecordType());
			}
		}
	}

	/**
	 * The cloud storage button: once the devices' cloud state is known the selected window's
	 * channel goes to its cloud records (or to the purchase tip); until then the request waits.
	 */
	public void goCloudStorage() {
		// When ranking is supported, the calendar is refreshed at once. Otherwise the request is
		// marked pending behind a wait dialog, and a what of 1 with false shows the timeout toast.
		if(AppContext.getUiActionProvider().isRankSupported()) {
			refreshWindowInfo(playController.getSelectedWindowIndex());
		}else{
			pendingRequest = true;
			mView.get().showProgressDialog(StringRes.common_msg_wait, false);
			DHBaseHandler resultHandler = new DHBaseHandler(){
				@Override
				protected void handleBusiness(Message msg) {
					mView.get().hideProgressDialog();
					if(msg.what==1){
						boolean success = (Boolean)msg.obj;
						if(!success){
							mView.get().showToastInfo(StringRes.common_msg_request_timeout,Toast.LENGTH_SHORT);
						}
					}
				}
			};
			model.queryRecordCount(resultHandler);
		}
	}

	public void recordCut() {
		// A window that is not playing must be paused; it is resumed before cutting, and any other
		// state returns.
		final int index= playController.getSelectedWindowIndex();
		if(!isWindowRecording(index)){
			return;
		}
		boolean playing = isPlaying();
		if(!playing){
			if(!isCurrentWindowPaused()){
				return;
			}else{
				resumePlayback();
			}
		}
		WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
		// Channel ids of 1000000 and above enter cut mode directly. Other channels first ask the
		// model, whose result codes 7002, 7001 and others give cut mode, the no-permission toast
		// and the connect-failed toast.
		if(windowInfo.getChannel().getId()>=1000000){
			playController.maximizeWindow(index);
			// Keeps the mode in use before recordcut.
			defaultWindowMode = windowMode;
			setWindowMode(PlayHelper.WindowMode.recordcut);
			mView.get().refreshCalendar();
		}else{
			mView.get().showProgressDialog(StringRes.common_msg_wait, false);
			DHBaseHandler permissionHandler = new DHBaseHandler(mView){
				@Override
				protected void handleBusiness(Message msg) {
					mView.get().hideProgressDialog();
					if(msg.what==1){
						int code = (Integer)msg.obj;
						if(code ==7002){
							playController.maximizeWindow(index);
							defaultWindowMode = windowMode;
							setWindowMode(PlayHelper.WindowMode.recordcut);
							mView.get().refreshCalendar();
						}else if(code ==7001){
							mView.get().showToastInfo(StringRes.common_msg_no_permission,Toast.LENGTH_SHORT);
						}else{
							mView.get().showToastInfo(StringRes.common_connect_failed, Toast.LENGTH_SHORT);
						}
					}else{
						mView.get().showToastInfo(StringRes.common_connect_failed,Toast.LENGTH_SHORT);
					}
				}
			};
			model.playRecordFile(windowInfo, permissionHandler);
		}
	}

	public void updateTimeRange() {
		// The clip start is the calendar's current zoom value, written back to the calendar. It is
		// also kept as a NET_TIME for the download.
		startProgress = mView.get().getCalendarZoom();
		startDate = mView.get().getCalendarDate(startProgress);
		mView.get().setCalendarZoom(startProgress);
		startTime = TimeUtils.Date2NetTime(startDate);
	}

	public void nextDay() {
		int windowIndex = getWindowCount();
		PBExtandInfo extendInfo = getPbExtendInfo(windowIndex);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(extendInfo.getDate());
		calendar.add(Calendar.DATE, 1);
		Date date =calendar.getTime();
		setCurrentDate(date);
		updateDate(windowIndex,date, extendInfo.getPbRecordType(),true, false);
	}

	@Override
	public void onResumeView() {
		super.onResumeView();
		// Restarts and sets the hour view for the window at index getWindowCount, then releases
		// the bundle dispatcher if there is one.
		restartWindow(getWindowCount());
		mView.get().setCalendarHour(getWindowCount());
		if(bundleDispatcher!=null){
			bundleDispatcher.release();
		}
	}

	public void cutVideo() {
		// Needs startDate from updateTimeRange. The end must lie after the start and at most 1800
		// seconds later. For example, 10:00:00 to 10:40:00 is 2400 seconds and is rejected, while
		// 10:20:00 is 1200 seconds and is accepted.
		endProgress = mView.get().getCalendarZoom();
		if(endProgress <= startProgress){
			mView.get().showToastInfo(StringRes.pb_starttime_endtime,Toast.LENGTH_SHORT);
			return;
		}
		endDate = mView.get().getCalendarDate(endProgress);
		// endTime is set before the length check, so a rejected range still replaces it.
		endTime  = TimeUtils.Date2NetTime(endDate);
		long totalSeconds = (endDate.getTime() - startDate.getTime())/1000;
		if(totalSeconds> 1800){
			mView.get().showToastInfo(StringRes.playback_cut_time_invalid, Toast.LENGTH_SHORT);
			return;
		}
		mView.get().setCalendarOffset(endProgress);
		mView.get().showCalendarRange(TimeUtils.Date2String(startDate,"HH:mm:ss dd/MM/yyyy"),TimeUtils.Date2String(endDate,"HH:mm:ss dd/MM/yyyy"));
	}

	@Override
	public void onWindowClose(final int index) {
		// The base close runs first. The date is then redrawn without playing, and push device
		// types reset the window to NONE.
		super.onWindowClose(index);
		//清除日历和时间条信息
		// The current record index of the closed window is cleared before its date and timeline
		// are refreshed.
		playController.addFlag(index,"record_current_index",null);
		updateDate(index, currentDate, currentRecordType, false, false);
		updateTimeline(index);
		handler.post(new Runnable() {
			@Override
			public void run() {
				PlaybackCallbacks.CompletionListener listener = PlaybackCallbacks.completionListener;
				if(listener!=null){
					listener.onComplete();
				}
			}
		});
		if(getDeviceType2()==PlayHelper.PlayDeviceType.alarmbox_push||getDeviceType2()==PlayHelper.PlayDeviceType.common_push){
			playController.setWindowState(PlayHelper.WinState.NONE,index);
		}
		mView.get().setPlaybackSpeed(index);
	}


	public void resetWindow(){
		// Resumes the selected window and hides the calendar.
		int index = playController.getSelectedWindowIndex();
		playController.resumeWindow(index);
		mView.get().hideCalendar();
	}

	@Override
	protected void onWindowPause(int index) {

	}

	@Override
	protected void onWindowResume(int index) {

	}

	@Override
	protected void childUpdateDateAction(int windowIndex, Date date, PBRecordType pbRecordType, boolean needPlay, boolean needDelay) {
		// Only preview_nav refreshes the speed control here.
		if(getDeviceType2()==PlayHelper.PlayDeviceType.preview_nav){
			mView.get().setPlaybackSpeed(windowIndex);
		}
		mView.get().showCalendarInfo(TimeUtils.Date2String(date, "yyy-MM-dd"), pbRecordType.getRecordTypeStr(), pbRecordType.getRecordType());
		// The loading state is set only for days before today.
		mView.get().setCalendarLoading(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(date)));
		LogUtil.d("pbopt","childUpdateDateAction needPlay:"+needPlay+"--needDelay:"+needDelay);

		if(needPlay){
            // With needDelay the query waits 500 ms. removeCallbacks drops a post not yet run, so
            // quick day changes end in one query.
            long delayed = needDelay?500:0;
			dateRefreshTask.setWindowIndex(windowIndex);
			dateRefreshTask.setDate(date);
			dateRefreshTask.setRecordType(pbRecordType);
			handler.removeCallbacks(dateRefreshTask);
			handler.postDelayed(dateRefreshTask, delayed);
		}
	}

	@Override
	public Bundle getBundle() {
		// Reads the selected window's date and record type under the same keys that updateBundle
		// reads back.
		PBExtandInfo info = getPbExtendInfo(PlayConfig.invalidValue);
		Bundle bundle = new Bundle();
		bundle.putSerializable("seria_param", info.getDate());
		bundle.putSerializable("type", info.getPbRecordType());
		return bundle;
	}

	@Override
	public void updateBundle(Bundle bundle) {
		// Both values must be present. The view is updated on the handler thread and skipped if
		// the view is gone by then.
		if(bundle==null){
			return;
		}
		final Date date = (Date) bundle.getSerializable("seria_param");
		final PBRecordType type = (PBRecordType) bundle.getSerializable("type");
		if(date==null||type==null){
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(mView.get()!=null){
					mView.get().showCalendarInfo(TimeUtils.Date2String(date, "yyy-MM-dd"), type.getRecordTypeStr(), type.getRecordType());
				}
			}
		});
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public boolean isPendingRequest() {
		return pendingRequest;
	}

	public void updateTimeline(int index) {
		// Hands the window index to bundleDispatcher, which redraws that window's timeline.
		bundleDispatcher.update(index);
	}

	@Override
	public void hideWindow(int index) {
		super.hideWindow(index);
		// The window's range is drawn with the stopped state's ordinal, and PTZ is turned off.
		int state = PlayHelper.PlayState.STATUS_STOPED.ordinal();
		mView.get().hideWindowTitle();
		mView.get().showLoadingMask();
		mView.get().setPlaybackRange(index, state);
		mView.get().setPtzEnabled(false);
	}

	/** The page of the windows changed: whether the selected window is shown alone is kept. */
	public void onPageChanged() {
		// The model keeps maximized mode with index getWindowCount while that window plays;
		// otherwise it is turned off with 0.
		if(isWindowPlaying(getWindowCount())){
			model.setPlaybackMaxWindow(true, getWindowCount());
		}else {
			model.setPlaybackMaxWindow(false, 0);
		}
	}

	/** 
	 * 获取时间
	 */
	private long getSeekTime(long curSeconds, PlaybackState state,boolean realtieplay) {
		// Returns -1 for no state, no records, a time after the last end, or no match. A time
		// before the first start returns 0. The base is the state start time when realtieplay is
		// set, else the first record start. For records [1000,1600] and [2200,2800] with base
		// 1000: 500 gives 0, 1300 gives 300, 1900 (a gap) gives 2200-1000=1200, and 3000 gives -1.
		if(state==null){
			return -1;
		}
		List<NET_RECORDFILE_INFO> records = state.getRecordFiles();
		if(records==null||records.size()==0){
			return -1;
		}
		// 拖动时间超过先后边界的处理
		long firstStart = TimeUtils.NetTimeToSecode(records.get(0).starttime);
		LogUtil.d("pbopt", "getSeekTime userSeek:"+curSeconds+"--startTime:"+firstStart+"--get(0).starttime:"+TimeUtils.NetTimeToSecode(records.get(0).starttime)+"--endtime:"+TimeUtils.NetTimeToSecode(records.get(records.size() - 1).endtime));
		if(curSeconds < TimeUtils.NetTimeToSecode(records.get(0).starttime)){
			return 0;
		}		
		if(curSeconds > TimeUtils.NetTimeToSecode(records.get(records.size() - 1).endtime)){
			return -1;
		}
		
		// Entries are read in list order, with gaps taken between consecutive entries.
		for(int i = 0; i < records.size(); i++){
			NET_RECORDFILE_INFO recordInfo = records.get(i);

			// 选中了录像文件
			if(curSeconds >= TimeUtils.NetTimeToSecode(recordInfo.starttime) && 
			   curSeconds <= TimeUtils.NetTimeToSecode(recordInfo.endtime) ){
				return realtieplay ? curSeconds - state.getStartTime().getTime()/1000 : curSeconds - firstStart;
			}else {
				if( i < (records.size() - 1)){
					NET_RECORDFILE_INFO recordInfoNext = records.get(i + 1);
					if(curSeconds > TimeUtils.NetTimeToSecode(recordInfo.endtime) && 
					   curSeconds < TimeUtils.NetTimeToSecode(recordInfoNext.starttime)){// 选中了录像文件间的空隙
						return realtieplay ? TimeUtils.NetTimeToSecode(recordInfoNext.starttime) - state.getStartTime().getTime()/1000 : TimeUtils.NetTimeToSecode(recordInfoNext.starttime) - firstStart;
				  }
				}
			}
		}		
		return -1;
	}

	/**
	 * Turns each record into a start and end offset in seconds from start. For example, with start
	 * at midnight, 08:00:00 to 08:15:00 becomes (28800, 29700). A null list gives null.
	 */
	private ArrayList<TimeSegment> buildSegments(List<NET_RECORDFILE_INFO> list, Date start){
		if(list == null) {
            return null;
        }
		ArrayList<TimeSegment> objs = new ArrayList<TimeSegment>();
		for(NET_RECORDFILE_INFO i : list){
			long offset = (TimeUtils.NetTimeToData(i.starttime).getTime() - start.getTime())/1000;
			long offsetEnd = (TimeUtils.NetTimeToData(i.endtime).getTime() - start.getTime())/1000;
			TimeSegment segment = new TimeSegment(offset, offsetEnd);
			objs.add(segment);
		}
		return objs;
	}

	public TimelineSnapshot getWinCellInfo(int index){
		// Returns null when the window is not showing record or has no PlaybackState. The window
		// index is stored as the count.
		if(!isWindowRecording(index)){
			return null;
		}
	    PlaybackState state = (PlaybackState) playController.getFlag(index, "winCell");
	    TimelineSnapshot snapshot = null;
		if(state!=null){
			ArrayList<TimeSegment> segments = buildSegments(state.getRecordFiles(), state.getStartTime());
			snapshot = new TimelineSnapshot();
			snapshot.setCount(index);
			snapshot.setItems(segments);
			snapshot.setDate(state.getStartTime());
			// PlaybackFragment reads the scroll offset as the timeline's scale and the zoom level as
			// its progress.
			snapshot.setScrollOffset(state.getSpeed());
			snapshot.setZoomLevel(state.getProgress());
		}
		return snapshot;
	}

	/**
	 * Progress is the time minus the state's start in seconds, so a start of S and a time of S+90
	 * give 90. It is stored on the state together with the raw time. A window without state
	 * returns -1.
	 */
	public float getProgressByTime(long time) {
		LogUtil.d("pbopt", "getProgressByTime time:" + time);
		int index = playController.getSelectedWindowIndex();
		PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
		PlaybackState state = (PlaybackState) playController.getFlag(index, "winCell");
		if(state==null){
			return -1;
		}
		float curPos = time - (state.getStartTime().getTime() / 1000);
		LogUtil.d("pbopt", "curPos:" + curPos);
		state.setProgress(curPos);
		state.setPosition(time);
		return curPos;
	}


	/**
	 * The selected window's record list is the one takeSnapshot passes to the download; it is null
	 * without a state.
	 */
	public List<NET_RECORDFILE_INFO> getRecordList(){
		int index = playController.getSelectedWindowIndex();
		PlaybackState state = (PlaybackState) playController.getFlag(index, "winCell");
		if(state!=null){
			return state.getRecordFiles();
		}
		return null;
	}

 @Override
 public void uninit() {
	 super.uninit();
	 if(bundleDispatcher!=null){
		 bundleDispatcher.release();
	 }
 }

	public void openRecord() {
		mView.get().showPlaybackBar();
	}

    /**
     * Runs only on a window that shows record, is not a direct preview channel and has a played
     * stream. Enabling from another mode sets fisheye and maximizes the window when more than one
     * split is shown. Every other call, including enable while already in fisheye, leaves fisheye
     * mode.
     */
    public void toggleFisheye(int index, boolean enable) {
        if(index ==PlayConfig.invalidValue){
            index = playController.getSelectedWindowIndex();
        }
        if(!isWindowRecording(index)){
            return;
        }
        if(PlayHelper.isDirectPreviewChannel(playController.getWindowChannelInfo(index))){
            return;
        }
        boolean played = playController.isStreamPlayed(index);
        if(!played){
            return;
        }
        if(!windowMode.equals(PlayHelper.WindowMode.fisheye)&&enable){
            // When the player refuses fisheye, a toast is shown and the mode is left unchanged.
            if(!playController.enableFishEye(index)){
                mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support,Toast.LENGTH_SHORT);
                return;
            }
            playController.setIdentity(index);
            mView.get().showToastInfo(StringRes.fisheye_start,AppDefine.TOAST_COMPLETE_CODE);
            // singleSplitMode records whether the window was already alone before fisheye.
            if(playController.getDisplayedSplitMode()!=1){
                singleSplitMode = false;
                playController.maximizeWindow(index);
            }else {
                singleSplitMode = true;
            }
            windowMode = PlayHelper.WindowMode.fisheye;
            mView.get().setTalkEnabled(true);
        }else{
            exitFishEyeMode(index);
            mView.get().showToastInfo(StringRes.fisheye_end,AppDefine.TOAST_COMPLETE_CODE);
        }
    }

	/**
	 * Dates come from startTime and endTime, or else from the year, month, day and hour fields,
	 * whose missing keys default to 0. Three cases follow: a push event, an alarm-box push, or a
	 * plain channel. In each case the record index is set to -1, so takeSnapshot later uses record
	 * 0.
	 */
	private void handlePlaybackBundle(Bundle arg){
		boolean isPushEvent = arg.getBoolean("isPushEvent", false);

		final int channelId = arg.getInt("channelId", -1);
		Date initStartDate = (Date) arg.getSerializable("startTime");
		Date initEndDate = (Date) arg.getSerializable("endTime");
		final int recordType = arg.getInt("playbackType");
		final int[] linkChannelIds = arg.getIntArray("link_Channel_Ids");

		if(initStartDate==null) {
			int year = arg.getInt("year", 0);
			int month = arg.getInt("month", 0);
			int day = arg.getInt("day", 0);

			NET_TIME sourceBeginTimeNet;
			NET_TIME sourceEndTimeNet;
			int beginHour = arg.getInt("startHour", 0);
			int beginMinute = arg.getInt("startMinute", 0);
			int beginSecond = arg.getInt("startSecond", 0);
			int endHour = arg.getInt("endHour", 0);
			int endMinute = arg.getInt("endMinute", 0);
			int endSecond = arg.getInt("endSecond", 0);

			sourceBeginTimeNet = TimeUtils.toNetTime(year, month, day, beginHour, beginMinute, beginSecond);
			// Both times share the same day; only hour, minute and second differ.
			sourceEndTimeNet = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);

			initStartDate = TimeUtils.NetTimeToData(sourceBeginTimeNet);
			initEndDate = TimeUtils.NetTimeToData(sourceEndTimeNet);
		}

		final Date startDate = initStartDate;
		final Date endDate = initEndDate;
		if (isPushEvent) {
			mView.get().setCalendarEnabled(false);
			mView.get().clearCalendar();
			autoPlay = false;
			setDeviceType(PlayHelper.PlayDeviceType.common_push);
			LogHelper.d("pbopt","open push",null);
			final int count;
			// Without linked channels only window 0 opens, after a delay of
			// PlayPresenter.lastTickTime.
			if (linkChannelIds == null || linkChannelIds.length < 1) {
				recordIndexes[0] = -1;
				channelIds[0] = channelId;
				handler.postDelayed(new Runnable() {
					public void run() {
						playChannel(0, channelId, startDate, endDate, recordType, true);
					}
				}, PlayPresenter.lastTickTime);
			} else {
				// 最多同时打开4个联动通道
				count = linkChannelIds.length > 4 ? 4 : linkChannelIds.length;
				Runnable playTask = new Runnable() {
					public void run() {
						for (int i = 0; i < count; i++) {
							recordIndexes[i] = -1;
							channelIds[i] = linkChannelIds[i];
							playChannel(i, linkChannelIds[i], startDate, endDate, recordType, false);
						}
					}
				};
				mView.get().postPlayAction(playTask);
			}
		} else if (arg.getBoolean("isAlarmBoxPushEvent", false)) {
			mView.get().setCalendarEnabled(false);
			mView.get().clearCalendar();
			autoPlay = false;
			setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
			recordIndexes[0] = -1;
			channelIds[0] = channelId;
			handler.postDelayed(new Runnable() {
				public void run() {
					playChannel(0, channelId, startDate, endDate, recordType, true);
				}
			}, PlayPresenter.lastTickTime);
		} else {
			// A plain open needs a channel id. data_form_param is compared case-insensitively with
			// preview_nav.
			if (channelId != -1) {
				if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(arg.getString("data_form_param"))) {
					setDeviceType(PlayHelper.PlayDeviceType.preview_nav);
				}
				recordIndexes[0] = -1;
				channelIds[0] = channelId;
				handler.postDelayed(new Runnable() {
					public void run() {
						playChannel(0, channelId, startDate, endDate, recordType, true);
					}
				}, PlayPresenter.lastTickTime);
				List<Integer> channels = new ArrayList<>();
				channels.add(channelId);
				// Calendar days are set for this channel only when the platform preference is on.
				if(AppContext.getPreferenceProvider().isPlatformEnabled()){
					mView.get().setCalendarDays(true, channels);
				}
			}
		}
	}
}
