package com.vallador.podsisun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** J9: English sites from the drawer: list, tap opens the site, scroll position kept on return. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h180dp") // short screen, so the list can scroll
public class EPSiteListTest {
    Main m;

    @Test
    public void listsOpensAndKeepsPosition() {
        m = Robolectric.buildActivity(Main.class).setup().get();
        ListView list = open();
        list.setSelection(1);
        shadowOf(m.getMainLooper()).idle();
        assertEquals(1, list.getFirstVisiblePosition());

        m.onNavigationItemSelected(((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_home));
        ListView back = open();
        assertEquals(1, back.getFirstVisiblePosition());

        ShadowActivity sa = shadowOf(m);
        while (sa.getNextStartedActivity() != null) ;
        back.getChildAt(0).performClick();
        Intent view = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://api.example/voapod/rest/site/2.html", view.getDataString());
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
