package app.contract;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

import snapAndMuteLayout.SearchResultItem;

public interface MenuPresenter extends IBasePresenter {
    /**
     * Several methods take a Context, so callers must supply one from the Android side.
     */
    void loadDevices(Context context, ArrayList<Device> devices);

    void bindMenuOps(Context context, int position, SearchResultItem result);

    void initMenu(Context context);

    /**
     * Menu items come back as boxed Integers for the given int platform type.
     */
    ArrayList<Integer> getMenuItems(int platformType);

    void showDevices(ArrayList<Device> devices, String searchText);

    void openMenu(Context context, int position);
}
