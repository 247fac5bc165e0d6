/*
 * Opens a god's kit dialog and checks that its rows name the passive and the four abilities. Each
 * row, whether tapped by container id or by name, must open that ability's dialog. topDialog cuts
 * each dump down to the dialog on top.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KitTest extends AppTest {

    /** What the topmost dialog shows. */
    private static String topDialog(String screen) {
        // The last header is the topmost dialog, because an ability dialog stacks over the kit.
        // With no dialog, lastIndexOf gives -1 and substring throws.
        return screen.substring(screen.lastIndexOf("-- dialog --"));
    }

    @Test
    public void eachKitRowShowsTheAbilityItsTapOpens() {
        run("tap Artemis");
        String kit = run("tap kitButton");
        // The passive (Ability_5) first, then Ability_1 to Ability_4.
        assertTrue(kit, topDialog(kit).contains("Keen Eye\nSteel Trap\nHunter's Call\nSilver Boar\nMoonlit Chase\n[CLOSE]"));
        String[][] rows = {{"abilityP_container", "Keen Eye"}, {"ability1_container", "Steel Trap"},
                {"ability2_container", "Hunter's Call"}, {"ability3_container", "Silver Boar"},
                {"ability4_container", "Moonlit Chase"}};
        // back closes only the ability dialog, so the next row is tapped on the kit again.
        for (String[] row : rows) {
            String ability = topDialog(run("tap " + row[0]));
            assertTrue(ability, ability.startsWith("-- dialog --\n" + row[1] + "\n"));
            run("back");
        }
    }

    @Test
    public void anAbilityShowsItsCooldownCostAndItsMenuAndRankItems() {
        run("tap Artemis");
        run("tap kitButton");
        String ability = topDialog(run("tap Hunter's Call"));
        // Cooldown and cost list one value per rank, five ranks separated by slashes.
        assertTrue(ability, ability.contains("Hunter's Call\n14/13/12/11/10s\n55/60/65/70/75\n"
                + "Hunter's Call deals physical damage"));
        assertTrue(ability, ability.contains("- Ability: | Circle\n- Affects: | Enemy\n- Damage: | Physical\n- Radius: | 25\n"));
        assertTrue(ability, ability.contains("- Damage: | 60/100/140/180/220 (+50% of your Physical Power)\n- Slow: | 20%\n"));
        // CLOSE leaves the kit dialog open, so the passive can then be tapped by its name.
        run("tap CLOSE");
        // The passive has neither cooldown nor cost, so that row is hidden.
        String passive = topDialog(run("tap Keen Eye"));
        assertTrue(passive, passive.startsWith("-- dialog --\nKeen Eye\nKeen Eye grows stronger"));
        assertTrue(passive, passive.contains("- Bonus: | +2% Physical Power per stack\n- Max Stacks: | 5\n"));
    }
}
