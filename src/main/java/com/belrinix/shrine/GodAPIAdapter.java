/*
 * Backs the god selection list. Each row shows a god's name, portrait, pantheon icon and class
 * icon, and the name is coloured when the activity's preferences mark the god as a favourite.
 * CustomFilter keeps a god only when its class icon is in classFilters and its pantheon icon is in
 * pantheonFilters. For a non-null search text, the god's name must also contain that text. The add
 * and remove methods only edit the two selection lists and redraw; the shown set changes only when
 * the filter runs again and publishes a new gods list.
 */
package com.belrinix.shrine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class GodAPIAdapter extends BaseAdapter implements Filterable {

    private CustomFilter filter;
    private Context context;

    SharedPreferences pref;

    private ArrayList<GodAPI> gods;
    /**
     * The full list that every filter pass starts from; gods is replaced by each filter result.
     */
    private ArrayList<GodAPI> filterList;

    private GodAPI god;
    private ViewHolder holder;
    private LayoutInflater inflater;

    // Copy-on-write lists, since the filter reads them on its worker thread while taps change them.
    private CopyOnWriteArrayList<Integer> classFilters = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Integer> pantheonFilters = new CopyOnWriteArrayList<>();

    public GodAPIAdapter(Context context, ArrayList<GodAPI> gods) {
        this.context = context;
        // For a non-empty input both fields share the caller's list object. An empty input is
        // replaced by two new, separate empty lists.
        if(gods.size() > 0) {
            this.gods = gods;
            this.filterList = gods;
        } else {
            this.gods = new ArrayList<>();
            this.filterList  = new ArrayList<>();
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.god_selection, null);
            holder = new ViewHolder();
            holder.godName = (TextView) v.findViewById(R.id.god_name);
            holder.godImage = (ImageView) v.findViewById(R.id.god_image);
            holder.godPantheon = (ImageView) v.findViewById(R.id.pantheon);
            holder.godType = (ImageView) v.findViewById(R.id.type);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        god = gods.get(position);
        holder.godName.setText(god.getName());

        Picasso.with(context).load(god.getImage()).fit().into(holder.godImage);
        Picasso.with(context).load(god.getPantheonIcon()).fit().into(holder.godPantheon);
        Picasso.with(context).load(god.getClassIcon()).into(holder.godType);

        // context must be an Activity, because favourites are read from its getPreferences store.
        // The key is the god id plus "_fav", so id 1234 gives "1234_fav".
        Activity activity = (Activity) context;
        pref = activity.getPreferences(Context.MODE_PRIVATE);

        if(pref.getBoolean(god.getId() + "_fav", false)) {
            holder.godName.setTextColor(ContextCompat.getColor(context,R.color.holoBlue));
        } else {
            holder.godName.setTextColor(ContextCompat.getColor(context,R.color.godTitle));
        }

        return v;
    }

    @Override
    public int getCount() {
        return gods != null ? gods.size() : 0;
    }

    @Override
    public GodAPI getItem(int position) {
        return gods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the god's first index in the current filtered list, so it shifts whenever the
        // filter replaces gods.
        return gods.indexOf(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * A value that is already selected is not added again. notifyDataSetChanged only redraws the
     * current gods list and does not run the filter.
     */
    public void addPantheon(int pantheon) {
        if(!pantheonFilters.contains(pantheon)) {
            pantheonFilters.add(pantheon);
        }
        notifyDataSetChanged();
    }

    public void addClass(int classIcon) {
        if(!classFilters.contains(classIcon)) {
            classFilters.add(classIcon);
        }

        notifyDataSetChanged();
    }

    public void removePantheon(int pantheon) {
        if(pantheonFilters.contains(pantheon)) {
            // Boxing with Integer.valueOf makes List.remove(Object) remove the value; a plain int
            // would call remove(index) instead.
            pantheonFilters.remove(Integer.valueOf(pantheon));
        }
        notifyDataSetChanged();
    }

    public void removeClass(int classIcon) {
        if(classFilters.contains(classIcon)) {
            classFilters.remove(Integer.valueOf(classIcon));
        }
        notifyDataSetChanged();
    }

    public void addAllPantheons() {
        // Selects every icon listed in GodDrawer.pantheonIcons and skips the ones already present.
        for(int i = 0; i < GodDrawer.pantheonIcons.size(); i++) {
            if(!pantheonFilters.contains(GodDrawer.pantheonIcons.get(i))) {
                pantheonFilters.add(GodDrawer.pantheonIcons.get(i));
            }
        }

        notifyDataSetChanged();

    }

    public void addAllClasses() {
        for(int i = 0; i < GodDrawer.classIcons.size(); i++) {
            if(!classFilters.contains(GodDrawer.classIcons.get(i))) {
                classFilters.add(GodDrawer.classIcons.get(i));
            }
        }

        notifyDataSetChanged();
    }


    public void removeAllPantheons() {
        for(int i = 0; i < GodDrawer.pantheonIcons.size(); i++) {
            if(pantheonFilters.contains(GodDrawer.pantheonIcons.get(i))) {
                pantheonFilters.remove(GodDrawer.pantheonIcons.get(i));
            }
        }

        notifyDataSetChanged();
    }

    public void removeAllClasses() {
        for(int i = 0; i < GodDrawer.classIcons.size(); i++) {
            if(classFilters.contains(GodDrawer.classIcons.get(i))) {
                classFilters.remove(GodDrawer.classIcons.get(i));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * With both lists empty, every god fails the filter's contains checks, so the next filter pass
     * shows no gods.
     */
    public void clearFilters() {
        classFilters.clear();
        pantheonFilters.clear();

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomFilter();
        }
        return filter;
    }

    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null constraint applies only the class and pantheon selections. An empty string
            // gives the same result, because every name contains "".
            if (constraint != null) {
                constraint = constraint.toString().toUpperCase();
                ArrayList<GodAPI> filters = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {
                    // The name match is case-insensitive because both sides are upper-cased. A god
                    // is kept only when the name, class and pantheon tests all pass: a search for
                    // "ze" keeps a god named Zeus only if its class icon and pantheon icon are
                    // both selected.
                    GodAPI god = filterList.get(i);

                    //noinspection SuspiciousMethodCalls
                    if(god.getName().toUpperCase().contains(constraint)
                            && classFilters.contains(god.getClassIcon())
                            && pantheonFilters.contains(god.getPantheonIcon())
                            ) {
                        filters.add(god);
                    }
                }

                results.count = filters.size();
                results.values = filters;
          } else {
                ArrayList<GodAPI> filters = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {
                    GodAPI god = filterList.get(i);
                    //noinspection SuspiciousMethodCalls
                    if(classFilters.contains(god.getClassIcon()) && pantheonFilters.contains(god.getPantheonIcon())) {
                        filters.add(god);
                    }

                }

                results.count = filters.size();
                results.values = filters;

            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list with the new result, while filterList stays the full
            // set.
            gods = (ArrayList<GodAPI>) results.values;
            notifyDataSetChanged();
        }
    }


    static class ViewHolder {
        private TextView godName;
        private ImageView godImage;
        private ImageView godPantheon;
        private ImageView godType;
    }
}
