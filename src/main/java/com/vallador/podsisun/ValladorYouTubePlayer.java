/*
 * Plays one YouTube video in a full-screen activity, taking the video id and title from the
 * starting intent's extras. onCreate reads the extras, reports RESULT_OK and calls init, which
 * starts the YouTubePlayerView. Its success callback keeps the player, attaches the two listener
 * objects, and cues and plays the video. Callbacks from the custom media controller and video view
 * keep the toolbar's visibility and a play/pause state field in step.
 */
package com.vallador.podsisun;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.vallador.podsisun.com.AccountPref;
import com.vallador.podsisun.view.MyMediaController;
import com.vallador.podsisun.view.MyVideoView;

public class ValladorYouTubePlayer extends YouTubeFailureRecoveryActivity
		implements View.OnClickListener, MyMediaController.onChangeVisibilityListener, MyVideoView.PlayerActionListener {
	
	private static final String TAG = "VideoPlayer";
	/**
	 * Values of mPlayerState, which stays STATE_NONE until the first onPlayerAction call.
	 */
	static final int STATE_PLAY = 0;
	static final int STATE_PAUSE = 1;
	static final int STATE_NONE = -1;
	
	Context mContext;
	AccountPref mAp;
	
	Toolbar mToolbar;
	String mScriptId = null;
	String mVideoPath = null;
	int mPosition = 0;
	int mPlayerState = STATE_NONE;
	int mStartTime = 0;
	
	/**
	 * A play action in onPlayerAction clears mIsTermPlay.
	 */
	boolean mIsTermPlay = false;
	int mTermPlayStartTime = 0;
	int mTermPlayEndTime = 0;
	
	private YouTubePlayer player;
	private MyPlayerStateChangeListener playerStateChangeListener;
	private MyPlaybackEventListener playbackEventListener;
	
	@Override
	protected void onCreate(Bundle bundle) {
		// The theme is applied before super.onCreate and setContentView inflate any views, so the
		// no-action-bar style takes effect.
		setTheme(R.style.AppTheme_NoActionBar);
		super.onCreate(bundle);
		setContentView(R.layout.youtubeplayer_activity);
		
		mToolbar = findViewById(R.id.toolbar);
		
		setTitle("EBase Video Player");
		
		mContext = this;
		mAp = new AccountPref(mContext);
		
		Bundle extras = this.getIntent().getExtras();
		// Without extras, mVideoPath stays null and the default title set above remains.
		if(extras != null) {
			mScriptId 	= extras.getString("KEY_SCRIPT_ID");
			mVideoPath 	= extras.getString("KEY_VIDEO_PATH");
			String title = extras.getString("KEY_VIDEO_TITLE");
			if(!TextUtils.isEmpty(title))
				setTitle(title);
			else setTitle("EBase Video Player");
		}
		// Set here, because a result set once the activity is finishing is not delivered.
		setResult(RESULT_OK);
		
		init();
	}
	
	private void init() {
		YouTubePlayerView youTubeView = findViewById(R.id.videoView);
		// Initialization runs asynchronously, and success is reported through
		// onInitializationSuccess with this activity as the listener.
		youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
	
		playerStateChangeListener = new MyPlayerStateChangeListener();
		playbackEventListener = new MyPlaybackEventListener();
	}
	
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		
		this.player = player;
		player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);
        
        // A restored player already holds its video and position, so the video is cued and started
        // only on a fresh initialization.
        if (!wasRestored) {
            // mVideoPath is passed as the YouTube video id, and cueVideo only loads it without
            // starting playback, hence the play() call.
            player.cueVideo(mVideoPath);
            player.play();
        }
	}
	
	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		// Returns the same view that init initializes.
		return (YouTubePlayerView)findViewById(R.id.videoView);
	}
	
	private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onBuffering(boolean isBuffering) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
        }

		@Override
		public void onStopped() {
			
		}
    }

    private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
        }

        @Override
        public void onLoaded(String videoId) {
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onVideoStarted() {
        }
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// getInt yields 0 when the "Position" key was never saved.
		mPosition = savedInstanceState.getInt("Position");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// The toolbar's up button closes the activity, and the result was already set to RESULT_OK
		// in onCreate.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onCheangedVisibility(int visibility) {
		// Any visibility other than VISIBLE, GONE included, hides the toolbar with INVISIBLE,
		// which keeps its layout space.
		if(visibility == View.VISIBLE)
			mToolbar.setVisibility(View.VISIBLE);
		else mToolbar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPlayerAction(int action) {
		// 0: play, 1: pause
		switch(action) {
		// A play action also ends term-play mode, and any action code other than 0 or 1 leaves the
		// state unchanged.
		case 0:
			mIsTermPlay = false;
			mPlayerState = STATE_PLAY;
			break;
		case 1:
			mPlayerState = STATE_PAUSE;
			break;
		}
	}
	
}
