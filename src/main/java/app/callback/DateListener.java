/*
 * Callback for a chosen begin date, end date and selected page.
 */
package app.callback;

import java.util.Date;

public   interface DateListener {
    public void onBeginDate(Date date);

    public void onEndDate(Date date);

    public void onPageSelected(int position);
}
