// Stand-in for the ExoPlayer 2.9 API, not the library.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Shows no video: holds a hidden controller that each touch shows or hides.
 */
public class PlayerView extends FrameLayout {
    private final PlayerControlView controller;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new PlayerControlView(context, null);
        controller.setVisibility(GONE);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(Player player) {
        controller.setPlayer(player);
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Toggles even with no player set, where ExoPlayer's view returns false without a player.
        if (controller.getVisibility() == VISIBLE) {
            controller.hide();
        } else {
            controller.show();
        }
        return true;
    }
}
