/*
 * Stand-in for the vendor cloud open SDK's request bean for a device's wake-up schedule
 * (com.lechange.opensdk.api.bean.setDeviceWakeupParam).
 */
package com.lechange.opensdk.api.bean;

public class setDeviceWakeupParam {

    public static class RequestData {

        public static class PeriodicWakeupElement {
            public String beginTime;
            public String endTime;
            public String period;
        }
    }
}
