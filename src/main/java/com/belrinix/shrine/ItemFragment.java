package com.belrinix.shrine;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Picker dialog for a build's starter or relic slots. Tapping a row hands the item's id to the
 * listener and closes the dialog; the info area of a row opens the item's stats instead.
 */
public class ItemFragment extends DialogFragment {

    /**
     * Receives the id of the item the user picked.
     */
    public interface OnListItemClickedListener {
        void onListItemClick(int itemId);
    }

    static class ViewHolder {
        private ListView itemList;
    }

    View view;
    ViewHolder holder;
    Adapter adapter;
    OnListItemClickedListener listener;

    public ItemFragment() {
        // empty constructor required for DialogFragment
    }

    /**
     * itemGroup 'R' lists the relics and 'S' the starters of the given damage type. Both values
     * go into the arguments Bundle, which survives the fragment being recreated.
     */
    public static ItemFragment newInstance(String infoType, char itemGroup) {
        ItemFragment f = new ItemFragment();
        Bundle args = new Bundle();
        args.putString("infoType", infoType);
        args.putChar("itemGroup", itemGroup);
        f.setArguments(args);
        return f;
    }

    /**
     * The listener is a plain field, so it has to be set again if the system recreates the
     * dialog.
     */
    public void setOnListItemSelectedListener(OnListItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_dialog, null);

            holder = new ViewHolder();
            holder.itemList = (ListView) view.findViewById(R.id.itemList);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Must come before the dialog gets its content, which happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        String infoType = getArguments().getString("infoType", "Physical");
        char itemGroup = getArguments().getChar("itemGroup", 'S');

        ArrayList<ItemAPI> items;
        if (itemGroup == 'R')
            items = GodDrawer.relicsAPIList;
        else if (infoType.equals("Magical"))
            items = GodDrawer.startersMag;
        else
            items = GodDrawer.startersPhys;

        adapter = new Adapter(getActivity(), items);
        // An empty list gets no adapter, so the list stays blank.
        if (items.size() > 0) holder.itemList.setAdapter(adapter);

        holder.itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                listener.onListItemClick(adapter.getItem(position).getId());
                dismiss();
            }
        });

        return view;
    }
}
