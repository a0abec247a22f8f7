package com.vallador.podsisun.model;

/**
 * Type codes are single letters. The counters start at 0, so an unfilled record reads as no
 * activity.
 */
public class ModelMemo {
	public static final String DATA_TRANS = "T";	//번역
	public static final String DATA_ST_MEMO = "S";	//메모
	
	public int trans_cnt = 0;
	public int memo_cnt = 0;
	
	public String auth_user_id_no;
	public String auth_user_email;
	public String reg_date;
	public String st_memo;
	public String st_translation;
	public String share_yn; //(S only) Y / N
	public int like_cnt = 0;	//Total Like
	public int my_like_cnt=0; //1:Like, 0:Unlike

}
