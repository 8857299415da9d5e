/*
 * The mode in force sits in a public field, while the offered modes, wake-up schedule and
 * low-power sleep go through accessors; the two nested setting classes and the period class are
 * static, so each can be built and serialized without a SolarWorkMode around it.
 */
package com.mm.android.mobilecommon.entity.solarIpc;

import java.io.Serializable;
import java.util.List;

/**
 * Working mode of a solar (battery) camera: the mode in force ("6" normal, "7" timed wake-up,
 * "8" energy saving), the modes the camera offers, its wake-up schedule and its low-power sleep.
 */
public class SolarWorkMode implements Serializable {
    /**
     * Its value is its own name, and nothing in this class reads or compares it.
     */
    public static final String SLEEPING_MODE_STR = "SLEEPING_MODE_STR";
    /**
     * Public and unchecked, so nothing keeps it among the entries of modes.
     */
    public String mode;
    private List<String> modes;
    /**
     * Null until set, as is lowPowerSleep, so their getters can return null.
     */
    private TimedWakeup timedWakeup;
    private LowPowerSleep lowPowerSleep;

    public List<String> getModes() {
        return modes;
    }

    public void setModes(List<String> modes) {
        this.modes = modes;
    }

    public TimedWakeup getTimedWakeup() {
        return timedWakeup;
    }

    public void setTimedWakeup(TimedWakeup timedWakeup) {
        this.timedWakeup = timedWakeup;
    }

    public LowPowerSleep getLowPowerSleep() {
        return lowPowerSleep;
    }

    public void setLowPowerSleep(LowPowerSleep lowPowerSleep) {
        this.lowPowerSleep = lowPowerSleep;
    }

    /** When the camera wakes up: every dayInterval/nightInterval minutes, and in the given periods. */
    public static class TimedWakeup implements Serializable {
        /**
         * Both intervals default to 0 and take any int, including 0 or negatives, unchecked.
         */
        private int dayInterval;
        private int nightInterval;
        /**
         * Null until set; nothing stops several elements from naming the same day.
         */
        private List<PeriodicWakeupElement> periodicWakeup;

        public int getDayInterval() {
            return dayInterval;
        }

        public void setDayInterval(int dayInterval) {
            this.dayInterval = dayInterval;
        }

        public int getNightInterval() {
            return nightInterval;
        }

        public void setNightInterval(int nightInterval) {
            this.nightInterval = nightInterval;
        }

        public List<PeriodicWakeupElement> getPeriodicWakeup() {
            return periodicWakeup;
        }

        public void setPeriodicWakeup(List<PeriodicWakeupElement> periodicWakeup) {
            this.periodicWakeup = periodicWakeup;
        }

        /** One wake-up period on one weekday ("Monday"...), times as "HH:mm:ss". */
        public static class PeriodicWakeupElement implements Serializable {
            private String period;
            /**
             * Times stay strings; nothing checks their format or that beginTime comes before
             * endTime.
             */
            private String beginTime;
            private String endTime;

            public String getPeriod() {
                return period;
            }

            public void setPeriod(String period) {
                this.period = period;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }
        }
    }

    /** Sleep when the battery falls to electricity (percent, as text), if enabled. */
    public static class LowPowerSleep implements Serializable {
        private boolean enable;
        /**
         * Text, not a number, so reading it as a percent needs a parse first; it is kept whether
         * or not enable is true.
         */
        private String electricity;

        public boolean getEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getElectricity() {
            return electricity;
        }

        public void setElectricity(String electricity) {
            this.electricity = electricity;
        }
    }
}
