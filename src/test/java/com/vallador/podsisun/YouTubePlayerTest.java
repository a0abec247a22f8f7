/*
 * Starts ValladorYouTubePlayer with a video id and checks that it cues and plays that id. It then
 * calls onInitializationFailure directly. NETWORK_ERROR yields only a toast. SERVICE_MISSING shows
 * a dialog whose positive button starts an activity for result, and returning RESULT_OK to it
 * makes playback resume.
 */
package com.vallador.podsisun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The YouTube player plays the id it is given and recovers from initialization failures. */
@RunWith(RobolectricTestRunner.class)
public class YouTubePlayerTest {
    @Test
    public void cuesAndPlaysTheVideoAndRecovers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValladorYouTubePlayer.class).putExtra("KEY_VIDEO_PATH", "stubVid0101");
        ValladorYouTubePlayer a = Robolectric.buildActivity(ValladorYouTubePlayer.class, intent).setup().get();
        // Idles the main looper once so the player's initialization callbacks run before the
        // checks.
        TestUtil.waitUntil(() -> true);
        YouTubePlayerView view = a.findViewById(R.id.videoView);
        YouTubePlayerView.Player player = view.getPlayer();
        assertEquals("stubVid0101", player.getVideoId());
        assertTrue(player.isPlaying());

        a.onInitializationFailure(view, YouTubeInitializationResult.NETWORK_ERROR);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // A network error is reported by toast alone; no alert dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Pausing first means the final isPlaying check proves the returned result restarted
        // playback.
        player.pause();
        a.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitUntil(() -> true);
        // The for-result request is read so receiveResult can hand RESULT_OK back to the matching
        // request.
        Intent market = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(market, Activity.RESULT_OK, null);
        TestUtil.waitUntil(() -> true);
        assertTrue(player.isPlaying());
    }
}
