/*
 * Starts ExoService with the same play intent the lists send, and checks the player, its
 * notification, stopping, resuming, cleanup on destroy, saved positions, and the reactions to
 * noisy output and audio focus. play() builds and starts the service through Robolectric and then
 * runs the main looper. playIntent() turns ids into MediaItem entries, and idle() advances the
 * main looper by a span of test time. Other test classes call play, playIntent and idle, so
 * changes to them affect those tests too.
 */
package com.vallador.podsisun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vallador.podsisun.com.Constants;
import com.vallador.podsisun.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;

/** ExoService plays the list it is given, posts its notification, stops and resumes. */
@RunWith(RobolectricTestRunner.class)
public class ExoServiceTest {
    static final String MEDIA = "https://api.example/voapod/rest/media/ep";

    /** Starts ExoService as the lists do; ids starting with "/" are local files. */
    static ServiceController<ExoService> play(int index, String img, String... ids) {
        // Uses start id 1; later startCommand calls on the same controller pass 2 or 3, so each is
        // a new start request.
        ServiceController<ExoService> c = Robolectric.buildService(ExoService.class, playIntent(index, img, ids)).create().startCommand(0, 1);
        // idle(0) runs the tasks already due on the main looper without moving its clock.
        idle(0);
        return c;
    }

    static Intent playIntent(int index, String img, String... ids) {
        ArrayList<MediaItem> list = new ArrayList<>();
        for (String id : ids) {
            MediaItem m = new MediaItem();
            // An id such as "203" becomes the media URL ending in ep203.mp3, while an id that
            // begins with "/" is kept as the file path.
            m.uri = id.startsWith("/") ? id : MEDIA + id + ".mp3";
            // Removes every non-digit character, so "203" stays "203".
            m.epId = id.replaceAll("\\D", "");
            m.eptitle = "Ep " + id;
            m.feedId = "TED_IDEAS";
            m.feedTitle = "Ideas Worth Hearing";
            m.imgUrl = img;
            list.add(m);
        }
        return new Intent(RuntimeEnvironment.getApplication(), ExoService.class).setAction(ExoService.ACTION_PLAY)
                .putExtra(Constants.KEY_PLAY_LIST, list).putExtra(Constants.KEY_CURRENT_POSITIION, index);
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs everything that comes due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsListShowsNotificationClosesAndResumes() throws Exception {
        // Starts at index 1 of two, so the player is on its second window, episode 203.
        ExoService s = play(1, null, "202", "203").get();
        SimpleExoPlayer p = s.getPlayerInstance();
        assertTrue(p.getPlayWhenReady());
        assertEquals(1, p.getCurrentWindowIndex());
        // Five seconds of looper time must carry playback at least 5000 ms forward.
        idle(5000);
        assertTrue(p.getCurrentPosition() >= 5000);

        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notification id 1 is the one the service also uses for its foreground state.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Ep 203", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, shadowOf(s).getLastForegroundNotificationId());
        // Sends the first notification action. Once the looper runs, the service must have
        // released its player, stopped itself and removed the notification.
        n.actions[0].actionIntent.send();
        idle(0);
        assertNull(s.getPlayerInstance());
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertNull(shadowOf(nm).getNotification(1));

        // A fresh start with the same list must resume at index 1 and at the saved position of at
        // least 5000 ms, not from zero.
        p = play(1, null, "202", "203").get().getPlayerInstance();
        assertEquals(1, p.getCurrentWindowIndex());
        assertTrue(p.getCurrentPosition() >= 5000);
    }

    @Test
    public void notificationFollowsTheListThePlayerHolds() {
        ServiceController<ExoService> c = play(2, null, "210", "211", "212");
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The service was at index 2 of three items, and the new list has one item at index 0; the
        // notification must show that new item.
        c.withIntent(playIntent(0, null, "213")).startCommand(0, 2); // a shorter list
        idle(0);
        assertEquals("Ep 213", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        c.withIntent(playIntent(1, null, "212", "213")).startCommand(0, 3); // the episode that plays, in another list
        idle(0);
        // After pausing, the notification must still name 213, the item at index 1 of the list the
        // player now holds.
        c.get().getPlayerInstance().setPlayWhenReady(false);
        assertEquals("Ep 213", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void destroyReleasesThePlayerAndTheNoisyReceiver() {
        ServiceController<ExoService> c = play(0, null, "214");
        // destroy() must drop the player and unregister the receiver for the noisy-audio
        // broadcast.
        ExoService s = c.destroy().get();
        assertNull(s.getPlayerInstance());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).isEmpty());
    }

    @Test
    public void keysAndSavedPositions() {
        ExoService s = Robolectric.buildService(ExoService.class).create().get();
        // genKeyName keeps the last path segment of a URL and returns a bare name unchanged; an
        // empty string or null gives null.
        assertEquals("ep12.mp3", s.genKeyName("https://a.example/b/ep12.mp3"));
        assertEquals("ep12.mp3", s.genKeyName("ep12.mp3"));
        assertNull(s.genKeyName(""));
        assertNull(s.genKeyName(null));

        MediaItem m = new MediaItem();
        m.uri = MEDIA + "204.mp3";
        // With nothing saved for a URI, its position reads as 0.
        assertEquals(0, s.getPlaybackPosition(m.uri));
        s.savePlaybackInfo(m, 7000);
        // Neither a save of position 0 nor one with a null item may replace the stored 7000.
        s.savePlaybackInfo(m, 0);
        s.savePlaybackInfo(null, 9000);
        assertEquals(7000, s.getPlaybackPosition(m.uri));
    }

    @Test
    public void noisyOutputAndAudioFocusPauseOnlyWhilePlaying() {
        ExoService s = play(0, null, "205").get();
        SimpleExoPlayer p = s.getPlayerInstance();
        s.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT); // a call: focus is kept for its end
        assertNull(shadowOf(s.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
        s.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(p.getPlayWhenReady());
        for (int i = 0; i < 2; i++) { // the second, while paused, must not count as a pause of playback
            s.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            idle(0);
            assertFalse(p.getPlayWhenReady());
        }
        s.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(p.getPlayWhenReady());

        // A transient loss pauses playback. After a full loss, a later gain must not resume it.
        s.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(p.getPlayWhenReady());
        s.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        s.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(p.getPlayWhenReady());
    }

    @Test
    public void stopActionStopsTheService() {
        // Sends start id 2 with the stop action to a service that is playing.
        ExoService s = play(0, null, "206").withIntent(new Intent(ExoService.ACTION_STOP_SERVICE)).startCommand(0, 2).get();
        assertNull(s.getPlayerInstance());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }
}
