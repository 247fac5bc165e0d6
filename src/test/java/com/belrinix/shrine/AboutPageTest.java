/*
 * Checks the language switch on the About page. Tapping the language already in use keeps the same
 * activity and writes nothing. Tapping the other language stores its index under "language" and
 * brings up a new activity whose screens use that language.
 */
package com.belrinix.shrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;

public class AboutPageTest extends AppTest {

    @Test
    public void switchesToSpanishAndBackThroughARestart() {
        run("drawer About");
        Activity english = app.activity();
        // The language already set: no restart, nothing stored.
        String same = run("tap English");
        assertSame(english, app.activity());
        assertTrue(same, same.contains("About\nShrine\n"));
        assertFalse(prefs().contains("language"));

        String spanish = run("tap Español");
        // assertNotSame shows the activity was recreated, and the screen text shows the new one
        // opens on the Gods page, not About.
        assertNotSame(english, app.activity());
        // Spanish is stored as 1, and the default of 0 makes a missing key fail this check.
        assertEquals(1, prefs().getInt("language", 0));
        assertTrue(spanish, spanish.contains("Dioses\ngod_search: [Buscar]/\n[TODOS]\n[NINGUNO]\n- Ratatoskr"));
        String about = run("drawer Acerca de");
        assertTrue(about, about.contains("Acerca de\nShrine\nConsulta los dioses y objetos del juego"));
        Activity restarted = app.activity();
        run("tap Español");
        assertSame(restarted, app.activity());

        String back = run("tap English");
        assertNotSame(restarted, app.activity());
        // The default here is 1, so only a stored 0 passes: English is written back as 0 and the
        // key stays.
        assertEquals(0, prefs().getInt("language", 1));
        assertTrue(back, back.contains("Gods\ngod_search: [Search]/\n[ALL]\n[NONE]\n- Ratatoskr"));
    }

    /**
     * The activity is fetched on every call, because app.activity() changes after each restart.
     */
    private SharedPreferences prefs() {
        return app.activity().getPreferences(Context.MODE_PRIVATE);
    }
}
