/*
 * Runs the player profile flows. The search helper opens the search page, picks a platform, types
 * a name and taps the button, returning the resulting dump. The tests then open a profile's
 * dialogs (ranked records, god masteries, match history and clan members) and the favourites,
 * which are stored in the activity's preferences under "favProfiles". The last test brackets
 * commands with hold and release. It checks that the page or dialog the user moved to meanwhile is
 * what remains and that no error line appears.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;

/** The drawer's "Player Profiles": search, profile page, favourites, and the dialogs a profile opens. */
public class PlayerProfilesTest extends AppTest {

    /** Searches a name on a platform ("PC", "Xbox" or "PlayStation") from the search page. */
    private String search(String platform, String name) {
        // Every search starts from the drawer, so it can be called from any page, as several tests
        // do.
        run("drawer Player Profiles");
        run("tap " + platform);
        run("type player_name_input " + name);
        return run("tap button");
    }

    @Test
    public void searchesAPlayerOnEachPlatformAndShowsTheProfilePage() {
        String pc = search("PC", "Skaldborn");
        // "\n30\n" and "\n47\n" match whole lines, not digits inside other numbers. 812 + 690 + 14
        // gives the 1516 games.
        for (String shown : new String[] {"[ODIN]Skaldborn\nPC\nIn Lobby\n", "Ravens fly at dawn", "\n30\n", "\n47\n",
                "1516 games", "Odin's Ravens", "812 / 690 (14)", "Win rate\n54%", "Platinum IV\nSilver III\n(duel_container)",
                "[GOD MASTERIES]", "[MATCH HISTORY]"}) {
            assertTrue(pc, pc.contains(shown));
        }
        String xbox = search("Xbox", "Ashgrove");
        assertTrue(xbox, xbox.contains("[HUSK]Ashgrove\nXbox\nOnline\n"));
        assertTrue(xbox, xbox.contains("Husk Hollow"));
        // Each profile lists its three ranked tiers on separate lines, directly one after the
        // other.
        assertTrue(xbox, xbox.contains("Gold IV\nGold II\nBronze III\n"));
        String ps = search("PlayStation", "Cinderpeak");
        assertTrue(ps, ps.contains("[LUME]Cinderpeak\nPlayStation\nIn Game\n"));
        assertTrue(ps, ps.contains("Lumen Tide"));
        assertTrue(ps, ps.contains("Diamond IV\nPlatinum V\nSilver II\n"));
    }

    @Test
    public void aNameNotFoundOnThePlatformShowsTheNotFoundDialogWhoseCloseReturnsToTheSearch() {
        // Ashgrove plays on Xbox only: the PC lookup finds no one.
        String screen = search("PC", "Ashgrove");
        // The dialog takes the profile's place: no tagged name is shown.
        assertTrue(screen, screen.contains("-- dialog --\nThat player could not be found.\n[CLOSE]"));
        assertFalse(screen, screen.contains("[HUSK]Ashgrove"));
        screen = run("tap cancel");
        assertFalse(screen, screen.contains("-- dialog --"));
        // After closing, the search page is as it was, with PC still checked.
        assertTrue(screen, screen.contains("player_name_input: [Enter a player name]/\n[x] PC\n"));
        assertTrue(screen, screen.contains("[SEARCH]"));
    }

    @Test
    public void theStarSavesAFavouriteThatTheSearchPageListsOpensAndRemovesOnALongPress() {
        search("Xbox", "Ashgrove");
        String screen = run("tap fav_star_container");
        assertTrue(screen, screen.contains("-- toast --\nAdded [HUSK]Ashgrove to favourites"));
        // The value is read straight from the activity's preferences, so this checks what was
        // saved, not only what was shown.
        assertEquals("[HUSK]Ashgrove1", app.activity().getPreferences(Context.MODE_PRIVATE).getString("favProfiles", null));

        screen = run("drawer Player Profiles");
        assertTrue(screen, screen.contains("[SEARCH]\n- [HUSK]Ashgrove | Xbox\n"));
        // A favourite opens its profile on its stored platform, Xbox, without filling in the form.
        screen = run("tap [HUSK]Ashgrove");
        assertTrue(screen, screen.contains("[HUSK]Ashgrove\nXbox\nOnline\n"));
        assertTrue(screen, screen.contains("Husk Hollow"));

        run("drawer Player Profiles");
        screen = run("long [HUSK]Ashgrove");
        assertTrue(screen, screen.contains("-- dialog --\nRemove Favorite\n"));
        screen = run("tap confirm");
        assertFalse(screen, screen.contains("Ashgrove"));
        assertFalse(screen, screen.contains("-- dialog --"));
        // The key remains with an empty value: getString returns "" here only because the key was
        // not removed.
        assertEquals("", app.activity().getPreferences(Context.MODE_PRIVATE).getString("favProfiles", null));
    }

