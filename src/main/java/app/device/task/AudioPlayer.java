/*
 * Plays audio bytes by writing them into a temporary file and handing that file to one
 * MediaPlayer, and uploads ringtones to a device through the device service. Each play call writes
 * a new file under a directory named after this instance's random session UUID, so release can
 * delete every file this instance produced in one step. play and addRingtone run on the shared
 * rxThread. release runs on the caller's thread and leaves the MediaPlayer unusable, so it must be
 * the last call.
 */
package app.device.task;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import sdk.AppContext;

public class AudioPlayer implements RingtoneApi {

    MediaPlayer player ;
    ArrayList<String> paths;
    /**
     * Names this instance's temporary directory; it is random so separate players neither share
     * nor delete each other's files.
     */
    UUID sessionId;
    private final int timeout=45000;
    private RxThread rxThread = new RxThread();

    public AudioPlayer() {
        player = new MediaPlayer();
        paths = new ArrayList<>();
        sessionId = UUID.randomUUID();
    }

    @Override
    public void release() {
        // Stops only while playing, then frees the player; later play calls on this instance
        // cannot use it.
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
        FileUtils.deleteDirectory(SDCardUtil.getAppSDCardPath() + "/" + sessionId.toString());
    }

    @Override
    public void play(byte[] audio, Handler handler) {

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                LogHelper.d("AudioPlayer", "playSound.doTask begin, audio data length:" + audio.length, null);

                player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                try {
                    String path = writeBytesToFile(audio);
                    LogHelper.d("AudioPlayer", "CustonRingRecordModel, path:" + path, null);

                    // reset returns the player to its idle state so that a player already used by
                    // an earlier play call accepts a new data source; prepare runs synchronously
                    // on the worker thread.
                    player.reset();
                    player.setDataSource(path);
                    player.prepare();
                } catch (Exception e) {
                    LogHelper.d("AudioPlayer", "playSound.doTask, exception...", null);
                    e.printStackTrace();
                    // Any failure to write or prepare ends the task without starting playback and
                    // without posting to the handler; doTask posts nothing on success either.
                    return;
                }
                player.start();
            }
        };

        rxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void addRingtone(String deviceSn, int channel, UploadRingRequest request, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                String channelStr;
                // A channel of -1 means no channel and becomes an empty string; for example
                // channel 0 becomes "0" and goes on to the device-type check below.
                if (channel == -1) {
                    channelStr = "";
                } else {
                    channelStr = String.valueOf(channel);
                }
                // Single-channel devices of type 15 or 2 are addressed without a channel
                if (!TextUtils.isEmpty(channelStr)) {
                    DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(deviceSn);
                    if ((deviceEntity.getDeviceType() == 15 && deviceEntity.getChannelCount() <= 1) || (deviceEntity.getDeviceType()
                            == 2 && deviceEntity.getChannelCount
                            () <= 1)) {
                        channelStr = "";
                    }
                }

                // The result is posted with what=1 and a Boolean payload.
                boolean result = AppContext.getDeviceService().addRingtoneSound(deviceSn, channelStr, request, 60000);
                LogUtil.d("jdoe", "addRingtoneSound result:" + result + "--handler:" + handler);
                if (null != handler) {
                    handler.obtainMessage(1, result)
                            .sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Writes the bytes to <SD path>/<session UUID>/<current millis> and returns that path. Two
     * calls in the same millisecond get the same path, and the second write replaces the first
     * because FileOutputStream truncates.
     */
    public String writeBytesToFile(byte[] bytes) throws IOException {

        String tmpPath = null;
        try {
            tmpPath = SDCardUtil.getAppSDCardPath() + "/" + sessionId.toString();
            File tmpFile = new File(tmpPath);
            if(!tmpFile.exists()){
                tmpFile.mkdirs();
            }
        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "writeBytesToFile, failed to create tmp file, exception...", null);
            e.printStackTrace();
        }
        String path = tmpPath + "/" + System.currentTimeMillis();
        LogHelper.d("AudioPlayer", "writeBytesToFile, final path:" + path, null);
        File file = new File(path);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OutputStream os = new FileOutputStream(path);
        InputStream is = new ByteArrayInputStream(bytes);

        // Copies through a 1024-byte buffer; the finally block closes both streams even when a
        // write fails, and the IOException still propagates to play's catch.
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len=is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } finally {
            is.close();
            os.close();
        }
        return path;
    }
}
