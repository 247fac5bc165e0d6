/*
 * Checks the favourite star on a god's page. A tap flips the "<god id>_fav" preference, shows a
 * toast, adds or removes the god under Favourites and changes the colour of its name on the gods
 * page. Also checks that favourites follow the gods page's order and that back from a god opened
 * under Favourites returns there.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class FavouriteGodsTest extends AppTest {

    /** The text colour of this god's name in the gods page's row. */
    private int nameColourOnGodsPage(String god) {
        // Only rows the list has laid out are its children, so a god scrolled off screen throws as
        // though it were not shown.
        ListView list = (ListView) app.activity().findViewById(R.id.gods_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.god_name);
            if (name.getText().toString().equals(god)) {
                return name.getCurrentTextColor();
            }
        }
        throw new AssertionError(god + " is not shown");
    }

    private boolean savedFavourite(String godId) {
        return app.activity().getPreferences(Context.MODE_PRIVATE).getBoolean(godId + "_fav", false);
    }

    @Test
    public void theStarMarksAGodFavouriteShownUnderFavouritesAndInBlueOnTheGodsPage() {
        run("tap Zeus");
        String screen = run("tap god_page_star");
        assertTrue(screen, screen.contains("-- toast --\nAdded Zeus to favourites"));
        // 1672 is Zeus's id in the server's data.
        assertTrue(savedFavourite("1672"));
        screen = run("drawer Favourites");
        assertTrue(screen, screen.contains("Favourites\n- Zeus\n"));
        run("drawer Gods");
        int blue = ContextCompat.getColor(app.activity(), R.color.holoBlue);
        // A favourite's name uses holoBlue, while other gods, such as Ymir, keep godTitle.
        assertEquals(blue, nameColourOnGodsPage("Zeus"));
        assertEquals(ContextCompat.getColor(app.activity(), R.color.godTitle), nameColourOnGodsPage("Ymir"));
    }

    @Test
    public void theStarAgainUnmarksTheGodAndFavouritesSaysThereAreNone() {
        run("tap Zeus");
        run("tap god_page_star");
        String screen = run("tap god_page_star");
        assertTrue(screen, screen.contains("-- toast --\nRemoved Zeus from favourites"));
        assertFalse(savedFavourite("1672"));
        screen = run("drawer Favourites");
        // With no favourites, the page shows a message instead of an empty list.
        assertTrue(screen, screen.contains("Favourites\nYou have no favourite gods yet."));
        run("drawer Gods");
        assertEquals(ContextCompat.getColor(app.activity(), R.color.godTitle), nameColourOnGodsPage("Zeus"));
    }

    @Test
    public void favouritesKeepTheOrderOfTheGodsPage() {
        // Marked out of order, so neither adding first nor adding last gives the list's order.
        run("tap Zeus");
        run("tap god_page_star");
        run("back");
        run("tap Artemis");
        run("tap god_page_star");
        run("back");
        run("tap Ymir");
        run("tap god_page_star");
        String screen = run("drawer Favourites");
        // Trace: Zeus goes in at 0. Artemis has no favourite before it on the gods page, so it
        // also goes in at 0. Ymir comes after Artemis, so it goes in at 1, giving Artemis, Ymir,
        // Zeus.
        assertTrue(screen, screen.contains("Favourites\n- Artemis\n- Ymir\n- Zeus\n"));
    }

    @Test
    public void backFromAGodOpenedUnderFavouritesReturnsToFavourites() {
        run("tap Ymir");
        run("tap god_page_star");
        run("drawer Favourites");
        String screen = run("tap Ymir");
        // The god page opens over the Favourites page.
        assertTrue(screen, screen.contains("-- screen --\nYmir\n(god_page_star)\n"));
        screen = run("back");
        // Back leads to Favourites, not to the gods page.
        assertTrue(screen, screen.contains("-- screen --\nFavourites\n- Ymir\n"));
    }
}
