/*
 * Exercises the local store through two fronts on one database: MyHelper for the feed, episode,
 * recent and play-list caches, and DBMaster for play list, favorites, download jobs and reading
 * recents. The small builders make Feed, Article and SectionData.epData rows whose text fields
 * encode their id (t201, u201, i201), so an assertion can tell which row a column came from. The
 * recents helper opens and closes DBMaster around each read, while the other DBMaster tests call
 * open themselves and leave it open.
 */
package com.vallador.podsisun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.rssutil.Article;
import com.vallador.podsisun.rssutil.Feed;
import com.vallador.podsisun.rssutil.Recent;
import com.vallador.podsisun.util.MyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The local store (DBMaster, MyHelper), one test per part. */
@RunWith(RobolectricTestRunner.class)
public class DBMasterTest {
    /**
     * JUnit creates a new test instance for each test method, so both fronts are rebuilt for every
     * test.
     */
    MyHelper helper = new MyHelper(RuntimeEnvironment.getApplication());
    DBMaster db = new DBMaster(RuntimeEnvironment.getApplication());

    @Test
    public void feedCacheReplacesByKey() {
        // TED_IDEAS is added twice, the second time with a new title and image. The count stays 2,
        // so feedUrl acts as the key and the second add replaced the row.
        helper.addFeedList(list(new Feed(20, "Ideas", "TED_IDEAS", "t"), new Feed(30, "Six", "BBC_SIX", "b")));
        helper.addFeedList(list(new Feed(20, "Ideas 2", "TED_IDEAS", "t2")));
        List<Feed> feeds = helper.getFeedList();
        assertEquals(2, feeds.size());
        // The rewritten TED_IDEAS row is expected after the untouched BBC_SIX row.
        assertEquals("BBC_SIX", feeds.get(0).feedUrl);
        assertEquals(asList("Ideas 2", "t2"), asList(feeds.get(1).feedTitle, feeds.get(1).feedImgUrl));
    }

    @Test
    public void episodeCacheByFeedKey() {
        // Ids below 300 get TED_IDEAS, so 201 and 202 belong to the feed read back and 301 does
        // not.
        helper.addEpisodeList(list(article(201, "2026-11-18"), article(202, "2026-11-19"), article(301, "2026-11-25")));
        Article again = article(201, "2026-11-18");
        again.title = "new";
        // Re-adding feedId 201 with a new title replaces it. TED_IDEAS still holds two rows, 202
        // first and the updated 201 second.
        helper.addEpisodeList(list(again));
        List<Article> list = helper.getEpisodeList("TED_IDEAS");
        assertEquals(2, list.size());
        assertEquals(202, list.get(0).feedId);
        assertEquals(asList("new", "u201"), asList(list.get(1).title, list.get(1).audioLink));
    }

    @Test
    public void readdedRecentMovesToTopAndListDeleteKeepsOtherGbn() {
        // Recents are kept per gbn. P gets 201, then 202, then 201 again, and F_EPISODE gets 201
        // once.
        helper.addRecent("P", ep("201", "TED_IDEAS", "Y"));
        helper.addRecent("P", ep("202", "TED_IDEAS", "Y"));
        helper.addRecent("F_EPISODE", ep("201", "TED_IDEAS", "Y"));
        helper.addRecent("P", ep("201", "TED_IDEAS", "Y"));
        // The re-added 201 is listed once and on top, so adding an existing episode moves it up
        // instead of duplicating it.
        assertEquals("201Y 202Y", rows("P"));
        // Deletes 202, the second P row, by passing the Recent read back. P keeps 201, and the
        // F_EPISODE copy of 201 is untouched.
        helper.deleteRecent("P", list(recents("P").get(1)));
        assertEquals("201Y", rows("P"));
        assertEquals("201Y", rows("F_EPISODE"));
    }

    @Test
    public void addRecentOverloadsStoreTheSameColumns() {
        // The epData, Article and Recent overloads of addRecent are checked to store the same
        // columns, read back newest first.
        helper.addRecent("F_EPISODE", ep("201", "TED_IDEAS", "Y"));
        helper.addRecent("F_EPISODE", article(202, null));
        Recent r = recents("F_EPISODE").get(0);
        // A row read back is changed to id 203 and fed to the Recent overload.
        r.ep_id = 203;
        r.ep_title = r.ep_url = r.image_url = "203";
        helper.addRecent("F_EPISODE", r);
        // An epData with _id "x" is refused with -1 and adds no row, so only three rows follow.
        assertEquals(-1, helper.addRecent("F_EPISODE", ep("x", "TED_IDEAS", "Y")));
        List<String> got = new ArrayList<>();
        for (Recent x : recents("F_EPISODE")) {
            got.add(x.ep_id + x.ep_title + x.ep_url + x.image_url + x.feed_key + x.feed_title + x.subtitleUseYn);
        }
        // Each string joins ep_id, title, url, image, feed_key, feed title and subtitle flag. Row
        // 202 came from an Article whose pubDate was null.
        assertEquals(asList("203203203203TED_IDEASIdeasY", "202t202u202i202TED_IDEASIdeasY",
                "201t201u201i201TED_IDEASIdeasY"), got);
    }

    @Test
    public void subtitleDefaultsToYesForCnnsnAndSixminuteOnly() {
        // With a null or empty a_script_yn, CNNSN and SIXMINUTE get Y and TED_IDEAS gets N, while
        // an explicit N on CNNSN is kept.
        helper.addRecent("P", ep("1", "CNNSN", null));
        helper.addRecent("P", ep("2", "SIXMINUTE", ""));
        helper.addRecent("P", ep("3", "TED_IDEAS", null));
        helper.addRecent("P", ep("4", "CNNSN", "N"));
        // Rows are listed newest first, so the expected string runs from 4 down to 1.
        assertEquals("4N 3N 2Y 1Y", rows("P"));
    }

