/*
 * Drives an episode search inside Main under Robolectric. search() opens the feed tabs and taps
 * the first feed of the "ted" group, then presses the toolbar search action, types the keyword
 * into the dialog and confirms; it returns the fragment that replaced the content. The first test
 * taps each row and uses its download button and more menu, then checks the started services, the
 * play intents and the download jobs stored through DBMaster, and that the search action hides
 * after going back. The second keeps the results in view to show the adapter is not swapped, then
 * recreates the activity and expects both results again.
 */
package com.vallador.podsisun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.vallador.podsisun.com.Constants;
import com.vallador.podsisun.model.MediaItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class EpisodeSearchTest {
    /**
     * Depth-first search. Returns v itself if it is an EditText, otherwise the first match among
     * its children in order; a leaf, or a group without one, gives null.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    static MenuItem searchAction(Main m) {
        return ((Toolbar) m.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
    }

    /**
     * Clicks the row's more button, takes the PopupMenu Robolectric recorded last and calls its
     * listener directly with the item of the given id. The row must already be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    static void choose(RecyclerView list, int row, int action) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(action));
    }

    /**
     * The feed must be open and the content settled before the search action is fetched, because
     * the action is expected to be visible at that point.
     */
    static EPEpisodeSearchFragment search(Main m, String keyword) {
        FeedTabsTest.openTedFeed(m);
        MainTest.content(m);
        MenuItem search = searchAction(m);
        assertTrue(search.isVisible());
        m.onOptionsItemSelected(search);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(ask.getWindow().getDecorView()).setText(keyword);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return (EPEpisodeSearchFragment) MainTest.content(m);
    }

    @Test
    public void searchesFeedEpisodesPlaysAndDownloads() {
        Main m = MainTest.start(null).get();
        EPEpisodeSearchFragment found = search(m, "climate");
        RecyclerView list = FeedTabsTest.shown(found.mListView);
        // "climate" matches two episodes, in list order: row 0 is episode 209 and row 1 is episode
        // 203.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Idea 9: Climate math", found.mArticles.get(0).getTitle());
        assertEquals("Idea 3: Warming seas", found.mArticles.get(1).getTitle());

        // Cleared so that the next started service read is the play request from this tap, not an
        // earlier one.
        shadowOf(m).clearStartedServices();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(m).getNextStartedService();
        assertEquals(ExoService.ACTION_PLAY, play.getAction());
        // The first item of the play list is the tapped row's episode.
        assertEquals("209", ((ArrayList<MediaItem>) play.getSerializableExtra(Constants.KEY_PLAY_LIST)).get(0).epId);
        assertEquals(ExoPlayer.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // The download button of row 1 (episode 203) stores a download job and starts
        // ValladorDownloadService.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_down).performClick();
        DBMaster db = new DBMaster(m);
        db.open();
        assertEquals("https://api.example/voapod/rest/media/ep203.mp3", db.getJob("job_download").get(0).source);
        db.close();
        assertEquals(ValladorDownloadService.class.getName(), shadowOf(m).getNextStartedService().getComponent().getClassName());

        choose(list, 1, R.id.action_play); // the row's more menu
        play = shadowOf(m).getNextStartedService();
        // Play from the menu sends a list with a current position, and the item at that position
        // must be row 1's episode.
        assertEquals("203", ((ArrayList<MediaItem>) play.getSerializableExtra(Constants.KEY_PLAY_LIST))
                .get(play.getIntExtra(Constants.KEY_CURRENT_POSITIION, -1)).epId);
        choose(list, 0, R.id.action_download);
        db.open();
        // Index 1 of the jobs is row 0's episode 209, queued after the row 1 job at index 0.
        assertEquals("https://api.example/voapod/rest/media/ep209.mp3", db.getJob("job_download").get(1).source);
        db.close();

        // Back on the previous content, the search action must be hidden again.
        m.onBackPressed();
        MainTest.content(m);
        assertFalse(searchAction(m).isVisible());
    }

    @Test
    public void shownResultsAskForMoreOnceAndComeBackWhenRecreated() {
        ActivityController<Main> c = MainTest.start(null);
        RecyclerView list = FeedTabsTest.shown(search(c.get(), "climate").mListView);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // Waits two seconds of wall time with the end of the list in view; a request for more
        // results that replaced the adapter would fail the assertSame below.
        long end = System.currentTimeMillis() + 2000;
        TestUtil.waitUntil(() -> System.currentTimeMillis() > end); // the list end stays in sight
        assertSame(shown, list.getAdapter());

        // recreate() builds a new Main, and the fragment restored into its content must again show
        // the two results.
        EPEpisodeSearchFragment again = (EPEpisodeSearchFragment) MainTest.content(c.recreate().get());
        assertEquals(2, FeedTabsTest.shown(again.mListView).getAdapter().getItemCount());
    }
}
