/*
 * View contract that fills text fields for a title, name, phone, address or a String pair, and
 * clears the input.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface StringInputView extends IBaseView {
    void showPair(String first, String second);

    void showTitle(String title);

    void showName(String name);

    void showPhone(String phone);

    void showAddress(String address);

    void clearInput();
}
