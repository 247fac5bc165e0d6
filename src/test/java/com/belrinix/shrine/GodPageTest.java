/*
 * Drives the app through text commands and asserts on the screen dumps that run returns. A god
 * page can be opened from the gods list or from the drawer, and back returns to the list. A
 * rotation while a god's kit dialog is open must rebuild the gods list without an error line.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GodPageTest extends AppTest {

    @Test
    public void tappingAGodOnTheGodsPageOpensItsPageAndBackReturns() {
        String screen = run("tap Zeus");
        // startsWith also pins the order: first the echoed command, then the screen section, whose
        // first lines are the name, the star marker and the name again.
        assertTrue(screen, screen.startsWith("==== tap Zeus\n-- screen --\nZeus\n(god_page_star)\nZeus\n"));
        assertTrue(screen, screen.contains("BUILD 1\nBUILD 2\nBUILD 3\n"));
        screen = run("back");
        assertTrue(screen, screen.contains("Gods\ngod_search: [Search]/\n"));
    }

    @Test
    public void turningThePhoneOnAGodsPageReloadsTheAppInsteadOfCrashing() {
        run("drawer Zeus");
        run("tap kitButton");
        // The new activity loads the gods again and shows them, with no page or dialog kept.
        String screen = run("rotate");
        assertFalse(screen, screen.contains("error:"));
        assertTrue(screen, screen.contains("-- screen --\nGods\ngod_search: [Search]/\n"));
        assertFalse(screen, screen.contains("-- dialog --"));
        screen = run("drawer Zeus");
        assertTrue(screen, screen.contains("-- screen --\nZeus\n(god_page_star)\nZeus\n"));
    }

    @Test
    public void theDrawersGodEntryOpensItsPage() {
        String screen = run("drawer Amaterasu");
        assertTrue(screen, screen.startsWith("==== drawer Amaterasu\n-- screen --\nAmaterasu\n(god_page_star)\nAmaterasu\n"));
    }
}
