/*
 * Base file-play fragment typed by its presenter; it accepts the PlayView window-id callback and
 * ignores it.
 */
package com.mm.android.playphone.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;

import java.util.List;

import app.contract3.PlayPresenter;
import app.contract3.PlayView;

public abstract class BaseFilePlayFragment<T extends PlayPresenter> extends BasePlayFragment<T> implements PlayView {

    @Override
    public void setWindowIds(List<Integer> winIds, String videoType){

    }
}
