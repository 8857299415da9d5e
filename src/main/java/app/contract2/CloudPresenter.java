/*
 * Presenter contract that exposes names and a DeviceEntity, selects or removes by int index, and
 * takes forwarded Activity results.
 */
package app.contract2;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface CloudPresenter extends IBasePresenter {
    ArrayList<String> getNames();

    DeviceEntity getDevice();

    void start();

    void select(int i);

    void refresh();

    void remove(int i);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
