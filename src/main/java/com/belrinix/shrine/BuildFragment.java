/*
 * Shows and edits one saved item build for one god: a starter, two relics and six items, each
 * stored by id in the activity's private preferences under a key of god id, slot tag and build
 * number. onCreateView resolves the god from the fragment arguments and each slot's item from
 * GodDrawer.allItemTiers, draws the slots with Picasso and wires every control. An empty slot
 * opens a picker whose callback saves the chosen id and redraws the slot; a filled slot opens an
 * info dialog with stats, passive text, stack count and change or remove actions. Build name,
 * notes, a clear-all action and a stats dialog complete the screen.
 */
package com.belrinix.shrine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinix.shrine.ItemFragment.OnListItemClickedListener;
import com.belrinix.shrine.TreeFragment.OnChildClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Support-library fragment for one build page. The god id and build number come in through its
 * arguments, and every stored value it reads or writes is keyed by both of them.
 */
public class BuildFragment extends Fragment {
    /**
     * Inflated on the first onCreateView call and kept in this field, so later calls reuse the
     * same view tree and only re-run the setup that follows the inflation branch.
     */
    View myView;
    private Context context;
    /**
     * The hosting activity's private preferences file, shared by every god and every build number;
     * keys keep them apart. Fetched anew on each onCreateView call.
     */
    private SharedPreferences pref;
    /**
     * One editor reused by saveBuildName, saveItemId, the note dialog and the clear-once step;
     * each of them calls apply after its put, so the in-memory preferences change at once and the
     * disk write happens in the background.
     */
    private SharedPreferences.Editor edit;

    /**
     * View references for this page, created together with myView and stored as its tag so a
     * reused view gets the same references back.
     */
    ViewHolder holder;
    /**
     * The dialog most recently built by the name, clear or slot handlers. Their inner dismiss
     * handlers read this field when clicked, so each closes whatever dialog was stored here last,
     * which is its own dialog while no other has been created since.
     */
    AlertDialog alertDialog;

    /**
     * Resolved by getGodArgs from GodDrawer.godsNew; null when that list cannot be read, in which
     * case onCreateView returns before any slot or listener is set up.
     */
    GodAPI god;
    /**
     * Set to 20 in onCreateView after the god is found and handed to the stats dialog under
     * "godLevel".
     */
    int godLevel;

    /**
     * Argument "infoGodId", with 1737 when the argument is absent.
     */
    int infoGodId;
    /**
     * Argument "infoBuildNumber", default "1". It is appended to every preference key, so build
     * "2" of the same god has its own items, name and note.
     */
    String infoBuildNumber;
    /**
     * Set by passBuildStatArgs to "Magical" or "Physical" each time the stats dialog opens.
     */
    String infoType;

    /**
     * Build totals that passBuildStatArgs copies into the stats dialog's arguments; as int and
     * double fields they start at zero.
     */
    int buildCost;
    double buildHealth;
    double buildMana;
    double buildDamage;
    double buildPower;
    int buildCritChance;
    int buildPenetration;
    int buildLifesteal;
    double buildProtPhys;
    double buildProtMag;
    int buildCdr;
    int buildCcr;
    double buildHp5;
    double buildMp5;
    double buildAttackSpeed;
    double buildSpeed;

    /**
     * One ItemAPI per slot: the entry from GodDrawer.allItemTiers whose id is stored for that
     * slot, or a new empty ItemAPI when the slot is cleared or the id is not found.
     */
    ItemAPI starterItem, relic1, relic2, item1, item2, item3, item4, item5, item6;

    /**
     * Per-slot stack counts entered in the info dialogs. This fragment keeps them in memory only;
     * clear-all and a slot's change action set them back to 0, and passBuildStatArgs forwards them
     * to the stats dialog.
     */
    int item1Stacks, item2Stacks, item3Stacks, item4Stacks, item5Stacks, item6Stacks;

    double infoMana, infoHealth, infoDamage, infoProtPhys, infoProtMag, infoAttackSpeed, infoHp5, infoMp5, infoSpeed;

    static ArrayList<ItemAPI> passives;

