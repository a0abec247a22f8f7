/*
 * Tests the player screen against a real ExoService, with the activity's bindService routed to the
 * instance the test holds. The main test logs in a fresh account, opens ExoPlayer, waits for the
 * album art, and checks the shown titles and the recent row written for playback. It then
 * exercises the speed, star, like, more and share buttons, and finally seeks to a local-file item
 * before stopping the service. liked() asks the EPJob endpoint over HTTP whether an episode is
 * liked, and recents() reads the stored rows for a category code through DBMaster.
 */
package com.vallador.podsisun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vallador.podsisun.com.AccountPref;
import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.rssutil.Recent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The player screen bound to the running ExoService. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerTest {
    /**
     * Fetches the episode info for user ui and looks for the like flag in the JSON text. An
     * IOException fails the test rather than returning false.
     */
    static boolean liked(String ui, String ep) {
        try {
            return new OkHttpClient().newCall(new Request.Builder().url("https://service.example/voapod/rest/sunpod/EPJob.php?job_id=getEpInfo&ui="
                    + ui + "&ep_id=" + ep).build()).execute().body().string().contains("\"like_yn\":\"Y\"");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens and closes its own DBMaster on each call, so each read sees the rows written so far.
     */
    static List<Recent> recents(String gbn) {
        DBMaster db = new DBMaster(RuntimeEnvironment.getApplication());
        db.open();
        List<Recent> r = db.searchRecents(gbn);
        db.close();
        return r;
    }

    /** Lets the player screen's bindService reach the running service s. */
    static void bindTo(ExoService s) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, ExoService.class);
        // Registers the binder from s.onBind for an intent naming ExoService, so the activity's
        // bind receives that same binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, ExoService.class), s.onBind(bind));
    }

    ExoPlayer a;
    @Rule public TestUtil.MainStatics mainStatics = new TestUtil.MainStatics();

    void click(int id) {
        a.findViewById(id).performClick();
        TestUtil.waitUntil(() -> true);
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEpisodeAndItsActionsWork() {
        Application app = RuntimeEnvironment.getApplication();
        // The user id is unique on each run, so the remote like state starts unset for this user.
        String ui = "t" + System.nanoTime() + "@test.example";
        new AccountPref(app).loginProgress(ui, "", "nick", "");
        // Main keeps the account in a static field, so the field is set from the preferences just
        // saved.
        Main.mAccountPref = new AccountPref(app);
        // Index 0 streams episode 207 from the server. The second item is a local path, which
        // seekTo(1, 0) reaches later.
        ExoService s = ExoServiceTest.play(0, "https://api.example/voapod/rest/img/e207.png", "207", "/sdcard/podsisun/ep208.mp3").get();
        bindTo(s);
        a = Robolectric.buildActivity(ExoPlayer.class).setup().get();
        TestUtil.waitUntil(() -> { // Picasso batches its answers 200 ms apart on the test clock
            ExoServiceTest.idle(200);
            return ((ImageView) a.findViewById(R.id.iv_albumArt)).getDrawable() != null;
        });
        assertEquals("Ideas Worth Hearing", text(R.id.tv_feedTitle));
        assertEquals("Ep 207", text(R.id.tv_epTitle));
        assertEquals("스트리밍 중.", text(R.id.tv_playType));
        // Playback wrote a recent row under "P" for episode 207.
        assertEquals(207, recents("P").get(0).ep_id);
        SimpleExoPlayer p = s.getPlayerInstance();
        click(R.id.btn_speed);
        // A single tap moves the playback speed away from 1x.
        assertNotEquals(1f, p.getPlaybackParameters().speed, 0.01f);

        assertTrue(recents("F_EPISODE").isEmpty());
        click(R.id.iv_star);
        assertEquals(207, recents("F_EPISODE").get(0).ep_id);

        assertFalse(liked(ui, "207"));
        click(R.id.iv_like);
        // The like is sent over the network, so the test polls the server until the flag is set.
        TestUtil.waitUntil(() -> liked(ui, "207"));

        assertNull(a.getSupportFragmentManager().findFragmentByTag("StudyInfoDialogFragment"));
        click(R.id.iv_more);
        // The more button shows a dialog fragment whose arguments carry the episode data.
        SectionData.epData ep = (SectionData.epData) a.getSupportFragmentManager().findFragmentByTag("StudyInfoDialogFragment")
                .getArguments().getSerializable("KEY_EP_DATA");
        assertEquals("207", ep._id);

        click(R.id.iv_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Moving to the local-file item must change the play-type label to the text for playing a
        // download.
        p.seekTo(1, 0);
        TestUtil.waitUntil(() -> text(R.id.tv_playType).equals("다운로드 재생 중."));
        // Stopped, so its notification takes no late Picasso answer into the next test.
        s.onStartCommand(new Intent(ExoService.ACTION_STOP_SERVICE), 0, 2);
    }
}