    @Test
    public void aRankedBoxOpensTheRecordOfItsMode() {
        String screen = search("PC", "Tidecaller");
        assertTrue(screen, screen.contains("No clan"));
        assertTrue(screen, screen.contains("Masters IV\nDiamond V\nGrandmasters IV\n"));
        // The ranked box is tapped by its container id.
        screen = run("tap duel_container");
        // Leaves count in the dialog's win rate: 88 wins, 60 losses and 1 leave give 59%.
        assertTrue(screen, screen.contains("-- dialog --\nDuel\nGrandmasters IV\n- Wins | 88\n- Losses | 60\n- Leaves | 1\n"
                + "- Win rate | 59%\n- TP | 90\n[CLOSE]"));
        screen = run("tap dismiss");
        assertFalse(screen, screen.contains("-- dialog --"));
    }

    @Test
    public void godMasteriesListInRankAndNameOrderAndOpenAGodsStatsAndItsShrine() {
        search("PC", "Skaldborn");
        String screen = run("tap GOD MASTERIES");
        // Rows descend by rank numeral. Ymir shows no numeral and 0 points, and comes last.
        assertTrue(screen, screen.contains("Sorted by god rank\n- Artemis | IX | /1000 | 959\n- Amaterasu | VIII | /890 | 786\n"
                + "- Ratatoskr | V | /575 | 487\n- Cernunnos | IV | /470 | 367\n- Bacchus | II | /260 | 189\n- Ymir | /50 | 0\n[CLOSE]"));
        screen = run("tap Artemis");
        assertTrue(screen, screen.contains("-- dialog --\nArtemis\n- Games played | 233\n- Kills | 512\n- Deaths | 1165\n"));
        // 512 kills over 1165 deaths give 0.44; 128 wins of 233 games (128 + 105) give 55%.
        assertTrue(screen, screen.contains("- K/D ratio | 0.44\n- KDA ratio | 0.94\n- Wins | 128\n- Losses | 105\n- Win rate | 55%\n"));
        run("back");

        // In name order the rows are the player's mastered gods only, each with its own mastery.
        screen = run("tap change_sort_container");
        assertTrue(screen, screen.contains("Sorted by god name\n- Amaterasu | VIII | /890 | 786\n- Artemis | IX | /1000 | 959\n"
                + "- Bacchus | II | /260 | 189\n- Cernunnos | IV | /470 | 367\n- Ratatoskr | V | /575 | 487\n- Ymir | /50 | 0\n[CLOSE]"));
        screen = run("tap Bacchus");
        assertTrue(screen, screen.contains("-- dialog --\nBacchus\n- Games played | 61\n- Kills | 156\n- Deaths | 305\n"));
        // A god's stats dialog ends with a button that leads to that god's page.
        assertTrue(screen, screen.contains("- Minions killed | 2745\n[GO TO SHRINE]"));

        screen = run("tap Go to Shrine");
        assertFalse(screen, screen.contains("-- dialog --"));
        // The button closes the dialog and opens the god's page with its builds.
        assertTrue(screen, screen.contains("-- screen --\nBacchus\n"));
        assertTrue(screen, screen.contains("BUILD 1"));
        screen = run("back");
        // back from that page lands on the profile search page, not on the profile.
        assertTrue(screen, screen.contains("Profiles\nplayer_name_input: "));
    }

    @Test
    public void aPlayerWithNoMasteredGodGetsAToastInsteadOfTheMasteriesDialog() {
        search("Xbox", "Brindlewick");
        String screen = run("tap GOD MASTERIES");
        // An empty masteries list raises no error line; a toast replaces the dialog.
        assertFalse(screen, screen.contains("error:"));
        assertFalse(screen, screen.contains("-- dialog --"));
        assertTrue(screen, screen.contains("-- toast --\nNo Gods mastered"));
    }

