package com.vallador.podsisun.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Login state the screens read (J5, J6, J15): login stores the fields, logout removes them. */
@RunWith(RobolectricTestRunner.class)
public class AccountPrefTest {
    @Test
    public void loginThenLogout() {
        Context app = RuntimeEnvironment.getApplication();
        AccountPref pref = new AccountPref(app);
        pref.loginProgress("t5@test.example", "tok", "nick", "img");
        pref.setUserId("7");
        AccountPref read = new AccountPref(app);
        assertTrue(read.getIsLogin());
        assertEquals(Arrays.asList("t5@test.example", "nick", "img", "7"),
                Arrays.asList(read.getUserEmail(), read.getUserNick(), read.getUserImageUrl(), read.getUserId()));
        pref.logoutPrgoress();
        assertFalse(read.getIsLogin());
        assertEquals(Arrays.asList(null, null, null, null),
                Arrays.asList(read.getUserEmail(), read.getUserNick(), read.getUserImageUrl(), read.getUserId()));
        assertEquals("tok", app.getSharedPreferences("account_pref", 0).getString(AccountPref.KEY_TOKEN, null));
    }
}
