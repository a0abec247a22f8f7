/*
 * Holds an episode's id, title and a like_yn flag that starts as "N".
 */
package com.vallador.podsisun.fragment;

public class EPInfo {
    public String epId;
    public String epTitle;
    public String like_yn = "N";
}
