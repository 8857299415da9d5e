/*
 * View contract that reports play state, status text, favorite state, a URL, a name, and date or
 * time values.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ControlView extends IBaseView {
    void onPlayStart();

    void showStatus(String status);

    void onLoadFail();

    void setFavorite(String title, boolean isFavorite);

    void onThresholdSaved();

    void showUrl(String url);

    void showName(String name);

    void onSuccess();

    /**
     * The order is month, day, year.
     */
    void showDate(int month, int day, int year);

    /**
     * The order is minute, second, hour, with the hour last.
     */
    void showTime(int minute, int second, int hour);

    void onMute();

    void onPlayStop();

    void showMessage(String message);
}
