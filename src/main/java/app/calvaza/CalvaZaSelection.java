package app.calvaza;

import com.mm.android.mobilecommon.entity.arc.CalvaZaBean;

/**
 * Pairs a room with its index; both are fixed at construction.
 */
public class CalvaZaSelection {
    private int index;
    private CalvaZaBean room;

    public CalvaZaSelection(CalvaZaBean r, int i) {
        this.room = r;
        this.index = i;
    }

    public int getIndex() {
        return this.index;
    }

    public CalvaZaBean getRoom() {
        return this.room;
    }
}
