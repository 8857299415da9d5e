/*
 * Declares the share, record-menu, record-filter and plain popup windows, each built from a
 * Context, plus record fragments that mostly take a Bundle of arguments. isRecordListFragment and
 * isRecordSearchFragment tell two of those fragments apart. showRecordDetail and formatRecordTitle
 * take record data as separate values, while createRecordDetailFragment takes the RecordInfo
 * itself.
 */
package app.player.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;

public interface PopupFragmentProvider extends IBaseProvider {
    PopupWindow createSharePopup(Context context);

    PopupWindow createRecordMenuPopup(Context context);

    PopupWindow createRecordFilterPopup(Context context);

    /**
     * Nine values follow the activity, eight of them Strings and one a long time. Because the
     * Strings share a type, a swapped pair still compiles, so keep the order when calling.
     */
    void showRecordDetail(FragmentActivity activity, String deviceSn, String channelId, String name, String title,
            String type, long time, String path, String thumbUrl, String extra);

    void jumpSettingActivity(Activity activity, Bundle bundle, int requestCode, View anchor, String tag);

    Fragment createRecordSearchFragment(Bundle args);

    Fragment createRecordListFragment(Bundle args);

    /**
     * Takes only a String type, unlike the Bundle-based record factories.
     */
    Fragment createRecordPageFragment(String type);

    boolean isRecordListFragment(Fragment fragment);

    Fragment createRecordDownloadFragment(Bundle args);

    boolean isRecordSearchFragment(Fragment fragment);

    Fragment createLiveFilterFragment(Bundle args);

    void openRecordFragment(Bundle bundle, int type, Context context);

    Fragment createRecordDetailFragment(RecordInfo recordInfo);

    Fragment createMessageSettingFragment(Bundle args);

    Fragment createRecordShareFragment(Bundle args);

    Fragment createSingleListFragment(Bundle args);

    Fragment createSpeedFragment(Bundle args, int speed);

    /**
     * The int index and the two booleans showDate and showTime sit between name and suffix.
     */
    String formatRecordTitle(String name, int index, boolean showDate, boolean showTime, String suffix);

    void startRecordActivity(Bundle bundle, int requestCode);

    PopupWindow createPopwindow(Context context);
}
