package views;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * The PIR page of a door station (VTOMotionActivity): the zones and range MotionPresenter loaded,
 * the range bar's moves (the presenter passes them on), and the page closing after a save.
 */
public interface MotionView extends IBaseView, SeekBar.OnSeekBarChangeListener {
    /** The zones on (key = zone) and the range; an empty array when the load failed. */
    void onMotionLoaded(SparseBooleanArray states, int progress);

    void onClose();

    void showToast(int resId, int duration);

    void showToast(int resId);
}
