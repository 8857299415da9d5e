/*
 * Declares raw Class getters for several activities, factories for the favorites, channel page,
 * share and record-info fragments, and getChannelGroupMap, which maps String keys to lists of
 * Integer.
 */
package app.player.provider;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.ArrayList;
import java.util.HashMap;

public interface FragmentClassProvider extends IBaseProvider {
    Class getUserActivityClass();

    Fragment createFavoritesFragment();

    boolean isFragmentAttached(Fragment fragment);

    HashMap<String, ArrayList<Integer>> getChannelGroupMap();

    Class getSearchActivityClass();

    Fragment createChannelPageFragment(boolean flag);

    Class getAlarmActivityClass();

    Class getDownloadActivityClass();

    Class getWebViewActivityClass();

    Class getMainClass();

    Fragment createShareFragment();

    int getPageCount();

    Fragment createRecordInfoFragment();
}
