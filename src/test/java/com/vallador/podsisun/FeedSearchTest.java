/*
 * Drives FeedSearchActivity through its keyword field. An empty keyword gives a warning toast, an
 * unknown one reports no results, and a category row can still be tapped afterwards. Both the
 * category search and the keyword search show FeedSearchResultFra in android.R.id.content. Its
 * rows are checked by text, a late image for a recycled row is checked, and tapping a feed starts
 * EPEpisodeListActivity with that feed's id.
 */
package com.vallador.podsisun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.vallador.podsisun.fragment.FeedInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feed search by keyword and category; results open the feed screen; empty and unknown keywords. */
@RunWith(RobolectricTestRunner.class)
public class FeedSearchTest {
    FeedSearchActivity a;

    @Test
    public void searchesAndOpensFeed() {
        a = Robolectric.buildActivity(FeedSearchActivity.class).setup().get();
        search("");
        assertEquals("검색어를 입력하세요.", ShadowToast.getTextOfLatestToast());
        search("zzz");
        // The no-results toast appears only after the search answers, so the test polls for it.
        TestUtil.waitUntil(() -> "검색된 자료가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));

        // Tapping the title of row 0 on the first screen opens a result fragment with three feeds.
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).performClick();
        TestUtil.waitUntil(() -> current() instanceof FeedSearchResultFra);
        assertEquals(Arrays.asList("World News Hour", "Business and Money", "Ten Minute News"), TestUtil.texts(list()));

        // Returns to the first screen before the keyword search.
        a.getSupportFragmentManager().popBackStackImmediate();
        search("english");
        TestUtil.waitUntil(() -> current() instanceof FeedSearchResultFra);
        assertEquals(Arrays.asList("Everyday English Clips", "Six Minute English", "Learning English Daily"), TestUtil.texts(list()));

        FeedSearchResultFra results = (FeedSearchResultFra) current();
        // A unique thumbnail URL ensures that no cached picture exists for this row.
        FeedInfo late = new FeedInfo();
        late.thumbnail = "https://api.example/voapod/rest/img/late" + System.nanoTime() + ".png";
        results.mDatas.add(late);
        results.mDatas.add(new FeedInfo()); // no thumbnail
        FeedSearchResultFra.ListItemViewHolder row = results.mAdapter.createViewHolder(list(), 0);
        // Binding one holder to row 3 and then to row 4 mimics a row recycled before its picture
        // arrived.
        results.mAdapter.bindViewHolder(row, 3);
        results.mAdapter.bindViewHolder(row, 4); // recycled before its picture came
        ImageView pic = row.itemView.findViewById(R.id.iv_feedImage);
        Drawable icon = pic.getDrawable();
        // Delivers row 3's picture now. The holder shows row 4 by then, so its drawable must
        // remain the same object.
        EPSiteListTest.picture(a, late.thumbnail);
        assertSame(icon, pic.getDrawable());
        // Drops both extra rows so that later positions match the shown list again.
        results.mDatas.subList(3, 5).clear();

        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(EPEpisodeListActivity.class.getName(), open.getComponent().getClassName());
        // "30" is the feed id of the second keyword result.
        assertEquals("30", open.getStringExtra("feedId"));
    }

    private void search(String keyword) {
        EditText et = a.findViewById(R.id.et_keyword);
        et.setText(keyword);
        // The search runs through the IME search action, as it would from the keyboard's search
        // key.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private Fragment current() {
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private RecyclerView list() {
        RecyclerView list = current().getView().findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
