/*
 * Bundle play presenter that can also be given a device name.
 */
package app.contract3;

public interface PlayExtPresenter extends PlayBundlePresenter {
    void setDeviceName(String title);
}
