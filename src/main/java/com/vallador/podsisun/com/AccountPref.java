/*
 * Keeps the signed-in account's ID, email, nickname, image URL and token in a private
 * SharedPreferences file, and reports login state from the stored email. Reads go straight to the
 * preferences. Writes go through one Editor created in the constructor: login and logout commit
 * synchronously, while the single-field setters apply asynchronously.
 */
package com.vallador.podsisun.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AccountPref {
	
	private SharedPreferences myPref;
	/**
	 * One editor serves every write for this object's life, so puts staged by one method are saved
	 * by whichever commit or apply runs next.
	 */
	private SharedPreferences.Editor editor;
	
	private final String accountPref  = "account_pref";
	public static final String KEY_UESER_ID = "com.vallador.podenglish.KEY_UESER_ID";
	public static final String KEY_UESER_EMAIL = "com.vallador.podenglish.KEY_UESER_EMAIL";
	public static final String KEY_UESER_NICK = "com.vallador.podenglish.KEY_UESER_NICK";
	public static final String KEY_USER_IMAGE_URL = "com.vallador.podenglish.KEY_USER_IMAGE_URL";
	public static final String KEY_TOKEN = "com.vallador.podenglish.KEY_TOKEN";
	
	public AccountPref(Context context) {
		myPref = context.getSharedPreferences(accountPref,
				Context.MODE_PRIVATE);
		editor = myPref.edit();
	}
	
	/**
	 * True only when a non-empty email is stored; a null or "" email counts as logged out.
	 */
	public Boolean getIsLogin() {
		return !TextUtils.isEmpty(getUserEmail());
	}
	
	/**
	 * Does not store the user ID; setUserId writes that separately.
	 */
	public void loginProgress(String userEmail, String token, String userNick,
							  String userImageUrl) {
		editor.putString(KEY_UESER_EMAIL, userEmail);
		editor.putString(KEY_TOKEN, token);
		editor.putString(KEY_UESER_NICK, userNick);
		editor.putString(KEY_USER_IMAGE_URL, userImageUrl);
		editor.commit();
	}

	public void setUserId(String userId) {
		editor.putString(KEY_UESER_ID, userId).apply();
	}

	public String getUserId() {
		return myPref.getString(KEY_UESER_ID, null);
	}

	public void logoutPrgoress() {
		editor.remove(KEY_UESER_ID);
		editor.remove(KEY_UESER_EMAIL);
		editor.remove(KEY_UESER_NICK);
		editor.remove(KEY_USER_IMAGE_URL);
		editor.commit();
	}
	
	public String getUserEmail() {
		return myPref.getString(KEY_UESER_EMAIL, null);
	}
	
	public String getUserImageUrl() {
		return myPref.getString(KEY_USER_IMAGE_URL, null);
	}
	
	public void setUserEmail(String userEmail) {
		editor.putString(KEY_UESER_EMAIL, userEmail);
		editor.apply();
	}

	public String getUserNick() {
		return myPref.getString(KEY_UESER_NICK, null);
	}

	public void setUserNick(String userNick) {
		editor.putString(KEY_UESER_NICK, userNick);
		editor.apply();
	}
}
