package com.vallador.podsisun.com;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One home section from EPNewEpisodeListKo, filled by Gson.
 */
public class SectionData implements Serializable {
    public String secId;
    public String secTitle;
    public String secSubTitle;
    public String secImg;
    public String feedKey;
    public ArrayList<epData> epData;

    public class epData implements Serializable {
        public String _id;
        public String a_title;
        public String a_date;
        public String a_mp3_url;
        public String a_thumbnail_image;
        public String a_script_yn;
        public String a_script_url;
        public String pg_id;
        public String pg_name;
    }
}
