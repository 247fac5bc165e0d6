package com.belrinix.shrine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The items page: tabs for the items, the item trees, the relics and the starters, each a child
 * fragment in a ViewPager.
 */
public class ItemsPageFragment extends Fragment {

    public ItemsPageFragment() {
        // empty constructor required for Fragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.items_page, container, false);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // The pages go through the child FragmentManager, so they belong to this page and leave
        // with it when the drawer swaps it out.
        viewPager.setAdapter(new ItemsPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // With no support action bar, the NullPointerException is caught and the title is just not
        // set.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.items);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * ItemsPageListFragment reads its list from the "infoItemType" char: 'I' items, 'R' relics,
     * 'S' starters.
     */
    private Fragment newListPage(char infoItemType) {
        Fragment page = new ItemsPageListFragment();
        Bundle args = new Bundle();
        args.putChar("infoItemType", infoItemType);
        page.setArguments(args);
        return page;
    }

    class ItemsPagerAdapter extends FragmentPagerAdapter {

        ItemsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Tab order: items, trees, relics, starters. getPageTitle follows the same positions.
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new ItemTreesPageListFragment();
                case 2:
                    return newListPage('R');
                case 3:
                    return newListPage('S');
                default:
                    return newListPage('I');
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return getString(R.string.trees);
                case 2:
                    return getString(R.string.relics);
                case 3:
                    return getString(R.string.starters);
                default:
                    return getString(R.string.items);
            }
        }
    }
}
