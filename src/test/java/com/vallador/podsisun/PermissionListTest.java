/*
 * Exercises PermissionListActivity with chosen permissions pre-granted. start grants them, builds
 * the activity, waits for the list adapter and lays the list out. In the first test the list shows
 * the two permissions not yet granted, and Allow requests exactly those. A result with storage
 * denied leaves the activity open with no folder; storage granted finishes it and creates the
 * folder at Main.DOWN_PATH. With everything granted, Allow only shows a toast.
 */
package com.vallador.podsisun;

import static com.vallador.podsisun.com.PermissionListActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.vallador.podsisun.com.PermissionListActivity;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** PermissionListActivity lists missing permissions, requests them and creates the download folder. */
@RunWith(RobolectricTestRunner.class)
public class PermissionListTest {
    /**
     * TemporaryFolder deletes its root after each test, and MainStatics restores Main.DOWN_PATH,
     * so later tests do not write into the removed folder.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    @Rule public TestUtil.MainStatics mainStatics = new TestUtil.MainStatics();

    private PermissionListActivity start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        PermissionListActivity a = Robolectric.buildActivity(PermissionListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The adapter is set asynchronously, so the test waits for it before laying the list out.
        TestUtil.waitUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return a;
    }

    @Test
    public void requestsMissingAndCreatesFolderWhenStorageGranted() {
        File down = new File(tmp.getRoot(), "podsisun");
        // The download path points at a subfolder that does not exist yet, so its creation by the
        // activity can be observed.
        Main.DOWN_PATH = down.getPath();
        PermissionListActivity a = start(PERMISSION_RECORD_AUDIO);
        List<String> texts = TestUtil.texts(a.findViewById(R.id.recyclerView));
        // Two missing permissions give four texts, two per row; indexes 0 and 2 are each row's
        // title.
        assertEquals(4, texts.size());
        assertEquals("저장공간 및 파일사용 권한", texts.get(0));
        assertEquals("전화 상태 확인 권한.", texts.get(2));

        a.findViewById(R.id.btn_allow).performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(PermissionListActivity.REQ_PERMISSION, req.requestCode);
        String[] perms = {PERMISSION_WRITE_EXTERNAL_STORAGE, PERMISSION_READ_PHONE_STATE};
        // Record audio is already granted, so only storage and phone state are requested, in that
        // order.
        assertArrayEquals(perms, req.requestedPermissions);

        // only the first (storage) result decides
        a.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Idling runs any work the denied result posted, so the next check does not pass merely
        // because that work is still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing() || down.exists());
        a.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Finishing may happen through posted work, so waitUntil idles the looper until it does.
        TestUtil.waitUntil(a::isFinishing);
        assertTrue(down.isDirectory());
    }

    @Test
    public void allowWithNothingLeftShowsToast() {
        PermissionListActivity a = start(PERMISSION_WRITE_EXTERNAL_STORAGE, PERMISSION_RECORD_AUDIO, PERMISSION_READ_PHONE_STATE);
        // With all three granted, the list has no rows.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        a.findViewById(R.id.btn_allow).performClick();
        assertEquals("승인할 권한이 없습니다", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getLastRequestedPermission());
    }
}
