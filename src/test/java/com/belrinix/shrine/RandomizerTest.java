/*
 * Checks randomized builds against the item lists of GodDrawer. For each of four switch settings
 * it draws several builds, and assertRules reads the six item slots, the starter and both relics
 * from their TextViews. It compares these with name sets built from those lists through
 * getDeviceName. A second test taps a slot and checks that the stats dialog names the drawn item.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RandomizerTest extends AppTest {

    /**
     * Slot ids in display order; assertRules treats index 0 as the boots slot when boots are on.
     */
    private static final int[] SLOTS = {R.id.nameItem1, R.id.nameItem2, R.id.nameItem3, R.id.nameItem4,
            R.id.nameItem5, R.id.nameItem6};

    @Test
    public void randomBuildsKeepTheirRulesForEachSideWithAndWithoutBoots() {
        run("drawer Randomizer");
        // Physical without boots, physical with, magical with, magical without.
        String[] switches = {null, "checkbox_boots", "radio_magical", "checkbox_boots"};
        boolean[] magical = {false, false, true, true};
        boolean[] boots = {false, true, true, false};
        for (int config = 0; config < switches.length; config++) {
            if (switches[config] != null) {
                run("tap " + switches[config]);
            }
            // A randomizer is random: each rule is checked over several draws.
            for (int draw = 0; draw < 4; draw++) {
                String screen = run("tap random_build_button");
                assertRules(screen, magical[config], boots[config]);
            }
        }
    }

    @Test
    public void aTappedSlotShowsItsItemsStats() {
        run("drawer Randomizer");
        run("tap random_build_button");
        // The name is read before the tap, so the dialog title can be matched against what slot 3
        // drew.
        String name = shown(R.id.nameItem3);
        String dialog = run("tap imageItem3");
        assertTrue(dialog, dialog.contains("-- dialog --\n" + name + "\n- Cost | "));
        assertTrue(dialog, dialog.contains(" gold\n- "));
        assertTrue(dialog, dialog.contains("[CLOSE]"));
    }

    private void assertRules(String screen, boolean magical, boolean boots) {
        List<String> items = new ArrayList<>();
        for (int slot : SLOTS) {
            items.add(shown(slot));
        }
        // Six distinct names: any repeat shrinks the set below six.
        assertEquals(screen, 6, new HashSet<>(items).size());
        Set<String> footwear = names(GodDrawer.bootsFull);
        footwear.addAll(names(GodDrawer.shoesFull));
        int worn = 0;
        for (String item : items) {
            worn += footwear.contains(item) ? 1 : 0;
        }
        // At most one footwear item from either list, whatever the settings.
        assertTrue(screen, worn <= 1);
        Set<String> side = names(magical ? GodDrawer.magItems : GodDrawer.physItems);
        // With boots on, slot 0 skips the side check because the tier check below covers it.
        // Without boots, every slot must come from the side's list.
        for (int i = boots ? 1 : 0; i < items.size(); i++) {
            assertTrue(screen, side.contains(items.get(i)));
        }
        if (boots) {
            Set<String> tier3 = new HashSet<>();
            // Magical builds draw from shoesFull and physical ones from bootsFull; only tier 3
            // entries qualify.
            for (ItemAPI item : magical ? GodDrawer.shoesFull : GodDrawer.bootsFull) {
                if (item.getItemTier() == 3) {
                    tier3.add(item.getDeviceName());
                }
            }
            assertTrue(screen, tier3.contains(items.get(0)));
        }
        assertTrue(screen, names(magical ? GodDrawer.startersMag : GodDrawer.startersPhys).contains(shown(R.id.nameStarter)));
        Set<String> relics = names(GodDrawer.relicsAPIList);
        String relic1 = shown(R.id.nameRelic1);
        String relic2 = shown(R.id.nameRelic2);
        // Both relics must come from the relic list and must differ from each other.
        assertTrue(screen, relics.contains(relic1) && relics.contains(relic2) && !relic1.equals(relic2));
    }

    private String shown(int id) {
        // Reads the live view text rather than the dump, so names compare exactly.
        return ((TextView) app.activity().findViewById(id)).getText().toString();
    }

    private static Set<String> names(List<ItemAPI> items) {
        Set<String> names = new HashSet<>();
        for (ItemAPI item : items) {
            names.add(item.getDeviceName());
        }
        return names;
    }
}
