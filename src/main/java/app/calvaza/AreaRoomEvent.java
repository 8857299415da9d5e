/*
 * Pairs an AreaRoomBean with an int index. Both are set once in the constructor and exposed only
 * through getters.
 */
package app.calvaza;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

public class AreaRoomEvent {
    private int index;
    private AreaRoomBean room;

    public AreaRoomEvent(AreaRoomBean r, int i) {
        this.room = r;
        this.index = i;
    }

    public int getIndex() {
        return this.index;
    }

    public AreaRoomBean getRoom() {
        return this.room;
    }
}
