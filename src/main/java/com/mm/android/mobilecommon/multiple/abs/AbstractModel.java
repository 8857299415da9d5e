package com.mm.android.mobilecommon.multiple.abs;

/**
 * Base of the models behind {@link AbstractPresenter}: each model hands out Observables of its
 * calls, and its presenter creates it with the public no-argument constructor.
 */
public abstract class AbstractModel {

    /** Told when the presenter that owns this model detaches; a model holding resources frees them. */
    public void onDetach() {
    }
}
