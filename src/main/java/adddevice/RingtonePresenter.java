/*
 * Gathers a list of names and a separate index from two result screens, then saves both to the
 * device read from the intent. onActivityResult() stores the list from request 9 and the index
 * from request 99. After each one it updates a label and turns the view's remember flag on when
 * either choice exists. start() refuses an empty list. Otherwise saveRings() sends the names
 * through updateChannelNames2, and on success, if an index was chosen, saveIndex() sends it
 * through setChannelEnabled. select() calls deleteChannel on its own, and refresh() asks for
 * confirmation before the view's showLoading().
 */
package adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

import app.contract2.CloudPresenter;
import app.contract2.LoginView;
import app.data.DeviceAddManager;
import app.data.DeviceOperator;
import app.res.StringRes;

public class RingtonePresenter<V extends LoginView, M extends DeviceOperator> extends BasePresenter<V> implements CloudPresenter
{
    /**
     * Needed for the dialog in refresh() and for resolving string resources.
     */
    private Context context;
    protected M model;
    private DeviceEntity device;

    /**
     * -1 means no index; set from the request 99 result and used by saveIndex().
     */
    private int ringIndex = -1;
    /**
     * Starts empty and is replaced by the request 9 result, which can be null.
     */
    private ArrayList<String> selectedRings;

    private int ringSelection = -1;

    public RingtonePresenter(V mView, Context context)
    {
        super(mView);
        this.context = context;
        this.model = (M) new DeviceAddManager();
        selectedRings = new ArrayList<>();
    }

    @Override
    public void start()
    {
        // The null check is needed because onActivityResult() can store a null list.
        if (selectedRings == null || selectedRings.size() <= 0) {
            mView.get().showToastInfo(StringRes.add_device_about_ds_please_select, Toast.LENGTH_SHORT);
        } else {
            saveRings();
        }
    }

    @Override
    public void select(int index)
    {
        // The handler hides this dialog before checking whether the view is active, so it is never
        // left showing.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (!mView.get().isViewActive()) {
                    return;
                }
                // A what of 1 carries a Boolean in obj; a false result shows nothing. Any other
                // what maps the error code in arg1 to a message.
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_success);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        // device must already be set by dispatchIntentData(), or getSN() fails here.
        model.deleteChannel(device.getSN(), index, handler);

    }

    @Override
    public void remove(int index)
    {
        ringSelection = index;
    }

    @Override
    public ArrayList<String> getNames()
    {
        return selectedRings;
    }

    @Override
    public void refresh()
    {
        // Cannot be cancelled by back or outside touch. Confirm calls the view's showLoading();
        // cancel only dismisses.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(StringRes.add_device_ds_exit);
        builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mView.get().showLoading();
                    }
                }).
                setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                show();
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
        // Left null if the extra is missing; every later model call needs it.
        device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
    }

    /**
     * First step of the save chain; its handler decides whether the index step follows.
     */
    public void saveRings() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 20000) {
                    // Example: ringIndex 1 leads to setChannelEnabled(sn, 1) after the names are
                    // saved. With -1 the save ends here as a success.
                    if (ringIndex != -1) {
                        saveIndex();
                    }
                    else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
                        mView.get().showLoading();
                    }
                }
                else {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        model.updateChannelNames2(device.getSN(), selectedRings, handler);
    }

    public void saveIndex() {
        // Shows its own dialog because the saveRings handler has already hidden the previous one.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 20000) {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
                    mView.get().showLoading();
                }
                else {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        model.setChannelEnabled(device.getSN(), ringIndex, handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 9 returns the list of chosen names.
        if(requestCode == 9 && resultCode == Activity.RESULT_OK){
            // Replaces the previous list completely. A null extra makes it null.
            selectedRings = (ArrayList<String>) data.getSerializableExtra("selectedRings");

            if(selectedRings != null&&selectedRings.size() >0){
                // The count is shown as text; three names shows "3".
                mView.get().showError(String.valueOf(selectedRings.size()));
            }else{
                mView.get().showError(context.getString(StringRes.add_device_please_select));
            }


            // The same test runs after both requests, so the flag reflects the list and the index
            // together.
            if ((selectedRings != null && selectedRings.size() > 0) || ringIndex != -1) {
                mView.get().setRemember(true);
            }
            else {
                mView.get().setRemember(false);
            }
        }

        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            // A missing extra gives -1, which clears the chosen index.
            ringIndex = data.getIntExtra("index", -1);
            if (ringIndex != -1) {
                // Only indexes 0 to 2 get a label. Any other index keeps the old label but still
                // counts as a choice for the flag and for saveIndex().
                switch (ringIndex) {
                    case 0:
                        mView.get().showAccount("Ringtone 1");
                        break;
                    case 1:
                        mView.get().showAccount("Ringtone 2");
                        break;
                    case 2:
                        mView.get().showAccount("Ringtone 3");
                        break;
                    default:
                        break;
                }

            } else {
                // With no index, the label goes back to the "please select" prompt.
                mView.get().showAccount(context.getString(StringRes.add_device_please_select));
            }


            if ((selectedRings != null && selectedRings.size() > 0) || ringIndex != -1) {
                mView.get().setRemember(true);
            }
            else {
                mView.get().setRemember(false);
            }
        }
    }
}
