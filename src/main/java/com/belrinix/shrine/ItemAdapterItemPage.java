package com.belrinix.shrine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Expandable list adapter for item trees: a group per tree and a child per item in it, with a
 * name search. trees holds the groups currently shown, and originalTrees the full source they are
 * filtered from.
 */
public class ItemAdapterItemPage extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<ItemAPITree> trees;
    private ArrayList<ItemAPITree> originalTrees;
    private LayoutInflater inflater;

    public ItemAdapterItemPage(Context context, ArrayList<ItemAPITree> trees) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.trees = trees;
        // Filtering only replaces trees with new lists, so the given list (often a GodDrawer
        // list) is never changed and stays the complete set to search.
        this.originalTrees = trees;
    }

    @Override
    public int getGroupCount() {
        return trees.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return trees.get(groupPosition).getItems().size();
    }

    @Override
    public ItemAPITree getGroup(int groupPosition) {
        return trees.get(groupPosition);
    }

    @Override
    public ItemAPI getChild(int groupPosition, int childPosition) {
        return trees.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Positions change with every filter, so ids do not follow a tree or an item.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
        GroupViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.item_tree_group_item_page, parent, false);
            holder = new GroupViewHolder();
            holder.treeImage = (ImageView) v.findViewById(R.id.tree_image);
            holder.treeName = (TextView) v.findViewById(R.id.tree_name);

            v.setTag(holder);
        } else {
            holder = (GroupViewHolder) v.getTag();
        }

        ItemAPITree tree = getGroup(groupPosition);
        holder.treeName.setText(tree.getName());
        Picasso.with(context).load(tree.getImage()).fit().into(holder.treeImage);

        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        ChildViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.item_tree_child_item_page, parent, false);
            holder = new ChildViewHolder();
            holder.itemImage = (ImageView) v.findViewById(R.id.item_image);
            holder.itemName = (TextView) v.findViewById(R.id.item_name);

            v.setTag(holder);
        } else {
            holder = (ChildViewHolder) v.getTag();
        }

        ItemAPI item = getChild(groupPosition, childPosition);
        holder.itemName.setText(item.getDeviceName());
        Picasso.with(context).load(item.getImage()).fit().into(holder.itemImage);

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or the list never calls its OnChildClickListener.
        return true;
    }

    /**
     * Keeps the items whose names hold the query, case ignored, and the trees that still hold one.
     * An empty query brings back the full list.
     */
    public void filterData(String query) {
        if (query.length() == 0) {
            trees = originalTrees;
        } else {
            query = query.toUpperCase();
            ArrayList<ItemAPITree> filteredTrees = new ArrayList<>();

            for (int i = 0; i < originalTrees.size(); i++) {
                ItemAPITree tree = originalTrees.get(i);
                ArrayList<ItemAPI> filteredItems = new ArrayList<>();

                for (int j = 0; j < tree.getItems().size(); j++) {
                    if (tree.getItems().get(j).getDeviceName().toUpperCase().contains(query)) {
                        filteredItems.add(tree.getItems().get(j));
                    }
                }

                // A copy of the tree holds just the matches, so the original tree keeps all its
                // items for the next search.
                if (filteredItems.size() > 0) {
                    filteredTrees.add(new ItemAPITree(tree.getImage(), tree.getName(), filteredItems));
                }
            }

            trees = filteredTrees;
        }

        notifyDataSetChanged();
    }

    static class GroupViewHolder {
        private ImageView treeImage;
        private TextView treeName;
    }

    static class ChildViewHolder {
        private ImageView itemImage;
        private TextView itemName;
    }
}
