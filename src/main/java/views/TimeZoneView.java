package views;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * The time zone page of a cloud device (CloudDeviceTimeZoneActivity): the zone, the summer time
 * switch and period, and the page closing.
 */
public interface TimeZoneView extends IBaseView {
    void setUtcText(String text);

    void setSummerTimeChecked(boolean flag);

    void setSummerTimeSelectVisibility(int visibility);

    void setFromTimeText(String text);

    void setToTimeText(String text);

    boolean isSummerTimeEnabled();

    void showLoading();

    void hideLoading();

    void showToast(String text, int length);

    /** Closes the page, telling the caller to go back to the device list. */
    void returnToDeviceList();
}
