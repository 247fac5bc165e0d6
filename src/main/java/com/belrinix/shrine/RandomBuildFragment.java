/*
 * Lets the user generate a random loadout of one starter, two relics and six items, drawn from
 * shared lists on GodDrawer by a physical or magical choice and an optional boots slot, and shows
 * each pick's image and name. onCreateView builds or reuses the cached view, resets every slot
 * image to a placeholder and installs the button listener, which does all the drawing. Items two
 * to six are redrawn until getItemExists accepts them, and that check reads the slot fields
 * already filled, so the slots must be drawn in order from item1 upward. After each draw, every
 * slot image gets a click listener that opens a dialog with the item's nonzero stats, built by
 * getItemStatValues, and its passive text.
 */
package com.belrinix.shrine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RandomBuildFragment extends Fragment {
    /**
     * Hold the picks from the latest button press; getItemExists reads item1 to item5 while later
     * slots are drawn, and the image listeners reach them through the items list.
     */
    private ItemAPI starterItem;
    private ItemAPI relic1Item;
    private ItemAPI relic2Item;
    private Boolean bootsSelected;
    private ItemAPI item1;
    private ItemAPI item2;
    private ItemAPI item3;
    private ItemAPI item4;
    private ItemAPI item5;
    private ItemAPI item6;
    /**
     * Caches the views found in the inflated layout, so a reused view can hand them back through
     * its tag instead of searching the layout again.
     */
    static class ViewHolder {
        private CheckBox checkBoots;
        private RadioButton magRadio;
        private RadioGroup physMagRadio;
        private RadioButton physRadio;
        private ImageView starterImage;
        private ImageView relic1Image;
        private ImageView relic2Image;
        private ImageView item1Image;
        private ImageView item2Image;
        private ImageView item3Image;
        private ImageView item4Image;
        private ImageView item5Image;
        private ImageView item6Image;
        private TextView starterName;
        private TextView relic1Name;
        private TextView relic2Name;
        private TextView item1Name;
        private TextView item2Name;
        private TextView item3Name;
        private TextView item4Name;
        private TextView item5Name;
        private TextView item6Name;
        private Button randomBuildButton;
    }
    /**
     * Either 'M' or 'P', set from the radio group on each button press and used to choose between
     * the magical and physical item lists.
     */
    private char type;
    private int checkedRadioId;

    /**
     * Holds the dialog opened last, so the dismiss button inside it can close it; it is assigned
     * just before show, so it is set before any dismiss click can happen.
     */
    private AlertDialog alertDialog;
    /**
     * Parallel lists: the image at index i shows the item at index i, because both are filled in
     * the same slot order. They are recreated on each onCreateView and grow by nine entries on
     * each button press.
     */
    private ArrayList<ImageView> images;
    private ArrayList<ItemAPI> items;
    /**
     * Taken from getContext on each onCreateView and reused by the Picasso calls inside the
     * listeners.
     */
    private Context context;
    /**
     * Kept across calls, so a fragment whose view is recreated reuses the same inflated layout and
     * its ViewHolder.
     */
    private View view;
    private ViewHolder holder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates only once; later calls take the holder from the view's tag, which the first
        // branch stores.
        if (view == null) {
            /*
            If this is the first time this fragment has been created, initialize the views that are contained within the
            fragment.
             */
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.random_build, null);
            holder.checkBoots = (CheckBox)view.findViewById(R.id.checkbox_boots);
            holder.physMagRadio = (RadioGroup)view.findViewById(R.id.radio_group);
            holder.physRadio = (RadioButton)view.findViewById(R.id.radio_physical);
            holder.magRadio = (RadioButton)view.findViewById(R.id.radio_magical);
            holder.starterImage = (ImageView)view.findViewById(R.id.imageStarterItem);
            holder.relic1Image = (ImageView)view.findViewById(R.id.imageRelic1);
            holder.relic2Image = (ImageView)view.findViewById(R.id.imageRelic2);
            holder.item1Image = (ImageView)view.findViewById(R.id.imageItem1);
            holder.item2Image = (ImageView)view.findViewById(R.id.imageItem2);
            holder.item3Image = (ImageView)view.findViewById(R.id.imageItem3);
            holder.item4Image = (ImageView)view.findViewById(R.id.imageItem4);
            holder.item5Image = (ImageView)view.findViewById(R.id.imageItem5);
            holder.item6Image = (ImageView)view.findViewById(R.id.imageItem6);
            holder.starterName = (TextView)view.findViewById(R.id.nameStarter);
            holder.relic1Name = (TextView)view.findViewById(R.id.nameRelic1);
            holder.relic2Name = (TextView)view.findViewById(R.id.nameRelic2);
            holder.item1Name = (TextView)view.findViewById(R.id.nameItem1);
            holder.item2Name = (TextView)view.findViewById(R.id.nameItem2);
            holder.item3Name = (TextView)view.findViewById(R.id.nameItem3);
            holder.item4Name = (TextView)view.findViewById(R.id.nameItem4);
            holder.item5Name = (TextView)view.findViewById(R.id.nameItem5);
            holder.item6Name = (TextView)view.findViewById(R.id.nameItem6);
            holder.randomBuildButton =(Button)view.findViewById(R.id.random_build_button);
            // Stores the holder so the else branch can recover it when this same view is returned
            // again.
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
            // Everything from here runs on every call, so each recreation shows placeholder
            // images, selects physical and replaces the button listener, while the name texts keep
            // whatever the reused view already held.
            context = getContext();
            images =  new ArrayList<>();
            items = new ArrayList<>();
            // Each slot shows the no_item drawable until the first press fills it.
            Picasso.with(context).load(R.drawable.no_item).into(holder.starterImage);
            Picasso.with(context).load(R.drawable.no_item).into(holder.relic1Image);
            Picasso.with(context).load(R.drawable.no_item).into(holder.relic2Image);
            Picasso.with(context).load(R.drawable.no_item).into(holder.item1Image);
            Picasso.with(context).load(R.drawable.no_item).into(holder.item2Image);
            Picasso.with(context).load(R.drawable.no_item).into(holder.item3Image);
            Picasso.with(context).load(R.drawable.no_item).into(holder.item4Image);
            Picasso.with(context).load(R.drawable.no_item).into(holder.item5Image);
            Picasso.with(context).load(R.drawable.no_item).into(holder.item6Image);

            holder.physRadio.setChecked(true);
            holder.randomBuildButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any id other than the magical button's, including the -1 RadioGroup returns
                    // when nothing is checked, leads to the physical branch.
                    checkedRadioId = holder.physMagRadio.getCheckedRadioButtonId();
                    if (checkedRadioId == holder.magRadio.getId()) {
                        type = 'M';
                    } else {
                        type = 'P';
                    }

                    // Because type is only ever 'M' or 'P', exactly one of these two branches
                    // runs.
                    if (type == 'M') {
                        // The index formula yields 0 to size-1: with 10 starters and Math.random()
                        // at 0.73, 7.3 floors to 7. Every list drawn from here must therefore be
                        // non-empty.
                        starterItem = GodDrawer.startersMag.get((int) Math.floor(Math.random() * GodDrawer.startersMag.size()));

                        relic1Item = GodDrawer.relicsAPIList.get((int) Math.floor(Math.random() * GodDrawer.relicsAPIList.size()));

                        // Redraws until the second relic's id differs from the first, so the two
                        // relic slots never match; this needs at least two relics with different
                        // ids.
                        do {
                            relic2Item = GodDrawer.relicsAPIList.get((int) Math.floor(Math.random() * GodDrawer.relicsAPIList.size()));
                        } while (relic2Item.getId() == relic1Item.getId());

                        // With boots checked, slot 1 comes from a footwear list, redrawn until a
                        // tier 3 entry turns up, so that list must hold one; otherwise slot 1 is
                        // an ordinary magical item with no clash check.
                        if (holder.checkBoots.isChecked()) {
                            do {
                                item1 = GodDrawer.shoesFull.get((int) Math.floor(Math.random() * GodDrawer.shoesFull.size()));
                            } while (item1.getItemTier() != 3);
                        } else {
                            item1 = GodDrawer.magItems.get((int) Math.floor(Math.random() * GodDrawer.magItems.size()));
                        }

                        // Each of slots 2 to 6 is redrawn while getItemExists reports a clash with
                        // the slots before it, which is why they are filled strictly in ascending
                        // order.
                        do {
                            item2 = GodDrawer.magItems.get((int) Math.floor(Math.random() * GodDrawer.magItems.size()));
                        } while (getItemExists(2, item2));

                        do {
                            item3 = GodDrawer.magItems.get((int) Math.floor(Math.random() * GodDrawer.magItems.size()));
                        } while (getItemExists(3, item3));

                        do {
                            item4 = GodDrawer.magItems.get((int) Math.floor(Math.random() * GodDrawer.magItems.size()));
                        } while (getItemExists(4, item4));

                        do {
                            item5 = GodDrawer.magItems.get((int) Math.floor(Math.random() * GodDrawer.magItems.size()));
                        } while (getItemExists(5, item5));

                        do {
                            item6 = GodDrawer.magItems.get((int) Math.floor(Math.random() * GodDrawer.magItems.size()));
                        } while (getItemExists(6, item6));

                        // Images and names are applied only after all nine slots are settled.
                        Picasso.with(context).load(starterItem.getImage()).into(holder.starterImage);
                        Picasso.with(context).load(relic1Item.getImage()).into(holder.relic1Image);
                        Picasso.with(context).load(relic2Item.getImage()).into(holder.relic2Image);
                        Picasso.with(context).load(item1.getImage()).into(holder.item1Image);
                        Picasso.with(context).load(item2.getImage()).into(holder.item2Image);
                        Picasso.with(context).load(item3.getImage()).into(holder.item3Image);
                        Picasso.with(context).load(item4.getImage()).into(holder.item4Image);
                        Picasso.with(context).load(item5.getImage()).into(holder.item5Image);
                        Picasso.with(context).load(item6.getImage()).into(holder.item6Image);

                        holder.starterName.setText(starterItem.getDeviceName());
                        holder.relic1Name.setText(relic1Item.getDeviceName());
                        holder.relic2Name.setText(relic2Item.getDeviceName());
                        holder.item1Name.setText(item1.getDeviceName());
                        holder.item2Name.setText(item2.getDeviceName());
                        holder.item3Name.setText(item3.getDeviceName());
                        holder.item4Name.setText(item4.getDeviceName());
                        holder.item5Name.setText(item5.getDeviceName());
                        holder.item6Name.setText(item6.getDeviceName());

                    } else if (type == 'P') {
                        // Same steps as the magical branch, drawing the starter and items from the
                        // physical lists and the boots from bootsFull.
                        starterItem = GodDrawer.startersPhys.get((int) Math.floor(Math.random() * GodDrawer.startersPhys.size()));

                        relic1Item = GodDrawer.relicsAPIList.get((int) Math.floor(Math.random() * GodDrawer.relicsAPIList.size()));

                        do {
                            relic2Item = GodDrawer.relicsAPIList.get((int) Math.floor(Math.random() * GodDrawer.relicsAPIList.size()));
                        } while (relic2Item.getId() == relic1Item.getId());

                        if (holder.checkBoots.isChecked()) {
                            do {
                                item1 = GodDrawer.bootsFull.get((int) Math.floor(Math.random() * GodDrawer.bootsFull.size()));
                            } while (item1.getItemTier() != 3);
                        } else {
                            item1 = GodDrawer.physItems.get((int) Math.floor(Math.random() * GodDrawer.physItems.size()));
                        }

                        do {
                            item2 = GodDrawer.physItems.get((int) Math.floor(Math.random() * GodDrawer.physItems.size()));
                        } while (getItemExists(2, item2));

                        do {
                            item3 = GodDrawer.physItems.get((int) Math.floor(Math.random() * GodDrawer.physItems.size()));
                        } while (getItemExists(3, item3));

                        do {
                            item4 = GodDrawer.physItems.get((int) Math.floor(Math.random() * GodDrawer.physItems.size()));
                        } while (getItemExists(4, item4));

                        do {
                            item5 = GodDrawer.physItems.get((int) Math.floor(Math.random() * GodDrawer.physItems.size()));
                        } while (getItemExists(5, item5));

                        do {
                            item6 = GodDrawer.physItems.get((int) Math.floor(Math.random() * GodDrawer.physItems.size()));
                        } while (getItemExists(6, item6));

                        Picasso.with(context).load(starterItem.getImage()).into(holder.starterImage);
                        Picasso.with(context).load(relic1Item.getImage()).into(holder.relic1Image);
                        Picasso.with(context).load(relic2Item.getImage()).into(holder.relic2Image);
                        Picasso.with(context).load(item1.getImage()).into(holder.item1Image);
                        Picasso.with(context).load(item2.getImage()).into(holder.item2Image);
                        Picasso.with(context).load(item3.getImage()).into(holder.item3Image);
                        Picasso.with(context).load(item4.getImage()).into(holder.item4Image);
                        Picasso.with(context).load(item5.getImage()).into(holder.item5Image);
                        Picasso.with(context).load(item6.getImage()).into(holder.item6Image);

                        holder.starterName.setText(starterItem.getDeviceName());
                        holder.relic1Name.setText(relic1Item.getDeviceName());
                        holder.relic2Name.setText(relic2Item.getDeviceName());
                        holder.item1Name.setText(item1.getDeviceName());
                        holder.item2Name.setText(item2.getDeviceName());
                        holder.item3Name.setText(item3.getDeviceName());
                        holder.item4Name.setText(item4.getDeviceName());
                        holder.item5Name.setText(item5.getDeviceName());
                        holder.item6Name.setText(item6.getDeviceName());

                    }

                    // These appends run after either branch and follow the slot order that the
                    // loop below pairs by index.
                    images.add(holder.starterImage);
                    images.add(holder.relic1Image);
                    images.add(holder.relic2Image);
                    images.add(holder.item1Image);
                    images.add(holder.item2Image);
                    images.add(holder.item3Image);
                    images.add(holder.item4Image);
                    images.add(holder.item5Image);
                    images.add(holder.item6Image);

                    items.add(starterItem);
                    items.add(relic1Item);
                    items.add(relic2Item);
                    items.add(item1);
                    items.add(item2);
                    items.add(item3);
                    items.add(item4);
                    items.add(item5);
                    items.add(item6);

                    // Walks every pair added since onCreateView reset the lists, so after several
                    // presses earlier picks are visited first and then overwritten:
                    // setOnClickListener keeps one listener per view, so each image opens the item
                    // from the latest draw.
                    for (int i = 0; i < images.size(); i++) {
                        ImageView image = images.get(i);

                        // Final so the listener below can capture this slot's item.
                        final ItemAPI item = items.get(i);


                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only items with a positive id open the dialog; clicks on any
                                // other item do nothing.
                                if (item.getId() > 0) {
                                    // The dialog layout is inflated fresh on each click, so every
                                    // dialog gets its own views.
                                    LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View mView = mInflater.inflate(R.layout.item_stats_in_randomizer, null);
                                    ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                                    TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);
                                    Picasso.with(context).load(item.getImage()).into(itemImage);
                                    itemName.setText(item.getDeviceName());

                                    // The dialog is built with the context of the clicked view's
                                    // root.
                                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());
                                    mBuilder.setView(mView);

                                    ListView statsList = (ListView) mView.findViewById(R.id.stats);
                                    ArrayList<Stat> list = getItemStatValues(item);
                                    // With no nonzero stats the list view gets no adapter and
                                    // stays empty.
                                    if (list.size() > 0) {
                                        StatAdapter statAdapter = new StatAdapter(getContext(), list);
                                        statsList.setAdapter(statAdapter);
                                    }
                                    TextView passive = (TextView) mView.findViewById(R.id.passive);
                                    RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);
                                    // The passive section is hidden for null, empty or the literal
                                    // text "null"; null is tested first so the equals calls never
                                    // run on a null value.
                                    if (item.getSecondaryDescription() == null || item.getSecondaryDescription().equals("") || item.getSecondaryDescription().equals("null")) {
                                        passiveContainer.setVisibility(View.GONE);
                                    }
                                    else {
                                        passive.setText(item.getSecondaryDescription());
                                    }

                                    Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                                    dismiss.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                        }
                                    });

                                    alertDialog = mBuilder.create();
                                    alertDialog.show();
                                }
                            }
                        });

                    }

                }
            });
            return view;
        }


    /**
     * Tells whether a candidate for slot itemNo clashes with slots 1 to itemNo-1, reading the
     * item1 to item5 fields, so those slots must already be drawn. A clash is the same id, or,
     * when boots are unchecked, both the candidate and an earlier slot being footwear. For itemNo
     * 1 nothing is compared and the result is false; for itemNo 4 the candidate is checked against
     * item1, item2 and item3.
     */
    public Boolean getItemExists(int itemNo, ItemAPI item) {
        // Unchecked: footwear may land in any slot, but these checks keep it to at most one
        // footwear item across slots 1 to 6.
        if (!holder.checkBoots.isChecked()) {
            if (itemNo > 1) {
                if (item.getId() == item1.getId()) {
                    return true;
                } else if ((GodDrawer.shoesFull.contains(item) || GodDrawer.bootsFull.contains(item)) && (GodDrawer.shoesFull.contains(item1) || GodDrawer.bootsFull.contains(item1))) {
                    return true;
                }
            }
            if (itemNo > 2) {
                if (item.getId() == item2.getId()) {
                    return true;
                } else if ((GodDrawer.shoesFull.contains(item) || GodDrawer.bootsFull.contains(item)) && (GodDrawer.shoesFull.contains(item2) || GodDrawer.bootsFull.contains(item2))) {
                    return true;
                }
            }
            if (itemNo > 3) {
                if (item.getId() == item3.getId()) {
                    return true;
                } else if ((GodDrawer.shoesFull.contains(item) || GodDrawer.bootsFull.contains(item)) && (GodDrawer.shoesFull.contains(item3) || GodDrawer.bootsFull.contains(item3))) {
                    return true;
                }
            }
            if (itemNo > 4) {
                if (item.getId() == item4.getId()) {
                    return true;
                } else if ((GodDrawer.shoesFull.contains(item) || GodDrawer.bootsFull.contains(item)) && (GodDrawer.shoesFull.contains(item4) || GodDrawer.bootsFull.contains(item4))) {
                    return true;
                }
            }
            if (itemNo > 5) {
                if (item.getId() == item5.getId()) {
                    return true;
                } else if ((GodDrawer.shoesFull.contains(item) || GodDrawer.bootsFull.contains(item)) && (GodDrawer.shoesFull.contains(item5) || GodDrawer.bootsFull.contains(item5))) {
                    return true;
                }
            }
        }
        else {
            // Checked: slot 1 already holds the boots, so any footwear candidate is rejected for
            // slots 2 to 6, as is any id match.
            if (itemNo > 1) {
                if (item.getId() == item1.getId() || GodDrawer.shoesFull.contains(item) || GodDrawer.bootsFull.contains(item)) {
                    return true;
                }
            }
            if (itemNo > 2) {
                if (item.getId() == item2.getId() || GodDrawer.shoesFull.contains(item) || GodDrawer.bootsFull.contains(item)) {
                    return true;
                }
            }
            if (itemNo > 3) {
                if (item.getId() == item3.getId() || GodDrawer.shoesFull.contains(item) || GodDrawer.bootsFull.contains(item)) {
                    return true;
                }
            }
            if (itemNo > 4) {
                if (item.getId() == item4.getId() || GodDrawer.shoesFull.contains(item) || GodDrawer.bootsFull.contains(item)) {
                    return true;
                }
            }
            if (itemNo > 5) {
                if (item.getId() == item5.getId() || GodDrawer.shoesFull.contains(item) || GodDrawer.bootsFull.contains(item)) {
                    return true;
                }
            }
        }
        // No earlier slot matched, so the candidate is accepted.
        return false;
    }
    /**
     * Turns an item's numbers into label and value rows for the stats dialog, skipping each stat
     * equal to zero, so an item with all zeros yields an empty list. Rows keep a fixed order
     * starting with cost, and every row passes false as its third argument.
     */
    public ArrayList<Stat> getItemStatValues (ItemAPI item) {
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
            // Cost gets the gold string appended after a space, so a price of 2500 shows as 2500
            // followed by that word.
            if (itemCost != 0)
                stats.add(new Stat(getString(R.string.cost), String.valueOf(itemCost) + " " + getString(R.string.gold), false));
            if (itemHealth != 0)
                stats.add(new Stat(getString(R.string.health), String.valueOf(itemHealth), false));
            if (itemMana != 0)
                stats.add(new Stat(getString(R.string.mana), String.valueOf(itemMana), false));
            if (itemDamage != 0)
                stats.add(new Stat(getString(R.string.power), String.valueOf(itemDamage), false));
            if (itemProtPhys != 0)
                stats.add(new Stat(getString(R.string.physical_protection), String.valueOf(itemProtPhys), false));
            if (itemProtMag != 0)
                stats.add(new Stat(getString(R.string.magical_protection), String.valueOf(itemProtMag), false));
            // Crit chance, lifesteal and both reductions are whole numbers shown with a percent
            // sign appended.
            if (itemCritChance != 0)
                stats.add(new Stat(getString(R.string.crit_chance), String.valueOf(itemCritChance) + "%", false));
            if (itemPenetration != 0)
                stats.add(new Stat(getString(R.string.penetration), String.valueOf(itemPenetration), false));
            if (itemLifesteal != 0)
                stats.add(new Stat(getString(R.string.lifesteal), String.valueOf(itemLifesteal) + "%", false));
            if (itemCdr != 0)
                stats.add(new Stat(getString(R.string.cooldown_reduction), String.valueOf(itemCdr) + "%", false));
            if (itemCcr != 0)
                stats.add(new Stat(getString(R.string.cc_reduction), String.valueOf(itemCcr) + "%", false));
            // HP5 and MP5 use fixed labels instead of string resources and print the double as it
            // is, so 10 shows as 10.0.
            if (itemHp5 != 0)
                stats.add(new Stat("HP5: ", String.valueOf(itemHp5), false));
            if (itemMp5 != 0)
                stats.add(new Stat("MP5: ", String.valueOf(itemMp5), false));
            if (itemAttackSpeed != 0) {
                // Attack speed is held as a fraction: 0.15 times 100 rounds to 15, giving "15%".
                String attackSpeedPercent = String.valueOf(Math.round(itemAttackSpeed * 100)) + "%";
                stats.add(new Stat(getString(R.string.attack_speed), attackSpeedPercent, false));
            }
            // Movement speed is rounded to a whole number before the percent sign, so 7.0 shows as
            // "7%".
            if (itemSpeed != 0)
                stats.add(new Stat(getString(R.string.movement_speed), String.valueOf(Math.round(itemSpeed)) + "%", false));
            return stats;
        }
    }
