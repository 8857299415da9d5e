/*
 * Shows one push message in detail and lets the user handle it in one of two ways.
 * dispatchIntentData reads the "detail" extra, formats its time as the title and parses its
 * content JSON to fill the name, status and deal rows, keeping the uuid. loadChannels and
 * refreshChannels both show a wait dialog and call dealMessage on a background thread, with true
 * or false respectively. On success they post a UniMessageEvent carrying that flag and the message
 * id, then close the view. Both actions rely on dispatchIntentData having run first, since they
 * read messageInfo and uuid.
 */
package alarm.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.message.mvp.ChannelPresenter;
import app.message.mvp.ChannelView;
import resourceids.StringResources;
import sdk.AppContext;

public class PushMessageDetailPresenter<T extends ChannelView> extends BasePresenter<T> implements ChannelPresenter {

    /**
     * Set only by dispatchIntentData from the "detail" extra; the success handlers read its id, so
     * a deal call before that would find it null.
     */
    private UniUserPushMessageInfo messageInfo;
    /**
     * Taken from the content JSON's "uuid" key and stays null if the key is absent; it is the id
     * both actions pass to dealMessage.
     */
    private String uuid;
    private Context context;

    public PushMessageDetailPresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            messageInfo = (UniUserPushMessageInfo) (intent.getSerializableExtra("detail"));
            if (this.messageInfo != null) {
                try {
                    // The message time goes to the formatter unscaled, whereas messageDealTime
                    // below is multiplied by 1000 first.
                    String time = TimeUtils.long2String(messageInfo.getTime(), "yy/MM/dd HH:mm:ss");
                    mView.get().showChannelTitle(time);
                    // Content must be a JSON object string; a parse or typed-read failure jumps to
                    // the catch, leaving the later rows unset even though the title is already
                    // shown.
                    JSONObject object = new JSONObject(messageInfo.getContent());
                    if (object.has("deviceId")) {
                        mView.get().showChannelName(object.getString("deviceId"));
                    }
                    if (object.has("deviceCatalog")) {
                        mView.get().showChannelStatus(object.getString("deviceCatalog"));
                    }
                    if (object.has("uuid")) {
                        uuid = object.getString("uuid");
                    }
                    // Status "00" shows the count view and hides the error and item rows; "01",
                    // "02" and "03" hide the count and show a matching status text, and any other
                    // value only hides the count.
                    if (object.has("messageStatus")) {
                        String type = object.getString("messageStatus");
                        if ("00".equals(type)) {
                            mView.get().showChannelCount(View.VISIBLE);
                            mView.get().showChannelError(View.GONE, "");
                            mView.get().showChannelItem(View.GONE, "");
                        } else {
                            mView.get().showChannelCount(View.GONE);
                            if ("01".equals(type)) {
                                mView.get().showChannelError(View.VISIBLE, context.getString(StringResources.deal_agreee));
                                if (object.has("messageDealTime")) {
                                    // The deal time is scaled by 1000 before formatting, so a
                                    // stored 1500 is formatted as 1500000; if the key is missing
                                    // the item row keeps its previous state.
                                    String time2 = TimeUtils.long2String(object.getLong("messageDealTime") * 1000, "yy/MM/dd HH:mm:ss");
                                    mView.get().showChannelItem(View.VISIBLE, time2);
                                }
                            } else if ("02".equals(type)) {
                                mView.get().showChannelError(View.VISIBLE, context.getString(StringResources.deal_refuse));
                                if (object.has("messageDealTime")) {
                                    String time2 = TimeUtils.long2String(object.getLong("messageDealTime") * 1000, "yy/MM/dd HH:mm:ss");
                                    mView.get().showChannelItem(View.VISIBLE, time2);
                                }
                            } else if ("03".equals(type)) {
                                mView.get().showChannelError(View.VISIBLE, context.getString(StringResources.deal_time_out));
                                // A "03" status has no deal time, so a dash pair is shown in the
                                // item row instead.
                                mView.get().showChannelItem(View.VISIBLE, "--");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadChannels() {
        // The dialog is hidden in the handler on both outcomes.
        mView.get().showProgressDialog(StringResources.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message message) {
                mView.get().hideProgressDialog();
                // doTask sends what 1 with the boolean from dealMessage as obj; any other what
                // value is treated as a failure whose obj is cast to BusinessException to build
                // the error tip.
                if (message.what == 1) {
                    Bundle data = new Bundle();
                    // The event carries true here and false in refreshChannels, plus the message
                    // id, so listeners can tell the two outcomes apart for the same message.
                    data.putBoolean("messageStatus", true);
                    data.putLong("msgId", messageInfo.getId());
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_unbind_device", data));
                    mView.get().finishView();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) message.obj, PushMessageDetailPresenter.this.context, new int[0]), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs on the thread made by RxThread; a BusinessException thrown here skips
                // obtainMessage and propagates out of doTask to BaseRxOnSubscribe.
                boolean b = AppContext.getMessageProvider().dealMessage(true, uuid, 15000);
                handler.obtainMessage(1, b).sendToTarget();
            }
        };
        addRxSubscription(new RxThread().createThread(subscribe));
    }

    /**
     * Same flow as loadChannels, except that dealMessage and the posted event both get false.
     */
    @Override
    public void refreshChannels() {
        mView.get().showProgressDialog(StringResources.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message message) {
                mView.get().hideProgressDialog();
                if (message.what == 1) {

                    Bundle data = new Bundle();
                    data.putBoolean("messageStatus", false);
                    data.putLong("msgId", messageInfo.getId());
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_unbind_device", data));
                    mView.get().finishView();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) message.obj, PushMessageDetailPresenter.this.context, new int[0]), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                boolean b = AppContext.getMessageProvider().dealMessage(false, uuid, 15000);
                handler.obtainMessage(1, b).sendToTarget();
            }
        };
        addRxSubscription(new RxThread().createThread(subscribe));
    }
}
