package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/** Settings of an alarm-hub external input, as the external input screen saves them. */
public class ArcExternalInputBean implements Serializable {
    private String alarmType;
    private Boolean enable;
    private String detectorType;
    /** e.g. "Pulse"; the three fields below apply to pulse inputs. */
    private String externalInputType;
    /** Counting period in seconds. */
    private Integer countingPeriod;
    private Integer pulsesNumber;
    /** Detection sensitivity in milliseconds. */
    private Integer sensitivity;

    public ArcExternalInputBean() {
    }

    public ArcExternalInputBean(String alarmType, Boolean enable, String detectorType, String externalInputType,
                                Integer countingPeriod, Integer pulsesNumber, Integer sensitivity) {
        this.alarmType = alarmType;
        this.enable = enable;
        this.detectorType = detectorType;
        this.externalInputType = externalInputType;
        this.countingPeriod = countingPeriod;
        this.pulsesNumber = pulsesNumber;
        this.sensitivity = sensitivity;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public Boolean getEnable() {
        return enable;
    }

    public String getDetectorType() {
        return detectorType;
    }

    public String getExternalInputType() {
        return externalInputType;
    }

    public Integer getCountingPeriod() {
        return countingPeriod;
    }

    public Integer getPulsesNumber() {
        return pulsesNumber;
    }

    public Integer getSensitivity() {
        return sensitivity;
    }
}
