/*
 * Builds the list of alarm types shown for one alarm group, marks which ones are subscribed, and
 * writes the user's toggles back to the shared AlarmManager singleton. dispatchIntentData reads
 * the group id, the input count and the device from the intent, fills alarmList for that group and
 * then calls updateData to mark each item and hand the list to the view. The toggle methods depend
 * on the group id kept in alarmId: they choose between global and per-channel subscriptions, and
 * setEnabled walks alarmList, so dispatchIntentData must run first. save runs AlarmManager's
 * subscribe task on the presenter's own RxThread, and release shuts that thread down.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import app.contract.FaceListView;
import app.contract.ToggleSettingsPresenter;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeSpinnerActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.RxThread;
import entity.AlarmItem;
import alarm.AlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The view type must extend FaceListView, because list display, error, toast and refresh calls all
 * go through mView.
 */
public class AlarmSubscribePresenter<T extends FaceListView> extends BasePresenter<T> implements ToggleSettingsPresenter {
    private DeviceEntity deviceEntity;
    /**
     * Count of alarm inputs from the intent, 0 when the extra is absent; setLevel only opens the
     * spinner screen when it is above zero.
     */
    private int alarmInputs;
    /**
     * Group id chosen by the intent; the -1 default matches the intent default, and -1 matches no
     * branch in dispatchIntentData, which leaves alarmList empty.
     */
    private int alarmId=-1;
    /**
     * Null until dispatchIntentData runs with a non-null intent, and replaced by a new list on
     * each such dispatch.
     */
    private List<AlarmItem> alarmList;
    private Context context;
    private RxThread rxThread;
    public AlarmSubscribePresenter(T view, Context context) {
        super(view);
        this.context=context;
        // The RxThread is created once here and shared by every save call; release() uninitialises
        // it.
        rxThread=new RxThread();
    }