    @Test
    public void matchHistoryOpensAMatchWithBothSidesAndAPlayersStatsAndProfile() {
        search("PC", "Skaldborn");
        String screen = run("tap MATCH HISTORY");
        // All four matches show, each with its god, queue, id and score.
        for (String row : new String[] {"- Cernunnos | Conquest | ID: 1052001001 | 11 / 5 / 4 | 34m",
                "- Zeus | Clash | ID: 1052001002 | 10 / 9 / 12 | 22m", "- Bacchus | Arena | ID: 1052001003 | 12 / 7 / 18 | 17m",
                "- Amaterasu | Ranked Conquest | ID: 1052001004 | 8 / 7 / 13 | 41m"}) {
            assertTrue(screen, screen.contains(row));
        }
        // Opens the first match in the history, the one Skaldborn played as Cernunnos.
        screen = run("tap Cernunnos");
        // The winners' kills, then the losers', and players of both sides.
        assertTrue(screen, screen.contains("-- dialog --\n47\n27\n- Skaldborn | Cernunnos | 11 | / | 5 | / | 4\n"));
        assertTrue(screen, screen.contains("- Frostwhisker | Artemis | 3 | / | 4 | / | 5\n"));

        // A player with a hidden name has no profile to view.
        screen = run("tap Ratatoskr");
        assertTrue(screen, screen.contains("- Minion damage"));
        // Without a name there is no View Profile button.
        assertFalse(screen, screen.contains("[VIEW PROFILE]"));
        run("back");

        screen = run("tap Mossbright");
        // A player's dialog shows the god played first, then the player's name.
        assertTrue(screen, screen.contains("-- dialog --\nAmaterasu\nMossbright\n"));
        assertTrue(screen, screen.contains("- Gold | 16932\n- Gold per minute | 498\n"));
        screen = run("tap View Profile");
        assertFalse(screen, screen.contains("-- dialog --"));
        // View Profile closes the dialog and loads that player's own PC profile.
        assertTrue(screen, screen.contains("[ODIN]Mossbright\nPC\nOffline\n"));
    }

    @Test
    public void theClanListsItsMembersAndOpensAMembersProfileOrTheNotFoundDialog() {
        search("PC", "Skaldborn");
        String screen = run("tap Odin's Ravens");
        assertTrue(screen, screen.contains("-- dialog --\n- Skaldborn | Level 30"));
        assertTrue(screen, screen.contains("- Mossbright | Level 24"));
        assertTrue(screen, screen.contains("- Quietfern | Level 12"));

        // Quietfern is in the clan but has no profile.
        screen = run("tap Quietfern");
        assertFalse(screen, screen.contains("error:"));
        assertTrue(screen, screen.contains("-- dialog --\nThat player could not be found.\n[CLOSE]"));
        // The not-found dialog replaces the members list instead of stacking on it.
        assertFalse(screen, screen.contains("- Quietfern"));
        screen = run("tap cancel");
        assertFalse(screen, screen.contains("-- dialog --"));
        // cancel returns to the profile, not to the members list.
        assertTrue(screen, screen.contains("[ODIN]Skaldborn\n"));

        run("tap Odin's Ravens");
        screen = run("tap Mossbright");
        assertFalse(screen, screen.contains("-- dialog --"));
        assertTrue(screen, screen.contains("[ODIN]Mossbright\nPC\nOffline\n"));
        // The record shown is Mossbright's own, not Skaldborn's.
        assertTrue(screen, screen.contains("203 / 188 (3)"));
    }

    @Test
    public void aPageOrDialogLeftBeforeItsLookupAnswersStaysLeft() {
        // The profile itself: the user goes to the gods before it comes.
        hold();
        search("PC", "Skaldborn");
        run("drawer Gods");
        String screen = release();
        assertFalse(screen, screen.contains("error:"));
        assertTrue(screen, screen.contains("-- screen --\nGods\n"));

        // The clan's members.
        search("PC", "Skaldborn");
        hold();
        run("tap Odin's Ravens");
        run("drawer Gods");
        screen = release();
        assertFalse(screen, screen.contains("error:"));
        assertFalse(screen, screen.contains("-- dialog --"));

        // A member's profile, from the members dialog closed meanwhile.
        search("PC", "Skaldborn");
        // The members dialog opens before hold, so only Quietfern's profile lookup is held.
        run("tap Odin's Ravens");
        hold();
        run("tap Quietfern");
        run("back");
        screen = release();
        assertFalse(screen, screen.contains("error:"));
        assertFalse(screen, screen.contains("-- dialog --"));

        // A match's players, from the match dialog closed meanwhile.
        run("tap MATCH HISTORY");
        hold();
        run("tap Cernunnos");
        run("back");
        screen = release();
        assertFalse(screen, screen.contains("error:"));
        assertTrue(screen, screen.contains("-- dialog --\n- Cernunnos | Conquest"));
    }
}
