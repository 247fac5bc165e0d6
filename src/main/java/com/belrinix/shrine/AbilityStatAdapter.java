package com.belrinix.shrine;

import android.content.Context;

import java.util.ArrayList;

/**
 * Lists an ability's rank items (the numbers per rank, e.g. damage or cooldown), one row each.
 * The value sits under its description because rank values run long, such as
 * "80/130/180/230/280 (+50% of your magical power)".
 */
public class AbilityStatAdapter extends StatAdapter {

    public AbilityStatAdapter(Context context, ArrayList<Stat> stats) {
        super(context, stats, R.layout.ability_stat_entry);
    }
}
