package e0;

/** The view a refresh layout shows while it is pulled (header) or pushed (footer). */
public interface RefreshIndicator {

    /** How far the pull has gone, from 0 to 1. */
    void setProgress(float progress);

    /** The refresh or load has started. */
    void start();

    /** The refresh or load is over. */
    void stop();
}
