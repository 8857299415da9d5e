/*
 * Serializable holder of a list of FaceDBInfo records. Its getter and setter pass the list by
 * reference.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;
import java.util.List;

public class FaceDBCloudInfo implements Serializable {
    private List<FaceDBInfo> faceDBInfos;

    public List<FaceDBInfo> getFaceDBInfos() {
        return faceDBInfos;
    }

    public void setFaceDBInfos(List<FaceDBInfo> faceDBInfos) {
        this.faceDBInfos = faceDBInfos;
    }
}
