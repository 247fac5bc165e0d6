/*
 * Drives a Robolectric-built GodDrawer activity from text commands and prints what it shows.
 * launch() builds the activity and a Screen over it, then waits for the first load. command()
 * parses one line and dispatches it through run() to a handler that finds views through Screen and
 * clicks, types, picks a drawer entry or goes back. It then settles the main looper and background
 * pools, follows any replacement activity, and prints every window's text plus any new toast. The
 * controller, activity and screen fields are replaced together, and launch() must run before
 * command().
 */
package com.belrinix.shrine.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;

import com.belrinix.shrine.GodDrawer;
import com.belrinix.shrine.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs GodDrawer as a phone would: launch() starts it, command() carries out one command line and
 * prints what the screen and any open dialog show. HostSession feeds it standard input; the tests
 * feed it their own lines. It must run inside Robolectric.
 */
public class Driver {

    /**
     * Printed for any unknown command word; quit and exit are caught in command() and never reach
     * run().
     */
    private static final String USAGE = "commands: tap <text|id>, long <text|id>, type <id> <text>, enter <id>,"
            + " drawer [entry], back, rotate, shot <file.png>, wait, quit";
    /**
     * Wall-clock limit in milliseconds for awaitLoad's polling; the "still loading" note divides
     * it by 1000, so it reads 60 s.
     */
    private static final long LOAD_MS = 60000;
    /**
     * Limit for settle(), so a task that never ends stalls a command for about ten seconds rather
     * than hanging the session.
     */
    private static final long SETTLE_MS = 10000;

    private final PrintStream out;
    /**
     * Replaced together with activity and screen in launch(), follow() and rotate, since Screen
     * compares windows against its own activity's decor view.
     */
    private ActivityController<GodDrawer> controller;
    private Activity activity;
    private Screen screen;
    /**
     * Toast count already reported; screenText() prints a toast only when ShadowToast's count has
     * grown past it.
     */
    private int toasts;

    public Driver(PrintStream out) {
        this.out = out;
    }

    public Activity activity() {
        return activity;
    }

