package app.device.task;

import android.os.Handler;

import java.util.List;

/**
 * The rings of a doorbell and of the chimes related to it. Every reply is what 20000 on success.
 */
public interface AboutedRingModel {

    /** The device's rings (obj: List of RingsInfo, the checked one is in use). */
    void getRingsInfo(String sn, Handler handler);

    /** Makes the ring at index the device's ring (obj: Boolean). */
    void setSoundIndex(String sn, int index, Handler handler);

    /** Makes the ring at index the ring of each related chime (their serials). */
    void setRingSound(String sn, int index, List<String> aboutedRings, Handler handler);
}
