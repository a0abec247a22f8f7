/*
 * Holds the current play queue in the static MEDIAS array, with the start position in
 * SELECT_ITEM_INDEX. Three loaders fill it from feed Articles, episode epData records or Recent
 * history entries. addMediaByRecents turns each Recent into an epData and hands off to
 * addMediaByEpData. addMediaByEpData also keeps the source list in curEpDatas and attaches each
 * record to its Media. Each load replaces the whole array. MEDIAS is shared by all instances,
 * while curEpDatas belongs to one instance.
 */
package com.vallador.podsisun;

import android.net.Uri;
import android.util.Log;

import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.com.SectionData.epData;
import com.vallador.podsisun.rssutil.Article;
import com.vallador.podsisun.rssutil.Recent;
import com.vallador.podsisun.util.PlayerUtil;

import java.util.ArrayList;

public final class Medias {
    private static final String TAG = "Medias";

    /**
     * Set by every loader from its selectIndex argument and never checked against the length of
     * MEDIAS.
     */
    public static int SELECT_ITEM_INDEX = 0;


    public static Media MEDIAS[] ;

    public static final class Media {
        public final Uri uri;
        public final String mediaId;
        public final String title;
        public final String description;
        public final String imgUrl;
        public final String scriptId;
        public final String scriptYN;
        public final String scriptURL;

        public Media(String uri, String mediaId, String title, String description, String imgUrl, String scriptId, String scriptYN, String scriptURL) {
            // The string comes from PlayerUtil.getPlayFileName, so the Uri is whatever play name
            // that method chose for the episode.
            this.uri = Uri.parse(uri);
            this.mediaId = mediaId;
            this.title = title;
            this.description = description;
            this.imgUrl = imgUrl;
            this.scriptId = scriptId;
            this.scriptYN = scriptYN;
            this.scriptURL = scriptURL;
        }
        /**
         * Only addMediaByEpData fills this; items loaded from Articles keep null.
         */
        public epData epData = null;
    }

    public void addMedia(ArrayList<Article> arrayList, int selectIndex){
        SELECT_ITEM_INDEX = selectIndex;

        // Sized to the input list, so an empty list gives an empty queue.
        MEDIAS = new Media[arrayList.size()];
        int i = 0;
        for(Article article: arrayList){
            String url = PlayerUtil.getPlayFileName(article.audioLink);
            String mediaId = article.feedKey;
            String title = article.title;
            String desc = article.description;
            String imageUrl = article.imgLink;
            // Concatenation turns the numeric feed id into text, e.g. 42 becomes "42".
            String scriptId = "" + article.feedId;
            String scriptYN = article.subtitleUseYn;
            String scriptURL = article.videoLink;
            MEDIAS[i] = new Medias.Media(url, mediaId, title, desc, imageUrl, scriptId, scriptYN, scriptURL);
            i++;
        }

    }

    public void addMediaByEpData(ArrayList<SectionData.epData> arrayList, int selectIndex){
        SELECT_ITEM_INDEX = selectIndex;

        MEDIAS = new Media[arrayList.size()];
        // The same list object is kept, not a copy, so later changes to it show through
        // getCurEpDatas.
        curEpDatas = arrayList;
        int i = 0;
        for(SectionData.epData data: arrayList){
            String url = PlayerUtil.getPlayFileName(data.a_mp3_url);
            String mediaId = data._id;
            String title = data.a_title;
            // For episode records the date is shown as the description.
            String desc = data.a_date;
            String imageUrl = data.a_thumbnail_image;
            String scriptId = data._id;
            String scriptYN = data.a_script_yn;
            String scriptURL = data.a_script_url;
            MEDIAS[i] = new Medias.Media(url, mediaId, title, desc, imageUrl, scriptId, scriptYN, scriptURL);
            MEDIAS[i].epData = data;

            Log.d(TAG, "addMediaByEpData " + data._id + "/" + data.pg_id + "/" + data.pg_name);
            i++;
        }

    }

    public void addMediaByRecents(ArrayList<Recent> arrayList, int selectIndex){

        ArrayList<epData> epDatas = new ArrayList<>();
        for(Recent recent: arrayList){
            SectionData sectionData = new SectionData();
            // epData is an inner class of SectionData, so every record needs an enclosing
            // SectionData instance.
            epData data = sectionData.new epData();
            data.a_mp3_url = recent.ep_url;
            data._id = "" + recent.ep_id;
            data.a_title = recent.ep_title;
            // ep_desc goes into a_date because addMediaByEpData reads a_date as the description,
            // so the text arrives there unchanged.
            data.a_date = recent.ep_desc;
            data.a_thumbnail_image = recent.image_url;
            data.a_script_yn = recent.subtitleUseYn;
            data.a_script_url = recent.script_url;

            // The feed key and title are passed on as program id and name, which appear in the
            // load log and stay on the attached epData.
            data.pg_id = recent.feed_key;
            data.pg_name = recent.feed_title;

            epDatas.add(data);
        }


        addMediaByEpData(epDatas, selectIndex);



    }


    private ArrayList<epData> curEpDatas = null;

    public ArrayList<epData> getCurEpDatas() {
        return curEpDatas;
    }

    public void setCurEpDatas(ArrayList<epData> curEpDatas) {
        this.curEpDatas = curEpDatas;
    }
}
