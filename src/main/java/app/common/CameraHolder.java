/*
 * Holds a list of cameras and a map from an integer key to a string-to-object table, set and read
 * through plain accessors with no copying or checks.
 */
package app.common;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class CameraHolder {
    List<Camera> cameras;
    /**
     * Values are Hashtables, which reject null keys and null values.
     */
    HashMap<Integer, Hashtable<String, Object>> channelExtras;

    public List<Camera> getCameras() {
        return this.cameras;
    }

    public HashMap<Integer, Hashtable<String, Object>> getChannelExtras() {
        return this.channelExtras;
    }

    public void setCameras(List<Camera> cameras) {
        this.cameras = cameras;
    }

    public void setChannelExtras(HashMap<Integer, Hashtable<String, Object>> channelExtras) {
        this.channelExtras = channelExtras;
    }
}
