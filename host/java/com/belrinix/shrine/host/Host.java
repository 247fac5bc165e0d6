package com.belrinix.shrine.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.ApiServer;

/**
 * The start command's entry point. Starts the stand-in API server, points SmiteAPI at it through the
 * shrine.api.url property, then runs HostSession under Robolectric, which launches GodDrawer and reads
 * commands from standard input. Only a failure of the session itself is printed.
 */
public final class Host {

    private Host() {
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = ApiServer.start(0);
        // A system property, because HostSession runs in Robolectric's own class loader and shares
        // no static fields with this class.
        System.setProperty("shrine.api.url", server.url());
        int status = 1;
        try {
            Result result = new JUnitCore().run(HostSession.class);
            for (Failure failure : result.getFailures()) {
                System.err.println("host: " + failure.getTestHeader());
                System.err.println(failure.getTrace());
            }
            status = result.wasSuccessful() ? 0 : 1;
        } finally {
            server.stop();
        }
        System.out.flush();
        // Picasso's and AsyncTask's threads would keep the JVM alive.
        System.exit(status);
    }
}
