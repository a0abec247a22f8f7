/*
 * Checks three PlayerUtil rules. getFileName turns a path or URL into a local file name.
 * startMovieIntent, when no player resolves the intent, ends with a toast. getPlayFileName returns
 * a downloaded copy under Main.DOWN_PATH in place of the URL once that file exists.
 */
package com.vallador.podsisun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.vallador.podsisun.util.PlayerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Rules of util/PlayerUtil the players, lists and downloads rely on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerUtilTest {
    @Test
    public void getFileName() {
        // Null and whitespace-only input both give null.
        assertNull(PlayerUtil.getFileName(null));
        assertNull(PlayerUtil.getFileName("  "));
        assertEquals("ep1.mp3", PlayerUtil.getFileName("ep1.mp3"));
        // For this URL the query is dropped and only the last path segment is kept.
        assertEquals("ep201.mp3", PlayerUtil.getFileName("https://api.example/voapod/rest/media/ep201.mp3?t=1"));
        // Here the path segments are joined with underscores, so the naming rule differs between
        // these two URLs.
        assertEquals("ddanzi_pod_ep1.mp3", PlayerUtil.getFileName("http://x.example/ddanzi/pod/ep1.mp3"));
    }

    @Test
    public void movieWithNoPlayerInstalledShowsOnlyTheToast() {
        // With checkActivities(true), starting an activity that nothing resolves throws, which
        // simulates a device with no video player.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PlayerUtil.startMovieIntent(Robolectric.buildActivity(Activity.class).setup().get(), "https://api.example/voapod/rest/media/ep1.mp4");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("플레이어"));
    }

    @Test
    public void downloadedFileIsPlayedInsteadOfTheUrl() throws Exception {
        // A nanoTime-based name ensures no file from an earlier run already exists.
        String url = "https://api.example/voapod/rest/media/t5util" + System.nanoTime() + ".mp3";
        assertFalse(PlayerUtil.isExistFile(url));
        assertEquals(url, PlayerUtil.getPlayFileName(url));
        // The file is created under the name getFileName gives, which is where isExistFile and
        // getPlayFileName look.
        File local = new File(Main.DOWN_PATH, PlayerUtil.getFileName(url));
        local.getParentFile().mkdirs();
        assertTrue(local.createNewFile());
        try {
            assertTrue(PlayerUtil.isExistFile(url));
            assertEquals(local.getAbsolutePath(), PlayerUtil.getPlayFileName(url));
        } finally {
            // Deleting in finally keeps the file from lingering in the shared download folder even
            // when an assertion fails.
            local.delete();
        }
    }
}
