/*
 * Lets the user choose an area for an accessory being added under a hub, then registers that
 * accessory with the hub. refresh fetches the hub's areas on a worker thread, keeps the enabled
 * ones and preselects one. select changes which area is marked and stored in selectedArea.
 * search(name) maps the session's device type to model, class and type strings and calls addDevice
 * with selectedArea and the name. Each task reports back through an LCBusinessHandler message:
 * what 1 carries the result, and any other value is read as a BusinessException.
 * dispatchBundleData must run before search, since search reads the device field it sets.
 */
package adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;

import app.contract2.AreaPresenter;
import app.contract2.ErrorView;
import app.data.DeviceAddManager;
import app.res.StringRes;
import sdk.AppContext;

public class AddDeviceAreaPresenter<T extends ErrorView> extends BasePresenter<T> implements AreaPresenter {

    /**
     * Enabled areas from the last refresh. getRooms returns this same list, so refresh and select
     * change what the view holds.
     */
    private ArrayList<AreaRoomBean> areaRooms;
    /**
     * Area sent to addDevice by search. It starts as an empty bean, so a search before any refresh
     * sends a blank area, not null.
     */
    private AreaRoomBean selectedArea;
    /**
     * refresh casts this to Activity to read the launching Intent, so it must be an Activity
     * there.
     */
    private Context mContext;
    /**
     * Hub entity taken from the session. search uses its credentials and puts it back into the
     * session after a successful add.
     */
    private DeviceEntity device;

    public AddDeviceAreaPresenter(T view, Context context) {
        super(view);
        mContext = context;
        areaRooms = new ArrayList<>();
        selectedArea = new AreaRoomBean();
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        // Keeps the session's current entity so search can use it later, even if the session is
        // changed meanwhile.
        device = DeviceAddManager.getSession().getDeviceEntity();
    }

    @Override
    public void dispatchIntentData(Intent data) {

    }

    @Override
    public ArrayList<AreaRoomBean> getRooms() {
        return areaRooms;
    }

    public void onResume() {

    }

