package com.vallador.podsisun.view;

/** Holds the player action callback that ValladorYouTubePlayer implements. */
public class MyVideoView {
    public interface PlayerActionListener {
        /** 0: play, 1: pause. */
        void onPlayerAction(int action);
    }
}
