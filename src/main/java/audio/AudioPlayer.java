package audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays one sound, from a raw resource or a file, once or in a loop: the door-call ring, the
 * sound-wave pairing tones. A sound that can't be opened plays nothing.
 */
public class AudioPlayer {

    private MediaPlayer player;

    public AudioPlayer(Context context, boolean looping, int rawResId) {
        MediaPlayer mp = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawResId);
            try {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            prepare(mp, looping);
        } catch (Exception e) {
            mp.release();
        }
    }

    public AudioPlayer(Context context, boolean looping, String path) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            prepare(mp, looping);
        } catch (Exception e) {
            mp.release();
        }
    }

    private void prepare(MediaPlayer mp, boolean looping) throws Exception {
        mp.setLooping(looping);
        mp.prepare();
        player = mp;
    }

    /** Starts playing; from the beginning when fromStart, else where it stopped. */
    public synchronized void play(boolean fromStart) {
        if (player == null) {
            return;
        }
        try {
            if (fromStart) {
                player.seekTo(0);
            }
            if (!player.isPlaying()) {
                player.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public synchronized void setMuted(boolean muted) {
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    /** Stops playing; play(true) starts again from the beginning. */
    public synchronized void stop() {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.pause();
            }
            player.seekTo(0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
