/*
 * Works out a device's Defence state (defence, unDefence or unKnown) from its area-room list and
 * reports it through a ChannelQueryArgs callback. queryDefenceStatus first filters devices by id
 * and cloud type, then either evaluates a list it was given right away or, when none is given,
 * shows a progress dialog and fetches the list on an IO thread. The result of a fetch is delivered
 * on the main thread. computeDefenceStatus holds the one rule both paths share.
 */
package app.device.status;

import com.mm.android.mobilecommon.behavior.ProgressDialogBehavior;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AppConstant.Defence;

import java.util.ArrayList;

import callback.ChannelQueryArgs;
import router.RouteNavigator;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import sdk.AppContext;

public class DefenceStatusChecker {

    /**
     * Returns unKnown for a null or empty list, defence as soon as any enabled entry has mode "p1"
     * or "T" (case ignored), otherwise unDefence. For example, [disabled "p1", enabled "t"] gives
     * defence through the second entry, and [enabled "x"] gives unDefence.
     */
    private Defence computeDefenceStatus(ArrayList<AreaRoomBean> areaRoomBeans) {

        if (areaRoomBeans != null && areaRoomBeans.size() != 0) {
            for (AreaRoomBean areaRoom:areaRoomBeans) {
                if (areaRoom.isEnable()) {
                    if ("p1".equalsIgnoreCase(areaRoom.getMode()) || "T".equalsIgnoreCase(areaRoom.getMode())) {
                        return Defence.defence;
                    }
                }
            }
            return Defence.unDefence;
        } else {
            return Defence.unKnown;
        }
    }

    public void queryDefenceStatus(final Device device, ArrayList<AreaRoomBean> areaRoomBeans, final ChannelQueryArgs callback) {

        // 只有 id 不小于 1000000 且设备类型为 11 的设备才计算布防状态，其余直接返回撤防
        if (device.getId() < 1000000) {
            callback.onDefenceState(Defence.unDefence);
            return;
        }

        // getCloudDevice() is dereferenced here, so a device at or above the id threshold must
        // carry a cloud device.
        if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() != 11) {
            callback.onDefenceState(Defence.unDefence);
            return;
        }


        // A non-null list, even an empty one, is evaluated on the caller's thread with no fetch,
        // and an empty one yields unKnown.
        if (areaRoomBeans != null) {
            callback.onDefenceState(computeDefenceStatus(areaRoomBeans));
            return;
        }

        final ProgressDialogBehavior progressDialogBehavior = (ProgressDialogBehavior) RouteNavigator.getInstance().build("/commonModule/provider/ProgressDialogProvider")
                .navigation();

        progressDialogBehavior.showProgressDialog();

        // just(1) only starts the chain and its value is ignored. map runs on an IO thread and the
        // subscriber runs on the main thread, so this callback fires on the main thread, while the
        // early returns fire on the caller's thread.
        Observable.just(1)
                .map(new Func1<Integer, Defence>() {
                    @Override
                    public Defence call(Integer integer) {
                        ArrayList<AreaRoomBean> areaRoomBeans;
                        Defence defenceStatus;
                        try {
                            // A null result from the fetch becomes unKnown through
                            // computeDefenceStatus.
                            areaRoomBeans = AppContext.getDeviceService().getAreaRooms(device.getCloudDevice().getSN(), device.getUserName(), device.getPassWord(), 30000);
                            defenceStatus = computeDefenceStatus(areaRoomBeans);
                        } catch (BusinessException e) {
                            // Turning the exception into a value keeps the subscriber running, so
                            // the dialog is still dismissed.
                            defenceStatus = Defence.unKnown;
                        }
                        return defenceStatus;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Defence>() {
                    @Override
                    public void call(Defence defence) {
                        progressDialogBehavior.hindProgressDialog();
                        callback.onDefenceState(defence);
                    }
                });
    }
}
