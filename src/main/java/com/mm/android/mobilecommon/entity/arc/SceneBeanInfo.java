package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.ArrayList;

/** Details of an alarm-hub scene: what triggers it (areas, detectors) and what it does. */
public class SceneBeanInfo implements Serializable {
    private String sceneId;
    private String name;
    /** Areas the scene is linked to (a new scene: none yet). */
    private ArrayList<AreaInfosItem> areaInfos = new ArrayList<>();
    private ArrayList<OperationItem> operationList = new ArrayList<>();
    /** Rooms with the detectors whose alarms start the scene. */
    private ArrayList<DetectorInfosItem> detectorInfos = new ArrayList<>();
    /** Rooms with the accessories the scene controls. */
    private ArrayList<DestinationInfosItem> destinationInfos = new ArrayList<>();
    /** Time scene (type 3): when it runs, "HH:mm". */
    private String time;
    /** Time scene (type 3): the repeat days as RepeatSelectActivity returns them (day labels, each followed by a space; empty: once). */
    private String weekDays;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AreaInfosItem> getAreaInfos() {
        return areaInfos;
    }

    public void setAreaInfos(ArrayList<AreaInfosItem> areaInfos) {
        this.areaInfos = areaInfos;
    }

    public ArrayList<OperationItem> getOperationList() {
        return operationList;
    }

    public void setOperationList(ArrayList<OperationItem> operationList) {
        this.operationList = operationList;
    }

    public ArrayList<DetectorInfosItem> getDetectorInfos() {
        return detectorInfos;
    }

    public void setDetectorInfos(ArrayList<DetectorInfosItem> detectorInfos) {
        this.detectorInfos = detectorInfos;
    }

    public ArrayList<DestinationInfosItem> getDestinationInfos() {
        return destinationInfos;
    }

    public void setDestinationInfos(ArrayList<DestinationInfosItem> destinationInfos) {
        this.destinationInfos = destinationInfos;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }
}
