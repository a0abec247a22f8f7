/*
 * Checks that LoginActivity's login button stores an account in AccountPref only once an e-mail is
 * entered. With just a nickname it shows the input-email toast, stores nothing and stays open.
 * With both fields it saves e-mail and nickname, finishes and returns RESULT_OK.
 */
package com.vallador.podsisun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.vallador.podsisun.com.AccountPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sign-in stand-in keeps the account through AccountPref; no e-mail, no login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void storesAccountOnlyWithEmail() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This AccountPref is built on the activity's own context, so it reads what the activity
        // writes.
        AccountPref pref = new AccountPref(a);
        ((EditText) a.findViewById(R.id.et_nick)).setText("Kim");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.msg_input_email), ShadowToast.getTextOfLatestToast());
        assertFalse(pref.getIsLogin());
        // The activity stays open after the toast so the user can still enter the e-mail.
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_email)).setText("kim@test.example");
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(pref.getIsLogin());
        assertEquals("kim@test.example", pref.getUserEmail());
        assertEquals("Kim", pref.getUserNick());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
