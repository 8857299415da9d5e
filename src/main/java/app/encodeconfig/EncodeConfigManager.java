/*
 * Singleton between NetSdkManager and one UI listener for encode settings. Its constructor
 * registers it as NetSdkManager's listener, and load, start and finish events are forwarded only
 * when a listener is set. Of its two encode-info fields, mainEncodeInfo is what the listener
 * receives. extraEncodeInfo is the one that frame-rate and resolution edits change and send
 * through applyEncodeConfig. A type 0 load resets both fields and stores capabilities and the
 * video standard, and the edit methods need such a load first.
 */
package app.encodeconfig;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.CloneUtils;

import java.util.ArrayList;

import app.netsdk.NetSdkManager;
import app.netsdk.ResolutionParser;

public class EncodeConfigManager implements NetSdkManager.DeviceEventListener {

    private static         EncodeConfigManager instance;
    private                VideoStandar        standard;
    private                EncodeCapabilities  capabilities;
    /**
     * Handed to the listener on each load; setBitRate also edits it.
     */
    private CFG_ENCODE_INFO mainEncodeInfo;
    private                EncodeConfigListener listener;
    /**
     * Working config: setFrameRate and setResolution modify it and apply it to the device, and a
     * load of non-zero type resets mainEncodeInfo from it.
     */
    private CFG_ENCODE_INFO extraEncodeInfo;

    private EncodeConfigManager() {
        NetSdkManager.getInstance().setListener(this);
    }

    public static synchronized EncodeConfigManager getInstance() {
        if (instance == null) {
            instance = new EncodeConfigManager();
        }
        return instance;
    }

    @Override
    public void onEncodeInfoLoaded(int type, CFG_ENCODE_INFO info, EncodeCapabilities ca,
                                   VideoStandar sa) {
        // Without a listener the event is ignored entirely, so no stored state is updated either.
        if (listener == null) return;
        if (type == 0) {
            mainEncodeInfo = CloneUtils.clone(info);
            extraEncodeInfo = CloneUtils.clone(info);
            capabilities = ca;
            standard = sa;
        } else {
            mainEncodeInfo = CloneUtils.clone(extraEncodeInfo);
        }
        listener.onEncodeInfoLoaded(type, mainEncodeInfo, capabilities, standard);
    }

    @Override
    public void onChannelInfoLoaded(int type, CFG_ENCODE_INFO info, EncodeCapabilities ca,
                                    VideoStandar sa, ArrayList<String> list) {
        if (listener == null) return;
        if (type == 0) {
            mainEncodeInfo = CloneUtils.clone(info);
            extraEncodeInfo = CloneUtils.clone(info);
            capabilities = ca;
            standard = sa;
        } else {
            mainEncodeInfo = CloneUtils.clone(extraEncodeInfo);
        }
        listener.onEncodeInfoListLoaded(type, mainEncodeInfo, capabilities, standard, list);
    }

    @Override
    public void notifyStarted(int type) {
        if (listener == null) return;
        listener.onStarted(type);
    }

    @Override
    public void notifyFinished(int type) {
        if (listener == null) return;
        listener.onFinished(type);
    }

    public void fetchEncodeConfig(Device device, int streamType) {
        NetSdkManager.getInstance().fetchEncodeConfig(device, streamType);
    }

    public void setListener(EncodeConfigListener listener) {
        this.listener = listener;
    }

    public void saveEncodeConfig(Device device, int nChannelId, CFG_ENCODE_INFO config) {
        NetSdkManager.getInstance().saveEncodeConfig(device, nChannelId, config);
    }

    /**
     * Changes both configs locally and sends nothing to the device.
     */
    public void setBitRate(boolean isMainStream, int nBitRate) {
        CFG_VIDEO_FORMAT mainVideoFormat = getVideoFormat(isMainStream, mainEncodeInfo);
        CFG_VIDEO_FORMAT extraVideoFormat = getVideoFormat(isMainStream, extraEncodeInfo);
        mainVideoFormat.nBitRate = nBitRate;
        extraVideoFormat.nBitRate = nBitRate;
    }

    public void setFrameRate(Device device, int nChannelId, boolean isMainStream, int nFrameRate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, extraEncodeInfo);
        videoFormat.nFrameRate = nFrameRate;
        NetSdkManager.getInstance().applyEncodeConfig(device, nChannelId, extraEncodeInfo);
    }

    public void setResolution(Device device, int nChannelId, boolean isMainStream, String resolution) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, extraEncodeInfo);
        // Needs a prior type 0 load so standard is set; ResolutionParser turns the string and
        // standard into width at index 0 and height at index 1.
        int[] size = ResolutionParser.parse(resolution, standard.videoStandar);
        videoFormat.nWidth = size[0];
        videoFormat.nHeight = size[1];
        NetSdkManager.getInstance().applyEncodeConfig(device, nChannelId, extraEncodeInfo);
    }

    /**
     * Returns the first stream entry's format object inside encodeInfo itself, so setting its
     * fields changes that encode info in place.
     */
    private CFG_VIDEO_FORMAT getVideoFormat(boolean isMainStream, CFG_ENCODE_INFO encodeInfo) {
        if (isMainStream) {
            return encodeInfo.stuMainStream[0].stuVideoFormat;
        }
        return encodeInfo.stuExtraStream[0].stuVideoFormat;
    }

    public interface EncodeConfigListener {

        void onEncodeInfoLoaded(int type, CFG_ENCODE_INFO info, EncodeCapabilities ca,
                                VideoStandar sa);

        void onEncodeInfoListLoaded(int streamType, CFG_ENCODE_INFO info, EncodeCapabilities ca,
                                    VideoStandar sa, ArrayList<String> list);

        void onStarted(int streamType);

        void onFinished(int streamType);
    }
}
