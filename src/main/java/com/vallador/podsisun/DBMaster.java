/*
 * Wraps one SQLite database file for the podcast player. A nested SQLiteOpenHelper creates and
 * upgrades the tables, and DBMaster exposes insert, query and delete helpers over them. Callers
 * construct it with a Context, call open() to get the database handle, run the helpers, then
 * close(). The recent_list table holds several lists at once, told apart by item_gbn: D_EPISODE
 * rows cache a feed's episodes, and caller-chosen values hold recents and similar lists. Saved
 * feeds live in episode_mst keyed by feed_url plus the gbn kept in col04, the play list keeps one
 * entry at a time, and download_job tracks downloads by title and target.
 */
package com.vallador.podsisun;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.rssutil.Article;
import com.vallador.podsisun.rssutil.Feed;
import com.vallador.podsisun.rssutil.Recent;
import com.vallador.podsisun.util.PlayerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DBMaster {

	private static final String TAG = "DBMaster";

	// 다운로드 잡 테이블
	private static final String TBL01 = "download_job";
	/**
	 * Column names in table order. CREATE_TBL01 reads indices 1 to 7 from this array, so
	 * reordering it changes the created schema; index 0 is the key, declared separately.
	 */
	private static final String[] TBL01_COL = new String[] { "_id", "title",
			"content", "col01", "col02", "col03", "col04", "col05" };
	public static final String KEY_ID = "_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_COL01 = "col01";
	public static final String KEY_COL02 = "col02";
	public static final String KEY_COL03 = "col03";
	public static final String KEY_COL04 = "col04";
	public static final String KEY_COL05 = "col05";

	// 테이블 버전 업
	// 1-> 2 최근 소스 추가
	private static final int DB_VERSION = 5;
	private static final String DB_NAME = "gmplayer.db";

	private static final String TBL02 = "episode_mst";
	/**
	 * Full projection for selectFeedList and isFavorite. Indices 1 to 8 become the TEXT columns of
	 * CREATE_TBL02, whose col04 holds the gbn value written by insertFeed.
	 */
	private static final String[] TBL02_COL = new String[] { "_id", "feed_name",
			"feed_url", "add_date", "col01", "col02", "col03", "col04", "col05" };
	public static final String TBL02_ID = "_id";
	public static final String TBL02_FEED_NAME = "feed_name";
	public static final String TBL02_FEED_URL = "feed_url";
	public static final String TBL02_ADD_DATE = "add_date";
	public static final String TBL02_COL01 = "col01";
	public static final String TBL02_COL02 = "col02";
	public static final String TBL02_COL03 = "col03";
	public static final String TBL02_COL04 = "col04";
	public static final String TBL02_COL05 = "col05";
	public static final String JOB_DOWNLOAD = "job_download";

	private static final String TBL03 = "play_list";
	/**
	 * Projection used by getPlayList; indices 1 to 8 become the TEXT columns of CREATE_TBL03.
	 */
	private static final String[] TBL03_COL = new String[] { "_id",
			"a_mp3_url", "a_file_name", "a_title", "a_sub_title",
			"a_image_url", "a_etc1", "a_etc2", "a_etc3" };
	public static final String T03_ID = "_id";
	public static final String T03_MP3_URL = "a_mp3_url";
	public static final String T03_FILE_NAME = "a_file_name";
	public static final String T03_TITLE = "a_title";
	public static final String T03_SUB_TITLE = "a_sub_title";
	public static final String T03_IMAGE_URL = "a_image_url";
	public static final String T03_etc1 = "a_etc1";
	public static final String T03_etc2 = "a_etc2";
	public static final String T03_etc3 = "a_etc3";

	private static final String TBL04 = "article_list";
	/**
	 * In CREATE_TBL04 indices 1 and 2 become INTEGER columns and the rest TEXT.
	 */
	private static final String[] TBL04_COL = new String[] { "_id",
			"news_id", "category_id", "article_url", "article_title",
			"article_subtitle", "pubdate", "article_link", "a_etc1", "a_etc2",
			"a_etc3" };
	public static final String T04_ID = "_id";
	public static final String T04_NEWS_ID = "news_id";
	public static final String T04_CATEGORY_ID = "category_id";
	public static final String T04_ARTICLE_URL = "article_url";
	public static final String T04_TITLE = "article_title";
	public static final String T04_SUBTITLE = "article_subtitle";
	public static final String T04_PUB_DATE = "pubdate";
	public static final String T04_LINK = "article_link";
	public static final String T04_etc1 = "etc1";
	public static final String T04_etc2 = "etc2";
	public static final String T04_etc3 = "etc3";

	private static final String TBL05 = "recent_list";
	/**
	 * Projection for getEpisodeList and searchRecents. CREATE_TBL05 makes index 1 (ep_id) INTEGER
	 * and indices 2 to 15 TEXT, so sorting on reg_date is a text comparison.
	 */
	private static final String[] TBL05_COL = new String[] { "_id", "ep_id",
			"ep_title", "ep_desc", "ep_url", "image_url", "script_url",
			"feed_key", "feed_title", "cat_gbn", "item_gbn", "reg_date",
			"tmp01", "tmp02", "tmp03", "tmp04" };
	public static final String T05_ID = "_id";
	public static final String T05_EP_ID = "ep_id";
	public static final String T05_EP_TITLE = "ep_title";
	public static final String T05_EP_DESC = "ep_desc";
	public static final String T05_EP_URL = "ep_url";
	public static final String T05_IMAGE_URL = "image_url";
	public static final String T05_SCRIPT_URL = "script_url";
	public static final String T05_FEED_KEY = "feed_key";
	public static final String T05_FEED_TITLE = "feed_title";
	public static final String T05_CAT_GBN = "cat_gbn";
	public static final String T05_ITEM_GBN = "item_gbn"; // 최근 재생 목록 등...
	public static final String T05_REG_DATE = "reg_date";
	public static final String T05_TMP01 = "tmp01";// 미디어링크
	public static final String T05_TMP02 = "tmp02";// 자막존재여부
	public static final String T05_TMP03 = "tmp03";
	public static final String T05_TMP04 = "tmp04";

	private static final String TBL06 = "feed_list";
	public static final int FLAG_EXIST_DATA = -9999; // for exist data
														// (duplication)
	public static final String T06_ID = "_id";
	public static final String T06_FEED_TITLE = "feed_title";
	public static final String T06_FEED_KEY = "feed_key"; // feed id or url
	public static final String T06_THUMBNAIL = "thumbnail";
	public static final String T06_NUMDATA1 = "numdata1";
	public static final String T06_NUMDATA2 = "numdata2";
	public static final String T06_FEED_DESC = "feed_desc";

	// 구문 학습 모듈
	private static final String TBL07 = "study_list";
	public static final String T07_ID = "_id";
	public static final String T07_EP_ID = "EP_ID";
	public static final String T07_EP_TITLE = "EP_TITLE";
	public static final String T07_EP_DESC = "EP_DESC";
	public static final String T07_EP_IMAGE_URL = "EP_IMAGE_URL";
	public static final String T07_EP_FILE_URL = "EP_FILE_URL";
	public static final String T07_EP_SCRIPT_URL = "EP_SCRIPT_URL";
	public static final String T07_FEED_TITLE = "FEED_TITLE";
	public static final String T07_CURRENT_STUDY_YN = "CURRENT_STUDY_YN";
	public static final String T07_START_DAY = "START_DAY";
	public static final String T07_END_DAY = "END_DAY";
	public static final String T07_COMPLEATE_YN = "COMLEATE_YN";

	private static final String TBL08 = "study_expression";
	public static final String T08_ID = "_id";
	public static final String T08_EP_ID = "EP_ID";
	public static final String T08_EXP_ID = "EXP_ID";
	public static final String T08_EXP = "EXPRESSION";
	public static final String T08_MEAN = "MEAN";
	public static final String T08_COMPLEATE_YN = "COMLEATE_YN";

	// 딕셔너리 모듈
	private static final String TBL09 = "wordbook";
	public static final String T09_ID = "_id";
	public static final String T09_WORD = "WORD";
	public static final String T09_MEAN = "MEAN";
	public static final String T09_COMPLETE_YN = "COMPLETE_YN";
	public static final String T09_WORDBOOK_NAME = "T09_WORDBOOK_NAME";

	/**
	 * Static, so all DBMaster instances share one flag. open(), close() and the helper's onOpen
	 * all write it.
	 */
	public static boolean isOpen = false;

	private final Context context;

	private myDBHelper dbHelper;
	/**
	 * Null until open() runs. Every query, insert and delete method below uses it, so open() must
	 * come first.
	 */
	private SQLiteDatabase db;

	/**
	 * Building the helper does not touch the file; SQLiteOpenHelper defers opening until open()
	 * asks for a database.
	 */
	public DBMaster(Context context) {
		this.context = context;
		dbHelper = new myDBHelper(this.context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * If getWritableDatabase fails, a read-only handle is kept and isOpen ends false. If the
	 * read-only attempt also throws, that exception reaches the caller.
	 */
	public void open() throws SQLiteException {
		try {
			db = dbHelper.getWritableDatabase();
			isOpen = true;
		} catch (SQLiteException ex) {
			// onOpen sets isOpen to true during this call; the next line overrides it so the flag
			// reports the read-only fallback.
			db = dbHelper.getReadableDatabase();
			isOpen = false;
			Log.d(TAG, "db open SQLiteException");
			ex.printStackTrace();
		}
	}

	/**
	 * Requires a prior open(), since db is only assigned there.
	 */
	public void close() {
		db.close();
		isOpen = false;
	}

	/**
	 * feed list
	 * 
	 * @param list
	 * @return 0: fail other : number of inserted feeds
	 */
	public int addFeedList(ArrayList<Feed> list) {
		// One ContentValues is reused for every feed. Each pass puts all seven keys again, so no
		// value carries over from the previous feed.
		ContentValues values = new ContentValues();
		int rs = 0;

		try {
			int count = 0;
			for (int i = 0; i < list.size(); i++) {
				Feed f = list.get(i);
				// Removing any row with the same feed_key first makes a repeat add replace the
				// stored feed rather than duplicate it.
				deleteFeed(f.feedUrl);
				// _id comes from feedId rather than being auto-assigned, so getFeedList's
				// descending _id order follows the caller's feed ids.
				values.put(T06_ID, f.feedId);
				values.put(T06_FEED_TITLE, f.feedTitle);
				values.put(T06_FEED_KEY, f.feedUrl);
				values.put(T06_THUMBNAIL, f.feedImgUrl);
				values.put(T06_FEED_DESC, f.feedDescription);
				values.put(T06_NUMDATA1, f.numberData1);
				values.put(T06_NUMDATA2, f.numberData2);
				db.insert(TBL06, null, values);
				// The count rises for each feed whatever db.insert returns. Only a thrown
				// exception leaves rs at 0, even if earlier feeds were already written.
				count++;
			}
			// 중간에 실패하면 0을 돌려줌
			rs = count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * feed list
	 * 
	 * @return feed list
	 */
	public ArrayList<Feed> getFeedList() {
		// Returns every stored feed, highest _id first; an empty table gives an empty list.
		Cursor cursor = db.query(
				TBL06,
				new String[] { T06_ID, T06_FEED_TITLE, T06_FEED_KEY,
						T06_THUMBNAIL, T06_FEED_DESC, T06_NUMDATA1,
						T06_NUMDATA2 }, null, null, null, null, T06_ID
						+ " desc");

		ArrayList<Feed> list = new ArrayList<Feed>();
		// Calling moveToNext once per counted row walks the cursor from before the first row to
		// the last. The other readers in this class use the same pattern.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToNext();
			Feed f = new Feed();
			f.feedId = (cursor.getInt(cursor.getColumnIndex(T06_ID)));
			f.feedTitle = (cursor.getString(cursor
					.getColumnIndex(T06_FEED_TITLE)));
			f.feedUrl = (cursor.getString(cursor.getColumnIndex(T06_FEED_KEY)));
			f.feedImgUrl = (cursor.getString(cursor
					.getColumnIndex(T06_THUMBNAIL)));
			f.feedDescription = (cursor.getString(cursor
					.getColumnIndex(T06_FEED_DESC)));
			f.numberData1 = (cursor.getInt(cursor.getColumnIndex(T06_NUMDATA1)));
			f.numberData2 = (cursor.getInt(cursor.getColumnIndex(T06_NUMDATA2)));
			list.add(f);
		}
		cursor.close();
		return list;
	}

	/**
	 * True when at least one row with this feed_key was removed.
	 */
	public boolean deleteFeed(String feedKey) {
		String[] where = { feedKey };
		return (db.delete(TBL06, "feed_key = ? ", where) > 0);
	}

	// 피드 하나의 전체 리스트를 추가한다.
	public long addEpisodeList(ArrayList<Article> list) {

		// Each Article becomes one D_EPISODE row in recent_list. The returned value is the list
		// size, not the number of successful inserts.
		for (int i = 0; i < list.size(); i++) {
			Article f = list.get(i);
			// newItem을 입력하기전에 기존에 아이템이 반드시 모두 삭제되어야 함.
			// 따라서 방어로직으로 딜리트 시도함. (같은것이 있으면 삭제후 입력)
			deleteRecent("D_EPISODE", f.getFeedId());

			ContentValues newItem = new ContentValues();
			// The article's feed id is stored as ep_id, the same key the preceding deleteRecent
			// matched on. That delete spans all feed keys, not only f.feedKey.
			newItem.put(T05_EP_ID, f.getFeedId());
			newItem.put(T05_EP_TITLE, f.getTitle());
			newItem.put(T05_EP_DESC, f.getDescription());
			newItem.put(T05_EP_URL, f.getAudioLink());
			newItem.put(T05_IMAGE_URL, f.imgLink);
			// The video link is stored in script_url, and getEpisodeList reads it back into
			// videoLink.
			newItem.put(T05_SCRIPT_URL, f.getVideoLink());
			newItem.put(T05_FEED_KEY, f.feedKey);
			newItem.put(T05_FEED_TITLE, f.feedTitle2);
			// pubDate is stored as given in reg_date, and getEpisodeList sorts on that text.
			newItem.put(T05_REG_DATE, f.pubDate);
			newItem.put(T05_TMP01, f.mediaLink);
			newItem.put(T05_TMP02, f.subtitleUseYn);
			newItem.put(T05_ITEM_GBN, "D_EPISODE");
			db.insert(TBL05, null, newItem);
		}
		return list.size();
	}

	/**
	 * Reads back one feed_key's D_EPISODE rows with reg_date in descending text order, field for
	 * field mirroring what addEpisodeList wrote.
	 */
	public ArrayList<Article> getEpisodeList(String feedKey) {
		Cursor cursor = db.query(TBL05, TBL05_COL, T05_ITEM_GBN + "= ? and "
				+ T05_FEED_KEY + " = ?", new String[] { "D_EPISODE", feedKey },
				null, null, T05_REG_DATE + " desc");

		ArrayList<Article> list = new ArrayList<Article>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToNext();
			Article f = new Article();

			f.feedId = (cursor.getInt(cursor.getColumnIndex(T05_EP_ID)));
			f.title = (cursor.getString(cursor.getColumnIndex(T05_EP_TITLE)));
			f.description = (cursor.getString(cursor.getColumnIndex(T05_EP_DESC)));
			f.audioLink = (cursor.getString(cursor.getColumnIndex(T05_EP_URL)));
			f.imgLink = (cursor.getString(cursor.getColumnIndex(T05_IMAGE_URL)));
			f.videoLink = (cursor.getString(cursor
					.getColumnIndex(T05_SCRIPT_URL)));
			f.feedKey = (cursor.getString(cursor.getColumnIndex(T05_FEED_KEY)));
			f.feedTitle2 = (cursor.getString(cursor
					.getColumnIndex(T05_FEED_TITLE)));
			f.pubDate = (cursor.getString(cursor.getColumnIndex(T05_REG_DATE)));
			f.mediaLink = (cursor.getString(cursor
					.getColumnIndex(T05_TMP01)));
			f.subtitleUseYn = (cursor.getString(cursor
					.getColumnIndex(T05_TMP02)));

			list.add(f);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns all recent_list rows whose item_gbn equals sel, highest _id first. Every add deletes
	 * before inserting, so a re-added entry gets a new _id and moves to the top.
	 */
	public ArrayList<Recent> searchRecents(String sel) {
		Cursor cursor = db.query(TBL05, TBL05_COL, T05_ITEM_GBN + "= ?",
				new String[] { sel }, null, null, T05_ID + " desc");

		ArrayList<Recent> list = new ArrayList<Recent>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToNext();
			Recent f = new Recent();
			f._id = (cursor.getInt(cursor.getColumnIndex(T05_ID)));
			f.ep_id = (cursor.getInt(cursor.getColumnIndex(T05_EP_ID)));
			f.ep_title = (cursor.getString(cursor.getColumnIndex(T05_EP_TITLE)));
			f.ep_desc = (cursor.getString(cursor.getColumnIndex(T05_EP_DESC)));
			f.ep_url = (cursor.getString(cursor.getColumnIndex(T05_EP_URL)));
			f.image_url = (cursor.getString(cursor.getColumnIndex(T05_IMAGE_URL)));
			f.script_url = (cursor.getString(cursor
					.getColumnIndex(T05_SCRIPT_URL)));
			f.feed_key = (cursor.getString(cursor.getColumnIndex(T05_FEED_KEY)));
			f.feed_title = (cursor.getString(cursor
					.getColumnIndex(T05_FEED_TITLE)));
			f.subtitleUseYn = (cursor.getString(cursor
					.getColumnIndex(T05_TMP02)));
			f.reg_date = cursor.getString(cursor.getColumnIndex(T05_REG_DATE));

			// Rows without a subtitle flag get one from the feed key. For example, feed_key CNNSN
			// with null tmp02 comes back with subtitleUseYn Y, and any other key gives N.
			if (f.subtitleUseYn == null || f.subtitleUseYn.isEmpty()) {
				if (f.feed_key.equals("CNNSN")
						|| f.feed_key.equals("SIXMINUTE")) {
					f.subtitleUseYn = "Y";
				} else {
					f.subtitleUseYn = "N";
				}
			}

			list.add(f);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns the new row id, or -1 when f._id does not parse as a long or any other exception is
	 * thrown. Deleting before inserting keeps one row per gbn and episode id.
	 */
	public long addRecent(String gbn, SectionData.epData f) {
		long rv = -1;
		try {
			// 같은것을 먼저 지워줌.
			deleteRecent(gbn, Long.parseLong(f._id));
			ContentValues newItem = new ContentValues();
			newItem.put(T05_EP_ID, Long.parseLong(f._id));
			newItem.put(T05_EP_TITLE, f.a_title);
			// pg_name fills both ep_desc and feed_title for this source.
			newItem.put(T05_EP_DESC, f.pg_name);
			newItem.put(T05_EP_URL, f.a_mp3_url);
			newItem.put(T05_IMAGE_URL, f.a_thumbnail_image);
			newItem.put(T05_SCRIPT_URL, f.a_script_url);
			newItem.put(T05_FEED_KEY, f.pg_id);
			newItem.put(T05_FEED_TITLE, f.pg_name);
			newItem.put(T05_TMP02, f.a_script_yn);
			newItem.put(T05_ITEM_GBN, gbn);
			// reg_date records the day of the add, not the episode's publication date.
			newItem.put(T05_REG_DATE, today());
			rv = db.insert(TBL05, null, newItem);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return rv;
	}

	/**
	 * Unlike the epData overload, exceptions here reach the caller. db.insert itself returns -1 on
	 * a failed insert.
	 */
	public long addRecent(String gbn, Article f) {
		// 같은것을 먼저 지워줌.
		deleteRecent(gbn, f.getFeedId());
		ContentValues newItem = new ContentValues();
		newItem.put(T05_EP_ID, f.getFeedId());
		newItem.put(T05_EP_TITLE, f.getTitle());
		newItem.put(T05_EP_DESC, f.getDescription());
		newItem.put(T05_EP_URL, f.getAudioLink());
		newItem.put(T05_IMAGE_URL, f.getImgLink());
		newItem.put(T05_SCRIPT_URL, f.getVideoLink());
		newItem.put(T05_FEED_KEY, f.feedKey);
		newItem.put(T05_FEED_TITLE, f.feedTitle2);
		newItem.put(T05_TMP02, f.subtitleUseYn);
		newItem.put(T05_ITEM_GBN, gbn);
		newItem.put(T05_REG_DATE, today());
		return db.insert(TBL05, null, newItem);
	}

	/**
	 * tmp01 (media link) is not written here, so rows from this overload hold null in it.
	 */
	public long addRecent(String gbn, Recent f) {
		// 같은것을 먼저 지워줌.
		deleteRecent(gbn, f.ep_id);
		// ep_id is reused unchanged, so re-adding an entry read by searchRecents replaces it and
		// gives it the newest _id.
		ContentValues newItem = new ContentValues();
		newItem.put(T05_EP_ID, f.ep_id);
		newItem.put(T05_EP_TITLE, f.ep_title);
		newItem.put(T05_EP_DESC, f.ep_desc);
		newItem.put(T05_EP_URL, f.ep_url);
		newItem.put(T05_IMAGE_URL, f.image_url);
		newItem.put(T05_SCRIPT_URL, f.script_url);
		newItem.put(T05_FEED_KEY, f.feed_key);
		newItem.put(T05_FEED_TITLE, f.feed_title);
		newItem.put(T05_ITEM_GBN, gbn);
		newItem.put(T05_TMP02, f.subtitleUseYn);
		newItem.put(T05_REG_DATE, today());
		return db.insert(TBL05, null, newItem);
	}

	/** The day a recents or favorites row is added, e.g. 2026-12-17. */
	private static String today() {
		// Locale.US keeps the digits ASCII whatever the device locale, so every stored date has
		// the same form.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * Returns the number of rows removed. epId is bound as text, but ep_id has INTEGER affinity,
	 * so SQLite converts a bound '42' to 42 before comparing and the row with ep_id 42 matches.
	 */
	public int deleteRecent(String gbn, long epId) {
		String[] where = { gbn, String.valueOf(epId) };
		return db.delete(TBL05, T05_ITEM_GBN + " = ? and " + T05_EP_ID + "= ? ",
				where);
	}

	/**
	 * select feeds by gbn value
	 * 
	 * @param gbn
	 * @return
	 * 
	 */
	public ArrayList<Feed> selectFeedList(String gbn) throws SQLException {
		// The column mapping mirrors insertFeed: col01 image, col02 title, col03 description,
		// col04 gbn. With no ORDER BY the row order is unspecified; no match gives an empty list.
		Cursor cursor = db.query(TBL02, TBL02_COL, TBL02_COL04 + "= ?",
				new String[] { gbn }, null, null, null);

		ArrayList<Feed> fList = new ArrayList<Feed>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToNext();
			Feed f = new Feed();
			f.setFeedId(cursor.getInt(cursor.getColumnIndex(TBL02_ID)));
			f.setFeedName(cursor.getString(cursor
					.getColumnIndex(TBL02_FEED_NAME)));
			f.setFeedDescription(cursor.getString(cursor
					.getColumnIndex(TBL02_COL03)));
			f.setFeedTitle(cursor.getString(cursor
					.getColumnIndex(TBL02_COL02)));
			f.setFeedUrl(cursor.getString(cursor
					.getColumnIndex(TBL02_FEED_URL)));
			f.setFeedImgUrl(cursor.getString(cursor
					.getColumnIndex(TBL02_COL01)));
			fList.add(f);
		}
		cursor.close();
		return fList;
	}
	
	/**
	 * check whether the feed url is stored with the gbn value
	 * 
	 * @param feedUrl
	 * @param gbn
	 * @return
	 * 
	 */
	public boolean isFavorite(String feedUrl, String gbn) throws SQLException {
		// Both url and gbn must match, so a url saved only under another gbn returns false.
		Cursor cursor = db.query(TBL02, TBL02_COL,
				TBL02_FEED_URL + "= ? and " + TBL02_COL04 + "= ?",
				new String[] { feedUrl, gbn}, null, null, null);

		int count = cursor.getCount();
		cursor.close();
		if (count > 0)
			return true;
		else
			return false;
	}

	/**
	 * insert feed with the gbn value
	 * 
	 * @param f
	 * @param gbn
	 * @return
	 */
	public int insertFeed(Feed f, String gbn) {
		// Nothing here checks for an existing row. Inserting the same url and gbn twice stores two
		// rows, and deleteFavorite later removes them together.
		ContentValues values = new ContentValues();
		values.put(TBL02_FEED_NAME, f.getFeedName());
		values.put(TBL02_FEED_URL, f.getFeedUrl());
		values.put(TBL02_COL01, f.getFeedImgUrl());
		values.put(TBL02_COL02, f.getFeedTitle());
		values.put(TBL02_COL03, f.getFeedDescription());
		values.put(TBL02_COL04, gbn);
		db.insert(TBL02, null, values);
		// Returns 1 whatever db.insert reports.
		return 1;
	}

	
	/**
	 * delete feed with the gbn value
	 * 
	 * @param feedUrl
	 * @param gbn
	 * @return
	 */
	public boolean deleteFavorite(String feedUrl, String gbn) throws SQLException {
		// Deletes every row matching both url and gbn and reports whether any were removed.
		return (db.delete(TBL02, TBL02_FEED_URL + "= ? and " + TBL02_COL04 + "= ?",
				new String[] { feedUrl, gbn }) > 0);
	}
	
	
	
	public boolean isExistFeed(String feedUrl) throws SQLException {
		// Unlike isFavorite, a row under any gbn counts.
		Cursor cursor = db.query(TBL02, TBL02_COL,
				TBL02_FEED_URL + "= ?", new String[] { feedUrl }, null, null,
				null);

		int count = cursor.getCount();
		cursor.close();
		if (count > 0)
			return true;
		else
			return false;
	}

	/**
	 * delete all rows of the feed table
	 * 
	 * @return number of deleted rows
	 */
	public int deleteAll() {
		// Clears episode_mst only; the other tables are untouched.
		return db.delete(TBL02, null, null);
	}

	/**
	 * 들어갈 url이 포함된 존재여부를 판단하는 함수
	 * 
	 * @param url
	 * @return
	 */
	public boolean isExistPlayListItem(String url) {
		String[] param = { url };
		// The argument is compared with a_file_name, not a_mp3_url, so it must be in the form
		// PlayerUtil.getFileName produced in addPlayList.
		Cursor cur = db.query(TBL03, new String[] { T03_FILE_NAME }, T03_FILE_NAME
				+ " = ?", param, null, null, null);
		int rCnt = cur.getCount();
		cur.close();
		return rCnt > 0;
	}

	/***
	 * add play list 기존 목록은 삭제된다
	 * 
	 * @param url
	 * @param title
	 * @param imgUrl
	 * @param scriptUrl
	 * @return
	 */
	public int addPlayList(String url, String title, String imgUrl,
			String scriptUrl) {
		// Clearing first leaves at most this one row in play_list afterwards.
		deletePlayList();
		ContentValues values = new ContentValues();
		values.put(T03_MP3_URL, url);
		values.put(T03_FILE_NAME, PlayerUtil.getFileName(url));
		values.put(T03_TITLE, title);
		values.put(T03_IMAGE_URL, imgUrl);
		// title is stored twice, in a_title and a_etc1. scriptUrl goes to a_etc2, where
		// getPlayList reads it.
		values.put(T03_etc1, title);
		values.put(T03_etc2, scriptUrl);
		db.insert(TBL03, null, values);

		return 1;
	}

	/**
	 * delete play list 1 record
	 * 
	 * @param url
	 * @return
	 */
	public boolean deletePlayList(String url) {
		String[] where = { url };
		// Like isExistPlayListItem, this matches on the file name column.
		return (db.delete(TBL03, T03_FILE_NAME + " = ?", where) > 0);
	}

	/**
	 * delete play list
	 * 
	 * @return
	 */
	public boolean deletePlayList() {
		return (db.delete(TBL03, null, null) > 0);
	}

	/**
	 * get play list
	 * 
	 * @return
	 */
	public ArrayList<RowData> getPlayList() {
		// No ORDER BY is given. Since addPlayList is the only insert here and it clears the table
		// first, the list holds zero or one row.
		Cursor cursor = db.query(TBL03, TBL03_COL, null, null, null, null, null);

		ArrayList<RowData> list = new ArrayList<RowData>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToNext();

			RowData rd = new RowData();
			rd.title = cursor.getString(cursor.getColumnIndex(T03_TITLE));
			rd.mp3Url = cursor.getString(cursor.getColumnIndex(T03_MP3_URL));
			rd.fileName = cursor.getString(cursor.getColumnIndex(T03_FILE_NAME));
			rd.imageUrl = cursor.getString(cursor.getColumnIndex(T03_IMAGE_URL));
			rd.scriptUrl = cursor.getString(cursor.getColumnIndex(T03_etc2));

			// When PlayerUtil.isExistFile reports true for the url, mp3Url is replaced by
			// PlayerUtil.getLocalFileName's result; fileName keeps the stored name.
			if (PlayerUtil.isExistFile(rd.mp3Url))
				rd.mp3Url = PlayerUtil.getLocalFileName(rd.mp3Url);

			list.add(rd);
		}
		cursor.close();
		return list;
	}

	/**
	 * 파일경로 -> 카테고리 이름으로 ..
	 * 
	 * @param title
	 * @return
	 * @throws SQLException
	 */
	public ArrayList<DownloadFile> getJob(String title) throws SQLException {
		// Returns the jobs stored under one title in insertion (_id) order. Each is built from
		// col01, col02 and col03 as written by insertJob.
		Cursor cursor = db.query(TBL01, new String[] { KEY_COL01, KEY_COL02,
				KEY_COL03 }, KEY_TITLE + "= ?", new String[] { title }, null,
				null, KEY_ID);
		ArrayList<DownloadFile> dfList = new ArrayList<DownloadFile>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToNext();
			DownloadFile df = new DownloadFile(cursor.getString(cursor
					.getColumnIndex(KEY_COL01)), cursor.getString(cursor
					.getColumnIndex(KEY_COL02)), cursor.getString(cursor
					.getColumnIndex(KEY_COL03)), 0);
			dfList.add(df);
		}
		cursor.close();
		return dfList;
	}

	// 다운로드 리스트에 중복 데이터 존재여부 확인
	public boolean isExistDownloadList(String title, String target)
			throws SQLException {
		// Checks for a duplicate on the pair of title and target (col02), the same pair insertJob
		// writes.
		Cursor cursor = db.query(TBL01, new String[] { KEY_COL01, KEY_COL02 },
				KEY_TITLE + "= ? and " + KEY_COL02 + "= ?", new String[] {
						title, target }, null, null, KEY_ID);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	public int insertJob(String title, String source, String target, String comment) {
		// Column layout for download_job: title in title, source in col01, target in col02, comment in
		// col03.
		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, title);
		values.put(KEY_COL01, source);
		values.put(KEY_COL02, target);
		values.put(KEY_COL03, comment);

		// Returns 1 regardless of what db.insert reports.
		db.insert(TBL01, null, values);
		return 1;
	}

	public boolean deleteJob(String title, String target) {
		String[] where = { target };
		// The match is on col02 alone, so a row with this target is removed under any title.
		return (db.delete(TBL01, KEY_COL02 + " = ?", where) > 0);
	}

	public boolean deleteJobAll() {
		// Empties download_job; returns true only if at least one row existed.
		return (db.delete(TBL01, null, null) > 0);
	}

	// ///////////////////////////// 히스토리 테이블 생성 및 업그레이드 ///////////////////////////////////////////////
	private static class myDBHelper extends SQLiteOpenHelper {
		/**
		 * The superclass receives DB_NAME and DB_VERSION directly, not the name and version
		 * arguments, so the constants fix the file and version.
		 */
		public myDBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, DB_NAME, factory, DB_VERSION);
		}

		// 1번 테이블
		private static final String CREATE_TBL01 = "CREATE TABLE " + TBL01
				+ "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TBL01_COL[1] + " TEXT, " + TBL01_COL[2] + " TEXT, "
				+ TBL01_COL[3] + " TEXT, " + TBL01_COL[4] + " TEXT, "
				+ TBL01_COL[5] + " TEXT, " + TBL01_COL[6] + " TEXT, "
				+ TBL01_COL[7] + " TEXT  " + ");";

		// 2번 테이블
		private static final String CREATE_TBL02 = "CREATE TABLE " + TBL02
				+ "(" + TBL02_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TBL02_COL[1] + " TEXT, " + TBL02_COL[2] + " TEXT, "
				+ TBL02_COL[3] + " TEXT, " + TBL02_COL[4] + " TEXT, "
				+ TBL02_COL[5] + " TEXT, " + TBL02_COL[6] + " TEXT, "
				+ TBL02_COL[7] + " TEXT, " + TBL02_COL[8] + " TEXT  " + ");";

		// 3번 테이블
		private static final String CREATE_TBL03 = "CREATE TABLE " + TBL03
				+ "(" + T03_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TBL03_COL[1] + " TEXT, " + TBL03_COL[2] + " TEXT, "
				+ TBL03_COL[3] + " TEXT, " + TBL03_COL[4] + " TEXT, "
				+ TBL03_COL[5] + " TEXT, " + TBL03_COL[6] + " TEXT, "
				+ TBL03_COL[7] + " TEXT, " + TBL03_COL[8] + " TEXT  " + ");";

		// 4번 테이블
		private static final String CREATE_TBL04 = "CREATE TABLE " + TBL04
				+ "(" + T04_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TBL04_COL[1] + " INTEGER, " + TBL04_COL[2] + " INTEGER, "
				+ TBL04_COL[3] + " TEXT, " + TBL04_COL[4] + " TEXT, "
				+ TBL04_COL[5] + " TEXT, " + TBL04_COL[6] + " TEXT, "
				+ TBL04_COL[7] + " TEXT, " + TBL04_COL[8] + " TEXT, "
				+ TBL04_COL[9] + " TEXT, " + TBL04_COL[10] + " TEXT  " + ");";

		// 5번 테이블
		private static final String CREATE_TBL05 = "CREATE TABLE " + TBL05
				+ "(" + T05_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TBL05_COL[1] + " INTEGER, " + TBL05_COL[2] + " TEXT, "
				+ TBL05_COL[3] + " TEXT, " + TBL05_COL[4] + " TEXT, "
				+ TBL05_COL[5] + " TEXT, " + TBL05_COL[6] + " TEXT, "
				+ TBL05_COL[7] + " TEXT, " + TBL05_COL[8] + " TEXT, "
				+ TBL05_COL[9] + " TEXT, " + TBL05_COL[10] + " TEXT, "
				+ TBL05_COL[11] + " TEXT, " + TBL05_COL[12] + " TEXT, "
				+ TBL05_COL[13] + " TEXT, " + TBL05_COL[14] + " TEXT, "
				+ TBL05_COL[15] + " TEXT  " + ");";
		
		// 6번 테이블
		private static final String CREATE_TBL06 = "CREATE TABLE " + TBL06
				+ "(" + T06_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ T06_FEED_TITLE + " INTEGER, " + T06_FEED_KEY + " TEXT, "
				+ T06_THUMBNAIL + " TEXT, " + T06_NUMDATA1 + " INTEGER, "
				+ T06_NUMDATA2 + " INTEGER, " + T06_FEED_DESC + " TEXT, "
				+ "tmp1" + " TEXT, " + "tmp2" + " TEXT, " + "tmp3" + " TEXT, "
				+ "tmp4" + " TEXT  " + ");";
		
		// 7번 테이블
		private static final String CREATE_TBL07 = "CREATE TABLE " + TBL07
				+ "(" + T07_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ T07_EP_ID + " INTEGER, " + T07_EP_TITLE + " TEXT, "
				+ T07_EP_DESC + " TEXT, " + T07_EP_IMAGE_URL + " TEXT, "
				+ T07_EP_FILE_URL + " TEXT, " + T07_EP_SCRIPT_URL + " TEXT, "
				+ T07_FEED_TITLE + " TEXT, " + T07_CURRENT_STUDY_YN
				+ " TEXT, " + T07_START_DAY + " TEXT, " + T07_END_DAY
				+ " TEXT, " + T07_COMPLEATE_YN + " TEXT, " + "tmp1"
				+ " TEXT, " + "tmp2" + " TEXT, " + "tmp3" + " TEXT, " + "tmp4"
				+ " TEXT  " + ");";
		
		// 8번 테이블
		private static final String CREATE_TBL08 = "CREATE TABLE " + TBL08
				+ "(" + T08_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ T08_EP_ID + " INTEGER, " + T08_EXP_ID + " INTEGER, "
				+ T08_EXP + " TEXT, " + T08_MEAN + " TEXT, " + T08_COMPLEATE_YN
				+ " TEXT, " + "tmp1" + " TEXT, " + "tmp2" + " TEXT, " + "tmp3"
				+ " TEXT, " + "tmp4" + " TEXT  " + ");";
		
		
		/**
		 * Runs only when the database file does not exist yet, building the current schema in one
		 * step. onUpgrade below adds, for older files, the tables introduced after version 1.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TBL01);
			db.execSQL(CREATE_TBL02);
			db.execSQL(CREATE_TBL03);
			db.execSQL(CREATE_TBL05);
			db.execSQL(CREATE_TBL06);
			db.execSQL(CREATE_TBL07);
			db.execSQL(CREATE_TBL08);
		}

		/**
		 * Each test uses <=, so the steps fall through. From version 1 all four statements run
		 * (recent_list, feed_list, study_list, study_expression); from version 2 only the last
		 * three; from version 4 nothing runs. A new table needs a block here as well as a
		 * statement in onCreate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion <= 1) {
				db.execSQL(CREATE_TBL05);
			}
			if (oldVersion <= 2) {
				db.execSQL(CREATE_TBL06);
			}
			if (oldVersion <= 3) {
				db.execSQL(CREATE_TBL07);
				db.execSQL(CREATE_TBL08);
			}
		}

		/**
		 * Called whenever the helper opens a connection, writable or read-only. open() resets the
		 * flag to false after a read-only fallback.
		 */
		@Override
		public void onOpen(SQLiteDatabase db) {
			isOpen = true;
		}
	}

}
