/*
 * Drives Main's drawer to the site list on a short screen and expects three sites. The first test
 * checks that the first visible row survives a trip to Home and back, and that a tap opens the
 * site url with ACTION_VIEW. The second test recreates the activity while the list is shown and
 * checks that it reloads. It then checks that a row view reused before its picture arrived keeps
 * its new position's drawable. picture waits for one url to load by loading it into a throwaway
 * view.
 */
package com.vallador.podsisun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.vallador.podsisun.rssutil.Feed;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** English sites from the drawer: list, tap opens the site, scroll position kept on return. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h180dp") // short screen, so the list can scroll
public class EPSiteListTest {
    Main m;

    @Test
    public void listsOpensAndKeepsPosition() {
        m = Robolectric.buildActivity(Main.class).setup().get();
        ListView list = open();
        // Scrolls so that row 1 is first; idling the main looper lets the list lay out before the
        // check.
        list.setSelection(1);
        shadowOf(m.getMainLooper()).idle();
        assertEquals(1, list.getFirstVisiblePosition());

        // Home replaces the site list, and reopening it must restore first visible position 1.
        m.onNavigationItemSelected(((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_home));
        ListView back = open();
        assertEquals(1, back.getFirstVisiblePosition());

        // The loop drains intents started earlier, so the next one read is the tap's.
        ShadowActivity sa = shadowOf(m);
        while (sa.getNextStartedActivity() != null) ;
        // After the restored scroll, child 0 is adapter position 1, so the url is the second
        // site's.
        back.getChildAt(0).performClick();
        Intent view = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://api.example/voapod/rest/site/2.html", view.getDataString());
    }

    @Test
    public void recreatedListLoadsAndRecycledRowKeepsItsPicture() {
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        m = c.get();
        open();
        // recreate rebuilds the activity while the site list is showing, so the list comes back
        // through the fragment manager.
        m = c.recreate().get();
        ListView list = m.findViewById(android.R.id.list);
        TestUtil.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(3, list.getCount());

        EPSiteListFragment f = (EPSiteListFragment) m.getSupportFragmentManager().findFragmentById(R.id.content);
        // Waits until the first site's image has loaded.
        picture(m, f.topfeeds.get(0).getFeedImgUrl());
        String late = "https://api.example/voapod/rest/img/late" + System.nanoTime() + ".png";
        // Adds a fourth feed whose image url is new on each run, so it has not been loaded yet.
        f.topfeeds.add(new Feed(9, "Late", "https://api.example/voapod/rest/site/9.html", late));
        // Binding position 3 starts the late image load, and the same view is then rebound to
        // position 0.
        View row = list.getAdapter().getView(3, null, list);
        list.getAdapter().getView(0, row, list); // recycled before its picture came
        ImageView pic = row.findViewById(R.id.iv_pic);
        Drawable shown = pic.getDrawable();
        picture(m, late);
        // After the late image finishes, the row still shows position 0's drawable, so the load
        // for position 3 did not land on the reused view.
        assertSame(shown, pic.getDrawable());
    }

    /** Waits until Picasso has loaded url (it batches results on a 200 ms delay). */
    static void picture(Context c, String url) {
        ImageView probe = new ImageView(c);
        // NO_CACHE skips the memory cache, so the wait covers a real load.
        Picasso.with(c).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(probe);
        TestUtil.waitUntil(() -> {
            shadowOf(c.getMainLooper()).idleFor(Duration.ofMillis(250));
            return probe.getDrawable() != null;
        });
    }

    private ListView open() {
        m.onNavigationItemSelected(((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_site));
        shadowOf(m.getMainLooper()).idle();
        ListView list = m.findViewById(android.R.id.list);
        TestUtil.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(3, list.getCount());
        return list;
    }
}
