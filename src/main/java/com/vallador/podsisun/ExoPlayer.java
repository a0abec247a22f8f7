/*
 * Shows and controls playback whose player lives in the bound ExoService. onStart binds to the
 * service and onStop unbinds it. On connection the activity takes the service's player, attaches
 * it to the player and control views, registers for service callbacks and fills titles and artwork
 * from the current media item. Track changes reported by the service refresh the screen and record
 * the episode in recents. The speed, info, share, like and favorite buttons act on the current
 * episode, which currentEpData builds. Controller visibility drives the slide animations of the
 * toolbar and the bottom container.
 */
package com.vallador.podsisun;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;
import com.vallador.podsisun.com.AccountPref;
import com.vallador.podsisun.com.Constants;
import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.fragment.StudyInfoDialogFragment;
import com.vallador.podsisun.model.MediaItem;
import com.vallador.podsisun.util.MyHelper;
import com.vallador.podsisun.view.SpeedButton;

import java.io.IOException;
import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ExoService.Callbacks is how the service reaches this activity: OnTrackChange and
 * onPlayerStateChanged are called once registerClient has run in onServiceConnected.
 */
public class ExoPlayer extends AppCompatActivity implements View.OnClickListener
        , PlaybackPreparer, PlayerControlView.VisibilityListener, ExoService.Callbacks {
    private static final String TAG = "TAGExoPlayer";
    /**
     * Bundle keys under which onSaveInstanceState stores the three restore values that onCreate
     * reads back.
     */
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTO_PLAY = "auto_play";

    @BindView(R.id.toolbarContainer)
    LinearLayout mToolbarContainer;
    @BindView(R.id.iv_albumArt)
    ImageView mAlbumArt;
    /**
     * Not bound through ButterKnife; it is looked up by id in onCreate.
     */
    Toolbar toolbar;
    AccountPref mAp;
    Context mContext;

    @BindView(R.id.player_control)
    PlayerControlView playerControlView;
    @BindView(R.id.tv_epTitle)
    TextView mTv_epTitle;
    @BindView(R.id.tv_feedTitle)
    TextView mTv_feedTitle;
    @BindView(R.id.tv_playType)
    TextView mTv_playType;
    @BindView(R.id.btn_speed)
    SpeedButton mBtn_speed;

    PlayerView playerView;
    /**
     * Assigned only from the bound service in onServiceConnected, so it is null until the first
     * connection; the click and track handlers check for this.
     */
    SimpleExoPlayer player;


    String mVideoPath = null;
    String mAlbumartUrl = null;
    String mMediaTitle = null;

    ArrayList<SectionData.epData> epDatas = null;

    int startEPPosition = 0;
    int mStartTime = 0;

    /**
     * Set on connection and never cleared, so it can still refer to the service after unbinding.
     */
    ExoService mService = null;
    boolean mBound = false;
    MyHelper mHelper = null;

    /**
     * Round-tripped through the saved instance state under the KEY_ constants.
     */
    private boolean startAutoPlay;
    private int startWindow;
    private long startPosition;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to ExoService: cast the IBinder and get the service instance
            ExoService.LocalBinder binder = (ExoService.LocalBinder) service;
            mService = binder.getService();
            // playerView is assigned in onCreate, which runs before onStart binds, so this branch
            // normally runs.
            if (playerView != null){
                player = mService.getPlayerInstance();
                playerView.setPlayer(mService.getPlayerInstance());
                // Registering makes the service deliver track and state callbacks to this
                // activity.
                mService.registerClient(ExoPlayer.this);
                playerControlView.setPlayer(player);
                // Increments are in milliseconds, so 15*1000 makes each fast-forward or rewind
                // step 15 seconds.
                playerControlView.setFastForwardIncrementMs(15*1000);
                playerControlView.setRewindIncrementMs(15*1000);
                // updateUI reads the player's playback speed, so player must be assigned above
                // before this call.
                updateUI();
                // Pulls the service's current state, because the state may have changed while no
                // client was registered.
                onPlayerStateChanged(mService.getPlayerState());
            }

            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process is lost, not after unbindService.
            mBound = false;
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exo_player);
        // Must run before any @BindView field is used, such as mTv_epTitle a few lines below.
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mContext = this;
        mAp = new AccountPref(mContext);
        mHelper = new MyHelper(mContext);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mVideoPath = bundle.getString("KEY_VIDEO_PATH");
            mAlbumartUrl = bundle.getString("KEY_ALBUMART_URL");
            mMediaTitle = bundle.getString("KEY_VIDEO_TITLE");
            // A null or empty title leaves the episode title view untouched and sets a fixed
            // toolbar title.
            if (!TextUtils.isEmpty(mMediaTitle))
            {
                getSupportActionBar().setTitle("");
                setTitle("");
                mTv_epTitle.setText(mMediaTitle);
                mTv_epTitle.setSelected(true);
            }
            else
                toolbar.setTitle("EBase Video Player");
        }
        playerView = findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();

        // Only present when the activity is recreated; on a fresh start the three fields keep
        // their defaults.
        if (savedInstanceState != null) {
            startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            startPosition = savedInstanceState.getLong(KEY_POSITION);
            startWindow = savedInstanceState.getInt(KEY_WINDOW);
        }
        // Set here, because a result set once the activity is finishing is not delivered.
        setResult(RESULT_OK);
        init();
    }

    void setData() {

    }

    void init() {

    }

    void addRecent() {
        // Passes whatever currentEpData returns, which is null before binding or when nothing is
        // playing.
        mHelper.addRecent("P", currentEpData());
    }

    /**
     * The current episode of the service as the epData that the recents, favorites and the
     * episode dialog take. Null before binding or while nothing plays. An item with no feed key
     * (a downloaded file) gets an empty one, as the recents list reads it.
     */
    SectionData.epData currentEpData() {
        MediaItem item = mService == null ? null : mService.getCurrentMedia();
        if (item == null) return null;
        // epData is an inner class of SectionData, so each instance needs an enclosing SectionData
        // object.
        SectionData.epData data = new SectionData().new epData();
        data._id = item.epId;
        data.a_title = item.eptitle;
        data.a_date = item.description;
        data.a_mp3_url = item.uri;
        data.a_thumbnail_image = item.imgUrl;
        data.a_script_yn = item.sub_yn;
        data.pg_id = item.feedId == null ? "" : item.feedId;
        data.pg_name = item.feedTitle;
        return data;
    }

    /**
     * Called on service connection and on every track change; it reads mService and player without
     * null checks, so both must be set. When there is no current item, it returns without changing
     * the screen.
     */
    void updateUI(){
        MediaItem mediaItem = mService.getCurrentMedia();

        if (mediaItem == null) {
            return;
        }
        // Stored in the field because setPlayerArtWork reads the URL from there.
        mAlbumartUrl = mediaItem.imgUrl;
        mTv_feedTitle.setText(mediaItem.feedTitle);
        mTv_epTitle.setText(mediaItem.eptitle);
        // Any URI beginning with "http", including "https", gets the streaming label; every other
        // URI, such as a local file path, gets the downloaded-file label.
        if (mediaItem.uri.startsWith("http"))
            mTv_playType.setText("스트리밍 중.");
        else
            mTv_playType.setText("다운로드 재생 중.");

        setPlayerArtWork();
        // Syncs the button with the player's actual speed, so the next press steps from the
        // current value.
        mBtn_speed.setSpeedValue(player.getPlaybackParameters().speed);
        // Runs on every refresh, so each connection and each track change records the episode
        // again.
        addRecent();
    }

    private void setPlayerArtWork(){
        // RoundedCornersTransformation takes a corner radius of 50 and a margin of 50.
        Picasso.with(mContext)
                .load(mAlbumartUrl)
                .transform(new RoundedCornersTransformation(50, 50))
                .into(mAlbumArt);
    }

    private void showToolbarContainer() {
        // The visibility check makes a repeated call a no-op while the container is already shown.
        if (mToolbarContainer.getVisibility() == View.GONE) {
            // The animation is attached before the view becomes visible, so it plays as the view
            // appears.
            Animation containerAnim = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom);
            mToolbarContainer.setAnimation(containerAnim);

            mToolbarContainer.setVisibility(View.VISIBLE);
            Animation toolbarAnim = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_top);
            toolbar.setAnimation(toolbarAnim);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    private void hideToolbarContainer() {
        // Mirrors showToolbarContainer: it only acts when the container is visible, and it slides
        // the container down and the toolbar up.
        if (mToolbarContainer.getVisibility() == View.VISIBLE) {
            Animation containerAnim = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom);
            mToolbarContainer.setAnimation(containerAnim);

            mToolbarContainer.setVisibility(View.GONE);

            Animation toolbarAnim = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_top);
            toolbar.setAnimation(toolbarAnim);
            toolbar.setVisibility(View.GONE);

        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent in = new Intent(this, ExoService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; this binding is paired with
        // unbindService in onStop.
        bindService(in, mConnection, Context.BIND_AUTO_CREATE);
        // Above 23 the view paused in onStop is resumed here once a player is attached.
        if (Util.SDK_INT > 23 && player != null && playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the view is resumed here; on later APIs onStart does it, unless no
        // player has been attached yet.
        if (Util.SDK_INT <= 23 || player == null) {
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the view pauses with the activity; on later APIs it stays active
        // until onStop, so it keeps playing while visible in multi-window.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
        }
        // Unbinding on every stop matches the bind in every onStart, so at most one binding is
        // held at a time.
        unbindService(mConnection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the values as they are held in the fields; the player's live position is not read
        // here.
        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay);
        outState.putLong(KEY_POSITION, startPosition);
        outState.putInt(KEY_WINDOW, startWindow);
    }


    // PlaybackPreparer implementation

    @Override
    public void preparePlayback() {

    }


    // PlayerControlView.VisibilityListener implementation

    @Override
    public void onVisibilityChange(int visibility) {
        // Called by the player view as its controller shows or hides, so the toolbar and the
        // bottom container follow the controls.
        if (visibility == View.VISIBLE) {
            showToolbarContainer();
        }
        else {
            hideToolbarContainer();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(int playbackState) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity; the item is still passed to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @OnClick(R.id.btn_speed)
    void increasSpeed(){
        // Ignored until the service has supplied a player.
        if (player == null) return;
        // The button advances its own value first, then the new value is applied to the player.
        mBtn_speed.increaseSpeed();
        float speed = mBtn_speed.getSpeedValue();
        player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void OnTrackChange(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        // The service can report a track change before this activity has a player; updateUI needs
        // one.
        if (player == null) return;
        updateUI();
    }


    @OnClick(R.id.iv_more)
    void showStudyInfoDialog() {
        // No dialog opens when nothing is playing or the service is not bound.
        SectionData.epData data = currentEpData();
        if (data == null) return;
        StudyInfoDialogFragment f = new StudyInfoDialogFragment();
        f.setCancelable(true);
        Bundle b = new Bundle();
        // The dialog receives the episode as a Serializable under Constants.KEY_EP_DATA.
        b.putSerializable(Constants.KEY_EP_DATA, data);
        f.setArguments(b);
        f.show(getSupportFragmentManager(), StudyInfoDialogFragment.class.getSimpleName());
    }

    @OnClick(R.id.iv_share)
    void shareEp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.vallador.podsisun");
        sendIntent.setType("text/plain");
        // The chooser lets the user pick the app that receives the plain-text store link.
        startActivity(Intent.createChooser(sendIntent, "Share Ebase"));
    }

    @OnClick(R.id.iv_like)
    void addLike() {
        SectionData.epData data = currentEpData();
        if (data == null) return;
        // Sends the user's email from AccountPref and the current episode id as query parameters,
        // with ly=Y.
        String url = "https://service.example/voapod/rest/sunpod/EPJob.php?job_id=regLike&ui=" + mAp.getUserEmail() + "&ly=Y" + "&ep_id=" + data._id;
        // enqueue runs the request off the main thread, and OkHttp calls back on a background
        // thread; that is why both branches post their Toasts with runOnUiThread.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response with an unsuccessful status shows nothing.
                if (response.isSuccessful()) {
                    runOnUiThread(() -> Toast.makeText(mContext, "좋아요에 추가 됐습니다.", Toast.LENGTH_SHORT).show());
                }
            }
        });
    }

    @OnClick(R.id.iv_star)
    void addFavorite() {
        SectionData.epData data = currentEpData();
        // Favorites go through the same helper call as recents, under the "F_EPISODE" category;
        // the toast shows only when the helper returns a positive value.
        if (data != null && mHelper.addRecent("F_EPISODE", data) > 0) {
            Toast.makeText(mContext, R.string.msg_success_add, Toast.LENGTH_SHORT).show();
        }
    }


}
