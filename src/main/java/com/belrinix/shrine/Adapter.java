/*
 * Backs a searchable list of items in which each row shows an item's name and image. Tapping the
 * row's info area opens an AlertDialog listing the item's non-zero stats and its secondary
 * description. Two fields hold the data: filterList keeps the full set given to the constructor,
 * and items holds what is shown now, which CustomFilter replaces with the name matches or the full
 * set. getCount, getItem and getView all read items, so the visible rows follow the last published
 * filter result.
 */
package com.belrinix.shrine;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Adapter extends BaseAdapter implements Filterable{

    Context c;
    ArrayList<ItemAPI> items;
    ViewHolder holder;
    LayoutInflater inflater;

    /**
     * The full, unfiltered list. It starts as the same object as items and is never reassigned, so
     * every search starts from all items.
     */
    ArrayList<ItemAPI> filterList;
    CustomFilter filter;

    /**
     * The last dialog opened from any row; a close button dismisses whatever this field holds at
     * the moment it is clicked.
     */
    AlertDialog dialog;

    public Adapter(Context c, ArrayList<ItemAPI> items) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.c = c;
        this.items = items;
        this.filterList = items;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.item_selection_rs, parent, false);
            holder = new ViewHolder();
            holder.treeName = (TextView) v.findViewById(R.id.tree_name);
            holder.treeImage = (ImageView) v.findViewById(R.id.tree_image);
            holder.info = (RelativeLayout) v.findViewById(R.id.item_info);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final ItemAPI item = this.items.get(position);

        holder.treeName.setText(item.getDeviceName());

        Picasso.with(c).load(item.getImage()).fit().into(holder.treeImage);

        // A new listener is set on every bind so that it captures the item at this position; a
        // recycled row gets a listener for its new item.
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resource strings come from the root view's context, which is also the context
                // the dialog is built with.
                Context context = v.getRootView().getContext();

                LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mView = inflater.inflate(R.layout.item_stats, null);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());
                mBuilder.setView(mView);

                ImageView itemImage = (ImageView) mView.findViewById(R.id.item_header_image);
                TextView itemName = (TextView) mView.findViewById(R.id.item_header_name);

                Picasso.with(c).load(item.getImage()).into(itemImage);
                itemName.setText(item.getDeviceName());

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

                // Only non-zero stats become rows, in this fixed order. Percent stats get "%"
                // appended. Attack speed is stored as a fraction and scaled, so 0.25 becomes
                // Math.round(25.0) = 25 and shows "25%". Movement speed is only rounded, so 7.6
                // shows "8%".
                ArrayList<Stat> stats = new ArrayList<>();
                if(itemCost != 0) stats.add(new Stat(context.getString(R.string.cost), String.valueOf(itemCost) + " " + context.getString(R.string.gold), false));
                if(itemHealth != 0) stats.add(new Stat(context.getString(R.string.health), String.valueOf(itemHealth), false));
                if(itemMana != 0) stats.add(new Stat(context.getString(R.string.mana), String.valueOf(itemMana), false));
                if(itemDamage != 0) stats.add(new Stat(context.getString(R.string.power), String.valueOf(itemDamage), false));
                if(itemProtPhys != 0) stats.add(new Stat(context.getString(R.string.physical_protection), String.valueOf(itemProtPhys), false));
                if(itemProtMag != 0) stats.add(new Stat(context.getString(R.string.magical_protection), String.valueOf(itemProtMag), false));
                if(itemCritChance != 0) stats.add(new Stat(context.getString(R.string.crit_chance), String.valueOf(itemCritChance) + "%", false));
                if(itemPenetration != 0) stats.add(new Stat(context.getString(R.string.penetration), String.valueOf(itemPenetration), false));
                if(itemLifesteal != 0) stats.add(new Stat(context.getString(R.string.lifesteal), String.valueOf(itemLifesteal) + "%", false));
                if(itemCdr != 0) stats.add(new Stat(context.getString(R.string.cooldown_reduction), String.valueOf(itemCdr) + "%", false));
                if(itemCcr != 0) stats.add(new Stat(context.getString(R.string.cc_reduction), String.valueOf(itemCcr) + "%", false));
                if(itemHp5 != 0) stats.add(new Stat("HP5: ", String.valueOf(itemHp5), false));
                if(itemMp5 != 0) stats.add(new Stat("MP5: ", String.valueOf(itemMp5), false));
                if(itemAttackSpeed != 0) {
                    String attackSpeedPercent = String.valueOf(Math.round(100*itemAttackSpeed)) + "%";
                    stats.add(new Stat(context.getString(R.string.attack_speed), attackSpeedPercent, false));
                }
                if(itemSpeed != 0) stats.add(new Stat(context.getString(R.string.movement_speed), String.valueOf(Math.round(itemSpeed)) + "%", false));

                ListView statsList = (ListView) mView.findViewById(R.id.stats);
                // With no stats the list gets no adapter and shows nothing.
                if(stats.size() > 0) {
                    StatAdapter statAdapter = new StatAdapter(c,stats);
                    statsList.setAdapter(statAdapter);
                }

                TextView passive = (TextView) mView.findViewById(R.id.passive);
                RelativeLayout passiveContainer = (RelativeLayout) mView.findViewById(R.id.passive_container);

                // Null is checked first so equals is never called on a null description. A null or
                // empty value hides the whole passive section instead of showing a blank one.
                if(item.getSecondaryDescription() != null && !item.getSecondaryDescription().equals("")) {
                    passive.setText(item.getSecondaryDescription());
                } else {
                    passiveContainer.setVisibility(View.GONE);
                }

                Button dismiss = (Button) mView.findViewById(R.id.dismiss);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This reads the field, not a local, so it gets the dialog assigned below
                        // by create(). The button can only be clicked after show(), when the field
                        // is already set.
                        dialog.dismiss();
                    }
                });

                dialog = mBuilder.create();
                dialog.show();
            }
        });

        return v;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ItemAPI getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first position of the item in the current list. The id is therefore
        // a position, not a stable identifier, and it changes when the filter replaces items.
        return items.indexOf(getItem(position));
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomFilter();
        }
        return filter;
    }

    /**
     * The framework runs performFiltering on a worker thread and publishResults on the main
     * thread; only the published list is swapped into items.
     */
    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Case-insensitive substring match on the device name, because both sides are
            // upper-cased: "bow" becomes "BOW" and matches "Longbow" through "LONGBOW".
            if (constraint != null && constraint.length() > 0) {
                constraint = constraint.toString().toUpperCase();

                ArrayList<ItemAPI> filters = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getDeviceName().toUpperCase().contains(constraint)) {
                        filters.add(filterList.get(i));
                    }
                }

                results.count = filters.size();
                results.values = filters;
            } else {
                // A null or empty constraint hands back the full list object itself, not a copy.
                results.count = filterList.size();
                results.values = filterList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // performFiltering always stores an ArrayList<ItemAPI> in values, so this unchecked
            // cast holds.
            items = (ArrayList<ItemAPI>) results.values;
            notifyDataSetChanged();
        }
    }


    static class ViewHolder {
        private ImageView treeImage;
        private TextView treeName;

        private RelativeLayout info;
    }
}
