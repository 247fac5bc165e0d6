/*
 * Walks the four tabs of the items page: items, trees, relics and starters. It checks the rows
 * each tab lists, the search boxes that narrow them, and the stats dialog that a tapped row opens.
 * One count is read from the ListView's adapter rather than from the dump.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class ItemsPageTest extends AppTest {

    @Test
    public void listsEveryItemOfTheApiByTierAndName() {
        String screen = run("drawer Items");
        // The tab titles come before any row, in this fixed order.
        assertTrue(screen, screen.contains("Items\nITEMS\nTREES\nRELICS\nSTARTERS\n"));
        assertTrue(screen, screen.contains("- Boots | (item_info)\n- Breastplate | (item_info)\n- Cloak | (item_info)\n"));
        // The data holds 68 entries; the one consumable is no item to list.
        ListView list = (ListView) app.activity().findViewById(R.id.listView1);
        // getCount reports the adapter's rows rather than the ones drawn, so it covers the whole
        // list.
        assertEquals(67, list.getCount());
    }

    @Test
    public void findsAnItemByPartOfItsNameAndShowsItsStats() {
        run("drawer Items");
        // "sunF" matches "Sunforged" although the case differs.
        String found = run("type searchView1 sunF");
        assertTrue(found, found.contains("- Sunforged Edge | (item_info)\n"));
        assertFalse(found, found.contains("- Boots"));
        String dialog = run("tap Sunforged Edge");
        // Stat rows read "- label | value": the cost in gold comes first and the passive text
        // last.
        assertTrue(dialog, dialog.contains("-- dialog --\nSunforged Edge\n- Cost | 1700 gold\n- Mana | 300\n- Power | 35\n"
                + "- Cooldown Reduction | 10%\nPASSIVE - Each ability hit gives a stack of +10 Mana"));
        String closed = run("tap dismiss");
        assertFalse(closed, closed.contains("-- dialog --"));
    }

    @Test
    public void treeSearchOpensTheMatchingTreesAndClosingItBringsAllBack() {
        run("drawer Items");
        run("tap Trees");
        String found = run("type search sage");
        // Matching items are indented under their tree, and trees without a match drop out.
        assertTrue(found, found.contains("- The Shoes Tree\n  - Shoes of the Sage\n- The Talisman Tree\n  - Sage's Talisman\n"));
        assertFalse(found, found.contains("The Boots Tree"));
        String dialog = run("tap Shoes of the Sage");
        assertTrue(dialog, dialog.contains("-- dialog --\nShoes of the Sage\nMagical\n- Cost | 1600 gold\n- Power | 40\n"
                + "- Penetration | 10\n- Movement Speed | 18%\n[CLOSE]"));
        run("tap dismiss");
        // The first tap clears the query, the second closes the search and drops the filter.
        run("tap search_close_btn");
        String closed = run("tap search_close_btn");
        assertTrue(closed, closed.contains("- The Boots Tree\n- The Breastplate Tree\n- The Cloak Tree\n"));
        // Once the filter is gone no tree stays expanded, so no indented child row is left.
        assertFalse(closed, closed.contains("  - "));
    }

    @Test
    public void relicsAndStartersEachOpenAStatsDialog() {
        run("drawer Items");
        String relics = run("tap Relics");
        assertTrue(relics, relics.contains("- Blink Stone | (item_info)\n- Cleansing Charm | (item_info)\n- Warding Sigil | (item_info)\n"));
        String relic = run("tap Blink Stone");
        assertTrue(relic, relic.contains("-- dialog --\nBlink Stone\nUSE - Teleports you"));
        run("back");
        String starters = run("tap Starters");
        assertTrue(starters, starters.contains("- Bluestone Charm | (item_info)\n- Iron Tusk | (item_info)\n"));
        // The starters tab replaces the relic rows instead of adding to them.
        assertFalse(starters, starters.contains("Blink Stone"));
        String starter = run("tap Iron Tusk");
        assertTrue(starter, starter.contains("-- dialog --\nIron Tusk\n- Cost | 700 gold\n- Health | 75\n- Power | 10\n"
                + "- HP5:  | 5.0\nPASSIVE - Minion kills give 5 extra gold."));
    }
}
