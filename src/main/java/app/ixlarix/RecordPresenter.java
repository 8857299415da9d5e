/*
 * Drives a playback timeline for one device. dispatchBundleData reads the device, date, record
 * type and flags from a bundle, pushes title, date, index and loading state to the view, and asks
 * a PlayPresenter to load that month's records. The RecordDownloader created as the model is the
 * same one the PlayPresenter uses. setListDate and setRecordType change the date and type that
 * setListRange, getListIntent and reloadList read later. recordType must be set before
 * setListRange or reloadList runs, or those calls dereference null.
 */
package app.ixlarix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playphone.adapter.PBRecordTypeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.common.PlaybackPrefs;
import app.contract3.PlaybackListPresenter;
import app.contract3.TimeLineView;
import app.play.ui.PlayPresenter;
import app.playback3.PlaybackModel;
import app.playback3.RecordDownloader;
import resources.StringRes;

public class RecordPresenter<T extends TimeLineView, M extends PlaybackModel> extends BasePresenter<T> implements
        PlaybackListPresenter, PBRecordTypeAdapter.OnTypeClickListener {

    private Date             date;
    private PBRecordType     recordType;
    private boolean isSpecialMode = false;
    private boolean isPaas;

    private boolean isNorthAmericaDevice;
    M model;
    PlayPresenter recordLoader;

    private Device device;
    private int channelNum;
    private boolean needHideSmdHumanAndVehicle;
    private int windowIndex;

    public RecordPresenter(T t) {
        super(t);
        // The same downloader instance is handed to PlayPresenter on the next line, so the loader
        // and the model share its state.
        model = (M) new RecordDownloader();
        recordLoader = new PlayPresenter<>(mView, this, null, (RecordDownloader) model);
    }


    /**
     * True only when there is a cloud device record whose device type is 16; isRestricted and
     * canDownload both check it.
     */
    private boolean isDeviceType16(Device device) {
        return device != null && device.getCloudDevice() != null && this.device.getCloudDevice().getDeviceType() == 16;
    }

    @Override
    public void setListRange(int year, int month) {
        // Returns quietly until dispatchBundleData has supplied a device. The month is 1-based,
        // and the type goes as its numeric code in text, so "all" is sent as "-1".
        if (null == device) {
            return;
        }
        recordLoader.playDevice(windowIndex, device, channelNum, isPaas, year, month, String.valueOf(recordType.getRecordType()));
    }


    @Override
    public void setListDate(Date date) {
        this.date = date;
    }


    public boolean hasDhPenetrate() {
        return isCloudDevice() && device.getCloudDevice() != null && device.getCloudDevice().hasAbility("DHPenetrate");
    }


    /**
     * Matches canDownload negated, except that NVR types count here too: an NVR with no other flag
     * is restricted yet can still download.
     */
    public boolean isRestricted() {
        return isSpecialMode || isNorthAmericaDevice || isDeviceType16(device) || isNvrType();
    }

    public boolean canDownload() {
        return !isSpecialMode && !isNorthAmericaDevice && !isDeviceType16(device);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (null == bundle) {
            return;
        }
        // These keys must match what the launching screen puts in the bundle; a missing "type"
        // leaves recordType null and the getRecordType call below fails.
        date = (Date) bundle.getSerializable("seria_param");
        recordType = (PBRecordType) bundle.getSerializable("type");
        isSpecialMode = bundle.getBoolean("bool_param");
        isPaas = bundle.getBoolean("is_paas");
        isNorthAmericaDevice = bundle.getBoolean("is_northAmerica_device");
        device = (Device) bundle.getSerializable("devSN");
        channelNum = bundle.getInt("channelNum");
        // Defaults to true when the key is absent, and the same value sets whether the timeline is
        // enabled.
        needHideSmdHumanAndVehicle = bundle.getBoolean("is_need_hide_smdHumanAndVehicle", true);
        windowIndex = bundle.getInt("select_window_index", 0);
        mView.get().setTimeLineEnabled(needHideSmdHumanAndVehicle);


        mView.get().setTimeLineIndex(recordType.getRecordType());
        mView.get().showTimeLineTitle(TimeUtils.Date2String(date, "yyyy/MM"));
        mView.get().setTimeLineDate(date);
        mView.get().setTimeLineLoading(TimeUtils.isCurrentMonthOrBefore(TimeUtils.date2Calendar(date)));
        Calendar calendar = TimeUtils.date2Calendar(date);
        // Calendar.MONTH counts from 0, so a March date gives 2 and is sent as month 3.
        setListRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    public boolean isCloudDevice() {
        // Ids of 1000000 or more count as cloud devices; id 999999 does not.
        return device != null && device.getId() >= 1000000;
    }

    public boolean isNvrType() {
        // Treats a cloud device as NVR when its cloud type is 5, 8, 9, 12, 13, 14 or 15.
        return device != null && device.getId() >= 1000000 && (device.getCloudDevice().getDeviceType() == 5
                || device.getCloudDevice().getDeviceType() == 8 ||
                device.getCloudDevice().getDeviceType() == 9 || device.getCloudDevice().getDeviceType() == 12 ||
                device.getCloudDevice().getDeviceType() == 13 || device.getCloudDevice()
                .getDeviceType() == 14 || device.getCloudDevice().getDeviceType() == 15);
    }

    @Override
    public void setRecordType(PBRecordType recordType) {
        this.recordType = recordType;
    }

    @Override
    public Intent getListIntent() {
        Intent intent = new Intent();
        // Uses the same "type" and "seria_param" keys that dispatchBundleData reads.
        intent.putExtra("type", recordType);
        intent.putExtra("seria_param", date);
        return intent;
    }


    @Override
    public void reloadList() {
        // Saves the start time to the second and the type code in the shared PlaybackPrefs
        // instance, not in this presenter.
        PlaybackPrefs.getInstance().setStartTime(TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss"));
        PlaybackPrefs.getInstance().setType(recordType.getRecordType());
    }

    @Override
    public List<PBRecordType> getListTypes(boolean detail) {

        Context context = mView.get().getContextInfo();

        List<PBRecordType> recordTypeList = new ArrayList<>();
        // Codes run from -1 to 5 and are added in that order, so list position i holds code i-1,
        // e.g. position 3 is motion (code 2).
        PBRecordType recordTypeAll = new PBRecordType(context.getString(StringRes.pb_record_all), -1);
        PBRecordType recordTypeNormal = new PBRecordType(context.getString(StringRes.pb_record_normal), 0);
        PBRecordType recordTypeAlarm = new PBRecordType(context.getString(StringRes.pb_record_alarm), 1);
        PBRecordType recordTypeMotion = new PBRecordType(context.getString(StringRes.pb_record_motion), 2);
        PBRecordType recordTypeSmart = new PBRecordType(context.getString(StringRes.pb_record_smart), 3);
        PBRecordType recordTypeHumanAndVehicle = new PBRecordType(context.getString(StringRes.push_type_smartmotionvehicle), 4);
        PBRecordType recordTypeHuman = new PBRecordType(context.getString(StringRes.push_type_smartmotionhuman), 5);
        recordTypeList.add(recordTypeAll);
        recordTypeList.add(recordTypeNormal);
        recordTypeList.add(recordTypeAlarm);
        recordTypeList.add(recordTypeMotion);
        recordTypeList.add(recordTypeSmart);
        recordTypeList.add(recordTypeHumanAndVehicle);
        recordTypeList.add(recordTypeHuman);
        return recordTypeList;
    }
}