    @Override
    public void save() {
        // The dialog cannot be cancelled (false), so it stays until handleBusiness hides it, on
        // success and on failure alike.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The handler is bound to the looper of the thread that calls save, so the result is
        // handled on that thread.
        LCBusinessHandler businessHandler=new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Only what 1 carries a Boolean in obj: true shows the success toast with 20000 as
                // its second argument and then reloads; false, and any other what, shows the
                // failure toast.
                if(msg.what==1){
                    if ((Boolean) msg.obj) {
                        mView.get().showToastInfo(StringRes.push_push_success, 20000);
                        mView.get().showLoading();
                    } else {
                        mView.get().showToastInfo(StringRes.push_push_failed, 0);
                    }
                }else {
                    mView.get().showToastInfo(StringRes.push_push_failed, 0);
                }
            }
        };
        // The business handler is passed into AlarmManager's subscribe task, and that task reports
        // its outcome back through it.
        rxThread.createThread(AlarmManager.getInstance().subscribeTask(businessHandler));
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // With a null intent no fields change and updateData is not called.
        if (intent!=null){
            alarmInputs=intent.getIntExtra("alarmInputs",0);
            deviceEntity= (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            alarmId=intent.getIntExtra("alarmId",-1);
            alarmList = new ArrayList<>();
            // The screen title is the name of the group itself, looked up with the same
            // getAlarmName call as the items.
            mView.get().showFaceName(AlarmManager.getInstance().getAlarmName(context,alarmId));
            // Each group id expands to a fixed set of item ids, for example 7 gives items 14, 15
            // and 16 and always calls showFaceError(0, ""). Ids 1 and 34 call it only while push
            // is enabled, and an id with no branch leaves the list empty.
            if (alarmId ==7){
                alarmList.add(new AlarmItem(14, AlarmManager.getInstance().getAlarmName(context,14)));
                alarmList.add(new AlarmItem(15, AlarmManager.getInstance().getAlarmName(context,15)));
                alarmList.add(new AlarmItem(16, AlarmManager.getInstance().getAlarmName(context,16)));
                mView.get().showFaceError(0,"");
            }else if (alarmId ==8){
                alarmList.add(new AlarmItem(44, AlarmManager.getInstance().getAlarmName(context,44)));
                alarmList.add(new AlarmItem(11, AlarmManager.getInstance().getAlarmName(context,11)));
                alarmList.add(new AlarmItem(10, AlarmManager.getInstance().getAlarmName(context,10)));
                alarmList.add(new AlarmItem(9, AlarmManager.getInstance().getAlarmName(context,9)));
                alarmList.add(new AlarmItem(12, AlarmManager.getInstance().getAlarmName(context,12)));
                alarmList.add(new AlarmItem(13, AlarmManager.getInstance().getAlarmName(context,13)));
                alarmList.add(new AlarmItem(21, AlarmManager.getInstance().getAlarmName(context,21)));
                alarmList.add(new AlarmItem(23, AlarmManager.getInstance().getAlarmName(context,23)));
                alarmList.add(new AlarmItem(24, AlarmManager.getInstance().getAlarmName(context,24)));
                alarmList.add(new AlarmItem(26, AlarmManager.getInstance().getAlarmName(context,26)));
                alarmList.add(new AlarmItem(27, AlarmManager.getInstance().getAlarmName(context,27)));
                alarmList.add(new AlarmItem(28, AlarmManager.getInstance().getAlarmName(context,28)));
                alarmList.add(new AlarmItem(19, AlarmManager.getInstance().getAlarmName(context,19)));
                alarmList.add(new AlarmItem(25, AlarmManager.getInstance().getAlarmName(context,25)));
                alarmList.add(new AlarmItem(22, AlarmManager.getInstance().getAlarmName(context,22)));
                alarmList.add(new AlarmItem(31, AlarmManager.getInstance().getAlarmName(context,31)));
                alarmList.add(new AlarmItem(33, AlarmManager.getInstance().getAlarmName(context,33)));
            }else if (alarmId ==1){
                alarmList.add(new AlarmItem(17, AlarmManager.getInstance().getAlarmName(context,17)));
                alarmList.add(new AlarmItem(18, AlarmManager.getInstance().getAlarmName(context,18)));
                if(AlarmManager.getInstance().isPushEnabled()){
                    mView.get().showFaceError(0,"");
                }
            }else if (alarmId ==34){
                alarmList.add(new AlarmItem(39, AlarmManager.getInstance().getAlarmName(context,39)));
                alarmList.add(new AlarmItem(40, AlarmManager.getInstance().getAlarmName(context,40)));
                alarmList.add(new AlarmItem(41, AlarmManager.getInstance().getAlarmName(context,41)));
                alarmList.add(new AlarmItem(42, AlarmManager.getInstance().getAlarmName(context,42)));
                if(AlarmManager.getInstance().isPushEnabled()){
                    mView.get().showFaceError(0,"");
                }
            }
            // updateData() needs alarmList, so it only works after a dispatch with a non-null intent.
            updateData();
        }
    }

    @Override
    public void release() {
        if (rxThread!=null){
            rxThread.uninit();
        }
    }

    /**
     * The parameter alarmId shadows the field, and the field picks the rule. In group 7 every id
     * is set globally; otherwise only id 44 is global and every other id goes to
     * setChannelSubscribe.
     */
    public void setAlarmEnabled(int alarmId, boolean enabled) {
        if (this.alarmId ==7){
            AlarmManager.getInstance().setGlobalSubscribe(alarmId, enabled);
        }else {
            if(alarmId ==44) {
                AlarmManager.getInstance().setGlobalSubscribe(alarmId, enabled);
            } else {
                AlarmManager.getInstance().setChannelSubscribe(alarmId, enabled);
            }
        }
    }

    public void setLoading(boolean loading) {
        mView.get().setRefreshing(loading);
    }
    @Override
    public boolean isOnline() {
       // The result is AlarmManager's push-enabled flag; updateData uses it both to allow
       // channel-based selection and to decide the view's second argument.
       return AlarmManager.getInstance().isPushEnabled();
    }

    @Override
    public void setLevel(int level) {
       // A missing extra gives alarmInputs 0, so it lands here and shows the toast instead of
       // opening the screen.
       if (alarmInputs<=0){
           mView.get().showToastInfo(StringRes.no_alarm_input, 0);
       }else {
           Intent intent= new Intent();
           intent.setClass(context, SubscribeSpinnerActivity.class);
           // The level argument is forwarded under the "alarmId" key, together with the same input
           // count this presenter received.
           intent.putExtra("alarmId",level);
           intent.putExtra("alarmInputs",alarmInputs);
           context.startActivity(intent);
       }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Group 7 sets ids 14, 15 and 16 directly without reading alarmList. Other groups iterate
        // alarmList, which exists only after dispatchIntentData, and route id 44 to the global
        // call like setAlarmEnabled does. No updateData call follows, so the view is not refreshed
        // here.
        if (alarmId ==7){
            AlarmManager.getInstance().setGlobalSubscribe(14,enabled);
            AlarmManager.getInstance().setGlobalSubscribe(15,enabled);
            AlarmManager.getInstance().setGlobalSubscribe(16,enabled);
        }else {
            for (AlarmItem item : alarmList) {
                if(item.getAlarmId() ==44) {
                    AlarmManager.getInstance().setGlobalSubscribe(item.getAlarmId(), enabled);
                } else
                {
                    AlarmManager.getInstance().setChannelSubscribe(item.getAlarmId(), enabled);
                }
            }
        }
    }

    @Override
    public void updateData() {
        // Every item is compared with every subscription bean. A later bean with the same id
        // overwrites the name and numbers. Selection is cleared first and then set from the
        // current subscriptions.
        for (AlarmItem item : alarmList) {
            item.setSelected(false);
            for (SubscribeBean bean : AlarmManager.getInstance().getSubscribes()) {
                if (item.getAlarmId() == bean.getAlarmId()) {
                   item.setName( AlarmManager.getInstance().getAlarmName(context, item.getAlarmId()) );
                    item.setNums(bean.getNums());
                    // Example: push is enabled, the bean's nums are [2, 5] and the current channel
                    // is 5, so the item is selected; with push disabled only the -1 rule below can
                    // select it.
                    if (isOnline() && bean.getNums().contains(AlarmManager.getInstance().getCurrentChannel())) {
                        item.setSelected(true);
                    }
                    // -1 in the subscribed list marks these alarms as selected
                    if ((bean.getAlarmId() == 14
                            || bean.getAlarmId() == 15
                            || bean.getAlarmId() == 16
                            || bean.getAlarmId() == 44)
                            && bean.getNums().contains(-1)) {
                        item.setSelected(true);
                    }
                }
            }
        }
        // The second argument is true when the group is 7 or push is enabled; for example group 8
        // with push off passes false.
        mView.get().showFaces(alarmList, (alarmId ==7 || isOnline()));
    }
}
