/*
 * Stand-in for the vendor cloud SDK's channel ability query (com.cloud.buss.ability.
 * GetChannelAbilityStatusTask). For each asked channel it answers whether the ability is on, from
 * the in-memory cloud: 20000 with the channels whose device has the ability, 40020 when it has
 * none of them, 40003 for an unknown device. The device serial number is handed back as well.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

import java.util.HashMap;
import java.util.Map;

public class GetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    public interface GetChannelAbilityStatusListener {
        void getChannelAbilityStatusResult(int code, HashMap<Integer, Boolean> abilityMap, String sn);
    }

    private final GetChannelAbilityStatusListener listener;
    private final String sn;
    private final HashMap<Integer, String> asked;
    private final HashMap<Integer, Boolean> result = new HashMap<>();

    public GetChannelAbilityStatusTask(GetChannelAbilityStatusListener listener, String sn,
                                       HashMap<Integer, String> asked) {
        this.listener = listener;
        this.sn = sn;
        this.asked = asked;
    }

    @Override
    protected Integer doInBackground(String... params) {
        Map<Integer, Map<String, Boolean>> status = CloudServer.instance().getAbilityStatus(sn, asked);
        if (status == null) {
            return CloudServer.DEVICE_NOT_FOUND;
        }
        for (Map.Entry<Integer, Map<String, Boolean>> e : status.entrySet()) {
            boolean on = false;
            for (Boolean b : e.getValue().values()) {
                on |= b;
            }
            result.put(e.getKey(), on);
        }
        return result.isEmpty() ? CloudServer.NOT_SUPPORTED : CloudServer.OK;
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.getChannelAbilityStatusResult(code, code == CloudServer.OK ? result : null, sn);
        }
    }
}
