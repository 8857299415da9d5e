package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import java.io.Serializable;

public class ListElement implements Serializable {
    public int previewNum;
    private String name;
    private boolean mhasParent;
    private boolean expanded;
    private int parent;
    private boolean shared;
    private SELECT_STATE selectState;
    private int id;
    private boolean mhasChild;
    private int isFavorite;
    private int level;
    private Device device;
    private int num;
    private boolean gateWay;
    private String parentName;
    private int deviceType;
    /** 1 online, 2 offline, as the device or channel row was built. */
    private int onlineStatus;
    /** The gateway part (USB or camera) a gateway child row stands for. */
    private GatewayInfo gatewayInfo;

    public ListElement() {
    }

    /**
     * A device row (level 0, no parent) or a channel row (level 1) of a device tree.
     *
     * @param parent     id of the parent device row; for device rows a marker (-2 local, -5 cloud)
     * @param parentName name shown before the channel name
     * @param isFavorite 1 for rows of the favourite list
     * @param previewNum preview number of a local channel, -1 when none
     */
    public ListElement(int id, int num, String name, boolean mhasParent, boolean mhasChild, int parent,
                       String parentName, int level, boolean expanded, int onlineStatus, int isFavorite,
                       int previewNum) {
        this(id, num, name, mhasParent, mhasChild, parent, parentName, level, expanded, onlineStatus,
                isFavorite, previewNum, 0);
    }

    /** As above, with the kind of device the row belongs to: 0 camera, 1 door. */
    public ListElement(int id, int num, String name, boolean mhasParent, boolean mhasChild, int parent,
                       String parentName, int level, boolean expanded, int onlineStatus, int isFavorite,
                       int previewNum, int deviceType) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.mhasParent = mhasParent;
        this.mhasChild = mhasChild;
        this.parent = parent;
        this.parentName = parentName;
        this.level = level;
        this.expanded = expanded;
        this.onlineStatus = onlineStatus;
        this.isFavorite = isFavorite;
        this.previewNum = previewNum;
        this.deviceType = deviceType;
        this.selectState = SELECT_STATE.NO_SELECTED;
    }

    /** A child row under a gateway device for one of its parts, named after the part. */
    public ListElement(int id, int parent, boolean mhasParent, boolean mhasChild, int level, boolean expanded,
                       GatewayInfo gatewayInfo, boolean gateWay) {
        this.id = id;
        this.num = id;
        this.parent = parent;
        this.mhasParent = mhasParent;
        this.mhasChild = mhasChild;
        this.level = level;
        this.expanded = expanded;
        this.gatewayInfo = gatewayInfo;
        this.gateWay = gateWay;
        this.name = gatewayInfo != null ? gatewayInfo.getName() : null;
        this.previewNum = -1;
        this.selectState = SELECT_STATE.NO_SELECTED;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMhasParent() {
        return mhasParent;
    }

    public void setMhasParent(boolean mhasParent) {
        this.mhasParent = mhasParent;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public SELECT_STATE getSelectState() {
        return selectState;
    }

    public void setSelectState(SELECT_STATE selectState) {
        this.selectState = selectState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isMhasChild() {
        return mhasChild;
    }

    public void setMhasChild(boolean mhasChild) {
        this.mhasChild = mhasChild;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public int getPreviewNum() {
        return previewNum;
    }

    public void setPreviewNum(int previewNum) {
        this.previewNum = previewNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isGateWay() {
        return gateWay;
    }

    public void setGateWay(boolean gateWay) {
        this.gateWay = gateWay;
    }

    public GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public enum SELECT_STATE {
        NO_SELECTED, ALL_SELECTED, HALF_SELECTED;
    }
}
