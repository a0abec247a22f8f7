/*
 * Holds helpers and tests for the podcast tab screen inside Main. openTabs picks the podcast
 * drawer item, and group finds the tab page that lists a given feeder group. shown waits for a
 * list to fill and lays it out, and openTedFeed selects tab 1 and taps the first feed of the "ted"
 * group; EpisodeSearchTest builds on these. The tests check the tab count, the remembered tab and
 * opening a feed's episodes, an unknown group falling back to stored feeds, and a list whose feeds
 * arrive after it was removed.
 */
package com.vallador.podsisun;

import static org.junit.Assert.*;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.vallador.podsisun.com.Constants;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedTabsTest {
    static MainTabFragment openTabs(Main m) {
        MainTest.content(m); // a page's spinner keeps the drawer out of reach until its list is in
        m.onNavigationItemSelected(((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_podcast));
        return (MainTabFragment) MainTest.content(m);
    }

    /**
     * Scans the child fragments of the content fragment. If several pages share a group, the last
     * one in the list is returned; if none match, the result is null.
     */
    static EPFeedListFragment group(Main m, String g) {
        EPFeedListFragment last = null;
        for (Fragment f : m.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments())
            if (f instanceof EPFeedListFragment && g.equals(((EPFeedListFragment) f).mFeederGbn)) last = (EPFeedListFragment) f;
        return last;
    }

    static RecyclerView shown(RecyclerView list) {
        // Waits for an adapter with at least one row, then lays the list out at 1080x1920 so that
        // view holders exist for findViewHolderForAdapterPosition.
        TestUtil.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static void openTedFeed(Main m) {
        TabLayout tabs = openTabs(m).getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        MainTest.content(m);
        shown(group(m, "ted").mListView).findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void tabsRememberTabAndOpenFeedEpisodes() {
        Main m = MainTest.start(null).get();
        TabLayout tabs = openTabs(m).getView().findViewById(R.id.tabLayout);
        // Six tabs; selecting one stores its index in Main.myPre under KEY_LAST_SELECT_TAB.
        assertEquals(6, tabs.getTabCount());
        tabs.getTabAt(1).select();
        assertEquals(1, Main.myPre.getInt(Constants.KEY_LAST_SELECT_TAB, 0));
        // Opening the tabs again must start the pager on the stored tab.
        ViewPager pager = openTabs(m).getView().findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());

        RecyclerView feeds = shown(group(m, "ted").mListView);
        assertEquals(1, feeds.getAdapter().getItemCount());
        // One feed row, showing its title and its episode-count label.
        assertTrue(TestUtil.texts(feeds).containsAll(Arrays.asList("Ideas Worth Hearing", "방송 13개")));
        feeds.findViewHolderForAdapterPosition(0).itemView.performClick();
        EPEpisodeListFragment episodes = (EPEpisodeListFragment) MainTest.content(m);
        shown(episodes.mListView);
        // Ten episode rows, with the title of episode 13 first.
        assertEquals(10, episodes.mListView.getAdapter().getItemCount());
        assertEquals("Idea 13: Drawing to think", episodes.mArticles.get(0).getTitle());
    }

    @Test
    public void unknownGroupShowsStoredFeeds() {
        Main m = MainTest.start(null).get();
        openTabs(m);
        // An unknown group name; its list must still show the stored feeds.
        EPFeedListFragment unknown = EPFeedListFragment.newInstance("zzz", "");
        m.getSupportFragmentManager().beginTransaction().replace(R.id.content, unknown).commit();
        MainTest.content(m);
        assertEquals(Arrays.asList(unknown), m.getSupportFragmentManager().getFragments()); // the tab pages went with their tabs
        assertTrue(TestUtil.texts(shown(unknown.mListView)).contains("Everyday English Clips"));
    }

    @Test
    public void listLeftBeforeItsFeedsCome() {
        Main m = MainTest.start(null).get();
        MainTest.content(m);
        EPFeedListFragment left = EPFeedListFragment.newInstance("ted", "");
        // Both transactions use commitNow, so the fragment is attached and removed again before
        // its feed request answers.
        m.getSupportFragmentManager().beginTransaction().replace(R.id.content, left).commitNow();
        m.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        assertNull(left.getActivity());
        MainTest.content(m);
        // The late answer still fills topfeeds even though the fragment no longer has an activity.
        assertEquals("Ideas Worth Hearing", left.topfeeds.get(0).getFeedTitle());
    }
}
