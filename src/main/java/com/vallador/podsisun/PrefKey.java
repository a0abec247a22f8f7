/*
 * Holds string constants used across the app as preference keys, extra keys, record type codes and
 * Y/N flag values. The static final ones are fixed at compile time. The plain static ones, from
 * KEY_FEED_TITLE on, can be reassigned at runtime, which would change the key for every later
 * user.
 */
package com.vallador.podsisun;

public class PrefKey {

	public static final String KEY_HOME_INDEX = "key_home_index";
	public static final String KEY_SEARCH_WORD = "KEY_SEARCH_WORD";

	// preference
	public static final String KEY_CHECK_PUSH_MEAN_BUTTON = "KEY_CHECK_PUSH_MEAN_BUTTON";
	public static final String KEY_CHECK_SWIP_ALERT = "KEY_CHECK_SWIP_ALERT";
	public static final String KEY_IS_STUDY_AUTO_PLAY = "KEY_IS_STUDY_AUTO_PLAY";
	public static final String KEY_IS_SHOW_MEAN = "KEY_IS_SHOW_MEAN";

	// select language
	public static final String KEY_SELECT_LANG = "KEY_SELECT_LANG";
	public static final String KEY_SELECT_LANG_DISPLAY_NAME = "KEY_SELECT_LANG_DISPLAY_NAME";

	// feed type
	public static final String GBN_FAVORITE_NEWS = "F_NEWS";
	public static final String GBN_FAVORITE_FEED = "F_FEED";
	public static final String GBN_FAVORITE_EPISODE = "F_EPISODE";
	public static final String GBN_EPISODE = "D_EPISODE";

	public static String KEY_FEED_TITLE = "KEY_FEED_TITLE";
	public static String KEY_FEED_ID = "KEY_FEED_ID";
	public static String KEY_IS_PURCHASE_AD_FREE = "KEY_IS_PURCHASE_AD_FREE";

	public static String KEY_SCRIPT = "KEY_SCRIPT";
	public static String KEY_SCRIPT_ID = "KEY_SCRIPT_ID";
	public static String KEY_MEDIA_URL = "KEY_MEDIA_URL";
	public static String KEY_LAST_CATEGORY = "KEY_LAST_CATEGORY";

	public static String KEY_SITE_URL = "KEY_SITE_URL";
	public static String KEY_SITE_TITLE = "KEY_SITE_TITLE";


	/**
	 * Codes for the kind of recent entry. The favorite code has the same value as NO, so the two
	 * compare equal.
	 */
	public static final String FLAG_RECENT_GBN_FAVORITE = "N";
	public static final String FLAG_RECENT_GBN_PODCAST = "P";

	public static final String NATIVE_FILE_PREFIX = "expnat";
	public static final String REC_FILE_PREFIX = "exprec";

	public static String KEY_VIDEO_CLIP_ID = "KEY_VIDEO_CLIP_ID";

	/**
	 * Flag values in the same Y/N form as the script flag carried on each Media.
	 */
	public static final String YES = "Y";
	public static final String NO = "N";

}
