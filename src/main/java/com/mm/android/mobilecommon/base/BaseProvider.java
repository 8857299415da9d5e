package com.mm.android.mobilecommon.base;

import android.content.Context;

/**
 * Base of the service implementations. Its class object is also the lock that the lazily created
 * services synchronise their creation on.
 */
public abstract class BaseProvider implements IBaseProvider {
    @Override
    public void init(Context context) {
    }
}
