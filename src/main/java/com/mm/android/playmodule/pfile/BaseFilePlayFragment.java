/*
 * Abstract base for file-play fragments that keeps the shared play-fragment behaviour, takes the
 * record view contract, and ignores window id lists.
 */
package com.mm.android.playmodule.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;

import java.util.List;

import app.contract3.PlayPresenter;
import app.contract3.RecordView;

public abstract class BaseFilePlayFragment<T extends PlayPresenter> extends BasePlayFragment<T> implements RecordView {
    /**
     * Window ids and preview type are accepted and dropped.
     */
    @Override
    public void setWindowIds(List<Integer> playyList, String previewType) {
    }

}
