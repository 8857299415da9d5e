package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;

import app.contract3.PlayPresenter;
import app.ixlarix.DoorPreviewPresenter;
import app.ixlarix.PlayPresenter2;
import previewpop.PirPopWindow;
import previewpop.PtzPopWindow;
import previewpop.RainBrushPopWindow;
import previewpop.TalkPopWindow;
import talkview.TalkPopView;

/**
 * Makes the pop-ups of the play screens by type. The presenter is the screen's presenter (a live
 * preview presenter, a file play presenter...); each pop-up takes what it needs from it.
 */
public class PopWindowFactory {

    public enum PopWindowType {
        delete, fav, stream, pir, ptz, rainbrush, talk, calendar, playback_time
    }

    public PopWindow createPopWindow(Activity activity, PopWindowType type, boolean portrait, Object presenter) {
        return createPopWindow(activity, type, portrait, presenter, 0);
    }

    public PopWindow createPopWindow(Activity activity, PopWindowType type, boolean portrait, Object presenter, int windowIndex) {
        switch (type) {
            case delete:
                return new DeletePopWindow(activity, portrait, presenter instanceof PlayPresenter ? (PlayPresenter) presenter : null);
            case fav:
                // the live page's groups, or the door page's door groups
                return new FavoritePopWindow(activity, portrait, presenter instanceof PlayPresenter2 ? ((PlayPresenter2) presenter).getGroups()
                        : presenter instanceof DoorPreviewPresenter ? ((DoorPreviewPresenter) presenter).getGroups() : null, windowIndex);
            case stream:
                return new StreamPopWindow(activity, portrait);
            case pir:
                return new PirPopWindow(activity, portrait);
            case ptz:
                return new PtzPopWindow(activity, portrait);
            case rainbrush:
                return new RainBrushPopWindow(activity, portrait);
            case talk:
                return new TalkPopWindow(activity, portrait);
            case calendar:
                return new CalendarPopWindow(activity, portrait);
            case playback_time:
                return new PlaybackTimePopWindow(activity, portrait);
            default:
                return null;
        }
    }

    /** The pop-ups that sit over the play window and follow one window (talk to one channel). */
    public PopWindow createPopView(Activity activity, PopWindowType type, boolean portrait, Object presenter, int windowIndex) {
        if (type == PopWindowType.talk) {
            return new TalkPopView(activity, portrait);
        }
        return createPopWindow(activity, type, portrait, presenter, windowIndex);
    }

    /** Gives the activity its brightness back after a pop-up that dimmed it is gone. */
    public void onPopWindowDismissed(Activity activity) {
        PopWindow.setWindowAlpha(activity, 1f);
    }
}
