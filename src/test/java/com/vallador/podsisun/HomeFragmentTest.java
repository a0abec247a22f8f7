/*
 * Drives Main's home screen under Robolectric. startHome launches the activity and waits until the
 * home list has rows. It then gives the list a size so view holders exist, and clears the services
 * started during launch. The row, title, tap and next helpers read a row's first text, click a
 * tile in a row's nested horizontal list and take the next started activity, so each assertion
 * checks what one tap launched. The second test registers a subscription over HTTP and logs in
 * before startHome, so the home list is built for that account.
 */
package com.vallador.podsisun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallador.podsisun.com.AccountPref;
import com.vallador.podsisun.com.Constants;
import com.vallador.podsisun.model.MediaItem;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    Main main;
    RecyclerView list;

    void startHome() {
        main = MainTest.start(null).get();
        list = main.findViewById(R.id.listView);
        // The adapter is filled from network answers posted to the main looper; waitUntil keeps
        // idling the looper until at least one row exists.
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView bind holders for
        // the visible rows; without it findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Clearing here means getNextStartedService later sees only services started by the test's
        // own taps.
        shadowOf(main).clearStartedServices();
    }

    View row(int i) {
        // Only positions inside the laid-out 1920px height have holders; a row outside it yields
        // null and a NullPointerException here.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    String title(int i) {
        return TestUtil.texts(row(i)).get(0);
    }

    void tap(int row, int tile) {
        RecyclerView tiles = row(row).findViewById(R.id.recycler_view_list);
        tiles.measure(0, 0);
        // The nested list gets a 4000px width so the tile index being tapped has a bound holder.
        tiles.layout(0, 0, 4000, 400);
        tiles.findViewHolderForAdapterPosition(tile).itemView.performClick();
    }

    Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void sectionsPlayAndOpenFeeds() {
        startHome();
        String[] titles = {"YouTube", "TED", "BBC", "VOA", "CNN", "한국인을 위한", "Feeds"};
        // The adapter holds one item more than the seven titled sections (7 + 1 = 8); that extra
        // item is not checked by title.
        assertEquals(titles.length + 1, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], title(i));

        // Row 1, tile 1 must open the ExoPlayer activity and also start the play service with the
        // whole section as a playlist.
        tap(1, 1);
        assertEquals(ExoPlayer.class.getName(), next().getComponent().getClassName());
        Intent play = shadowOf(main).getNextStartedService();
        assertEquals(ExoService.ACTION_PLAY, play.getAction());
        ArrayList<MediaItem> items = (ArrayList<MediaItem>) play.getSerializableExtra(Constants.KEY_PLAY_LIST);
        assertEquals(6, items.size());
        assertEquals("212", items.get(1).epId);
        // The start position sent to the service equals the tapped tile index, 1.
        assertEquals(1, play.getIntExtra(Constants.KEY_CURRENT_POSITIION, -1));

        tap(0, 0);
        Intent yt = next();
        assertEquals(ValladorYouTubePlayer.class.getName(), yt.getComponent().getClassName());
        assertEquals("stubVid0102", yt.getStringExtra("KEY_VIDEO_PATH"));

        // The more button of row 1 opens a screen carrying the section's feedId.
        row(1).findViewById(R.id.btn_more).performClick();
        assertEquals("20", next().getStringExtra("feedId"));
        // Row 6 is the last titled section; its first tile opens the episode list for that feed.
        tap(6, 0);
        Intent feed = next();
        assertEquals(EPEpisodeListActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("10", feed.getStringExtra("feedId"));
    }

    @Test
    public void subscribedUserSeesSubscriptionFirst() throws Exception {
        // A new address on every run keeps subscriptions registered by earlier runs on the backend
        // from affecting this one.
        String user = "t" + System.nanoTime() + "@test.example";
        // The call runs synchronously before Main starts, so the subscription exists when the home
        // list is requested; close releases the response.
        new OkHttpClient().newCall(new Request.Builder().url("https://api.example/voapod/rest/sunpod/regSubscribe.php?fi=20&sy=Y&ui=" + user)
                .build()).execute().close();
        new AccountPref(RuntimeEnvironment.getApplication()).loginProgress(user, "", "", "");
        startHome();
        // Logged in, the list has 9 items, one more than the 8 seen without an account, and the
        // subscription section comes first.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("구독", title(0));
        assertTrue(TestUtil.texts(row(0)).contains("Idea 13: Drawing to think"));
    }
}
