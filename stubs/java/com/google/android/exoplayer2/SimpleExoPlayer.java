// Stand-in for the ExoPlayer 2.9 API, not the library.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Loads nothing. Keeps a window index and a position that runs with the clock while playWhenReady
 * is set and the player is prepared (state 0 until then and after stop). As in ExoPlayer, state
 * changes are reported at once, while the timeline and tracks arrive later through the main looper.
 */
public class SimpleExoPlayer implements Player {
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f);
    private boolean playWhenReady;
    private boolean tracksPending;
    private int state;
    private int windowIndex;
    private long position;
    private long positionTime;

    SimpleExoPlayer() {
    }

    /**
     * Loads nothing from the source and reports ready one main-looper turn later, while ExoPlayer
     * reaches STATE_READY only once media has buffered.
     */
    public void prepare(MediaSource mediaSource) {
        handler.removeCallbacksAndMessages(null);
        tracksPending = false;
        windowIndex = 0;
        setPosition(0);
        update(playWhenReady, STATE_BUFFERING);
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(new Timeline(), null, 0);
            }
        });
        postTracksChanged();
        handler.post(() -> update(playWhenReady, STATE_READY));
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        update(playWhenReady, state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        boolean windowChanged = windowIndex != this.windowIndex;
        this.windowIndex = windowIndex;
        setPosition(Math.max(positionMs, 0));
        if (windowChanged) {
            postTracksChanged();
        }
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getCurrentPosition() {
        if (!playWhenReady || state != STATE_BUFFERING && state != STATE_READY) {
            return position;
        }
        return position + (long) ((SystemClock.elapsedRealtime() - positionTime) * playbackParameters.speed);
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        setPosition(getCurrentPosition());
        this.playbackParameters = playbackParameters;
        for (EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        tracksPending = false;
        // Reports state 0 here and before the first prepare, where ExoPlayer reports STATE_IDLE,
        // which is 1.
        update(playWhenReady, 0);
    }

    public void release() {
        listeners.clear();
        stop();
    }

    private void setPosition(long positionMs) {
        position = positionMs;
        positionTime = SystemClock.elapsedRealtime();
    }

    private void update(boolean playWhenReady, int state) {
        if (playWhenReady == this.playWhenReady && state == this.state) {
            return;
        }
        setPosition(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        this.state = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    // One report per looper turn, however often the window changes before it runs.
    private void postTracksChanged() {
        if (tracksPending) {
            return;
        }
        tracksPending = true;
        handler.post(() -> {
            tracksPending = false;
            for (EventListener listener : listeners) {
                listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
            }
        });
    }
}
