/*
 * Drives StudyInfoDialogFragment for one episode. tap shows a new dialog with ep in its arguments,
 * waits for its four labelled rows and clicks one by its label. The first test logs in a new user
 * and checks each action's effect: favourite adds an F_EPISODE entry, like and unlike change the
 * server state, download queues a job and starts the download service, and delete removes the
 * local file. The second test shows an id unknown to the server still gets the actions.
 * MainStatics restores the account and download path afterwards.
 */
package com.vallador.podsisun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.fragment.StudyInfoDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The episode actions dialog. */
@RunWith(RobolectricTestRunner.class)
public class StudyInfoDialogTest {
    Main main;
    /**
     * epData is an inner class, so it needs an outer SectionData instance; each test sets the
     * fields on this one object before calling tap.
     */
    SectionData.epData ep = new SectionData().new epData();
    @Rule public TestUtil.MainStatics mainStatics = new TestUtil.MainStatics();

    /** Shows the dialog for ep, waits for its rows (after getEpInfo) and taps the one labelled label. */
    void tap(String label) {
        // A new dialog per tap reads the episode's current state, which is why the like label
        // changes between taps.
        StudyInfoDialogFragment f = new StudyInfoDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable("KEY_EP_DATA", ep);
        f.setArguments(b);
        f.show(main.getSupportFragmentManager(), "d");
        // The rows appear only after the episode info arrives, so the wait covers both the view
        // and its adapter.
        TestUtil.waitUntil(() -> f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.listView)).getAdapter() != null);
        RecyclerView list = f.getView().findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> labels = TestUtil.texts(list);
        assertEquals(4, labels.size());
        // A missing label gives indexOf -1, so no holder is found and the click throws a
        // NullPointerException.
        list.findViewHolderForAdapterPosition(labels.indexOf(label)).itemView.performClick();
        // Waiting on a condition that is always true idles the main looper once, running work the
        // click posted.
        TestUtil.waitUntil(() -> true);
    }

    @Test
    public void actionsFollowLikeAndFileState() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
        String ui = "t" + System.nanoTime() + "@test.example";
        // Logging in through Main's static AccountPref makes the like actions use this user; the
        // rule puts the original back.
        Main.mAccountPref.loginProgress(ui, "", "nick", "");
        ep._id = "209";
        ep.pg_id = "TED_IDEAS";
        ep.a_mp3_url = "https://api.example/voapod/rest/media/ep209.mp3";

        tap("즐겨찾기 추가");
        // The favourite entry stores the id "209" as the number 209.
        assertEquals(209, ExoPlayerTest.recents("F_EPISODE").get(0).ep_id);

        tap("좋아요");
        // The like is sent to the server asynchronously, so the test polls until the server
        // reports it.
        TestUtil.waitUntil(() -> ExoPlayerTest.liked(ui, "209"));
        tap("좋아요 취소");
        TestUtil.waitUntil(() -> !ExoPlayerTest.liked(ui, "209"));

        // Cleared so the next started service is the one the download tap starts.
        shadowOf(main).clearStartedServices();
        tap("다운로드");
        DBMaster db = new DBMaster(main);
        db.open();
        // Exactly one download job is queued for this tap.
        assertEquals(1, db.getJob("job_download").size());
        db.close();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(ValladorDownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals(ValladorDownloadService.ACTION_DOWN_START, started.getAction());

        // "ep209.mp3" is the last segment of the episode URL, which is the name the delete action
        // looks for in DOWN_PATH.
        File file = new File(Main.DOWN_PATH, "ep209.mp3");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        tap("다운로드 파일 삭제");
        assertFalse(file.exists());
    }

    @Test
    public void episodeTheServerDoesNotKnowStillGetsActions() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        ep._id = "999999";
        ep.pg_id = "TED_IDEAS";
        ep.a_mp3_url = "https://api.example/voapod/rest/media/ep999999.mp3";
        tap("즐겨찾기 추가");
        // Even with id 999999 unknown to the server, the dialog still shows all four rows and the
        // favourite is recorded.
        assertEquals(999999, ExoPlayerTest.recents("F_EPISODE").get(0).ep_id);
    }
}
