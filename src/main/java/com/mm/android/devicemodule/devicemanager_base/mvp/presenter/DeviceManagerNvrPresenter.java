/*
 * Presenter for an NVR device. After a device add, it fetches the device's add info from the
 * model, rebuilds its channel records in the local channel and device tables, then fires a refresh
 * event and opens the main CCTV screen. Channel building depends on the stored device's platform
 * value and falls back to names made of the OEM default name plus a two-digit number. Three
 * further methods send NVR settings through the model and turn its Boolean reply into either a
 * view update or a failure toast. Each subscription is handed to addSubscription so the presenter
 * base keeps track of it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.text.TextUtils;

import app.contract.NvrListView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceManagerNvrModel;
import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceNvrInfo;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.DeviceNvrInfoBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;
import com.mm.android.mobilecommon.utils.LogHelper;

import router.RouteNavigator;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.functions.Func1;

/**
 * Nvr管理presenter层
 *
 */
public class DeviceManagerNvrPresenter extends AbstractPresenter<NvrListView, DeviceManagerNvrModel> {
    public DeviceManagerNvrPresenter() {
    }


    public void loadChannels(final String deviceSN) {
        Subscription subscription = getModel().getDeviceAddInfo(deviceSN)
                .map(new Func1<DeviceAddInfo, DeviceAddInfo>() {
                    @Override
                    public DeviceAddInfo call(DeviceAddInfo o) {
                        // The DAOs are opened per account, using the username the account provider
                        // returns for argument 3.
                        String username = AppContext.getAccountProvider().getUsername(3);
                        DeviceDao deviceDao = DeviceDao.getInstance(getView().getContextInfo(), username);
                        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(deviceSN);
                        if (deviceEntity != null) {
                            int devPlatform = deviceEntity.getDevPlatform();
                            ChannelDao channelDao = ChannelDao.getInstance(getView().getContextInfo(), username);
                            // buildChannels also copies the ability string onto deviceEntity,
                            // which updateDevice saves below.
                            List<ChannelEntity> channelEntities = buildChannels(deviceEntity, o, devPlatform);

                            List<String> channelName = new ArrayList<>();
                            if (channelEntities != null && channelEntities.size() > 0) {

                                LogHelper.i("blue", "channels =" + channelEntities.size(), null);

                                // When channels exist, the device's channel count becomes the list
                                // size (for example, 4 built channels gives a count of 4), and the
                                // list is written through addAllWithClear.
                                deviceEntity.setChannelCount(channelEntities.size());
                                channelDao.addAllWithClear(channelEntities);
                            } else {
                                LogHelper.i("blue", "channels null or 0", null);
                                // With no channels, or null when the add info was null, the device
                                // is treated as single-channel and only one default name is
                                // written, such as the default name followed by " 01".
                                deviceEntity.setChannelCount(1);
                                channelName.add(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), 1));
                                channelDao.updateChannelNames(deviceEntity.getSN(), channelName.toArray(new String[channelName.size()]));
                            }
                            // channelName is only filled in the fallback branch, so in the channel
                            // branch the device is given an empty name list.
                            deviceEntity.setChannelNames(channelName);
                            deviceDao.updateDevice(deviceEntity);
                        }
                        return o;
                    }
                }).compose(RxManager.<DeviceAddInfo>transformer()).subscribe(new BaseSubscriber<DeviceAddInfo>() {
                    @Override
                    public void onNext(DeviceAddInfo s) {
                        // On success, listeners of the device-added refresh action are notified
                        // first, then the app navigates to the main CCTV activity route.
                        DeviceManagerCommonEvent event = new DeviceManagerCommonEvent("device_add_over_refresh_action");
                        event.notifyEvent();
                        RouteNavigator.getInstance().build("/MainModule/activity/CCTVMainActivityPath").navigation();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // The error code is turned into a readable tip. When the model call itself
                        // fails, the map step and its database work never run.
                        getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode, getView().getContextInfo()), 0);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Returns null only when deviceAddInfo is null; otherwise it returns a list, possibly empty,
     * of channel records tied to the entity's serial number. Platform 2 or above uses only the
     * server channel list. Lower platforms add a default ability and can fall back to the stored
     * channel count.
     */
    private List<ChannelEntity> buildChannels(DeviceEntity entity, DeviceAddInfo deviceAddInfo, int devPlatform) {
        if (deviceAddInfo == null) {
            return null;
        }
        // Overwrites the entity's ability with the add info's value before any branch, so lower
        // platforms only get the default when this value is empty.
        entity.setAbility(deviceAddInfo.getAbility());
        List<ChannelEntity> channels = new ArrayList<>();
        if (devPlatform >= 2) {
            if (deviceAddInfo.channels != null && deviceAddInfo.channels.size() > 0) {
                for (int i = 0; i < deviceAddInfo.channels.size(); i++) {
                    ChannelEntity channel = new ChannelEntity();
                    channel.setDeviceSN(entity.getSN());
                    channel.setNum(deviceAddInfo.channels.get(i).channelId);
                    channel.setAbility(deviceAddInfo.channels.get(i).ability);
                    if (TextUtils.isEmpty(deviceAddInfo.channels.get(i).channelName)) {
                        // Unnamed channels are numbered from one: channelId 0 becomes the default
                        // name plus " 01", and channelId 11 becomes the default name plus " 12".
                        channel.setName(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), channel.getNum() + 1));
                    } else {
                        channel.setName(deviceAddInfo.channels.get(i).channelName);
                    }
                    // Online maps to status 0 and offline to 1; the lower-platform branches leave
                    // the status unset.
                    channel.setOnlineStatus(deviceAddInfo.channels.get(i).channelOnline ? 0 : 1);
                    channels.add(channel);
                }
            }
        } else {
            if (TextUtils.isEmpty(entity.getAbility())) {
                entity.setAbility("PTZ,AudioTalk");
            }
            if (deviceAddInfo.channels != null && deviceAddInfo.channels.size() > 0) {
                for (int i = 0; i < deviceAddInfo.channels.size(); i++) {
                    ChannelEntity channel = new ChannelEntity();
                    channel.setDeviceSN(entity.getSN());
                    channel.setNum(deviceAddInfo.channels.get(i).channelId);
                    channel.setAbility(deviceAddInfo.channels.get(i).ability);
                    if (TextUtils.isEmpty(deviceAddInfo.channels.get(i).channelName)) {
                        channel.setName(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), channel.getNum() + 1));
                    } else {
                        channel.setName(deviceAddInfo.channels.get(i).channelName);
                    }
                    channels.add(channel);
                }
            } else {
                // With no server channel list, one record is made per stored channel, numbered
                // from 0 upward with the default ability and names. A count of 0 gives an empty
                // list, which loadChannels treats like no channels.
                for (int i = 0; i < entity.getChannelCount(); i++) {
                    ChannelEntity channel = new ChannelEntity();
                    channel.setDeviceSN(entity.getSN());
                    channel.setNum(i);
                    channel.setAbility("PTZ,AudioTalk");
                    channel.setName(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), channel.getNum() + 1));
                    channels.add(channel);
                }
            }
        }
        return channels;
    }

    /**
     * On a true reply, the view is shown the same channel list the caller passed in, not data read
     * back from the model; false shows a generic failure toast.
     */
    public void addNvrDevice(String sn, String ip, String port, final List<DeviceNvrInfoBean> channels) {
        Subscription subscription = getModel().setNvrInfoList(sn, ip, port, channels).compose(RxManager.<Boolean>
                transformer()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    getView().showNvrs(channels, null);
                } else {
                    getView().showToastInfo(StringRes.device_function_control_failed);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode, getView().getContextInfo()), 0);
            }
        });
        addSubscription(subscription);

    }

    /**
     * Sends the settings through the model's setNvrInfo; true calls the view's onEmpty, and false
     * shows the failure toast.
     */
    public void updateNvrInfo(String sn, String username, String password, final DeviceNvrInfo info) {
        Subscription subscription = getModel().setNvrInfo(sn, username, password, info).compose(RxManager.<Boolean>
                transformer()).subscribe(new BaseSubscriber<Boolean>() {

            @Override
            public void onNext(Boolean aBoolean) {
                if (!aBoolean) {
                    getView().showToastInfo(StringRes.device_function_control_failed);
                } else {
                    getView().onEmpty();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode, getView().getContextInfo()), 0);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Handles the reply the same way as updateNvrInfo, but the request goes through the model's
     * addNvrInfo.
     */
    public void modifyNvrInfo(String sn, String username, String password, final DeviceNvrInfo info) {
        Subscription subscription = getModel().addNvrInfo(sn, username, password, info).compose(RxManager.<Boolean>
                transformer()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {

                if (!aBoolean) {
                    getView().showToastInfo(StringRes.device_function_control_failed);
                } else {
                    getView().onEmpty();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                getView().showToastInfo(UniBusinessErrorTip.getErrorTip(errorCode, getView().getContextInfo()), 0);
            }
        });
        addSubscription(subscription);
    }

}
