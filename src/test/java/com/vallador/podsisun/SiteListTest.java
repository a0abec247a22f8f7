/*
 * Opens the newspaper screen through Main.onNavigationItemSelected and waits for its three rows.
 * Tapping row 0 starts nothing, while tapping row 2 starts an ACTION_VIEW intent on a market URI.
 */
package com.vallador.podsisun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Newspapers grid from the drawer; a "market" row opens its store page, a "web" row nothing. */
@RunWith(RobolectricTestRunner.class)
public class SiteListTest {
    @Test
    public void listsAndOpensMarketRow() {
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        // The listener is called directly with the menu item rather than going through
        // performIdentifierAction.
        m.onNavigationItemSelected(((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_newspaper));
        // Idling commits the fragment transaction so its view exists in R.id.content.
        shadowOf(m.getMainLooper()).idle();
        RecyclerView list = m.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.listView);
        // The rows arrive asynchronously, so the test waits until exactly three are present.
        TestUtil.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Study Words App", TestUtil.texts(list.findViewHolderForAdapterPosition(2).itemView).get(0));

        ShadowActivity sa = shadowOf(m);
        while (sa.getNextStartedActivity() != null) ;
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 starts no activity.
        assertNull(sa.getNextStartedActivity());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent market = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.studywords", market.getDataString());
    }
}
