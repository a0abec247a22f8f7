/*
 * Runs ValladorDownloadService under Robolectric on jobs queued in DBMaster. A DownloadReceiver
 * listener appends one {progress, max, waiting count} triple per callback to a thread-safe list.
 * Each test queues one job, starts the service with ACTION_DOWN_START and polls that list, the job
 * table, the written file and the notification. The fixed URL covers whole and resumed downloads,
 * and full reads it directly for the expected bytes. The one-shot loopback server from serve
 * covers a server that ignores Range, a reset connection and a cancel in mid-transfer.
 */
package com.vallador.podsisun;

import static com.vallador.podsisun.ValladorDownloadService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import com.vallador.podsisun.util.PlayerUtil;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

/** The download service works through the job queue, resumes with Range, reports and cancels. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * full fetches this same URL, so the expected bytes come from the source the service
     * downloads.
     */
    static final String URL = "https://api.example/voapod/rest/media/ep205.mp3";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    DBMaster db = new DBMaster(app);
    /**
     * Written from the receiver callback and read by the polling test thread, hence
     * CopyOnWriteArrayList.
     */
    final List<long[]> progress = new CopyOnWriteArrayList<>();
    @Rule public TestUtil.MainStatics mainStatics = new TestUtil.MainStatics();

    @Before
    public void setUp() throws Exception {
        // Robolectric's fake MediaStore throws on a delete that matches no row; Android returns 0.
        ShadowContentResolver.registerProviderInternal("media", null);
        // Downloads land in a temporary folder that the TemporaryFolder rule removes after each
        // test.
        Main.DOWN_PATH = tmp.newFolder("down").getPath();
        db.open();
        DownloadReceiver receiver = new DownloadReceiver(app);
        // A null waiting list is stored as -1, so it stays distinguishable from an empty one.
        receiver.setOnDownloadStateChangeListener((path, p, max, wait) -> progress.add(new long[]{p, max, wait == null ? -1 : wait.size()}));
        receiver.registerReceiver();
    }

    private String queue(String url) {
        // The job's target is PlayerUtil's local file name for the url. The comment is JSON whose
        // title and feedTitle2 later appear in the MediaStore row.
        db.insertJob("job_download", url, PlayerUtil.getLocalFileName(url), "{\"title\":\"Ep\",\"feedTitle2\":\"Ideas\"}");
        return PlayerUtil.getLocalFileName(url);
    }

    private Intent intent(String action, String cancel) {
        return new Intent(app, ValladorDownloadService.class).setAction(action).putExtra(KEY_CANCEL_FILE_NAME, cancel);
    }

    private String notified() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000).extras.getString(NotificationCompat.EXTRA_TITLE);
    }

    /** Answers one request on a loopback port: headers and first; once go opens, total's remaining bytes or a reset. */
    private static String serve(ServerSocket server, int total, byte[] first, CountDownLatch go, boolean reset) {
        // The thread accepts a single connection and reads at most 4096 request bytes without
        // parsing them. It always answers 200 with total as Content-Length, whatever range was
        // asked for.
        new Thread(() -> {
            try (Socket s = server.accept()) {
                s.getInputStream().read(new byte[4096]);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + total + "\r\n\r\n").getBytes());
                out.write(first);
                out.flush();
                // Holds back the rest of the body until the test counts go down, leaving the
                // client mid-transfer. A latch of 0 passes at once.
                go.await();
                // An SO_LINGER of 0 makes the close at the end of try-with-resources send a reset
                // instead of the missing bytes.
                if (reset) s.setSoLinger(true, 0);
                else out.write(new byte[total - first.length]);
            } catch (Exception ignored) {
            }
        }).start();
        // Points at the bound loopback address and port, so the url's last path segment is
        // slow.mp3.
        return "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/slow.mp3";
    }

    private long last() {
        // Gives the progress of the latest callback, or 0 before any callback.
        return progress.isEmpty() ? 0 : progress.get(progress.size() - 1)[0];
    }

    private long[] download(String target) throws Exception {
        // Start id 1 delivers ACTION_DOWN_START, and the service then works from the job table.
        Robolectric.buildService(ValladorDownloadService.class, intent(ACTION_DOWN_START, null)).create().startCommand(0, 1);
        // Waits for both the completion flag and an empty job table, so finishing must also remove
        // the job.
        TestUtil.waitUntil(() -> last() == FLAG_DOWNLOAD_COMPLETE && db.getJob("job_download").isEmpty());
        assertArrayEquals(full(), Files.readAllBytes(new File(target).toPath()));
        // Returns the first callback, whose max and waiting count the tests check.
        return progress.get(0);
    }

    private static byte[] full() throws Exception {
        try (InputStream in = new URL(URL).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void downloadsQueuedJobWholeWithProgressAndNotification() throws Exception {
        String target = queue(URL);
        // The target is the url's last path segment inside Main.DOWN_PATH.
        assertEquals(new File(Main.DOWN_PATH, "ep205.mp3").getPath(), target);
        long[] first = download(target);
        assertEquals(4205, first[1]);
        // The first callback reports a waiting list of size 1.
        assertEquals(1, first[2]);
        assertEquals(app.getString(R.string.msg_download_completed), notified());
        // The finished file is inserted into MediaStore with title and album taken from the job's
        // JSON comment.
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(Arrays.asList("Ep", "Ideas"), Arrays.asList(row.getAsString(MediaStore.Audio.Media.TITLE), row.getAsString(MediaStore.Audio.Media.ALBUM)));
    }

    @Test
    public void resumesPartialFileWithRange() throws Exception {
        String target = queue(URL);
        // Pre-writes the first 3000 expected bytes. A first progress above 3000 shows the service
        // continued from there, and the file must still match in full.
        Files.write(new File(target).toPath(), Arrays.copyOf(full(), 3000));
        long[] first = download(target);
        assertTrue(first[0] > 3000);
        assertEquals(4205, first[1]);
    }

    @Test
    public void wholeFileOverwritesPartialWhenServerIgnoresRange() throws Exception {
        byte[] whole = new byte[3000];
        Arrays.fill(whole, (byte) 7);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String target = queue(serve(server, 3000, whole, new CountDownLatch(0), false));
            // A 1000-byte partial file exists, but the server sends the whole 3000 bytes with 200.
            // The file must end as exactly those bytes, not 1000 plus 3000.
            Files.write(new File(target).toPath(), new byte[1000]);
            Robolectric.buildService(ValladorDownloadService.class, intent(ACTION_DOWN_START, null)).create().startCommand(0, 1);
            // Only the completion flag is awaited here, not an empty job table.
            TestUtil.waitUntil(() -> last() == FLAG_DOWNLOAD_COMPLETE);
            assertArrayEquals(whole, Files.readAllBytes(new File(target).toPath()));
        }
    }

    @Test
    public void brokenTransferKeepsItsJob() throws Exception {
        CountDownLatch go = new CountDownLatch(1);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            queue(serve(server, 3000, new byte[1024], go, true));
            ServiceController<ValladorDownloadService> c = Robolectric.buildService(ValladorDownloadService.class, intent(ACTION_DOWN_START, null)).create().startCommand(0, 1);
            // The first progress means the 1024 bytes have arrived before the reset is released.
            TestUtil.waitUntil(() -> !progress.isEmpty());
            go.countDown();
            // After the reset the service stops itself, and the job stays queued.
            TestUtil.waitUntil(() -> shadowOf(c.get()).isStoppedBySelf());
            assertEquals(1, db.getJob("job_download").size());
        }
    }

    @Test
    public void cancelStopsRunningDownload() throws Exception {
        CountDownLatch go = new CountDownLatch(1);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String target = queue(serve(server, 3000, new byte[1024], go, false));
            ServiceController<ValladorDownloadService> c = Robolectric.buildService(ValladorDownloadService.class, intent(ACTION_DOWN_START, null)).create().startCommand(0, 1);
            TestUtil.waitUntil(() -> !progress.isEmpty());
            // A second start command carries ACTION_DOWN_CANCEL and the target file name while the
            // body is still held back.
            c.withIntent(intent(ACTION_DOWN_CANCEL, target)).startCommand(0, 2);
            // The server is released only after the cancel is sent, so the cancel meets a running
            // transfer.
            go.countDown();
            TestUtil.waitUntil(() -> last() == FLAG_DOWNLOAD_CANCLE);
            assertTrue(db.getJob("job_download").isEmpty());
            // After the cancel the job is gone, the file stays short of 3000 bytes, nothing is
            // added to MediaStore and the notification still shows the start message.
            assertTrue(new File(target).length() < 3000);
            assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
            assertEquals(app.getString(R.string.msg_download_start), notified());
        }
    }
}
