/*
 * ExtraHolder subclass that carries a device upgrade-result Bundle as its own EventBus event type.
 */
package app.push;

import android.os.Bundle;

import app.bundle.ExtraHolder;

public class UpgradeMessageEvent extends ExtraHolder {

    public UpgradeMessageEvent(Bundle data) {
        super(data);
    }
}
