package com.mm.android.mobilecommon.base;

import android.content.Context;

/**
 * Common base of the services that AppContext hands out: each one is given the application
 * context once, when it is first created, and may release what it holds in uninit.
 */
public interface IBaseProvider {

    void init(Context context);

    default void uninit() {
    }
}
