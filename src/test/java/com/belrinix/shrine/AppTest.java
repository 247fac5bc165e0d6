package com.belrinix.shrine;

import com.belrinix.shrine.host.Driver;

import android.os.AsyncTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

/**
 * Starts the stand-in API server, launches GodDrawer as the start command does, and drives it
 * with the start command's own command lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static ApiServer server;
    protected Driver app;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final List<Runnable> held = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("shrine.api.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() {
        app = new Driver(new PrintStream(printed, true));
        app.launch();
    }

    /** The screen as launch left it. */
    protected String start() {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    /** From now on the app's background lookups wait, as on a slow network, until release(). */
    protected void hold() {
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    /** Lets the held lookups run, one at a time in their order as AsyncTask runs them; returns the screen after. */
    protected String release() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) {
            AsyncTask.SERIAL_EXECUTOR.execute(task);
        }
        held.clear();
        return run("wait");
    }

    /** Carries out one command line and returns what it printed: the screen after it. */
    protected String run(String line) {
        printed.reset();
        app.command(line);
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }
}
