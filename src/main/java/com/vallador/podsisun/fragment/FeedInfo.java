/*
 * Holds a feed's id, title, thumbnail and a sub_yn flag that starts as "N".
 */
package com.vallador.podsisun.fragment;

public class FeedInfo {
    public String feedId;
    public String feedTitle;
    public String thumbnail;
    public String sub_yn = "N";
}
