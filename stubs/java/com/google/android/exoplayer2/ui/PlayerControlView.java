// Stand-in for the ExoPlayer 2.9 API, not the library.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.Player;

/**
 * Rewind, play/pause and fast-forward buttons, built in code, acting on the player.
 */
public class PlayerControlView extends FrameLayout {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private final ImageButton playPauseButton;
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButton();
        }
    };
    private Player player;
    private VisibilityListener visibilityListener;
    private int rewindMs = 5000;
    private int fastForwardMs = 15000;

    /**
     * Reads no attributes and builds only three buttons, where ExoPlayer's control view inflates a
     * layout that also has a time bar and position texts.
     */
    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.addView(button(android.R.drawable.ic_media_rew, "Rewind", v -> seekBy(-rewindMs)));
        playPauseButton = button(android.R.drawable.ic_media_play, "Play", v -> {
            if (player != null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });
        bar.addView(playPauseButton);
        bar.addView(button(android.R.drawable.ic_media_ff, "Fast forward", v -> seekBy(fastForwardMs)));
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        updatePlayPauseButton();
    }

    public void setRewindIncrementMs(int rewindMs) {
        this.rewindMs = rewindMs;
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardMs = fastForwardMs;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Stays shown until hide is called, while ExoPlayer's control view hides itself after a
     * timeout, five seconds by default.
     */
    public void show() {
        setShown(VISIBLE);
    }

    public void hide() {
        setShown(GONE);
    }

    private void setShown(int visibility) {
        if (getVisibility() != visibility) {
            setVisibility(visibility);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(visibility);
            }
        }
    }

    private ImageButton button(int icon, String description, OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setContentDescription(description);
        button.setOnClickListener(listener);
        return button;
    }

    private void seekBy(long ms) {
        if (player != null) {
            player.seekTo(Math.max(player.getCurrentPosition() + ms, 0));
        }
    }

    private void updatePlayPauseButton() {
        boolean playing = player != null && player.getPlayWhenReady();
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription(playing ? "Pause" : "Play");
    }
}
