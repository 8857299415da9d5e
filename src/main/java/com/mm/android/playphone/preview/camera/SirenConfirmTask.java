/*
 * Sends the device command with the listener's window index and flag through the fragment's
 * presenter, once the UI thread runs it.
 */
package com.mm.android.playphone.preview.camera;

import app.ixlarix.LivePreviewPresenter;

class SirenConfirmTask implements Runnable {

    final SirenConfirmListener listener;

    SirenConfirmTask(SirenConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LivePreviewPresenter presenter = listener.fragment.getPlayPresenter();
        presenter.sendDeviceCommand(listener.index, listener.enabled);
    }
}
