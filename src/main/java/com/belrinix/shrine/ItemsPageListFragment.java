/*
 * Shows a searchable flat list of items, relics or starters, and opens a stats dialog when a row
 * is tapped. onCreateView reads a one-character type from the arguments, binds an Adapter over the
 * matching GodDrawer list, and wires the row-click and search-text listeners. Each text change
 * goes to the adapter's Filter. Each click builds an AlertDialog from the chosen ItemAPI, and that
 * dialog's dismiss button closes it through the shared dialog field.
 */
package com.belrinix.shrine;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ItemsPageListFragment extends Fragment {

    View view;

    /**
     * Caches the search view and list found after the one-time inflation.
     */
    static class ViewHolder {
        private SearchView sv;
        private ListView lv;
    }

    /**
     * Holds the most recently shown stats dialog so the dismiss button listener can reach it.
     */
    AlertDialog dialog;

    ViewHolder holder;
    Adapter adapter;
    char infoItemType;      // subclass of items fragment
    // I- ITEM (default), R- RELIC, S- STARTER

    public ItemsPageListFragment() {
        // empty constructor required for Fragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Arguments must be set here. A missing infoItemType key falls back to 'I', the plain item
        // list.
        Bundle args = getArguments();
        infoItemType = args.getChar("infoItemType", 'I');

        // Inflation and view lookup happen only while view is null; later calls keep the existing
        // view and holder fields.
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_item_page, null);

            holder = new ViewHolder();
            holder.sv = (SearchView) view.findViewById(R.id.searchView1);
            holder.lv = (ListView) view.findViewById(R.id.listView1);
        }

        // 'R' binds GodDrawer.relicsAPIList, 'S' binds GodDrawer.startersAPI, and any other value
        // binds GodDrawer.allItemTiers. A new Adapter is made on every call.
        if (infoItemType == 'R')
            adapter = new Adapter(getActivity(), GodDrawer.relicsAPIList);
        else if (infoItemType == 'S') {
            adapter = new Adapter(getActivity(), GodDrawer.startersAPI);
        } else {
            // items
            adapter = new Adapter(getActivity(), GodDrawer.allItemTiers);
        }

        holder.lv.setAdapter(adapter);

        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Builds the stats dialog for the tapped row from the ItemAPI the adapter returns for
            // that position. It fills the header, stat rows and passive text before showing the
            // dialog.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mView = inflater.inflate(R.layout.item_stats, null);

                final ItemAPI item = adapter.getItem(position);

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
                mBuilder.setView(mView);

                ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);

                // Picasso is called only for a positive image value, so a zero or negative value
                // leaves the header image unset.
                if (item.getImage() > 0)
                    Picasso.with(getContext()).load(item.getImage()).into(itemImage);
                itemName.setText(item.getDeviceName());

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


                // Rows are added in a fixed order from cost to movement speed, and only for
                // non-zero stats. For example, cost 2500 gives "2500 " followed by the localized
                // gold word.
                ArrayList<Stat> stats = new ArrayList<>();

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

                // HP5 and MP5 print the raw double with fixed English labels, so 5.0 stays 5.0.
                if (itemHp5 != 0.00)
                    stats.add(new Stat("HP5: ", String.valueOf(itemHp5), false));

                if (itemMp5 != 0.00)
                    stats.add(new Stat("MP5: ", String.valueOf(itemMp5), false));

                // Attack speed is scaled by 100 before rounding: 0.125 gives 12.5, which rounds to
                // 13 and shows as 13%.
                if (itemAttackSpeed != 0.00) {
                    // round off attack speed percent
                    String attackSpeedPercent = String.valueOf(Math.round(itemAttackSpeed*100)) + "%";
                    stats.add(new Stat(getString(R.string.attack_speed), attackSpeedPercent, false));
                }

                // Movement speed is rounded without scaling, so 7.0 shows as 7%.
                if (itemSpeed != 0.00) {
                    stats.add(new Stat(getString(R.string.movement_speed), String.valueOf(Math.round(itemSpeed)) + "%", false));
                }

                ListView statsList = (ListView) mView.findViewById(R.id.stats);

                // When no stat is non-zero, the list gets no adapter and stays empty.
                if (stats.size() > 0) {
                    StatAdapter statAdapter = new StatAdapter(getContext(), stats);
                    statsList.setAdapter(statAdapter);
                }

                TextView passive = (TextView) mView.findViewById(R.id.passive);
                RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                // The passive text is shown only when it is non-null, non-empty and not the
                // literal "null". Otherwise its container is set to GONE and takes no space.
                if (item.getSecondaryDescription() != null && !item.getSecondaryDescription().equals("") &&
                        !item.getSecondaryDescription().equals("null"))
                    passive.setText(item.getSecondaryDescription());
                else
                    passiveContainer.setVisibility(View.GONE);

                Button dismiss = (Button) mView.findViewById(R.id.dismiss);

                // The dialog field is read at click time, after the create call below has assigned
                // it.
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog = mBuilder.create();
                dialog.show();
            }
        });

        // Each text change hands the full text to the adapter's Filter. Submit does nothing extra
        // and returns false, leaving the SearchView's default handling in place.
        holder.sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String txt) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String txt) {
                adapter.getFilter().filter(txt);
                return false;
            }
        });
        return view;
    }
}
