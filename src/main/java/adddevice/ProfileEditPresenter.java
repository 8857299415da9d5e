/*
 * Uploads up to two images for the session's device and then saves their URLs. setMode picks the
 * slot (0 or 1) that the next saveImage fills. saveImage encodes the bytes as Base64 and uploads
 * them on an RxThread, then keeps the full and small URLs for that slot. stopCapture sends the
 * kept URLs and the user's email or phone to saveDeviceImages. Each worker reports on an
 * LCBusinessHandler, where what 1 means success and the else branch reads a BusinessException and
 * shows it as a toast.
 */
package adddevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract2.CaptureView;
import app.contract2.QrView;
import app.data.DeviceAddManager;
import app.res.StringRes;
import sdk.AppContext;

public class ProfileEditPresenter<T extends QrView> extends BasePresenter<T> implements CaptureView {

    private Context context;
    private RxThread thread;

    public ProfileEditPresenter(T view, Context context) {
        super(view);
        this.context = context;
        thread = new RxThread();
        // The serial is read from the session once, here, so later changes to the session's serial
        // are not seen by either upload.
        deviceSn = DeviceAddManager.getSession().getDeviceSn();
    }

    private String deviceSn;

    /**
     * With the starting value -1, an upload can succeed but stores no URL and updates no view,
     * because only 0 and 1 are handled.
     */
    private int uploadTarget = -1;

    @Override
    public void setMode(int type) {
        this.uploadTarget = type;
    }

    /**
     * These are written on the handler after an upload and read later by the stopCapture worker;
     * the second-slot pair stays null until a slot-1 upload succeeds.
     */
    private String avatarUrl;
    private String smallAvatarUrl;
    private String secondAvatarUrl;
    private String secondSmallAvatarUrl;

    @Override
    public void saveImage(final byte[] binaryData, final Bitmap bitmap) {
        final String imgStr = Base64.encodeToString(binaryData, Base64.DEFAULT);
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    UploadImageBean imageTicket = (UploadImageBean) msg.obj;
                    if (imageTicket != null) {
                        // Slot 0 also enables the view with setEnabled(true); slot 1 only shows
                        // its image.
                        if (uploadTarget == 0) {
                            avatarUrl = imageTicket.getAvatarUrl();
                            smallAvatarUrl = imageTicket.getSmallPicUrl();
                            mView.get().showImage(bitmap);
                            mView.get().setEnabled(true);
                        } else if (uploadTarget == 1) {
                            secondAvatarUrl = imageTicket.getAvatarUrl();
                            secondSmallAvatarUrl = imageTicket.getSmallPicUrl();
                            mView.get().showCode(bitmap);

                        }

                    }
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    String tip = UniBusinessErrorTip.getErrorTip(exception, context);
                    mView.get().showToastInfo(tip, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UploadImageBean imageTicket = AppContext.getDeviceService().uploadDeviceImage(deviceSn, imgStr, 15000);
                // On success the worker posts what 1 with the returned bean, which handleBusiness
                // above reads.
                handler.obtainMessage(1, imageTicket).sendToTarget();
            }
        };

        thread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void startCapture() {
        if (thread != null) {
            // This only calls uninit on the RxThread; no upload or save starts here.
            thread.uninit();
        }

    }

    @Override
    public void stopCapture() {

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        mView.get().showToastInfo(StringRes.commit_success);
                        mView.get().onCommitSuccess();
                    } else {
                        mView.get().showToastInfo(StringRes.commit_failed);
                    }

                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    String tip = UniBusinessErrorTip.getErrorTip(exception, context);
                    mView.get().showToastInfo(tip, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo userInfo = AppContext.getUserProvider().getUserInfo();
                // The second-slot URLs fall back to "" when no slot-1 upload happened, while the
                // first-slot URLs are passed as they stand. The contact is the email, or the phone
                // when the email is empty.
                boolean result = AppContext.getDeviceService().saveDeviceImages(deviceSn, avatarUrl, secondAvatarUrl == null ? "" : secondAvatarUrl,
                        smallAvatarUrl, secondSmallAvatarUrl != null ? secondSmallAvatarUrl : "", TextUtils.isEmpty(userInfo.getEmail()) ? userInfo.getPhone() : userInfo.getEmail(), 15000);
                // The boolean is boxed into msg.obj and unboxed by the handler, which shows commit
                // success or failure.
                handler.obtainMessage(1, result).sendToTarget();
            }
        };

        thread.createThread(baseRxOnSubscribe);
    }
}
