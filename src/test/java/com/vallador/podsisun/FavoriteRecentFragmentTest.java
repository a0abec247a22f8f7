/*
 * Covers the favorites and recents screens opened from Main's navigation drawer. open() stores two
 * episodes under a category code with MyHelper.addRecent and opens the screen. It taps the older
 * row and checks the play intent, the start of the player and the static Medias selection. It then
 * checks one row by its picture, deletes it from the action bar, and checks the list and the
 * database again. The favorites test also expects the played episode 201 among the recents.
 * openList() is shared with other test classes.
 */
package com.vallador.podsisun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.model.MediaItem;
import com.vallador.podsisun.rssutil.Recent;
import com.vallador.podsisun.util.MyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Favorites and recents, opened from Main's drawer: list, tap plays, check and delete. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRecentFragmentTest {
    static final String URL = "https://api.example/voapod/rest/media/ep";

    @Test
    public void favoritesListPlayAndDeleteChecked() {
        assertTrue(epIds(open("F_EPISODE", R.id.nav_favorite), "P").contains(201)); // played -> recent
    }

    @Test
    public void recentsListPlayAndDeleteChecked() {
        open("P", R.id.nav_recent);
    }

    @Test
    public void pageMarkedVisibleBeforeAttach() { // as a pager does with its first page
        // Calling setUserVisibleHint on fragments that were never attached must not throw.
        new FavoriteFragment().setUserVisibleHint(true);
        new RecentFragment().setUserVisibleHint(true);
    }

    /** Stores 201, 202 under gbn, opens the screen from the drawer, plays 201, deletes 202. */
    private Main open(String gbn, int navId) {
        Application app = RuntimeEnvironment.getApplication();
        MyHelper helper = new MyHelper(app);
        // The episodes are stored 201 then 202, and the list shows 202 in row 0 and 201 in row 1.
        for (int id = 201; id <= 202; id++) {
            SectionData.epData ep = new SectionData().new epData();
            ep._id = "" + id;
            ep.a_title = "Idea " + id;
            ep.a_mp3_url = URL + id + ".mp3";
            ep.pg_id = "TED_IDEAS";
            helper.addRecent(gbn, ep);
        }
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        RecyclerView list = openList(main, navId);
        assertEquals("Idea 202", TestUtil.texts(list).get(0));
        assertTrue(TestUtil.texts(list).contains("Idea 201"));

        // Clears the recorded activity starts, so the next one read is the ExoPlayer launch.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clearStartedServices(); // Main's bindService is recorded too
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(main).getNextStartedService();
        assertEquals(ExoService.ACTION_PLAY, play.getAction());
        ArrayList<MediaItem> items = (ArrayList<MediaItem>) play.getSerializableExtra("com.vallador.podsisun.com.KEY_PLAY_LIST");
        assertEquals(URL + "201.mp3", items.get(0).uri);
        assertEquals("201", items.get(0).epId);
        assertEquals("TED_IDEAS", items.get(0).feedId); // ExoPlayer's recent row needs the feed key
        // The recorded intent is delivered to a real ExoService to show that it starts playing.
        ExoService service = Robolectric.buildService(ExoService.class, play).create().startCommand(0, 1).get();
        assertTrue(service.getPlayerInstance().getPlayWhenReady());
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(ExoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(URL + "201.mp3", player.getStringExtra("KEY_VIDEO_PATH"));
        // The selected entry of the static Medias list must carry this row's title.
        assertEquals("Idea 201", Medias.MEDIAS[Medias.SELECT_ITEM_INDEX].title);

        // Tapping the picture checks row 0 (episode 202). Half a second of looper time lets the
        // action mode appear before its delete button is looked up in the window.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pic).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is laid out again because the adapter changed after the delete.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Idea 201", TestUtil.texts(list).get(0));
        assertEquals(Arrays.asList(201), epIds(app, gbn));
        return main;
    }

    /** Opens a list screen from Main's drawer and lays its list out. */
    static RecyclerView openList(Main main, int navId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Expects the opened screen's fragment in R.id.content, with its list under the id
        // listView.
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static ArrayList<Integer> epIds(Context app, String gbn) {
        DBMaster db = new DBMaster(app);
        db.open();
        ArrayList<Integer> ids = new ArrayList<>();
        // The ids are collected in the order searchRecents returns the rows.
        for (Recent r : db.searchRecents(gbn)) ids.add(r.ep_id);
        db.close();
        return ids;
    }
}
