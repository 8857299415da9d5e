/*
 * Builds the face group list a FaceDbView shows and stores the groups the user picked in
 * AlarmManager's selection map, keyed by channel. dispatchIntentData should run first, setting
 * channelNum from "currentChannel" (default -1). refreshFaceDb reads groups from the local or
 * cloud source, copies them with selection off, and marks those already stored for the active key.
 * setFaceDbList writes the picks back under the same key: the local channel when isLocal() is
 * true, channelNum otherwise.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import alarm.AlarmManager;
import app.contract.FaceDbPresenter;
import app.contract.FaceDbView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaceGroupPresenterImpl<T extends FaceDbView> extends BasePresenter<T> implements FaceDbPresenter {

    private Context context;
    private int channelNum;

    public FaceGroupPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void refreshFaceDb() {
        // Starts empty, so a null cloud info still gives the view an empty list.
        List<FaceDBInfo> faceDBInfos = new ArrayList<FaceDBInfo>();
        if (AlarmManager.getInstance().isLocal()) {
            faceDBInfos = AlarmManager.getInstance().getLocalFaceDbInfo().getFaceDBInfos();
        } else {
            FaceDBCloudInfo info = AlarmManager.getInstance().getCloudFaceDbInfo(channelNum);
            if (info != null) {
                faceDBInfos = info.getFaceDBInfos();
            }
        }
        ArrayList<FaceDBInfo> faceDbList = new ArrayList<>();
        // Only group id, name and channel are copied and selection starts off, so marking below
        // leaves the source objects unchanged.
        for (FaceDBInfo info2 : faceDBInfos) {
            FaceDBInfo faceDBInfo = new FaceDBInfo();
            faceDBInfo.setGroupId(info2.getGroupId());
            faceDBInfo.setGroupName(info2.getGroupName());
            faceDBInfo.setChannelNum(info2.getChannelNum());
            faceDBInfo.setSelected(false);
            faceDbList.add(faceDBInfo);
        }
        List<FaceDBInfo> selectedInfos = AlarmManager.getInstance().getSelectedFaceDbMap().get(AlarmManager.getInstance().isLocal() ? AlarmManager.getInstance().getLocalChannel() : channelNum);
        if (selectedInfos != null) {
            // A group is marked when both id and name equal a stored entry ignoring case, so
            // "g1"/"Staff" matches "G1"/"STAFF"; every pair is compared.
            for (FaceDBInfo info3 : faceDbList) {
                for (FaceDBInfo selectedInfo : selectedInfos) {
                    if (info3.getGroupId().equalsIgnoreCase(selectedInfo.getGroupId()) &&
                            info3.getGroupName().equalsIgnoreCase(selectedInfo.getGroupName())) {
                        info3.setSelected(true);
                    }
                }
            }
        }
        mView.get().showFaceDbList(faceDbList);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            channelNum = intent.getIntExtra("currentChannel", -1);
        }
    }

    @Override
    public void setFaceDbList(List<FaceDBInfo> faceDbList) {
        Map<Integer, List<FaceDBInfo>> selectedFaceMap = AlarmManager.getInstance().getSelectedFaceDbMap();
        List<FaceDBInfo> selectedFaceDbs = new ArrayList<>();
        for (FaceDBInfo info : faceDbList) {
            if (info.isSelected()) {
                selectedFaceDbs.add(info);
            }
        }
        int key = AlarmManager.getInstance().isLocal() ? AlarmManager.getInstance().getLocalChannel() : channelNum;
        // A key with no picks is removed rather than mapped to an empty list, so refreshFaceDb
        // then finds null and leaves every group unselected.
        if (selectedFaceDbs.size() > 0) {
            selectedFaceMap.put(key, selectedFaceDbs);
        } else {
            selectedFaceMap.remove(key);
        }
    }
}
