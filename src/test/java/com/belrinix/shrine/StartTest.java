/*
 * Checks the app's start. The gods page and the drawer must be filled from the API. A launch with
 * cleared preferences and an API address that answers nothing must stop after two loads and leave
 * the pages open with empty lists. Two rotations while the gods load must not list any god twice.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

public class StartTest extends AppTest {

    @Test
    public void startsOnTheGodsPageWithTheGodsOfTheApi() {
        String screen = start();
        assertTrue(screen, screen.contains("Gods"));
        assertTrue(screen, screen.contains("- Zeus"));
        assertTrue(screen, screen.contains("- Ratatoskr"));
        String drawer = run("drawer");
        // Drawer entries are indented by two spaces; god entries such as Amaterasu follow the
        // fixed ones.
        for (String entry : new String[] {"Gods", "Favourites", "Items", "Player Profiles", "Server Status", "Randomizer", "About", "Amaterasu"}) {
            assertTrue(drawer, drawer.contains("  " + entry + "\n"));
        }
    }

    @Test
    public void aStartWithNeitherTheApiNorACacheTriesTheLoadOnceMoreAndStops() {
        // Clearing the activity's preferences leaves nothing saved there for the launch to use.
        app.activity().getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
        AtomicInteger loads = new AtomicInteger();
        // Every task the paused shadow runs passes through this executor, which counts it and
        // hands it on to the real pool. Two counts means the first load plus one retry.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            loads.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        // No API answers at this address.
        System.setProperty("shrine.api.url", server.url() + "/offline");
        try {
            app.launch();
        } finally {
            // finally restores the working address even if the launch throws.
            System.setProperty("shrine.api.url", server.url());
        }
        assertFalse(start(), start().contains("still loading"));
        assertEquals(2, loads.get());
        String drawer = run("drawer");
        assertTrue(drawer, drawer.contains("  About\n"));
        assertFalse(drawer, drawer.contains("  Zeus\n"));
        // The pages still open, with their lists empty.
        String items = run("drawer Items");
        assertFalse(items, items.contains("error:"));
        assertTrue(items, items.contains("-- screen --\nItems\n"));
    }

    @Test
    public void turningThePhoneWhileTheGodsLoadListsEachGodOnce() {
        hold();
        run("rotate");
        run("rotate");
        release();
        String drawer = run("drawer");
        // indexOf equals lastIndexOf when the row appears at most once; the next assert proves it
        // appears, since both are -1 when it is absent.
        assertEquals(drawer, drawer.indexOf("  Zeus\n"), drawer.lastIndexOf("  Zeus\n"));
        assertTrue(drawer, drawer.contains("  Zeus\n"));
    }
}
