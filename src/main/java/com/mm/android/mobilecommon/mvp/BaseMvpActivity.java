package com.mm.android.mobilecommon.mvp;

import android.os.Bundle;

/**
 * MVP activity. onCreate sets the layout (initLayout), makes the presenter (initPresenter), looks
 * up the views (initView), sets their listeners (bindEvent) and loads the data (initData), in that order; onDestroy ends the
 * presenter.
 */
public abstract class BaseMvpActivity<T extends IBasePresenter> extends BaseViewActivity {

    protected T mPresenter;

    protected abstract void initLayout();

    protected abstract void initPresenter();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initPresenter();
        initView();
        bindEvent();
        initData();
    }

    /** Sets the views' listeners, after initView and before initData. */
    protected void bindEvent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.uninit();
        }
    }
}
