/*
 * Callback receiving a single on/off status flag whenever it changes.
 */
package app.callbacks;

public interface PushStatusListener {
    void onStatusChanged(boolean isOn);
}
