/*
 * Tells the rest of the app about forced logout, network changes and removal of cloud-record
 * cache. The logout variants build an Intent with action ACTION_AUTH_ERROR_LOGOUT and send it
 * through LocalBroadcastManager, so only receivers registered in this app process get it. Its
 * extras carry the error code, the login style and the register flags under the constant keys.
 * Only the two int-only public logout methods also post an AuthErrorEvent on the default EventBus
 * after the broadcast. Network and record-cache notices go only through EventBus.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.RemoveCloudRecordCacheEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送广播通知工具类
 */
public class SendBroadcastActionUtil {

    /**
     * 强制登出
     */
    public static void sendLoginOutAction(Context context, int response) {
        // With a null string the helper stores just the int code under ERROR_CODE_INT, even when
        // that code is -1.
        sendLoginOutAction(context, response, null, "normal");
        EventBus.getDefault().post(new AuthErrorEvent(null));
    }

    /**
     * 强制登出并跳转注册
     */
    public static void sendLoginOutAndGoRegisterAction(Context context, int response) {
        sendLoginOutAndGoRegisterAction(context, response, null, "normal", true);
        EventBus.getDefault().post(new AuthErrorEvent(null));
    }

    /**
     * 网络状态修改事件
     *
     * @param isNetworkConnected 网络是否可用
     */
    public static void sendNetworkChangeNotifyAction(boolean isNetworkConnected, String deviceId, String faceBindPrompts) {
        // The arguments follow the NetworkChangeEvent constructor's order, which differs from this
        // method's own parameter order.
        NetworkChangeEvent event = new NetworkChangeEvent(faceBindPrompts, deviceId, isNetworkConnected);
        EventBus.getDefault().post(event);
    }

    /**
     * 删除公共录像缓存
     */
    public static void sendRemovePublicRecordAction(Calendar currentDay) {
        RemoveCloudRecordCacheEvent event = new RemoveCloudRecordCacheEvent(currentDay);
        EventBus.getDefault().post(event);
    }

    public static final String TAG = "SendBroadcastActionUtil";
    /**
     * 接收登录失效广播action
     */
    public static final String ACTION_AUTH_ERROR_LOGOUT = "logout_by_auth_error";
    /**
     * 错误码int类型
     */
    public static final String ERROR_CODE_INT = "ERROR_CODE_INT";
    /**
     * 错误码string类型
     */
    public static final String ERROR_CODE_STRING = "ERROR_CODE_STRING";

    /**
     * action_login_style 登录类型
     */
    public static final String ACTION_LOGIN_STYLE = "action_login_style";
    /**
     * action_go_register
     */
    public static final String ACTION_GO_REGISTER = "action_go_register";
    /**
     * action_must_register_dcloud
     */
    public static final String ACTION_MUST_REGISTER_DCLOUD = "action_must_register_dcloud";
    /**
     * 强制登出
     */
    public static void sendLoginOutAction(Context context, String response) {
        // Passes -1 so the helper takes its string branch. sendLoginOutAction(ctx, "expired")
        // yields ERROR_CODE_INT -1, ERROR_CODE_STRING "expired" and style "normal". A null string
        // leaves only ERROR_CODE_INT -1.
        sendLoginOutAction(context, -1, response, "normal");
    }

    /**
     * 强制登出
     */
    public static void sendLoginOutAction(Context context, String response, String style) {
        sendLoginOutAction(context, -1, response, style);
    }

    /**
     * 强制登出
     */
    public static void sendLoginOutAction(Context context, boolean mustRegisterDcloud) {
        // Unlike the other logout variants, this one sets no ACTION_LOGIN_STYLE extra, so a
        // receiver reading that key gets null.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(ACTION_AUTH_ERROR_LOGOUT);
        try {
            intent.putExtra(ERROR_CODE_INT, -1);
            intent.putExtra(ACTION_MUST_REGISTER_DCLOUD, mustRegisterDcloud);
        } catch (NumberFormatException e) {
        }
        broadcastManager.sendBroadcast(intent);
    }

    private static void sendLoginOutAction(Context context, int response, String responseString, String style) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(ACTION_AUTH_ERROR_LOGOUT);
        try {
            intent.putExtra(ACTION_LOGIN_STYLE, style);
            // -1 marks an error given as a string. With any other int, or with no string,
            // ERROR_CODE_STRING is left out: response 401 yields only ERROR_CODE_INT 401.
            if (response == -1 && responseString != null) {
                intent.putExtra(ERROR_CODE_STRING, responseString);
                intent.putExtra(ERROR_CODE_INT, -1);
            } else {
                intent.putExtra(ERROR_CODE_INT, response);
            }
        } catch (NumberFormatException e) {
        }

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Sets the same extras as sendLoginOutAction plus the ACTION_GO_REGISTER flag. Its only caller
     * passes true.
     */
    private static void sendLoginOutAndGoRegisterAction(Context context, int response, String responseString, String style, boolean goRegister) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(ACTION_AUTH_ERROR_LOGOUT);
        try {
            intent.putExtra(ACTION_LOGIN_STYLE, style);
            intent.putExtra(ACTION_GO_REGISTER, goRegister);
            if (response == -1 && responseString != null) {
                intent.putExtra(ERROR_CODE_STRING, responseString);
                intent.putExtra(ERROR_CODE_INT, -1);
            } else {
                intent.putExtra(ERROR_CODE_INT, response);
            }
        } catch (NumberFormatException e) {
        }
        broadcastManager.sendBroadcast(intent);
    }
}
