package com.vallador.podsisun;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (scripts/start.sh): launches Main as the launcher does and prints what it
 * shows once Home has its sections from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsMainAndPrintsItsScreen() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        RecyclerView list = main.findViewById(R.id.listView);
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        System.out.println("Main: " + main.getTitle());
        for (String text : TestUtil.texts(main.getWindow().getDecorView())) System.out.println("  " + text);
        assertTrue(list.getAdapter().getItemCount() > 1);
    }
}
