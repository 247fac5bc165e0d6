/*
 * Backs a list of passive entries: for each ItemAPI it fills a stat_passive_entry row with the
 * item's device name and its secondary description. Rows are recycled through convertView, and a
 * ViewHolder kept in the view's tag means the two TextViews are looked up only when a row is first
 * inflated.
 */
package com.belrinix.shrine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PassiveAdapter extends ArrayAdapter<ItemAPI> {
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it only ever
     * points at the most recent row; read it only inside getView.
     */
    ViewHolder holder;
    LayoutInflater inflater;

    public PassiveAdapter(Context context, ArrayList<ItemAPI> items) {
        // Resource id 0 is passed because getView inflates its own layout instead of using
        // ArrayAdapter's default row view.
        super(context, 0, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ItemAPI item = getItem(position);
        String passive = item.getSecondaryDescription();
        String itemName = item.getDeviceName();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.stat_passive_entry, null);

            // Set up the ViewHolder.
            holder = new ViewHolder();
            holder.itemName = convertView.findViewById(R.id.item_name);
            holder.passive = convertView.findViewById(R.id.passive);

            // Store the holder with the view.
            convertView.setTag(holder);
        } else {
            // We've just avoided calling findViewById() on resource everytime.
            // Just use the viewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, including recycled rows, so no value from a previously
        // bound item stays visible.
        holder.itemName.setText(itemName);
        holder.passive.setText(passive);
        return convertView;
    }

    static class ViewHolder {
        private TextView itemName;
        private TextView passive;
    }
}
