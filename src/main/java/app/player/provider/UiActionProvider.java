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
     * index and type are adjacent ints, so a swapped call still compiles.
     */
    void openRankPage(Activity activity, int index, int type);

    void startRankActivity(Activity activity, String tag, int requestCode);

    void saveLoginInfo(String userName, String password);

    String getEngineerName();

    void showPopupDialog(FragmentActivity activity, String text, int type);

    /**
     * This takes a List<Integer>, while the channel methods on the other providers use
     * ArrayList<Integer>.
     */
    void addChannelsToFragment(Fragment fragment, List<Integer> channels, String tag, boolean replace);

    DialogFragment createRankDialog();

    String getLocalizedLabel(String key);

    void setRankList(List<ShowEngineerRankBean> rankList);

    boolean isEngineerMode();

    void setServerPreference(Context context, String key, String value);

    void showRankFragment(String tag);

    void openPlayerWithIndex(Context context, String activityId, int windowIndex);

    boolean isRankLoaded();

    String getCurrentAccount();

    boolean isConnected();

    List<ShowEngineerRankBean> getRankList();

    void stopFragmentRecord(Fragment fragment);

    /**
     * byte[][] is an array of arrays, so inner arrays may differ in length or be null.
     */
    void putBinaryData(Bundle bundle, byte[][] data);

    void saveRankState(Bundle bundle);

    void showPrivacyPolicy(Bundle bundle);

    /**
     * Two longs and five Strings follow each other here. Only position separates id from
     * createTime, and name, title, provider, content and extra from one another.
     */
    boolean addEngineerRecord(long id, String name, String title, long createTime, int type, String provider, String content, String extra);

    boolean isRankVisible();

    void addRankFragment(String tag);

    void removeRankFragment(Fragment fragment);

    Class getRankActivityClass();

    String getRankTitle();

    void hideRankFragment();

    void clearRankList();

    boolean isRankSupported();

    boolean isRankUpdating();

    boolean isRankEmpty();

    /**
     * trim is a flag passed alongside the text. The returned array may be empty, depending on the
     * implementation.
     */
    String[] splitRankNames(String text, boolean trim);

    void showTipDialog(Context context, String title, String message);

    void openRankPageForResult(Activity activity, Bundle bundle, int requestCode);

    void finishRankActivity(Activity activity, int type, String message);

    String formatRankText(Context context, int value, String text);

    Class getRankDetailClass();

    void sendRankRequest(Fragment fragment, int rankType, String tag);

    /**
     * Despite the get prefix, this returns a boolean like the is... methods.
     */
    boolean getUploadEnabled();

    String getRankDescription();

    void showLoadingDialog(Activity activity);

    void restoreRankState(Activity activity, Bundle bundle);
}