    /**
     * Builds or reuses the page, then on every call resolves the god, reloads all nine slots from
     * preferences and registers fresh listeners. Returning early when the god cannot be found
     * leaves the inflated view without slot data or handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // First call only: inflate the layout and look up every view once, so later calls avoid
        // repeated findViewById work.
        if (myView == null) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        myView = inflater.inflate(R.layout.god_build, container, false);

        holder = new ViewHolder();

        holder.clearBuildButton = (ImageView) myView.findViewById(R.id.clearBuildButton);
        holder.buildName = (TextView) myView.findViewById(R.id.buildName);

        holder.statsButton = (ImageView) myView.findViewById(R.id.statsButton);
        holder.kitButton = (ImageView) myView.findViewById(R.id.kitButton);
        holder.noteButton = (ImageView) myView.findViewById(R.id.noteButton);

        holder.starterText = (TextView) myView.findViewById(R.id.textStarter);
        holder.relicsText = (TextView) myView.findViewById(R.id.textRelics);
        holder.fullBuildText = (TextView) myView.findViewById(R.id.textFullBuild);

        holder.starter = (ImageButton) myView.findViewById(R.id.imageStarterItem);
        holder.relic1 = (ImageButton) myView.findViewById(R.id.imageRelic1);
        holder.relic2 = (ImageButton) myView.findViewById(R.id.imageRelic2);
        holder.item1 = (ImageButton) myView.findViewById(R.id.imageItem1);
        holder.item2 = (ImageButton) myView.findViewById(R.id.imageItem2);
        holder.item3 = (ImageButton) myView.findViewById(R.id.imageItem3);
        holder.item4 = (ImageButton) myView.findViewById(R.id.imageItem4);
        holder.item5 = (ImageButton) myView.findViewById(R.id.imageItem5);
        holder.item6 = (ImageButton) myView.findViewById(R.id.imageItem6);

        holder.starterName = (TextView) myView.findViewById(R.id.nameStarter);
        holder.relic1Name = (TextView) myView.findViewById(R.id.nameRelic1);
        holder.relic2Name = (TextView) myView.findViewById(R.id.nameRelic2);
        holder.item1Name = (TextView) myView.findViewById(R.id.nameItem1);
        holder.item2Name = (TextView) myView.findViewById(R.id.nameItem2);
        holder.item3Name = (TextView) myView.findViewById(R.id.nameItem3);
        holder.item4Name = (TextView) myView.findViewById(R.id.nameItem4);
        holder.item5Name = (TextView) myView.findViewById(R.id.nameItem5);
        holder.item6Name = (TextView) myView.findViewById(R.id.nameItem6);


            // Storing the holder as the tag is what lets the else branch recover the same
            // references when myView already exists.
            myView.setTag(holder);

        } else {

            // Reached when the fragment's view is created again for the same instance, for example
            // after it comes back from the back stack.
            holder = (ViewHolder) myView.getTag();
        }

        // Kept as a field because the Picasso calls inside the many listeners below use it after
        // onCreateView has returned.
        context = this.getContext();

        // Section labels come from string resources and are set on every call, whether the view
        // was just inflated or reused.
        holder.starterText.setText(getString(R.string.starter));
        holder.relicsText.setText(getString(R.string.relics));
        holder.fullBuildText.setText(getString(R.string.full_build));

        // getPreferences gives one file per activity class, so all gods and builds share it; a key
        // such as god 1737, tag "_relic1_", build "1" becomes "1737_relic1_1".
        pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        edit = pref.edit();

        // Must run before anything that reads god or infoBuildNumber, since every key below is
        // built from them.
        getGodArgs();
        // No god is found while GodDrawer.godsNew is empty, e.g. after the process was recreated.
        // getGodById has then already asked for HomeFragment, and nothing here can be filled.
        if (god == null) {
            return myView;
        }

        // The level is not stored; each onCreateView call sets 20 again before the stats dialog
        // can read it.
        godLevel = 20;

        // One-time reset of the stored preferences
        int cleared = pref.getInt("cleared", 0);
        // A missing "cleared" key reads as 0, so this branch runs on the first launch with this
        // preferences file and then never again while the flag stays stored.
        if (cleared == 0)
        {
            // clear wipes every key in the file, including item ids, build names and notes of all
            // gods, before the flag is written back in the same edit.
            edit.clear();
            edit.putInt("cleared", 1);
            edit.apply();
        }

        // This key must match the one saveBuildName writes, god id + "_build_" + build number.
        // Without a stored name the title falls back to "Build <number>".
        holder.buildName.setText(getBuildName(god.getId() + "_build_" + infoBuildNumber));

        // Each missing key yields -1 from getItemId; getItemById then finds no matching entry
        // unless one has that id, and returns an empty ItemAPI, so an unset slot still has an
        // object to draw.
        starterItem = getItemById(getItemId(god, "_starter_"));
        relic1 = getItemById(getItemId(god, "_relic1_"));
        relic2 = getItemById(getItemId(god, "_relic2_"));
        item1 = getItemById(getItemId(god, "_item1_"));
        item2 = getItemById(getItemId(god, "_item2_"));
        item3 = getItemById(getItemId(god, "_item3_"));
        item4 = getItemById(getItemId(god, "_item4_"));
        item5 = getItemById(getItemId(god, "_item5_"));
        item6 = getItemById(getItemId(god, "_item6_"));

        // Images are loaded asynchronously by Picasso into each slot button, so the buttons fill
        // in after this method has returned.
        Picasso.with(context).load(starterItem.getImage()).into(holder.starter);
        Picasso.with(context).load(relic1.getImage()).into(holder.relic1);
        Picasso.with(context).load(relic2.getImage()).into(holder.relic2);
        Picasso.with(context).load(item1.getImage()).into(holder.item1);
        Picasso.with(context).load(item2.getImage()).into(holder.item2);
        Picasso.with(context).load(item3.getImage()).into(holder.item3);
        Picasso.with(context).load(item4.getImage()).into(holder.item4);
        Picasso.with(context).load(item5.getImage()).into(holder.item5);
        Picasso.with(context).load(item6.getImage()).into(holder.item6);

        // Labels show each item's device name; a slot with stacks set earlier loses its " (n)"
        // suffix here until its info dialog is closed again.
        holder.starterName.setText(starterItem.getDeviceName());
        holder.relic1Name.setText(relic1.getDeviceName());
        holder.relic2Name.setText(relic2.getDeviceName());
        holder.item1Name.setText(item1.getDeviceName());
        holder.item2Name.setText(item2.getDeviceName());
        holder.item3Name.setText(item3.getDeviceName());
        holder.item4Name.setText(item4.getDeviceName());
        holder.item5Name.setText(item5.getDeviceName());
        holder.item6Name.setText(item6.getDeviceName());

        // fit() scales the icon to the button's measured size, which Picasso waits for before
        // drawing.
        Picasso.with(context).load(R.drawable.icon_stats).fit().into(holder.statsButton);
        holder.statsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are built at click time, so the dialog sees the stack counts and
                // damage type current at that moment rather than at page creation.
                StatFragment dialog = new StatFragment();
                dialog.setArguments(passBuildStatArgs());
                // StatFragment is shown through the activity's platform FragmentManager, unlike
                // the item pickers further down that use this fragment's manager.
                dialog.show(getActivity().getFragmentManager(), "statsDialog");
            }
        });

            Picasso.with(context).load(R.drawable.icon_abilities).fit().into(holder.kitButton);
            holder.kitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The kit dialog is created with only the god's name; nothing from the build
                    // is passed to it.
                    KitPage dialog = new KitPage().newInstance(god.getName());
                    dialog.show(getActivity().getFragmentManager(), "kitDialog");
                }
            });



        // Tapping the title opens a small dialog for renaming this build.
        holder.buildName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated without a parent because the AlertDialog becomes its parent through
                // setView.
                View mView = getActivity().getLayoutInflater().inflate(R.layout.build_name_page, null);
                final EditText nameField = (EditText) mView.findViewById(R.id.buildName);
                final Button confirm = (Button) mView.findViewById(R.id.save);
                final Button cancel = (Button) mView.findViewById(R.id.cancel);
                final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                mBuilder.setView(mView);

                confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is saved as typed; an empty name is stored too, and because the
                        // key then exists, getBuildName returns that empty text instead of the
                        // "Build <number>" fallback.
                        final String name = nameField.getText().toString();
                        // The "_build_" tag makes the key god id + "_build_" + build number, the
                        // same key the title is read from earlier in this method.
                        saveBuildName(god, "_build_", name);
                        // The label changes at once; the stored value follows through apply in
                        // saveBuildName.
                        holder.buildName.setText(name);
                        alertDialog.dismiss();
                    }
                });

                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                // Assigned before show so that confirm and cancel, which read alertDialog when
                // clicked, find this dialog.
                alertDialog = mBuilder.create();
                alertDialog.show();
            }
        });

        // The note button opens a dialog that edits one free-text note per god and build.
        Picasso.with(context).load(R.drawable.icon_note).fit().into(holder.noteButton);
        holder.noteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the pref field but points at the same activity preferences
                // file.
                SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                View mView = getActivity().getLayoutInflater().inflate(R.layout.note_page, null);
                final EditText note = (EditText) mView.findViewById(R.id.note);
                note.setHint(R.string.build_notes);
                final Button save = (Button) mView.findViewById(R.id.save);
                final Button cancel = (Button) mView.findViewById(R.id.cancel);
                save.setText(R.string.save_changes);
                cancel.setText(R.string.cancel);
                // Key god id + "_note_" + build number, e.g. "1737_note_1"; with no note stored
                // the field stays empty and shows its hint.
                String notePref = pref.getString(god.getId() + "_note_" + infoBuildNumber, null);
                if (notePref != null) {
                    note.setText(notePref);
                }
                mBuilder.setView(mView);
                // Held in a local final variable, not in alertDialog, so save and cancel close
                // exactly this dialog even if another dialog is built later.
                final AlertDialog dialog = mBuilder.create();

                save.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes through the shared editor; empty text is stored as an empty note
                        // rather than removing the key.
                        edit.putString(god.getId() + "_note_" + infoBuildNumber,
                                note.getText().toString());
                        edit.apply();
                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // The garbage icon clears every slot of this build after confirmation.
        Picasso.with(context).load(R.drawable.garbage).fit().into(holder.clearBuildButton);
        holder.clearBuildButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear dialog has a resource title plus a view with confirm and cancel
                // buttons whose texts are set in code.
                View mView = getActivity().getLayoutInflater().inflate(R.layout.clear_build, null);
                final Button confirm = (Button) mView.findViewById(R.id.confirm);
                final Button cancel = (Button) mView.findViewById(R.id.cancel);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                mBuilder.setTitle(R.string.delete_build);
                mBuilder.setView(mView);

                confirm.setText(R.string.confirm);
                cancel.setText(R.string.cancel);

                // Confirm resets stored ids, in-memory items, stack counts and the visible slots,
                // then closes the dialog.
                confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only outside god 2063 does item1 get its label and image refreshed here;
                        // the existing note below explains what stays visible for 2063.
                        if (god.getId() != 2063) {
                            saveItemId(god, "_item1_", -1);
                            item1 = new ItemAPI();
                            holder.item1Name.setText(item1.getDeviceName());
                            Picasso.with(context).load(item1.getImage()).into(holder.item1);
                        }

                        // Each slot is stored as -1 rather than removed, which getItemId reads the
                        // same way as a missing key, so the next tap on any slot opens its picker.
                        saveItemId(god, "_starter_", -1);
                        // A fresh empty ItemAPI replaces the old object so later info dialogs and
                        // labels no longer refer to the cleared item.
                        starterItem = new ItemAPI();
                        saveItemId(god, "_relic1_", -1);
                        relic1 = new ItemAPI();
                        saveItemId(god, "_relic2_", -1);
                        relic2 = new ItemAPI();
                        saveItemId(god, "_item1_", -1);
                        item1 = new ItemAPI();
                        saveItemId(god, "_item2_", -1);
                        item2 = new ItemAPI();
                        saveItemId(god, "_item3_", -1);
                        item3 = new ItemAPI();
                        saveItemId(god, "_item4_", -1);
                        item4 = new ItemAPI();
                        saveItemId(god, "_item5_", -1);
                        item5 = new ItemAPI();
                        saveItemId(god, "_item6_", -1);
                        item6 = new ItemAPI();
                        // The stack counts belonged to the cleared items.
                        item1Stacks = item2Stacks = item3Stacks = item4Stacks = item5Stacks = item6Stacks = 0;

                        // item1's label and image are refreshed only inside the god check above.
                        // For god 2063 the acorn drawn at setup stays on screen, even though the
                        // stored item1 id is still reset to -1 above.
                        holder.starterName.setText(starterItem.getDeviceName());
                        holder.relic1Name.setText(relic1.getDeviceName());
                        holder.relic2Name.setText(relic2.getDeviceName());
                        holder.item2Name.setText(item2.getDeviceName());
                        holder.item3Name.setText(item3.getDeviceName());
                        holder.item4Name.setText(item4.getDeviceName());
                        holder.item5Name.setText(item5.getDeviceName());
                        holder.item6Name.setText(item6.getDeviceName());

                        Picasso.with(context).load(starterItem.getImage()).into(holder.starter);
                        Picasso.with(context).load(relic1.getImage()).into(holder.relic1);
                        Picasso.with(context).load(relic2.getImage()).into(holder.relic2);
                        Picasso.with(context).load(item2.getImage()).into(holder.item2);
                        Picasso.with(context).load(item3.getImage()).into(holder.item3);
                        Picasso.with(context).load(item4.getImage()).into(holder.item4);
                        Picasso.with(context).load(item5.getImage()).into(holder.item5);
                        Picasso.with(context).load(item6.getImage()).into(holder.item6);

                        // Closes the dialog held in alertDialog, which is this clear dialog as
                        // long as no other dialog was built while it was open.
                        alertDialog.dismiss();
                    }
                });

                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                // Assigned before show so confirm and cancel, which read the field when clicked,
                // close this dialog.
                alertDialog = mBuilder.create();
                alertDialog.show();
            }
        });

        // Starter slot: the stored id, not the starterItem field, decides between opening the
        // picker and showing the item's info dialog.
        holder.starter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // -1 is the value for an empty slot, both when the key was never written and after
                // a clear or remove.
                if (getItemId(god, "_starter_") == -1) {
                    // The picker is filtered by the god's damage type and by 'S', the kind passed
                    // for the starter slot; relics pass 'R' and the six items use 'I'.
                    ItemFragment dialog = ItemFragment.newInstance(god.getDamageType(), 'S');
                    dialog.setOnListItemSelectedListener(new OnListItemClickedListener() {

                        @Override
                        public void onListItemClick(int itemId) {
                            // Save first, then resolve and redraw; the redraw uses getItemById, so
                            // an id absent from GodDrawer.allItemTiers shows as an empty item
                            // although the id stays stored.
                            saveItemId(god, "_starter_", itemId);
                            starterItem = getItemById(itemId);
                            Picasso.with(context).load(starterItem.getImage()).into(holder.starter);
                            holder.starterName.setText(starterItem.getDeviceName());
                        }
                    });
                    // Shown with the activity's platform FragmentManager and tag "starterDialog".
                    dialog.show(getActivity().getFragmentManager(), "starterDialog");
                } else {
                    // Filled slot: build an info dialog for the current starterItem with stats,
                    // passive text and change or remove actions.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mView = inflater.inflate(R.layout.item_stats_in_build, null);
                    final ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                    final TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);
                    Picasso.with(context).load(starterItem.getImage()).into(itemImage);
                    itemName.setText(starterItem.getDeviceName());
                    // The builder uses the tapped view's root context so the dialog is themed by
                    // the window that shows the slot.
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                    mBuilder.setView(mView);

                    // The stat list is only given an adapter when getItemStatValues returns at
                    // least one nonzero stat; otherwise the ListView stays empty.
                    ListView statsList = (ListView) mView.findViewById(R.id.stats);
                    ArrayList<Stat> list = getItemStatValues(starterItem);
                    if (list.size() > 0) {
                        StatAdapter statAdapter = new StatAdapter(getContext(), list);
                        statsList.setAdapter(statAdapter);
                    }
                    final TextView passive = (TextView) mView.findViewById(R.id.passive);
                    final RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                    // The passive section is shown only for a description that is non-null, not
                    // empty and not the literal text "null"; any other case hides its whole
                    // container.
                    if (starterItem.getSecondaryDescription() != null && !starterItem.getSecondaryDescription().equals("") && !starterItem.getSecondaryDescription().equals("null"))
                        passive.setText(starterItem.getSecondaryDescription());
                    else
                        passiveContainer.setVisibility(View.GONE);

                    // Starters have no stack input, so the stacks area is hidden unconditionally.
                    final RelativeLayout stacksContainer = (RelativeLayout) mView.findViewById(R.id.stacks_container);
                    stacksContainer.setVisibility(View.GONE);

                    final Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                    // Dismiss only closes the dialog; the starter has no stack count to read back.
                    dismiss.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    final RelativeLayout changeLayout = (RelativeLayout) mView.findViewById(R.id.changeLayout);
                    final RelativeLayout removeLayout = (RelativeLayout) mView.findViewById(R.id.removeLayout);

                    final TextView change = (TextView) mView.findViewById(R.id.changeItem);
                    final TextView remove = (TextView) mView.findViewById(R.id.removeItem);

                    change.setText(R.string.change_item);
                    remove.setText(R.string.remove_item);

                    // Change opens a fresh picker for this slot; its callback saves and redraws
                    // exactly like the empty-slot path.
                    changeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ItemFragment dialog = ItemFragment.newInstance(god.getDamageType(), 'S');
                            dialog.setOnListItemSelectedListener(new OnListItemClickedListener() {

                                @Override
                                public void onListItemClick(int itemId) {
                                    saveItemId(god, "_starter_", itemId);
                                    starterItem = getItemById(itemId);
                                    Picasso.with(context).load(starterItem.getImage()).into(holder.starter);
                                    holder.starterName.setText(starterItem.getDeviceName());
                                }
                            });
                            dialog.show(getActivity().getFragmentManager(), "starterDialog");
                            // The picker is shown before this info dialog is closed, so the user
                            // goes straight from one dialog to the other.
                            alertDialog.dismiss();
                        }
                    });

                    // Remove stores -1 for the starter, replaces the field with an empty ItemAPI
                    // and redraws the slot before closing.
                    removeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveItemId(god, "_starter_", -1);
                            starterItem = new ItemAPI();
                            holder.starterName.setText(starterItem.getDeviceName());
                            Picasso.with(context).load(starterItem.getImage()).into(holder.starter);
                            alertDialog.dismiss();
                        }
                    });

                    // Stored in alertDialog before show because dismiss, change and remove close
                    // the dialog through that field.
                    alertDialog = mBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // First relic slot, keyed "_relic1_"; it follows the starter's flow but its info dialog
        // has no stat list.
        holder.relic1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With build "1" of god 1737 the key read here is "1737_relic1_1"; -1 means
                // nothing is stored.
                if (getItemId(god, "_relic1_") == -1) {
                    ItemFragment dialog = ItemFragment.newInstance(god.getDamageType(), 'R');
                    dialog.setOnListItemSelectedListener(new OnListItemClickedListener() {

                        @Override
                        public void onListItemClick(int itemId) {
                            // The chosen id is saved before the ItemAPI is looked up, so the
                            // stored value does not depend on the lookup succeeding.
                            saveItemId(god, "_relic1_", itemId);
                            relic1 = getItemById(itemId);
                            Picasso.with(context).load(relic1.getImage()).into(holder.relic1);
                            holder.relic1Name.setText(relic1.getDeviceName());
                        }
                    });
                    // Relic pickers use the same platform FragmentManager as the starter picker,
                    // with tag "relic1Dialog".
                    dialog.show(getActivity().getFragmentManager(), "relic1Dialog");
                } else {
                    // Filled relic slot: info dialog with image, name, passive text and change or
                    // remove actions.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mView = inflater.inflate(R.layout.item_stats_in_build, null);
                    final ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                    final TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);
                    Picasso.with(context).load(relic1.getImage()).into(itemImage);
                    itemName.setText(relic1.getDeviceName());
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                    mBuilder.setView(mView);

                    final TextView passive = (TextView) mView.findViewById(R.id.passive);
                    final RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                    // Same passive rule as the starter: null, empty or the text "null" hides the
                    // passive container.
                    if (relic1.getSecondaryDescription() != null && !relic1.getSecondaryDescription().equals("") && !relic1.getSecondaryDescription().equals("null"))
                        passive.setText(relic1.getSecondaryDescription());
                    else passiveContainer.setVisibility(View.GONE);

                    // Relics have no stack count, so the stacks area is hidden.
                    final RelativeLayout stacksContainer = (RelativeLayout) mView.findViewById(R.id.stacks_container);
                    stacksContainer.setVisibility(View.GONE);

                    final Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                    dismiss.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    final RelativeLayout changeLayout = (RelativeLayout) mView.findViewById(R.id.changeLayout);
                    final RelativeLayout removeLayout = (RelativeLayout) mView.findViewById(R.id.removeLayout);

                    final TextView change = (TextView) mView.findViewById(R.id.changeItem);
                    final TextView remove = (TextView) mView.findViewById(R.id.removeItem);

                    change.setText(R.string.change_item);
                    remove.setText(R.string.remove_item);

                    // Change opens another 'R' picker for relic1 and closes this info dialog after
                    // showing it.
                    changeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ItemFragment dialog = ItemFragment.newInstance(god.getDamageType(), 'R');
                            dialog.setOnListItemSelectedListener(new OnListItemClickedListener() {

                                @Override
                                public void onListItemClick(int itemId) {
                                    saveItemId(god, "_relic1_", itemId);
                                    relic1 = getItemById(itemId);
                                    Picasso.with(context).load(relic1.getImage()).into(holder.relic1);
                                    holder.relic1Name.setText(relic1.getDeviceName());
                                }
                            });
                            dialog.show(getActivity().getFragmentManager(), "relic1Dialog");
                            alertDialog.dismiss();
                        }
                    });

                    // Remove writes -1 under "_relic1_", so the next tap opens the picker again.
                    removeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveItemId(god, "_relic1_", -1);
                            relic1 = new ItemAPI();
                            holder.relic1Name.setText(relic1.getDeviceName());
                            Picasso.with(context).load(relic1.getImage()).into(holder.relic1);
                            alertDialog.dismiss();
                        }
                    });

                    // Kept in alertDialog for the dismiss, change and remove handlers above.
                    alertDialog = mBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // Second relic slot, keyed "_relic2_"; it uses the same 'R' picker kind as relic1, so both
        // relic slots are offered the same list.
        holder.relic2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example key for build "3" of god 1737: "1737_relic2_3".
                if (getItemId(god, "_relic2_") == -1) {
                    ItemFragment dialog = ItemFragment.newInstance(god.getDamageType(), 'R');
                    dialog.setOnListItemSelectedListener(new OnListItemClickedListener() {

                        @Override
                        public void onListItemClick(int itemId) {
                            // Saves under "_relic2_" and redraws only the relic2 button and label.
                            saveItemId(god, "_relic2_", itemId);
                            relic2 = getItemById(itemId);
                            Picasso.with(context).load(relic2.getImage()).into(holder.relic2);
                            holder.relic2Name.setText(relic2.getDeviceName());
                        }
                    });
                    // Tag "relic2Dialog" keeps this picker's fragment tag apart from the first
                    // relic's.
                    dialog.show(getActivity().getFragmentManager(), "relic2Dialog");
                } else {
                    // Filled second relic: same info dialog layout as relic1, without a stat list
                    // and with stacks hidden.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mView = inflater.inflate(R.layout.item_stats_in_build, null);
                    final ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                    final TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);
                    Picasso.with(context).load(relic2.getImage()).into(itemImage);
                    itemName.setText(relic2.getDeviceName());
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                    mBuilder.setView(mView);

                    final TextView passive = (TextView) mView.findViewById(R.id.passive);
                    final RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                    // The passive text is shown only when it is non-null, non-empty and not
                    // "null".
                    if (relic2.getSecondaryDescription() != null && !relic2.getSecondaryDescription().equals("") && !relic2.getSecondaryDescription().equals("null"))
                        passive.setText(relic2.getSecondaryDescription());
                    else passiveContainer.setVisibility(View.GONE);

                    // No stack input for relics.
                    final RelativeLayout stacksContainer = (RelativeLayout) mView.findViewById(R.id.stacks_container);
                    stacksContainer.setVisibility(View.GONE);

                    final Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                    dismiss.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    final RelativeLayout changeLayout = (RelativeLayout) mView.findViewById(R.id.changeLayout);
                    final RelativeLayout removeLayout = (RelativeLayout) mView.findViewById(R.id.removeLayout);

                    final TextView change = (TextView) mView.findViewById(R.id.changeItem);
                    final TextView remove = (TextView) mView.findViewById(R.id.removeItem);

                    change.setText(R.string.change_item);
                    remove.setText(R.string.remove_item);

                    // Change shows a new 'R' picker whose callback replaces relic2, then closes
                    // this info dialog.
                    changeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ItemFragment dialog = ItemFragment.newInstance(god.getDamageType(), 'R');
                            dialog.setOnListItemSelectedListener(new OnListItemClickedListener() {

                                @Override
                                public void onListItemClick(int itemId) {
                                    saveItemId(god, "_relic2_", itemId);
                                    relic2 = getItemById(itemId);
                                    Picasso.with(context).load(relic2.getImage()).into(holder.relic2);
                                    holder.relic2Name.setText(relic2.getDeviceName());
                                }
                            });
                            dialog.show(getActivity().getFragmentManager(), "relic2Dialog");
                            alertDialog.dismiss();
                        }
                    });

                    // Remove clears only relic2; relic1 and the other slots are untouched.
                    removeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveItemId(god, "_relic2_", -1);
                            relic2 = new ItemAPI();
                            holder.relic2Name.setText(relic2.getDeviceName());
                            Picasso.with(context).load(relic2.getImage()).into(holder.relic2);
                            alertDialog.dismiss();
                        }
                    });

                    // Assigned before show for the handlers that close it through alertDialog.
                    alertDialog = mBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // God 2063 always has the acorn in the first item slot
        if (god.getId() == 2063) {
            // The acorn image and name are set directly, whatever item id is stored for item1.
            Picasso.with(context).load(R.drawable.acorn).into(holder.item1);
            holder.item1Name.setText("Acorn of Yggdrasil");
            // This handler does not read the stored item1 id, so the acorn's info dialog opens on
            // every tap and offers no change or remove action.
            holder.item1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // A dedicated layout for the acorn; it is not built from an ItemAPI entry.
                    final View mView = inflater.inflate(R.layout.item_stats_acorn, null);
                    final ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                    final TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);
                    Picasso.with(context).load(R.drawable.acorn).into(itemImage);
                    itemName.setText(R.string.acorn_name);
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                    mBuilder.setView(mView);

                    // The stat rows are fixed strings created here instead of coming from
                    // getItemStatValues.
                    ArrayList<Stat> acornStats = new ArrayList<>();
                    acornStats.add(new Stat("Cost", "1600 gold", false));
                    acornStats.add(new Stat("Physical Power", "50", false));
                    acornStats.add(new Stat("Movement Speed", "20%", false));

                    ListView statsList = (ListView) mView.findViewById(R.id.stats);
                    StatAdapter statAdapter = new StatAdapter(getContext(), acornStats);
                    statsList.setAdapter(statAdapter);
                    TextView passive = (TextView) mView.findViewById(R.id.passive);
                    // The passive text comes from a string resource rather than from item data.
                    passive.setText(R.string.acorn_passive);

                    // Dismiss only closes the dialog; the acorn has no stack count to read back.
                    final Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                    dismiss.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    // Stored in alertDialog so the dismiss handler closes this dialog.
                    alertDialog = mBuilder.create();
                    alertDialog.show();
                }
            });
        } else {
            // For every other god item1 behaves like items 2 to 6: picker when empty, info dialog
            // with stacks when filled.
            holder.item1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With build "1" of god 1737 this reads "1737_item1_1".
                    if (getItemId(god, "_item1_") == -1) {
                        // Full-build slots use TreeFragment with kind 'I', shown through this
                        // fragment's own FragmentManager rather than the activity's.
                        TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                        dialog.setOnChildClickListener(new OnChildClickListener() {

                            @Override
                            public void onChildClick(int itemId) {
                                // A new pick through this empty-slot path does not touch
                                // item1Stacks.
                                saveItemId(god, "_item1_", itemId);
                                item1 = getItemById(itemId);
                                Picasso.with(context).load(item1.getImage()).into(holder.item1);
                                holder.item1Name.setText(item1.getDeviceName());
                            }
                        });
                        dialog.show(getFragmentManager(), "item1Dialog");
                    } else {
                        // Filled item1: info dialog with stats, passive text, a stack input
                        // bounded by the item's max stacks, and change or remove actions.
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View mView = inflater.inflate(R.layout.item_stats_in_build, null);
                        final ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                        final TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);
                        Picasso.with(context).load(item1.getImage()).into(itemImage);
                        itemName.setText(item1.getDeviceName());
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                        mBuilder.setView(mView);

                        final ListView statsList = (ListView) mView.findViewById(R.id.stats);
                        // getItemStatValues runs twice here, once for the adapter and once for the
                        // size check; both calls build the same list from item1.
                        StatAdapter statAdapter = new StatAdapter(getContext(), getItemStatValues(item1));
                        if (getItemStatValues(item1).size() > 0) statsList.setAdapter(statAdapter);

                        final TextView passive = (TextView) mView.findViewById(R.id.passive);
                        final RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                        // The passive container is hidden unless the description is non-null, not
                        // empty and not "null".
                        if (item1.getSecondaryDescription() != null && !item1.getSecondaryDescription().equals("") && !item1.getSecondaryDescription().equals("null"))
                            passive.setText(item1.getSecondaryDescription());
                        else
                            passiveContainer.setVisibility(View.GONE);

                        // For an item whose max stacks is 50 this reads "(Enter a value between
                        // 0-50)".
                        final TextView maxStacksText = (TextView) mView.findViewById(R.id.max_stacks);
                        maxStacksText.setText("(Enter a value between 0-" + item1.getMaxStacks() + ")");

                        final EditText stacks = (EditText) mView.findViewById(R.id.stacks_input);
                        // Prefilled with the stack count kept in memory for this slot, 0 until the
                        // user sets one.
                        stacks.setText(String.valueOf(item1Stacks));
                        // On losing focus the text is read back: empty becomes 0, and a value
                        // above the maximum is cut to it and written back into the field, e.g. 75
                        // with a maximum of 50 shows 50.
                        stacks.setOnFocusChangeListener(new OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    int stacksInput = 0;
                                    if (!stacks.getText().toString().equals("")) stacksInput = Integer.parseInt(stacks.getText().toString());
                                    if (stacksInput > item1.getMaxStacks()) {
                                        item1Stacks = item1.getMaxStacks();
                                        stacks.setText(String.valueOf(item1Stacks));
                                    }
                                    else item1Stacks = stacksInput;
                                }
                            }
                        });

                        final RelativeLayout stacksContainer = (RelativeLayout) mView.findViewById(R.id.stacks_container);
                        final RelativeLayout frame = (RelativeLayout) mView.findViewById(R.id.stats_frame);
                        // Touching outside the stacks field clears its focus and hides the keyboard
                        frame.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Only a press that starts outside the focused stack field counts;
                                // its on-screen rectangle is compared with the raw screen
                                // coordinates of the touch.
                                if (event.getAction() == MotionEvent.ACTION_DOWN && stacks.isFocused()) {
                                    Rect outRect = new Rect();
                                    stacks.getGlobalVisibleRect(outRect);
                                    if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                        // Clearing focus fires the focus listener above, so the
                                        // typed value is checked and stored before the keyboard is
                                        // hidden.
                                        stacks.clearFocus();
                                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }
                                }
                                // Returning false lets the touch continue to any other handlers in
                                // the frame.
                                return false;
                            }
                        });

                        // Items whose maximum is 0 cannot stack, so the input is hidden; any other
                        // maximum shows it.
                        if (item1.getMaxStacks() == 0) stacksContainer.setVisibility(View.GONE);
                        else stacksContainer.setVisibility(View.VISIBLE);

                        final Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                        // Dismiss applies the same clamp as the focus listener, then updates the
                        // slot label before closing.
                        dismiss.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int stacksInput = 0;
                                if (stacks.getText().toString().equals("")) stacksInput = 0;
                                else stacksInput = Integer.parseInt(stacks.getText().toString());
                                if (stacksInput > item1.getMaxStacks()) item1Stacks = item1.getMaxStacks();
                                else item1Stacks = stacksInput;
                                // With 3 stacks the label reads "<name> (3)"; at 0 it shows the
                                // bare name.
                                if (item1Stacks > 0) holder.item1Name.setText(item1.getDeviceName() + " (" + item1Stacks + ")");
                                else holder.item1Name.setText(item1.getDeviceName());
                                alertDialog.dismiss();
                            }
                        });

                        final RelativeLayout changeLayout = (RelativeLayout) mView.findViewById(R.id.changeLayout);
                        final RelativeLayout removeLayout = (RelativeLayout) mView.findViewById(R.id.removeLayout);

                        final TextView change = (TextView) mView.findViewById(R.id.changeItem);
                        final TextView remove = (TextView) mView.findViewById(R.id.removeItem);

                        change.setText(R.string.change_item);
                        remove.setText(R.string.remove_item);

                        // Change opens a new item picker for slot 1 and closes the info dialog
                        // right after showing it.
                        changeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                                dialog.setOnChildClickListener(new OnChildClickListener() {

                                    @Override
                                    public void onChildClick(int itemId) {
                                        // A new item starts with no stacks; the field is reset
                                        // too, though this dialog is already being closed.
                                        item1Stacks = 0;
                                        stacks.setText(String.valueOf(item1Stacks));
                                        saveItemId(god, "_item1_", itemId);
                                        item1 = getItemById(itemId);
                                        Picasso.with(context).load(item1.getImage()).into(holder.item1);
                                        holder.item1Name.setText(item1.getDeviceName());
                                    }
                                });
                                dialog.show(getFragmentManager(), "item1Dialog");
                                alertDialog.dismiss();
                            }
                        });

                        // Remove stores -1 for item1 and shows an empty item; item1Stacks keeps
                        // its value.
                        removeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveItemId(god, "_item1_", -1);
                                item1 = new ItemAPI();
                                holder.item1Name.setText(item1.getDeviceName());
                                Picasso.with(context).load(item1.getImage()).into(holder.item1);
                                alertDialog.dismiss();
                            }
                        });

                        // Cancel covers the back key and touches outside the dialog; it applies
                        // the dismiss button's clamp and label update, and needs no dismiss call
                        // because cancelling already closes the dialog.
                        mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                int stacksInput = 0;
                                if (stacks.getText().toString().equals("")) stacksInput = 0;
                                else stacksInput = Integer.parseInt(stacks.getText().toString());
                                if (stacksInput > item1.getMaxStacks()) item1Stacks = item1.getMaxStacks();
                                else item1Stacks = stacksInput;
                                if (item1Stacks > 0) holder.item1Name.setText(item1.getDeviceName() + " (" + item1Stacks + ")");
                                else holder.item1Name.setText(item1.getDeviceName());
                            }
                        });

                        // Created after the cancel listener is set, so the listener is part of the
                        // dialog; kept in alertDialog for the handlers above.
                        alertDialog = mBuilder.create();
                        alertDialog.show();
                    }
                }
            });
        }

        // Item slot 2, keyed "_item2_"; same flow as item1 for gods other than 2063.
        holder.item2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example key for build "2" of god 1737: "1737_item2_2".
                if (getItemId(god, "_item2_") == -1) {
                    TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                    dialog.setOnChildClickListener(new OnChildClickListener() {

                        @Override
                        public void onChildClick(int itemId) {
                            // The picked id is stored before lookup; item2Stacks stays as it was
                            // on this path.
                            saveItemId(god, "_item2_", itemId);
                            item2 = getItemById(itemId);
                            Picasso.with(context).load(item2.getImage()).into(holder.item2);
                            holder.item2Name.setText(item2.getDeviceName());
                        }
                    });
                    // Shown through this fragment's FragmentManager with tag "item2Dialog".
                    dialog.show(getFragmentManager(), "item2Dialog");
                } else {
                    // Filled item2: stats, passive text, stack input and change or remove actions.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mView = inflater.inflate(R.layout.item_stats_in_build, null);
                    final ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                    final TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);
                    Picasso.with(context).load(item2.getImage()).into(itemImage);
                    itemName.setText(item2.getDeviceName());
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                    mBuilder.setView(mView);

                    final ListView statsList = (ListView) mView.findViewById(R.id.stats);
                    StatAdapter statAdapter = new StatAdapter(getContext(), getItemStatValues(item2));
                    // The list gets an adapter only when item2 has at least one nonzero stat.
                    if (getItemStatValues(item2).size() > 0) statsList.setAdapter(statAdapter);

                    final TextView passive = (TextView) mView.findViewById(R.id.passive);
                    final RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                    // Passive text shown only for a non-null, non-empty description other than
                    // "null".
                    if (item2.getSecondaryDescription() != null && !item2.getSecondaryDescription().equals("") && !item2.getSecondaryDescription().equals("null"))
                        passive.setText(item2.getSecondaryDescription());
                    else
                        passiveContainer.setVisibility(View.GONE);

                    final TextView maxStacksText = (TextView) mView.findViewById(R.id.max_stacks);
                    // The hint shows the allowed range from 0 to item2's max stacks.
                    maxStacksText.setText("(Enter a value between 0-" + item2.getMaxStacks() + ")");

                    final EditText stacks = (EditText) mView.findViewById(R.id.stacks_input);
                    // Starts from the in-memory item2Stacks, so reopening the dialog shows the
                    // last accepted value.
                    stacks.setText(String.valueOf(item2Stacks));
                    // Losing focus stores the parsed value, with empty read as 0 and anything
                    // above the maximum cut to the maximum and shown back in the field.
                    stacks.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                int stacksInput = 0;
                                if (!stacks.getText().toString().equals("")) stacksInput = Integer.parseInt(stacks.getText().toString());
                                if (stacksInput > item2.getMaxStacks()) {
                                    item2Stacks = item2.getMaxStacks();
                                    stacks.setText(String.valueOf(item2Stacks));
                                }
                                else item2Stacks = stacksInput;
                            }
                        }
                    });

                    final RelativeLayout stacksContainer = (RelativeLayout) mView.findViewById(R.id.stacks_container);
                    final RelativeLayout frame = (RelativeLayout) mView.findViewById(R.id.stats_frame);
                    // A press outside the focused stack field clears its focus and hides the soft
                    // keyboard; returning false passes the touch on.
                    frame.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN && stacks.isFocused()) {
                                Rect outRect = new Rect();
                                stacks.getGlobalVisibleRect(outRect);
                                if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                    stacks.clearFocus();
                                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            }
                            return false;
                        }
                    });

                    // Hidden when item2 cannot stack, visible otherwise.
                    if (item2.getMaxStacks() == 0) stacksContainer.setVisibility(View.GONE);
                    else stacksContainer.setVisibility(View.VISIBLE);

                    final Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                    // Reads the field again so a value typed without losing focus is still clamped
                    // and stored before closing.
                    dismiss.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int stacksInput = 0;
                            if (stacks.getText().toString().equals("")) stacksInput = 0;
                            else stacksInput = Integer.parseInt(stacks.getText().toString());
                            if (stacksInput > item2.getMaxStacks()) item2Stacks = item2.getMaxStacks();
                            else item2Stacks = stacksInput;
                            // For 5 stacks the label becomes "<name> (5)".
                            if (item2Stacks > 0) holder.item2Name.setText(item2.getDeviceName() + " (" + item2Stacks + ")");
                            else holder.item2Name.setText(item2.getDeviceName());
                            alertDialog.dismiss();
                        }
                    });

                    final RelativeLayout changeLayout = (RelativeLayout) mView.findViewById(R.id.changeLayout);
                    final RelativeLayout removeLayout = (RelativeLayout) mView.findViewById(R.id.removeLayout);

                    final TextView change = (TextView) mView.findViewById(R.id.changeItem);
                    final TextView remove = (TextView) mView.findViewById(R.id.removeItem);

                    change.setText(R.string.change_item);
                    remove.setText(R.string.remove_item);

                    // Change picks a new item2 and sets item2Stacks back to 0 in the picker
                    // callback.
                    changeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                            dialog.setOnChildClickListener(new OnChildClickListener() {

                                @Override
                                public void onChildClick(int itemId) {
                                    item2Stacks = 0;
                                    stacks.setText(String.valueOf(item2Stacks));
                                    saveItemId(god, "_item2_", itemId);
                                    item2 = getItemById(itemId);
                                    Picasso.with(context).load(item2.getImage()).into(holder.item2);
                                    holder.item2Name.setText(item2.getDeviceName());
                                }
                            });
                            dialog.show(getFragmentManager(), "item2Dialog");
                            alertDialog.dismiss();
                        }
                    });

                    // Remove writes -1 under "_item2_" and resets the slot image and label.
                    removeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveItemId(god, "_item2_", -1);
                            item2 = new ItemAPI();
                            holder.item2Name.setText(item2.getDeviceName());
                            Picasso.with(context).load(item2.getImage()).into(holder.item2);
                            alertDialog.dismiss();
                        }
                    });

                    // Back press or outside touch stores the stack value and label just as the
                    // dismiss button does.
                    mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            int stacksInput = 0;
                            if (stacks.getText().toString().equals("")) stacksInput = 0;
                            else stacksInput = Integer.parseInt(stacks.getText().toString());
                            if (stacksInput > item2.getMaxStacks()) item2Stacks = item2.getMaxStacks();
                            else item2Stacks = stacksInput;
                            if (item2Stacks > 0) holder.item2Name.setText(item2.getDeviceName() + " (" + item2Stacks + ")");
                            else holder.item2Name.setText(item2.getDeviceName());
                        }
                    });

                    // Kept in alertDialog for the dismiss, change and remove handlers.
                    alertDialog = mBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // Item slot 3, keyed "_item3_".
        holder.item3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // For build "1" of god 1737 the key is "1737_item3_1".
                if (getItemId(god, "_item3_") == -1) {
                    TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                    dialog.setOnChildClickListener(new OnChildClickListener() {

                        @Override
                        public void onChildClick(int itemId) {
                            // Save, look up and redraw slot 3 in that order.
                            saveItemId(god, "_item3_", itemId);
                            item3 = getItemById(itemId);
                            Picasso.with(context).load(item3.getImage()).into(holder.item3);
                            holder.item3Name.setText(item3.getDeviceName());
                        }
                    });
                    // Tag "item3Dialog" on this fragment's own manager.
                    dialog.show(getFragmentManager(), "item3Dialog");
                } else {
                    // Filled item3: info dialog with stats, passive, stacks and actions.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mView = inflater.inflate(R.layout.item_stats_in_build, null);
                    final ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                    final TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);
                    Picasso.with(context).load(item3.getImage()).into(itemImage);
                    itemName.setText(item3.getDeviceName());
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                    mBuilder.setView(mView);

                    final ListView statsList = (ListView) mView.findViewById(R.id.stats);
                    StatAdapter statAdapter = new StatAdapter(getContext(), getItemStatValues(item3));
                    // Without any nonzero stat the list is left without an adapter.
                    if (getItemStatValues(item3).size() > 0) statsList.setAdapter(statAdapter);

                    final TextView passive = (TextView) mView.findViewById(R.id.passive);
                    final RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                    // The passive is hidden for a null, empty or "null" description.
                    if (item3.getSecondaryDescription() != null && !item3.getSecondaryDescription().equals("") && !item3.getSecondaryDescription().equals("null"))
                        passive.setText(item3.getSecondaryDescription());
                    else
                        passiveContainer.setVisibility(View.GONE);

                    final TextView maxStacksText = (TextView) mView.findViewById(R.id.max_stacks);
                    // For a maximum of 10 the hint reads "(Enter a value between 0-10)".
                    maxStacksText.setText("(Enter a value between 0-" + item3.getMaxStacks() + ")");

                    final EditText stacks = (EditText) mView.findViewById(R.id.stacks_input);
                    stacks.setText(String.valueOf(item3Stacks));
                    // Focus loss: empty is 0, a value above the maximum is cut to it and written
                    // back into the field.
                    stacks.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                int stacksInput = 0;
                                if (!stacks.getText().toString().equals("")) stacksInput = Integer.parseInt(stacks.getText().toString());
                                if (stacksInput > item3.getMaxStacks()) {
                                    item3Stacks = item3.getMaxStacks();
                                    stacks.setText(String.valueOf(item3Stacks));
                                }
                                else item3Stacks = stacksInput;
                            }
                        }
                    });

                    final RelativeLayout stacksContainer = (RelativeLayout) mView.findViewById(R.id.stacks_container);
                    final RelativeLayout frame = (RelativeLayout) mView.findViewById(R.id.stats_frame);
                    // Tapping outside the focused field clears focus, which triggers the clamp
                    // above, and hides the keyboard.
                    frame.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN && stacks.isFocused()) {
                                Rect outRect = new Rect();
                                stacks.getGlobalVisibleRect(outRect);
                                if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                    stacks.clearFocus();
                                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            }
                            return false;
                        }
                    });

                    // The stack area appears only when item3 has a nonzero maximum.
                    if (item3.getMaxStacks() == 0) stacksContainer.setVisibility(View.GONE);
                    else stacksContainer.setVisibility(View.VISIBLE);

                    final Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                    // Clamps the typed value, e.g. 12 with a maximum of 10 stores 10, updates the
                    // label and closes.
                    dismiss.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int stacksInput = 0;
                            if (stacks.getText().toString().equals("")) stacksInput = 0;
                            else stacksInput = Integer.parseInt(stacks.getText().toString());
                            if (stacksInput > item3.getMaxStacks()) item3Stacks = item3.getMaxStacks();
                            else item3Stacks = stacksInput;
                            if (item3Stacks > 0) holder.item3Name.setText(item3.getDeviceName() + " (" + item3Stacks + ")");
                            else holder.item3Name.setText(item3.getDeviceName());
                            alertDialog.dismiss();
                        }
                    });

                    final RelativeLayout changeLayout = (RelativeLayout) mView.findViewById(R.id.changeLayout);
                    final RelativeLayout removeLayout = (RelativeLayout) mView.findViewById(R.id.removeLayout);

                    final TextView change = (TextView) mView.findViewById(R.id.changeItem);
                    final TextView remove = (TextView) mView.findViewById(R.id.removeItem);

                    change.setText(R.string.change_item);
                    remove.setText(R.string.remove_item);

                    // Change resets item3Stacks to 0 when a new item is chosen.
                    changeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                            dialog.setOnChildClickListener(new OnChildClickListener() {

                                @Override
                                public void onChildClick(int itemId) {
                                    item3Stacks = 0;
                                    stacks.setText(String.valueOf(item3Stacks));
                                    saveItemId(god, "_item3_", itemId);
                                    item3 = getItemById(itemId);
                                    Picasso.with(context).load(item3.getImage()).into(holder.item3);
                                    holder.item3Name.setText(item3.getDeviceName());
                                }
                            });
                            dialog.show(getFragmentManager(), "item3Dialog");
                            alertDialog.dismiss();
                        }
                    });

                    // Remove clears only slot 3's stored id and display.
                    removeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveItemId(god, "_item3_", -1);
                            item3 = new ItemAPI();
                            holder.item3Name.setText(item3.getDeviceName());
                            Picasso.with(context).load(item3.getImage()).into(holder.item3);
                            alertDialog.dismiss();
                        }
                    });

                    // Cancelling keeps the same clamp and label rule as the dismiss button.
                    mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            int stacksInput = 0;
                            if (stacks.getText().toString().equals("")) stacksInput = 0;
                            else stacksInput = Integer.parseInt(stacks.getText().toString());
                            if (stacksInput > item3.getMaxStacks()) item3Stacks = item3.getMaxStacks();
                            else item3Stacks = stacksInput;
                            if (item3Stacks > 0) holder.item3Name.setText(item3.getDeviceName() + " (" + item3Stacks + ")");
                            else holder.item3Name.setText(item3.getDeviceName());
                        }
                    });

                    // Created and stored before show for the handlers above.
                    alertDialog = mBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // Item slot 4, keyed "_item4_".
        holder.item4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads "1737_item4_1" for build "1" of god 1737; -1 opens the picker.
                if (getItemId(god, "_item4_") == -1) {
                    TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                    dialog.setOnChildClickListener(new OnChildClickListener() {

                        @Override
                        public void onChildClick(int itemId) {
                            // The chosen id is written under "_item4_" before the item is
                            // resolved.
                            saveItemId(god, "_item4_", itemId);
                            item4 = getItemById(itemId);
                            Picasso.with(context).load(item4.getImage()).into(holder.item4);
                            holder.item4Name.setText(item4.getDeviceName());
                        }
                    });
                    // Tag "item4Dialog" on this fragment's FragmentManager.
                    dialog.show(getFragmentManager(), "item4Dialog");
                } else {
                    // Filled item4: stats, passive, stacks and change or remove.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mView = inflater.inflate(R.layout.item_stats_in_build, null);
                    final ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                    final TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);
                    Picasso.with(context).load(item4.getImage()).into(itemImage);
                    itemName.setText(item4.getDeviceName());
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                    mBuilder.setView(mView);

                    final ListView statsList = (ListView) mView.findViewById(R.id.stats);
                    StatAdapter statAdapter = new StatAdapter(getContext(), getItemStatValues(item4));
                    // An adapter is set only when item4 has some nonzero stat.
                    if (getItemStatValues(item4).size() > 0) statsList.setAdapter(statAdapter);

                    final TextView passive = (TextView) mView.findViewById(R.id.passive);
                    final RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                    // Passive section shown only for real description text.
                    if (item4.getSecondaryDescription() != null && !item4.getSecondaryDescription().equals("") && !item4.getSecondaryDescription().equals("null"))
                        passive.setText(item4.getSecondaryDescription());
                    else
                        passiveContainer.setVisibility(View.GONE);

                    final TextView maxStacksText = (TextView) mView.findViewById(R.id.max_stacks);
                    // The hint's upper bound is item4's max stacks.
                    maxStacksText.setText("(Enter a value between 0-" + item4.getMaxStacks() + ")");

                    final EditText stacks = (EditText) mView.findViewById(R.id.stacks_input);
                    stacks.setText(String.valueOf(item4Stacks));
                    // Clamp on focus loss: empty gives 0, values above the maximum become the
                    // maximum and the field shows it.
                    stacks.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                int stacksInput = 0;
                                if (!stacks.getText().toString().equals("")) stacksInput = Integer.parseInt(stacks.getText().toString());
                                if (stacksInput > item4.getMaxStacks()) {
                                    item4Stacks = item4.getMaxStacks();
                                    stacks.setText(String.valueOf(item4Stacks));
                                }
                                else item4Stacks = stacksInput;
                            }
                        }
                    });

                    final RelativeLayout stacksContainer = (RelativeLayout) mView.findViewById(R.id.stacks_container);
                    final RelativeLayout frame = (RelativeLayout) mView.findViewById(R.id.stats_frame);
                    // Outside taps drop focus from the stack field and close the keyboard, and the
                    // touch is not consumed.
                    frame.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN && stacks.isFocused()) {
                                Rect outRect = new Rect();
                                stacks.getGlobalVisibleRect(outRect);
                                if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                    stacks.clearFocus();
                                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            }
                            return false;
                        }
                    });

                    // The stack area is hidden for items with a maximum of 0.
                    if (item4.getMaxStacks() == 0) stacksContainer.setVisibility(View.GONE);
                    else stacksContainer.setVisibility(View.VISIBLE);

                    final Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                    // Dismiss stores the clamped count and shows it in the slot label when above
                    // 0.
                    dismiss.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int stacksInput = 0;
                            if (stacks.getText().toString().equals("")) stacksInput = 0;
                            else stacksInput = Integer.parseInt(stacks.getText().toString());
                            if (stacksInput > item4.getMaxStacks()) item4Stacks = item4.getMaxStacks();
                            else item4Stacks = stacksInput;
                            if (item4Stacks > 0) holder.item4Name.setText(item4.getDeviceName() + " (" + item4Stacks + ")");
                            else holder.item4Name.setText(item4.getDeviceName());
                            alertDialog.dismiss();
                        }
                    });

                    final RelativeLayout changeLayout = (RelativeLayout) mView.findViewById(R.id.changeLayout);
                    final RelativeLayout removeLayout = (RelativeLayout) mView.findViewById(R.id.removeLayout);

                    final TextView change = (TextView) mView.findViewById(R.id.changeItem);
                    final TextView remove = (TextView) mView.findViewById(R.id.removeItem);

                    change.setText(R.string.change_item);
                    remove.setText(R.string.remove_item);

                    // Change resets item4Stacks to 0 once a new item is picked.
                    changeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                            dialog.setOnChildClickListener(new OnChildClickListener() {

                                @Override
                                public void onChildClick(int itemId) {
                                    item4Stacks = 0;
                                    stacks.setText(String.valueOf(item4Stacks));
                                    saveItemId(god, "_item4_", itemId);
                                    item4 = getItemById(itemId);
                                    Picasso.with(context).load(item4.getImage()).into(holder.item4);
                                    holder.item4Name.setText(item4.getDeviceName());
                                }
                            });
                            dialog.show(getFragmentManager(), "item4Dialog");
                            alertDialog.dismiss();
                        }
                    });

                    // Remove writes -1 for item4 and shows an empty item.
                    removeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveItemId(god, "_item4_", -1);
                            item4 = new ItemAPI();
                            holder.item4Name.setText(item4.getDeviceName());
                            Picasso.with(context).load(item4.getImage()).into(holder.item4);
                            alertDialog.dismiss();
                        }
                    });

                    // Cancel stores the count and label just as dismiss does.
                    mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            int stacksInput = 0;
                            if (stacks.getText().toString().equals("")) stacksInput = 0;
                            else stacksInput = Integer.parseInt(stacks.getText().toString());
                            if (stacksInput > item4.getMaxStacks()) item4Stacks = item4.getMaxStacks();
                            else item4Stacks = stacksInput;
                            if (item4Stacks > 0) holder.item4Name.setText(item4.getDeviceName() + " (" + item4Stacks + ")");
                            else holder.item4Name.setText(item4.getDeviceName());
                        }
                    });

                    // Stored in alertDialog before show.
                    alertDialog = mBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // Item slot 5, keyed "_item5_".
        holder.item5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example key for build "2" of god 1737: "1737_item5_2".
                if (getItemId(god, "_item5_") == -1) {
                    TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                    dialog.setOnChildClickListener(new OnChildClickListener() {
                        @Override
                        public void onChildClick(int itemId) {
                            // Saves, resolves and redraws slot 5.
                            saveItemId(god, "_item5_", itemId);
                            item5 = getItemById(itemId);
                            Picasso.with(context).load(item5.getImage()).into(holder.item5);
                            holder.item5Name.setText(item5.getDeviceName());
                        }
                    });
                    // Tag "item5Dialog" on this fragment's manager.
                    dialog.show(getFragmentManager(), "item5Dialog");
                } else {
                    // Filled item5: info dialog with stats, passive and stack input.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mView = inflater.inflate(R.layout.item_stats_in_build, null);
                    final ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                    final TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);
                    Picasso.with(context).load(item5.getImage()).into(itemImage);
                    itemName.setText(item5.getDeviceName());
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                    mBuilder.setView(mView);

                    final ListView statsList = (ListView) mView.findViewById(R.id.stats);
                    StatAdapter statAdapter = new StatAdapter(getContext(), getItemStatValues(item5));
                    // The list is filled only when item5 has nonzero stats.
                    if (getItemStatValues(item5).size() > 0) statsList.setAdapter(statAdapter);

                    final TextView passive = (TextView) mView.findViewById(R.id.passive);
                    final RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                    // The passive is hidden unless the description has real text.
                    if (item5.getSecondaryDescription() != null && !item5.getSecondaryDescription().equals("") && !item5.getSecondaryDescription().equals("null"))
                        passive.setText(item5.getSecondaryDescription());
                    else
                        passiveContainer.setVisibility(View.GONE);

                    final TextView maxStacksText = (TextView) mView.findViewById(R.id.max_stacks);
                    // Range hint from 0 to item5's maximum.
                    maxStacksText.setText("(Enter a value between 0-" + item5.getMaxStacks() + ")");

                    final EditText stacks = (EditText) mView.findViewById(R.id.stacks_input);
                    stacks.setText(String.valueOf(item5Stacks));
                    // Focus loss stores the clamped value; empty input counts as 0.
                    stacks.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                int stacksInput = 0;
                                if (!stacks.getText().toString().equals("")) stacksInput = Integer.parseInt(stacks.getText().toString());
                                if (stacksInput > item5.getMaxStacks()) {
                                    item5Stacks = item5.getMaxStacks();
                                    stacks.setText(String.valueOf(item5Stacks));
                                }
                                else item5Stacks = stacksInput;
                            }
                        }
                    });

                    final RelativeLayout stacksContainer = (RelativeLayout) mView.findViewById(R.id.stacks_container);
                    final RelativeLayout frame = (RelativeLayout) mView.findViewById(R.id.stats_frame);
                    // Outside taps clear the field's focus and hide the keyboard; the touch
                    // continues.
                    frame.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN && stacks.isFocused()) {
                                Rect outRect = new Rect();
                                stacks.getGlobalVisibleRect(outRect);
                                if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                    stacks.clearFocus();
                                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            }
                            return false;
                        }
                    });

                    // The stack area shows only for stackable items.
                    if (item5.getMaxStacks() == 0) stacksContainer.setVisibility(View.GONE);
                    else stacksContainer.setVisibility(View.VISIBLE);

                    final Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                    // Dismiss clamps, stores item5Stacks, updates the label and closes.
                    dismiss.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int stacksInput = 0;
                            if (stacks.getText().toString().equals("")) stacksInput = 0;
                            else stacksInput = Integer.parseInt(stacks.getText().toString());
                            if (stacksInput > item5.getMaxStacks()) item5Stacks = item5.getMaxStacks();
                            else item5Stacks = stacksInput;
                            if (item5Stacks > 0) holder.item5Name.setText(item5.getDeviceName() + " (" + item5Stacks + ")");
                            else holder.item5Name.setText(item5.getDeviceName());
                            alertDialog.dismiss();
                        }
                    });

                    final RelativeLayout changeLayout = (RelativeLayout) mView.findViewById(R.id.changeLayout);
                    final RelativeLayout removeLayout = (RelativeLayout) mView.findViewById(R.id.removeLayout);

                    final TextView change = (TextView) mView.findViewById(R.id.changeItem);
                    final TextView remove = (TextView) mView.findViewById(R.id.removeItem);

                    change.setText(R.string.change_item);
                    remove.setText(R.string.remove_item);

                    // Change sets item5Stacks to 0 for the newly picked item.
                    changeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                            dialog.setOnChildClickListener(new OnChildClickListener() {
                                @Override
                                public void onChildClick(int itemId) {
                                    item5Stacks = 0;
                                    stacks.setText(String.valueOf(item5Stacks));
                                    saveItemId(god, "_item5_", itemId);
                                    item5 = getItemById(itemId);
                                    Picasso.with(context).load(item5.getImage()).into(holder.item5);
                                    holder.item5Name.setText(item5.getDeviceName());
                                }
                            });
                            dialog.show(getFragmentManager(), "item5Dialog");
                            alertDialog.dismiss();
                        }
                    });

                    // Remove clears the stored id for slot 5 only.
                    removeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveItemId(god, "_item5_", -1);
                            item5 = new ItemAPI();
                            holder.item5Name.setText(item5.getDeviceName());
                            Picasso.with(context).load(item5.getImage()).into(holder.item5);
                            alertDialog.dismiss();
                        }
                    });

                    // Cancel mirrors the dismiss button's stack handling.
                    mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            int stacksInput = 0;
                            if (stacks.getText().toString().equals("")) stacksInput = 0;
                            else stacksInput = Integer.parseInt(stacks.getText().toString());
                            if (stacksInput > item5.getMaxStacks()) item5Stacks = item5.getMaxStacks();
                            else item5Stacks = stacksInput;
                            if (item5Stacks > 0) holder.item5Name.setText(item5.getDeviceName() + " (" + item5Stacks + ")");
                            else holder.item5Name.setText(item5.getDeviceName());
                        }
                    });

                    // Kept in alertDialog for the handlers above.
                    alertDialog = mBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // Item slot 6, the last full-build slot, keyed "_item6_".
        holder.item6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // For build "1" of god 1737 the key is "1737_item6_1".
                if (getItemId(god, "_item6_") == -1) {
                    TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                    dialog.setOnChildClickListener(new OnChildClickListener() {
                        @Override
                        public void onChildClick(int itemId) {
                            // The id is saved first, then the slot is redrawn from getItemById.
                            saveItemId(god, "_item6_", itemId);
                            item6 = getItemById(itemId);
                            Picasso.with(context).load(item6.getImage()).into(holder.item6);
                            holder.item6Name.setText(item6.getDeviceName());
                        }
                    });
                    // Tag "item6Dialog" on this fragment's manager.
                    dialog.show(getFragmentManager(), "item6Dialog");
                } else {
                    // Filled item6: stats, passive, stacks and actions.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mView = inflater.inflate(R.layout.item_stats_in_build, null);
                    final ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                    final TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);
                    Picasso.with(context).load(item6.getImage()).into(itemImage);
                    itemName.setText(item6.getDeviceName());
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                    mBuilder.setView(mView);

                    final ListView statsList = (ListView) mView.findViewById(R.id.stats);
                    StatAdapter statAdapter = new StatAdapter(getContext(), getItemStatValues(item6));
                    // The list gets an adapter only when item6 has nonzero stats.
                    if (getItemStatValues(item6).size() > 0) statsList.setAdapter(statAdapter);

                    final TextView passive = (TextView) mView.findViewById(R.id.passive);
                    final RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                    // Passive text is shown only when it is non-null, non-empty and not "null".
                    if (item6.getSecondaryDescription() != null && !item6.getSecondaryDescription().equals("") && !item6.getSecondaryDescription().equals("null"))
                        passive.setText(item6.getSecondaryDescription());
                    else
                        passiveContainer.setVisibility(View.GONE);

                    final TextView maxStacksText = (TextView) mView.findViewById(R.id.max_stacks);
                    // Range hint from 0 to item6's maximum.
                    maxStacksText.setText("(Enter a value between 0-" + item6.getMaxStacks() + ")");

                    final EditText stacks = (EditText) mView.findViewById(R.id.stacks_input);
                    stacks.setText(String.valueOf(item6Stacks));
                    // Focus loss clamps the value to item6's maximum and writes it back when it
                    // was higher.
                    stacks.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                int stacksInput = 0;
                                if (!stacks.getText().toString().equals("")) stacksInput = Integer.parseInt(stacks.getText().toString());
                                if (stacksInput > item6.getMaxStacks()) {
                                    item6Stacks = item6.getMaxStacks();
                                    stacks.setText(String.valueOf(item6Stacks));
                                }
                                else item6Stacks = stacksInput;
                            }
                        }
                    });

                    final RelativeLayout stacksContainer = (RelativeLayout) mView.findViewById(R.id.stacks_container);
                    final RelativeLayout frame = (RelativeLayout) mView.findViewById(R.id.stats_frame);
                    // Outside taps drop focus and hide the keyboard without consuming the event.
                    frame.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN && stacks.isFocused()) {
                                Rect outRect = new Rect();
                                stacks.getGlobalVisibleRect(outRect);
                                if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                    stacks.clearFocus();
                                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            }
                            return false;
                        }
                    });

                    // Hidden when item6 cannot stack.
                    if (item6.getMaxStacks() == 0) stacksContainer.setVisibility(View.GONE);
                    else stacksContainer.setVisibility(View.VISIBLE);

                    final Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                    // Dismiss stores the clamped count; a count of 2 shows "<name> (2)".
                    dismiss.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int stacksInput = 0;
                            if (stacks.getText().toString().equals("")) stacksInput = 0;
                            else stacksInput = Integer.parseInt(stacks.getText().toString());
                            if (stacksInput > item6.getMaxStacks()) item6Stacks = item6.getMaxStacks();
                            else item6Stacks = stacksInput;
                            if (item6Stacks > 0) holder.item6Name.setText(item6.getDeviceName() + " (" + item6Stacks + ")");
                            else holder.item6Name.setText(item6.getDeviceName());
                            alertDialog.dismiss();
                        }
                    });

                    final RelativeLayout changeLayout = (RelativeLayout) mView.findViewById(R.id.changeLayout);
                    final RelativeLayout removeLayout = (RelativeLayout) mView.findViewById(R.id.removeLayout);

                    final TextView change = (TextView) mView.findViewById(R.id.changeItem);
                    final TextView remove = (TextView) mView.findViewById(R.id.removeItem);

                    change.setText(R.string.change_item);
                    remove.setText(R.string.remove_item);

                    // Change resets item6Stacks to 0 for the new item.
                    changeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TreeFragment dialog = TreeFragment.newInstance(god.getDamageType(), 'I');
                            dialog.setOnChildClickListener(new OnChildClickListener() {

                                @Override
                                public void onChildClick(int itemId) {
                                    item6Stacks = 0;
                                    stacks.setText(String.valueOf(item6Stacks));
                                    saveItemId(god, "_item6_", itemId);
                                    item6 = getItemById(itemId);
                                    Picasso.with(context).load(item6.getImage()).into(holder.item6);
                                    holder.item6Name.setText(item6.getDeviceName());
                                }
                            });
                            dialog.show(getFragmentManager(), "item6Dialog");
                            alertDialog.dismiss();
                        }
                    });

                    // Remove writes -1 under "_item6_" and redraws an empty slot.
                    removeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveItemId(god, "_item6_", -1);
                            item6 = new ItemAPI();
                            holder.item6Name.setText(item6.getDeviceName());
                            Picasso.with(context).load(item6.getImage()).into(holder.item6);
                            alertDialog.dismiss();
                        }
                    });

                    // Cancel applies the same clamp and label update as dismiss.
                    mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            int stacksInput = 0;
                            if (stacks.getText().toString().equals("")) stacksInput = 0;
                            else stacksInput = Integer.parseInt(stacks.getText().toString());
                            if (stacksInput > item6.getMaxStacks()) item6Stacks = item6.getMaxStacks();
                            else item6Stacks = stacksInput;
                            if (item6Stacks > 0) holder.item6Name.setText(item6.getDeviceName() + " (" + item6Stacks + ")");
                            else holder.item6Name.setText(item6.getDeviceName());
                        }
                    });

                    // Created after the cancel listener is set and stored for the handlers above.
                    alertDialog = mBuilder.create();
                    alertDialog.show();
                }
            }
        });
        // Returned both for a newly inflated view and for the reused one.
        return myView;
    }

    /**
     * Stores a build title under god id + tag + build number; with tag "_build_" this is the key
     * getBuildName is called with in onCreateView.
     */
    public void saveBuildName(GodAPI god, String tag, String name) {
        edit.putString(god.getId() + tag + infoBuildNumber, name);
        edit.apply();
    }

