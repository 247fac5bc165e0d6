package com.belrinix.shrine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists an ability's menu items (the short facts such as what it affects or its radius), one row
 * each, with the description on the left and the value on the right.
 */
public class AbilityInfoAdapter extends ArrayAdapter<Stat> {
    ViewHolder holder;
    LayoutInflater inflater;

    public AbilityInfoAdapter(Context context, ArrayList<Stat> stats) {
        super(context, 0, stats);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        Stat stat = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ability_info_entry, parent, false);

            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.value = (TextView) convertView.findViewById(R.id.value);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(stat.getLabel());
        holder.value.setText(stat.getValue());

        return convertView;
    }

    static class ViewHolder {
        private TextView label;
        private TextView value;
    }
}
