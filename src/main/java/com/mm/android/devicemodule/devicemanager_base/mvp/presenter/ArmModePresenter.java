/*
 * Drives the area arming screen: each public method hands a request to an ArmModelImpl model with
 * an LCBusinessHandler callback, and that callback turns the model's Message into view calls. In
 * each callback, what == 1 means success and any other value means failure. saveAreaMode and
 * updateAreaMode both call setAreaMode but react to different ArcSetModeBean arm result codes. The
 * armEnabled flag is shared between saveAreaMode's callback and isAreaModeEnabled. It is reset to
 * true at the start of every save and cleared only by a successful Cancel or Immediate save.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.ArcAreaModePresenter;
import app.contract.ArcModeView;
import app.device.task.AreaModeApi;
import app.device.task.ArmModelImpl;
import app.res2.DrawableRes2;
import app.res2.StringRes;

public class ArmModePresenter<T extends ArcModeView, M extends AreaModeApi> extends BasePresenter<T> implements ArcAreaModePresenter {
    private Context context;
    private M model;
    /**
     * Written by saveAreaMode and its callback and read by isAreaModeEnabled; volatile makes each
     * write visible to reads on other threads.
     */
    private volatile boolean armEnabled = true;

    public ArmModePresenter(T tView, Context context) {
        super(tView);
        // Whatever M is, the model is always an ArmModelImpl, cast unchecked to M.
        model = (M) new ArmModelImpl();
        this.context = context;
    }

    @Override
    public void requestAreaInfo(String areaId) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The wait dialog is closed before any branch, so it goes away on success and on
                // failure alike.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // On success msg.obj is a Boolean; true shows the mode setting with an empty
                    // mode and GONE visibility, and false shows the save-failed toast.
                    if ((Boolean)msg.obj) {
                        mView.get().showModeSetting("", View.GONE);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    // On failure msg.obj is cast to BusinessException and turned into a readable
                    // tip through UniBusinessErrorTip.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        model.queryAreaAlarmStatus(areaId, lcBusinessHandler);
    }

    @Override
    public void saveAreaMode(ArcDeviceAreaModeReq req) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // Reset before each request, so a false left by an earlier Cancel or Immediate save does
        // not carry over into this attempt.
        armEnabled = true;
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    ArcSetModeBean setModeBean = (ArcSetModeBean)msg.obj;
                    // Arm result 0 is plain success, 2 may carry delay details, 3 shows the detail
                    // view, and any other value shows the saved state.
                    if (setModeBean.getArmResult() == 0) {
                        mView.get().showModeTimeSegments(req.getMode(), req.getRoomIds(), req.getArmOperate());
                        if ("Cancel".equals(req.getArmOperate()) || "Immediate".equals(req.getArmOperate())) {
                            armEnabled = false;
                        } 
                    } else if (setModeBean.getArmResult() == 2) {
                        // Worked example: detail entries Delaying 10, Delaying 30 and one in
                        // another state with 60 give delayTime 30. That calls
                        // showAreaModeResult(30, req) and returns, skipping showModeTimeSegments.
                        if (setModeBean.getDetail() != null && setModeBean.getDetail().size() > 0) {
                            // longest remaining delay among the delaying entries
                            int delayTime = 0;
                            for (DetailElement detailElement : setModeBean.getDetail()) {
                                // Entries with a null state are skipped, and the state match
                                // ignores case.
                                if (detailElement.getState() != null && detailElement.getState().equalsIgnoreCase("Delaying")) {
                                    if (detailElement.getDelayTime() > delayTime) {
                                        delayTime = detailElement.getDelayTime();
                                    }
                                }
                            }
                            if (delayTime > 0) {
                                mView.get().showAreaModeResult(delayTime, req);
                                return;
                            }
                        }
                        // Reached when detail is null or empty, or when no Delaying entry has a
                        // positive delay; it shows time segments as for result 0 but leaves
                        // armEnabled at true.
                        mView.get().showModeTimeSegments(req.getMode(), req.getRoomIds(), req.getArmOperate());
                    } else if (setModeBean.getArmResult() == 3) {
                        mView.get().showModeDetail(req.getMode(), setModeBean);
                    } else {
                        mView.get().showModeSaved(req.getMode(), setModeBean);
                    }
                } else {
                    // On failure only arg1 is checked: 3009 hides mode loading, and any other code
                    // shows it.
                    if (msg.arg1 == 3009) {
                        mView.get().hideModeLoading();
                    } else {
                        mView.get().showModeLoading();
                    }
                }
            }
        };
        model.setAreaMode(req, lcBusinessHandler);
    }

    @Override
    public void addAreaMode(String areaId, String name, String picId, String areaType) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // The Boolean result picks either the success text with the ok icon or the
                    // failure text with the fail icon.
                    if ((Boolean)msg.obj) {
                        mView.get().showModeUpdateResult(StringRes.send_alarm_success, DrawableRes2.tip_icon_ok);
                    } else {
                        mView.get().showModeUpdateResult(StringRes.send_alarm_fail, DrawableRes2.tip_icon_fail);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        model.updateAreaInfo(areaId, name, picId, areaType, lcBusinessHandler);
    }

    @Override
    public void deleteAreaMode(String areaId) {
        // No wait dialog is shown here, and failures (what other than 1) produce no view call.
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    String mode = (String) msg.obj;
                    int visibility = View.VISIBLE;
                    // Only the exact string "0" hides the setting; any other mode, including null,
                    // leaves it VISIBLE and is passed through as the text.
                    if ("0".equals(mode)) {
                        visibility = View.GONE;
                    }
                    mView.get().showModeSetting((String) msg.obj, visibility);
                }
            }
        };
        
        model.queryAreaMode(areaId, lcBusinessHandler);
    }
    
    @Override
    public void updateAreaMode(ArcDeviceAreaModeReq req) {
        // No wait dialog here; only arm results 3 and 1 reach the view, and other results and
        // failures are ignored.
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    ArcSetModeBean setModeBean = (ArcSetModeBean) msg.obj;
                    if (setModeBean.getArmResult() == 3) {
                        mView.get().showModeDetail(req.getMode(), setModeBean);
                    }
                    
                    if (setModeBean.getArmResult() == 1) {
                        mView.get().showModeSaved(req.getMode(), setModeBean);
                    }
                }
            }
        };
        model.setAreaMode(req, handler);
    }

    @Override
    public boolean isAreaModeEnabled() {
        // Stays true until a Cancel or Immediate save succeeds with arm result 0.
        return armEnabled;
    }
}
