/*
 * Presents an alarm area screen: each public method builds a one-shot handler, hands it with the
 * request to the ArcAlarmTasks model, and the handler turns the reply message into view calls. A
 * reply whose what is 1 carries the result in obj. Any other what is a failure: arg1 3009 gets a
 * loading call, and other codes get an empty, error or cleared state. The presenter keeps no state
 * between calls besides the model and the context.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.ArcParWithCardInfo;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.AlarmModePresenter;
import app.contract.AlarmModeView;
import app.device.task.ArcAlarmTasks;
import app.res2.StringRes;

import java.util.List;

public class AreaAlarmPartPresenter<T extends AlarmModeView, M extends ArcAlarmTasks> extends BasePresenter<T> implements AlarmModePresenter {
    private M             model;
    private Context       context;

    public AreaAlarmPartPresenter(Context context, T view) {
        super(view);
        this.context = context;
        // Whatever M is bound to, the model is always a new ArcAlarmTasks; the cast is unchecked,
        // and only ArcAlarmTasks methods are called on it.
        model = (M) new ArcAlarmTasks();
    }

    /**
     * Loads the area's alarm parts. The progress dialog is hidden on every reply. On success the
     * view gets the part list and then the card amount. On failure, 3009 shows loading and other
     * codes show the empty state.
     */
    @Override
    public void loadAlarmParts(AreaAlarmPartListReq areaAlarmPartListReq) {
        LCBusinessHandler businessHandler=new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {

                mView.get().hideProgressDialog();

                if (msg.what==1){
                    ArcParWithCardInfo arcParWithCardInfo=(ArcParWithCardInfo) msg.obj;
                    mView.get().showAlarmParts(arcParWithCardInfo.getAlarmPartEntities());
                    // The card amount comes as a decimal string; none reads as 0.
                    String cardAmount = arcParWithCardInfo.getCardAmount();
                    // A value such as "12" reaches showProgress as 12; any other non-empty string
                    // must be a valid integer, or parseInt throws inside the handler.
                    mView.get().showProgress(cardAmount == null || cardAmount.isEmpty() ? 0 : Integer.parseInt(cardAmount));
                }else{
                      if (msg.arg1==3009){
                          mView.get().showLoading();
                      }else{
                        mView.get().showEmpty();
                      }
                }
            }
        };
        model.getAlarmPartList(areaAlarmPartListReq,businessHandler);
    }

    /**
     * Only armResult 3 (updateMode) and 1 (showModeResult) reach the view; other results and
     * failed replies cause no view call, and this handler never hides the progress dialog.
     */
    @Override
    public void setAreaMode(ArcDeviceAreaModeReq areaModeReq) {
        LCBusinessHandler businessHandler=new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what==1){
                    ArcSetModeBean arcSetModeBean= (ArcSetModeBean) msg.obj;
                    if (arcSetModeBean.getArmResult() == 3) {
                        mView.get().updateMode(areaModeReq, arcSetModeBean);
                    }
                    if (arcSetModeBean.getArmResult() == 1) {
                        mView.get().showModeResult(areaModeReq, arcSetModeBean);
                    }
                }
            }
        };
        model.setArmMode(areaModeReq,businessHandler);
    }

    @Override
    public void setAreaName(String areaId) {
        // Passes Looper.myLooper(), the calling thread's looper, unlike the other handlers here; a
        // failed reply only hides the dialog.
        LCBusinessHandler businessHandler=new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {

                mView.get().hideProgressDialog();

                if (msg.what==1){
                    List areaList = (List) msg.obj;
                    mView.get().showAreaStatus(areaList);
                }

            }
        };
        model.getAlarmBoxStatus(areaId,businessHandler);
    }

    /**
     * position is passed back to showCount only when obj is true, and false shows a delete-failed
     * toast. A failure with arg1 3009 hides loading, and any other failure must carry a
     * BusinessException in obj for the error tip.
     */
    @Override
    public void deleteAlarmPart(ArcDeleteAlarmPartReq areaModeReq,final int position) {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        DHBaseHandler dhBaseHandler=new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();

                if (msg.what==1){
                    boolean result=(boolean)msg.obj;

                    if (result) {
                        mView.get().showCount(position);
                    }else {
                        mView.get().showToastInfo(StringRes.play_module_delete_failed);
                    }
                }else {
                        if (msg.arg1==3009){
                                mView.get().hideLoading();
                        }else {
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                        }
                }
            }
        };
        model.deleteAlarmPart(areaModeReq,dhBaseHandler);
    }

    /**
     * Queries the mode through setArmMode, the same model call setAreaMode uses, then branches on
     * armResult: 0 shows the mode, 2 checks for delaying zones, 3 updates, and any other value
     * shows the result.
     */
    @Override
    public void getAreaMode(ArcDeviceAreaModeReq areaModeReq) {
        LCBusinessHandler businessHandler=new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {

                mView.get().hideProgressDialog();

                if (msg.what==1){

                    ArcSetModeBean arcSetModeBean= (ArcSetModeBean) msg.obj;

                    if (arcSetModeBean.getArmResult() == 0) {
                        mView.get().showMode(areaModeReq);
                    }
                    else if (arcSetModeBean.getArmResult() == 2) {
                        // Example: details Delaying/10, Delaying/30 and Armed/50 give max 30, so
                        // showModeAt(30, req) runs and returns. With no Delaying entry, or only
                        // zero delays, it falls through to showMode. Every element needs a
                        // non-null state.
                        if (arcSetModeBean.getDetail()!=null&&arcSetModeBean.getDetail().size()>0){
                            // 取处于延时状态的最大延时时间
                            int max = 0;
                            for (DetailElement mDetailElement : arcSetModeBean.getDetail()) {
                                if (mDetailElement.getState().equalsIgnoreCase(
                                        "Delaying")) {
                                    if (mDetailElement.getDelayTime() > max) {
                                        max = mDetailElement.getDelayTime();
                                    }
                                }
                            }
                            if (max > 0) {
                                mView.get().showModeAt(max, areaModeReq);
                                return;
                            }
                        }
                        mView.get().showMode(areaModeReq);
                    }
                    else if (arcSetModeBean.getArmResult() == 3) {
                        mView.get().updateMode(areaModeReq, arcSetModeBean);
                    }
                    else {
                        mView.get().showModeResult(areaModeReq, arcSetModeBean);
                    }

                }else {
                    if (msg.arg1==3009){
                          mView.get().hideLoading();
                    }else {
                        mView.get().clearModes();
                    }
                }
            }
        };

        model.setArmMode(areaModeReq,businessHandler);

    }
}
