package com.mm.android.mobilecommon.multiple.abs;

import android.os.Bundle;

import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.mvp.BaseViewActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * An activity with several presenters: every field marked {@link InjectPresenter} gets a new
 * presenter of its type, attached to this activity as its view. onCreate then reads the start
 * bundle (initBundle), sets the layout (initLayout), looks up the views (initView) and loads the
 * data (initData); onDestroy detaches the presenters, which cancels their pending work.
 */
public abstract class AbstractMultiPresenterActivity extends BaseViewActivity {

    private final List<AbstractPresenter> mPresenters = new ArrayList<>();

    protected abstract void initBundle();

    protected abstract void initLayout();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectPresenters();
        initBundle();
        initLayout();
        initView();
        initData();
    }

    @SuppressWarnings("unchecked")
    private void injectPresenters() {
        for (Class<?> cls = getClass(); cls != null && cls != AbstractMultiPresenterActivity.class;
             cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.getAnnotation(InjectPresenter.class) == null
                        || !AbstractPresenter.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    AbstractPresenter presenter = (AbstractPresenter) field.getType().getDeclaredConstructor().newInstance();
                    presenter.attachView(this);
                    field.setAccessible(true);
                    field.set(this, presenter);
                    mPresenters.add(presenter);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create presenter " + field.getType(), e);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        mIsDestroyed = true;
        for (AbstractPresenter presenter : mPresenters) {
            presenter.detachView();
        }
        mPresenters.clear();
        super.onDestroy();
    }
}
