/*
 * Stand-in for the vendor cloud SDK's ability switch over several channels (com.cloud.buss.ability.
 * SetChannelListAbilityStatusTask). It stores every channel's abilities in the in-memory cloud and
 * answers with the status now held there; 20000 when all were stored. A channel's alarm switches
 * set here are its alarm settings too (the alarm types the channel reports).
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetChannelListAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int resultCode, String msg, HashMap<Integer, HashMap<String, Boolean>> statusMap);
    }

    private final SetChannelAbilityStatusListener listener;
    private final String sn;
    private final HashMap<Integer, HashMap<String, Boolean>> abilities;
    private final HashMap<Integer, HashMap<String, Boolean>> status = new HashMap<>();

    public SetChannelListAbilityStatusTask(SetChannelAbilityStatusListener listener, String sn,
                                           HashMap<Integer, HashMap<String, Boolean>> abilities) {
        this.listener = listener;
        this.sn = sn;
        this.abilities = abilities;
    }

    @Override
    protected Integer doInBackground(String... args) {
        CloudServer cloud = CloudServer.instance();
        int code = CloudServer.OK;
        HashMap<Integer, String> asked = new HashMap<>();
        for (Map.Entry<Integer, HashMap<String, Boolean>> e : abilities.entrySet()) {
            int c = cloud.setAbilityStatus(sn, e.getKey(), e.getValue());
            if (c != CloudServer.OK) {
                code = c;
            } else {
                CloudServer.Device d = cloud.getDevice(sn);
                List<String> alarms;
                synchronized (cloud) {
                    alarms = new ArrayList<>(d.channelAlarms.containsKey(e.getKey())
                            ? d.channelAlarms.get(e.getKey()) : new ArrayList<String>());
                }
                for (Map.Entry<String, Boolean> a : e.getValue().entrySet()) {
                    alarms.remove(a.getKey());
                    if (a.getValue()) {
                        alarms.add(a.getKey());
                    }
                }
                cloud.setChannelAlarms(sn, e.getKey(), alarms);
            }
            asked.put(e.getKey(), String.join(",", e.getValue().keySet()));
        }
        Map<Integer, Map<String, Boolean>> now = cloud.getAbilityStatus(sn, asked);
        if (now != null) {
            for (Map.Entry<Integer, Map<String, Boolean>> e : now.entrySet()) {
                status.put(e.getKey(), new HashMap<>(e.getValue()));
            }
        }
        return code;
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.setChannelAbilityStatusResult(code, code == CloudServer.OK ? "" : "failed", status);
        }
    }
}