    /**
     * Falls back to "Build " plus the build number, e.g. "Build 2", only when the key has never
     * been written.
     */
    public String getBuildName(String key) {
        return pref.getString(key, "Build " + infoBuildNumber);
    }

    /**
     * Reads the two arguments and resolves the god; getArguments must hold a Bundle, since neither
     * read is guarded.
     */
    private void getGodArgs() {
        infoGodId = this.getArguments().getInt("infoGodId", 1737);
        infoBuildNumber = this.getArguments().getString("infoBuildNumber", "1");

        // getGodById returns the first listed god for an unknown id, and null after switching to
        // HomeFragment when the list cannot be read.
        god = getGodById(infoGodId);
    }

    /**
     * Packs the build fields, god level, god id, build number and stack counts into a new Bundle
     * for StatFragment.
     */
    public Bundle passBuildStatArgs() {
        Bundle args = new Bundle();

        // Only the exact text "Magical" gives "Magical"; every other damage type is sent as
        // "Physical".
        if (god.getDamageType().equals("Magical"))
            infoType = "Magical";
        else
            infoType = "Physical";

        args.putString("infoType", infoType);

        args.putInt("buildCost", buildCost);
        args.putDouble("buildHealth", buildHealth);
        args.putDouble("buildMana", buildMana);
        args.putDouble("buildDamage", buildDamage);
        args.putDouble("buildPower", buildPower);

        args.putInt("buildLifesteal", buildLifesteal);
        args.putInt("buildPenetration", buildPenetration);
        args.putDouble("buildProtPhys", buildProtPhys);
        args.putDouble("buildProtMag", buildProtMag);
        args.putInt("buildCritChance", buildCritChance);
        args.putInt("buildCdr", buildCdr);
        args.putInt("buildCcr", buildCcr);

        args.putDouble("buildHp5", buildHp5);
        args.putDouble("buildMp5", buildMp5);
        args.putDouble("buildAttackSpeed", buildAttackSpeed);
        args.putDouble("buildSpeed", buildSpeed);
        // The level set in onCreateView is sent with the stats so they can be computed for that
        // level.
        args.putInt("godLevel", godLevel);
        args.putInt("godId", god.getId());
        args.putString("buildNumber", infoBuildNumber);

        // Stack counts go in slot order, from item1Stacks to item6Stacks.
        args.putInt("item1Stacks", item1Stacks);
        args.putInt("item2Stacks", item2Stacks);
        args.putInt("item3Stacks", item3Stacks);
        args.putInt("item4Stacks", item4Stacks);
        args.putInt("item5Stacks", item5Stacks);
        args.putInt("item6Stacks", item6Stacks);

        return args;
    }

