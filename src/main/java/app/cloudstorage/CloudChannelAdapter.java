/*
 * Feeds a list of cloud-storage channels into an AdapterView. Each ChannelEntity becomes one row
 * showing the device name looked up by serial, the channel name and a cached thumbnail. getView
 * finds the device name and stores it in a field that bindChannelView then reads, so the two must
 * run in that order. Taps on a row's tile or purchase icon go to a ChannelClickListener holding
 * the row position. The tile opens the channel's record list, by event on pads and through
 * ContainActivity on phones; the icon opens CloudStorageDeviceSelector for that channel.
 */
package app.cloudstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.ContainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import app.util.CloudStorageDeviceSelector;

public class CloudChannelAdapter extends BaseAdapter {
    /**
     * These view fields hold whichever row was bound last; each bind overwrites them, so they are
     * not per-row state.
     */
    private TextView deviceNameView;

    private TextView channelNameView;

    private ImageView channelImageView;

    private ImageView purchaseInfoView;

    private Activity activity;

    private List<ChannelEntity> channels = new ArrayList<>();

    private LayoutInflater inflater;

    private ChannelEntity currentChannel;

    private ChannelClickListener channelClickListener;

    private FrameLayout channelLayout;

    /**
     * Set by getView for the row being built and read by bindChannelView; null when the device is
     * not found in the user's DeviceDao.
     */
    private String deviceName;

    public CloudChannelAdapter(Activity activity, List<ChannelEntity> channels) {
        this.activity = activity;
        this.channels = channels;
        this.inflater = LayoutInflater.from(activity);
        // Initialises the process-wide ImageLoader singleton with default settings, which the
        // displayImage call in bindChannelView relies on.
        ImageLoaderConfiguration imageLoaderConfiguration = ImageLoaderConfiguration.createDefault(activity);
        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }

    public void bindChannelView(View view, ChannelEntity channel, int position) {
        this.deviceNameView = (TextView)view.findViewById(R.id.device_name);
        this.deviceNameView.setText(this.deviceName);
        this.channelNameView = (TextView)view.findViewById(R.id.channel_name);
        this.channelImageView = (ImageView)view.findViewById(R.id.channel_img);
        if (channel != null) {
            this.channelNameView.setText(channel.getName());
            // The thumbnail name is serial_channel, the naming getCaptureFilePath uses for cloud
            // channels; for example, serial ABC123 and channel 2 load
            // .../snapshot/thumb/ABC123_2.jpg. The fail background shows while the image loads and
            // when the file is missing or fails to load, and results are cached in memory and on
            // disk.
            String snapshotName = channel.getDeviceSN() + "_" + channel.getNum();
            String snapshotUri = "file:///" + SDCardUtil.getSDCardPath() + "/snapshot/thumb/" + snapshotName + ".jpg";
            ImageLoader.getInstance().displayImage(snapshotUri, this.channelImageView, new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_fail_bg)
                    .showImageOnFail(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_fail_bg)
                    .showStubImage(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_fail_bg)
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .build());
        }
        this.channelLayout = (FrameLayout)view.findViewById(R.id.channel_fl);
        // Each row gets a new listener that captures its position; the tile and the purchase icon
        // share it, and onClick tells them apart by view id.
        this.channelClickListener = new ChannelClickListener(position);
        this.channelLayout.setOnClickListener(this.channelClickListener);
        this.purchaseInfoView = (ImageView)view.findViewById(R.id.purchase_info);
        this.purchaseInfoView.setOnClickListener(this.channelClickListener);
    }

    public void setData(List<ChannelEntity> channels) {
        // Only swaps the list; the caller must call notifyDataSetChanged for the view to redraw.
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return (this.channels != null) ? this.channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; with a list, an out-of-range position throws from
        // List.get.
        return (this.channels != null) ? this.channels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.channels != null) {
            this.currentChannel = this.channels.get(position);
            // Cleared first, so a row whose device cannot be found shows no name rather than the
            // previous row's.
            this.deviceName = null;
            DeviceDao deviceDao = DeviceDao.getInstance(this.activity, AppContext.getAccountProvider().getUsername(3));
            if (this.currentChannel != null && deviceDao != null) {
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(this.currentChannel.getDeviceSN());
                if (deviceEntity != null)
                    this.deviceName = deviceEntity.getDeviceName();
            }
            // A fresh row is inflated on every call, and convertView is replaced by it.
            ViewHolder viewHolder = new ViewHolder();
            View view = this.inflater.inflate(R.layout.cloud_storage_channelinfo_item, parent, false);
            bindChannelView(view, this.currentChannel, position);
            view.setTag(viewHolder);
            convertView = view;
        }
        // When the list is null, the incoming convertView is returned unchanged.
        return convertView;
    }

    public class ChannelClickListener implements View.OnClickListener {
        int position;

        public ChannelClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Bundle bundle;
            Intent intent;
            switch (view.getId()) {
                case R.id.channel_fl:
                    if (AppContext.getAppProvider().isPad()) {
                        // Pad mode opens the record list through an event instead of a new activity
                        bundle = new Bundle();
                        // The channel number travels as a string under CHANNEL_INDEX; for example,
                        // channel 3 becomes "3".
                        bundle.putString("CHANNEL_INDEX", CloudChannelAdapter.this.channels.get(this.position).getNum() + "");
                        bundle.putString("DEVICE_SNCODE", CloudChannelAdapter.this.channels.get(this.position).getDeviceSN());
                        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", 0);
                        bundle.putString("cloud_storage_2page_flag_key", "cloud_storage_record_list_fragment_flag");
                        (new DMSSCommonEvent("cloud_storage_2page_action", bundle)).notifyEvent();
                        return;
                    }
                    bundle = new Bundle();
                    bundle.putString("CHANNEL_INDEX", CloudChannelAdapter.this.channels.get(this.position).getNum() + "");
                    bundle.putString("DEVICE_SNCODE", CloudChannelAdapter.this.channels.get(this.position).getDeviceSN());
                    bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", 0);
                    intent = new Intent();
                    intent.setClass(CloudChannelAdapter.this.activity, ContainActivity.class);
                    // On phones, the same three entries, without the page-flag key, go to
                    // ContainActivity as index_params with index_type 12.
                    intent.putExtra("index_type", 12);
                    intent.putExtra("index_params", bundle);
                    CloudChannelAdapter.this.activity.startActivity(intent);
                    return;
                case R.id.purchase_info:
                    CloudStorageDeviceSelector.openForChannel(CloudChannelAdapter.this.activity, CloudChannelAdapter.this.channels.get(this.position).getNum(), CloudChannelAdapter.this.channels.get(this.position).getDeviceSN());
                    return;
            }
        }
    }
}
