package app.contract3;

import android.graphics.Bitmap;
import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface TimeSearchView extends IBaseView {

    void setSearchIndex(int index);

    void setSearchTime(NET_TIME time);

    void setSearchEnabled(boolean isEnabled);

    void setSearchThumbnail(Bitmap bitmap, boolean isEnabled);

    void setSearchState(boolean isSerach, int startDate);

    void setSearchRunning(boolean isRunning);

    /**
     * Reports the player's state (6: the range played to its end) with its error code; a
     * non-empty msg is the caption (device and channel) of what plays.
     */
    void showStatus(int state, int err, String msg);

    void showSearchMessage(String msg);

    /**
     * Each pair is one start and end time inside searchData, alongside the overall range.
     */
    void showSearchRanges(NET_TIME startDate, NET_TIME endDate, ArrayList<Pair<NET_TIME, NET_TIME>> searchData);

    void showSearchPreview(Bitmap thumbl);
}
