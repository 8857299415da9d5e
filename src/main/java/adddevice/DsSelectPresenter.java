/*
 * Lets the user pick which of the account's non-shared devices to link to the current device, with
 * an optional index that is removed first. start() loads devices from DeviceDao into an unchecked
 * AboutDSInfo list for the view. stop() saves the choice: a selected index goes through
 * saveWithIndex(), whose success continues into submitSelected(); otherwise the checked serial
 * numbers go straight to saveDsSns(). Both paths call the model with the SN of the device read
 * from the intent in dispatchIntentData(), so that device must be set before stop() runs.
 */
package adddevice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.AboutView;
import app.contract2.DevicePresenter;
import app.data.DeviceAddManager;
import app.data.DeviceOperator;
import app.res.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class DsSelectPresenter<V extends AboutView, M extends DeviceOperator> extends BasePresenter<V> implements DevicePresenter
{
    /**
     * Backend for the delete and save calls; the constructor always fills it with a
     * DeviceAddManager cast to M.
     */
    private M model;

    /**
     * Set only by dispatchIntentData(); every save reads its SN.
     */
    private DeviceEntity device;

    private ArrayList<AboutDSInfo> dsList;

    /**
     * -1 means no index has been chosen; select() sets it, and stop() and isEnabled() test it.
     */
    private int selectedIndex = -1;

    /**
     * Runs only after deleteChannel reported success, and saves the items checked at that moment.
     * If none are checked it reports success without another model call.
     */
    private void submitSelected()
    {
        List<String> selectedSnList = new ArrayList<>();
        // Reads the view's copy of the list, so it sees the boxes the user has toggled since
        // start().
        for (AboutDSInfo ds:mView.get().getInfos()) {
            if (ds.isChecked()) {
                selectedSnList.add(ds.getSn());
            }
        }

        if (selectedSnList.size() > 0) {
            saveDsSns(selectedSnList);
        } else {
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
            mView.get().hideProgressDialog();
            mView.get().showLoading();
        }
    }

    public DsSelectPresenter(V mView)
    {
        super(mView);
        model = (M) new DeviceAddManager();
    }

    @Override
    public void start()
    {
        // Passed to the DAO query as its argument.
        int dsTotal = 6;

        List<DeviceEntity> deviceEntityList = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext
                .getAccountProvider().getUsername(3)).getAllDeviceListWithNeedWithOutShared(dsTotal);

        // Rebuilt on each start(), so all earlier check marks are dropped.
        dsList = new ArrayList<>();

        for (DeviceEntity deviceEntity :deviceEntityList){
            AboutDSInfo aboutDSInfo = new AboutDSInfo();
            aboutDSInfo.setChecked(false);
            aboutDSInfo.setSn(deviceEntity.getSN());
            aboutDSInfo.setName(deviceEntity.getDeviceName());
            dsList.add(aboutDSInfo);
        }

        mView.get().showInfos(dsList);
    }

    @Override
    public void stop()
    {

        // Each branch below ends by hiding this dialog, either directly or in a handler.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        List<String> selectedSnList = new ArrayList<>();
        for (AboutDSInfo ds:mView.get().getInfos()) {
            if (ds.isChecked()) {
                selectedSnList.add(ds.getSn());
            }
        }

        // The index wins over the checked list, which is saved later by submitSelected(). Example:
        // index 2 with two boxes checked gives deleteChannel(sn, 2), then updateChannelNames2 with
        // those two SNs.
        if (selectedIndex != -1) {
            saveWithIndex(selectedIndex);
        } else if (selectedSnList.size() > 0) {
            saveDsSns(selectedSnList);
        } else {
            // Having nothing to save is still reported as a successful save.
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
            mView.get().hideProgressDialog();
            mView.get().showLoading();
        }
    }

    @Override
    public DeviceEntity getDevice()
    {
        return device;
    }

    @Override
    public void dispatchIntentData(Intent intent)
    {
        super.dispatchIntentData(intent);
        if (intent == null)
        {
            return;
        }
        // Stays null if the intent has no such extra.
        device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
    }

    @Override
    public void select(int index)
    {
        selectedIndex = index;
    }

    @Override
    public int getIndex()
    {
        return selectedIndex;
    }

    @Override
    public boolean isEnabled()
    {
        boolean hasSelected = false;

        for (AboutDSInfo ds:mView.get().getInfos()) {
            if (ds.isChecked()) {
                hasSelected = true;
                break;
            }
        }
        // False only when there is no index and no checked box. Example: index -1 with one box
        // checked gives true.
        return !(selectedIndex == -1 && !hasSelected);
    }

    public void finishView()
    {
        mView.get().showEmpty();
    }

    public void saveDsSns(List<String> sns) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // If the view is no longer active, only the dialog is dismissed and the result is
                // dropped.
                if (!mView.get().isViewActive()) {
                    mView.get().hideProgressDialog();
                    return;
                }
                // A what of 20000 counts as success; any other value counts as failure.
                if (msg.what == 20000) {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_success,
                            20000);
                    mView.get().hideProgressDialog();
                    mView.get().showLoading();
                }
                else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        model.updateChannelNames2(device.getSN(), sns, handler);
    }

    public void saveWithIndex(int index) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!mView.get().isViewActive()) {
                    mView.get().hideProgressDialog();
                    return;
                }
                // A what of 1 carries a Boolean result in obj. Any other what carries an error
                // code in arg1, which UniBusinessErrorTip maps to a message.
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        // The dialog stays up here; submitSelected() or its save hides it.
                        submitSelected();
                    } else {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                }
                else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        model.deleteChannel(device.getSN(), index, handler);
    }

}
