/*
 * Reads and changes the on/off state of one device channel through the model and mirrors it in a
 * toggle view. dispatchIntentData stores the device serial and channel number and loads the
 * current state straight away; setToggleEnabled sends a change. Before each request the previous
 * handler of the same kind is cancelled and a new one is made. Every reply hides the progress
 * dialog and then stops if the view is no longer active.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.ToggleSettingPresenter;
import app.contract.ToggleView;
import app.device.task.DevicePasswordManager;
import app.device.task.UserTaskApi;
import app.res2.StringRes;

public class ChannelStatusPresenter<T extends ToggleView, F extends UserTaskApi> extends BasePresenter<T>
        implements ToggleSettingPresenter {
    private Context context;
    /**
     * Created as a DevicePasswordManager and cast to F without a check, so F has to be a type that
     * object satisfies.
     */
    protected F model = (F) new DevicePasswordManager();
    private String deviceSN, channelNum;
    private LCBusinessHandler setHandler, queryHandler;

    public ChannelStatusPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void setToggleEnabled(final boolean enabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        if (setHandler != null) {
            setHandler.cancle();
            setHandler = null;
        }

        setHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (!mView.get().isViewActive()) return;

                if (msg.what == 1) {
                    // A reply of false leaves the toggle where the user put it. A failure shows
                    // the opposite of enabled, so the switch returns to its earlier position.
                    boolean success = (boolean) msg.obj;
                    if (success) {
                        mView.get().showToggleState(enabled);
                    }
                } else {
                    mView.get().showToggleState(!enabled);
                    mView.get().showToastInfo(StringRes.mobile_common_bec_operate_fail);
                }
            }
        };

        model.setUserEnabled(deviceSN, channelNum, enabled, setHandler);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            channelNum = intent.getStringExtra("channelNum");
            loadChannelStatus();
        }
    }

    public void loadChannelStatus() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        if (queryHandler != null) {
            queryHandler.cancle();
            // Besides cancelling, removing the old handler's pending messages stops an earlier
            // query's reply from overwriting the state the new query loads.
            queryHandler.removeCallbacksAndMessages(null);
            queryHandler = null;
        }

        queryHandler = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (!mView.get().isViewActive()) return;

                if (msg.what == 1) {
                    boolean state = (boolean) msg.obj;
                    mView.get().showToggleState(state);
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };


        // The query reply arrives as what == 1 with a boolean in obj; any other message shows the
        // read-failed tip.
        model.queryUser(deviceSN, channelNum, queryHandler);

    }
}
