/*
 * Builds the favourites page from the static list GodDrawer.favGods. The layout and its holder are
 * kept in fields, so later calls reuse them and only reset visibility, adapter and click listener.
 * Tapping a row asks the hosting GodDrawer for a bundle describing that god, then hands a new
 * TabFragment to GodDrawer.replaceFragment.
 */
package com.belrinix.shrine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The favourite gods, GodDrawer.favGods, listed like the gods page. Tapping a god opens its
 * TabFragment.
 */
public class FavFragment extends Fragment {

    private View view;
    private ViewHolder holder;
    private GodAPIAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.fav_gods_page, null);
            holder.list = (ListView) view.findViewById(R.id.fav_gods_list);
            holder.noFavs = (TextView) view.findViewById(R.id.no_fav_gods);
            // The holder travels as the view's tag, so a reused view needs no findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getSupportActionBar can return null when the activity has no action bar; the exception
        // is only logged and the page still builds.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.favorites);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // With no favourites the list gets no adapter, and the no-favourites text shows instead.
        if (GodDrawer.favGods.size() == 0) {
            holder.list.setVisibility(View.GONE);
            holder.noFavs.setVisibility(View.VISIBLE);
            return view;
        }

        // Both visibilities are set because the kept view may still show the empty state from an
        // earlier call.
        holder.noFavs.setVisibility(View.GONE);
        holder.list.setVisibility(View.VISIBLE);

        adapter = new GodAPIAdapter(getActivity(), GodDrawer.favGods);
        holder.list.setAdapter(adapter);

        holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Fragment myFragment = new TabFragment();
                // The adapter field holds the adapter made in the latest call, so the position
                // maps to the row the user tapped.
                myFragment.setArguments(((GodDrawer) getActivity()).createGodBundle(adapter.getItem(position)));
                GodDrawer.replaceFragment(myFragment);
            }
        });

        return view;
    }

    static class ViewHolder {
        private ListView list;
        private TextView noFavs;
    }
}
