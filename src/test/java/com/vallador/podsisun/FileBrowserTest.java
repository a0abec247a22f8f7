/*
 * Creates a temporary download folder with five files, one of them a text file, and a pending
 * download job aimed at ep201.mp3; it then opens FileBrowser and its FileListFragment. The tests
 * check the listing, where the job's file comes first and the text file is left out, and playing a
 * tapped file. They also check that a played file becomes a recent shown on the drawer's recent
 * screen, deleting from a row menu and from the multi-select action mode, closing the media-store
 * cursor on reload, and cancelling the pending job. names() lays the ListView out and reads each
 * row's file name, and row() finds a row's view by name.
 */
package com.vallador.podsisun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallador.podsisun.model.MediaItem;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** FileBrowser lists downloaded files and pending jobs, plays, deletes and cancels. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    /**
     * Each test gets a fresh folder, so files created by one test do not carry over to the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    FileBrowser activity;
    FileListFragment fragment;
    ListView list;
    DBMaster db;
    @Rule public TestUtil.MainStatics mainStatics = new TestUtil.MainStatics();

    @Before
    public void setUp() throws Exception {
        // Main.DOWN_PATH is static; pointing it at the temporary folder makes FileBrowser list
        // that folder.
        Main.DOWN_PATH = tmp.newFolder("down").getPath();
        for (String n : new String[]{"a.mp3", "b.mp3", "c.mp4", "notes.txt", "ep201.mp3"}) new File(Main.DOWN_PATH, n).createNewFile();
        db = new DBMaster(RuntimeEnvironment.getApplication());
        db.open();
        // This job targets ep201.mp3 in the folder, which makes that file a pending download in
        // the list.
        db.insertJob("job_download", "https://api.example/voapod/rest/media/ep201.mp3", Main.DOWN_PATH + "/ep201.mp3", "{}");
        activity = Robolectric.buildActivity(FileBrowser.class).setup().get();
        fragment = (FileListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        list = activity.findViewById(R.id.list);
        // The adapter arrives later, so setup waits for it before any test reads rows.
        TestUtil.waitUntil(() -> list.getAdapter() != null);
    }

    private List<String> names() {
        // Rows exist as children only after layout, and only the rows that fit in 1920 px are
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_fileName)).getText().toString());
        return out;
    }

    private View row(String name) {
        // An absent name gives index -1, for which getChildAt returns null.
        return list.getChildAt(names().indexOf(name));
    }

    @Test
    public void listsFilesAndJobsAndPlaysTappedFile() {
        List<String> names = names();
        assertEquals("ep201.mp3", names.get(0));
        // Four rows: ep201.mp3 plus the three media files, without notes.txt.
        assertEquals(4, names.size());
        assertTrue(names.containsAll(List.of("a.mp3", "b.mp3", "c.mp4")));
        // The pending row's picture, which the other rows use for checking, is invisible.
        assertEquals(View.INVISIBLE, row("ep201.mp3").findViewById(R.id.iv_pic).getVisibility());

        row("b.mp3").performClick();
        String path = new File(Main.DOWN_PATH, "b.mp3").getAbsolutePath();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ExoService.ACTION_PLAY, service.getAction());
        ArrayList<MediaItem> playList = (ArrayList<MediaItem>) service.getSerializableExtra("com.vallador.podsisun.com.KEY_PLAY_LIST");
        // The list entry at the position extra must be the tapped file's absolute path.
        assertEquals(path, playList.get(service.getIntExtra("com.vallador.podsisun.com.KEY_CURRENT_POSITIION", -1)).uri);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(path, player.getStringExtra("KEY_VIDEO_PATH"));
    }

    @Test
    public void playedFileIsARecentThatHomeAndRecentsRead() {
        row("b.mp3").performClick();
        // Replays the recorded service and activity intents into a real ExoService and ExoPlayer.
        ExoService s = Robolectric.buildService(ExoService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1).get();
        ExoPlayerTest.bindTo(s);
        ExoPlayer player = Robolectric.buildActivity(ExoPlayer.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The star adds a favorite next to the recent row that playback added.
        player.findViewById(R.id.iv_star).performClick();
        assertEquals(1, ExoPlayerTest.recents("P").size());
        assertEquals(1, ExoPlayerTest.recents("F_EPISODE").size());

        Main main = Robolectric.buildActivity(Main.class).setup().get(); // Home reads recents and favorites
        List<String> texts = TestUtil.texts(FavoriteRecentFragmentTest.openList(main, R.id.nav_recent));
        // The row for the local file shows the unknown-title string.
        assertTrue(texts.contains(activity.getString(R.string.unknown_title)));
        // One row text must be digits in the form yyyy-MM-dd followed by a slash; on failure, the
        // message prints all the texts.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d{4}-\\d{2}-\\d{2}/")));
        // Stops the service that was started above.
        s.onStartCommand(new Intent(ExoService.ACTION_STOP_SERVICE), 0, 2);
    }

    @Test
    public void deletesOneFromItsMenuAndTheCheckedOnes() {
        row("a.mp3").findViewById(R.id.btn_more).performClick();
        // Item 1 of the row menu deletes the file, both on disk and in the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertFalse(new File(Main.DOWN_PATH, "a.mp3").exists());
        assertFalse(names().contains("a.mp3"));

        row("b.mp3").findViewById(R.id.iv_pic).performClick();
        // A second of looper time after each picture tap lets the action mode update its title,
        // which reads "2" followed by the selected-count label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row("c.mp4").findViewById(R.id.iv_pic).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2" + activity.getString(R.string.lb_selected_count), fragment.mMode.getTitle());
        // Delete in the action mode removes both checked files and ends the mode, leaving mMode
        // null.
        fragment.mMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        assertFalse(new File(Main.DOWN_PATH, "b.mp3").exists());
        assertFalse(new File(Main.DOWN_PATH, "c.mp4").exists());
        assertEquals(List.of("ep201.mp3"), names());
        assertNull(fragment.mMode);
    }

    @Test
    public void listReloadClosesMediaStoreCursor() {
        ShadowContentResolver.registerProviderInternal("media", null); // the cursor below answers instead
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST));
        cursor.setResults(new Object[][]{{"A", new File(Main.DOWN_PATH, "a.mp3").getPath(), "Ideas", "{\"title\":\"A\"}"}});
        shadowOf(activity.getContentResolver()).setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor);
        // A download-complete broadcast makes the fragment reload its list, and the reload queries
        // the media store.
        activity.sendBroadcast(new Intent(ValladorDownloadService.ACTION_BROADCAST).putExtra(ValladorDownloadService.KEY_DOWN_PROGRESS, ValladorDownloadService.FLAG_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cursor.isClosed());
    }

    @Test
    public void cancelsPendingDownload() {
        row("ep201.mp3").findViewById(R.id.btn_more).performClick();
        // Item 0 of a pending row's menu sends a cancel request to ValladorDownloadService.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent cancel = shadowOf(activity).getNextStartedService();
        assertEquals(ValladorDownloadService.class.getName(), cancel.getComponent().getClassName());
        // Running that request through a real service must remove the job from the database.
        Robolectric.buildService(ValladorDownloadService.class, cancel).create().startCommand(0, 1);
        assertTrue(db.getJob("job_download").isEmpty());
    }
}
