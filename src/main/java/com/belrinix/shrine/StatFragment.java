package com.belrinix.shrine;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Dialog with the totals of one saved build: the god's base stats at the build's level plus the
 * stats of every item in the build, and the passives of those items. Fed by
 * BuildFragment.passBuildStatArgs.
 */
public class StatFragment extends DialogFragment {

    static class ViewHolder {
        private TextView godName;
        private ListView statsList;
        private ListView passivesList;
        private Button close;
    }

    View view;
    ViewHolder holder;
    Context context;

    public StatFragment() {
        // empty constructor required for DialogFragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.build_stats, null);

            holder = new ViewHolder();
            holder.godName = (TextView) view.findViewById(R.id.god_name);
            holder.statsList = (ListView) view.findViewById(R.id.stats);
            holder.passivesList = (ListView) view.findViewById(R.id.passives);
            holder.close = (Button) view.findViewById(R.id.close);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        context = getActivity();
        // Must come before the dialog gets its content, which happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // BuildFragment also sends build totals, but it never fills them, so only the keys that
        // name the build are read here and the totals are worked out below.
        Bundle args = getArguments();
        String infoType = args.getString("infoType", "Physical");
        int godLevel = args.getInt("godLevel", 20);
        int godId = args.getInt("godId", 1737);
        String buildNumber = args.getString("buildNumber", "1");

        GodAPI god = getGodById(godId);
        holder.godName.setText(god.getName());

        // The same preferences file BuildFragment writes to, since both ask the one activity.
        // Keys are god id + slot tag + build number, e.g. "1737_item3_1", and -1 is an empty slot.
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        String[] slots = {"_starter_", "_relic1_", "_relic2_", "_item1_", "_item2_", "_item3_", "_item4_", "_item5_", "_item6_"};
        ArrayList<ItemAPI> buildItems = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) {
            int itemId = pref.getInt(god.getId() + slots[i] + buildNumber, -1);
            if (itemId != -1) buildItems.add(getItemById(itemId));
        }

        // Base stats grow linearly: the value at level L is base + perLevel * L.
        double health = god.getHealth() + god.getHealthPerLevel() * godLevel;
        double mana = god.getMana() + god.getManaPerLevel() * godLevel;
        double protPhys = god.getPhysicalProtection() + god.getPhysicalProtectionPerLevel() * godLevel;
        double protMag = god.getMagicProtection() + god.getMagicProtectionPerLevel() * godLevel;
        double power;
        if (infoType.equals("Magical"))
            power = god.getMagicalPower() + god.getMagicalPowerPerLevel() * godLevel;
        else
            power = god.getPhysicalPower() + god.getPhysicalPowerPerLevel() * godLevel;
        double attackSpeed = god.getAttackSpeed() + god.getAttackSpeedPerLevel() * godLevel;
        double hp5 = god.getHealthPerFive() + god.getHP5PerLevel() * godLevel;
        double mp5 = god.getManaPerFive() + god.getMP5PerLevel() * godLevel;
        double speed = god.getSpeed();

        int cost = 0;
        int critChance = 0;
        int penetration = 0;
        int lifesteal = 0;
        int cdr = 0;
        int ccr = 0;
        double itemAttackSpeed = 0;
        double itemSpeed = 0;
        ArrayList<ItemAPI> passives = new ArrayList<>();

        for (int i = 0; i < buildItems.size(); i++) {
            ItemAPI item = buildItems.get(i);
            cost += item.getTotalPrice();
            health += item.getHealth();
            mana += item.getMana();
            power += item.getDamage();
            protPhys += item.getProtPhys();
            protMag += item.getProtMag();
            critChance += item.getCritChance();
            penetration += item.getPenetration();
            lifesteal += item.getLifesteal();
            cdr += item.getCdr();
            ccr += item.getCcr();
            hp5 += item.getHp5();
            mp5 += item.getMp5();
            itemAttackSpeed += item.getAttackSpeed();
            itemSpeed += item.getSpeed();

            // Same rule as the item dialogs: null, empty or the literal "null" means no passive.
            if (item.getSecondaryDescription() != null && !item.getSecondaryDescription().equals("") && !item.getSecondaryDescription().equals("null"))
                passives.add(item);
        }

