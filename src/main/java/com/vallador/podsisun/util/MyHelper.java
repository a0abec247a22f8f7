/*
 * Gives callers one-call access to DBMaster and to a private SharedPreferences file. Each database
 * method opens the connection, makes a single DBMaster call, closes it and returns that call's
 * result, so no connection stays open between calls. addPlayList uses PlayerUtil.getFileName as
 * the duplicate key. saveLastState and restoreState share a preference key built from the
 * context's class name and a list id, so a position is restored only by the same class and list
 * id.
 */
package com.vallador.podsisun.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallador.podsisun.DBMaster;
import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.rssutil.Article;
import com.vallador.podsisun.rssutil.Feed;
import com.vallador.podsisun.rssutil.Recent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyHelper {
    static final String TAG = "MyHelper";
    Context mContext;
    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;
    DBMaster mDb;

    public MyHelper(Context context) {
        // The editor is taken once here and reused by every later save; all instances read and
        // write the same "myPre" file.
        mContext = context;
        mPref = mContext.getSharedPreferences("myPre", Context.MODE_PRIVATE);
        mEditor = mPref.edit();

        mDb = new DBMaster(mContext);
    }

    public long addFeedList(ArrayList<Feed> arFeed) {
        long ret = 0;
        mDb.open();
        ret = mDb.addFeedList(arFeed);
        mDb.close();
        return ret;
    }

    public ArrayList<Feed> getFeedList() {
        ArrayList<Feed> arFeed = null;
        mDb.open();
        arFeed = mDb.getFeedList();
        mDb.close();
        return arFeed;
    }

    //ArrayList(feed_key):에피소드 정보를 저장함
    public long addEpisodeList(ArrayList<Article> arEpi) {
        long ret = 0;
        mDb.open();
        ret = mDb.addEpisodeList(arEpi);
        mDb.close();
        return ret;
    }

    //feedkey(list)로 에피소드 정보를 보여주기 위함
    public ArrayList<Article> getEpisodeList(String feed_key) {
        ArrayList<Article> arEpi = null;
        mDb.open();
        arEpi = mDb.getEpisodeList(feed_key);
        mDb.close();
        return arEpi;
    }

    /**
     * The three overloads differ only in the shape of the episode data; each passes gbn and the
     * data straight to the matching DBMaster call.
     */
    public long addRecent(String gbn, SectionData.epData epData) {
        long ret = 0;
        mDb.open();
        ret = mDb.addRecent(gbn, epData);
        mDb.close();
        return ret;
    }

    public long addRecent(String gbn, Article epData) {
        long ret = 0;
        mDb.open();
        ret = mDb.addRecent(gbn, epData);
        mDb.close();
        return ret;
    }

    public long addRecent(String gbn, Recent epData) {
        long ret = 0;
        mDb.open();
        ret = mDb.addRecent(gbn, epData);
        mDb.close();
        return ret;
    }

    //목록의 각 에피소드 ID로 Recent 항목을 삭제
    public long deleteRecent(String gbn, ArrayList<Recent> epDatas) {
        long ret = 0;
        mDb.open();
        // Adds up the per-entry counts from DBMaster; an empty list still opens and closes the
        // database and returns 0.
        for (int i = 0; i < epDatas.size(); i++) {
            Recent epData = epDatas.get(i);
            ret += mDb.deleteRecent(gbn, epData.ep_id);
        }
        mDb.close();
        return ret;
    }

    //재생목록에 추가
    public int addPlayList(String uri, String trackTitle, String imgUrl, String scriptUrl) {
        String localName = PlayerUtil.getFileName(uri);
        if (localName == null || localName.equals("")) return -1;

        mDb.open();
        // The database is closed before this early return as well, so the duplicate path leaves no
        // open connection; 2 means the local file name is already listed and 1 means a new row was
        // added.
        if (mDb.isExistPlayListItem(localName)) {
            mDb.close();
            return 2;
        }
        mDb.addPlayList(uri, trackTitle, imgUrl, scriptUrl);
        mDb.close();
        return 1;
    }

    public void setTitle(View view, String text) {
        // The cast throws ClassCastException if the view is not a TextView.
        TextView tv = (TextView) view;
        tv.setText(text);
        tv.setMaxWidth(200);
        tv.setSelected(true);
        tv.setTextColor(Color.WHITE);
    }

    //에피소드 정보를 맵으로 구성함 (등록은 하지 않음)
    public void regEpisodeHits(int feedId, String feedTitle, String thumbnail, Article article) {
        Map feedHits = new HashMap();
        feedHits.put("feed_id", feedId);
        feedHits.put("feed_title", feedTitle);
        feedHits.put("thumbnail", thumbnail);
        feedHits.put("epi_title", article.getTitle());
        feedHits.put("epi_url", article.getAudioLink());
        feedHits.put("pub_date", article.getPubDate());
        feedHits.put("epi_length", article.getLength());

    }

    public void getLastPositon(String listId) {

    }


    public static String getLang() {
        // Gives only the language code of the default locale, such as "en", while
        // getLangDisplayName gives its full display name.
        return Locale.getDefault().getLanguage();
    }

    public static String getLangDisplayName() {
        return Locale.getDefault().getDisplayName();
    }

    public static String getSupportLangs() {
        Locale[] locales = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
        }
        return "d";

    }

    /**
     * The key is the context's full class name plus "_" plus listId. For listId "feeds" in Main,
     * that gives "com.vallador.podsisun.Main_feeds". commit writes synchronously.
     */
    public void saveLastState(ListView listView, String listId) {
        int idx = listView.getFirstVisiblePosition();
        mEditor.putInt(mContext.getClass().getName() + "_" + listId, idx);
        mEditor.commit();
    }

    //Restore last position
    public void restoreState(ListView listView, String listId) {
        String clsName = mContext.getClass().getName();
        // Uses the same key format as saveLastState; with nothing saved it falls back to 0, the
        // top of the list.
        int idx = mPref.getInt(clsName + "_" + listId, 0);
        listView.setSelectionFromTop(idx, 0);
    }
}
