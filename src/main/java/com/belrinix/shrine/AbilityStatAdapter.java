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
 * Lists an ability's rank items (the numbers per rank, e.g. damage or cooldown), one row each.
 * The value sits under its description because rank values run long, such as
 * "80/130/180/230/280 (+50% of your magical power)".
 */
public class AbilityStatAdapter extends ArrayAdapter<Stat> {
    ViewHolder holder;
    LayoutInflater inflater;

    public AbilityStatAdapter(Context context, ArrayList<Stat> stats) {
        super(context, 0, stats);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        Stat stat = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ability_stat_entry, parent, false);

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