        // Items give attack and movement speed as percentages of the god's own (a fraction for
        // attack speed, e.g. 0.2 for +20%, and a percent for movement speed, e.g. 7 for +7%).
        attackSpeed = attackSpeed * (1 + itemAttackSpeed);
        speed = speed * (1 + itemSpeed / 100.0);

        // Same labels and units as the item dialogs, in the same order; a total of 0 gets no row.
        ArrayList<Stat> stats = new ArrayList<>();
        stats.add(new Stat(getString(R.string.level), String.valueOf(godLevel), false));
        if (cost != 0) stats.add(new Stat(getString(R.string.cost), String.valueOf(cost) + " " + getString(R.string.gold), false));
        if (health != 0) stats.add(new Stat(getString(R.string.health), String.valueOf(Math.round(health)), false));
        if (mana != 0) stats.add(new Stat(getString(R.string.mana), String.valueOf(Math.round(mana)), false));
        if (power != 0) {
            // The power line is named after the build's damage type.
            String powerLabel;
            if (infoType.equals("Magical")) powerLabel = getString(R.string.magical_power);
            else powerLabel = getString(R.string.physical_power);
            stats.add(new Stat(powerLabel, String.valueOf(Math.round(power)), false));
        }
        if (protPhys != 0) stats.add(new Stat(getString(R.string.physical_protection), String.valueOf(Math.round(protPhys)), false));
        if (protMag != 0) stats.add(new Stat(getString(R.string.magical_protection), String.valueOf(Math.round(protMag)), false));
        if (critChance != 0) stats.add(new Stat(getString(R.string.crit_chance), String.valueOf(critChance) + "%", false));
        if (penetration != 0) stats.add(new Stat(getString(R.string.penetration), String.valueOf(penetration), false));
        if (lifesteal != 0) stats.add(new Stat(getString(R.string.lifesteal), String.valueOf(lifesteal) + "%", false));
        if (cdr != 0) stats.add(new Stat(getString(R.string.cooldown_reduction), String.valueOf(cdr) + "%", false));
        if (ccr != 0) stats.add(new Stat(getString(R.string.cc_reduction), String.valueOf(ccr) + "%", false));
        // Sums of doubles are rounded to two decimals so 0.1 steps don't print as 16.400000000000002.
        if (hp5 != 0) stats.add(new Stat("HP5: ", String.valueOf(Math.round(100 * hp5) / 100.0), false));
        if (mp5 != 0) stats.add(new Stat("MP5: ", String.valueOf(Math.round(100 * mp5) / 100.0), false));
        // Attack speed is now attacks per second and movement speed whole units, so neither takes
        // the "%" the item dialogs show.
        if (attackSpeed != 0) stats.add(new Stat(getString(R.string.attack_speed), String.valueOf(Math.round(100 * attackSpeed) / 100.0), false));
        if (speed != 0) stats.add(new Stat(getString(R.string.movement_speed), String.valueOf(Math.round(speed)), false));

        holder.statsList.setAdapter(new StatAdapter(context, stats));
        holder.passivesList.setAdapter(new PassiveAdapter(context, passives));

        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Same lookup as BuildFragment's: the first god with the id, or the first god when none has
     * it.
     */
    public GodAPI getGodById(int id) {
        for (int i = 0; i < GodDrawer.godsNew.size(); i++) {
            if (GodDrawer.godsNew.get(i).getId() == id) {
                return GodDrawer.godsNew.get(i);
            }
        }
        return GodDrawer.godsNew.get(0);
    }

    /**
     * Same lookup as BuildFragment's. A stored id that matches no item gives an empty ItemAPI,
     * whose stats are all 0, so it adds nothing to the totals.
     */
    public ItemAPI getItemById(int id) {
        for (int i = 0; i < GodDrawer.allItemTiers.size(); i++) {
            if (GodDrawer.allItemTiers.get(i).getId() == id) {
                return GodDrawer.allItemTiers.get(i);
            }
        }
        return new ItemAPI();
    }
}
