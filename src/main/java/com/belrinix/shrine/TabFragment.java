package com.belrinix.shrine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

/**
 * A god's page, for the god named by the "infoGodName" argument: its name, image, a favourite
 * star and its builds, one BuildFragment per tab.
 */
public class TabFragment extends Fragment {

    /**
     * Builds "1" to "3" of each god; BuildFragment keeps each one under its own preference keys.
     */
    private static final int BUILD_COUNT = 3;

    private View view;
    private ViewHolder holder;
    private Context context;
    private SharedPreferences pref;

    private GodAPI god;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.god_page, null);
            holder.godName = (TextView) view.findViewById(R.id.god_page_name);
            holder.godImage = (ImageView) view.findViewById(R.id.god_page_image);
            holder.favStar = (ImageView) view.findViewById(R.id.god_page_star);
            holder.tabs = (TabLayout) view.findViewById(R.id.god_tabs);
            holder.pager = (ViewPager) view.findViewById(R.id.god_pager);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        context = getContext();
        // The same store that GodDrawer.getFavs, GodAPIAdapter and BuildFragment read.
        pref = getActivity().getPreferences(Context.MODE_PRIVATE);

        god = getGodByName(getArguments().getString("infoGodName"));

        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(god.getName());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        holder.godName.setText(god.getName());
        Picasso.with(context).load(god.getImage()).fit().into(holder.godImage);

        showFavStar(pref.getBoolean(god.getId() + "_fav", false));

        holder.favStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again on every tap, so the star follows any change made elsewhere.
                boolean fav = !pref.getBoolean(god.getId() + "_fav", false);

                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(god.getId() + "_fav", fav);
                edit.apply();

                // GodDrawer.getFavs fills favGods only at start, so the list is kept in step here.
                if (fav) {
                    GodDrawer.favGods.add(getFavIndex(), god);
                    Toast.makeText(getContext(), getString(R.string.added) + " " + god.getName() + " " + getString(R.string.to_favorites), Toast.LENGTH_SHORT).show();
                } else {
                    GodDrawer.favGods.remove(god);
                    Toast.makeText(getContext(), getString(R.string.removed) + " " + god.getName() + " " + getString(R.string.from_favorites), Toast.LENGTH_SHORT).show();
                }
                showFavStar(fav);
            }
        });

        // The builds are nested fragments, so they go through the child fragment manager.
        holder.pager.setAdapter(new BuildPagerAdapter(getChildFragmentManager()));
        holder.tabs.setupWithViewPager(holder.pager);

        return view;
    }

    private void showFavStar(boolean fav) {
        if (fav) {
            Picasso.with(context).load(R.drawable.icon_star_filled).fit().into(holder.favStar);
        } else {
            Picasso.with(context).load(R.drawable.icon_star_empty).fit().into(holder.favStar);
        }
    }

    /**
     * Where this god goes in GodDrawer.favGods so that favourites keep the order of godsNew, as
     * GodDrawer.getFavs builds them: after every favourite that comes before it in godsNew.
     */
    private int getFavIndex() {
        int index = 0;
        int godPosition = GodDrawer.godsNew.indexOf(god);
        for (int i = 0; i < godPosition; i++) {
            if (GodDrawer.favGods.contains(GodDrawer.godsNew.get(i))) {
                index++;
            }
        }
        return index;
    }

    /**
     * The first god with exactly this name, or the first god when none has it, as
     * BuildFragment.getGodByName does.
     */
    private GodAPI getGodByName(String name) {
        for (int i = 0; i < GodDrawer.godsNew.size(); i++) {
            if (GodDrawer.godsNew.get(i).getName().equals(name)) {
                return GodDrawer.godsNew.get(i);
            }
        }
        return GodDrawer.godsNew.get(0);
    }

    private class BuildPagerAdapter extends FragmentStatePagerAdapter {

        BuildPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The argument keys and types BuildFragment.getGodArgs reads.
            Bundle args = new Bundle();
            args.putInt("infoGodId", god.getId());
            args.putString("infoBuildNumber", String.valueOf(position + 1));

            Fragment myFragment = new BuildFragment();
            myFragment.setArguments(args);
            return myFragment;
        }

        @Override
        public int getCount() {
            return BUILD_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The key and fallback BuildFragment.getBuildName uses, so a tab shows the build's
            // saved name.
            String buildNumber = String.valueOf(position + 1);
            return pref.getString(god.getId() + "_build_" + buildNumber, "Build " + buildNumber);
        }
    }

    static class ViewHolder {
        private TextView godName;
        private ImageView godImage;
        private ImageView favStar;
        private TabLayout tabs;
        private ViewPager pager;
    }
}
