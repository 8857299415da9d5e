package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * What every presenter takes from its screen: the start intent or arguments, and the end of its
 * life.
 */
public interface IBasePresenter {

    void dispatchIntentData(Intent intent);

    void dispatchBundleData(Bundle bundle);

    void uninit();
}
