/*
 * Checks the server status page: the status text for the three platforms and the red colour of the
 * degraded one. It also checks the offline behaviour, which Robolectric's connectivity shadow
 * simulates by clearing the active network. A third test leaves the page between hold and release.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

public class ServerStatusTest extends AppTest {

    private static final String STATUSES = "Server Status\nPC\nOperational\nXbox\nDegraded performance\nPlayStation\nOperational\n[REFRESH]";

    @Test
    public void showsEachPlatformsStatusWithTheDownOneInRed() {
        String screen = run("drawer Server Status");
        assertTrue(screen, screen.contains(STATUSES));
        TextView xbox = (TextView) app.activity().findViewById(R.id.xbox_status);
        TextView pc = (TextView) app.activity().findViewById(R.id.pc_status);
        // Colours are compared as resolved ints: degraded Xbox in smooth_red, operational PC in
        // the xbox colour.
        assertEquals(ContextCompat.getColor(app.activity(), R.color.smooth_red), xbox.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app.activity(), R.color.xbox), pc.getCurrentTextColor());
    }

    @Test
    public void withoutANetworkSaysSoAndRefreshFetchesOnceItIsBack() {
        ConnectivityManager manager = (ConnectivityManager) app.activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // The connected network is kept so it can be restored after the offline steps.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        String offline = run("drawer Server Status");
        assertTrue(offline, offline.contains("-- dialog --\nNo internet connection.\n[CLOSE]"));
        // Offline, the dialog appears and no status line is shown.
        assertFalse(offline, offline.contains("Operational"));
        run("tap cancel");
        // A refresh while still offline shows the dialog again, so each refresh checks the network
        // anew.
        String again = run("tap refresh");
        assertTrue(again, again.contains("-- dialog --\nNo internet connection."));
        run("tap cancel");

        network.setActiveNetworkInfo(connected);
        // With the network restored, one refresh loads every status and no dialog remains.
        String refreshed = run("tap refresh");
        assertTrue(refreshed, refreshed.contains(STATUSES));
        assertFalse(refreshed, refreshed.contains("-- dialog --"));
    }

    @Test
    public void leavingThePageBeforeTheStatusComesKeepsThePageTheUserWentTo() {
        hold();
        run("drawer Server Status");
        run("drawer Gods");
        String screen = release();
        assertFalse(screen, screen.contains("error:"));
        assertTrue(screen, screen.contains("-- screen --\nGods\n"));
    }
}
