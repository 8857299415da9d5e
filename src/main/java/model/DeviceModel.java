/*
 * Serves the account's related devices and reset codes, one DeviceService request per call. Each
 * request runs inside an RxThread task, and its result goes to the caller's handler as what 1 with
 * the result in obj. checkSerialNo first pulls a serial number out of scanned text through
 * serialOf. resetDevicePwd joins the cloud's security code with the LAN search info in one bean.
 * deleteDeviceKey reports a refused delete as what 2.
 */
package model;

import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.entity.NetSDKResetDevicePwdBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.JsonUtil;

import sdk.AppContext;

/** CheckModelApi over DeviceService (the cloud's related devices). */
public class DeviceModel implements CheckModelApi {

    /** The scanned text names no device. */
    public static final int QR_DECODE_ERROR = 16007;

    /**
     * Passed as the last argument of every DeviceService call here, the same value
     * DeviceEncryptModel passes.
     */
    private static final int TIMEOUT = 15000;

    private final RxThread rxThread = new RxThread();

    @Override
    public void checkSerialNo(final LCBusinessHandler handler, final String qrText) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // serialOf runs inside doTask, so its BusinessException ends the task before any
                // service call, just as a failing service call would.
                String code = AppContext.getDeviceService().getResetSecurityCode(serialOf(qrText), TIMEOUT);
                handler.obtainMessage(1, code).sendToTarget();
            }
        });
    }

    @Override
    public void resetDevicePwd(final LCBusinessHandler handler, final DeviceSearchInfo deviceInfo) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The code is fetched by the serial number from the LAN search, not from a scanned
                // text, so no QR parsing happens on this path.
                String code = AppContext.getDeviceService().getResetSecurityCode(deviceInfo.getSn(), TIMEOUT);
                // The bean carries the searched device's MAC, init status and reset way unchanged,
                // with the fetched code added.
                NetSDKResetDevicePwdBean bean = new NetSDKResetDevicePwdBean();
                bean.setDeviceMac(deviceInfo.getDeviceMac());
                bean.setSecurityCode(code);
                bean.setByInitStaus(deviceInfo.getByInitStatus());
                bean.setByPwdResetWay(deviceInfo.getByPwdResetWay());
                bean.setSzCellPhone("");
                handler.obtainMessage(1, bean).sendToTarget();
            }
        });
    }

    @Override
    public void queryDevices(final LCBusinessHandler handler, final int pageIndex, final int size) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The page (pageIndex from 1) and its size go straight to the service, and the
                // returned list is posted as it is.
                handler.obtainMessage(1, AppContext.getDeviceService().getRelatedDevices(pageIndex, size, TIMEOUT)).sendToTarget();
            }
        });
    }

    @Override
    public void deleteDeviceKey(final String sn, final LCBusinessHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean deleted = AppContext.getDeviceService().deleteRelatedDevice(sn, TIMEOUT);
                // A false answer becomes what 2 with no obj instead of an exception, so the
                // handler must check what as well as catching errors.
                handler.obtainMessage(deleted ? 1 : 2).sendToTarget();
            }
        });
    }

    /** The serial number a reset QR code carries: its JSON's "sn", or the plain serial number. */
    private static String serialOf(String qrText) throws BusinessException {
        // A null text is treated as empty and surrounding spaces are dropped, so a null or blank
        // scan falls through to the error below.
        String text = qrText == null ? "" : qrText.trim();
        String sn = null;
        // Text starting with a brace is parsed as a DeviceRelateEncryptInfo and its sn is used;
        // JSON that doesn't parse or has no sn leaves sn null.
        if (text.startsWith("{")) {
            DeviceRelateEncryptInfo info = JsonUtil.parseJSON(text, DeviceRelateEncryptInfo.class);
            sn = info == null ? null : info.getSn();
        } else if (text.matches("[A-Za-z0-9]{6,}")) {
            sn = text;
        }
        // Covers both a null and an empty sn, so every unusable text ends in QR_DECODE_ERROR.
        if (TextUtils.isEmpty(sn)) {
            throw new BusinessException(QR_DECODE_ERROR);
        }
        return sn;
    }
}
