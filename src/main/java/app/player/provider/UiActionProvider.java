/*
 * Declares player and login helpers next to a larger set of rank operations. The rank list is set
 * from ShowEngineerRankBean values, read back, refreshed, cleared, and queried as loaded, empty,
 * updating or visible. The set also includes the rank dialog, fragment, activity, detail page and
 * toast helpers.
 */
package app.player.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;

import java.util.List;

/**
 * Provider interface for UI actions and navigation to app screens and dialogs.
 */
public interface UiActionProvider extends IBaseProvider {

    /**
     * index comes before type, and both are ints, so swapping them still compiles.
     */
    void openPlayerWithIndex(Activity activity, int index, int type);

    void showLoadingDialog(Activity activity, String tag, int requestCode);

    void saveLoginInfo(String userName, String password);

    String getEngineerName();

    void showPage(FragmentActivity activity, String text, int type);

    void addChannelsToFragment(Fragment fragment, List<Integer> channels, String tag, boolean replace);

    DialogFragment createRankDialog();


    /**
     * Takes the same List of ShowEngineerRankBean type that getRankList returns.
     */
    void setEngineerRanks(List<ShowEngineerRankBean> rankList);

    boolean isEngineerMode();

    void sendRankRequest(Context context, String key, String value);

    void setEngineerName(String tag);


    boolean isRankLoaded();

    boolean isConnected();

    List<ShowEngineerRankBean> getRankList();

    void showRankFragment(Fragment fragment);



    void restoreRankState(Bundle bundle);


    boolean isRankVisible();

    /**
     * Removes by String tag, while removeRankFragment removes by the Fragment itself.
     */
    void removeRankList(String tag);

    void removeRankFragment(Fragment fragment);

    Class getRankActivityClass();

    String getRankTitle();

    void refreshRankList();

    void clearRankList();

    boolean isRankSupported();

    boolean isRankUpdating();

    boolean isRankEmpty();

    String[] splitRankNames(String text, boolean trim);



    void showRankToast(Activity activity, int type, String message);

    Class getRankDetailClass();

    void showRankDetail(Fragment fragment, int rankType, String tag);

    boolean hasRankPermission();

    String getRankDescription();

    void finishRankActivity(Activity activity);

    /**
     * NavigationProvider's canShowFragment, canHandle and shouldFinish checks decide where this
     * page appears for the given Activity.
     */
    void openRankPage(Activity activity, Bundle bundle);
}
