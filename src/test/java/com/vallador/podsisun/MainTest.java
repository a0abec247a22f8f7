/*
 * Covers Main's navigation: drawer items that swap a fragment into R.id.content or start an
 * activity, the bottom player bar, and launch or new intents carrying KEY_OPEN_ACTIVITY. The
 * static helpers are shared with other tests; HomeFragmentTest launches Main through start. start
 * grants storage permission first because, as the third test shows, an ungranted launch also
 * starts PermissionListActivity. next consumes one started activity per call, so assertions must
 * follow the order in which Main starts them.
 */
package com.vallador.podsisun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import com.vallador.podsisun.com.Constants;
import com.vallador.podsisun.com.PermissionListActivity;
import com.vallador.podsisun.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    static ActivityController<Main> start(Intent i) {
        // The grant goes on the application before the activity is built, so Main sees it during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionListActivity.PERMISSION_WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(Main.class, i).setup();
    }

    static Fragment content(Main m) {
        // Idles the main looper until no shown dialog is still showing, then reads whatever
        // fragment R.id.content holds.
        TestUtil.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        return m.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static String next(Main m) {
        // Pops the next started activity; if none was started this throws a NullPointerException
        // instead of returning null.
        return shadowOf(m).getNextStartedActivity().getComponent().getClassName();
    }

    static Intent open(String action) {
        return new Intent().putExtra(Constants.KEY_OPEN_ACTIVITY, action);
    }

    @Test
    public void drawerReachesEveryScreen() {
        Main m = start(null).get();
        assertTrue(content(m) instanceof HomeFragment);
        // The home screen on its own launches no activity at startup.
        assertNull(shadowOf(m).getNextStartedActivity());
        Menu menu = ((NavigationView) m.findViewById(R.id.nav_view)).getMenu();
        // The three arrays are parallel by index, and nav_home is last so the loop ends back on
        // the home screen.
        int[] ids = {R.id.nav_podcast, R.id.nav_site, R.id.nav_newspaper, R.id.nav_favorite, R.id.nav_recent, R.id.nav_home};
        Class<?>[] screens = {MainTabFragment.class, EPSiteListFragment.class, SiteListFragment.class,
                FavoriteFragment.class, RecentFragment.class, HomeFragment.class};
        int[] titles = {R.string.ns_menu_english_podcast, R.string.ns_menu_english_site, R.string.ns_menu_newspaper,
                R.string.ns_menu_favorite, R.string.ns_menu_recents, R.string.ns_menu_home};
        for (int i = 0; i < ids.length; i++) {
            menu.performIdentifierAction(ids[i], 0);
            assertEquals(screens[i], content(m).getClass());
            assertEquals(m.getString(titles[i]), m.getTitle().toString()); // not the title the last screen sets as it goes
        }
        // Download and search start activities rather than replacing the content fragment.
        menu.performIdentifierAction(R.id.nav_download, 0);
        assertEquals(FileBrowser.class.getName(), next(m));
        menu.performIdentifierAction(R.id.nav_search, 0);
        assertEquals(FeedSearchActivity.class.getName(), next(m));
    }

    @Test
    public void playerBarOpensPlayerAndStopsService() {
        Main m = start(null).get();
        View bar = m.findViewById(R.id.bottmPlayer);
        // The play button opens the player activity, and the bar stays visible afterwards.
        m.findViewById(R.id.btn_play).performClick();
        assertEquals(ExoPlayer.class.getName(), next(m));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Cleared so the next started service read below is the one sent by the close button.
        shadowOf(m).clearStartedServices();
        m.findViewById(R.id.btn_close_player).performClick();
        shadowOf(m.getMainLooper()).idle(); // runs the frame that lets ButterKnife take taps again
        Intent stop = shadowOf(m).getNextStartedService();
        assertEquals(ExoService.class.getName(), stop.getComponent().getClassName());
        assertEquals(ExoService.ACTION_STOP_SERVICE, stop.getAction());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void handlesIntentsFromNotifications() {
        // Built without start, so storage permission is not granted: FileBrowser opens for the
        // launch intent and PermissionListActivity follows it.
        ActivityController<Main> c = Robolectric.buildActivity(Main.class, open(Main.ACTION_OPEN_FILE_BROWSER)).setup();
        Main m = c.get();
        assertEquals(FileBrowser.class.getName(), next(m));
        assertEquals(PermissionListActivity.class.getName(), next(m));
        m = c.recreate().get(); // a rotation does not open the launch intent's screen again
        // After recreation only PermissionListActivity starts again, and nothing else follows.
        assertEquals(PermissionListActivity.class.getName(), next(m));
        assertNull(shadowOf(m).getNextStartedActivity());
        // A new intent on the running activity acts even though the launch intent is no longer
        // replayed.
        c.newIntent(open(Main.ACTION_OPEN_FILE_BROWSER));
        assertEquals(FileBrowser.class.getName(), next(m));
        c.newIntent(open(Constants.ACTION_OPEN_SLIDING_PLAYER).putExtra(Constants.KEY_VIDEO_PATH, "p")
                .putExtra(Constants.KEY_VIDEO_TITLE, "t").putExtra(Constants.KEY_ALBUMART_URL, "a"));
        Intent p = shadowOf(m).getNextStartedActivity();
        assertEquals(ExoPlayer.class.getName(), p.getComponent().getClassName());
        // Concatenating "p", "t" and "a" into "pta" checks all three forwarded extras in one
        // assertion.
        assertEquals("pta", p.getStringExtra(Constants.KEY_VIDEO_PATH) + p.getStringExtra(Constants.KEY_VIDEO_TITLE)
                + p.getStringExtra(Constants.KEY_ALBUMART_URL));
        // Tab "3" and then "1" makes the pager move back as well as forward; the string extra must
        // become the pager's current item index.
        for (String tab : new String[]{"3", "1"}) {
            c.newIntent(open(Constants.ACTION_OPEN_FEED).putExtra(Constants.KEY_LAST_SELECT_TAB, tab));
            Fragment f = content(m);
            assertTrue(f instanceof MainTabFragment);
            assertEquals(Integer.parseInt(tab), ((ViewPager) f.getView().findViewById(R.id.viewPager)).getCurrentItem());
        }
    }
}
