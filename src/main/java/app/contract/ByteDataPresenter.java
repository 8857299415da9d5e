/*
 * Presenter contract for byte arrays, with receive, send and clear calls and a length query
 * returning an int.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ByteDataPresenter extends IBasePresenter {
    void clearBytes();

    int getByteLength();

    void receiveBytes(byte[] bytes);

    void sendBytes(byte[] bytes);
}
