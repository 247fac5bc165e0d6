/*
 * Checks what GodDrawer loads from the API at launch: one drawer entry per god with its pantheon's
 * icon, and the item lists split into relics, starters, physical and magical tier 3 items and
 * common trees. It also checks item stats read from an item's menu entries. One test stops the
 * server and launches again to show that the answers cached on the last start are used, then
 * starts a new server for the tests after it.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.belrinix.shrine.host.Driver;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiServer;

public class GameDataTest extends AppTest {

    @Test
    public void loadListsEachGodInTheDrawerWithItsPantheonIconAndFillsTheItemLists() {
        // The menu comes from the NavigationView of the activity AppTest launched.
        Menu menu = ((NavigationView) app.activity().findViewById(R.id.nav_view)).getMenu();
        String[] gods = {"Ratatoskr", "Artemis", "Cernunnos", "Ymir", "Bacchus", "Zeus", "Kukulkan", "Kali", "Guan Yu", "Amaterasu"};
        // The icons match the gods by position, so both arrays must keep the same order.
        int[] icons = {R.drawable.icon_chinese, R.drawable.icon_greek, R.drawable.icon_celtic, R.drawable.icon_norse,
                R.drawable.icon_roman, R.drawable.icon_greek, R.drawable.icon_mayan, R.drawable.icon_hindu,
                R.drawable.icon_chinese, R.drawable.icon_japanese};
        // The seven fixed entries come first, then one entry per god in the API's order.
        assertEquals(7 + gods.length, menu.size());
        for (int i = 0; i < gods.length; i++) {
            assertEquals(gods[i], String.valueOf(menu.getItem(7 + i).getTitle()));
            // shadowOf gives the resource id the drawable was built from, so each icon is compared
            // by resource.
            assertEquals(gods[i], icons[i], shadowOf(menu.getItem(7 + i).getIcon()).getCreatedFromResId());
        }

        // 18 tree roots, 18 tier 2, 23 tier 3, 5 starters and 3 relics; the potion stays out.
        assertEquals(67, GodDrawer.allItemTiers.size());
        // These lists are compared in order, so the order of the items is checked too.
        assertEquals(Arrays.asList("Blink Stone", "Cleansing Charm", "Warding Sigil"), names(GodDrawer.relicsAPIList));
        List<String> starters = Arrays.asList("Bluestone Charm", "Iron Tusk", "Sands of Vision", "Seer's Lamp", "Warden's Watch");
        assertEquals(starters, names(GodDrawer.startersPhys));
        // Both starter lists hold the same five items, so starters are not split by damage type.
        assertEquals(starters, names(GodDrawer.startersMag));
        // Physical and magical tier 3 items, each side with the 3 common ones.
        assertEquals(13, GodDrawer.physItems.size());
        assertEquals(13, GodDrawer.magItems.size());
        assertTrue(names(GodDrawer.physItems).containsAll(Arrays.asList("Warbringer", "Storm Bow", "Bulwark Plate")));
        assertTrue(names(GodDrawer.magItems).containsAll(Arrays.asList("Tome of the Ibis", "Pilgrim's Shoes", "Bulwark Plate")));
        // Items of one damage type stay out of the other type's list.
        assertTrue(!names(GodDrawer.magItems).contains("Warbringer") && !names(GodDrawer.physItems).contains("Tome of the Ibis"));
        // A tree holds its root first, then its upgrades.
        assertEquals(Arrays.asList("Boots", "Swift Boots", "Swiftstep Boots", "Warlord's Greaves"), names(GodDrawer.bootsFull));
        assertEquals(Arrays.asList("Shoes", "Soft Shoes", "Shoes of the Sage", "Pilgrim's Shoes"), names(GodDrawer.shoesFull));
        // There are 11 physical trees and 10 magical ones; Boots comes first on the physical side
        // and Breastplate first on the magical side.
        assertEquals(11, GodDrawer.treesPhysCommonFull.size());
        assertEquals(10, GodDrawer.treesMagCommonFull.size());
        ItemAPITree boots = GodDrawer.treesPhysCommonFull.get(0);
        assertEquals("The Boots Tree", boots.getName());
        // The Boots tree's items equal bootsFull.
        assertEquals(GodDrawer.bootsFull, boots.getItems());
        // Index 7 of the physical trees is the Mace tree.
        ItemAPITree mace = GodDrawer.treesPhysCommonFull.get(7);
        assertEquals("The Mace Tree", mace.getName());
        assertEquals(Arrays.asList("Mace", "Warden's Mace", "Titan's Maul", "Blood Rage"), names(mace.getItems()));
        assertEquals("The Breastplate Tree", GodDrawer.treesMagCommonFull.get(0).getName());
        assertEquals("The Uncommon Sash Tree", GodDrawer.treesMagCommonFull.get(9).getName());
    }

    @Test
    public void withTheApiUnreachableTheAppStartsFromTheAnswersCachedOnItsLastStart() throws Exception {
        // The launch before this test loaded from the stand-in, and cached what it got.
        server.stop();
        try {
            // With the server stopped, a direct SmiteAPI call returns null for the gods.
            assertNull(new SmiteAPI("1000", "PLACEHOLDER_AUTH_KEY", 0).getGods(SmiteAPI.LanguageCode.ENGLISH));
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            // A second Driver launches another GodDrawer in the same process while the first one
            // is still open.
            Driver again = new Driver(new PrintStream(printed, true));
            again.launch();
            String printedText = new String(printed.toByteArray(), StandardCharsets.UTF_8);
            // The first launch's window is still open and prints first, as a popup: read the new one's.
            String screen = printedText.substring(printedText.indexOf("-- screen --"));
            assertTrue(screen, screen.contains("- Zeus"));
            assertTrue(screen, screen.contains("- Ratatoskr"));
            // These counts match the first test's, so the cached answers give the same data.
            assertEquals(10, GodDrawer.godsNew.size());
            assertEquals(67, GodDrawer.allItemTiers.size());
            assertEquals(11, GodDrawer.treesPhysCommonFull.size());
        } finally {
            // The class's later tests and its @AfterClass need a running server.
            server = ApiServer.start(0);
            // Port 0 asks for any free port, so the new server's URL is set again.
            System.setProperty("shrine.api.url", server.url());
        }
    }

    @Test
    public void anItemsStatsAreReadFromTheApisMenuItems() {
        run("drawer Items");
        run("type searchView1 Storm");
        String dialog = run("tap Storm Bow");
        // "+20" power, "+30%" attack speed kept as 0.3 and shown times 100, "+5%" movement speed kept as 5.
        assertTrue(dialog, dialog.contains("Storm Bow\n- Cost | 1700 gold\n- Power | 20\n- Attack Speed | 30%\n- Movement Speed | 5%\n"));    }

    /**
     * Collects each item's getDeviceName, the name these lists are compared by.
     */
    private static List<String> names(List<ItemAPI> items) {
        List<String> names = new ArrayList<>();
        for (ItemAPI item : items) {
            names.add(item.getDeviceName());
        }
        return names;
    }
}
