package adddevice;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

import app.contract2.ContextPresenter;
import app.contract2.EmptyView;

/**
 * The LAN search's no-Wi-Fi page: the search may open once the phone is on a Wi-Fi network.
 */
public class NoWifiPresenter<T extends EmptyView> extends BasePresenter<T> implements ContextPresenter {

    public NoWifiPresenter(T view) {
        super(view);
    }

    @Override
    public boolean canOpen(Context context) {
        return NetWorkHelper.isWifiNetworkAvailable(context);
    }
}
