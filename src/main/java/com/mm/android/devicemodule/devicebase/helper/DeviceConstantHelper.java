package com.mm.android.devicemodule.devicebase.helper;

/** Constants of the device module. */
public class DeviceConstantHelper {

    /**
     * Which devices a list shows: local (device SDK) ones by kind, cloud ones by kind, or a mix.
     * Local kinds: common cameras and recorders, door stations, alarm hubs, wired alarm devices,
     * access controllers.
     */
    public enum DeviceType {
        all,
        all_common,
        all_door,
        all_only_door,
        all_alarm,
        all_door_access,
        common_with_door,
        local_common,
        local_door,
        local_alarmbox,
        local_wired_alarm,
        local_door_access,
        cloud,
        cloud_common,
        cloud_door,
        cloud_arc
    }
}