    @Override
    public void refresh() {
        // The dialog opens before the worker starts, and every branch of the handler below closes
        // it.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(mContext) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // doTask sends code 1 with the area list. Any other code is treated as holding a
                // BusinessException.
                if (msg.what == 1) {
                    ArrayList<AreaRoomBean> tempBeans = (ArrayList<AreaRoomBean>) msg.obj;
                    // A null list leaves the previous areas and selection as they were.
                    if (tempBeans != null) {
                        areaRooms.clear();
                        for (AreaRoomBean roomBean : tempBeans) {
                            // Disabled areas are dropped. For example, 5 returned areas with 2
                            // disabled leave 3 entries.
                            if (roomBean.isEnable())
                                areaRooms.add(roomBean);
                        }
                        if (areaRooms.size() > 0) {
                            // The default choice is the first enabled area, and its name goes to
                            // the view through showError.
                            areaRooms.get(0).setSelected(true);
                            selectedArea = areaRooms.get(0);
                            mView.get().showError(selectedArea.getName());

                            Intent intent = ((Activity) mContext).getIntent();
                            // A target area in the launching Intent replaces the default when its
                            // id matches an enabled area. select then also clears the first
                            // entry's mark. If no id matches, the first area stays selected.
                            if (intent.hasExtra("arcTargetArea")) {
                                AreaRoomBean targetArea = (AreaRoomBean) ((Activity) mContext).getIntent().getSerializableExtra("arcTargetArea");
                                for (AreaRoomBean bindArea : areaRooms) {
                                    if (targetArea.getId() == bindArea.getId()) {
                                        selectedArea = bindArea;
                                        select(selectedArea);
                                        mView.get().showError(selectedArea.getName());
                                        break;
                                    }
                                }
                            }
                        }

                    }
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    // Failures are shown as a short toast with text built from the exception by
                    // UniBusinessErrorTip.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(e, mContext), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The hub's serial and credentials are read from the session on the worker thread,
                // when the task runs.
                String masterSN = DeviceAddManager.getSession().getDeviceEntity().getSN();
                String masterUserName = DeviceAddManager.getSession().getDeviceEntity().getUserName();
                String masterPsw = DeviceAddManager.getSession().getDeviceEntity().getRealPwd();
                ArrayList<AreaRoomBean> tempBeans = AppContext.getDeviceService().getAreaRooms(masterSN, masterUserName, masterPsw, 15000);
                // Sends the list back to the handler, which updates areaRooms and the view outside
                // this worker.
                handler.obtainMessage(1, tempBeans).sendToTarget();
            }
        };
        // doTask runs on a thread started here, so refresh returns before the areas arrive.
        new RxThread().createThread(task);
    }

    /**
     * Adds the accessory under the hub with the given name and the area selected when the worker
     * runs.
     */
    @Override
    public void search(String name) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(mContext) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    // On true, the saved hub entity is written back into the session and the view
                    // gets showRetry. On false, a start_pair_failed toast is shown.
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        DeviceAddManager.getSession().setDeviceEntity(device);
                        mView.get().showRetry();
                    } else
                        mView.get().showToastInfo(StringRes.start_pair_failed, Toast.LENGTH_SHORT);
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(e, mContext), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Uses the field set in dispatchBundleData rather than the session, so the hub is
                // the one captured then.
                String masterSN = device.getSN();
                String masterUserName = device.getUserName();
                String masterPsw = device.getRealPwd();
                // The accessory's own serial, as scanned (the hub files it under that serial).
                String partSn = DeviceAddManager.getSession().getDeviceSn();
                boolean stateResult;
                String type;
                String classe;
                String model;
                // Branches test by substring in the order below, and the first constant found in
                // the session's type decides all three strings.
                String model1 = DeviceAddManager.getSession().getDeviceType();
                /**
                 * door magnetic
                 */
                if (model1.contains(DeviceAddManager.MODEL_ARD323)) {
                    // Only this branch and the passive infrared ones give type a value different
                    // from classe. Every later branch sets type equal to classe.
                    model = "ARD323-W2";
                    classe = "DoorMagnetism";
                    type = "Magnetomer";
                }

                /**
                 * passive infrared detector
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARD1233)) {
                    model = "ARD1233-W2";
                    classe = "PassiveInfrared";
                    type = "Defence";
                }

                /**
                 * siren
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARA12)) {
                    model = "ARA12-W2";
                    classe = "AlarmBell";
                    type = classe;
                }

                /**
                 * remote control
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARA24)) {
                    model = "ARA24-W2";
                    classe = "RemoteControl";
                    type = classe;
                }

                /**
                 * alarm bell
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARA13)) {
                    model = "ARA13-W2";
                    classe = "AlarmBell";
                    type = classe;
                }

                /**
                 * pro-repeater
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARA43)) {
                    model = "ARA43-W2";
                    classe = "ProRepeater";
                    type = classe;
                }

                /**
                 * single-channel
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARM310)) {
                    model = "ARM310-W2";
                    classe = "SingleChannel";
                    type = classe;
                }

                /**
                 * emergency-button
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARD821)) {
                    model = "ARD821-W2";
                    classe = "UrgencyButton";
                    type = classe;
                }

                /**
                 * keypad
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARK30T)) {
                    model = "ARK30T-W2";
                    classe = "LEDKeypad";
                    type = classe;
                }

                /**
                 * smoke
                 */
                else if (model1.contains(DeviceAddManager.MODEL_HY_SA21A)) {
                    model = "HY-SA21A";
                    classe = "Smoke";
                    type = classe;
                }

                /**
                 * emergency-button
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARD822)) {
                    model = "ARD822-W2";
                    classe = "UrgencyButton";
                    type = classe;
                }

                /**
                 * pirCam
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARD1731)) {
                    model = "ARD1731-W2";
                    classe = "PIRCam";
                    type = classe;
                }

                /**
                 * wall switch
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARM7012)) {
                    model = "ARM7012-W2";
                    classe = "WallSwitch";
                    type = classe;
                }

                /**
                 * relay
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARM7011)) {
                    model = "ARM7011-W2";
                    classe = "Relay";
                    type = classe;
                }

                /**
                 * water sensor
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARD912)) {
                    model = "ARD912-W2";
                    classe = "WaterSensor";
                    type = classe;
                }

                /**
                 * double technology
                 */
                else if (model1.contains(DeviceAddManager.MODEL_ARD2231)) {
                    model = "ARD2231-W2";
                    classe = "DoubleMethod";
                    type = classe;
                }

                /**
                 * any other model is added as a passive infrared detector
                 */
                else {
                    model = "ARD1233-W2";
                    classe = "PassiveInfrared";
                    type = "Defence";
                }

                // selectedArea is read when this line runs, so a select made after search was
                // called but before this point still takes effect.
                stateResult = AppContext.getDeviceService().addDevice(masterSN, masterUserName, masterPsw, partSn, type, classe, model, selectedArea, name, 15000);
                // addDevice's boolean goes back under code 1. A BusinessException thrown here goes
                // to the handler's other branch instead.
                handler.obtainMessage(1, stateResult).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void select(AreaRoomBean areaRoomBean) {
        // Walks the whole list by id, marking matches and clearing every other entry, so at most
        // the matching areas stay selected.
        for (int i = 0; i < areaRooms.size(); i++) {
            if (areaRooms.get(i).getId() == areaRoomBean.getId()) {
                areaRooms.get(i).setSelected(true);
                // If no id matches, every entry ends up unmarked, but selectedArea keeps its
                // previous value.
                selectedArea = areaRooms.get(i);
            } else
                areaRooms.get(i).setSelected(false);
        }
        // Shows the argument's name even when no entry in the list matched it.
        mView.get().showError(areaRoomBean.getName());
    }

    @Override
    public void uninit() {

    }
}
