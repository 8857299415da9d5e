package app.contract3;

/**
 * Declares nothing beyond PlayBundlePresenter.
 */
public interface PlaybackBundlePresenter extends PlayBundlePresenter {

}
