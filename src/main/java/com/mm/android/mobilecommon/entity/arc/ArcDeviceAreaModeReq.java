/*
 * Extends ArcDeviceReq with profile, mode, arm operation, a list of room ids and an optional area
 * name. The seven-argument constructor calls the eight-argument one with areaName null, so all
 * field assignment happens in one place. A new field needs adding only there and in the delegating
 * call.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.util.List;

public class ArcDeviceAreaModeReq extends ArcDeviceReq {
    private String profile;
    private String mode;
    private String armOperate;
    /**
     * Stored by reference: later changes to the caller's list show up here and through getRoomIds,
     * and a null list is kept as given.
     */
    private List<Integer> roomIds;
    private String areaName;

    public ArcDeviceAreaModeReq() {
    }

    /** A request for all the given areas, named by no single area. */
    public ArcDeviceAreaModeReq(String deviceId, String devUser, String devPassword, String profile, String mode,
                                String armOperate, List<Integer> roomIds) {
        // For example, new ArcDeviceAreaModeReq(id, user, pw, "Auto", mode, op, ids) gives the
        // same state as the full form called with areaName null.
        this(deviceId, devUser, devPassword, profile, mode, armOperate, roomIds, null);
    }

    /**
     * @param profile    e.g. "Auto"
     * @param mode       the arming mode picked
     * @param armOperate e.g. "Delayed"
     * @param roomIds    ids of the areas the mode is set for
     */
    public ArcDeviceAreaModeReq(String deviceId, String devUser, String devPassword, String profile, String mode,
                                String armOperate, List<Integer> roomIds, String areaName) {
        super(deviceId, devUser, devPassword);
        this.profile = profile;
        this.mode = mode;
        this.armOperate = armOperate;
        this.roomIds = roomIds;
        this.areaName = areaName;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getArmOperate() {
        return armOperate;
    }

    public void setArmOperate(String armOperate) {
        this.armOperate = armOperate;
    }

    public List<Integer> getRoomIds() {
        return roomIds;
    }

    public void setRoomIds(List<Integer> roomIds) {
        this.roomIds = roomIds;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