    /** Starts the launcher activity and waits until its load is done; prints the first screen. */
    public void launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // With no launcher intent from the package manager, an explicit MAIN/LAUNCHER intent to
        // GodDrawer is built so setup still has one.
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(pkg, GodDrawer.class.getName());
        }
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(GodDrawer.class, launch).setup();
        activity = controller.get();
        screen = new Screen(activity);
        // Toasts shown during setup count as seen; any raised while loading are printed with the
        // first screen.
        toasts = ShadowToast.shownToastCount();
        awaitLoad();
        print("start");
    }

    /** GodDrawer fetches gods and items on an AsyncTask and hides its progress bar when done. */
    private void awaitLoad() {
        View progress = activity.findViewById(R.id.main_progress_bar);
        long end = System.currentTimeMillis() + LOAD_MS;
        // Only GONE ends the wait, so an INVISIBLE bar still counts as loading; with no progress
        // view the loop is skipped.
        while (progress != null && progress.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            step();
        }
        // Settles even after the bar is gone, so work posted as the load finished runs before the
        // first print.
        settle();
        // True only when the deadline passed first.
        if (progress != null && progress.getVisibility() != View.GONE) {
            out.println("(still loading after " + LOAD_MS / 1000 + " s)");
        }
    }

    /** An activity that finished itself and started another (the language switch) is replaced by it, as on a phone. */
    private void follow() {
        // A started activity is followed only if the current one is also finishing; otherwise the
        // intent is not acted on.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && activity.isFinishing()) {
            // The finished activity goes through pause, stop and destroy before its successor is
            // built from the started intent.
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(GodDrawer.class, next).setup();
            activity = controller.get();
            screen = new Screen(activity);
            awaitLoad();
        }
    }

    /** One command line; false for quit. */
    public boolean command(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return true;
        }
        int space = line.indexOf(' ');
        // "  TYPE search ares " trims to "TYPE search ares", giving command "type" and arg "search
        // ares"; blank and # lines print nothing.
        String command = (space < 0 ? line : line.substring(0, space)).toLowerCase(Locale.ROOT);
        String arg = space < 0 ? "" : line.substring(space + 1).trim();
        // Returns false before any echo, so quitting prints no screen.
        if (command.equals("quit") || command.equals("exit")) {
            return false;
        }
        out.println("==== " + line);
        try {
            run(command, arg);
        } catch (Throwable t) {
            // A crash in the app's own code: shown, and the session goes on.
            out.println("error: " + t);
            t.printStackTrace(out);
        }
        // A separate try, so settle and follow still run and the screen still prints after a
        // command threw.
        try {
            settle();
            follow();
        } catch (Throwable t) {
            out.println("error: " + t);
            t.printStackTrace(out);
        }
        screenText();
        return true;
    }

    /**
     * "wait" does nothing itself: command()'s settle and print afterwards are the whole effect.
     */
    private void run(String command, String arg) throws Exception {
        switch (command) {
            case "tap":
                tap(arg, false);
                break;
            case "long":
                tap(arg, true);
                break;
            case "type":
                type(arg);
                break;
            case "enter":
                enter(arg);
                break;
            case "drawer":
                drawer(arg);
                break;
            case "back":
                back();
                break;
            case "rotate":
                // Turning the phone: the activity is destroyed and made again from its saved state.
                controller.recreate();
                // After recreate the controller holds a new instance, so activity and screen must
                // be refetched.
                activity = controller.get();
                screen = new Screen(activity);
                break;
            case "shot":
                if (arg.isEmpty()) {
                    out.println("usage: shot <file.png>");
                    break;
                }
                // Settled first so pending layout and slides are in the picture.
                settle();
                File file = screen.shot(arg);
                out.println("saved " + file.getPath());
                break;
            case "wait":
                break;
            default:
                out.println(USAGE);
                break;
        }
    }

    // ---- commands ----

    private void tap(String query, boolean longPress) {
        if (query.isEmpty()) {
            out.println("usage: " + (longPress ? "long" : "tap") + " <text or id name>");
            return;
        }
        View target = screen.find(query);
        if (target == null) {
            out.println("nothing shown matches \"" + query + "\"");
            return;
        }
        // Like a finger: the touch goes to the view under it or the nearest parent that takes
        // it, and a list row without a listener of its own goes to its list.
        for (View view = target; view != null; ) {
            ViewParent parent = view.getParent();
            if (longPress) {
                // A long click that returns false goes on upward rather than ending the search.
                if (view.isLongClickable() && view.performLongClick()) {
                    return;
                }
            } else if (view.isClickable() || view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            // A view inside a spinner opens the spinner; spinner rows are not item-clicked.
            if (parent instanceof AbsSpinner && !longPress) {
                ((View) parent).performClick();
                return;
            }
            // E.g. a plain TextView in a list row: neither takes clicks, so the climb reaches the
            // row, whose parent list gets performItemClick with the row's position and id.
            if (parent instanceof AdapterView && !(parent instanceof AbsSpinner)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                long id = list.getItemIdAtPosition(position);
                if (longPress) {
                    if (list.getOnItemLongClickListener() != null) {
                        // The item long-click listener is called directly; a list without one lets
                        // the climb continue.
                        list.getOnItemLongClickListener().onItemLongClick(list, view, position, id);
                        return;
                    }
                } else {
                    list.performItemClick(view, position, id);
                    return;
                }
            }
            // The parent of a window's root is not a View, which ends the loop.
            view = parent instanceof View ? (View) parent : null;
        }
        if (longPress) {
            out.println("nothing takes a long press on \"" + query + "\"");
        } else {
            // When nothing on the path takes a click, the matched view is clicked anyway.
            target.performClick();
        }
    }

    private void type(String arg) {
        // Splits at the first space only, so the text may hold spaces; since command() trimmed
        // arg, "type search " arrives as "search" and prints usage.
        int space = arg.indexOf(' ');
        if (space < 0) {
            out.println("usage: type <id name> <text>");
            return;
        }
        String name = arg.substring(0, space);
        String text = arg.substring(space + 1);
        View view = screen.findById(name);
        if (view instanceof SearchView) {
            SearchView search = (SearchView) view;
            // Opening an iconified SearchView is the tap a person makes before typing.
            if (search.isIconified()) {
                search.setIconified(false);
            }
            // Submit false only fills the query; enter submits it.
            search.setQuery(text, false);
        } else if (view instanceof android.support.v7.widget.SearchView) {
            android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView) view;
            if (search.isIconified()) {
                search.setIconified(false);
            }
            search.setQuery(text, false);
        } else if (view instanceof TextView) {
            TextView field = (TextView) view;
            // Focus first, so step() hands this field to Robolectric as the current focus.
            field.requestFocus();
            field.setText(text);
            if (field instanceof android.widget.EditText) {
                ((android.widget.EditText) field).setSelection(field.length());
            }
        } else {
            out.println("no text field shown with id " + name);
        }
    }

    private void enter(String name) {
        View view = screen.findById(name);
        if (view instanceof SearchView) {
            SearchView search = (SearchView) view;
            // Resubmits the current query with submit true, which fires the query listener.
            search.setQuery(search.getQuery(), true);
        } else if (view instanceof android.support.v7.widget.SearchView) {
            android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView) view;
            search.setQuery(search.getQuery(), true);
        } else if (view instanceof TextView) {
            // The keyboard's action key, as an IME sends it.
            TextView field = (TextView) view;
            int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
            // The action comes from the field's imeOptions; an unspecified action is sent as DONE.
            field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        } else if (view != null) {
            // Any other view gets an ENTER down and up pair.
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            out.println("no view shown with id " + name);
        }
    }

    private void drawer(String entry) {
        View decor = activity.getWindow().getDecorView();
        // The first DrawerLayout and NavigationView found depth-first under the decor view.
        DrawerLayout drawer = (DrawerLayout) findByClass(decor, DrawerLayout.class);
        NavigationView nav = (NavigationView) findByClass(decor, NavigationView.class);
        if (drawer == null || nav == null) {
            out.println("no drawer on this screen");
            return;
        }
        if (!drawer.isDrawerOpen(nav)) {
            drawer.openDrawer(nav);
            // Settled so the drawer's slide, advanced by frame(), finishes before the menu is read
            // or used.
            settle();
        }
        Menu menu = nav.getMenu();
        if (entry.isEmpty()) {
            out.println("drawer:");
            listMenu(menu, "  ");
            return;
        }
        // Exact title first, then any case, so an exact match wins over an entry differing only in
        // case.
        MenuItem item = findItem(menu, entry, false);
        if (item == null) {
            item = findItem(menu, entry, true);
        }
        if (item == null) {
            out.println("no drawer entry \"" + entry + "\"");
            return;
        }
        // What a tap on the entry does: NavigationView's menu hands the item to its listener.
        ((MenuBuilder) menu).performItemAction(item, 0);
    }

    /**
     * Only visible items are listed; each submenu is indented two more spaces.
     */
    private void listMenu(Menu menu, String indent) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            out.println(indent + item.getTitle());
            if (item.hasSubMenu()) {
                listMenu(item.getSubMenu(), indent + "  ");
            }
        }
    }

    /**
     * Depth-first over visible items; a hidden item's submenu is not searched.
     */
    private MenuItem findItem(Menu menu, String title, boolean ignoreCase) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            String text = String.valueOf(item.getTitle());
            if (ignoreCase ? text.equalsIgnoreCase(title) : text.equals(title)) {
                return item;
            }
            if (item.hasSubMenu()) {
                MenuItem sub = findItem(item.getSubMenu(), title, ignoreCase);
                if (sub != null) {
                    return sub;
                }
            }
        }
        return null;
    }

    private void back() {
        View top = screen.top();
        // Top is the decor view when no other window is shown, so the activity handles back.
        if (top == activity.getWindow().getDecorView()) {
            activity.onBackPressed();
            return;
        }
        Dialog dialog = screen.dialogOf(top);
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            // A popup closes on the back key.
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /**
     * Preorder search that also tests the given view itself; the first match wins.
     */
    private static View findByClass(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByClass(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- output ----

    private void print(String heading) {
        out.println("==== " + heading);
        screenText();
    }

    private void screenText() {
        for (String line : screen.text()) {
            out.println(line);
        }
        int count = ShadowToast.shownToastCount();
        // Only the latest toast's text is printed, even if several appeared since the last print.
        if (count > toasts) {
            out.println("-- toast --");
            out.println(ShadowToast.getTextOfLatestToast());
        }
        // Updated on every print, so each toast is reported at most once.
        toasts = count;
        out.flush();
    }

    // ---- waiting ----

    /** Runs what is due on the main thread, lets a little time pass, and gives the threads a moment. */
    private void step() {
        // In paused looper mode this advances the main looper's clock by 100 ms, running every
        // message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (screen != null) {
            // Draws the dirty windows so animations and flings move on.
            screen.frame();
        }
        // Robolectric answers Activity.getCurrentFocus from a field of its own; a phone answers
        // with the window's focused view, which the app asks for to hide the keyboard.
        if (activity != null) {
            shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
        }
        try {
            // A real sleep gives AsyncTask and Picasso threads time to run.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Steps until nothing is due on the main thread and no AsyncTask or Picasso load is running,
     * three steps in a row, for at most SETTLE_MS.
     */
    private void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + SETTLE_MS;
        int calm = 0;
        while (calm < 3 && System.currentTimeMillis() < end) {
            step();
            // Any busy step resets the count: busy, calm, calm, busy, calm, calm, calm stops after
            // the seventh step. At least three steps always run.
            calm = busy(AsyncTask.THREAD_POOL_EXECUTOR) || picassoBusy() || !main.isIdle() ? 0 : calm + 1;
        }
    }

    private static boolean busy(Object executor) {
        // Anything other than a ThreadPoolExecutor counts as idle; a pool is busy while a task
        // runs or waits in its queue.
        if (executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
            return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        }
        return false;
    }

    /** Picasso keeps its loads private: its dispatcher's pool and the loads it tracks. */
    private static boolean picassoBusy() {
        try {
            Class<?> picasso = Class.forName("com.squareup.picasso.Picasso");
            Object instance = field(picasso, "singleton").get(null);
            // A null singleton means Picasso was never built, so nothing can be loading.
            if (instance == null) {
                return false;
            }
            Object dispatcher = field(picasso, "dispatcher").get(instance);
            Object service = field(dispatcher.getClass(), "service").get(dispatcher);
            Object hunters = field(dispatcher.getClass(), "hunterMap").get(dispatcher);
            // Busy while its dispatcher's pool works or it still tracks loads.
            return busy(service) || (hunters instanceof Map && !((Map<?, ?>) hunters).isEmpty());
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A missing class or field, or any runtime error, counts as idle so settle does not
            // wait the full limit.
            return false;
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
