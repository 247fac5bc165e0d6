/*
 * Shows a dialog with no title bar that reuses one inflated layout, caching its header, stats
 * list, passive text and change/remove controls in a ViewHolder. A caller builds it through
 * newInstance, which stores an info type and an item group in the argument Bundle. onCreateView
 * inflates the layout only on its first call and returns that same view on later calls.
 */
package com.belrinix.shrine;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemStatsInBuildFragment extends DialogFragment {

    /**
     * Caches the child views looked up once after inflation, so later calls skip findViewById.
     */
    static class ViewHolder {
        private ImageView itemImage;
        private TextView itemName;
        private ListView statsList;
        private TextView passive;
        private RelativeLayout passiveContainer;
        private RelativeLayout stacksContainer;
        private Button dismiss;
        private RelativeLayout changeLayout;
        private RelativeLayout removeLayout;
        private TextView change;
        private TextView remove;
    }

    View view;
    ViewHolder holder;
    ArrayList<ItemAPI> items;
    char itemGroup;     // type of item

    String infoType;

    public ItemStatsInBuildFragment(){
        // empty constructor required for DialogFragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only while view is still null. After that, the same view is
        // returned, with its holder read back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_stats_in_build, null);

            holder = new ViewHolder();
            holder.itemImage = (ImageView) view.findViewById(R.id.item_header_image);
            holder.itemName = (TextView) view.findViewById(R.id.item_header_name);
            holder.statsList = (ListView) view.findViewById(R.id.stats);
            holder.passive = (TextView) view.findViewById(R.id.passive);
            holder.passiveContainer = (RelativeLayout) view.findViewById(R.id.passive_container);
            holder.stacksContainer = (RelativeLayout) view.findViewById(R.id.stacks_container);
            holder.dismiss = (Button) view.findViewById(R.id.dismiss);
            holder.changeLayout = (RelativeLayout) view.findViewById(R.id.changeLayout);
            holder.removeLayout = (RelativeLayout) view.findViewById(R.id.removeLayout);
            holder.change = (TextView) view.findViewById(R.id.changeItem);
            holder.remove = (TextView) view.findViewById(R.id.removeItem);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A window feature must be requested before content is added to the window, and the
        // DialogFragment adds the returned view only after onCreateView, so the request works
        // here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    /**
     * Values go into the argument Bundle rather than the constructor, so the framework can rebuild
     * the fragment through the empty constructor and still restore them.
     */
    public static ItemStatsInBuildFragment newInstance(String infoType, char itemGroup){
        ItemStatsInBuildFragment f = new ItemStatsInBuildFragment();
        Bundle args = new Bundle();
        args.putString("infoType", infoType);
        args.putChar("itemGroup", itemGroup);
        f.setArguments(args);
        return f;
    }
}
