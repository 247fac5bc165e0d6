/*
 * Loads god and item data through SmiteAPI when the activity starts, files it into shared static
 * lists, and then builds the navigation drawer, the home page and a banner ad. onCreate picks a
 * locale from the saved language setting, makes empty lists and starts GetAPITask. The task
 * fetches the raw god and item JSON off the main thread. Its onPostExecute then parses that JSON
 * on the main thread, falling back to the copy saved in preferences, and sorts each item into
 * tier, relic, starter and per-root upgrade lists that become item trees. The drawer and home page
 * are wired up only after that parsing. Drawer taps and the back key swap pages in one container,
 * the static position picks the page that back reopens, and the load runs once more if no god was
 * parsed.
 */
package com.belrinix.shrine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Single activity that hosts every page in R.id.containerView and owns the data load. The load's
 * results live in static fields, so they can be reached without a reference to the instance. Those
 * fields also outlive it. A new instance, for example after rotation, starts again from
 * createLists, which points each static list at a new empty list before the new load fills it.
 */
public class GodDrawer extends AppCompatActivity {

    /**
     * Shared by the static replaceFragment. Only replaceFragmentDrawer and inflateHomeFragment
     * assign it, so it is null until one of them has run. After that it holds the manager of
     * whichever instance ran them last.
     */
    private static FragmentManager mFragmentManager;
    /**
     * Transaction most recently opened by replaceFragmentDrawer or inflateHomeFragment. Each one
     * is committed straight away and never reused.
     */
    private FragmentTransaction mFragmentTransaction;
    private DrawerLayout mDrawerLayout;
    private Toolbar toolbar;
    private NavigationView mNavigationView;
    /**
     * Overlay made visible in onPreExecute and hidden only at the end of onPostExecute, after the
     * drawer and home page are built.
     */
    private RelativeLayout progressBar;
    /**
     * Page that the back key reopens: 0 home, 1 favourites, 2 items, 3 profile search. Drawer taps
     * and inflateHomeFragment set it, but opening a god page leaves it unchanged. So after
     * Favourites (1) and then a god, back shows favourites again. Being static, it keeps its value
     * when a new instance is created.
     */
    private static int position;
    private AlertDialog alertDialog;
    private AdView mAdView;

    /**
     * Gods in the order of the JSON array. Entries rebuilt with the two-argument GodAPI
     * constructor are included. Drawer entries and favourites are built from this list in the same
     * order.
     */
    public static ArrayList<GodAPI> godsNew;
    /**
     * Gods whose "<id>_fav" flag is true in this activity's preferences, appended by getFavs in
     * godsNew order.
     */
    public static ArrayList<GodAPI> favGods;
    /**
     * Client that doInBackground uses for both the god fetch and the item fetch.
     */
    public static SmiteAPI smite;
    public static SmiteAPI smitePs;
    public static SmiteAPI smiteXbox;
    /**
     * Raw god JSON. It is set on the background thread, replaced by the saved copy when null, and
     * written back under "godsString" once parsing ends.
     */
    private String godsString;
    /**
     * Set once the load has been run again after finding no gods, so that it is retried only once.
     */
    private boolean loadRetried;
    /**
     * Locale code chosen by getLanguageValues and used to build the Locale in onCreate.
     */
    public static String languageToLoad;

    /**
     * Final (tier 3) items split by type letter. An item whose letter is neither 'P' nor 'M' is in
     * both this list and magItems.
     */
    public static ArrayList<ItemAPI> physItems;
    public static ArrayList<ItemAPI> magItems;
    /**
     * Tier 2 items of type "Active", in JSON order until onPostExecute sorts them by name.
     */
    public static ArrayList<ItemAPI> relicsAPIList;
    /**
     * Non-active items for each tier. The tier 3 and tier 2 passes each skip one listed id, and
     * the tier 1 pass skips consumables and the item named "Relic".
     */
    private ArrayList<ItemAPI> itemsTier1;
    private ArrayList<ItemAPI> itemsTier2;
    private ArrayList<ItemAPI> itemsTier3;
    /**
     * Tier 1, tier 2, tier 3, starter and relic items, appended in that order. Each block is
     * sorted on its own, so the list as a whole is not in name order.
     */
    public static ArrayList<ItemAPI> allItemTiers;
    /**
     * Raw item JSON, handled like godsString and saved under "itemsString".
     */
    private String itemsString;
    /**
     * Result of the first parse of itemsString. The tier 2 and tier 1 passes parse the string
     * again into a local variable of the same name, so this field is never touched by them.
     */
    public static JSONArray itemArr;

    /**
     * Preferences private to this activity class. They hold the language index, the two cached
     * JSON strings and one favourite flag per god.
     */
    SharedPreferences pref;

    /**
     * Tree lists filled in the tier 1 pass, one per role given in each case. treesRatFull gets the
     * same trees as treesPhysFull except the Boots tree, which only treesPhysFull receives.
     */
    private ArrayList<ItemAPITree> treesPhysFull;
    private ArrayList<ItemAPITree> treesRatFull;
    private ArrayList<ItemAPITree> treesMagFull;
    private ArrayList<ItemAPITree> treesCommonFull;
    /**
     * Every magical, physical and common tree, sorted by name. Each of the three lists below joins
     * one role list with the common trees.
     */
    public static ArrayList<ItemAPITree> treesFull;
    public static ArrayList<ItemAPITree> treesPhysCommonFull;
    public static ArrayList<ItemAPITree> treesMagCommonFull;
    public static ArrayList<ItemAPITree> treesRatCommonFull;
    /**
     * Source lists for the starter lists. commonStartersAPI is filled in the first item pass, and
     * the three public lists below are merged from these and sorted by device name.
     */
    private ArrayList<ItemAPI> physStartersAPI;
    private ArrayList<ItemAPI> magStartersAPI;
    private ArrayList<ItemAPI> commonStartersAPI;
    public static ArrayList<ItemAPI> startersPhys;
    public static ArrayList<ItemAPI> startersMag;
    public static ArrayList<ItemAPI> startersAPI;

    /**
     * Upgrade lists, one per root item, each named by the item it grows from. The tier 3 pass
     * appends to them first, the tier 2 pass next, and the tier 1 pass appends the root last. The
     * tier 1 pass then reverses the list and hands it to an ItemAPITree.
     */
    public ArrayList<ItemAPI> ironMailFull;
    public ArrayList<ItemAPI> lightBladeFull;
    public ArrayList<ItemAPI> tinyTrinketFull;
    public ArrayList<ItemAPI> maceFull;
    public ArrayList<ItemAPI> morningstarFull;
    /**
     * These two upgrade lists are static, unlike the others, so they can be reached without an
     * instance.
     */
    public static ArrayList<ItemAPI> bootsFull;
    public static ArrayList<ItemAPI> shoesFull;
    public ArrayList<ItemAPI> hiddenDaggerFull;
    public ArrayList<ItemAPI> spikedGauntletFull;
    public ArrayList<ItemAPI> ancientBladeFull;
    public ArrayList<ItemAPI> cudgelFull;
    public ArrayList<ItemAPI> roundShieldFull;
    public ArrayList<ItemAPI> breastplateFull;
    public ArrayList<ItemAPI> cloakFull;
    public ArrayList<ItemAPI> talismanFull;
    public ArrayList<ItemAPI> emeraldRingFull;
    public ArrayList<ItemAPI> magicFocusFull;
    public ArrayList<ItemAPI> uncommonSashFull;
    public ArrayList<ItemAPI> soulReliquaryFull;
    public ArrayList<ItemAPI> lostArtifactFull;
    public ArrayList<ItemAPI> enchantedBucklerFull;
    public ArrayList<ItemAPI> imperialHelmetFull;
    public ArrayList<ItemAPI> shortBowFull;
    public ArrayList<ItemAPI> glowingEmeraldFull;
    public ArrayList<ItemAPI> shurikenFull;
    public ArrayList<ItemAPI> katanaFull;
    public ArrayList<ItemAPI> enchantedKusariFull;
    public ArrayList<ItemAPI> druidStoneFull;
    public static String[] favProfilesStringArray;
    public static ArrayList<String> favProfiles;
    /**
     * Icon resource ids for the classes and pantheons, in the fixed order populateIconLists
     * appends them.
     */
    public static ArrayList<Integer> classIcons;
    public static ArrayList<Integer> pantheonIcons;

