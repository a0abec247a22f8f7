/*
 * Opens the episode list of feed 20 and walks one fragment through paging, playing, downloading,
 * the folder button and the more dialog, reading the fragment's fields directly. The first page
 * holds 10 rows, and a bottom refresh brings the total to 13, newest first. Each row action is
 * checked by the intent, service start, DB job or dialog fragment it produces. A file created for
 * row 2's audio makes that row show its folder button, and the file is deleted at the end.
 */
package com.vallador.podsisun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.vallador.podsisun.com.AccountPref;
import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.model.MediaItem;
import com.vallador.podsisun.util.PlayerUtil;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The episode list of feed 20 pages, plays, downloads, opens the folder and the more dialog. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeListTest {
    @Rule public TestUtil.MainStatics mainStatics = new TestUtil.MainStatics();

    @Test
    public void pagesPlaysDownloadsAndOpens() throws Exception {
        Intent in = new Intent().putExtra("feedId", "20").putExtra("feedTitle", "Ideas").putExtra("feedImageUrl", "");
        EPEpisodeListActivity a = Robolectric.buildActivity(EPEpisodeListActivity.class, in).setup().get();
        ShadowActivity sa = shadowOf(a);
        EPEpisodeListFragment f = (EPEpisodeListFragment) a.getSupportFragmentManager().findFragmentByTag("EPEpisodeListFragment");
        RecyclerView list = f.mListView;
        // After the first 10 rows, the bottom refresh is fired through SwipyRefreshLayout's
        // private mListener, read by reflection, with no swipe gesture needed.
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 10 && !f.pd.isShowing());

        ((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(f.mSwipeContainer, "mListener"))
                .onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 13 && !f.pd.isShowing());
        // Creates the local file for article 2, so that once the adapter is refreshed its row
        // counts as downloaded.
        File file = new File(PlayerUtil.getLocalFileName(f.mArticles.get(2).getAudioLink()));
        file.getParentFile().mkdirs();
        file.createNewFile();
        list.getAdapter().notifyDataSetChanged();
        // Measuring and laying out at 1080x1920 binds view holders for positions 0 to 12, which
        // row needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Positions 0, 9 and 12 hold Idea 13, 4 and 1, so both pages together run newest first.
        assertEquals("Idea 13: Drawing to think", TestUtil.texts(row(list, 0)).get(0));
        assertEquals("Idea 4: Learning to fail", TestUtil.texts(row(list, 9)).get(0));
        assertEquals("Idea 1: Why we sleep", TestUtil.texts(row(list, 12)).get(0));

        row(list, 1).performClick();
        Intent play = sa.getNextStartedService();
        assertEquals(ExoService.ACTION_PLAY, play.getAction());
        // The play intent carries the tapped position 1 and the whole list, in which item 1 is
        // epId 212.
        assertEquals(1, play.getIntExtra("com.vallador.podsisun.com.KEY_CURRENT_POSITIION", -1));
        ArrayList<MediaItem> items = (ArrayList<MediaItem>) play.getSerializableExtra("com.vallador.podsisun.com.KEY_PLAY_LIST");
        assertEquals("212", items.get(1).epId);
        // The ExoPlayer activity is started along with the service.
        assertEquals(ExoPlayer.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

        row(list, 3).findViewById(R.id.btn_down).performClick();
        DBMaster db = new DBMaster(a);
        db.open();
        // The download button queues a job whose source is that article's audio link and starts
        // the download service.
        assertEquals(f.mArticles.get(3).getAudioLink(), db.getJob("job_download").get(0).source);
        assertEquals(ValladorDownloadService.ACTION_DOWN_START, sa.getNextStartedService().getAction());

        View folder = row(list, 2).findViewById(R.id.btn_folder);
        // The folder button is visible only because row 2's file was created above.
        assertEquals(View.VISIBLE, folder.getVisibility());
        folder.performClick();
        assertEquals(FileBrowser.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

        Main.mAccountPref = new AccountPref(a);
        row(list, 4).findViewById(R.id.btn_more).performClick();
        // Idling lets the dialog fragment transaction commit before the fragment is looked up by
        // tag.
        shadowOf(a.getMainLooper()).idle();
        SectionData.epData d = (SectionData.epData) a.getSupportFragmentManager()
                .findFragmentByTag("StudyInfoDialogFragment").getArguments().getSerializable("KEY_EP_DATA");
        // Row 4 passes episode 209 in the dialog arguments.
        assertEquals("209", d._id);
        file.delete();
    }

    private static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition returns null for an unbound position, so the list must
        // be laid out first.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
