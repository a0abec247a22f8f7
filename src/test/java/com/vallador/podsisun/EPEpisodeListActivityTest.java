/*
 * Opens EPEpisodeListActivity for feed 30 and checks the header title, the Picasso-loaded logo and
 * the ad banner text. Tapping subscribe while logged out starts LoginActivity for result. Once a
 * login is stored in AccountPref, the same button subscribes and gives way to the cancel button. A
 * second activity for the feed shows that state, and cancelling brings the subscribe button back.
 */
package com.vallador.podsisun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallador.podsisun.com.AccountPref;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Feed header, banner, login when logged out, subscribe and cancel against the server. */
@RunWith(RobolectricTestRunner.class)
public class EPEpisodeListActivityTest {
    @Test
    public void showsHeaderAndSubscribes() {
        EPEpisodeListActivity a = open();
        assertEquals("Six Minute English", ((TextView) a.findViewById(R.id.tv_feed_title)).getText().toString());
        TestUtil.waitUntil(() -> {
            shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso batches results on a 200 ms delay
            return ((ImageView) a.findViewById(R.id.iv_logoImage)).getDrawable() != null;
        });
        LinearLayout ad = a.findViewById(R.id.adContainer);
        assertEquals(a.getString(R.string.lb_ad_banner), ((TextView) ad.getChildAt(0)).getText().toString());

        a.findViewById(R.id.btn_subscribe).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(EPEpisodeListActivity.REQ_LOGIN_ACTIVITY, login.requestCode);

        // System.nanoTime gives each run its own account address.
        new AccountPref(a).loginProgress("t" + System.nanoTime() + "@test.example", null, "t", null);
        shadowOf(a.getMainLooper()).idle(); // ButterKnife takes the next click only after a frame
        a.findViewById(R.id.btn_subscribe).performClick();
        TestUtil.waitUntil(() -> a.findViewById(R.id.btn_cancel_subscribe).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.btn_subscribe).getVisibility());

        // A fresh activity for the same feed must read the subscribed state back rather than reuse
        // the first activity's buttons.
        EPEpisodeListActivity b = open();
        TestUtil.waitUntil(() -> b.findViewById(R.id.btn_cancel_subscribe).getVisibility() == View.VISIBLE);
        b.findViewById(R.id.btn_cancel_subscribe).performClick();
        TestUtil.waitUntil(() -> b.findViewById(R.id.btn_subscribe).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.findViewById(R.id.btn_cancel_subscribe).getVisibility());
    }

    private static EPEpisodeListActivity open() {
        // The activity takes feedId, feedTitle and feedImageUrl as string extras.
        Intent in = new Intent().putExtra("feedId", "30").putExtra("feedTitle", "Six Minute English")
                .putExtra("feedImageUrl", "https://api.example/voapod/rest/img/f30.png");
        return Robolectric.buildActivity(EPEpisodeListActivity.class, in).setup().get();
    }
}