    public static String testString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages and dialogs of an earlier instance (before a rotation or a recreated process)
        // are not restored: they read the god and item lists, which are empty until the load
        // below ends, and the load then shows the home page in their place.
        super.onCreate(null);
        // The layout, including the navigation menu, is inflated here, before the locale change
        // below. This is why generateDrawerItems sets the fixed menu titles again later.
        setContentView(R.layout.activity_god_drawer);

        progressBar = (RelativeLayout) findViewById(R.id.main_progress_bar);
        // getPreferences returns a file private to this activity class, so the language, cache and
        // favourite keys are stored there, not in the app's default preferences.
        pref = getPreferences(MODE_PRIVATE);
        // Has to run before the Locale below is built, because that Locale reads languageToLoad.
        getLanguageValues();
        // Every text is read after this point (the drawer and pages are built after the load), so
        // they come from values-es for "es" and from values otherwise.
        Locale locale = new Locale(languageToLoad);
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // createLists must come before populateIconLists, which appends to the lists it creates,
        // and before the task, which fills the rest.
        createLists();
        populateIconLists();

        // The task is an inner class, so it holds this activity. The background step does the
        // network fetch, and the result comes back on the main thread in onPostExecute.
        new GetAPITask().execute();
    }

    /**
     * Turns the saved "language" index into a locale code: 0 en, 1 es, 2 pt, 3 fr, 4 de. A missing
     * key reads as 0, and any other stored index, such as 7, falls to the default. Both give "en".
     */
    private void getLanguageValues(){
        int langId = pref.getInt("language", 0);
        switch(langId){
            case 0:
                languageToLoad = "en";
                break;
            case 1:
                languageToLoad = "es";
                break;
            case 2:
                languageToLoad = "pt";
                break;
            case 3:
                languageToLoad = "fr";
                break;
            case 4:
                languageToLoad = "de";
                break;
            default:
                languageToLoad = "en";
                break;
        }
    }

    private void setDefaultExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                Intent intent = getBaseContext()
                        .getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                startActivity(intent);
                System.exit(2);
            }
        });
    }

    /**
     * If the framework's resume throws, the activity finishes and starts again from its own
     * intent, so a fresh onCreate repeats the whole load. Catching Error as well as Exception
     * means this restart also covers failures that are not Exceptions.
     */
    @Override
    protected void onResume() {
        try{
            super.onResume();
        }catch(Exception | Error e){
            e.printStackTrace();
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * super.onCreate received null, but this method still gets the saved bundle, so restoring view
     * state can still throw. When it does, the activity restarts the same way as in onResume.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try{
            super.onRestoreInstanceState(savedInstanceState);
        }catch(Exception | Error e){
            e.printStackTrace();
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Called from onCreate before the load, and again before its one retry. The static lists are
     * replaced with new empty ones each time.
     */
    public void createLists(){
        // The static fields are pointed at new lists, not cleared. A tree or page that still holds
        // an old list therefore keeps its old contents.
        godsNew = new ArrayList<>();
        favGods = new ArrayList<>();
        physItems = new ArrayList<>();
        magItems = new ArrayList<>();
        relicsAPIList = new ArrayList<>();
        itemsTier1 = new ArrayList<>();
        itemsTier2 = new ArrayList<>();
        itemsTier3 = new ArrayList<>();
        allItemTiers = new ArrayList<>();
        treesPhysFull = new ArrayList<>();
        treesRatFull = new ArrayList<>();
        treesMagFull = new ArrayList<>();
        treesCommonFull = new ArrayList<>();
        treesPhysCommonFull = new ArrayList<>();
        treesMagCommonFull = new ArrayList<>();
        treesRatCommonFull = new ArrayList<>();
        treesFull = new ArrayList<>();
        physStartersAPI = new ArrayList<>();
        magStartersAPI = new ArrayList<>();
        commonStartersAPI = new ArrayList<>();
        startersAPI = new ArrayList<>();
        startersPhys = new ArrayList<>();
        startersMag = new ArrayList<>();
        ironMailFull = new ArrayList<>();
        lightBladeFull = new ArrayList<>();
        tinyTrinketFull = new ArrayList<>();
        maceFull = new ArrayList<>();
        morningstarFull = new ArrayList<>();
        bootsFull = new ArrayList<>();
        shoesFull = new ArrayList<>();
        hiddenDaggerFull = new ArrayList<>();
        spikedGauntletFull = new ArrayList<>();
        ancientBladeFull = new ArrayList<>();
        cudgelFull = new ArrayList<>();
        roundShieldFull = new ArrayList<>();
        breastplateFull = new ArrayList<>();
        cloakFull = new ArrayList<>();
        talismanFull = new ArrayList<>();
        emeraldRingFull = new ArrayList<>();
        magicFocusFull = new ArrayList<>();
        uncommonSashFull = new ArrayList<>();
        soulReliquaryFull = new ArrayList<>();
        lostArtifactFull = new ArrayList<>();
        enchantedBucklerFull = new ArrayList<>();
        imperialHelmetFull = new ArrayList<>();
        shortBowFull = new ArrayList<>();
        glowingEmeraldFull = new ArrayList<>();
        shurikenFull = new ArrayList<>();
        katanaFull = new ArrayList<>();
        enchantedKusariFull = new ArrayList<>();
        druidStoneFull = new ArrayList<>();
        favProfiles = new ArrayList<>();
        classIcons = new ArrayList<>();
        pantheonIcons = new ArrayList<>();
    }

    /**
     * Appends five class icons and nine pantheon icons. The lists carry no keys, so code reading
     * them depends on this order. Calling this twice without createLists in between would add
     * every icon twice, which is why the retry calls createLists first.
     */
    public void populateIconLists(){
        classIcons.add(R.drawable.icon_hunter);
        classIcons.add(R.drawable.icon_guardian);
        classIcons.add(R.drawable.icon_mage);
        classIcons.add(R.drawable.icon_assassin);
        classIcons.add(R.drawable.icon_warrior);

        pantheonIcons.add(R.drawable.icon_norse);
        pantheonIcons.add(R.drawable.icon_mayan);
        pantheonIcons.add(R.drawable.icon_roman);
        pantheonIcons.add(R.drawable.icon_celtic);
        pantheonIcons.add(R.drawable.icon_japanese);
        pantheonIcons.add(R.drawable.icon_chinese);
        pantheonIcons.add(R.drawable.icon_egyptian);
        pantheonIcons.add(R.drawable.icon_hindu);
        pantheonIcons.add(R.drawable.icon_greek);
    }

    //Sets the drawable matching the god's server ID and passes the same object back
    public GodAPI setGodImage(GodAPI newGod){
        // Matches on the id the service returns. Any id with no case gets the generic
        // R.drawable.profile, so each god that should show its own portrait needs a case here.
        switch (newGod.getId()) {
            case 1649:
                newGod.setImage(R.drawable.kali);
                break;
            case 1668:
                newGod.setImage(R.drawable.anubis);
                break;
            case 1669:
                newGod.setImage(R.drawable.odin);
                break;
            case 1670:
                newGod.setImage(R.drawable.ymir);
                break;
            case 1672:
                newGod.setImage(R.drawable.zeus);
                break;
            case 1673:
                newGod.setImage(R.drawable.hun_batz);
                break;
            case 1674:
                newGod.setImage(R.drawable.he_bo);
                break;
            case 1676:
                newGod.setImage(R.drawable.hades);
                break;
            case 1677:
                newGod.setImage(R.drawable.kukulkan);
                break;
            case 1678:
                newGod.setImage(R.drawable.bastet);
                break;
            case 1698:
                newGod.setImage(R.drawable.ra);
                break;
            case 1699:
                newGod.setImage(R.drawable.arachne);
                break;
            case 1718:
                newGod.setImage(R.drawable.hel);
                break;
            case 1723:
                newGod.setImage(R.drawable.vamana);
                break;
            case 1737:
                newGod.setImage(R.drawable.agni);
                break;
            case 1747:
                newGod.setImage(R.drawable.sobek);
                break;
            case 1748:
                newGod.setImage(R.drawable.artemis);
                break;
            case 1755:
                newGod.setImage(R.drawable.bakasura);
                break;
            case 1763:
                newGod.setImage(R.drawable.guan_yu);
                break;
            case 1773:
                newGod.setImage(R.drawable.anhur);
                break;
            case 1778:
                newGod.setImage(R.drawable.cupid);
                break;
            case 1779:
                newGod.setImage(R.drawable.thor);
                break;
            case 1782:
                newGod.setImage(R.drawable.ares);
                break;
            case 1784:
                newGod.setImage(R.drawable.freya);
                break;
            case 1797:
                newGod.setImage(R.drawable.loki);
                break;
            case 1809:
                newGod.setImage(R.drawable.bacchus);
                break;
            case 1843:
                newGod.setImage(R.drawable.fenrir);
                break;
            case 1848:
                newGod.setImage(R.drawable.hercules);
                break;
            case 1864:
                newGod.setImage(R.drawable.xbalanque);
                break;
            case 1869:
                newGod.setImage(R.drawable.vulcan);
                break;
            case 1872:
                newGod.setImage(R.drawable.neith);
                break;
            case 1881:
                newGod.setImage(R.drawable.poseidon);
                break;
            case 1898:
                newGod.setImage(R.drawable.aphrodite);
                break;
            case 1899:
                newGod.setImage(R.drawable.apollo);
                break;
            case 1915:
                newGod.setImage(R.drawable.ne_zha);
                break;
            case 1918:
                newGod.setImage(R.drawable.isis);
                break;
            case 1919:
                newGod.setImage(R.drawable.athena);
                break;
            case 1920:
                newGod.setImage(R.drawable.chronos);
                break;
            case 1921:
                newGod.setImage(R.drawable.change);
                break;
            case 1924:
                newGod.setImage(R.drawable.tyr);
                break;
            case 1926:
                newGod.setImage(R.drawable.zhong_kui);
                break;
            case 1941:
                newGod.setImage(R.drawable.mercury);
                break;
            case 1943:
                newGod.setImage(R.drawable.thanatos);
                break;
            case 1944:
                newGod.setImage(R.drawable.sun_wukong);
                break;
            case 1956:
                newGod.setImage(R.drawable.ah_muzen_cab);
                break;
            case 1958:
                newGod.setImage(R.drawable.nu_wa);
                break;
            case 1966:
                newGod.setImage(R.drawable.chaac);
                break;
            case 1978:
                newGod.setImage(R.drawable.geb);
                break;
            case 1980:
                newGod.setImage(R.drawable.nemesis);
                break;
            case 1988:
                newGod.setImage(R.drawable.scylla);
                break;
            case 1991:
                newGod.setImage(R.drawable.ullr);
                break;
            case 1993:
                newGod.setImage(R.drawable.kumbhakarna);
                break;
            case 1999:
                newGod.setImage(R.drawable.janus);
                break;
            case 2000:
                newGod.setImage(R.drawable.osiris);
                break;
            case 2002:
                newGod.setImage(R.drawable.rama);
                break;
            case 2005:
                newGod.setImage(R.drawable.serqet);
                break;
            case 2008:
                newGod.setImage(R.drawable.cabrakan);
                break;
            case 2030:
                newGod.setImage(R.drawable.sylvanus);
                break;
            case 2034:
                newGod.setImage(R.drawable.ao_kuang);
                break;
            case 2036:
                newGod.setImage(R.drawable.nox);
                break;
            case 2037:
                newGod.setImage(R.drawable.awilix);
                break;
            case 2040:
                newGod.setImage(R.drawable.hou_yi);
                break;
            case 2047:
                newGod.setImage(R.drawable.bellona);
                break;
            case 2051:
                newGod.setImage(R.drawable.medusa);
                break;
            case 2056:
                newGod.setImage(R.drawable.ah_puch);
                break;
            case 2063:
                newGod.setImage(R.drawable.ratatoskr);
                break;
            case 2065:
                newGod.setImage(R.drawable.ravana);
                break;
            case 2066:
                newGod.setImage(R.drawable.khepri);
                break;
            case 2072:
                newGod.setImage(R.drawable.xing_tian);
                break;
            case 2074:
                newGod.setImage(R.drawable.sol);
                break;
            case 2075:
                newGod.setImage(R.drawable.chiron);
                break;
            case 2107:
                newGod.setImage(R.drawable.skadi);
                break;
            case 2110:
                newGod.setImage(R.drawable.amaterasu);
                break;
            case 2113:
                newGod.setImage(R.drawable.raijin);
                break;
            case 2122:
                newGod.setImage(R.drawable.jing_wei);
                break;
            case 2123:
                newGod.setImage(R.drawable.susano);
                break;
            case 2136:
                newGod.setImage(R.drawable.fafnir);
                break;
            case 2138:
                newGod.setImage(R.drawable.erlang_shen);
                break;
            case 2147:
                newGod.setImage(R.drawable.terra);
                break;
            case 2179:
                newGod.setImage(R.drawable.izanami);
                break;
            case 2189:
                newGod.setImage(R.drawable.camazotz);
                break;
            case 2203:
                newGod.setImage(R.drawable.thoth);
                break;
            case 2214:
                newGod.setImage(R.drawable.nike);
                break;
            case 2226:
                newGod.setImage(R.drawable.the_morrigan);
                break;
            case 2260:
                newGod.setImage(R.drawable.kuzenbo);
                break;
            case 2268:
                newGod.setImage(R.drawable.cernunnos);
                break;
            case 2269:
                newGod.setImage(R.drawable.ganesha);
                break;
            case 2270:
                newGod.setImage(R.drawable.da_ji);
                break;
            case 2319:
                newGod.setImage(R.drawable.cu_chulainn);
                break;
            case 3336:
                newGod.setImage(R.drawable.artio);
                break;
            case 3344:
                newGod.setImage(R.drawable.hachiman);
                break;
            case 3377:
                newGod.setImage(R.drawable.discordia);
                break;
            case 3419:
                newGod.setImage(R.drawable.cerberus);
                break;
            case 3492:
                newGod.setImage(R.drawable.achilles);
                break;
            default:
                newGod.setImage(R.drawable.profile);
                break;
        }
        return newGod;
    }

    /**
     * Reads one flag per god, keyed by its id plus "_fav", so a god with id 1000 reads "1000_fav"
     * and counts as not a favourite when the key is absent. Matches are appended in godsNew order.
     * favGods is never cleared here, so each load relies on createLists having made a fresh list
     * first.
     */
    public void getFavs(){
        pref = getPreferences(MODE_PRIVATE);
        for(int i = 0; i < godsNew.size(); i++){
            boolean isFav = pref.getBoolean(godsNew.get(i).getId() + "_fav", false);

            if(isFav){
                favGods.add(godsNew.get(i));
            }
        }
    }

    /**
     * Finds the views in the layout set in onCreate. The drawer, toolbar, ad and navigation fields
     * stay null until this runs, so it has to precede the drawer and ad methods in onPostExecute.
     */
    public void instantiateViews(){
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mAdView = (AdView) findViewById(R.id.adView);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);

        // A null tint list makes the navigation view draw the pantheon icons in their own colours
        // instead of tinting them all alike.
        mNavigationView.setItemIconTintList(null);
    }

    /**
     * Sets the titles of the first seven menu entries, then appends one entry per god in godsNew
     * order, titled with the god's name and given its pantheon icon.
     */
    public void generateDrawerItems(){
        Menu menu = mNavigationView.getMenu();

        // The titles are read again from resources here, after onCreate changed the locale, rather
        // than kept from the menu as it was inflated.
        menu.getItem(0).setTitle(getString(R.string.gods));
        menu.getItem(1).setTitle(getString(R.string.favorites));
        menu.getItem(2).setTitle(getString(R.string.items));
        menu.getItem(3).setTitle(getString(R.string.player_profiles));
        menu.getItem(4).setTitle(getString(R.string.server_status));
        menu.getItem(5).setTitle(R.string.randomizer);
        menu.getItem(6).setTitle(getString(R.string.about));

        // Pantheon strings are matched exactly and case-sensitively, in several spellings each. An
        // unknown pantheon falls to the Greek icon. A null pantheon makes the string switch throw
        // NullPointerException, which ends the loop, so no god after it gets an entry.
        try{
            for(int i = 0; i < godsNew.size(); i++){
                switch(godsNew.get(i).getPantheon()){
                    case "Norse":
                    case "Nordique":
                    case "Nordisch":
                    case "Nórdico":
                        menu.add(godsNew.get(i).getName()).setIcon(R.drawable.icon_norse);
                        break;
                    case "Mayan":
                    case "Maia":
                    case "Maya":
                        menu.add(godsNew.get(i).getName()).setIcon(R.drawable.icon_mayan);
                        break;
                    case "Roman":
                    case "Romain":
                    case "Römisch":
                    case "Romano":
                        menu.add(godsNew.get(i).getName()).setIcon(R.drawable.icon_roman);
                        break;
                    case "Celtic":
                    case "Celtique":
                    case "Keltisch":
                    case "Celta":
                        menu.add(godsNew.get(i).getName()).setIcon(R.drawable.icon_celtic);
                        break;
                    case "Japanese":
                    case "Japonais":
                    case "Japonês":
                    case "Japanisch":
                    case "Japonés":
                        menu.add(godsNew.get(i).getName()).setIcon(R.drawable.icon_japanese);
                        break;
                    case "Chinese":
                    case "Chinois":
                    case "Chinês":
                    case "CHINESISCH":
                    case "Chino":
                        menu.add(godsNew.get(i).getName()).setIcon(R.drawable.icon_chinese);
                        break;
                    case "Egyptian":
                    case "Égyptien":
                    case "Egípcio":
                    case "Ägyptisch":
                    case "Egipcio":
                        menu.add(godsNew.get(i).getName()).setIcon(R.drawable.icon_egyptian);
                        break;
                    case "Hindu":
                    case "Hindou":
                    case "Hindú":
                        menu.add(godsNew.get(i).getName()).setIcon(R.drawable.icon_hindu);
                        break;
                    case "Greek":
                    case "Grec":
                    case "Grego":
                    case "Griechisch":
                    case "Griego":
                        menu.add(godsNew.get(i).getName()).setIcon(R.drawable.icon_greek);
                        break;
                    default:
                        menu.add(godsNew.get(i).getName()).setIcon(R.drawable.icon_greek);
                        break;
                }
            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Each tap closes the drawer, then checks the item id against the fixed entries and the item
     * title against god names. God entries are added without an id, so only the name match can
     * open a TabFragment. When two gods share a name, the first one in godsNew wins.
     */
    public void setDrawerItemClickListener(){
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        Fragment myFragment;
                        mDrawerLayout.closeDrawers();
                        int selection = menuItem.getItemId();
                        String name = menuItem.getTitle().toString();
                        // Home, favourites, items and profile set position to 0 through 3 for
                        // onBackPressed. Server status, randomizer and about set 0, so back from
                        // any of them opens home.
                        if(selection == R.id.nav_home){
                            position = 0;
                            myFragment = new HomeFragment();
                            replaceFragmentNonStatic(myFragment);
                        }
                        if(selection == R.id.nav_fav){
                            position = 1;
                            myFragment = new FavFragment();
                            replaceFragmentNonStatic(myFragment);
                        }
                        if(selection == R.id.nav_items){
                            position = 2;
                            myFragment = new ItemsPageFragment();
                            replaceFragmentNonStatic(myFragment);
                        }
                        if(selection == R.id.nav_profile){
                            position = 3;
                            myFragment = new ProfileSearchFragment();
                            replaceFragmentNonStatic(myFragment);
                        }
                        if(selection == R.id.nav_server){
                            position = 0;
                            myFragment = new ServerPageFragment();
                            replaceFragmentNonStatic(myFragment);
                        }
                        if(selection == R.id.nav_random){
                            position = 0;
                            myFragment = new RandomBuildFragment();
                            replaceFragmentNonStatic(myFragment);
                        }
                        if(selection == R.id.nav_info){
                            position = 0;
                            myFragment = new InfoPageFragment();
                            // The about page and god pages go through the static replaceFragment,
                            // which only works once mFragmentManager has been set by
                            // inflateHomeFragment or replaceFragmentDrawer. The other entries use
                            // this instance's own manager directly.
                            replaceFragment(myFragment);
                        }
                        for(int i = 0; i < godsNew.size(); i++){
                            if(godsNew.get(i).getName().equals(name)){
                                myFragment = new TabFragment();
                                myFragment.setArguments(createGodBundle(godsNew.get(i)));
                                replaceFragment(myFragment);

                                break;
                            }
                        }
                        // Returning false tells NavigationView not to mark the tapped entry as
                        // selected.
                        return false;
                    }
                }
        );
    }

    /**
     * Makes the toolbar the action bar and links it to the drawer, so the toolbar's navigation
     * icon opens the drawer and follows its slide. syncState sets the icon to match the drawer's
     * current open or closed state. Needs instantiateViews to have run, since it uses toolbar and
     * mDrawerLayout.
     */
    public void setDrawerListener(){//Nav Drawer

        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);

        toggle.syncState();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Requests one banner for mAdView, which instantiateViews must already have found.
     * onPostExecute runs this inside a try that catches IllegalStateException.
     */
    public void createAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);
    }


    /**
     * An open drawer is closed first. Otherwise a new copy of the page chosen by position replaces
     * the current page, and any value outside 0 to 3 gives home. super is never called, so this
     * method never closes the activity.
     */
    @Override
    public void onBackPressed() {
        // Looked up here instead of using mDrawerLayout, which stays null until the load ends.
        // This lets the back key work while the overlay is still showing.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            switch(position){
                case 0:
                    replaceFragmentDrawer(new HomeFragment());
                    break;
                case 1:
                    replaceFragmentDrawer(new FavFragment());
                    break;
                case 2:
                    replaceFragmentDrawer(new ItemsPageFragment());
                    break;
                case 3:
                    replaceFragmentDrawer(new ProfileSearchFragment());
                    break;
                default:
                    replaceFragmentDrawer(new HomeFragment());
                    break;
            }
        }
    }

    //Helper methods

    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Swaps the page in containerView through the shared static manager. That manager is null
     * before inflateHomeFragment or replaceFragmentDrawer has run. commit throws
     * IllegalStateException once the activity has saved its state. Both exceptions are caught and
     * only printed, so in those cases the page simply does not change.
     */
    public static void replaceFragment(Fragment myFragment) {
        try {
            FragmentTransaction t = mFragmentManager.beginTransaction();

            t.replace(R.id.containerView, myFragment);
            t.commit();
        }catch(NullPointerException | IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Same swap and the same catches, but through this instance's own manager, so it does not
     * depend on mFragmentManager.
     */
    public void replaceFragmentNonStatic(Fragment myFragment) {
        try {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();

            t.replace(R.id.containerView, myFragment);
            t.commit();
        }catch(NullPointerException | IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Also stores the manager in mFragmentManager, which lets the static replaceFragment work
     * afterwards. Unlike the two methods above, nothing here catches an exception from commit.
     */
    public void replaceFragmentDrawer(Fragment myFragment) {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();

        mFragmentTransaction.replace(R.id.containerView, myFragment).commit();
    }

    /**
     * Resets position to 0 and shows HomeFragment. Like replaceFragmentDrawer, it assigns
     * mFragmentManager.
     */
    public void inflateHomeFragment(){
        position = 0;
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();

        Fragment myFragment = new HomeFragment();

        mFragmentTransaction.replace(R.id.containerView, myFragment).commit();
    }

    /**
     * The bundle carries only the god's name, under the key "infoGodName", not the GodAPI object.
     */
    public Bundle createGodBundle(GodAPI god) {
        Bundle args = new Bundle();
        args.putString("infoGodName", god.getName());
        return args;
    }

    /**
     * Sorts the given list in place by device name using String.compareTo. That compares UTF-16
     * code units with no locale rules, so "Zeal" sorts before "axe" because 'Z' (90) is less than
     * 'a' (97). It returns the same list, so assigning the result keeps the same object. A null
     * device name throws NullPointerException.
     */
    public static ArrayList<ItemAPI> sortItemsByName(ArrayList<ItemAPI> list){
        Collections.sort(list, new Comparator<ItemAPI>() {
            public int compare(ItemAPI object1, ItemAPI object2) {
                return object1.getDeviceName().compareTo(object2.getDeviceName());
            }
        });
        return list;
    }

    /**
     * Same in-place sort for trees by their name. All tree names are built with the same prefix,
     * so the device name in the middle decides the order.
     */
    public ArrayList<ItemAPITree> sortTreesByName(ArrayList<ItemAPITree> list){
        Collections.sort(list, new Comparator<ItemAPITree>() {
            public int compare(ItemAPITree object1, ItemAPITree object2) {
                return object1.getName().compareTo(object2.getName());
            }
        });
        return list;
    }

    /**
     * Prefixes "i_" to the given name, so item id 7334 looks up R.drawable.i_7334. getIdentifier
     * returns 0 when no drawable has that name, and the item then gets image id 0.
     */
    public int getDrawableByName(String name){
        return getResources().getIdentifier("i_" + name,
                "drawable", getPackageName());
    }

    /**
     * Three-step load: show the overlay, fetch the raw JSON off the main thread, then parse it and
     * build the UI back on the main thread. The parameters, progress values and result string are
     * not used for data.
     */
    private class GetAPITask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background step starts.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // All three clients get the same developer id and key from string resources; only the
            // last argument differs.
            smite = new SmiteAPI(getString(R.string.dev_id), getString(R.string.auth_key), 0);
            smiteXbox = new SmiteAPI(getString(R.string.dev_id), getString(R.string.auth_key), 1);
            smitePs = new SmiteAPI(getString(R.string.dev_id), getString(R.string.auth_key), 2);

            // Both requests ask for English whatever languageToLoad says. A null result is
            // replaced with the saved copy in onPostExecute. AsyncTask makes these field writes
            // visible to onPostExecute on the main thread.
            godsString = smite.getGods(SmiteAPI.LanguageCode.ENGLISH);
            itemsString = smite.getItems(SmiteAPI.LanguageCode.ENGLISH);

            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        //Reads a cached API response from internal storage
        private String getApiCache(String fileName){
            StringBuilder data = new StringBuilder("");
            try {
                FileInputStream fIn = openFileInput(fileName);
                InputStreamReader isr = new InputStreamReader ( fIn ) ;
                BufferedReader buffreader = new BufferedReader ( isr ) ;

                String readString = buffreader.readLine ( ) ;
                while ( readString != null ) {
                    data.append(readString);
                    readString = buffreader.readLine ( ) ;
                }

                isr.close();
            } catch ( IOException ioe ) {
                ioe.printStackTrace();
            }

            return data.toString();
        }

        private void saveApiCache(String fileName, String cacheData){
            try {
                FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
                fos.write(cacheData.getBytes());
                fos.close();
            } catch ( IOException ioe ) {
                ioe.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result){
            // An activity destroyed while its load ran (e.g. on rotation) has been replaced by one
            // that runs its own load into the static lists, so this result is dropped.
            if (isDestroyed()) {
                return;
            }

            // Collect gods

            if(godsString == null){
                // Without fetched data, the last string saved in preferences is used. On a first
                // run with no network both are null, the parse below fails inside its catch, and
                // godsNew stays empty, which sets off the retry at the end.
                godsString = pref.getString("godsString", null);
            }

            try{
                // One god per array element, added in array order. An exception at some element
                // stops the loop, keeping only the gods added before it.
                JSONArray arr = new JSONArray(godsString);
                for(int i = 0; i < arr.length(); i++) {
                    GodAPI newGod = new GodAPI(arr.getJSONObject(i));
                    newGod = setGodImage(newGod);
                    // A god whose name is missing, or is the literal text "null", is rebuilt with
                    // the two-argument constructor and still added. Every element read before any
                    // exception therefore gives exactly one entry.
                    if ((newGod.getName() != null) && !newGod.getName().equals("null")) {
                        godsNew.add(newGod);
                    }else{
                        GodAPI newGodBugged = new GodAPI(arr.getJSONObject(i), true);
                        newGodBugged = setGodImage(newGodBugged);
                        godsNew.add(newGodBugged);
                    }
                }
            }catch(JSONException | NullPointerException e){
                e.printStackTrace();
            }

            // The string is saved back even when it came from preferences, and before the items
            // are parsed. The same editor is used again for the items string near the end.
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("godsString", godsString);
            edit.apply();

            if(itemsString == null){
                itemsString = pref.getString("itemsString", null);
            }

            // First item pass: tier 3 non-active items, tier 2 active items (relics) and starters.
            // The starter test is separate from the other two, so one item can enter a starter
            // list as well.
            try{
                itemArr = new JSONArray(itemsString);
                for(int i = 0; i < itemArr.length(); i++) {
                    ItemAPI newItem = new ItemAPI(itemArr.getJSONObject(i));

                    // Tier 3, not of type "Active", and not id 12980. The item gets its image from
                    // the i_<id> drawable, an optional stack cap, and a per-root list with a type
                    // letter. It is always added to itemsTier3, even when its root matches no
                    // case; such an item gets no type letter here.
                    if((newItem.getItemTier() == 3) && !(newItem.getType().equals("Active")) && newItem.getId() != 12980){
                        newItem.setImage(getDrawableByName(String.valueOf(newItem.getId())));

                        // Stack caps are set only for the listed ids; no other item's cap is set
                        // here.
                        switch(newItem.getId()){
                            case 7334:
                                newItem.setMaxStacks(75);
                                break;
                            case 7914:
                                newItem.setMaxStacks(75);
                                break;
                            case 7917:
                                newItem.setMaxStacks(100);
                                break;
                            case 7924:
                                newItem.setMaxStacks(50);
                                break;
                            case 8546:
                                newItem.setMaxStacks(5);
                                break;
                            case 8547:
                                newItem.setMaxStacks(50);
                                break;
                            case 8551:
                                newItem.setMaxStacks(100);
                                break;
                            case 9338:
                                newItem.setMaxStacks(10);
                                break;
                            case 9351:
                                newItem.setMaxStacks(5);
                                break;
                            case 9629:
                                newItem.setMaxStacks(6);
                                break;
                            case 9636:
                                newItem.setMaxStacks(6);
                                break;
                            case 10664:
                                newItem.setMaxStacks(3);
                                break;
                            case 12673:
                                newItem.setMaxStacks(3);
                                break;
                            case 12677:
                                newItem.setMaxStacks(5);
                                break;
                            case 14084:
                                newItem.setMaxStacks(3);
                                break;
                            default:
                                break;
                        }

                        // The root id picks the upgrade list and the type letter: 'P' or 'M' for
                        // physical or magical, and 'C' for items later given to both sides. Since
                        // this pass runs first, tier 3 items come first in each per-root list.
                        switch(newItem.getRootItemId()){
                            case 9812: { //Hidden Dagger
                                newItem.setItemType('P');
                                hiddenDaggerFull.add(newItem);
                                break;
                            }
                            case 9849: { //Magic Focus
                                newItem.setItemType('M');
                                magicFocusFull.add(newItem);
                                break;
                            }
                            case 9840: { //Cloak
                                newItem.setItemType('C');
                                cloakFull.add(newItem);
                                break;
                            }
                            case 7610: { //Tiny Trinket
                                newItem.setItemType('M');
                                tinyTrinketFull.add(newItem);
                                break;
                            }
                            case 9847: { //Emerald Ring
                                newItem.setItemType('M');
                                emeraldRingFull.add(newItem);
                                break;
                            }
                            case 9631: { //Shoes
                                newItem.setItemType('M');
                                shoesFull.add(newItem);
                                break;
                            }
                            case 9837: { //Breastplate
                                newItem.setItemType('C');
                                breastplateFull.add(newItem);
                                break;
                            }
                            case 9825: { //Spiked Gauntlet
                                newItem.setItemType('P');
                                spikedGauntletFull.add(newItem);
                                break;
                            }
                            case 9830: { //Cudgel
                                newItem.setItemType('P');
                                cudgelFull.add(newItem);
                                break;
                            }
                            case 9828: { //Ancient Blade
                                newItem.setItemType('C');
                                ancientBladeFull.add(newItem);
                                break;
                            }
                            case 7827: { //Mace
                                newItem.setItemType('P');
                                maceFull.add(newItem);
                                break;
                            }
                            case 7922: { //Morning Star
                                newItem.setItemType('P');
                                morningstarFull.add(newItem);
                                break;
                            }
                            case 9844: { //Talisman
                                newItem.setItemType('C');
                                talismanFull.add(newItem);
                                break;
                            }
                            case 9858: { //Soul Reliquary
                                newItem.setItemType('M');
                                soulReliquaryFull.add(newItem);
                                break;
                            }
                            case 9624: { //Boots
                                newItem.setItemType('P');
                                bootsFull.add(newItem);
                                break;
                            }
                            case 9833: { //Round Shield
                                newItem.setItemType('P');
                                roundShieldFull.add(newItem);
                                break;
                            }
                            case 10190: { //Enchanted Buckler
                                newItem.setItemType('P');
                                enchantedBucklerFull.add(newItem);
                                break;
                            }
                            case 9855: { //Uncommon Sash
                                newItem.setItemType('M');
                                uncommonSashFull.add(newItem);
                                break;
                            }
                            case 14071: { //Druid Stone
                                newItem.setItemType('M');
                                druidStoneFull.add(newItem);
                                break;
                            }
                            case 9860: { //Lost Artifact
                                newItem.setItemType('M');
                                lostArtifactFull.add(newItem);
                                break;
                            }
                            case 7573: { //Light Blade
                                newItem.setItemType('P');
                                lightBladeFull.add(newItem);
                                break;
                            }
                            case 10603: { //Imperial Helmet
                                newItem.setItemType('M');
                                imperialHelmetFull.add(newItem);
                                break;
                            }
                            case 10662: { //Short Bow
                                newItem.setItemType('P');
                                shortBowFull.add(newItem);
                                break;
                            }
                            case 7526: { //Iron Mail
                                newItem.setItemType('C');
                                ironMailFull.add(newItem);
                                break;
                            }
                            case 12663: { //Glowing Emerald
                                newItem.setItemType('C');
                                glowingEmeraldFull.add(newItem);
                                break;
                            }
                            case 12667: { //Shuriken
                                newItem.setItemType('P');
                                shurikenFull.add(newItem);
                                break;
                            }
                            case 12671: { //Katana
                                newItem.setItemType('P');
                                katanaFull.add(newItem);
                                break;
                            }
                            case 12675: { //Enchanted Kusari
                                newItem.setItemType('C');
                                enchantedKusariFull.add(newItem);
                                break;
                            }
                            default:
                                break;
                        }
                        itemsTier3.add(newItem);
                    }
                    // Tier 2 items of type "Active" go to the relic list whether or not their id
                    // has an image case. Ids without a case get no image here.
                    if(newItem.getItemTier() == 2 && (newItem.getType().equals("Active"))){
                        switch(newItem.getId()) {
                            case 7353:
                                newItem.setImage(R.drawable.i_7353);
                                break;
                            case 7671:
                                newItem.setImage(R.drawable.i_7671);
                                break;
                            case 7672:
                                newItem.setImage(R.drawable.i_7672);
                                break;
                            case 7892:
                                newItem.setImage(R.drawable.i_7892);
                                break;
                            case 8844:
                                newItem.setImage(R.drawable.i_8844);
                                break;
                            case 8879:
                                newItem.setImage(R.drawable.i_8879);
                                break;
                            case 9040:
                                newItem.setImage(R.drawable.i_9040);
                                break;
                            case 9041:
                                newItem.setImage(R.drawable.i_9041);
                                break;
                            case 9120:
                                newItem.setImage(R.drawable.i_9120);
                                break;
                            case 11106:
                                newItem.setImage(R.drawable.i_11106);
                                break;
                            case 12580:
                                newItem.setImage(R.drawable.i_12580);
                                break;
                            case 13193:
                                newItem.setImage(R.drawable.i_13193);
                                break;
                            case 14056:
                                newItem.setImage(R.drawable.i_14056);
                                break;
                            case 14112:
                                newItem.setImage(R.drawable.i_14112);
                                break;
                            case 14536:
                                newItem.setImage(R.drawable.i_14536);
                                break;
                            default:
                                break;
                        }
                        relicsAPIList.add(newItem);
                    }

                    //Collect starters
                    if(newItem.getStartingItem() && newItem.getId() > 15000){
                        newItem.setImage(getDrawableByName(String.valueOf(newItem.getId())));
                        commonStartersAPI.add(newItem);
                    }
                    //End collecting Starters
                }

            }catch(JSONException e){
                e.printStackTrace();
            }catch(NullPointerException e){
                e.printStackTrace();
            }

            //Collect tier 2 items

            try{
                // The string is parsed again for the second pass, so a failure in the first pass
                // does not stop this one.
                JSONArray itemArr = new JSONArray(itemsString);
                for(int i = 0; i < itemArr.length(); i++) {
                    ItemAPI newItem = new ItemAPI(itemArr.getJSONObject(i));

                    // Tier 2 non-active items, except id 12979, get their image and join
                    // itemsTier2 before the root switch. They are therefore kept even when their
                    // root matches no case.
                    if((newItem.getItemTier() == 2) && !(newItem.getType().equals("Active")) && newItem.getId() != 12979){
                        newItem.setImage(getDrawableByName(String.valueOf(newItem.getId())));

                        itemsTier2.add(newItem);

                        // Same root mapping as in the tier 3 pass. Because this pass runs second,
                        // tier 2 items follow the tier 3 items in each per-root list.
                        switch(newItem.getRootItemId()){
                            case 9812: { //Hidden Dagger
                                newItem.setItemType('P');
                                hiddenDaggerFull.add(newItem);
                                break;
                            }
                            case 9849: { //Magic Focus
                                newItem.setItemType('M');
                                magicFocusFull.add(newItem);
                                break;
                            }
                            case 9840: { //Cloak
                                newItem.setItemType('C');
                                cloakFull.add(newItem);
                                break;
                            }
                            case 7610: { //Tiny Trinket
                                newItem.setItemType('M');
                                tinyTrinketFull.add(newItem);
                                break;
                            }
                            case 9847: { //Emerald Ring
                                newItem.setItemType('M');
                                emeraldRingFull.add(newItem);
                                break;
                            }
                            case 9631: { //Shoes
                                newItem.setItemType('M');
                                shoesFull.add(newItem);
                                break;
                            }
                            case 9837: { //Breastplate
                                newItem.setItemType('C');
                                breastplateFull.add(newItem);
                                break;
                            }
                            case 9825: { //Spiked Gauntlet
                                newItem.setItemType('P');
                                spikedGauntletFull.add(newItem);
                                break;
                            }
                            case 9830: { //Cudgel
                                newItem.setItemType('P');
                                cudgelFull.add(newItem);
                                break;
                            }
                            case 9828: { //Ancient Blade
                                newItem.setItemType('C');
                                ancientBladeFull.add(newItem);
                                break;
                            }
                            case 7827: { //Mace
                                newItem.setItemType('P');
                                maceFull.add(newItem);
                                break;
                            }
                            case 7922: { //Morning Star
                                newItem.setItemType('P');
                                morningstarFull.add(newItem);
                                break;
                            }
                            case 9844: { //Talisman
                                newItem.setItemType('C');
                                talismanFull.add(newItem);
                                break;
                            }
                            case 9858: { //Soul Reliquary
                                newItem.setItemType('M');
                                soulReliquaryFull.add(newItem);
                                break;
                            }
                            case 9624: { //Boots
                                newItem.setItemType('P');
                                bootsFull.add(newItem);
                                break;
                            }
                            case 9833: { //Round Shield
                                newItem.setItemType('P');
                                roundShieldFull.add(newItem);
                                break;
                            }
                            case 10190: { //Enchanted Buckler
                                newItem.setItemType('P');
                                enchantedBucklerFull.add(newItem);
                                break;
                            }
                            case 9855: { //Uncommon Sash
                                newItem.setItemType('M');
                                uncommonSashFull.add(newItem);
                                break;
                            }
                            case 14071: { //Druid Stone
                                newItem.setItemType('M');
                                druidStoneFull.add(newItem);
                                break;
                            }
                            case 9860: { //Lost Artifact
                                newItem.setItemType('M');
                                lostArtifactFull.add(newItem);
                                break;
                            }
                            case 7573: { //Light Blade
                                newItem.setItemType('P');
                                lightBladeFull.add(newItem);
                                break;
                            }
                            case 10603: { //Imperial Helmet
                                newItem.setItemType('M');
                                imperialHelmetFull.add(newItem);
                                break;
                            }
                            case 10662: { //Short Bow
                                newItem.setItemType('P');
                                shortBowFull.add(newItem);
                                break;
                            }
                            case 7526: { //Iron Mail
                                newItem.setItemType('C');
                                ironMailFull.add(newItem);
                                break;
                            }
                            case 12663: { //Glowing Emerald
                                newItem.setItemType('C');
                                glowingEmeraldFull.add(newItem);
                                break;
                            }
                            case 12667: { //Shuriken
                                newItem.setItemType('P');
                                shurikenFull.add(newItem);
                                break;
                            }
                            case 12671: { //Katana
                                newItem.setItemType('P');
                                katanaFull.add(newItem);
                                break;
                            }
                            case 12675: { //Enchanted Kusari
                                newItem.setItemType('C');
                                enchantedKusariFull.add(newItem);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }

                //Collect tier 1 items and build the item trees

                for(int i = 0; i < itemArr.length(); i++){
                    ItemAPI newItem = new ItemAPI(itemArr.getJSONObject(i));
                    if((newItem.getItemTier() == 1) && !(newItem.getType().equals("Consumable")) && !(newItem.getDeviceName().equals("Relic"))) {
                        switch(newItem.getId()) {
                            // Every case follows the same steps: bundled image, type letter, add
                            // to itemsTier1, append to its per-root list, reverse, then wrap the
                            // list in a tree named by two string resources around the device name
                            // and file the tree by role.
                            case 9830: //Cudgel
                                newItem.setImage(R.drawable.cudgel);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                cudgelFull.add(newItem);

                                // Reversing puts the root first and the finals last. If the list
                                // holds tier 3 A and B and then tier 2 C, appending root R gives
                                // [A, B, C, R], which becomes [R, C, B, A]. The tree keeps this
                                // list, so the reverse has to happen before the tree is built, and
                                // running it a second time would undo it.
                                Collections.reverse(cudgelFull);
                                ItemAPITree cudgelTreeFull = new ItemAPITree(R.drawable.cudgel, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), cudgelFull);
                                treesPhysFull.add(cudgelTreeFull);
                                treesRatFull.add(cudgelTreeFull);
                                break;
                            case 9828: //Ancient Blade
                                newItem.setImage(R.drawable.ancient_blade);
                                newItem.setItemType('C');
                                itemsTier1.add(newItem);
                                ancientBladeFull.add(newItem);

                                Collections.reverse(ancientBladeFull);
                                ItemAPITree ancientBladeTreeFull = new ItemAPITree(R.drawable.ancient_blade, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), ancientBladeFull);
                                // Roots typed 'C' give common trees, which are later added to the
                                // physical, magical and the treesRatFull-based combined lists
                                // alike.
                                treesCommonFull.add(ancientBladeTreeFull);

                                break;
                            case 9844: //Talisman
                                newItem.setImage(R.drawable.talisman);
                                newItem.setItemType('C');
                                itemsTier1.add(newItem);
                                talismanFull.add(newItem);

                                Collections.reverse(talismanFull);
                                ItemAPITree talismanTreeFull = new ItemAPITree(R.drawable.talisman, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), talismanFull);
                                treesCommonFull.add(talismanTreeFull);
                                break;
                            case 9840: //Cloak
                                newItem.setImage(R.drawable.cloak);
                                newItem.setItemType('C');
                                itemsTier1.add(newItem);
                                cloakFull.add(newItem);

                                Collections.reverse(cloakFull);
                                ItemAPITree cloakTreeFull = new ItemAPITree(R.drawable.cloak, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), cloakFull);
                                treesCommonFull.add(cloakTreeFull);
                                break;
                            case 9837: //Breastplate
                                newItem.setImage(R.drawable.breastplate);
                                newItem.setItemType('C');
                                itemsTier1.add(newItem);
                                breastplateFull.add(newItem);

                                Collections.reverse(breastplateFull);
                                ItemAPITree breastplateTreeFull = new ItemAPITree(R.drawable.breastplate, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), breastplateFull);
                                treesCommonFull.add(breastplateTreeFull);
                                break;
                            case 7573: //Light Blade
                                newItem.setImage(R.drawable.light_blade);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                lightBladeFull.add(newItem);

                                Collections.reverse(lightBladeFull);
                                ItemAPITree lightBladeTreeFull = new ItemAPITree(R.drawable.light_blade, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), lightBladeFull);
                                treesPhysFull.add(lightBladeTreeFull);
                                treesRatFull.add(lightBladeTreeFull);
                                break;
                            case 9855: //Uncommon Sash
                                newItem.setImage(R.drawable.uncommon_sash);
                                newItem.setItemType('M');
                                itemsTier1.add(newItem);
                                uncommonSashFull.add(newItem);

                                Collections.reverse(uncommonSashFull);
                                ItemAPITree uncommonSashTreeFull = new ItemAPITree(R.drawable.uncommon_sash, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), uncommonSashFull);
                                treesMagFull.add(uncommonSashTreeFull);
                                break;
                            case 12675: //Enchanted Kusari
                                newItem.setImage(R.drawable.enchanted_kusari);
                                newItem.setItemType('C');
                                itemsTier1.add(newItem);
                                enchantedKusariFull.add(newItem);

                                Collections.reverse(enchantedKusariFull);
                                ItemAPITree enchantedKusariTreeFull = new ItemAPITree(R.drawable.enchanted_kusari, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), enchantedKusariFull);
                                treesCommonFull.add(enchantedKusariTreeFull);
                                break;
                            case 10603: //Imperial Helmet
                                newItem.setImage(R.drawable.imperial_helmet);
                                newItem.setItemType('M');
                                itemsTier1.add(newItem);
                                imperialHelmetFull.add(newItem);

                                Collections.reverse(imperialHelmetFull);
                                ItemAPITree imperialHelmetTreeFull = new ItemAPITree(R.drawable.imperial_helmet, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), imperialHelmetFull);
                                treesMagFull.add(imperialHelmetTreeFull);
                                break;
                            case 14071: //Druid Stone
                                newItem.setImage(R.drawable.druid_stone);
                                newItem.setItemType('M');
                                itemsTier1.add(newItem);
                                druidStoneFull.add(newItem);

                                Collections.reverse(druidStoneFull);
                                ItemAPITree druidStoneTreeFull = new ItemAPITree(R.drawable.druid_stone, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), druidStoneFull);
                                treesMagFull.add(druidStoneTreeFull);
                                break;
                            case 7610: //Tiny Trinket
                                newItem.setItemType('M');
                                newItem.setImage(R.drawable.tiny_trinket);
                                itemsTier1.add(newItem);
                                tinyTrinketFull.add(newItem);

                                Collections.reverse(tinyTrinketFull);
                                ItemAPITree tinyTrinketTreeFull = new ItemAPITree(R.drawable.tiny_trinket, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), tinyTrinketFull);
                                treesMagFull.add(tinyTrinketTreeFull);
                                break;
                            case 10662: //Short Bow
                                newItem.setImage(R.drawable.short_bow);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                shortBowFull.add(newItem);

                                Collections.reverse(shortBowFull);
                                ItemAPITree shortBowTreeFull = new ItemAPITree(R.drawable.short_bow, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), shortBowFull);
                                treesPhysFull.add(shortBowTreeFull);
                                treesRatFull.add(shortBowTreeFull);
                                break;
                            case 12671: //Katana
                                newItem.setImage(R.drawable.katana);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                katanaFull.add(newItem);

                                Collections.reverse(katanaFull);
                                ItemAPITree katanaTreeFull = new ItemAPITree(R.drawable.katana, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), katanaFull);
                                treesPhysFull.add(katanaTreeFull);
                                treesRatFull.add(katanaTreeFull);
                                break;
                            case 9849: //Magic Focus
                                newItem.setImage(R.drawable.magic_focus);
                                newItem.setItemType('M');
                                itemsTier1.add(newItem);
                                magicFocusFull.add(newItem);

                                Collections.reverse(magicFocusFull);
                                ItemAPITree magicFocusTreeFull = new ItemAPITree(R.drawable.magic_focus, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), magicFocusFull);
                                treesMagFull.add(magicFocusTreeFull);
                                break;
                            case 12663: //Glowing Emerald
                                newItem.setImage(R.drawable.glowing_emerald);
                                newItem.setItemType('C');
                                itemsTier1.add(newItem);
                                glowingEmeraldFull.add(newItem);

                                Collections.reverse(glowingEmeraldFull);
                                ItemAPITree glowingEmeraldTreeFull = new ItemAPITree(R.drawable.glowing_emerald, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), glowingEmeraldFull);
                                treesCommonFull.add(glowingEmeraldTreeFull);
                                break;
                            case 10190: //Enchanted Buckler
                                newItem.setImage(R.drawable.enchanted_buckler);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                enchantedBucklerFull.add(newItem);

                                Collections.reverse(enchantedBucklerFull);
                                ItemAPITree enchantedBucklerTreeFull = new ItemAPITree(R.drawable.enchanted_buckler, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), enchantedBucklerFull);
                                treesPhysFull.add(enchantedBucklerTreeFull);
                                treesRatFull.add(enchantedBucklerTreeFull);
                                break;
                            case 7827: //Mace
                                newItem.setImage(R.drawable.mace);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                maceFull.add(newItem);

                                Collections.reverse(maceFull);
                                ItemAPITree maceTreeFull = new ItemAPITree(R.drawable.mace, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), maceFull);
                                treesPhysFull.add(maceTreeFull);
                                treesRatFull.add(maceTreeFull);
                                break;
                            case 9860: //Lost Artifact
                                newItem.setImage(R.drawable.lost_artifact);
                                newItem.setItemType('M');
                                itemsTier1.add(newItem);
                                lostArtifactFull.add(newItem);

                                Collections.reverse(lostArtifactFull);
                                ItemAPITree lostArtifactTreeFull = new ItemAPITree(R.drawable.lost_artifact, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), lostArtifactFull);
                                treesMagFull.add(lostArtifactTreeFull);
                                break;
                            case 9812: //Hidden Dagger
                                newItem.setImage(R.drawable.hidden_dagger);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                hiddenDaggerFull.add(newItem);

                                Collections.reverse(hiddenDaggerFull);
                                ItemAPITree hiddenDaggerTreeFull = new ItemAPITree(R.drawable.hidden_dagger, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), hiddenDaggerFull);
                                treesPhysFull.add(hiddenDaggerTreeFull);
                                treesRatFull.add(hiddenDaggerTreeFull);
                                break;
                            // This tree is filed under treesPhysFull only, not treesRatFull,
                            // unlike the other physical roots in this pass.
                            case 9624: //Boots
                                newItem.setImage(R.drawable.boots);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                bootsFull.add(newItem);

                                Collections.reverse(bootsFull);
                                ItemAPITree bootsTreeFull = new ItemAPITree(R.drawable.boots, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), bootsFull);
                                treesPhysFull.add(bootsTreeFull);
                                break;
                            case 9825: //Spiked Gauntlet
                                newItem.setImage(R.drawable.spiked_gauntlet);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                spikedGauntletFull.add(newItem);

                                Collections.reverse(spikedGauntletFull);
                                ItemAPITree spikedGauntletTreeFull = new ItemAPITree(R.drawable.spiked_gauntlet, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), spikedGauntletFull);
                                treesPhysFull.add(spikedGauntletTreeFull);
                                treesRatFull.add(spikedGauntletTreeFull);
                                break;
                            case 9833: //Round Shield
                                newItem.setImage(R.drawable.round_shield);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                roundShieldFull.add(newItem);

                                Collections.reverse(roundShieldFull);
                                ItemAPITree roundShieldTreeFull = new ItemAPITree(R.drawable.round_shield, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), roundShieldFull);
                                treesPhysFull.add(roundShieldTreeFull);
                                treesRatFull.add(roundShieldTreeFull);
                                break;
                            case 7526: //Iron Mail
                                newItem.setImage(R.drawable.iron_mail);
                                newItem.setItemType('C');
                                itemsTier1.add(newItem);
                                ironMailFull.add(newItem);

                                Collections.reverse(ironMailFull);
                                ItemAPITree ironMailTreeFull = new ItemAPITree(R.drawable.iron_mail, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), ironMailFull);
                                treesCommonFull.add(ironMailTreeFull);
                                break;
                            case 7922: //Morning Star
                                newItem.setImage(R.drawable.morningstar);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                morningstarFull.add(newItem);

                                Collections.reverse(morningstarFull);
                                ItemAPITree morningstarTreeFull = new ItemAPITree(R.drawable.morningstar, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), morningstarFull);
                                treesPhysFull.add(morningstarTreeFull);
                                treesRatFull.add(morningstarTreeFull);
                                break;
                            case 12667: //Shuriken
                                newItem.setImage(R.drawable.shuriken);
                                newItem.setItemType('P');
                                itemsTier1.add(newItem);
                                shurikenFull.add(newItem);

                                Collections.reverse(shurikenFull);
                                ItemAPITree shurikenTreeFull = new ItemAPITree(R.drawable.shuriken, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), shurikenFull);
                                treesPhysFull.add(shurikenTreeFull);
                                treesRatFull.add(shurikenTreeFull);
                                break;
                            case 9858: //Soul Reliquary
                                newItem.setImage(R.drawable.soul_reliquary);
                                newItem.setItemType('M');
                                itemsTier1.add(newItem);
                                soulReliquaryFull.add(newItem);

                                Collections.reverse(soulReliquaryFull);
                                ItemAPITree soulReliquaryTreeFull = new ItemAPITree(R.drawable.soul_reliquary, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), soulReliquaryFull);
                                treesMagFull.add(soulReliquaryTreeFull);
                                break;
                            case 9631: //Shoes
                                newItem.setImage(R.drawable.shoes);
                                newItem.setItemType('M');
                                itemsTier1.add(newItem);
                                shoesFull.add(newItem);

                                Collections.reverse(shoesFull);
                                ItemAPITree shoesTreeFull = new ItemAPITree(R.drawable.shoes, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), shoesFull);
                                treesMagFull.add(shoesTreeFull);
                                break;
                            case 9847: //Emerald Ring
                                newItem.setImage(R.drawable.emerald_ring);
                                newItem.setItemType('M');
                                itemsTier1.add(newItem);
                                emeraldRingFull.add(newItem);

                                Collections.reverse(emeraldRingFull);
                                ItemAPITree emeraldRingTreeFull = new ItemAPITree(R.drawable.emerald_ring, getString(R.string.arbo_del) + " " + newItem.getDeviceName() + " " + getString(R.string.tree), emeraldRingFull);
                                treesMagFull.add(emeraldRingTreeFull);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Each public starter list merges its source lists and is then sorted by device
                // name. The sort works in place, so the static field keeps the same list object.
                startersAPI.addAll(magStartersAPI);
                startersAPI.addAll(physStartersAPI);
                startersAPI.addAll(commonStartersAPI);
                startersAPI = sortItemsByName(startersAPI);

                startersPhys.addAll(physStartersAPI);
                startersPhys.addAll(commonStartersAPI);
                startersPhys = sortItemsByName(startersPhys);

                startersMag.addAll(magStartersAPI);
                startersMag.addAll(commonStartersAPI);
                startersMag = sortItemsByName(startersMag);

                // Each role's trees are joined with the common trees and sorted by name, so every
                // common tree appears in all three combined lists. With a physical Mace tree and a
                // common Cloak tree, the shared name prefix lets the device names decide, giving
                // the Cloak tree before the Mace tree.
                treesPhysCommonFull.addAll(treesPhysFull);
                treesPhysCommonFull.addAll(treesCommonFull);
                treesPhysCommonFull = sortTreesByName(treesPhysCommonFull);

                treesMagCommonFull.addAll(treesMagFull);
                treesMagCommonFull.addAll(treesCommonFull);
                treesMagCommonFull = sortTreesByName(treesMagCommonFull);

                treesRatCommonFull.addAll(treesRatFull);
                treesRatCommonFull.addAll(treesCommonFull);
                treesRatCommonFull = sortTreesByName(treesRatCommonFull);

                treesFull.addAll(treesMagFull);
                treesFull.addAll(treesPhysFull);
                treesFull.addAll(treesCommonFull);
                treesFull = sortTreesByName(treesFull);

                // The tiers are sorted before they are merged, so allItemTiers ends up as five
                // separately sorted blocks rather than one sorted list.
                relicsAPIList = sortItemsByName(relicsAPIList);
                itemsTier3 = sortItemsByName(itemsTier3);

                itemsTier1 = sortItemsByName(itemsTier1);
                itemsTier2 = sortItemsByName(itemsTier2);

                //Combine all item tiers into one list
                allItemTiers.addAll(itemsTier1);
                allItemTiers.addAll(itemsTier2);
                allItemTiers.addAll(itemsTier3);
                allItemTiers.addAll(startersAPI);
                allItemTiers.addAll(relicsAPIList);

                //Collect phys/magical final items respectively
                for(int i = 0; i < itemsTier3.size(); i++){
                    if(itemsTier3.get(i).getItemType() == 'P'){
                        physItems.add(itemsTier3.get(i));
                    }else if(itemsTier3.get(i).getItemType() == 'M'){
                        magItems.add(itemsTier3.get(i));
                    }else{
                        physItems.add(itemsTier3.get(i));
                        magItems.add(itemsTier3.get(i));
                    }
                }

            }catch(JSONException e){
                e.printStackTrace();
            }catch(NullPointerException e){
                e.printStackTrace();
            }

            // Saves the items string the same way as the gods string. apply writes the change to
            // disk in the background.
            edit.putString("itemsString", itemsString);
            edit.apply();

            // getFavs needs godsNew filled first, and the drawer and ad methods need the views
            // that instantiateViews finds, which fixes this order.
            getFavs();
            instantiateViews();
            generateDrawerItems();
            setDrawerItemClickListener();
            setDrawerListener();
            try {
                // The home page is shown only when some god string existed, fetched or saved. The
                // ad request is made either way.
                if(godsString != null) { //Prevents a crash
                    inflateHomeFragment();
                }
                createAd();
            }catch(IllegalStateException e){
                e.printStackTrace();
            }

            // Hidden before the retry below starts. The retry's onPreExecute shows the overlay
            // again.
            progressBar.setVisibility(View.GONE);

            // Runs the whole load again, once, when no god was parsed. That happens when the fetch
            // and the cache both came back empty, or when the JSON failed before the first god.
            // The lists are made anew first, so the items parsed this time are not added twice.
            if((godsNew == null || godsNew.size() == 0) && !loadRetried){
                loadRetried = true;
                createLists();
                populateIconLists();
                new GetAPITask().execute();
            }

            super.onPostExecute(result);
        }
    }
}
