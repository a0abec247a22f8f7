/*
 * Mutable record of one recent-list entry holding feed and episode identity, titles, URLs,
 * description and subtitle flag, plus an isChecked flag that starts false.
 */
package com.vallador.podsisun.rssutil;

/**
 * MyHelper.deleteRecent removes an entry by gbn plus ep_id.
 */
public class Recent{
	public int _id;
	public String feed_title;
	public String feed_key;
	public String cat_gbn;
	public String item_gbn;
	public int ep_id;
	public String ep_title;
	public String ep_url;
	public String ep_desc;
	public String image_url;
	public String reg_date;
	public String script_url;
	public String subtitleUseYn;
	public boolean isChecked = false;
}
