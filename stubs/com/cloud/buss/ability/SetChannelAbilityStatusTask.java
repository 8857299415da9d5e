/*
 * Stand-in for the vendor cloud SDK's channel ability switch (com.cloud.buss.ability.
 * SetChannelAbilityStatusTask): stores the switched abilities of one channel in the in-memory
 * cloud; 20000 on success, 40020 when the device lacks an ability.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

import java.util.HashMap;

public class SetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int code, String sn, int channel, HashMap<String, Boolean> params);
    }

    private final SetChannelAbilityStatusListener listener;
    private final String sn;
    private final int channel;
    private final HashMap<String, Boolean> params;

    public SetChannelAbilityStatusTask(SetChannelAbilityStatusListener listener, String sn, int channel,
                                       HashMap<String, Boolean> params) {
        this.listener = listener;
        this.sn = sn;
        this.channel = channel;
        this.params = params;
    }

    @Override
    protected Integer doInBackground(String... args) {
        return CloudServer.instance().setAbilityStatus(sn, channel, params);
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.setChannelAbilityStatusResult(code, sn, channel, params);
        }
    }
}
