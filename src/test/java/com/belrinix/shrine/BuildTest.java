/*
 * Drives a god's build page through command lines: filling the starter, relic and item slots from
 * their pickers, changing, removing and clearing them, stacks on capped items, renaming, notes and
 * the stats dialog. Each test checks both the printed screen and the activity's preferences, where
 * a slot is kept under "<god id>_<slot>_<build number>" and holds -1 once removed or cleared. A
 * screen prints the page first and then each open dialog after a "-- dialog --" marker; page and
 * topDialog split the screen at those markers.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;

public class BuildTest extends AppTest {

    /** Artemis, a physical hunter of the stand-in's data. */
    private static final String ARTEMIS = "1748";

    /** Taps an item slot and picks an item from one tree of the picker. */
    private String pickFromTree(String slot, String tree, String item) {
        // The slot opens the tree picker, the tree name expands its group, and tapping the item
        // picks it and closes the dialog, so the screen returned is the page with the slot filled.
        run("tap " + slot);
        run("tap " + tree);
        return run("tap " + item);
    }

    /** What the page shows, without the dialogs over it. */
    private static String page(String screen) {
        // Dialogs print after the page, so everything before the first marker is the page; with no
        // marker the whole screen is returned.
        int dialog = screen.indexOf("-- dialog --");
        return dialog < 0 ? screen : screen.substring(0, dialog);
    }

    /** What the topmost dialog shows. */
    private static String topDialog(String screen) {
        // lastIndexOf finds the newest dialog. With no dialog the result is an empty string, so
        // any contains check on it fails.
        int dialog = screen.lastIndexOf("-- dialog --");
        return dialog < 0 ? "" : screen.substring(dialog);
    }

    private SharedPreferences prefs() {
        return app.activity().getPreferences(Context.MODE_PRIVATE);
    }

    @Test
    public void aFilledBuildIsSavedAndShownWhenTheGodPageOpensAgain() {
        run("tap Artemis");
        String starters = run("tap imageStarterItem");
        // Starter and relic pickers list items directly, so one more tap fills the slot, while
        // item slots pick a tree first.
        assertTrue(starters, topDialog(starters).contains("- Iron Tusk"));
        run("tap Iron Tusk");
        String relics = run("tap imageRelic1");
        // Both relics appear in the first relic slot's picker; Warding Sigil goes into the second
        // slot later.
        assertTrue(relics, topDialog(relics).contains("- Blink Stone") && relics.contains("- Warding Sigil"));
        run("tap Blink Stone");
        run("tap imageRelic2");
        run("tap Warding Sigil");
        String trees = run("tap imageItem1");
        assertTrue(trees, topDialog(trees).contains("- The Mace Tree"));
        run("tap The Mace Tree");
        run("tap Blood Rage");
        pickFromTree("imageItem2", "The Boots Tree", "Warlord's Greaves");

        // Leaving through the drawer and opening the god again means the slots below must come
        // from what was saved.
        run("drawer Gods");
        String again = run("tap Artemis");
        assertTrue(again, again.contains("Iron Tusk\nRelics\n(imageRelic1)\nBlink Stone\n(imageRelic2)\nWarding Sigil\n"));
        assertTrue(again, again.contains("(imageItem1)\nBlood Rage\n(imageItem2)\nWarlord's Greaves\n"));
        // These are the items' ids from the API data, each saved for build 1.
        assertEquals(19490, prefs().getInt(ARTEMIS + "_starter_1", -1));
        assertEquals(7671, prefs().getInt(ARTEMIS + "_relic1_1", -1));
        assertEquals(8844, prefs().getInt(ARTEMIS + "_relic2_1", -1));
        assertEquals(8546, prefs().getInt(ARTEMIS + "_item1_1", -1));
        assertEquals(9629, prefs().getInt(ARTEMIS + "_item2_1", -1));

        // Each build number keeps its own slots.
        String second = run("tap BUILD 2");
        // Build 2 has no saved slots, so none of build 1's items appear on its tab.
        assertTrue(second, second.contains("Build 2"));
        assertFalse(second, second.contains("Iron Tusk") || second.contains("Blood Rage"));
    }

    @Test
    public void aSlotIsChangedThroughItsPickerAndRemoved() {
        run("tap Artemis");
        run("tap imageRelic1");
        run("tap Blink Stone");
        // Tapping a filled slot opens its details dialog, not the picker; the dialog shows the
        // item's use text and the change and remove actions.
        String relic = run("tap imageRelic1");
        assertTrue(relic, topDialog(relic).contains("Blink Stone\nUSE - Teleports"));
        // For a relic, Change item lists items directly, so one tap replaces it.
        run("tap Change item");
        String changedRelic = run("tap Cleansing Charm");
        assertTrue(changedRelic, changedRelic.contains("(imageRelic1)\nCleansing Charm\n"));
        assertEquals(7353, prefs().getInt(ARTEMIS + "_relic1_1", -1));

        pickFromTree("imageItem1", "The Mace Tree", "Blood Rage");
        run("tap imageItem1");
        run("tap Change item");
        // For an item slot, the change picker lists trees, so both a tree and an item are tapped.
        run("tap The Cudgel Tree");
        String changed = run("tap Warbringer");
        assertTrue(changed, changed.contains("(imageItem1)\nWarbringer\n"));
        assertFalse(changed, changed.contains("Blood Rage"));
        assertEquals(9338, prefs().getInt(ARTEMIS + "_item1_1", -1));

        run("tap imageItem1");
        String removed = run("tap Remove item");
        assertFalse(removed, removed.contains("Warbringer"));
        // With a default of 0, only a stored -1 passes, so removal writes -1 rather than dropping
        // the key.
        assertEquals(-1, prefs().getInt(ARTEMIS + "_item1_1", 0));
        // An empty slot opens the picker straight away.
        String picker = run("tap imageItem1");
        assertTrue(picker, topDialog(picker).contains("- The Cudgel Tree"));
    }

    @Test
    public void stacksOnACappedItemAreShownAndCutToItsCap() {
        run("tap Artemis");
        pickFromTree("imageItem1", "The Mace Tree", "Blood Rage");
        String details = run("tap imageItem1");
        // Blood Rage caps its stacks at 5, and the input starts at 0.
        assertTrue(details, details.contains("(Enter a value between 0-5)\nstacks_input: []/0"));
        run("type stacks_input 9");
        String capped = run("tap CLOSE");
        // Typing 9 is above the cap of 5, so closing stores 5, and the slot's label shows it in
        // brackets.
        assertTrue(capped, capped.contains("(imageItem1)\nBlood Rage (5)\n"));
        String reopened = run("tap imageItem1");
        assertTrue(reopened, reopened.contains("stacks_input: []/5"));
        run("type stacks_input 2");
        // Closing with back keeps the typed count too.
        String cancelled = run("back");
        assertTrue(cancelled, cancelled.contains("(imageItem1)\nBlood Rage (2)\n"));

        // An item without stacks asks for none.
        pickFromTree("imageItem2", "The Mace Tree", "Titan's Maul");
        String uncapped = run("tap imageItem2");
        assertTrue(uncapped, topDialog(uncapped).contains("Titan's Maul"));
        // Titan's Maul has no stacks, so its details have no stacks field.
        assertFalse(uncapped, uncapped.contains("stacks_input"));
    }

    @Test
    public void theBuildIsRenamedAndKeepsItsName() {
        run("tap Artemis");
        String dialog = run("tap buildName");
        // The name field opens empty.
        assertTrue(dialog, topDialog(dialog).contains("buildName: []/"));
        run("type buildName Crit hunter");
        String renamed = run("tap CONFIRM");
        // page() drops any dialog text, so a match here can only come from the page itself.
        assertTrue(renamed, page(renamed).contains("\nCrit hunter\n"));
        assertEquals("Crit hunter", prefs().getString(ARTEMIS + "_build_1", null));

        run("drawer Gods");
        String again = run("tap Artemis");
        // The first tab's title now reads the saved name in upper case, like the other tabs,
        // followed by the page's own name line.
        assertTrue(again, again.contains("CRIT HUNTER\nBUILD 2\nBUILD 3\nCrit hunter\n"));
    }

    @Test
    public void aNoteIsSavedAndACancelledEditIsNot() {
        run("tap Artemis");
        String empty = run("tap noteButton");
        // A build without a note shows only the hint, with the field empty.
        assertTrue(empty, empty.contains("note: [Build notes]/\n[CANCEL]\n[SAVE CHANGES]"));
        run("type note Buy boots first");
        run("tap SAVE CHANGES");
        assertEquals("Buy boots first", prefs().getString(ARTEMIS + "_note_1", null));
        String saved = run("tap noteButton");
        assertTrue(saved, saved.contains("note: [Build notes]/Buy boots first\n"));
        run("type note Never mind");
        // Cancel discards the typed text, so reopening shows the saved note.
        run("tap CANCEL");
        String kept = run("tap noteButton");
        assertTrue(kept, kept.contains("note: [Build notes]/Buy boots first\n"));
    }

    @Test
    public void clearingTheBuildEmptiesEverySlotOnlyWhenConfirmed() {
        run("tap Artemis");
        run("tap imageStarterItem");
        run("tap Iron Tusk");
        run("tap imageRelic1");
        run("tap Blink Stone");
        pickFromTree("imageItem3", "The Cudgel Tree", "Warbringer");
        String ask = run("tap clearBuildButton");
        assertTrue(ask, topDialog(ask).contains("Clear this build?\n[CANCEL]\n[CONFIRM]"));
        // Cancel leaves every slot as it was.
        String kept = run("tap CANCEL");
        assertTrue(kept, kept.contains("Iron Tusk") && kept.contains("Blink Stone") && kept.contains("Warbringer"));

        run("tap clearBuildButton");
        String cleared = run("tap CONFIRM");
        assertFalse(cleared, cleared.contains("Iron Tusk") || cleared.contains("Blink Stone") || cleared.contains("Warbringer"));
        for (String slot : new String[] {"_starter_", "_relic1_", "_item3_"}) {
            // Each filled slot now reads -1; the default of 0 makes a missing key fail.
            assertEquals(slot, -1, prefs().getInt(ARTEMIS + slot + "1", 0));
        }
        run("drawer Gods");
        String again = run("tap Artemis");
        // The reopened page still shows none of the items, so the clear reached preferences.
        assertFalse(again, again.contains("Iron Tusk") || again.contains("Warbringer"));
    }

    @Test
    public void theBuildStatsAddItsItemsToTheGodsStatsAtLevelTwentyAndListTheirPassives() {
        run("tap Artemis");
        run("tap imageStarterItem");
        run("tap Iron Tusk");
        run("tap imageRelic1");
        run("tap Blink Stone");
        pickFromTree("imageItem1", "The Mace Tree", "Blood Rage");
        pickFromTree("imageItem2", "The Boots Tree", "Warlord's Greaves");
        String stats = topDialog(run("tap statsButton"));
        // Artemis: base + per level * 20, plus Iron Tusk, Blood Rage and Warlord's Greaves.
        assertTrue(stats, stats.contains("Artemis\n- Level | 20\n"));
        // Only three items add to the cost, so Blink Stone, the relic, adds nothing.
        assertTrue(stats, stats.contains("- Cost | 4000 gold\n")); // 700 + 1600 + 1700
        assertTrue(stats, stats.contains("- Health | 2125\n")); // 400 + 75*20 + 75 + 150
        assertTrue(stats, stats.contains("- Mana | 980\n")); // 220 + 38*20
        // 41 + 46 + 65 gives 152.
        assertTrue(stats, stats.contains("- Physical Power | 152\n")); // 41 + 2.3*20 + 10 + 35 + 20
        assertTrue(stats, stats.contains("- Physical Protection | 66\n")); // 12 + 2.7*20
        assertTrue(stats, stats.contains("- Magical Protection | 48\n")); // 30 + 0.9*20
        assertTrue(stats, stats.contains("- Critical Strike Chance | 10%\n")); // Blood Rage
        // 7 + 9.4 + 5 gives 21.4, shown with its decimal.
        assertTrue(stats, stats.contains("- HP5:  | 21.4\n")); // 7 + 0.47*20 + 5
        // Items with passive or use text are listed by name after the stats.
        assertTrue(stats, stats.contains("- Iron Tusk | PASSIVE - Minion kills give 5 extra gold."));
        assertTrue(stats, stats.contains("- Blink Stone | USE - Teleports"));
        assertTrue(stats, stats.contains("- Blood Rage | PASSIVE - Each god kill"));
    }

    @Test
    public void aMagicalGodPicksFromTheMagicalTreesAndSumsMagicalPower() {
        run("tap Zeus");
        String trees = run("tap imageItem1");
        // Zeus is magical, so the picker shows the magical trees and leaves out the physical ones.
        assertTrue(trees, trees.contains("- The Tiny Trinket Tree"));
        assertFalse(trees, trees.contains("The Mace Tree"));
        run("tap The Tiny Trinket Tree");
        run("tap Tome of the Ibis");
        String stats = topDialog(run("tap statsButton"));
        // Zeus: 34 + 1.5*20 + 80 (Tome of the Ibis); mana 280 + 52*20 + 200.
        assertTrue(stats, stats.contains("- Mana | 1520\n- Magical Power | 144\n"));
        // A magical god's stats list Magical Power and no Physical Power line.
        assertFalse(stats, stats.contains("Physical Power"));
    }

    @Test
    public void ratatoskrKeepsTheAcornInSlotOne() {
        String page = run("tap Ratatoskr");
        // Ratatoskr's first item slot holds the Acorn before anything is picked.
        assertTrue(page, page.contains("(imageItem1)\nAcorn of Yggdrasil\n"));
        String acorn = topDialog(run("tap imageItem1"));
        assertTrue(acorn, acorn.contains("Acorn of Yggdrasil\n- Cost | 1600 gold\n- Physical Power | 50\n- Movement Speed | 20%\n"));
        // The Acorn's details have no change or remove actions, so this slot can't be emptied by
        // hand.
        assertFalse(acorn, acorn.contains("Change item") || acorn.contains("Remove item"));
        run("tap CLOSE");
        // The other slots still take items.
        String second = pickFromTree("imageItem2", "The Katana Tree", "Moonlit Katana");
        assertTrue(second, second.contains("(imageItem2)\nMoonlit Katana\n"));

        run("tap clearBuildButton");
        String cleared = run("tap CONFIRM");
        // Clearing the build keeps the Acorn while it empties the other slots.
        assertTrue(cleared, cleared.contains("(imageItem1)\nAcorn of Yggdrasil\n"));
        assertFalse(cleared, cleared.contains("Moonlit Katana"));
    }
}