    @Test
    public void playListHoldsOneItemAndPrefersTheDownloadedFile() throws Exception {
        // A null mp3 url is refused with -1.
        assertEquals(-1, helper.addPlayList(null, "t", "i", "s"));
        assertEquals(1, helper.addPlayList("https://a.example/1.mp3", "one", "i", "s"));
        // Repeating the url already present returns 2, while a new url below returns 1 again.
        assertEquals(2, helper.addPlayList("https://a.example/1.mp3", "one", "i", "s"));
        // System.nanoTime makes the name unique, so no leftover file in DOWN_PATH can match it.
        String name = "t5play" + System.nanoTime() + ".mp3";
        assertEquals(1, helper.addPlayList("https://a.example/" + name, "two", "i2", "s2"));
        db.open();
        List<RowData> list = db.getPlayList();
        // Only the last url added remains in the play list.
        assertEquals(1, list.size());
        assertEquals(asList("https://a.example/" + name, "two", "s2"), asList(list.get(0).mp3Url, list.get(0).title, list.get(0).scriptUrl));
        File local = new File(Main.DOWN_PATH, name);
        local.getParentFile().mkdirs();
        assertTrue(local.createNewFile());
        try {
            // Once a file named after the url's last path segment exists in Main.DOWN_PATH,
            // getPlayList returns that local path instead of the web url.
            assertEquals(local.getPath(), db.getPlayList().get(0).mp3Url);
        } finally {
            // Deleted in finally so a failed assertion does not leave the file behind for later
            // tests.
            local.delete();
        }
    }

    @Test
    public void favoriteFeedsByGbn() {
        db.open();
        // The feed is stored under gbn FAV. isFavorite is false for another gbn and true for FAV
        // until deleteFavorite returns true.
        db.insertFeed(new Feed(0, "Ideas", "TED_IDEAS", "t"), "FAV");
        assertFalse(db.isFavorite("TED_IDEAS", "OTHER"));
        Feed got = db.selectFeedList("FAV").get(0);
        assertEquals(asList("Ideas", "TED_IDEAS", "t"), asList(got.feedTitle, got.feedUrl, got.feedImgUrl));
        assertTrue(db.isFavorite("TED_IDEAS", "FAV"));
        assertTrue(db.deleteFavorite("TED_IDEAS", "FAV"));
        assertFalse(db.isFavorite("TED_IDEAS", "FAV"));
    }

    @Test
    public void downloadJobsInOrderAndDeletedByTarget() {
        db.open();
        // Jobs come back in insertion order and are found and deleted by target path within the
        // job type.
        db.insertJob("job_download", "u1", "/d/1.mp3", "{1}");
        db.insertJob("job_download", "u2", "/d/2.mp3", "{2}");
        List<DownloadFile> jobs = db.getJob("job_download");
        assertEquals(2, jobs.size());
        assertEquals(asList("u1", "/d/1.mp3", "{1}"), asList(jobs.get(0).source, jobs.get(0).target, jobs.get(0).comment));
        assertTrue(db.isExistDownloadList("job_download", "/d/2.mp3"));
        assertTrue(db.deleteJob("job_download", "/d/1.mp3"));
        jobs = db.getJob("job_download");
        assertEquals(asList("/d/2.mp3", 1), asList(jobs.get(0).target, jobs.size()));
    }

    @Test
    public void upgradeFromVersionOneCreatesEveryLaterTable() {
        // Marks gmplayer.db as version 1 before MyHelper opens it, so the feed add and read that
        // follow need the upgrade from version 1 to have created the table.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("gmplayer.db", 0, null);
        old.setVersion(1);
        old.close();
        helper.addFeedList(list(new Feed(20, "Ideas", "TED_IDEAS", "t")));
        assertEquals(1, helper.getFeedList().size());
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(asList(items));
    }

    private List<Recent> recents(String gbn) {
        // Opens and closes DBMaster around the read, so callers need no open connection.
        db.open();
        List<Recent> list = db.searchRecents(gbn);
        db.close();
        return list;
    }

    private String rows(String gbn) {
        List<String> out = new ArrayList<>();
        // Each row becomes its id followed by its subtitle flag, for example 201Y, joined with
        // spaces in list order.
        for (Recent r : recents(gbn)) out.add(r.ep_id + r.subtitleUseYn);
        return String.join(" ", out);
    }

    private static Article article(int id, String date) {
        Article a = new Article();
        a.feedId = id;
        a.title = "t" + id;
        a.audioLink = "u" + id;
        a.imgLink = "i" + id;
        // For example, 201 lands in TED_IDEAS and 301 in BBC_SIX.
        a.feedKey = id < 300 ? "TED_IDEAS" : "BBC_SIX";
        a.feedTitle2 = "Ideas";
        a.pubDate = date;
        a.subtitleUseYn = "Y";
        return a;
    }

    private static SectionData.epData ep(String id, String feedKey, String scriptYn) {
        // epData is an inner class, so it needs an enclosing SectionData instance.
        SectionData.epData e = new SectionData().new epData();
        e._id = id;
        e.a_title = "t" + id;
        e.a_mp3_url = "u" + id;
        e.a_thumbnail_image = "i" + id;
        e.pg_id = feedKey;
        e.pg_name = "Ideas";
        e.a_script_yn = scriptYn;
        return e;
    }
}
