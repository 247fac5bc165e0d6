package com.belrinix.shrine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.picasso.Picasso;

/**
 * The gods page: every god of GodDrawer.godsNew, a name search and a row of class and of pantheon
 * icons that switch those filters on and off. Tapping a god opens its TabFragment.
 */
public class HomeFragment extends Fragment {

    private View view;
    private ViewHolder holder;
    private GodAPIAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.gods_page, null);
            holder.search = (EditText) view.findViewById(R.id.god_search);
            holder.classFilters = (LinearLayout) view.findViewById(R.id.class_filters);
            holder.pantheonFilters = (LinearLayout) view.findViewById(R.id.pantheon_filters);
            holder.all = (Button) view.findViewById(R.id.filters_all);
            holder.none = (Button) view.findViewById(R.id.filters_none);
            holder.list = (ListView) view.findViewById(R.id.gods_list);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.gods);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // BuildFragment falls back to this page when GodDrawer.godsNew is null or empty. The list
        // then gets no adapter and no filters until the load fills the list.
        if (GodDrawer.godsNew == null || GodDrawer.godsNew.size() == 0) {
            return view;
        }

        adapter = new GodAPIAdapter(getActivity(), GodDrawer.godsNew);
        // The adapter starts with empty filter lists, which would match no god once the filter
        // runs, so every class and pantheon is switched on first.
        adapter.addAllClasses();
        adapter.addAllPantheons();
        holder.list.setAdapter(adapter);

        holder.classFilters.removeAllViews();
        holder.pantheonFilters.removeAllViews();
        for (int i = 0; i < GodDrawer.classIcons.size(); i++) {
            holder.classFilters.addView(createFilterIcon(GodDrawer.classIcons.get(i), true));
        }
        for (int i = 0; i < GodDrawer.pantheonIcons.size(); i++) {
            holder.pantheonFilters.addView(createFilterIcon(GodDrawer.pantheonIcons.get(i), false));
        }

        holder.all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.addAllClasses();
                adapter.addAllPantheons();
                showFilterStates(true);
                runFilter();
            }
        });

        holder.none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.removeAllClasses();
                adapter.removeAllPantheons();
                showFilterStates(false);
                runFilter();
            }
        });

        holder.search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                runFilter();
            }
        });

        holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Fragment myFragment = new TabFragment();
                myFragment.setArguments(((GodDrawer) getActivity()).createGodBundle(adapter.getItem(position)));
                GodDrawer.replaceFragment(myFragment);
            }
        });

        return view;
    }

    /**
     * One toggle icon. Its selected state is the filter's state: on shows the icon fully, off
     * dims it.
     */
    private ImageView createFilterIcon(final int icon, final boolean isClass) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);

        final ImageView filterIcon = new ImageView(getActivity());
        filterIcon.setLayoutParams(params);
        // The icon has no text, so it is named after its drawable, e.g. "hunter" or "norse".
        filterIcon.setContentDescription(getResources().getResourceEntryName(icon).replace("icon_", ""));
        Picasso.with(getActivity()).load(icon).fit().into(filterIcon);
        showFilterState(filterIcon, true);

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = !filterIcon.isSelected();
                if (isClass) {
                    if (on) adapter.addClass(icon);
                    else adapter.removeClass(icon);
                } else {
                    if (on) adapter.addPantheon(icon);
                    else adapter.removePantheon(icon);
                }
                showFilterState(filterIcon, on);
                runFilter();
            }
        });

        return filterIcon;
    }

    private void showFilterState(ImageView filterIcon, boolean on) {
        filterIcon.setSelected(on);
        filterIcon.setAlpha(on ? 1f : 0.3f);
    }

    private void showFilterStates(boolean on) {
        for (int i = 0; i < holder.classFilters.getChildCount(); i++) {
            showFilterState((ImageView) holder.classFilters.getChildAt(i), on);
        }
        for (int i = 0; i < holder.pantheonFilters.getChildCount(); i++) {
            showFilterState((ImageView) holder.pantheonFilters.getChildAt(i), on);
        }
    }

    /**
     * The adapter's add and remove calls only change its filter lists, so the filter is run again
     * with the current search text after each change.
     */
    private void runFilter() {
        adapter.getFilter().filter(holder.search.getText().toString());
    }

    static class ViewHolder {
        private EditText search;
        private LinearLayout classFilters;
        private LinearLayout pantheonFilters;
        private Button all;
        private Button none;
        private ListView list;
    }
}
