package com.belrinix.shrine;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startsOnTheGodsPageWithTheGodsOfTheApi() {
        String screen = start();
        assertTrue(screen, screen.contains("Gods"));
        assertTrue(screen, screen.contains("- Zeus"));
        assertTrue(screen, screen.contains("- Ratatoskr"));
        String drawer = run("drawer");
        for (String entry : new String[] {"Gods", "Favourites", "Items", "Player Profiles", "Server Status", "Randomizer", "About", "Amaterasu"}) {
            assertTrue(drawer, drawer.contains("  " + entry + "\n"));
        }
    }
}
