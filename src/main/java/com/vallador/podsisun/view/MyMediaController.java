package com.vallador.podsisun.view;

/** Holds the controller visibility callback that ValladorYouTubePlayer implements. */
public class MyMediaController {
    public interface onChangeVisibilityListener {
        void onCheangedVisibility(int visibility);
    }
}
