/*
 * Pairs one DeviceEntity with the list of its ChannelEntity objects.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;
import java.util.List;

public class DeviceListBean implements Serializable {
    /**
     * deviceEntity is public and also has a getter and setter, so it can be written either way.
     */
    public DeviceEntity deviceEntity;
    private List<ChannelEntity> channelEntities;

    public List<ChannelEntity> getChannelEntities() {
        return channelEntities;
    }

    public void setChannelEntities(List<ChannelEntity> channelEntities) {
        this.channelEntities = channelEntities;
    }

    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public void setDeviceEntity(DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }
}
