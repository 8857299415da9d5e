package app.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

/**
 * There are no default bodies, so implementers must supply all fourteen methods.
 */
public interface TimeDefenceEditPresenter extends IBasePresenter {
    int getRoomCount();
    /**
     * Ids are boxed Integers, so the list can hold null entries.
     */
    ArrayList<Integer> getSelectedIds();
    void setSelectedIds(ArrayList<Integer> ids);
    int getIndex();
    void setEditable(boolean editable);
    String getTitle();
    int getPosition();
    void setTitle(String title);
    void selectItem(int position);
    /**
     * The four int arguments run first, last, selectCount, total, and a call with them swapped
     * still compiles.
     */
    void updateRange(int first, int last, int selectCount, int total);
    int getCount();
    void setAreaRooms(ArrayList<AreaRoomBean> rooms);
    ArrayList<AreaRoomBean> loadAreaRooms();
    /** Reads the schedule to edit (or the device for a new one) from the screen's intent. */
    void dispatchIntentData(Intent intent);
}
