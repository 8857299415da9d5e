/*
 * Reads and changes which video stream a play window uses. getStreamType2 maps the camera settings
 * of a window to the STREAM_* constants. refreshStream and changeStreamType go the other way: they
 * write a protocol stream code into the window's Camera, persist it through the model and hand the
 * camera back to playController so playback picks it up. switchStream resolves the window's device
 * from the cloud or local store and passes a status on to the view.
 */
package com.mm.android.playmodule.dipatcher;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.base.BasePlayPresenter;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.lang.ref.WeakReference;

import app.contract3.PlayCommonView;
import app.play.ui.PlayController;
import app.play.ui.PlayPresenter;
import app.playback3.PreviewModel;
import sdk.AppContext;

public class StreamSwitcher<T extends PlayCommonView,F extends PreviewModel> extends BasePlayPresenter<T,F> {

    public static int STREAM_SUB = 2;     //辅码流
    public static int STREAM_MAIN = 3;    //主码流
    public static int STREAM_EXTRA = 4;  //第三码流

    public StreamSwitcher(WeakReference<T> wr, F fModel, PlayController controller, PlayPresenter playOperator, app.ixlarix.PlayPresenter presenter) {
        super(wr, fModel, controller, playOperator, presenter);
    }

    /**
     * Turns the window camera's stream code into a STREAM_* value. With isNetSdkStreamType, RTSP
     * and HTTP cameras report a code where 2 gives STREAM_EXTRA, 1 gives STREAM_MAIN and anything
     * else gives STREAM_SUB. Other camera types keep the default code 1 and so count as main.
     * Without the flag, only a DirectRTCamera is read: 1 gives main and any other code gives sub.
     * Example: an RTSP camera at code 0 with the flag set returns STREAM_SUB (2).
     */
    public int getStreamType2(int windowIndex, boolean isNetSdkStreamType) {
        int streamType = STREAM_MAIN;
        Camera camera = playController.getWindowChannelInfo(windowIndex).getCameraParam();
        if(isNetSdkStreamType) {
            int streamCode = 1;
            if(camera instanceof RTSPRTCamera) {
                streamCode = ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getStreamType();
            }else if(camera instanceof HttpRTCamera){
                streamCode = ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getStreamType();
            }
            if(streamCode == 2) {
                streamType = STREAM_EXTRA;
            }else if(streamCode == 1) {
                streamType = STREAM_MAIN;
            }else {
                streamType = STREAM_SUB;
            }
        }else {
            if(camera instanceof DirectRTCamera) {
                int streamCode = ((DirectRTCamera) camera).getCameraParam().getStreamType();
                if(streamCode == 1) {
                    streamType = STREAM_MAIN;
                }else {
                    streamType = STREAM_SUB;
                }
            }else{
                streamType = STREAM_MAIN;
            }
        }
        return streamType;
    }


    /**
     * Forwards deviceStatus to the view's talk state only for a valid window whose device resolves
     * and whose channel number is not negative. Every other case returns silently.
     */
    public void switchStream(int windowIndex, boolean checkState, int deviceStatus) {

        if (!playController.isWindowValid(windowIndex)) {
            return;
        }
        Device device = null;
        WindowInfo channel = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(windowIndex));
        int channelNo = channel.getChannelNum();
        // The device id must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        int channelId = Integer.parseInt(channel.getDeviceId());
        // ids from 1000000 upwards belong to cloud devices
        if (channelId >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(mView.get().getContextInfo(), AppContext.getAccountProvider().getUsername(3));
            // Cloud rows are keyed by the id minus the offset; 1000042 looks up device 42. The
            // stored real password is copied onto the converted Device.
            DeviceEntity deviceEntity = deviceDao.getDeviceById(channelId - 1000000);
            if (deviceEntity == null) {
                return;
            }
            String passWord = deviceEntity.getRealPwd();
            device = deviceEntity.toDevice();
            device.setPassWord(passWord);
        }else{
            device = model.getDeviceByID2(channelId);
        }
        if (device == null || channelNo < 0) {
            return;
        }

