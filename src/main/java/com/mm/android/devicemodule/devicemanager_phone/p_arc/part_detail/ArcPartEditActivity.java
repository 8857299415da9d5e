package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

/**
 * Settings of an accessory that has no page of its own (door contacts, motion and the other
 * detectors: every type that ArcPartActivity.onUnbind does not send to ArcPartEditActivity2).
 * It is ArcPartEditActivity2 hosting the detector page (name, area, enable, 24-hour and home-mode
 * defence, delays, sensitivity, alarm linkage, video channel, signal check, upgrade, delete).
 */
public class ArcPartEditActivity extends ArcPartEditActivity2 {

    @Override
    public void showAccount(String productType, String model) {
        super.showAccount("DoubleMethod", model);
    }
}
