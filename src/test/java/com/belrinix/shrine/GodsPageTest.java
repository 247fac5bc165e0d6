/*
 * Checks the filters on the gods list: a search substring, class and pantheon toggles, and the
 * NONE and ALL buttons. Each god that is shown appears as a "- Name" line in the dump.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GodsPageTest extends AppTest {

    @Test
    public void searchingPartOfANameShowsTheGodsWhoseNamesHoldIt() {
        // Matching ignores case and position: "ra" hits Ratatoskr at its start and Amaterasu in
        // the middle, but neither Artemis nor Zeus contains it.
        String screen = run("type god_search ra");
        assertTrue(screen, screen.contains("- Ratatoskr\n"));
        assertTrue(screen, screen.contains("- Amaterasu\n"));
        assertFalse(screen, screen.contains("- Artemis"));
        assertFalse(screen, screen.contains("- Zeus"));
    }

    @Test
    public void tappingAClassAndAPantheonHidesTheirGodsAndTappingAgainShowsThem() {
        String screen = run("tap hunter");
        assertFalse(screen, screen.contains("- Artemis"));
        assertFalse(screen, screen.contains("- Cernunnos"));
        assertTrue(screen, screen.contains("- Ymir\n"));
        screen = run("tap norse");
        assertFalse(screen, screen.contains("- Ymir"));
        assertTrue(screen, screen.contains("- Bacchus\n"));
        // Untapping hunter brings Artemis back while Ymir stays hidden under norse, so each toggle
        // acts on its own.
        screen = run("tap hunter");
        assertTrue(screen, screen.contains("- Artemis\n"));
        assertFalse(screen, screen.contains("- Ymir"));
    }

    @Test
    public void noneHidesEveryGodAndAllBringsBackThoseTheSearchMatches() {
        run("type god_search ra");
        String screen = run("tap NONE");
        // A list row starts with "\n- ", so when that text is absent the list is empty.
        assertFalse(screen, screen.contains("\n- "));
        // ALL keeps the "ra" query in force, which is why Zeus stays hidden.
        screen = run("tap ALL");
        assertTrue(screen, screen.contains("- Ratatoskr\n"));
        assertTrue(screen, screen.contains("- Amaterasu\n"));
        assertFalse(screen, screen.contains("- Zeus"));
    }
}
