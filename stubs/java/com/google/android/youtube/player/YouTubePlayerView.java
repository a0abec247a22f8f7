// Stand-in for the YouTube Android Player API (YouTubePlayerView), not the library.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Answers on the main looper, after the caller has returned, as the library does. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Always reports success and ignores the developer key, whereas the library can report
        // onInitializationFailure.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, player, false));
    }

    public Player getPlayer() {
        return player;
    }

    /** Records what it is asked to cue and play and reports it to the listeners. */
    public static class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private boolean playing;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            playing = false;
            // Fires onLoading and onLoaded within this call; the library reports them later, once
            // the video has loaded.
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
            }
        }

        @Override
        public void play() {
            playing = true;
            if (stateListener != null) stateListener.onVideoStarted();
            if (playbackListener != null) playbackListener.onPlaying();
        }

        @Override
        public void pause() {
            playing = false;
            if (playbackListener != null) playbackListener.onPaused();
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
