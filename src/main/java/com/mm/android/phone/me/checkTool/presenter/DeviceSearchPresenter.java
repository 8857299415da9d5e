/*
 * Backs the device search screen: it sends serial checks, password resets, paged device queries
 * and key deletions to a DeviceModel. Each of these four calls gets a handler that treats what 1
 * as success, with any payload in msg.obj, and turns the reply into a view callback.
 * searchDeviceBySn instead runs a LAN search through SearchHelper with a plain Handler. Its first
 * message stops the search, and a what 2 message yields at most one DeviceSearchInfo whose serial
 * matches. stopSearch is public, so a running search can also be ended from outside.
 */
package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.NetSDKResetDevicePwdBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import contract.DeviceSearchPresenterApi;
import contract.DeviceSearchView;

import model.CheckModelApi;
import model.DeviceModel;

import search.SearchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles serial checks, password reset, device listing, key deletion and a LAN search for one
 * serial number.
 */
public class DeviceSearchPresenter<T extends DeviceSearchView> extends BasePresenter<T> implements DeviceSearchPresenterApi {

    private CheckModelApi model;

    private Context context;

    /**
     * Holds the most recently started search; each searchDeviceBySn call replaces it, and
     * stopSearch acts on it.
     */
    private SearchHelper searchTask;

    /**
     * Holds the device map from the last what 2 search message, keyed by the name later given to
     * each DeviceSearchInfo.
     */
    private HashMap<String, DEVICE_NET_INFO_EX> deviceInfoMap;

    public DeviceSearchPresenter(T mView, Context context) {
        super(mView);
        this.model = new DeviceModel();
        this.context = context;
    }

    @Override
    public void checkSerialNo(String sn) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView != null && mView.get() != null) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        mView.get().showKeyDialog((String) msg.obj);
                    } else {
                        // Only 16007 gets its own callback here, and any other failure code goes
                        // to onGetFailed.
                        if (msg.arg1 == 16007) {
                            mView.get().onDecodeError();
                        } else {
                            mView.get().onGetFailed();
                        }
                    }
                }
            }
        };

        model.checkSerialNo(lcBusinessHandler, sn);
    }

    @Override
    public void resetDevicePwd(DeviceSearchInfo deviceInfo, int request) {
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().onResetPwdBeanReceived((NetSDKResetDevicePwdBean) msg.obj);
                } else {
                    // On failure the request value goes back to the view unchanged, so the view
                    // can act on the same request it started with.
                    mView.get().onResetPasswordClick(request);
                }
            }
        };

        model.resetDevicePwd(lcBusinessHandler, deviceInfo);
    }

    @Override
    public void queryDevices(boolean refresh, int pageIndex, int size) {
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // refresh is never sent to the model and is only passed back with the loaded
                    // list.
                    mView.get().onDataLoaded(refresh, (List) msg.obj);
                } else {
                    mView.get().onRequestFailed();
                }
            }
        };
        model.queryDevices(lcBusinessHandler, pageIndex, size);
    }

    @Override
    public void searchDeviceBySn(String searchSn, int searchType) {
        if (mView == null || mView.get() == null) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler searchHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The search stops on the first message of any kind, so one search gives one
                // result.
                DeviceSearchPresenter.this.stopSearch();
                // what == 2 carries the map of found devices
                if (msg.what != 2) {
                    mView.get().hideProgressDialog();
                    return;
                }
                List<DeviceSearchInfo> deviceList = new ArrayList<>();
                deviceInfoMap = (HashMap<String, DEVICE_NET_INFO_EX>) msg.obj;
                if (deviceInfoMap == null || deviceInfoMap.size() < 0) {
                    return;
                }
                // Serials are compared ignoring case, so searching abc123 finds a device that
                // reports ABC123.
                for (Map.Entry<String, DEVICE_NET_INFO_EX> entry : deviceInfoMap.entrySet()) {
                    DEVICE_NET_INFO_EX deviceInfoEx = entry.getValue();
                    String sn = StringUtility.byteArray2String(deviceInfoEx.szSerialNo);
                    if (!searchSn.equalsIgnoreCase(sn)) {
                        continue;
                    }
                    DeviceSearchInfo deviceSearchInfo = new DeviceSearchInfo();
                    String ip = StringUtility.byteArray2String(deviceInfoEx.szIP);
                    String deviceType = StringUtility.byteArray2String(deviceInfoEx.szDeviceType);
                    String detialType = StringUtility.byteArray2String(deviceInfoEx.szDetailType);
                    String mac = StringUtility.byteArray2String(deviceInfoEx.szMac);
                    deviceSearchInfo.setName(entry.getKey());
                    deviceSearchInfo.setSn(sn);
                    deviceSearchInfo.setDeviceType(deviceType);
                    deviceSearchInfo.setDetailType(detialType);
                    deviceSearchInfo.setDeviceMac(mac);
                    deviceSearchInfo.setByInitStatus(deviceInfoEx.byInitStatus);
                    deviceSearchInfo.setByPwdResetWay(deviceInfoEx.byPwdResetWay);
                    if (!TextUtils.isEmpty(ip) && ip.split("\\.").length == 4) {
                        deviceSearchInfo.setIp(ip);
                    }

                    deviceList.add(deviceSearchInfo);

                    // Only the first match is taken, so the list holds zero or one device.
                    break;
                }

                // With no match the view still gets an empty list, along with the searchType it
                // asked for.
                mView.get().onSearchResult(deviceList, searchType);
            }
        };
        searchTask = new SearchHelper(searchHandle);
        searchTask.startSearch();
    }

    public void stopSearch() {
        // Does nothing if no search has been started.
        if (null != searchTask) {
            searchTask.stopSearch();
        }
    }

    @Override
    public void deleteDeviceKey(String sn) {
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // This handler makes no progress dialog calls, unlike the others in this class.
                if (msg.what == 1) {
                    mView.get().onOperationSuccess();
                } else {
                    mView.get().onOperateFailed();
                }
            }
        };

        model.deleteDeviceKey(sn, lcBusinessHandler);
    }

    @Override
    public boolean isWifiConnected(Context context) {
        // Reads the Wi-Fi network state from the context passed in, not from the presenter's own
        // field, and returns true only when that state is CONNECTED.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }
}
