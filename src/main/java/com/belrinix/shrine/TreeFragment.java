package com.belrinix.shrine;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * Picker dialog for a build's item slots: the item trees of the god's damage type plus the common
 * trees, in an expandable list. Tapping an item hands its id to the listener and closes the
 * dialog. This is a support DialogFragment, so it is shown through a support FragmentManager.
 */
public class TreeFragment extends DialogFragment {

    /**
     * Receives the id of the item the user picked.
     */
    public interface OnChildClickListener {
        void onChildClick(int itemId);
    }

    static class ViewHolder {
        private ExpandableListView treesList;
    }

    View view;
    ViewHolder holder;
    ItemAdapterItemPage treeAdapter;
    OnChildClickListener listener;

    public TreeFragment() {
        // empty constructor required for DialogFragment
    }

    /**
     * itemGroup is kept with the damage type for symmetry with ItemFragment; only 'I' (items) is
     * used, so the trees are chosen by the damage type alone.
     */
    public static TreeFragment newInstance(String infoType, char itemGroup) {
        TreeFragment f = new TreeFragment();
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
    public void setOnChildClickListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tree_list_dialog, null);

            holder = new ViewHolder();
            holder.treesList = (ExpandableListView) view.findViewById(R.id.expandableList);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Must come before the dialog gets its content, which happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        String infoType = getArguments().getString("infoType", "Physical");

        ArrayList<ItemAPITree> trees;
        if (infoType.equals("Magical"))
            trees = GodDrawer.treesMagCommonFull;
        else
            trees = GodDrawer.treesPhysCommonFull;

        treeAdapter = new ItemAdapterItemPage(getContext(), trees);
        holder.treesList.setAdapter(treeAdapter);

        holder.treesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ItemAPI item = treeAdapter.getChild(groupPosition, childPosition);
                listener.onChildClick(item.getId());
                dismiss();
                // The click is handled here, so the list does nothing more with it.
                return true;
            }
        });

        return view;
    }
}
