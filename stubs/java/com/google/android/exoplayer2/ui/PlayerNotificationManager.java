// Stand-in for the ExoPlayer 2.9 API, not the library.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Posts a notification with the adapter's texts and the receiver's custom actions (no standard
 * playback actions) from the player's first report after setPlayer (the app sets it before
 * preparing). Rewind, fast-forward, navigation and stop settings are taken and not used.
 */
public class PlayerNotificationManager {
    public interface MediaDescriptionAdapter {
        String getCurrentContentTitle(Player player);

        @Nullable
        PendingIntent createCurrentContentIntent(Player player);

        @Nullable
        String getCurrentContentText(Player player);

        @Nullable
        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public interface CustomActionReceiver {
        Map<String, NotificationCompat.Action> createCustomActions(Context context, int instanceId);

        List<String> getCustomActions(Player player);

        void onCustomAction(Player player, String action, Intent intent);
    }

    public interface NotificationListener {
        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    public final class BitmapCallback {
        private final int notificationTag;

        private BitmapCallback(int notificationTag) {
            this.notificationTag = notificationTag;
        }

        // Applied later on the main looper, and only while this is still the latest request.
        public void onBitmap(Bitmap bitmap) {
            handler.post(() -> {
                if (player != null && isNotificationStarted && notificationTag == currentNotificationTag) {
                    updateNotification(bitmap);
                }
            });
        }
    }

    private static final String EXTRA_INSTANCE_ID = "INSTANCE_ID";
    private static int instanceIdCounter;

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final int instanceId = instanceIdCounter++;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    private final CustomActionReceiver customActionReceiver;
    private final Map<String, NotificationCompat.Action> customActions;
    private final NotificationManager notificationManager;
    private final IntentFilter intentFilter = new IntentFilter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            startOrUpdateNotification();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            startOrUpdateNotification();
        }
    };
    private final BroadcastReceiver notificationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (player != null && isNotificationStarted && intent.getIntExtra(EXTRA_INSTANCE_ID, instanceId) == instanceId) {
                customActionReceiver.onCustomAction(player, intent.getAction(), intent);
            }
        }
    };
    private NotificationListener notificationListener;
    private Player player;
    private boolean isNotificationStarted;
    private int currentNotificationTag;
    /**
     * Defaults to the platform play icon, where ExoPlayer's manager uses its own small
     * notification icon.
     */
    private int smallIconResourceId = android.R.drawable.ic_media_play;
    private boolean colorized = true;
    private int visibility = Notification.VISIBILITY_PUBLIC;
    private MediaSessionCompat.Token mediaSessionToken;

    public PlayerNotificationManager(Context context, String channelId, int notificationId,
                                     MediaDescriptionAdapter mediaDescriptionAdapter,
                                     @Nullable CustomActionReceiver customActionReceiver) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.mediaDescriptionAdapter = mediaDescriptionAdapter;
        this.customActionReceiver = customActionReceiver;
        customActions = customActionReceiver != null
                ? customActionReceiver.createCustomActions(context, instanceId) : Collections.emptyMap();
        for (String action : customActions.keySet()) {
            intentFilter.addAction(action);
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setPlayer(@Nullable Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player == null) {
            stopNotification();
        } else {
            player.addListener(playerListener);
        }
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public void setSmallIcon(int smallIconResourceId) {
        this.smallIconResourceId = smallIconResourceId;
    }

    public void setColorized(boolean colorized) {
        this.colorized = colorized;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setMediaSessionToken(MediaSessionCompat.Token token) {
        mediaSessionToken = token;
    }

    public void setRewindIncrementMs(long rewindMs) {
    }

    public void setFastForwardIncrementMs(long fastForwardMs) {
    }

    public void setUseNavigationActions(boolean useNavigationActions) {
    }

    public void setStopAction(@Nullable String stopAction) {
    }

    private void startOrUpdateNotification() {
        // Creates a missing channel with low importance and its id as its name; ExoPlayer's
        // manager does not create the channel when it posts.
        if (!isNotificationStarted && Build.VERSION.SDK_INT >= 26 && notificationManager.getNotificationChannel(channelId) == null) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = updateNotification(null);
        if (!isNotificationStarted) {
            isNotificationStarted = true;
            context.registerReceiver(notificationBroadcastReceiver, intentFilter);
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }

    private Notification updateNotification(@Nullable Bitmap largeIcon) {
        if (largeIcon == null) {
            largeIcon = mediaDescriptionAdapter.getCurrentLargeIcon(player, new BitmapCallback(++currentNotificationTag));
        }
        // Sets no category, priority, delete intent, compact-view actions, or when-time and
        // chronometer from the playback position, which ExoPlayer's manager sets.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIconResourceId)
                .setColorized(colorized)
                .setVisibility(visibility)
                .setOngoing(true)
                .setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(player))
                .setContentText(mediaDescriptionAdapter.getCurrentContentText(player))
                .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player))
                .setLargeIcon(largeIcon)
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle().setMediaSession(mediaSessionToken));
        if (customActionReceiver != null) {
            for (String action : customActionReceiver.getCustomActions(player)) {
                if (customActions.containsKey(action)) {
                    builder.addAction(customActions.get(action));
                }
            }
        }
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
        return notification;
    }

    private void stopNotification() {
        if (isNotificationStarted) {
            isNotificationStarted = false;
            notificationManager.cancel(notificationId);
            context.unregisterReceiver(notificationBroadcastReceiver);
            if (notificationListener != null) {
                notificationListener.onNotificationCancelled(notificationId);
            }
        }
    }
}
