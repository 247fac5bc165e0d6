package com.belrinix.shrine;

import android.content.Context;

import java.util.ArrayList;

/**
 * Lists an ability's menu items (the short facts such as what it affects or its radius), one row
 * each, with the description on the left and the value on the right, as StatAdapter does.
 */
public class AbilityInfoAdapter extends StatAdapter {

    public AbilityInfoAdapter(Context context, ArrayList<Stat> stats) {
        super(context, stats);
    }
}