        mView.get().setTalkState(deviceStatus);
    }



    /**
     * 更换码流
     */
    public void refreshStream(boolean isMain,int keyStreamType) {

        // Acts on the selected window. A non-main request on a direct preview channel is ignored.
        // While that window records, the stream stays as it is and only setWindowSize reaches the
        // view.
        int windowIndex = playController.getSelectedWindowIndex();
        if (!isMain && PlayHelper.isDirectPreviewChannel(playController.getWindowChannelInfo(windowIndex))) {
            return;
        }

        if (!playController.isRecording(windowIndex)) {
            changeStreamType(windowIndex, keyStreamType, false, true, false);
        } else {
            mView.get().setWindowSize(windowIndex, keyStreamType);
        }
    }

    /**
     * keyStreamType becomes protocol code 1 for STREAM_MAIN and 0 for anything else, so STREAM_SUB
     * and STREAM_EXTRA both give 0. With isSub, RTSP and HTTP cameras are set to code 2 instead,
     * nothing is persisted, and other camera types are left as they are.
     */
    public void changeStreamType(int windowIndex, int keyStreamType, boolean forceSet, boolean restartPlay, boolean isSub) {

        WindowInfo channel = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(windowIndex));
        Camera camera = channel.getWindowChannelInfo().getCameraParam();
        boolean needResetWindow = false;
        int streamOnProtocol = keyStreamType == STREAM_MAIN ? 1 : 0;
        if (isSub) {
            /*
            目前仅支持RTSP与HTTP
             */
            if (camera instanceof RTSPRTCamera) {
                RTSPRTCamera netCamera = (RTSPRTCamera) camera;
                if (netCamera.getCameraParam().getRtspExtInfo().getStreamType() != 2) {
                    netCamera.getCameraParam().getRtspExtInfo().setStreamType(2);
                    needResetWindow = true;
                }
            } else if (camera instanceof HttpRTCamera) {
                HttpRTCamera netCamera = (HttpRTCamera) camera;
                if (netCamera.getCameraParam().getHttpExtInfo().getStreamType() != 2) {
                    netCamera.getCameraParam().getHttpExtInfo().setStreamType(2);
                    needResetWindow = true;
                }
            }
        } else {
            if (camera instanceof RTSPRTCamera) {
                RTSPRTCamera netCamera = (RTSPRTCamera) camera;
                if (netCamera.getCameraParam().getRtspExtInfo().getStreamType() != streamOnProtocol) {
                    netCamera.getCameraParam().getRtspExtInfo().setStreamType(streamOnProtocol);

                    // Saving the code against the channel id makes the choice outlive this window.
                    // RTSP and HTTP cameras always use the cloud update.
                    model.updateCloudChannelStreamType(Integer.valueOf(channel.getChannelId()), streamOnProtocol);

                    needResetWindow = true;
                }
            } else if (camera instanceof HttpRTCamera) {
                HttpRTCamera netCamera = (HttpRTCamera) camera;
                if (netCamera.getCameraParam().getHttpExtInfo().getStreamType() != streamOnProtocol) {
                    netCamera.getCameraParam().getHttpExtInfo().setStreamType(streamOnProtocol);

                    model.updateCloudChannelStreamType(Integer.valueOf(channel.getChannelId()), streamOnProtocol);

                    needResetWindow = true;
                }
            } else if (camera instanceof DirectRTCamera) {
                DirectRTCamera directCamera = (DirectRTCamera) camera;
                if (directCamera.getCameraParam().getStreamType() != streamOnProtocol) {
                    directCamera.getCameraParam().setStreamType(streamOnProtocol);

                    // Direct cameras choose the cloud or local store by the same 1000000 id split.
                    if (Integer.valueOf(channel.getChannelId()) >= 1000000) {
                        model.updateCloudChannelStreamType(Integer.valueOf(channel.getChannelId()), streamOnProtocol);
                    }else{
                        model.updateLocalChannelStreamType(Integer.valueOf(channel.getChannelId()),streamOnProtocol);
                    }

                    needResetWindow = true;
                }
            }
        }
        // Example: asking for STREAM_MAIN on an RTSP camera already at code 1 leaves
        // needResetWindow false, so nothing is redone unless forceSet is true. On a reset, the old
        // stream stops before addCamera swaps in the edited camera, and playback restarts only
        // after the extended attributes are set.
        if (forceSet || needResetWindow) {
            if (restartPlay) {
                playController.stopSingleWindow(windowIndex);
            }
            playController.addCamera(windowIndex, camera);
            playController.addExtendAttributes(channel.getExtendAttributes());
            if(restartPlay) {
                playController.playSingleWindow(windowIndex);
            }
            mView.get().resetWindows();
        }
    }
}
