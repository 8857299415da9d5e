/*
 * Reads and writes lighting options on a Device addressed by its IP: mode index, level, colour
 * temperature, gear state, status text and time sections. Each request runs on one shared RxThread
 * with a 15000 or 30000 timeout. Results reach the view through per-call LCBusinessHandlers on
 * Looper.myLooper() for reload, cancel and setName, and through five DHBaseHandler fields for the
 * other requests. dispatchBundleData or dispatchIntentData must supply the device first, since
 * every task reads device.getIp(). The index field is cached by queryHandler and setIndexHandler,
 * and responseMap only by queryHandler, so onStart queries the device only while index is still
 * -1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.ColorTempInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.DeviceInfoPresenter;
import app.contract.LightSettingsView;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class LightSettingPresenter<T extends LightSettingsView> extends BasePresenter<T> implements DeviceInfoPresenter {

    /**
     * Option texts keyed by mode index; queryHandler caches them, and they are passed to
     * showSchedule and returned by getChannelNames.
     */
    private TreeMap<Integer, String> responseMap;
    /**
     * Channel whose rules lightSectionHandler selects; nothing assigns it, so it stays 0, matching
     * the single channel that onStop requests.
     */
    private int channelId = 0;
    private Device device;

    public LightSettingPresenter(T mView) {
        super(mView);
    }

    /**
     * One RxThread instance is reused by every request in this class.
     */
    private RxThread rxThread = new RxThread();

    /**
     * Writes channel as the mode index. On success setIndexHandler caches it in index and shows it
     * as brightness; on failure it calls onStartLoad.
     */
    @Override
    public void setChannel(final int channel) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(setIndexHandler) {
            @Override
            public void doTask() throws BusinessException {
                try {
                    AppContext.getDeviceService().setModeIndex(device.getIp(), channel, 15000);
                    Handler hander = getHander();
                    if (hander != null) {
                        hander.obtainMessage(1, channel).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler hander = getHander();
                    if (hander != null) {
                        // On any exception the task posts what 2, with arg1 set to the
                        // BusinessException error code (or 1 for other exceptions) and arg2 set to
                        // 1. For example, a BusinessException with code 5 gives arg1 5. The same
                        // encoding is used in onStart, selectChannel and save.
                        hander.obtainMessage(2,
                                e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                                1).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public TreeMap<Integer, String> getChannelNames() {
        return responseMap;
    }

    /**
     * Null until a save call has received a status response.
     */
    @Override
    public ResponseMapInfo getResponse() {
        return responseInfo;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    /**
     * An index of -1 means no mode options are cached yet. For example, after a query that
     * returned index 3, a later call shows the cached schedule again without contacting the
     * device.
     */
    @Override
    public void onStart() {
        if (-1 == index) {
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(queryHandler) {
                @Override
                public void doTask() throws BusinessException {
                    try {
                        ResponseMapInfo info = AppContext.getDeviceService().getModeOptions(device.getIp(), 15000);
                        Handler hander = getHander();
                        if (hander != null) {
                            hander.obtainMessage(1, info).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Handler hander = getHander();
                        if (hander != null) {
                            hander.obtainMessage(2,
                                    e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                                    1).sendToTarget();
                        }
                    }
                }
            };
            rxThread.createThread(task);
        } else {
            mView.get().showSchedule(index, responseMap);
        }
    }

    /**
     * A non-null bundle without a device entry sets device to null, because getSerializable
     * returns null for a missing key; a null bundle keeps the old value.
     */
    @Override
    public void dispatchBundleData(Bundle data) {
        if (data != null) {
            device = (Device) data.getSerializable("device");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
        }
    }

    @Override
    public void reload() {
        // Reads the colour temperature with an empty second argument and a 30000 timeout. what 1
        // shows it; any other what shows the time section as off with empty text.
        LCBusinessHandler handler = new LCBusinessHandler(Looper.myLooper()) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    ColorTempInfo info = (ColorTempInfo) msg.obj;
                    mView.get().showColorTemp(info);
                } else {
                    mView.get().showTimeSection(false, "");
                }
            }

        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ColorTempInfo colorTempInfo = AppContext.getDeviceService().getColorTemp(device.getIp(), "", 30000);
                handler.obtainMessage(1, colorTempInfo).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Requests time sections for the channel list [0] only and hands the result to
     * lightSectionHandler.
     */
    @Override
    public void onStop() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(lightSectionHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<Integer> channels = new ArrayList<Integer>();
                channels.add(0);
                LightTimeSectionInfo info = AppContext.getDeviceService().getLightTimeSection(device.getIp(), channels, 15000);
                if (lightSectionHandler != null) {
                    lightSectionHandler.obtainMessage(1, info).sendToTarget();
                }

            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void selectChannel(final int channel) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(progressHandler) {
            @Override
            public void doTask() throws BusinessException {
                try {
                    AppContext.getDeviceService().setLevel(device.getIp(), channel, 15000);
                    Handler hander = getHander();
                    if (hander != null) {
                        hander.obtainMessage(1, channel).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler hander = getHander();
                    if (hander != null) {
                        hander.obtainMessage(2,
                                e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                                1).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Returns the cached mode index, which is -1 until queryHandler or setIndexHandler stores one.
     */
    @Override
    public int getChannelCount() {
        return index;
    }

    /**
     * Starts at -1, the value that makes onStart query the device.
     */
    private int index = -1;
    private ResponseMapInfo responseInfo;

    /**
     * Queries the status options; responseHandler keeps the whole response in responseInfo and
     * shows the text stored at its index.
     */
    @Override
    public void save() {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(responseHandler) {
            @Override
            public void doTask() {
                try {
                    ResponseMapInfo info = AppContext.getDeviceService().getStatusOptions(device.getIp(), 15000);
                    Handler hander = getHander();
                    if (hander != null) {
                        hander.obtainMessage(1, info).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler hander = getHander();
                    if (hander != null) {
                        hander.obtainMessage(2,
                                e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                                1).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Reads the gear named slbright. The first entry's real value is shown as enabled, while an
     * empty list or any other what shows disabled with 0. For example, a single gear with
     * realValue 40 gives showEnabled(true, 40).
     */
    @Override
    public void cancel() {
        LCBusinessHandler handler = new LCBusinessHandler(Looper.myLooper()) {

            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    List<GearInfo> gearInfos = (List<GearInfo>) msg.obj;
                    if (gearInfos.size() > 0) {
                        int realValue = gearInfos.get(0).getRealValue();
                        mView.get().showEnabled(true, realValue);
                    } else {
                        mView.get().showEnabled(false, 0);
                    }
                } else {
                    mView.get().showEnabled(false, 0);
                }
            }

        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> device_colorlights = new ArrayList<String>();
                device_colorlights.add("slbright");
                List<GearInfo> gearInfos = AppContext.getDeviceService().getGearInfo(device.getIp(), device_colorlights, 30000);
                handler.obtainMessage(1, gearInfos).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }


    /**
     * Writes value as the colour temperature. The returned boolean goes in msg.obj, but the
     * handler branches only on what, so any what 1 shows showTimeSection(true, value).
     */
    @Override
    public void setName(final String value) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(Looper.myLooper()) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showTimeSection(true, value);
                } else {
                    // Any other what is expected to carry a BusinessException in msg.obj.
                    BusinessException exception = (BusinessException) msg.obj;
                    mView.get().showToastInfo(
                            UniBusinessErrorTip.getErrorTip(exception, mView.get().getContextInfo()), Toast.LENGTH_SHORT);
                }
            }

        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = AppContext.getDeviceService().setColorTemp(device.getIp(), "", value, 30000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Here index and responseMap are locals that shadow the fields, so save never changes the
     * cached mode index or map; only responseInfo is stored. An index of -1, a null or empty map,
     * or no text at index each end in onSaveDone.
     */
    private DHBaseHandler responseHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBusiness(Message msg) {
            if (1 == msg.what) {
                responseInfo = (ResponseMapInfo) msg.obj;
                int index = responseInfo.getIndex();
                TreeMap<Integer, String> responseMap = responseInfo.getResponseMap();
                if (index == -1) {
                    mView.get().onSaveDone();
                    return;
                }
                if (responseMap == null || responseMap.size() == 0) {
                    mView.get().onSaveDone();
                    return;
                }

                if (responseMap.get(index) == null) {
                    mView.get().onSaveDone();
                } else {
                    String text = responseMap.get(index) != null ? responseMap.get(index) : "";
                    mView.get().showStatusText(text);
                }
            } else {
                mView.get().onSaveDone();
            }
        }

    };

    /**
     * Shows the level that selectChannel wrote; a failure calls onResetDone.
     */
    private DHBaseHandler progressHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBusiness(Message msg) {
            mView.get().hideProgressDialog();
            if (1 == msg.what) {
                int index = (int) msg.obj;
                mView.get().showMode(index);
            } else {
                mView.get().onResetDone();
            }
        }

    };
    /**
     * Stores index and responseMap in the fields before checking them, so a response with index -1
     * is cached too and the next onStart queries again. The schedule is shown only when the map
     * has text at index; for example, index 2 with keys 1 and 2 shows it.
     */
    private DHBaseHandler queryHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBusiness(Message msg) {
            if (1 == msg.what) {
                ResponseMapInfo mapInfo = (ResponseMapInfo) msg.obj;
                index = mapInfo.getIndex();
                responseMap = mapInfo.getResponseMap();
                if (index == -1) {
                    mView.get().onLoadDone();
                    return;
                }
                if (responseMap == null || responseMap.size() == 0) {
                    mView.get().onLoadDone();
                    return;
                }

                if (responseMap.get(index) == null) {
                    mView.get().onLoadDone();
                } else {
                    mView.get().showSchedule(index, responseMap);
                }
            } else {
                mView.get().onLoadDone();
            }
        }

    };

    /**
     * Stores the written value in the shared index field, so a later onStart shows the cached
     * schedule instead of querying again.
     */
    private DHBaseHandler setIndexHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBusiness(Message msg) {
            mView.get().hideProgressDialog();
            if (1 == msg.what) {
                index = (int) msg.obj;
                mView.get().showBrightness(index);
            } else {
                mView.get().onStartLoad();
            }
        }

    };

    /**
     * Keeps the rules of the channel whose id equals channelId; if several channels match, the
     * last one wins. rules starts as an empty list, so the view is shown even when info is null or
     * no channel matches, unless a matching channel returned null rules.
     */
    private DHBaseHandler lightSectionHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBusiness(Message msg) {
            mView.get().hideProgressDialog();
            if (1 == msg.what) {
                LightTimeSectionInfo info = (LightTimeSectionInfo) msg.obj;
                List<TimeSlice> rules = new ArrayList<TimeSlice>();
                if (info != null) {
                    List<ChannelsElement> channels = info.getChannels();
                    for (ChannelsElement channel : channels) {
                        if (channel.getChannelId() == channelId) {
                            rules = channel.getRules();
                        }
                    }
                }

                if (rules != null) {
                    mView.get().showTimeSectionInfo(info, device.getIp());
                }
            } else {
                // On failure msg.arg1 is used as the error code for the tip text.
                mView.get().showToastInfo(
                        UniBusinessErrorTip.getErrorTip(msg.arg1, mView.get().getContextInfo()));
            }
        }
    };
}
