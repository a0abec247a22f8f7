/*
 * Plays a list of media items as one ExoPlayer queue inside a service and keeps the service in the
 * foreground through a media notification. A start intent with ACTION_PLAY hands over the list and
 * a start index, and processPlay rebuilds the queue only when the requested item differs from the
 * current one. Every item is read through the application's download cache. The notification's
 * start and cancel callbacks move the service in and out of the foreground, while player state
 * changes drive audio focus and save each episode's position in shared preferences. A bound
 * activity reaches the service through LocalBinder and gets player events through Callbacks after
 * registerClient.
 */
package com.vallador.podsisun;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vallador.podsisun.model.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance receives both the player's events and the system's audio focus changes.
 */
public class ExoService extends Service implements Player.EventListener
    , AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "ExoService";

    private MediaSessionCompat mediaSession;
    private MediaSessionManager mediaSessionManager;
    private PlayerNotificationManager playerNotificationManager;
    private SimpleExoPlayer player;
    AudioManager mAudioManager;
    /**
     * Set when the notification starts the foreground and cleared when it is cancelled;
     * isStartForeground reports it.
     */
    boolean mIsStartForeground = false;

    /**
     * Holds getPlayerState as taken at the last pause, so a later focus gain resumes only if
     * playback was wanted before the loss.
     */
    int mOldState;

    private CacheDataSourceFactory cacheDataSourceFactory;
    private SharedPreferences myPref;
    private final String myPrefName = "myPrefName";
    private SharedPreferences.Editor editor;
    /**
     * The item at mCurIndex of mPlayList; processPlay compares its uri with each new request to
     * decide whether to restart.
     */
    private MediaItem mCurItem;
    private ArrayList<MediaItem> mPlayList;

    Callbacks activity;
    Context context = this;

    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;

    /**
     * Only AUDIO_FOCUSED and AUDIO_NO_FOCUS_NO_DUCK are ever assigned; the flag keeps requests and
     * abandons from being repeated.
     */
    private int mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;

    /**
     * mPlayReqIndex is the index asked for by the last play intent; mCurIndex follows the player's
     * window and is updated again on each track change.
     */
    private int mPlayReqIndex = 0;
    private int mCurIndex = 0;

    /**
     * Read from resources in onCreate, which runs before createPlayer needs the channel id.
     */
    String PLAYBACK_CHANNEL_ID = null;
    String PLAYBACK_CHANNEL_NAME = null;

    private static final float VOLUME_DUCK = 0.2f;
    private static final float VOLUME_NORMAL = 1.0f;

    /**
     * Intent actions handled by onStartCommand; ACTION_STOP_SERVICE also names the notification's
     * custom action.
     */
    public static final String ACTION_PLAY = "com.vallador.podsisun.action.PLAY";
    public static final String KEY_MEDIA_URL = "KEY_MEDIA_URL";

    public static final String ACTION_STOP_SERVICE = "com.vallador.podsisun.action.STOP_SERVICE";

    /**
     * Implemented by the activity passed to registerClient, which receives track changes and the
     * simplified state from getPlayerState.
     */
    public interface Callbacks {
        void OnTrackChange(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
        void onLoadingChanged(boolean isLoading);
        void onPlayerStateChanged(int state);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        context = this;
        // Positions and last-played titles go to this private preferences file; the editor is kept
        // and reused by savePlaybackInfo.
        myPref = context.getSharedPreferences(myPrefName, Context.MODE_PRIVATE);
        editor = myPref.edit();

        PLAYBACK_CHANNEL_ID = getString(R.string.player_notification_channel_id);
        PLAYBACK_CHANNEL_NAME = getString(R.string.player_notification_channel_name);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registerReceiver(mAudioNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        if(intent == null){
            super.onStartCommand(intent, flags, startId);
        }

        // The player, cache chain and notification are built on the first start command, and again
        // if a command arrives after releasePlayer has cleared the player.
        if (player==null) {
            createPlayer();
        }

        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            final String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            Log.d(TAG, "onStartCommand " + action);

            if (action.equals(ACTION_PLAY) && bundle != null) {
                // The list must be an ArrayList of MediaItem stored as Serializable; Bundle.getInt
                // gives 0 when the index extra is absent.
                ArrayList<MediaItem> playList = (ArrayList<MediaItem>) bundle.getSerializable("com.vallador.podsisun.com.KEY_PLAY_LIST");
                mPlayReqIndex = bundle.getInt("com.vallador.podsisun.com.KEY_CURRENT_POSITIION");
                Log.d(TAG, "play list " + playList.size() + "/" + mPlayReqIndex);

                processPlay(playList);
            }

            if(action.equals(ACTION_STOP_SERVICE)){
                processStopService();
            }
        }

        // Returns the start mode chosen by the base Service implementation.
        return super.onStartCommand(intent, flags, startId);
    }

    void createPlayer(){
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        final TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        // Removing before adding keeps this service registered only once as a listener.
        player.removeListener(this);
        player.addListener(this);

        // HTTP reads use 8000 ms connect and read timeouts and follow redirects between http and
        // https; the default factory adds local and content URIs on top, and the cache factory
        // serves from the download cache, falling back to upstream for the rest of a read when the
        // cache errors.
        final DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory(
                Util.getUserAgent(context, getString(R.string.app_name)), null, 8000, 8000, true);
        final DataSource.Factory defaultDataSourceFactory = new DefaultDataSourceFactory(context, null, dataSourceFactory);
        cacheDataSourceFactory = new CacheDataSourceFactory(((MyApplication) getApplication()).getDownloadCache(),
                defaultDataSourceFactory, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

///////////////////////////////////////////
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            createChannel();
        }

        playerNotificationManager = new PlayerNotificationManager(
                this,
                PLAYBACK_CHANNEL_ID,
                C.PLAYBACK_NOTIFICATION_ID,
                new PlayerNotificationManager.MediaDescriptionAdapter() {

                    @Override
                    public String getCurrentContentTitle(Player player) {
                        // The title follows mCurIndex, which setPlayListAndStart and onTracksChanged
                        // update. The other callbacks read the player's window index instead.
                        return mPlayList.get(mCurIndex).eptitle;
                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // Reopens Main with the item at the player's current window; CLEAR_TOP
                        // clears activities above an existing Main in the task.
                        MediaItem item = mPlayList.get(player.getCurrentWindowIndex());
                        Intent intent = new Intent(context, Main.class);
                        intent.putExtra("key_open_actvity", "ACTION_OPEN_SLIDING_PLAYER");
                        intent.putExtra("KEY_VIDEO_PATH", item.uri);
                        intent.putExtra("KEY_VIDEO_TITLE", item.eptitle);
                        intent.putExtra("KEY_ALBUMART_URL", item.imgUrl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
                        // replaces its extras with the current item's each time.
                        return PendingIntent.getActivity(
                                getApplicationContext(),
                                0,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Nullable
                    @Override
                    public String getCurrentContentText(Player player) {
                        // An index outside mPlayList is logged and yields no text rather than
                        // failing the notification update.
                        try{
                            return mPlayList.get(player.getCurrentWindowIndex()).description;
                        }catch(IndexOutOfBoundsException ex){
                            Log.e(TAG, ex.getMessage());
                            ex.printStackTrace();
                        }
                        return null;
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, final PlayerNotificationManager.BitmapCallback callback) {
                        // Returns null at once, so the notification is first posted without art;
                        // Picasso delivers the image later through the callback, and a failed load
                        // supplies the launcher drawable instead.
                        String url = mPlayList.get(player.getCurrentWindowIndex()).imgUrl;
                        Picasso.with(context).load(url).into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                callback.onBitmap(bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                callback.onBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.english_basecamp_launcher));
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });

                        return null;
                    }
                },
                new CustomAction()
        );


        playerNotificationManager.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {
                // The notification appears when playback becomes active, so focus is requested
                // here as well as when playWhenReady turns on.
                requestAudioFocus();
                mIsStartForeground = true;
                startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId) {
                mIsStartForeground = false;
                // Cancelling the notification ends the service; onDestroy then releases the
                // player.
                stopSelf();
            }
        });

        playerNotificationManager.setSmallIcon(R.drawable.ic_notiy_icon_gray);
        playerNotificationManager.setColorized(true);

        // Rewind and fast forward jump 15 seconds, and the previous and next buttons are hidden.
        playerNotificationManager.setRewindIncrementMs(15000L);
        playerNotificationManager.setFastForwardIncrementMs(15000L);
        playerNotificationManager.setUseNavigationActions(false);

        // 기본 stop 행동 제거
        playerNotificationManager.setStopAction(null);

        playerNotificationManager.setPlayer(player);
        playerNotificationManager.setVisibility(Notification.VISIBILITY_PUBLIC);

        // The session token lets the notification show media-style controls tied to this session.
        mediaSession = new MediaSessionCompat(context, C.MEDIA_SESSION_TAG);
        mediaSession.setActive(true);
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(
                PLAYBACK_CHANNEL_ID,
                PLAYBACK_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Media playback controls");
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.createNotificationChannel(channel);
    }

    private static PendingIntent createBroadcastIntent(
            String action, Context context, int instanceId) {
        // Limited to this package; using instanceId as the request code gives each notification
        // instance its own PendingIntent, and FLAG_CANCEL_CURRENT replaces any earlier one with
        // the same code.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra("INSTANCE_ID", instanceId);
        return PendingIntent.getBroadcast(
                context, instanceId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    void processPlay(ArrayList<MediaItem> playList){
        Log.d(TAG, "processPlay ");
        // mPlayReqIndex is already set from the intent, so it must be a valid index into playList.
        String url = playList.get(mPlayReqIndex).uri;
        // A request for the episode that is already current leaves the player and mPlayList, the
        // list it was prepared with, as they are.
        if(mCurItem==null ||
                !mCurItem.uri.equals(url)){
            Log.d(TAG, "processPlay setPlayListAndStart() call");
            mPlayList = playList;
            setPlayListAndStart();
        }
    }

    void setPlayListAndStart(){
        // Each item becomes one window of a concatenated source, so window indices match mPlayList
        // indices. Example: a list of 3 with index 2 and a stored 90000 starts window 2 at 90 s,
        // or at 0 when nothing was stored.
        mCurItem = mPlayList.get(mPlayReqIndex);
        mCurIndex = mPlayReqIndex;

        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
        for(MediaItem item: mPlayList){
            MediaSource mediaSource = new ExtractorMediaSource.Factory(cacheDataSourceFactory).
                    createMediaSource(Uri.parse(item.uri));
            concatenatingMediaSource.addMediaSource(mediaSource);
        }
        player.prepare(concatenatingMediaSource);
        long position = getPlaybackPosition(mCurItem.uri);
        player.seekTo(mPlayReqIndex, position);
        player.setPlayWhenReady(true);
    }

    private void pause(){
        if(player==null) return;

        // The state is read before playWhenReady is cleared; read afterwards it would always be
        // BUFFERING, and a later focus gain would never resume.
        mOldState = getPlayerState();
        player.setPlayWhenReady(false);
    }

    private void processStopService(){
        // releasePlayer runs first so the position is saved while the player still exists; then
        // the foreground notification is removed and the service stops.
        releasePlayer();
        stopForeground(true);
        stopSelf();
    }

    private void releasePlayer(){
        Log.d(TAG, "releasePlayer : " + (mCurItem != null ? mCurItem.eptitle : null));
        if(player==null) return;

        // Playback is halted and the notification detached before the position is saved and the
        // player released; player is set to null last, and that null makes the other methods'
        // checks skip their work afterwards.
        if(player.getPlayWhenReady()){
            player.setPlayWhenReady(false);
        }
        if(mediaSession!=null){
            mediaSession.release();
        }
        if(playerNotificationManager!=null){
            playerNotificationManager.setPlayer(null);
        }
        if(player!=null){
            savePlaybackInfo();
            player.removeListener(this);
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Pairs with the registration in onCreate; releasePlayer returns early if
        // processStopService already released the player.
        unregisterReceiver(mAudioNoisyReceiver);
        releasePlayer();
    }

////////////////////////////////////////////////////////////////////////////////////////////
    public class LocalBinder extends Binder {
        /**
         * Lets a bound client in the same process call the service directly.
         */
        ExoService getService() {
            return ExoService.this;
        }
    }

    public int getPlayerState() {
        // The result follows playWhenReady, not the real playback state: READY when playback is
        // wanted, BUFFERING when not, and -100 with no player. Example: wanted playback that is
        // actually buffering still reports READY.
        if(player==null) return -100;
        return player.getPlayWhenReady() ?
                Player.STATE_READY : Player.STATE_BUFFERING;
    }

    public boolean isStartForeground(){
        return mIsStartForeground;
    }

////////////////////////////////////////////////////////////
// region; AudioFocus
    private void requestAudioFocus(){
        // Asks for lasting focus on the music stream only when not already held; a refused request
        // leaves mAudioFocus unchanged, so the next call asks again.
        if(mAudioFocus!=AUDIO_FOCUSED){
            int res = mAudioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if(res==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                mAudioFocus = AUDIO_FOCUSED;
            }
        }
    }

    private void giveUpAudioFocus(){
        // Abandons only focus this service holds, and resets the flag only if the abandon
        // succeeds.
        if(mAudioFocus==AUDIO_FOCUSED){
            int res = mAudioManager.abandonAudioFocus(this);
            if(res==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A gain resumes only when mOldState shows playback was wanted at the last pause. A
        // can-duck loss matches no branch and changes nothing.
        if(focusChange==AudioManager.AUDIOFOCUS_GAIN){
            if(player!=null
                    && mOldState==Player.STATE_READY){
                player.setPlayWhenReady(true);
            }
        }else if(focusChange==AudioManager.AUDIOFOCUS_LOSS
                || focusChange==AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
            // After a transient loss the focus request is kept, so that the gain still arrives.
            if(focusChange==AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
            // On a permanent loss mAudioFocus is still AUDIO_FOCUSED, so the playWhenReady change
            // from this pause lets giveUpAudioFocus abandon the request.
            pause();
        }

    }

// endregion; AudioFocus
////////////////////////////////////////////////////////////

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // The save uses mCurItem before it is moved to the new window.
        savePlaybackInfo();
        if(player==null) return;
        // 다음 재생 트랙이 시작되었다.
        mCurIndex = player.getCurrentWindowIndex();
        mCurItem = mPlayList.get(mCurIndex);
        long position = getPlaybackPosition(mCurItem.uri);
        if(position>0){
            player.seekTo(position);
        }

        if(activity!=null){
            activity.OnTrackChange(trackGroups, trackSelections);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Focus follows playWhenReady: requested when it turns on, given up when it turns off, unless
     * a transient loss has already taken it. Every state change also saves the position.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if(playWhenReady){
            requestAudioFocus();
        }else{
            giveUpAudioFocus();
        }

        // The activity gets the simplified state, so it sees READY or BUFFERING whatever
        // playbackState is.
        if(activity!=null){
            activity.onPlayerStateChanged(getPlayerState());
        }

        savePlaybackInfo();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    public void registerClient(Activity activity) {
        // The activity must implement Callbacks or the cast throws ClassCastException; only one
        // client is kept, and a later call replaces it.
        this.activity = (Callbacks) activity;
    }

    public SimpleExoPlayer getPlayerInstance() {
        // Gives bound clients the live player; it is null after releasePlayer.
        return player;
    }

    /**
     * Pauses when audio output becomes noisy, but only if playback was wanted. The receiver is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver mAudioNoisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                        if(player!=null
                                && getPlayerState()==Player.STATE_READY){
                            pause();
                        }
                    }
                }
            };

    public MediaItem getCurrentMedia() {
        // Null until the first play request has started a list.
        return mCurItem;
    }

    /**
     * One binder per service instance, returned to every bind.
     */
    private final IBinder mBinder = new LocalBinder();

    public void setBindMainActivit(boolean bBind){
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }


    /**
     * Adds one notification button that stops the service; its broadcast targets this package and
     * comes back through onCustomAction.
     */
    class CustomAction implements PlayerNotificationManager.CustomActionReceiver{
        @Override
        public Map<String, NotificationCompat.Action> createCustomActions(Context context,
                                                                          int instanceId) {
            NotificationCompat.Action action =
                    new NotificationCompat.Action(
                            R.drawable.ic_close,
                            context.getString(R.string.exo_controls_play_description),
                            createBroadcastIntent(ACTION_STOP_SERVICE, context, instanceId));
            Map<String, NotificationCompat.Action> actionMap = new HashMap<>();
            // The map key must match the name returned by getCustomActions for the button to be
            // shown.
            actionMap.put(ACTION_STOP_SERVICE, action);
            return actionMap;
        }

        @Override
        public List<String> getCustomActions(Player player) {
            List<String> actionList = new ArrayList<>();
            actionList.add(ACTION_STOP_SERVICE);
            return actionList;
        }

        @Override
        public void onCustomAction(Player player, String action, Intent intent) {
            // Same handling as a start intent carrying ACTION_STOP_SERVICE.
            if(action.equals(ACTION_STOP_SERVICE)){
                processStopService();
            }
        }
    }

    void savePlaybackInfo() {
        if(player==null) return;
        // Saves the player's position for mCurItem, and does nothing once the player is released.
        savePlaybackInfo(mCurItem, player.getCurrentPosition());
    }

    void savePlaybackInfo(MediaItem item, long playbackPosition) {
        if(playbackPosition==0)
            return; // 재생 위치가 0이면 저장하지 않는다.

        // With the zero check above, a start at 0 never overwrites an earlier stored position, and
        // nothing is written before a list is playing.
        if(item==null)
            return;

        // The title keys are shared and overwritten by each save, while the position key is per
        // episode.
        editor.putString("com.vallador.podsisun.com.KEY_LAST_PLAY_FEED_TITLE", item.feedTitle).apply();
        editor.putString("com.vallador.podsisun.com.KEY_LAST_PLAY_EP_TITLE", item.eptitle).apply();

        editor.putLong(genKeyName(item.uri), playbackPosition).apply();
    }

    long getPlaybackPosition(String uri) {
        // Returns 0 when no position was saved for this uri, which callers treat as starting from
        // the beginning.
        return myPref.getLong(genKeyName(uri), 0);
    }

    String genKeyName(String uri) {
        // Keys on the last path segment: "a/b/ep12.mp3" gives "ep12.mp3", and with no slash
        // lastIndexOf is -1, so the whole string is used. Two uris ending in the same file name
        // share one stored position.
        if(TextUtils.isEmpty(uri)){
            return null;
        }
        return uri.substring(uri.lastIndexOf("/")+1);
    }
}
