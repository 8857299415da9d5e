/*
 * Carries a list of device id strings, kept and returned as the same list reference it was given.
 */
package app.model.holders;

import java.util.ArrayList;

public class DeviceIdListHolder {

    private ArrayList<String> deviceIds;

    public DeviceIdListHolder(ArrayList<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public ArrayList<String> getDeviceIds() {
        return deviceIds;
    }
}
