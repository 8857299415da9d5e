package app.callback;

/**
 * What a screen that picks a playback time range hands to PlaybackTimePresenter with setCallback.
 * The presenter keeps it but calls nothing on it, so it declares nothing.
 */
public interface PlaybackTimeCallback {
}
