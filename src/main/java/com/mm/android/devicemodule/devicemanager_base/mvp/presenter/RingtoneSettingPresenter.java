/*
 * Backs a doorbell ringtone screen: it loads the device's ring lists, sound options and third-bell
 * chime type, keeps the user's choices in fields, and writes them back as one chain of requests.
 * Loading is chained through handlers. The reply to refreshRings starts loadRingsInfo, and the
 * reply to that starts loadDeviceCfg. Saving starts at clearRings and follows a fixed order: third
 * bell, associated ring list, selected ring list, sound index. Each successful step calls a helper
 * that resumes at the next step and skips steps with nothing pending. dispatchIntentData must set
 * the device entity before any load or save, because every request reads its serial number.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.contract.RingsPresenter;
import app.contract.RingsView;
import app.device.task.AboutedRingModel;
import app.device.task.AboutedRingModelImpl;
import app.device.task.DeviceConfigApi;
import app.device.task.DeviceConfigTasks;
import app.device.task.DoorbellApi;
import app.device.task.DoorbellRelateLoader;
import app.res2.StringRes;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class RingtoneSettingPresenter<T extends RingsView, F extends DoorbellApi, H extends AboutedRingModel, K extends DeviceConfigApi> extends BasePresenter<T> implements RingsPresenter {
    private Context context;
    private F ringModel;
    private H soundModel;
    private K thirdBellModel;
    /**
     * Each flag tracks whether a choice is pending. ringSelected follows ringCount != -1,
     * ringListSelected follows a non-empty selected list, and soundSelected follows soundIndex !=
     * -1. ringEnabled starts true and changes only through setRingEnabled.
     */
    private boolean ringSelected = false;
    private boolean ringListSelected = false;
    private boolean soundSelected = false;
    private boolean ringEnabled = true;
    private DeviceEntity deviceEntity;
    /**
     * This list starts empty. refreshRings replaces it with the list read from the device, and a
     * non-empty list makes the save chain write it back through the ring model.
     */
    private ArrayList<String> aboutedRingList;
    /**
     * This is null until refreshRings or setRingNames sets it, which is why the save helpers check
     * for null before checking the size.
     */
    private ArrayList<String> selectedRingList;
    private ArrayList<RingsInfo> ringsInfoList;// get ring list
    /**
     * For both fields, -1 means no choice, and the save chain skips a step whose value is -1.
     */
    private int soundIndex = -1;
    private int ringCount = -1;

    public RingtoneSettingPresenter(T t, Context context) {
        super(t);
        this.context = context;
        // These casts are unchecked, so the fields hold these three concrete classes whatever type
        // arguments the caller uses.
        this.ringModel = (F) new DoorbellRelateLoader();
        this.soundModel = (H) new AboutedRingModelImpl();
        this.thirdBellModel = (K) new DeviceConfigTasks();
        this.aboutedRingList = new ArrayList<String>();
        this.ringsInfoList = new ArrayList<RingsInfo>();
    }

    private void loadDeviceCfg() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // Code 1 carries the chime type as an Integer. It is stored through
                    // setRingVolume, so -1 clears the third-bell flag and any other value sets it.
                    int result = (Integer) msg.obj;
                    setRingVolume(result);
                    // Only 1 (mechanical) and 2 (electronic) get a name shown. Other values are
                    // stored but not named.
                    if (result == 1 || result == 2) {
                        mView.get().showRingName(result == 1 ? context.getString(StringRes.device_manager_mechanical_chime) : context.getString(StringRes.device_manager_electronic_chime));
                    }
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                }
            }
        };
        thirdBellModel.getDeviceCount(deviceEntity.getSN(), handler);
    }

    /**
     * Starts only the first step that has pending data, and that step's reply handler continues
     * the chain. Example: with ringCount -1, no associated rings, selected list [a] and soundIndex
     * 3, the chain runs saveSelectedRingList, then saveSoundOnly, then saveSoundIndex(3), then the
     * success toast. With nothing pending it reports success at once.
     */
    private void saveAllSettings() {
        if (ringCount != -1) {
            LogHelper.d("blue", "save third bell index = " + ringCount, null);
            saveThirdBell(ringCount);
        } else if (aboutedRingList.size() > 0) {
            LogHelper.d("blue", "save abouted ringlist", null);
            for (String s : aboutedRingList) {
                LogHelper.d("blue", "save abouted ringlist = " + s, null);
            }
            saveAboutedRingList(aboutedRingList);
        } else if (selectedRingList != null && selectedRingList.size() > 0) {
            LogHelper.d("blue", "save selected ringlist", null);
            for (String s : selectedRingList) {
                LogHelper.d("blue", "save selected ringlist = " + s, null);
            }
            saveSelectedRingList(selectedRingList);
        } else if (soundIndex != -1) {
            LogHelper.d("blue", "save selected sound index = " + soundIndex, null);
            saveSoundIndex(soundIndex);
        } else {
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
            mView.get().showLoading();
        }
    }

    /**
     * Resumes after a successful third-bell save. It uses the same order and end case as
     * saveAllSettings, without the first step.
     */
    private void saveAboutedThenSelected() {
        if (aboutedRingList.size() > 0) {
            LogHelper.d("blue", "save abouted ringlist", null);
            for (String s : aboutedRingList) {
                LogHelper.d("blue", "save abouted ringlist = " + s, null);
            }
            saveAboutedRingList(aboutedRingList);
        } else if (selectedRingList != null && selectedRingList.size() > 0) {
            LogHelper.d("blue", "save selected ringlist", null);
            for (String s : selectedRingList) {
                LogHelper.d("blue", "save selected ringlist = " + s, null);
            }
            saveSelectedRingList(selectedRingList);
        } else if (soundIndex != -1) {
            LogHelper.d("blue", "save selected sound index = " + soundIndex, null);
            saveSoundIndex(soundIndex);
        } else {
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
            mView.get().showLoading();
        }
    }

    /**
     * Resumes after the associated ring list has been saved.
     */
    private void saveSelectedThenSound() {
        if (selectedRingList != null && selectedRingList.size() > 0) {
            LogHelper.d("blue", "save selected ringlist", null);
            for (String s : selectedRingList) {
                LogHelper.d("blue", "save selected ringlist = " + s, null);
            }
            saveSelectedRingList(selectedRingList);
        } else if (soundIndex != -1) {
            LogHelper.d("blue", "save selected sound index = " + soundIndex, null);
            saveSoundIndex(soundIndex);
        } else {
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
            mView.get().showLoading();
        }
    }

    /**
     * This is the last resume point, reached after the selected ring list has been saved. It
     * either saves the sound index or ends the chain with success.
     */
    private void saveSoundOnly() {
        if (soundIndex != -1) {
            LogHelper.d("blue", "save selected sound index = " + soundIndex, null);
            saveSoundIndex(soundIndex);
        } else {
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
            mView.get().showLoading();
        }
    }

    @Override
    public void setRingEnabled(boolean enabled) {
        ringEnabled = enabled;
    }

    @Override
    public void clearRings() {
        // Whichever step ends the chain hides this dialog, on success or on failure.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        saveAllSettings();
    }

    public void saveThirdBell(final int ringCount) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Once the view is inactive, the handler stops without touching the view and
                // leaves the dialog as it is.
                if (!mView.get().isViewActive()) {
                    return;
                }
                // This step uses code 1 with a Boolean result. A false result stops the chain with
                // a failure toast. Any other code stops it with the tip for the error code in
                // arg1.
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        saveAboutedThenSelected();
                    } else {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        // The chime index is sent with the device serial number, and only the handler's reply
        // moves the chain on.
        thirdBellModel.checkDeviceEnabled(deviceEntity.getSN(), ringCount, handler);
    }

    @Override
    public void setRingVolume(int value) {
        // Both the user and loadDeviceCfg call this, so a loaded chime type counts as pending and
        // the next save writes it again.
        setThirdBellSelected(value != -1);
        this.ringCount = value;
    }

    public void setRingListSelected(boolean ringListSelected) {
        this.ringListSelected = ringListSelected;
    }

    @Override
    public ArrayList<RingsInfo> getRings() {
        return ringsInfoList;
    }

    public void setSoundSelected(boolean soundSelected) {
        this.soundSelected = soundSelected;
    }

    public void setThirdBellSelected(boolean thirdBellSelected) {
        this.ringSelected = thirdBellSelected;
    }

    @Override
    public boolean isRecording() {
        return ringSelected;
    }

    @Override
    public void setRingIndex(int index) {
        // Only the entry at index is checked. For index 1 in a list of three, entries 0 and 2 are
        // unchecked and entry 1 is checked. An index of -1, or one past the end, unchecks all
        // entries.
        setSoundSelected(index != -1);
        soundIndex = index;
        for (int i = 0; i < ringsInfoList.size(); i++) {
            if (i == index) {
                ringsInfoList.get(i).setChecked(true);
            } else {
                ringsInfoList.get(i).setChecked(false);
            }
        }
    }

    public void saveAboutedRingList(List<String> ringNameList) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // This step, the selected-list step and the sound step report success with code
                // 20000, while the third-bell step uses 1.
                if (msg.what == 20000) {
                    saveSelectedThenSound();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                }
            }
        };
        // Associated rings go through the ring model, while the selected list goes through the
        // device config model.
        ringModel.updateTargets(deviceEntity.getSN(), ringNameList, handler);
    }

    @Override
    public void setRingNames(ArrayList<String> ringNames) {
        // Only the selected list is replaced; the associated list keeps what refreshRings loaded.
        setRingListSelected(ringNames.size() > 0);
        selectedRingList = ringNames;
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public void saveSoundIndex(int index) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 20000) {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                    mView.get().showLoading();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                }
            }
        };
        // This is the final step of the chain. On success it shows the success toast and switches
        // the view to loading.
        soundModel.setSoundIndex(deviceEntity.getSN(), index, handler);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public ArrayList<String> getRingNames() {
        return selectedRingList;
    }

    /**
     * @return third bell index; 1: mechanical chime, 2: electronic chime
     */
    @Override
    public int getRingCount() {
        return ringCount;
    }

    public void saveSelectedRingList(List<String> ringPathList) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 20000) {
                    saveSoundOnly();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                }
            }
        };
        thirdBellModel.updateTargets(deviceEntity.getSN(), ringPathList, handler);
    }

    @Override
    public boolean isEnabled() {
        return ringListSelected;
    }

    public void loadRingsInfo() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The chime query starts after this reply whatever its outcome. A failed
                // sound-list load therefore still reaches loadDeviceCfg, which shows its own
                // progress dialog.
                mView.get().hideProgressDialog();
                loadDeviceCfg();
                if (msg.what == 20000) {
                    // On success the list replaces the field, so check marks set earlier by
                    // setRingIndex are lost and indices refer to the new list.
                    ringsInfoList = (ArrayList<RingsInfo>) msg.obj;
                    mView.get().showRings(ringsInfoList);
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                }
            }
        };
        soundModel.getRingsInfo(deviceEntity.getSN(), handler);
    }

    @Override
    public boolean isConnected() {
        return ringEnabled;
    }

    @Override
    public void refreshRings() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                // loadRingsInfo starts whatever this reply's outcome, which continues the load
                // chain.
                loadRingsInfo();
                if (msg.what == 20000) {
                    // Both fields now refer to the same list object. After a refresh, the save
                    // chain writes the same names through both the ring model and the device
                    // config model.
                    aboutedRingList = (ArrayList) msg.obj;
                    selectedRingList = (ArrayList) msg.obj;
                    setRingListSelected(selectedRingList.size() > 0);
                    mView.get().showRingNames(selectedRingList);
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                }
            }
        };
        ringModel.listRings(deviceEntity.getDeviceType(), deviceEntity.getSN(), handler);
    }
}
