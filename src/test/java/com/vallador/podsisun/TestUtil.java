package com.vallador.podsisun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallador.podsisun.com.AccountPref;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers for tests that wait on the backend stand-in: answers arrive on OkHttp's threads and are
 * posted to the main looper, which Robolectric runs only when asked.
 */
public final class TestUtil {
    private TestUtil() {
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Puts back the statics of Main that tests change (the download folder and the account), so
     * later tests neither write into a deleted folder nor run logged in.
     */
    public static class MainStatics extends ExternalResource {
        private String downPath;
        private AccountPref accountPref;

        @Override
        protected void before() {
            downPath = Main.DOWN_PATH;
            accountPref = Main.mAccountPref;
        }

        @Override
        protected void after() {
            Main.DOWN_PATH = downPath;
            Main.mAccountPref = accountPref;
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