    /**
     * Linear search through GodDrawer.allItemTiers returning the first entry with a matching id,
     * so an id listed twice resolves to its first occurrence.
     */
    public ItemAPI getItemById(int id) {
        for (int i = 0; i < GodDrawer.allItemTiers.size(); i++) {
            if (GodDrawer.allItemTiers.get(i).getId() == id) {
                return GodDrawer.allItemTiers.get(i);
            }
        }
        // No match, including the -1 stored for an empty slot unless an entry has that id, yields
        // a new empty ItemAPI instead of null.
        return new ItemAPI();
    }

    /**
     * -1 when nothing is stored under god id + tag + build number, e.g. "1737_starter_1".
     */
    public int getItemId(GodAPI god, String tag) {
        return pref.getInt(god.getId() + tag + infoBuildNumber, -1);
    }

    /**
     * Writes the id through the shared editor and applies it; passing -1 marks the slot as empty
     * for getItemId.
     */
    public void saveItemId(GodAPI god, String tag, int itemId) {
        edit.putInt(god.getId() + tag + infoBuildNumber, itemId);
        edit.apply();
    }

    /**
     * Turns an item's stats into display rows, adding a row only for each value that is not zero,
     * so an item with none of them gives an empty list.
     */
    public ArrayList<Stat> getItemStatValues(ItemAPI item) {
        int itemCost = item.getTotalPrice();
        int itemHealth = item.getHealth();
        int itemMana = item.getMana();
        int itemDamage = item.getDamage();
        int itemProtPhys = item.getProtPhys();
        int itemProtMag = item.getProtMag();
        int itemCritChance = item.getCritChance();
        int itemPenetration = item.getPenetration();
        int itemLifesteal = item.getLifesteal();
        int itemCdr = item.getCdr();
        int itemCcr = item.getCcr();
        double itemHp5 = item.getHp5();
        double itemMp5 = item.getMp5();
        double itemAttackSpeed = item.getAttackSpeed();
        double itemSpeed = item.getSpeed();

        ArrayList<Stat> stats = new ArrayList<>();

        // Cost gets a gold suffix, e.g. a total price of 2300 shows as "2300" followed by the gold
        // string.
        if (itemCost != 0) stats.add(new Stat(getString(R.string.cost), String.valueOf(itemCost) + " " + getString(R.string.gold), false));
        if (itemHealth != 0) stats.add(new Stat(getString(R.string.health), String.valueOf(itemHealth), false));
        if (itemMana != 0) stats.add(new Stat(getString(R.string.mana), String.valueOf(itemMana), false));
        if (itemDamage != 0) stats.add(new Stat(getString(R.string.power), String.valueOf(itemDamage), false));
        if (itemProtPhys != 0) stats.add(new Stat(getString(R.string.physical_protection), String.valueOf(itemProtPhys), false));
        if (itemProtMag != 0) stats.add(new Stat(getString(R.string.magical_protection), String.valueOf(itemProtMag), false));
        // Crit chance, lifesteal, cooldown and crowd control reduction are shown with a percent
        // sign; the other integer stats are shown as bare numbers.
        if (itemCritChance != 0) stats.add(new Stat(getString(R.string.crit_chance), String.valueOf(itemCritChance) + "%", false));
        if (itemPenetration != 0) stats.add(new Stat(getString(R.string.penetration), String.valueOf(itemPenetration), false));
        if (itemLifesteal != 0) stats.add(new Stat(getString(R.string.lifesteal), String.valueOf(itemLifesteal) + "%", false));
        if (itemCdr != 0) stats.add(new Stat(getString(R.string.cooldown_reduction), String.valueOf(itemCdr) + "%", false));
        if (itemCcr != 0) stats.add(new Stat(getString(R.string.cc_reduction), String.valueOf(itemCcr) + "%", false));
        // HP5 and MP5 use fixed labels instead of string resources and print the double as Java
        // formats it, e.g. 15.0 shows "15.0".
        if (itemHp5 != 0) stats.add(new Stat("HP5: ", String.valueOf(itemHp5), false));
        if (itemMp5 != 0) stats.add(new Stat("MP5: ", String.valueOf(itemMp5), false));
        // Attack speed is held as a fraction: 0.2 becomes Math.round(20.0), shown as "20%".
        if (itemAttackSpeed != 0) {
            String attackSpeedPercent = String.valueOf(Math.round(100.0 * itemAttackSpeed)) + "%";
            stats.add(new Stat(getString(R.string.attack_speed), attackSpeedPercent, false));
        }
        // Movement speed is rounded as it is, without scaling: 7.0 shows "7%".
        if (itemSpeed != 0) stats.add(new Stat(getString(R.string.movement_speed), String.valueOf(Math.round(itemSpeed)) + "%", false));

        return stats;
    }

