/*
 * Lists item trees in an expandable list that a SearchView filters, and opens a stats dialog when
 * a child item is tapped. onCreateView binds an ItemAdapterItemPage over GodDrawer.treesFull,
 * wires the child-click listener and registers this fragment as the search view's query and close
 * listener. Query callbacks pass the text to the adapter's filterData and then expand or collapse
 * each group the adapter currently reports, and closing the search resets the filter to an empty
 * query. The dialog field holds the last stats dialog shown, so its dismiss button can close it.
 */
package com.belrinix.shrine;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ItemTreesPageListFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Caches the search view and expandable list found after the one-time inflation.
     */
    static class ViewHolder {
        private SearchView sv;
        private ExpandableListView treesList;
        private ListView lv;
    }

    View view;
    ViewHolder holder;
    ItemAdapterItemPage treeAdapter;
    Adapter adapter;
    /**
     * Holds the most recently shown stats dialog; each child click replaces it.
     */
    AlertDialog dialog;
    char infoItemType;

    public ItemTreesPageListFragment() {
        // empty constructor required for Fragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates only on the first call. On later calls the cached view is returned, with its
        // holder read back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_trees_item_page, null);

            holder = new ViewHolder();
            holder.sv = (SearchView) view.findViewById(R.id.search);
            holder.treesList = (ExpandableListView) view.findViewById(R.id.expandableList);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A fresh adapter over GodDrawer.treesFull is bound on every onCreateView call, including
        // when the cached view is reused.
        treeAdapter = new ItemAdapterItemPage(getContext(), GodDrawer.treesFull);
        holder.treesList.setAdapter(treeAdapter);

        holder.treesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Builds a dialog for the tapped child from the ItemAPI the adapter returns for the
            // group and child positions. It fills the header, type label, stat rows and passive
            // text, then shows the dialog.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View mView = inflater.inflate(R.layout.item_stats_item_page, null);

                final ItemAPI item = treeAdapter.getChild(groupPosition, childPosition);

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());
                mBuilder.setView(mView);

                ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);

                // If Picasso throws IllegalArgumentException for the image value, the trace is
                // printed and the dialog still opens without a header image.
                try {
                    Picasso.with(getContext()).load(item.getImage()).into(itemImage);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                itemName.setText(item.getDeviceName());

                TextView itemType = (TextView) mView.findViewById(R.id.item_type);
                // 'M' maps to the magical label, 'P' to the physical label, and any other value to
                // physical and magical.
                if (item.getItemType() == 'M')
                    itemType.setText(R.string.magical);
                else if (item.getItemType() == 'P')
                    itemType.setText(R.string.physical);
                else itemType.setText(R.string.physical_and_magical);

                final int itemCost = item.getTotalPrice();
                final int itemHealth = item.getHealth();
                final int itemMana = item.getMana();
                final int itemDamage = item.getDamage();
                final int itemProtPhys = item.getProtPhys();
                final int itemProtMag = item.getProtMag();
                final int itemCritChance = item.getCritChance();
                final int itemPenetration = item.getPenetration();
                final int itemLifesteal = item.getLifesteal();
                final int itemCdr = item.getCdr();
                final int itemCcr = item.getCcr();
                final double itemHp5 = item.getHp5();
                final double itemMp5 = item.getMp5();
                final double itemAttackSpeed = item.getAttackSpeed();
                final double itemSpeed = item.getSpeed();


                // A stat becomes a row only when it is non-zero, and rows follow a fixed order
                // from cost to movement speed. An item whose stats are all zero gives an empty
                // list.
                ArrayList<Stat> stats = new ArrayList<>();

                // The cost row reads as the number, a space, then the localized gold word; for
                // example 2500 becomes "2500 " followed by that word.
                if (itemCost != 0) {
                    stats.add(new Stat(getString(R.string.cost), String.valueOf(itemCost) + " " + getString(R.string.gold), false));
                }

                if (itemHealth != 0) {
                    stats.add(new Stat(getString(R.string.health), String.valueOf(itemHealth), false));
                }

                if (itemMana != 0) {
                    stats.add(new Stat(getString(R.string.mana), String.valueOf(itemMana), false));
                }

                if (itemDamage != 0) {
                    stats.add(new Stat(getString(R.string.power), String.valueOf(itemDamage), false));
                }

                if (itemProtPhys != 0) {
                    stats.add(new Stat(getString(R.string.physical_protection), String.valueOf(itemProtPhys), false));
                }

                if (itemProtMag != 0) {
                    stats.add(new Stat(getString(R.string.magical_protection), String.valueOf(itemProtMag), false));
                }

                // Crit chance, lifesteal, cooldown reduction and crowd-control reduction print the
                // stored integer with a % suffix, so 20 shows as 20%.
                if (itemCritChance != 0) {
                    stats.add(new Stat(getString(R.string.crit_chance), String.valueOf(itemCritChance) + "%", false));
                }

                if (itemPenetration != 0) {
                    stats.add(new Stat(getString(R.string.penetration), String.valueOf(itemPenetration), false));
                }

                if (itemLifesteal != 0) {
                    stats.add(new Stat(getString(R.string.lifesteal), String.valueOf(itemLifesteal) + "%", false));
                }

                if (itemCdr != 0) {
                    stats.add(new Stat(getString(R.string.cooldown_reduction), String.valueOf(itemCdr) + "%", false));
                }

                if (itemCcr != 0) {
                    stats.add(new Stat(getString(R.string.cc_reduction), String.valueOf(itemCcr) + "%", false));
                }

                // HP5 and MP5 use fixed English labels and print the raw double, so 5.0 shows as
                // 5.0.
                if (itemHp5 != 0.00)
                    stats.add(new Stat("HP5: ", String.valueOf(itemHp5), false));

                if (itemMp5 != 0.00)
                    stats.add(new Stat("MP5: ", String.valueOf(itemMp5), false));

                // Attack speed is stored as a fraction and scaled by 100 before rounding. For
                // example 0.125 gives 12.5, which rounds to 13 and shows as 13%.
                if (itemAttackSpeed != 0.00) {
                    // round off attack speed percent
                    String attackSpeedPercent = String.valueOf(Math.round(itemAttackSpeed*100)) + "%";
                    stats.add(new Stat(getString(R.string.attack_speed), attackSpeedPercent, false));
                }

                // Movement speed is rounded as stored, without scaling, so 7.0 shows as 7%.
                if (itemSpeed != 0.00) {
                    stats.add(new Stat(getString(R.string.movement_speed), String.valueOf(Math.round(itemSpeed)) + "%", false));
                }

                ListView statsList = (ListView) mView.findViewById(R.id.stats);
                StatAdapter statAdapter = new StatAdapter(getContext(), stats);
                statsList.setAdapter(statAdapter);

                TextView passive = (TextView) mView.findViewById(R.id.passive);
                RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                // The passive section is hidden when the description is null, empty or the literal
                // text "null"; otherwise its text is shown.
                if (item.getSecondaryDescription() != null && !item.getSecondaryDescription().equals("") &&
                        !item.getSecondaryDescription().equals("null"))
                    passive.setText(item.getSecondaryDescription());
                else
                    passiveContainer.setVisibility(View.GONE);

                Button dismiss = (Button) mView.findViewById(R.id.dismiss);

                // The listener reads the dialog field at click time, and by then it holds the
                // dialog created below.
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog = mBuilder.create();
                dialog.show();

                // Returning false reports the child click as not handled.
                return false;
            }
        });

        // Links the search view to this activity's searchable configuration and routes its text
        // and close events to this fragment.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        holder.sv.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        holder.sv.setOnQueryTextListener(this);
        holder.sv.setOnCloseListener(this);
        return view;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // Empty text only collapses every group and does not call filterData. Non-empty text
        // filters first, then expands the remaining groups so the matches are visible.
        if(query.equals("")){
            collapseAll();
        } else {
            treeAdapter.filterData(query);
            expandAll();
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        treeAdapter.filterData(query);
        expandAll();
        return false;
    }

    /**
     * Expands groups 0 through getGroupCount minus one, reading the count after filtering so only
     * the groups still present are opened.
     */
    private void expandAll(){
        int count = treeAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            holder.treesList.expandGroup(i);
        }
    }

    private void collapseAll(){
        int count = treeAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            holder.treesList.collapseGroup(i);
        }
    }

    /**
     * Resets the filter to an empty query. Returning false lets the SearchView run its default
     * close behaviour.
     */
    @Override
    public boolean onClose() {
        treeAdapter.filterData("");
        return false;
    }
}
