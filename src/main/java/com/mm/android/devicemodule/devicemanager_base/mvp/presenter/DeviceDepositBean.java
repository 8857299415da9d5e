/*
 * Serializable settings bean for a device's sensitivity configuration, read and written through
 * plain accessors. It holds arc common and high level models, flags for whether each level is on,
 * a cancel-configure flag and two permission strings. The constructor fills the arc level models
 * with defaults, so their getters start non-null.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import java.io.Serializable;

public class DeviceDepositBean implements Serializable {


    public static class VideoCommonLevel {
    }

    public static class VideoHighLevel {
    }

    private VideoHighLevel mVideoHighLevel; /*高灵敏度模型*/
    private VideoCommonLevel mVideoCommonLevel;  /*普通灵敏度模型*/


    public VideoCommonLevel getVideoCommonLevel() {
        return mVideoCommonLevel;
    }

    public void setVideoCommonLevel(VideoCommonLevel videoCommonLevel) {
    }

    public VideoHighLevel getVideoHighLevel() {
        return mVideoHighLevel;
    }

    public void setVideoHighLevel(VideoHighLevel videoHighLevel) {
    }


    public static class ArcCommonLevel implements Serializable {

        /*普通灵敏度等级实体*/

        public String value;

    }


    public static class ArcHighLevel implements Serializable {

        /*高灵敏度模型*/
        public boolean enabled;

    }


    private ArcCommonLevel mArcCommonLevel;
    private ArcHighLevel mArcHighLevel;
    /**
     * Defaults to true; only setCancelConfigure changes it.
     */
    private boolean cancelConfigure = true;

    private boolean commonLevel; /*是否开启普通灵敏度等级*/
    private boolean highLevel;   /*是否开启高灵敏度等级*/

    private String addPermission;
    private String  cancelPermission;

    /**
     * Seeds the common level with the string "-1" and turns the high level on. A fresh bean
     * therefore reads as value "-1" and enabled true until the setters replace these objects.
     */
    public DeviceDepositBean() {
        mArcCommonLevel = new ArcCommonLevel();
        mArcCommonLevel.value = "-1";
        mArcHighLevel = new ArcHighLevel();
        mArcHighLevel.enabled = true;
    }

    public void setCancelConfigure(boolean cancelConfigure) {
        this.cancelConfigure = cancelConfigure;
    }

    public boolean isCancelConfigure() {
        return cancelConfigure;
    }

    public boolean isCommonLevel() {
        return commonLevel;
    }

    public boolean isHighLevel() {
        return highLevel;
    }

    public ArcCommonLevel getArcCommonLevel() {
        return mArcCommonLevel;
    }

    /**
     * Stores the given object reference itself, so later edits by the caller show through the
     * getter; passing null makes the getter return null.
     */
    public void setArcCommonLevel(ArcCommonLevel arcCommonLevel) {
        mArcCommonLevel = arcCommonLevel;
    }

    public ArcHighLevel getArcHighLevel() {
        return mArcHighLevel;
    }

    public void setArcHighLevel(ArcHighLevel arcHighLevel) {
        mArcHighLevel = arcHighLevel;
    }


    public void setCommonLevel(boolean commonLevel) {
        this.commonLevel = commonLevel;
    }

    public void setHighLevel(boolean highLevel) {
        this.highLevel = highLevel;
    }


    /**
     * The value passed as configure becomes the add permission, and getAddPermission returns it
     * unchanged.
     */
    public void setAddPermission(String configure) {
        this.addPermission = configure;
    }

    public void setCancelPermission(String configure) {
        this.cancelPermission = configure;
    }

    public String getAddPermission() {
        return addPermission;
    }

    public String getCancelPermission() {
        return cancelPermission;
    }
}
