/*
 * Feeds a sticky-header grid of playback records, merging public cloud, private cloud and local
 * recordings into one list of AdapterRecordDataInfo wrappers. addRecords sorts each incoming batch
 * newest first, tags it with its type, adds to the per-type counters and flags public cloud
 * records whose expected file is already in the download directory; the remove and clear methods
 * shrink the list and reset the matching counters. The counters, the selection map and the
 * edit-mode and all-selected flags are shared state that getView reads when drawing each cell.
 * Most mutators report changes to the PlaybackListener and, except clearAllQuietly, redraw with
 * notifyDataSetChanged.
 */
package playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo;
import com.mm.android.mobilecommon.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import media.ImageDecoder;
import media.RecordFileUtil;
import sdk.AppContext;

public class VideoPlaybackAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    /**
     * View-tag key under which a thumbnail remembers the URL it was last loaded with, so a
     * recycled cell still showing the same record skips a reload.
     */
    private final int imageUrlTagId;
    /**
     * View-tag key for the password a public cloud thumbnail was loaded with; a changed password
     * forces a reload even when the URL is the same.
     */
    private final int passwordTagId;
    private boolean editMode;
    private boolean allSelected;
    private boolean selectable;
    /**
     * Keys are uuids of selected public cloud records; toggleSelection removes a key on deselect
     * instead of storing false, so size() is the selected count.
     */
    private HashMap<String, Boolean> selectedUuids;

    private Context context;
    private LayoutInflater inflater;
    private String deviceSn;
    private List<AdapterRecordDataInfo> records;
    private PlaybackListener listener;
    /**
     * Per-type item counts kept in step with records by addRecords and the reset methods; the
     * is...Empty checks read these rather than scanning the list.
     */
    private int publicCount;
    private int privateCount;
    private int localCount;
    private final int groupTagKey;
    private DisplayImageOptions defaultOptions;
    /**
     * Result of loadCloudPassword; tagged on public cloud thumbnails and passed to
     * ImageDecoder.buildKey when they load.
     */
    private String cloudPassword;
    private DisplayImageOptions cloudImageOptions;

    /**
     * True when the thumbnail has no URL tag yet or holds a different URL, meaning the recycled
     * view last showed another image.
     */
    private boolean needsImageUrl(final VideoViewHolder videoViewHolder, final String url) {
        return videoViewHolder.thumbnail.getTag(this.imageUrlTagId) == null || !url.equals(videoViewHolder.thumbnail.getTag(this.imageUrlTagId));
    }

    /**
     * Same test for the password tag, so calling refreshPassword makes already-drawn public
     * thumbnails load again on their next getView.
     */
    private boolean needsPassword(final VideoViewHolder videoViewHolder, final String s) {
        return videoViewHolder.thumbnail.getTag(this.passwordTagId) == null || !s.equals(videoViewHolder.thumbnail.getTag(this.passwordTagId));
    }

    /**
     * Types other than the three listed leave every counter unchanged.
     */
    private void addCount(AdapterRecordDataInfo.AdapterRecordDataType dataTYpe, int count) {
        if (dataTYpe == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
            publicCount += count;
        } else if (dataTYpe == AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord) {
            privateCount += count;
        } else if (dataTYpe == AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord){
            localCount += count;
        }
    }

    private void resetLocalCount() {
        localCount = 0;
    }

    private void resetPrivateCount() {
        privateCount = 0;
    }

    private void resetPublicCount() {
        publicCount = 0;
    }

    /**
     * Truncates the start time to the hour in the default time zone, so a record starting at
     * 14:37:12 gets the label "14:00", matching the grouping that getHeaderId uses.
     */
    private String formatHeaderTime(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getItem(position).getStartTime());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        return dateFormat.format(calendar.getTime());
    }

    /**
     * Returns null when no list exists; an out-of-range position throws from List.get.
     */
    private AdapterRecordDataInfo getRecordData(int position) {
        if (records == null) return null;
        return records.get(position);
    }

    @SuppressLint("SimpleDateFormat")
    public VideoPlaybackAdapter(Context context, String deviceSn) {
        // View.setTag(int, Object) only accepts keys that are application resource ids, which is
        // why these come from R.id.
        imageUrlTagId = R.id.play_module_image_url;
        passwordTagId = R.id.play_module_password;
        editMode = false;
        allSelected = false;
        selectable = true;
        selectedUuids = new HashMap<String, Boolean>();
        publicCount = 0;
        privateCount = 0;
        localCount = 0;
        groupTagKey = 12345;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.deviceSn = deviceSn;
        // Options are built once here; the password is read now and only read again through
        // refreshPassword.
        this.defaultOptions = this.buildDefaultOptions();
        this.cloudPassword = this.loadCloudPassword(deviceSn);
    }

    private DisplayImageOptions buildDefaultOptions() {
        // RGB_565 stores 2 bytes per pixel and no alpha; the same placeholder drawable is shown
        // while loading, for an empty URI and on failure, and results are cached in memory and on
        // disk.
        return new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg).showImageForEmptyUri(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg).showImageOnFail(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    private String loadCloudPassword(String deviceSn) {
        // Looks up the stored device by serial for the user name returned by getUsername(3).
        DeviceEntity device = DeviceDao.getInstance(this.context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSn);
        String cloudFreePwd = device == null ? null : device.getCloudFreePwd();
        // A missing device or an empty stored password falls back to the device serial itself.
        if (!TextUtils.isEmpty(cloudFreePwd)) {
            return cloudFreePwd;
        } else {
            return deviceSn;
        }
    }

    private String formatDuration(RecordInfo record) {
        if (record == null) {
            return "";
        }
        // Integer division truncates: start 0 and end 125000 ms give 125 s, so min 2 and seconds 5
        // produce 02'05"; 1999 ms counts as 1 s.
        long duration = (record.getEndTime() - record.getStartTime()) / 1000;
        long min = duration / 60;
        long seconds = duration % 60;
        if (min > 0) {
            return String.format("%02d" + "'" + "%02d" + "\"", min, seconds);
        }
        else {
            // Under a minute the minute part is dropped, e.g. 45000 ms gives 45".
            return String.format("%02d" + "\"", seconds);
        }
    }

    /**
     * 获取录像开始时间
     * @param record
     * @return
     */
    private String formatStartTime(RecordInfo record) {
        // An empty string keeps getView safe when getItem returns null; the time is shown in
        // HH:mm:ss in the default locale.
        if (record == null) {
            return "";
        }
        Date dt = new Date(record.getStartTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return sdf.format(dt);
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * A uuid missing from the map counts as unselected; present entries hold true as written by
     * toggleSelection or getView.
     */
    public boolean isSelected(String uuid) {
        if (selectedUuids != null) {
            if (selectedUuids != null && !selectedUuids.containsKey(uuid)) {
                return false;
            }
            return selectedUuids.get(uuid);
        }
        return false;
    }

    public boolean isLocalEmpty() {
        return localCount == 0;
    }

    public boolean isPrivateEmpty() {
        return privateCount == 0;
    }

    public boolean isPublicEmpty() {
        return publicCount == 0;
    }

    public boolean isAllEmpty() {
        return publicCount + privateCount + localCount == 0;
    }

    /**
     * Counts private and local records only, ignoring public ones.
     */
    public boolean isNonPublicEmpty() {
        return privateCount + localCount == 0;
    }

    /**
     * Tells the listener whether all three counters are zero, then redraws.
     */
    public void refreshEmptyState() {
        if (listener != null) {
            listener.onEmptyStateChanged(isAllEmpty());
        }
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新云密码
     */
    public void refreshPassword() {
        cloudPassword = loadCloudPassword(deviceSn);
    }

    /**
     * A null or empty batch returns without callbacks or redraw. The batch is sorted in place, so
     * the caller's list is reordered too.
     */
    public void addRecords(List<RecordInfo> toAddRecords, final AdapterRecordDataInfo.AdapterRecordDataType dataType) {
        boolean isPublic = true;
        if (toAddRecords != null) {
            if (!toAddRecords.isEmpty()) {
                if (records == null) {
                    records = new ArrayList<AdapterRecordDataInfo>();
                }
                List<AdapterRecordDataInfo> addDatas = new ArrayList();
                Collections.sort(toAddRecords, new Comparator<RecordInfo>() {

                    @Override
                    public int compare(RecordInfo recordInfo, RecordInfo t1) {
                        // Arguments are compared in reverse, giving newest start time first;
                        // ordering holds within a batch, since batches are appended after earlier
                        // ones without a global re-sort.
                        return Long.compare(t1.getStartTime(), recordInfo.getStartTime());
                    }
                });
                int size = 0;
                for (RecordInfo record : toAddRecords) {
                    AdapterRecordDataInfo data = new AdapterRecordDataInfo();
                    data.setDataType(dataType);
                    data.setRecordInfo(record);
                    addDatas.add(data);
                    size++;
                }
                records.addAll(addDatas);
                addCount(dataType, size);
                // isPublic starts true and turns false when any public record exists, so
                // onPublicEmptyChanged receives true only while there are no public records.
                if (listener != null) {
                    if (getPublicCount() != 0) {
                        isPublic = false;
                    }
                    listener.onPublicEmptyChanged(isPublic);
                    listener.onEmptyStateChanged(isAllEmpty());
                }
                // The download directory is listed once per call, then the whole list is
                // rescanned, not only the new batch.
                ArrayList<String> mp4 = RecordFileUtil.listFiles(AppContext.getPreferenceProvider().getDownloadDir(), ".mp4");
                // 已下载到本地的公有云录像打上标记
                for (AdapterRecordDataInfo record : records) {
                    if (record.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
                        String channelName = "C";
                        // Builds the expected file name from the record's device serial, channel
                        // "C" and start time, takes the first path from buildRecordPaths, strips
                        // it to a file name and matches it against the listed files.
                        String mp4Path = RecordFileUtil.getFileName(RecordFileUtil.buildRecordPaths(record.getRecordInfo().getDeviceSnCode(), channelName, record.getRecordInfo().getStartTime())[0]);
                        if (mp4 != null) {
                            if (mp4.contains(mp4Path)) {
                                record.setPublicRecordDownLoaded(true);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    public void setEditMode(boolean editMode) {
        // Returns early when the mode is unchanged, so the listener hears only real transitions.
        if ((editMode && this.editMode) || (!editMode && !this.editMode)) {
            return;
        }
        // Leaving edit mode clears selections and allSelected, so the map is empty whenever edit
        // mode is entered again.
        if (!editMode) {
            selectedUuids.clear();
            allSelected = false;
        }
        this.editMode = editMode;
        if (this.listener != null) {
            this.listener.onEditModeChanged(editMode);
        }
        notifyDataSetChanged();
    }

    /**
     * Only public cloud records toggle; other positions leave the map as is but still recompute
     * allSelected and notify the listener.
     */
    public void toggleSelection(int position) {
        DataInfo dataInfo = getItem(position);
        if (records == null || selectedUuids == null) {
            return;
        }
        if (dataInfo != null) {
            if (records.get(position).getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
                if (selectedUuids.containsKey(dataInfo.getUuid())) {
                    selectedUuids.remove(dataInfo.getUuid());
                } else {
                    selectedUuids.put(dataInfo.getUuid(), true);
                }
            }
        }
        // With 3 public records, the third selection makes 3 >= 3 true; with no public records, 0
        // >= 0 also yields true.
        allSelected = selectedUuids.size() >= getPublicCount();
        if (listener != null) {
            listener.onSelectedCountChanged(selectedUuids.size());
            listener.onAllSelectedChanged(allSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns early when there is no list, so no callbacks fire then. Otherwise the listener hears
     * that public and overall are empty and that zero items are selected.
     */
    public void clearAll() {
        if (records == null) {
            return;
        }
        records.clear();
        records = null;
        if (selectedUuids != null) {
            selectedUuids.clear();
        }
        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();
        if (listener != null && selectedUuids != null) {
            listener.onPublicEmptyChanged(getPublicCount() == 0);
            listener.onEmptyStateChanged(isAllEmpty());
            listener.onSelectedCountChanged(selectedUuids.size());
        }
        notifyDataSetChanged();
    }

    /**
     * 清除所有数据，但不调用 notifyDataSetChanged
     */
    public void clearAllQuietly() {
        if (records == null) {
            return;
        }
        records.clear();
        records = null;
        if (selectedUuids != null) {
            selectedUuids.clear();
        }
        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();
        // Unlike clearAll it skips onEmptyStateChanged as well as the redraw.
        if (listener != null) {
            listener.onPublicEmptyChanged(getPublicCount() == 0);

            if (selectedUuids != null) {
                listener.onSelectedCountChanged(selectedUuids.size());
            }
        }
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * The id is the epoch millis of the start of the record's hour, so records at 14:05 and 14:55
     * on the same day share an id and therefore a header.
     */
    @Override
    public long getHeaderId(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getItem(position).getStartTime());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime().getTime();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        if (convertView == null) {
            if (AppContext.getAppProvider().isPad()) {
                convertView = LayoutInflater.from(context).inflate(R.layout.play_module_query_record_list_header_item_pad, (ViewGroup) null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.play_module_query_record_list_header_item, (ViewGroup) null);
            }
            holder = new HeaderViewHolder();
            holder.title = convertView.findViewById(androidx.media.R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.title.setText(formatHeaderTime(position));
        return convertView;
    }

    /**
     * The view type is the ordinal of the record's data type, and Android requires it to stay
     * below the 3 returned by getViewTypeCount; positions outside the list, or no list, give -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (records != null && position < (records == null ? 0 : records.size()) && position >= 0) {
            return records.get(position).getDataType().ordinal();
        } else {
            return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoPlaybackAdapter.VideoViewHolder holder = null;
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new VideoPlaybackAdapter.VideoViewHolder();
            convertView = inflater.inflate(R.layout.play_module_item_video_playback_grid, null);
            holder.layout = convertView.findViewById(R.id.rl_parent);
            holder.duration = convertView.findViewById(R.id.txt_video_duration);
            holder.startTime = convertView.findViewById(R.id.txt_video_start_time);
            holder.checkedIcon = convertView.findViewById(R.id.photo_checked);
            holder.downloadedIcon = convertView.findViewById(R.id.downloaded_icon);
            holder.thumbnail = convertView.findViewById(R.id.img_pic);

            convertView.setTag(holder);
        } else {
            holder = (VideoPlaybackAdapter.VideoViewHolder) convertView.getTag();
        }
        LogUtil.d("VideoPlaybackAdapter getView()", "position:" + position + "========type:" + type);

        // Both are null only when no list exists, in which case just the blank texts are set.
        RecordInfo data = getItem(position);
        AdapterRecordDataInfo dataInfo = getRecordData(position);
        holder.duration.setText(formatDuration(data));
        holder.startTime.setText(formatStartTime(data));

        if (dataInfo != null && data != null) {
            String backgroundUrl = data.getBackgroudThumbUrl();
            if (!TextUtils.isEmpty(backgroundUrl)) {
                // A load starts only when the URL or password tag differs from what the thumbnail
                // last showed.
                if (this.needsPassword(holder, cloudPassword) || this.needsImageUrl(holder, backgroundUrl)) {
                    // The URL tag is written before the load starts, so a later getView on the
                    // same cell skips a duplicate request.
                    holder.thumbnail.setTag(this.imageUrlTagId, backgroundUrl);
                    // Final copy of the position for the callback, which checks it against the
                    // current list size because the list may have shrunk or been cleared before
                    // loading finishes.
                    final int position1=position;
                    if (data.getType().equals(RecordInfo.RecordType.PublicCloud)) {
                        holder.thumbnail.setTag(this.passwordTagId, this.cloudPassword);
                        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this.context);
                        // ImageLoader rejects display calls until it is initialised; once
                        // configured, the library ignores later init calls.
                        ImageLoader.getInstance().init(configuration);
                        ImageLoader.getInstance().displayImage(backgroundUrl, holder.thumbnail, this.defaultOptions, new ImageDecoder(ImageDecoder.buildKey(this.cloudPassword), this.deviceSn){

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (records != null && records.size() != 0 && position1 < records.size() && position1 >= 0) {
                                    // Marks the record's background thumbnail as loaded only for
                                    // positions still inside the list.
                                    records.get(position1).setThumbImageBackgroundLoaded(true);
                                }
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        });
                    } else {
                        // Non-public records use the lazily built cloud options and a decoder
                        // given only the serial, and never get a password tag.
                        ImageLoader.getInstance().displayImage(backgroundUrl, holder.thumbnail, this.getCloudImageOptions(), new ImageDecoder(this.deviceSn));
                    }
                }
            }
            // Outside edit mode, non-public cells are made visible again after being hidden in
            // edit mode, the check mark is hidden and the thumbnail is fully opaque.
            if (!this.isEditMode()) {
                if (type != AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    holder.layout.setVisibility(View.VISIBLE);
                }
                holder.checkedIcon.setVisibility(View.GONE);
                holder.thumbnail.setAlpha(1.0F);

            } else if (type == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                holder.checkedIcon.setAlpha(1.0F);
                // With allSelected set, each public record drawn is also written into the map, so
                // the selection fills in as cells are displayed.
                if (this.allSelected) {
                    this.selectedUuids.put(data.getUuid(), true);
                    holder.checkedIcon.setVisibility(View.VISIBLE);
                    holder.thumbnail.setAlpha(0.66F);
                } else {
                    holder.checkedIcon.setVisibility(this.isSelected(data.getUuid()) ? View.VISIBLE : View.GONE);
                    float alpha = this.isSelected(data.getUuid()) ? 0.66F : 1.0F;
                    holder.thumbnail.setAlpha(alpha);
                }
            } else {
                // In edit mode non-public cells are hidden, since only public cloud records can be
                // selected.
                holder.layout.setVisibility(View.GONE);
            }
            // The downloaded badge follows the flag set by addRecords.
            holder.downloadedIcon.setVisibility(dataInfo.isPublicRecordDownLoaded() ? View.VISIBLE : View.GONE);
            String currentDate = (String) parent.getTag(groupTagKey);
        }
        return convertView;
    }

    /**
     * Matches are collected first and removed with removeAll, since removing while iterating would
     * throw ConcurrentModificationException. No listener callback fires and selections are left as
     * they are.
     */
    public void removeLocalRecords() {
        if (records == null) {
            return;
        }
        List<AdapterRecordDataInfo> removeList = new ArrayList();
        for (AdapterRecordDataInfo dataInfo : records) {
            if (dataInfo.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord) {
                removeList.add(dataInfo);
            }
        }
        records.removeAll(removeList);
        resetLocalCount();
        notifyDataSetChanged();
    }

    /**
     * Same two-pass removal as removeLocalRecords, for private cloud records.
     */
    public void removePrivateRecords() {
        if (records == null) {
            return;
        }
        List<AdapterRecordDataInfo> removeList = new ArrayList();
        for (AdapterRecordDataInfo dataInfo : records) {
            if (dataInfo.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord) {
                removeList.add(dataInfo);
            }
        }
        records.removeAll(removeList);
        resetPrivateCount();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Null when no list exists; used by header, view and selection code alike.
     */
    @Override
    public RecordInfo getItem(int position) {
        if (records == null) return null;
        return records.get(position).getRecordInfo();
    }

    public int getLocalCount() {
        return localCount;
    }

    /**
     * Built on first use with the same settings as defaultOptions, but as a separate instance.
     */
    public DisplayImageOptions getCloudImageOptions() {
        if (cloudImageOptions == null) {
            cloudImageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg).showImageForEmptyUri(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg).showImageOnFail(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        }
        return cloudImageOptions;
    }

    public int getPrivateCount() {
        return privateCount;
    }

    public int getPublicCount() {
        return publicCount;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * For each selected uuid, adds the first public cloud record with that uuid; uuids with no
     * match are skipped, and the result follows HashMap iteration order, not grid order.
     */
    public ArrayList<RecordInfo> getSelectedRecords() {
        if (records == null || selectedUuids == null) {
            return new ArrayList<RecordInfo>();
        } else {
            ArrayList<RecordInfo> selectedRecords = new ArrayList<RecordInfo>();

            for (String entry : selectedUuids.keySet()) {
                for (AdapterRecordDataInfo record : records) {
                    if (record.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
                        if (entry.equals(record.getRecordInfo().getUuid())) {
                            selectedRecords.add(record.getRecordInfo());
                            break;
                        }
                    }

                }
            }

            return selectedRecords;
        }
    }

    public boolean hasSelection() {
        // Counts map entries, which getView's all-selected branch also adds to.
        return selectedUuids.size() > 0;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Child views looked up once per inflated cell and reused through the cell's tag.
     */
    static class VideoViewHolder {
        RelativeLayout layout;
        TextView duration;
        TextView startTime;
        ImageView checkedIcon;
        ImageView downloadedIcon;
        ImageView thumbnail;
    }

    static class HeaderViewHolder {
        TextView title;
    }
}
