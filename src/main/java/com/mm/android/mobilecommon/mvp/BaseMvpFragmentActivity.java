package com.mm.android.mobilecommon.mvp;

/**
 * MVP activity that hosts fragments; the same life cycle as BaseMvpActivity (its base is already a
 * FragmentActivity).
 */
public abstract class BaseMvpFragmentActivity<T extends IBasePresenter> extends BaseMvpActivity<T> {
}