    /**
     * Finds a god by exact name in GodDrawer.godsNew, returning the first entry when no name
     * matches.
     */
    public GodAPI getGodByName(String name) {
        try {
            for (int i = 0; i < GodDrawer.godsNew.size(); i++) {
                if (GodDrawer.godsNew.get(i).getName().equals(name)) {
                    return GodDrawer.godsNew.get(i);
                }
            }
            // An empty list makes get(0) throw IndexOutOfBoundsException, and a null list throws
            // on size(); both are caught below.
            return GodDrawer.godsNew.get(0);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            // On failure the trace is printed, the screen is replaced with HomeFragment and null
            // is returned, so callers must check for null.
            e.printStackTrace();
            GodDrawer.replaceFragment(new HomeFragment());
            return null;
        }
    }

    /**
     * Same lookup by id; an unknown id gives the first god in GodDrawer.godsNew rather than null.
     */
    public GodAPI getGodById(int id) {
        try {
            for (int i = 0; i < GodDrawer.godsNew.size(); i++) {
                if (GodDrawer.godsNew.get(i).getId() == id) {
                    return GodDrawer.godsNew.get(i);
                }
            }
            // Only an empty or null list leads to the catch, where the screen switches to
            // HomeFragment and null comes back.
            return GodDrawer.godsNew.get(0);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            GodDrawer.replaceFragment(new HomeFragment());
            return null;
        }
    }

    /**
     * Plain holder for the page's labels, icon buttons and slot buttons, filled once on inflation
     * and kept as myView's tag.
     */
    static class ViewHolder {
        private TextView starterText, relicsText, fullBuildText, buildName;
        private ImageView kitButton, statsButton, noteButton, clearBuildButton;
        private ImageButton starter, relic1, relic2, item1, item2, item3, item4, item5, item6;
        private TextView starterName, relic1Name, relic2Name, item1Name, item2Name, item3Name, item4Name, item5Name, item6Name;
    }
}
