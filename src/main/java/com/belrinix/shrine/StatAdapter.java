package com.belrinix.shrine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists Stat entries, one row per stat, with the label on the left and the value on the right. A
 * bad stat shows its value in red.
 */
public class StatAdapter extends ArrayAdapter<Stat> {
    ViewHolder holder;
    LayoutInflater inflater;
    private final int layout;

    public StatAdapter(Context context, ArrayList<Stat> stats) {
        this(context, stats, R.layout.stat_entry);
    }

    /** For lists whose rows are laid out otherwise; the row needs the label and value ids. */
    protected StatAdapter(Context context, ArrayList<Stat> stats, int layout) {
        super(context, 0, stats);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        Stat stat = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);

            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.value = (TextView) convertView.findViewById(R.id.value);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(stat.getLabel());
        holder.value.setText(stat.getValue());

        // The colour is set both ways because a recycled row may still be red from a bad stat it
        // showed before. A good value takes the label's own colours.
        if (stat.isBad())
            holder.value.setTextColor(ContextCompat.getColor(getContext(), R.color.smooth_red));
        else
            holder.value.setTextColor(holder.label.getTextColors());

        return convertView;
    }

    static class ViewHolder {
        private TextView label;
        private TextView value;
    }
}
