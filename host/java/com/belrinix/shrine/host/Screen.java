package com.belrinix.shrine.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the windows Robolectric holds (the activity's decor view, then dialogs and popups in the
 * order they opened): their texts as a person sees them, the view a tap lands on, and a picture.
 */
final class Screen {

    private final Activity activity;

    Screen(Activity activity) {
        this.activity = activity;
    }

    /** The visible window roots, bottom first. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE) {
                roots.add(root);
            }
        }
        return roots;
    }

    View top() {
        List<View> roots = roots();
        return roots.isEmpty() ? activity.getWindow().getDecorView() : roots.get(roots.size() - 1);
    }

    /** The showing dialog whose window is this root, or null. */
    Dialog dialogOf(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                return dialog;
            }
        }
        return null;
    }

    // ---- text ----

    /** Every window's texts, a heading per window. */
    List<String> text() {
        List<String> lines = new ArrayList<>();
        for (View root : roots()) {
            if (root == activity.getWindow().getDecorView()) {
                lines.add("-- screen --");
            } else if (dialogOf(root) != null) {
                lines.add("-- dialog --");
            } else {
                lines.add("-- popup --");
            }
            walk(root, lines, "");
        }
        return lines;
    }

    private void walk(View view, List<String> lines, String indent) {
        if (!shown(view)) {
            return;
        }
        String own = describe(view);
        if (own != null) {
            lines.add(indent + own.replace("\n", "\n" + indent + "  "));
        }
        if (isList(view)) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (!shown(row)) {
                    continue;
                }
                List<String> parts = new ArrayList<>();
                inline(row, parts);
                String rowIndent = indent;
                if (view instanceof ExpandableListView) {
                    ExpandableListView elv = (ExpandableListView) view;
                    long packed = elv.getExpandableListPosition(elv.getPositionForView(row));
                    if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                        rowIndent = indent + "  ";
                    }
                }
                // A row showing only pictures, or scrolled so its text is hidden, reads as nothing.
                if (!parts.isEmpty()) {
                    lines.add(rowIndent + "- " + join(parts, " | "));
                }
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // An open drawer lies over the page: its heading says where the page ends.
                if (view instanceof DrawerLayout && isDrawer(child) && ((DrawerLayout) view).isDrawerOpen(child)
                        && shown(child)) {
                    lines.add("-- drawer --");
                }
                walk(child, lines, indent);
            }
        }
    }

    /** A list row's texts on one line. */
    private void inline(View view, List<String> parts) {
        if (!shown(view)) {
            return;
        }
        String own = describe(view);
        if (own != null) {
            parts.add(own.replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                inline(group.getChildAt(i), parts);
            }
        }
    }

    /** What a single view shows, or null when it shows no text of its own. */
    private String describe(View view) {
        if (!(view instanceof TextView)) {
            // Pictures are not read out; a picture or a textless view that takes a tap is named by
            // its id, the handle for tap.
            String name = idName(view);
            boolean taps = view instanceof ImageView ? view.isClickable() || view.hasOnClickListeners()
                    : view.hasOnClickListeners() && !hasText(view);
            return name != null && taps ? "(" + name + ")" : null;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // A SearchView's field goes by the SearchView's id, the one the page's layout gives.
            View search = searchViewOf(view);
            String name = idName(search != null && idName(search) != null ? search : view);
            CharSequence hint = edit.getHint();
            return (name == null ? "" : name + ": ") + "[" + (hint == null ? "" : hint) + "]/" + edit.getText();
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.toString().trim().isEmpty()) {
                return null;
            }
            // As drawn: a transformation such as all caps changes what the person reads.
            if (((TextView) view).getTransformationMethod() != null) {
                text = ((TextView) view).getTransformationMethod().getTransformation(text, view);
            }
            if (view instanceof CompoundButton) {
                return (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
            }
            if (view instanceof Button) {
                return "[" + text + "]";
            }
            return text.toString();
        }
        return null;
    }

    private static boolean hasText(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text != null && text.length() > 0 && shown(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The SearchView holding this field, or null. */
    static View searchViewOf(View view) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof android.widget.SearchView || parent instanceof android.support.v7.widget.SearchView) {
                return (View) parent;
            }
        }
        return null;
    }

    // ---- finding ----

    /**
     * The view a tap on this text or id name lands on: only the top window takes touches, and an
     * open drawer covers the page under it. Exact text first, then the same text in any case, then
     * the id name, then text containing the query in any case.
     */
    View find(String query) {
        List<View> views = new ArrayList<>();
        touchable(top(), views);
        String lower = query.toLowerCase(Locale.ROOT);
        for (int pass = 0; pass < 4; pass++) {
            for (View view : views) {
                String text = textOf(view);
                boolean match;
                switch (pass) {
                    case 0:
                        match = text != null && text.equals(query);
                        break;
                    case 1:
                        match = text != null && text.equalsIgnoreCase(query);
                        break;
                    case 2:
                        match = query.equals(idName(view));
                        break;
                    default:
                        match = text != null && text.toLowerCase(Locale.ROOT).contains(lower);
                        break;
                }
                if (match) {
                    return view;
                }
            }
        }
        return null;
    }

    /** A shown view with this id name in any window, top window first. */
    View findById(String name) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> views = new ArrayList<>();
            touchable(roots.get(i), views);
            for (View view : views) {
                if (name.equals(idName(view))) {
                    return view;
                }
            }
        }
        return null;
    }

    private void touchable(View view, List<View> out) {
        if (!shown(view)) {
            return;
        }
        out.add(view);
        if (view instanceof DrawerLayout) {
            DrawerLayout drawer = (DrawerLayout) view;
            List<View> open = new ArrayList<>();
            for (int i = 0; i < drawer.getChildCount(); i++) {
                View child = drawer.getChildAt(i);
                if (isDrawer(child) && drawer.isDrawerOpen(child)) {
                    open.add(child);
                }
            }
            if (!open.isEmpty()) {
                for (View child : open) {
                    touchable(child, out);
                }
                return;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                touchable(group.getChildAt(i), out);
            }
        }
    }

    private static boolean isDrawer(View child) {
        LayoutParams params = child.getLayoutParams();
        return params instanceof DrawerLayout.LayoutParams
                && (((DrawerLayout.LayoutParams) params).gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != 0;
    }

    private static String textOf(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                return text.toString();
            }
        }
        CharSequence description = view.getContentDescription();
        return description == null || description.length() == 0 ? null : description.toString();
    }

    String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID || id == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    static boolean isList(View view) {
        return (view instanceof AdapterView && !(view instanceof AbsSpinner)) || view instanceof RecyclerView;
    }

    /** Shown on screen: visible up to its window, and not laid out wholly outside its parents. */
    static boolean shown(View view) {
        if (!view.isShown()) {
            return false;
        }
        View root = view.getRootView();
        if (root.getWidth() == 0 && root.getHeight() == 0) {
            return true;
        }
        return view.getGlobalVisibleRect(new Rect());
    }

    // ---- picture ----

    private Bitmap frame;

    /**
     * Draws each window that changed, as a phone does every frame. Robolectric's windows have no
     * surface to draw on, and scrolling and sliding (the drawer's, a list's fling) move on only
     * while drawn.
     */
    void frame() {
        for (View root : roots()) {
            if (!root.isDirty() || root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                frame = Bitmap.createBitmap(Math.max(root.getWidth(), frame == null ? 0 : frame.getWidth()),
                        Math.max(root.getHeight(), frame == null ? 0 : frame.getHeight()), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }
    }

    /** Draws the activity's window and the windows on top of it, as a phone composes them. */
    File shot(String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots()) {
            if (root == decor) {
                decor.draw(canvas);
                continue;
            }
            WindowManager.LayoutParams params = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect bounds = new Rect();
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, width, height),
                    params.x, params.y, bounds);
            int save = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        File file = new File(name).getAbsoluteFile();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
