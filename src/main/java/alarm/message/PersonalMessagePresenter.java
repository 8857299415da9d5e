/*
 * Shows a single personal push message and sends the user's accept or reject answer to the server.
 * dispatchIntentData must run first: it takes the message from the intent extra "detail", parses
 * its JSON content into the fields, and tells the view which title, details and device list to
 * show. confirmEdit answers true and startEdit answers false, each choosing the reply by message
 * type or, for some kinds, by the msgSubType inside the content. Each server reply shows a
 * progress dialog, runs the provider call on an RxThread worker, and on success posts a
 * UniMessageEvent carrying the message id and clears the view's list.
 */
package alarm.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.TimeUtils;

import app.message.mvp.ApplyPermissionView;
import app.message.mvp.MessageEditPresenter;
import resourceids.StringResources;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMessagePresenter<T extends ApplyPermissionView> extends BasePresenter<T> implements MessageEditPresenter {
    /**
     * Apart from the company and device values read for every message, each field here is set only
     * by the dispatchIntentData branch matching the message kind and otherwise keeps its default;
     * the reply tasks read them on the worker thread.
     */
    private String applyId;
    private Context context;
    //申请的设备
    private List<ApplyPermissionBean> applyDevices;
    private String ownerId;
    private String authType;
    private String remainHours;
    private String shareToken;
    private String companyId;
    private String companyEmail;
    private String companyName;
    private String deviceId;
    private String deviceName;
    private boolean replyStatus;
    /**
     * Stays -1 unless a deleteB2CDevice content is parsed; there, optLong gives 0 if the key is
     * missing.
     */
    private long uuid = -1;
    private String cosOpenUserId;

    /**
     * True only when a reverseShareDevice content has a sharePeriod key; confirmEdit then submits
     * the devices at once instead of opening the device list.
     */
    private boolean hasSharePeriod = false;
    private String sharePeriod;
    private String power;
    /**
     * 0 when the content has no endTime key, because it comes from optLong.
     */
    private long endTime;
    private RxThread rxThread;
    /**
     * Null until dispatchIntentData finds a "detail" extra; startEdit and confirmEdit do nothing
     * while it is null.
     */
    private UniUserPushMessageInfo pushMessageInfo;

    public PersonalMessagePresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.rxThread = new RxThread();
    }

    @Override
    public void startEdit() {
        if (pushMessageInfo == null) {
            return;
        }
        // Reject path: the first three kinds are chosen by message type, ignoring case;
        // deleteB2CDevice is recognized only from msgSubType in the content, and only when none of
        // the types match.
        if ("applyPermission".equalsIgnoreCase(pushMessageInfo.getType())) {
            replyApplyPermission(false);
        } else if ("browToClientDeviceShare".equalsIgnoreCase(pushMessageInfo.getType())) {
            replyBrowShare(false);
        } else if ("reverseShareDevice".equalsIgnoreCase(pushMessageInfo.getType())) {
            handleReverseShare(false);
        } else if ("deleteB2CDevice".equalsIgnoreCase(getMsgSubType(pushMessageInfo.getContent()))) {
            replyB2CDelete(false);
        }
    }

    /**
     * Returns the content's msgSubType, or an empty string when the key is absent or the content
     * fails to parse as a JSON object, so a bad payload matches no sub-type.
     */
    private String getMsgSubType(String content) {
        String msgSubType = "";
        try {
            JSONObject jsonObject = new JSONObject(content);
            msgSubType = jsonObject.optString("msgSubType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msgSubType;
    }

    /**
     * 回复正向授权
     *
     * @param status true:同意，false:拒绝
     */
    public void replyApplyPermission(final boolean status) {
        // The handler closes this dialog on every outcome, success or failure.
        mView.get().showProgressDialog(StringResources.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Bundle b = new Bundle();
                    b.putBoolean("applyPermissionStatus", status);
                    b.putLong("msgId", pushMessageInfo.getId());
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_apply_permission", b));
                    mView.get().clearApplyList();
                } else {
                    // Any other message is a failure; its code in arg1 becomes the toast text.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs on the worker thread; ownerId, authType and remainHours are set only when
                // dispatchIntentData parsed an applyPermission message.
                replyStatus = status;
                shareToken = "";
                AppContext.getMessageProvider().replyApplyPermission(String.valueOf(pushMessageInfo.getId()),
                        ownerId, companyId, authType, replyStatus, remainHours, shareToken, deviceId, 30000);
                // Reached only if the provider call returns without throwing, so a thrown
                // BusinessException never leads to the success branch.
                handler.obtainMessage(1, handler).sendToTarget();
            }
        };
        rxThread.createThread(rxTask);
    }

    /**
     * 回复b2c分享
     *
     * @param status true:同意，false:拒绝
     */
    public void replyBrowShare(final boolean status) {
        mView.get().showProgressDialog(StringResources.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Bundle b = new Bundle();
                    b.putBoolean("b2cStatus", status);
                    b.putLong("msgId", pushMessageInfo.getId());
                    // Posts the same event name and keys as replyB2CDelete, so the two replies
                    // differ only in the message id they carry.
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_b2c", b));
                    mView.get().clearApplyList();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                replyStatus = status;
                // The share token is always sent empty, and deviceId comes from the message
                // content.
                shareToken = "";
                //回复分享
                AppContext.getMessageProvider().replyBrowShare(String.valueOf(pushMessageInfo.getId()),
                        shareToken, replyStatus, deviceId, 30000);
                handler.obtainMessage(1, handler).sendToTarget();
            }
        };
        rxThread.createThread(rxTask);
    }

    public void replyB2CDelete(final boolean status) {
        mView.get().showProgressDialog(StringResources.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Bundle b = new Bundle();
                    b.putBoolean("b2cStatus", status);
                    b.putLong("msgId", pushMessageInfo.getId());
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_b2c", b));
                    mView.get().clearApplyList();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                replyStatus = status;
                // The login name is the account email, falling back to the phone number when the
                // email is empty.
                String loginName = AppContext.getUserProvider().getAccountEmail();
                if (TextUtils.isEmpty(loginName)) {
                    loginName = AppContext.getUserProvider().getPhoneNumber();
                }
                // companyId must be decimal text: an empty or non-numeric value makes
                // Long.parseLong throw NumberFormatException. uuid is the value parsed from the
                // content, or -1 if that branch never ran.
                AppContext.getMessageProvider().replyB2CDeviceDelete(deviceId, deviceName, Long.parseLong(companyId), companyName,
                        companyEmail, cosOpenUserId, loginName, uuid, replyStatus, 30000);
                handler.obtainMessage(1, handler).sendToTarget();
            }
        };
        rxThread.createThread(rxTask);
    }

    /**
     * @param status true:同意，false:拒绝
     */
    public void handleReverseShare(final boolean status) {
        // Accepting makes no server call: it splits the requested devices into those found in the
        // local device table and those missing, and passes both lists to the reverse-share screen,
        // started with request code 99.
        if (status) {
            //同意后展示申请的设备列表
            List<String> deleteDevices = new ArrayList<>();
            List<Object> devices = new ArrayList<>();
            DeviceDao dao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(),
                    AppContext.getAccountProvider().getUsername(3));
            // applyDevices is built when a reverseShareDevice message is parsed, and that is the
            // only type that leads here.
            for (ApplyPermissionBean bean : applyDevices) {
                // Example: with requested serial numbers A and B and only A stored locally,
                // devices holds A's device and deleteDevices holds B.
                DeviceEntity deviceEntity = dao.getDeviceBySN(bean.getDeviceSN());
                if (deviceEntity != null) {
                    devices.add(deviceEntity.toDevice());
                } else {
                    deleteDevices.add(bean.getDeviceSN());
                }
            }
            Intent intent = new Intent();
            intent.putExtra("devices", (ArrayList<Object>) devices);
            intent.putExtra("companyId", companyId);
            intent.putExtra("companyName", companyName);
            intent.putExtra("msgId", pushMessageInfo.getId());
            intent.putExtra("deleteDevices", (ArrayList<String>) deleteDevices);
            intent.setClass(context, AppContext.getDeviceService().getReverseShareActivityClass());
            mView.get().startApplyActivity(intent, 99);
        } else {
            mView.get().showProgressDialog(StringResources.common_msg_wait, false);
            LCBusinessHandler handler = new LCBusinessHandler(context, Looper.myLooper()) {
                @Override
                public void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        Bundle b = new Bundle();
                        b.putBoolean("reverseStatus", status);
                        b.putLong("msgId", pushMessageInfo.getId());
                        EventBus.getDefault().post(new UniMessageEvent("event_message_personal_reverse_share_device", b));
                        mView.get().clearApplyList();
                    } else {
                        // This failure branch casts msg.obj to BusinessException, so it expects
                        // the failure message to carry the exception as its object.
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    //授权人的邮箱或者手机号
                    UniUserInfo login = AppContext.getUserProvider().getUserInfo();
                    String userId;
                    // The phone is used only when the email is empty and the phone is not;
                    // otherwise the email is sent, even if it is empty.
                    if (TextUtils.isEmpty(login.getEmail()) && !TextUtils.isEmpty(login.getPhone())) {
                        userId = login.getPhone();
                    } else {
                        userId = login.getEmail();
                    }
                    // This branch runs only with status false, so it always sends "02"; "01" would
                    // be the accepting code.
                    String userStatus = status ? "01" : "02";
                    boolean result = AppContext.getMessageProvider().replyReverseShare(userId, userStatus, applyId, String.valueOf(pushMessageInfo.getId()), 30000);
                    // Success is signalled whatever boolean the provider returns; the handler
                    // never inspects result.
                    handler.obtainMessage(1, result).sendToTarget();
                }
            };
            rxThread.createThread(rxTask);

        }
    }

    /**
     * @param status true:同意，false:拒绝
     */
    public void submitReverseShare(final boolean status) {
        // Used by confirmEdit instead of handleReverseShare when the content held a sharePeriod,
        // so the requested devices are submitted directly.
        mView.get().showProgressDialog(StringResources.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Bundle b = new Bundle();
                    b.putBoolean("reverseStatus", status);
                    b.putLong("msgId", pushMessageInfo.getId());
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_reverse_share_device", b));
                    mView.get().clearApplyList();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long msgId = pushMessageInfo.getId();
                // sharePeriod must be integer text, or Integer.parseInt throws
                // NumberFormatException, and companyId must parse as a long; endTime is 0 when the
                // content lacked it.
                boolean result = AppContext.getMessageProvider().submitReverseShare(msgId, applyId, Long.parseLong(companyId), companyEmail, Integer.parseInt(sharePeriod), endTime, 1, applyDevices, 30000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(rxTask);
    }

    @Override
    public void confirmEdit() {
        if (pushMessageInfo == null) {
            return;
        }
        if ("applyPermission".equalsIgnoreCase(pushMessageInfo.getType())) {
            replyApplyPermission(true);
        } else if ("browToClientDeviceShare".equalsIgnoreCase(pushMessageInfo.getType())) {
            replyBrowShare(true);
        } else if ("reverseShareDevice".equalsIgnoreCase(pushMessageInfo.getType())) {
            //反向授权回复
            if (hasSharePeriod) {
                submitReverseShare(true);
            } else {
                handleReverseShare(true);
            }
        } else if ("deleteB2CDevice".equalsIgnoreCase(getMsgSubType(pushMessageInfo.getContent()))) {
            replyB2CDelete(true);
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // Only the "detail" extra is read; a missing or null value leaves the presenter
            // without a message, so later answers do nothing.
            pushMessageInfo = (UniUserPushMessageInfo) intent.getSerializableExtra("detail");
            if (pushMessageInfo == null) {
                return;
            }
            try {
                // The title uses the message time in yy/MM/dd HH:mm:ss form and is shown before
                // the content is parsed, so it appears even if parsing fails.
                String time = TimeUtils.long2String(pushMessageInfo.getTime(), "yy/MM/dd HH:mm:ss");
                mView.get().showApplyTitle(time);
                JSONObject jsonObject = new JSONObject(pushMessageInfo.getContent());
                // These five values are read for every kind with optString, so missing keys become
                // empty strings rather than errors.
                companyId = jsonObject.optString("companyId");
                companyEmail = jsonObject.optString("companyEmail");
                companyName = jsonObject.optString("companyName");
                deviceId = jsonObject.optString("deviceId");
                deviceName = jsonObject.optString("deviceName");
                // Here the type is matched case-sensitively, while startEdit and confirmEdit
                // ignore case.
                if ("applyPermission".equals(pushMessageInfo.getType())) {
                    // getString throws JSONException on a missing key, which jumps to the catch
                    // and skips every later view update for this message.
                    ownerId = jsonObject.getString("ownerId");
                    authType = jsonObject.getString("authType");
                    remainHours = jsonObject.getString("remainHours");
                    // remainHours must be integer text: -1 selects the forever wording, and any
                    // other number is shown as a count of hours. A non-numeric value throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    int hours = Integer.parseInt(remainHours);

                    if (hours == -1) {
                        //显示为永久
                        mView.get().showApplyError(String.format(
                                context.getString(StringResources.apply_permission_hours_forever),
                                companyName, deviceName));
                    } else {
                        mView.get().showApplyError(String.format(
                                context.getString(StringResources.apply_permission_hours),
                                companyName, deviceName, remainHours));
                    }
                    mView.get().showApplyList(false, null);
                    //消息状态
                    String msgStatus = jsonObject.getString("messageStatus");
                    int applyCount;
                    // Only messageStatus "00" makes the count view VISIBLE; any other value hides
                    // it with GONE.
                    if ("00".equals(msgStatus)) {
                        applyCount = View.VISIBLE;
                    } else {
                        applyCount = View.GONE;
                    }
                    mView.get().showApplyCount(applyCount);
                } else if ("browToClientDeviceShare".equals(pushMessageInfo.getType())) {
                    String deviceCatalog = jsonObject.optString("deviceCatalog");
                    // This local sharePeriod shadows the field, which is left unchanged here.
                    String sharePeriod = jsonObject.optString("sharePeriod");
                    mView.get().showApplyError(String.format(
                            context.getString(StringResources.message_brow_share_title),
                            companyName, deviceName));

                    mView.get().showApplyResult(deviceId, deviceCatalog, sharePeriod);
                    mView.get().showApplyList(false, null);
                    //消息状态
                    String msgStatus = jsonObject.getString("messageStatus");
                    int applyCount;
                    if ("00".equals(msgStatus)) {
                        applyCount = View.VISIBLE;
                    } else {
                        applyCount = View.GONE;
                    }
                    mView.get().showApplyCount(applyCount);
                } else if ("deleteB2CDevice".equalsIgnoreCase(getMsgSubType(pushMessageInfo.getContent()))) {
                    uuid = jsonObject.optLong("uuid");
                    cosOpenUserId = jsonObject.optString("cosOpenUserId");
                    String deviceCatalog = jsonObject.optString("deviceCatalog");
                    String sharePeriod = jsonObject.optString("sharePeriod");
                    mView.get().showApplyError(String.format(
                            context.getString(StringResources.message_cancel_brow_share_title),
                            companyName, deviceName));
                    mView.get().showApplyResult(deviceId, deviceCatalog, sharePeriod);
                    mView.get().showApplyList(false, null);
                    //消息状态
                    String msgStatus = jsonObject.getString("messageStatus");
                    int applyCount;
                    if ("00".equals(msgStatus)) {
                        applyCount = View.VISIBLE;
                    } else {
                        applyCount = View.GONE;
                    }
                    mView.get().showApplyCount(applyCount);
                } else if ("loanExpirationNotice".equalsIgnoreCase(getMsgSubType(pushMessageInfo.getContent()))) {
                    String deviceCatalog = jsonObject.optString("deviceCatalog");
                    String sharePeriod = jsonObject.optString("sharePeriod");
                    mView.get().showApplyError(String.format(context.getString(StringResources.message_brow_date_expire_title), companyName, deviceName));
                    mView.get().showApplyResult(deviceId, deviceCatalog, sharePeriod);
                    mView.get().showApplyList(false, null);
                    // No messageStatus is read for this kind; the count view is always hidden.
                    mView.get().showApplyCount(View.GONE);
                } else if ("companyDeleteDeviceShare".equals(pushMessageInfo.getType())) {
                    // The format receives the company name and the device id.
                    mView.get().showApplyError(String.format(context.getString(StringResources.bshare_cancel_msg),
                            companyName, deviceId));
                    mView.get().showApplyList(false, null);
                    mView.get().showApplyCount(View.GONE);
                } else if ("storageFormatNotice".equalsIgnoreCase(getMsgSubType(pushMessageInfo.getContent()))) {
                    String deviceCatalog = jsonObject.optString("deviceCatalog");
                    mView.get().showApplyError(String.format(context.getString(StringResources.message_format_storage_title), companyName));
                    // An empty string is passed in place of a share period.
                    mView.get().showApplyResult(deviceId, deviceCatalog, "");
                    mView.get().showApplyList(false, null);
                    mView.get().showApplyCount(View.GONE);
                } else if ("reverseShareDevice".equalsIgnoreCase(pushMessageInfo.getType())) {
                    mView.get().showApplyError(String.format(context.getString(StringResources.apply_permission), companyName));
                    applyId = jsonObject.optString("applyId");
                    // has() decides hasSharePeriod, so a key that is present with an empty value
                    // still counts; optString gives an empty string when the key is absent.
                    hasSharePeriod = jsonObject.has("sharePeriod");
                    sharePeriod = jsonObject.optString("sharePeriod");
                    power = jsonObject.optString("power");
                    endTime = jsonObject.optLong("endTime");
                    //权限下的设备列表
                    applyDevices = new ArrayList<>();
                    DeviceDao dao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                    // deviceList is read as text and then parsed as a JSON array; a missing key
                    // throws and skips the rest.
                    JSONArray array = new JSONArray(jsonObject.getString("deviceList"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ApplyPermissionBean bean = new ApplyPermissionBean();
                        // Missing device fields become empty strings, and the single power value
                        // is copied to every device as its functions.
                        String deviceCode = obj.has("deviceCode") ? obj.getString("deviceCode") : "";
                        bean.setDeviceSN(deviceCode);
                        bean.setDeviceCatalog(obj.has("deviceCatalog") ? obj.getString("deviceCatalog") : "");
                        String cosDeviceName = obj.has("deviceName") ? obj.getString("deviceName") : "";
                        bean.setDeviceName(cosDeviceName);
                        bean.setCosDeviceName(cosDeviceName);
                        bean.setFunctions(power);
                        // A device already stored locally under the same code overrides the
                        // display name and supplies its user name and password; the content's name
                        // is kept separately as cosDeviceName.
                        DeviceEntity entity = dao.getDeviceBySN(deviceCode);
                        if (entity != null) {
                            bean.setDeviceName(entity.getDeviceName());
                            bean.setDevName(entity.getUserName());
                            bean.setDevPassword(entity.getRealPwd());
                        }
                        applyDevices.add(bean);
                    }
                    mView.get().setApplyEnabled(false);
                    mView.get().showApplyStatus(hasSharePeriod, sharePeriod, power);
                    mView.get().showApplyList(true, applyDevices);
                    //消息状态
                    String msgStatus = jsonObject.getString("messageStatus");
                    int applyCount;
                    if ("00".equals(msgStatus)) {
                        applyCount = View.VISIBLE;
                    } else {
                        applyCount = View.GONE;
                    }
                    mView.get().showApplyCount(applyCount);
                } else {
                    mView.get().showApplyList(false, null);
                    mView.get().showApplyCount(View.GONE);
                }
            } catch (JSONException e) {
                // Parse errors are only printed; fields set before the failure keep their new
                // values.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancelEdit() {
        if (rxThread != null) {
            // Releases the worker thread shared by every reply task of this presenter.
            rxThread.uninit();
        }
    }

}
