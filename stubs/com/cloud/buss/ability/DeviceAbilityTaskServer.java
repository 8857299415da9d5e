/*
 * Stand-in for the vendor cloud SDK's ability task runner (com.cloud.buss.ability.
 * DeviceAbilityTaskServer): starts the ability tasks, whose results come back on the main thread.
 */
package com.cloud.buss.ability;

import java.util.HashMap;

public class DeviceAbilityTaskServer {

    private static final DeviceAbilityTaskServer INSTANCE = new DeviceAbilityTaskServer();

    public static DeviceAbilityTaskServer instance() {
        return INSTANCE;
    }

    public void setChannelListAblityStatus(SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener listener,
                                           String sn, HashMap<Integer, HashMap<String, Boolean>> abilities) {
        new SetChannelListAbilityStatusTask(listener, sn, abilities).execute();
    }
}
