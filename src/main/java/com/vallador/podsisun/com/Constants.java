/*
 * Holds shared constants: Intent extra and preference keys, feed source codes, event codes,
 * open-activity actions, in-app product IDs and viewer modes, plus ad, developer and license key
 * values. It has no behavior; other classes read these fields by name.
 */
package com.vallador.podsisun.com;

public class Constants {

    public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_FULL_ID = "YOUR_ADMOB_FULL_ID";
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

	public static final String KEY_EP_DATA = "KEY_EP_DATA";
	public static final String KEY_TRANS_DATA = "KEY_TRANS_DATA";
	public static final String KEY_VIDEO_PATH = "KEY_VIDEO_PATH";
	public static final String KEY_VIDEO_TITLE = "KEY_VIDEO_TITLE";
	/**
	 * Some keys carry a package-style prefix and others are bare names, so a value must be read
	 * with the same constant that wrote it.
	 */
	public static final String KEY_PLAY_SPEED = "com.vallador.podsisun.com.KEY_PLAY_SPEED";
	public static final String KEY_SCRIPT_URL = "KEY_SCRIPT_URL";
	public static final String KEY_SCRIPT_YN = "KEY_SCRIPT_YN";
	public static final String KEY_CURRENT_POSITIION = "com.vallador.podsisun.com.KEY_CURRENT_POSITIION";
	public static final String KEY_SELECTED_EP_INDEX = "KEY_SELECTED_EP_INDEX";
	
	public static final String KEY_START_PAGE = "KEY_START_PAGE";
	public static final String KEY_LAST_SELECT_TAB = "KEY_LAST_SELECT_TAB";
	public static final String KEY_LAST_SHOW_SUPPORT_ACTIVITY = "KEY_LAST_SHOW_SUPPORT_ACTIVITY";

	public static final String KEY_SCRIPT_ID = "KEY_SCRIPT_ID";
	public static final String KEY_ALBUMART_URL = "KEY_ALBUMART_URL";

	public static final String KEY_PROMOTION_TYPE = "KEY_PROMOTION_TYPE";

	public static final String KEY_PLAY_LIST = "com.vallador.podsisun.com.KEY_PLAY_LIST";
	public static final String KEY_LAST_PLAY_FEED_TITLE = "com.vallador.podsisun.com.KEY_LAST_PLAY_FEED_TITLE";
	public static final String KEY_LAST_PLAY_EP_TITLE = "com.vallador.podsisun.com.KEY_LAST_PLAY_EP_TITLE";
	public static final String KEY_LAST_PLAY_EP_URL = "com.vallador.podsisun.com.KEY_LAST_PLAY_EP_URL";

	public static final String GOOGLE_DEVELOPER_KEY = "YOUR_GOOGLE_DEVELOPER_KEY";

	/**
	 * Feed source codes are lowercase strings, so any comparison against them is case-sensitive
	 * unless the caller folds case.
	 */
	public static final String FEEDER_VOA = "voa";
	public static final String FEEDER_CNN = "cnn";
	public static final String FEEDER_KOREAN = "korean";
	public static final String FEEDER_TED = "ted";
	public static final String FEEDER_BBC = "bbc";
	public static final String FEEDER_UTUBE = "utube";

	public static final String FEEDER_ETC = "etc";

	/**
	 * Int event codes numbered 0 to 2, with 0 as the empty event; unlike the string keys they are
	 * not declared final.
	 */
	public static int EVENT_NULL = 0;
	public static int EVENT_OPEN = 1;
	public static int EVENT_EXIT = 2;



	/**
	 * Key and action strings used to tell a started activity what to open on arrival.
	 */
	public static final String KEY_OPEN_ACTIVITY = "key_open_actvity";
	public static final String ACTION_OPEN_FEED = "ACTION_OPEN_FEED";
	public static final String ACTION_OPEN_SLIDING_PLAYER = "ACTION_OPEN_SLIDING_PLAYER";
	public static final String KEY_IS_INAPP_PROCESS_START = "key_is_inapp_process";


    //==================================================
    //인앱결제.
    public static final String INAPP_LICENSE_KEY = "YOUR_INAPP_LICENSE_KEY";

    /**
     * Product ID strings for in-app purchases: one for ad removal and one for the subscription.
     */
    public static final String INAPP_AD_FREE_ID = "ad_free";
    public static final String INAPP_SUB_ID = "premium_sub_mm";


    //==================================================
    public static final String VIEWER_MODE_PODCAST = "PODCAST";
	/**
	 * Viewer mode values are uppercase, unlike the lowercase feed codes.
	 */
	public static final String VIEWER_MODE_WEBSITE = "WEBSITE";
}
