/*
 * Mutable, serializable record of one playable episode, filled per Article by
 * PlayerUtil.genPlayList.
 */
package com.vallador.podsisun.model;

import java.io.Serializable;

public class MediaItem implements Serializable{
    public String uri;
    public String feedTitle;
    public String description;
    public String imgUrl;
    public String epId;
    public String feedId;
    public String eptitle;
    public String sub_yn;
}
