/*
 * Callback for date and time changes, start and end times, and confirm or cancel.
 */
package app.callback;

import java.util.Date;

public interface TimeListener  {
    void onDateChanged(Date date);

    void onTimeChanged(Date date);

    void onCancel();

    void onConfirm();

    void onEndTimeSet(Date date);

    void onStartTimeSet(Date date);

}
