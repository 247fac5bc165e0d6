/*
 * Shows one god ability as a dialog with no title bar. newInstance packs a god name and ability
 * number into a new fragment's arguments, and onCreateView reads them back, finds the god in the
 * shared GodDrawer.godsNew list and picks one of its five abilities. It then fills the header,
 * cost and cooldown row, two stat lists and a close button. The ability number also picks the
 * icon, which getDrawableById turns into a drawable resource id for Picasso to load.
 */
package com.belrinix.shrine;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AbilityFragment extends DialogFragment {

    GodAPI god;

    private ViewHolder holder;
    private View view;
    private Context context;

    /**
     * Builds and returns a separate fragment rather than setting up this one, so the caller must
     * show the returned instance. The keys "godName" and "ability" must match the ones read in
     * onCreateView.
     */
    public AbilityFragment newInstance(String godName, int ability) {
        Bundle args = new Bundle();
        args.putString("godName", godName);
        args.putInt("ability", ability);

        AbilityFragment myFragment = new AbilityFragment();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call and keeps the view in a field; later calls get the same
        // holder back from the cached view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.ability_page, null);
            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.item_header_image);
            holder.name = (TextView) view.findViewById(R.id.item_header_name);
            holder.description = (TextView) view.findViewById(R.id.passive);
            holder.list = (ListView) view.findViewById(R.id.stats);
            holder.rankList = (ListView) view.findViewById(R.id.stats2);
            holder.cooldown = (TextView) view.findViewById(R.id.cooldown);
            holder.mana = (TextView) view.findViewById(R.id.mana);
            holder.close = (Button) view.findViewById(R.id.dismiss);
            holder.cdrmana = (RelativeLayout) view.findViewById(R.id.cdrmana);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        context = getActivity();
        // Window features have to be requested before the dialog's content is set, which is why
        // this runs here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        String godName = getArguments().getString("godName", "Agni");
        int abilityNumber = getArguments().getInt("ability", 1);


        god = getGodByName(godName);

        GodAPI.Ability ability;

        // Numbers 1 to 4 pick those abilities; 5 and any other number fall through to ability 5.
        switch(abilityNumber) {
            case 1:
                ability = god.getAbility1();
                break;
            case 2:
                ability = god.getAbility2();
                break;
            case 3:
                ability = god.getAbility3();
                break;
            case 4:
                ability = god.getAbility4();
                break;
            default:
                ability = god.getAbility5();
                break;
        }


        String cooldown = ability.getCooldown();
        String mana = ability.getCost();

        holder.cooldown.setText(cooldown);
        holder.mana.setText(mana);

        // The row is hidden only when both strings are empty; if just one has a value, the row
        // stays with the other field blank.
        if(cooldown.equals("") && mana.equals("")) {
            holder.cdrmana.setVisibility(View.GONE);
        }

        ArrayList<Stat> stats = new ArrayList<>();
        ArrayList<Stat> rankStats = new ArrayList<>();

        // getIdentifier yields 0 when no drawable has the built name. The catch logs the
        // IllegalArgumentException that loading then raises, and the rest of the page is still
        // filled.
        try {
            Picasso.with(context).load(getDrawableById(abilityNumber,god.getId())).into(holder.image);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        holder.name.setText(ability.getName());
        holder.description.setText(ability.getDescription());

        for(int i = 0; i < ability.getMenuItems().length; i++) {
            stats.add(new Stat(ability.getMenuItems()[i].getDescription(), ability.getMenuItems()[i].getValue(), false));
        }

        for(int i = 0; i < ability.getRankItems().length; i++) {
            rankStats.add(new Stat(ability.getRankItems()[i].getDescription(), ability.getRankItems()[i].getValue(), false));
        }

        AbilityInfoAdapter adapter = new AbilityInfoAdapter(getActivity(),stats);
        // Adapters are attached only to non-empty lists, so an ability with no rows leaves that
        // ListView without an adapter.
        if(stats.size() > 0) holder.list.setAdapter(adapter);

        AbilityStatAdapter rankAdapter = new AbilityStatAdapter(getActivity(),rankStats);
        if(rankStats.size() > 0) holder.rankList.setAdapter(rankAdapter);

        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Linear search by exact, case-sensitive name. An unknown name returns the first god instead
     * of null, so the list must not be empty.
     */
    public GodAPI getGodByName(String name) {
        for(int i = 0; i < GodDrawer.godsNew.size(); i++) {
            if(GodDrawer.godsNew.get(i).getName().equals(name)) {
                return GodDrawer.godsNew.get(i);
            }
        }
        return GodDrawer.godsNew.get(0);
    }



    /**
     * Joins a prefix and the god id: ability 3 with id 1234 gives "ability3_1234", and ability 5
     * gives "abilityp_1234". Numbers outside 1 to 5 keep the "ability1_" prefix. The result is 0
     * when no such drawable exists.
     */
    public int getDrawableById(int ability, int id) {

        String firstPart = "ability1_";

        switch (ability) {
            case 1:
                firstPart = "ability1_";
                break;
            case 2:
                firstPart = "ability2_";
                break;
            case 3:
                firstPart = "ability3_";
                break;
            case 4:
                firstPart = "ability4_";
                break;
            case 5:
                firstPart = "abilityp_";
                break;

        }

        String drawableName = firstPart + String.valueOf(id);


        return getActivity().getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName());
    }

    static class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView description;
        private TextView cooldown;
        private TextView mana;
        private Button close;
        private ListView list;
        private ListView rankList;

        private RelativeLayout cdrmana;

    }
}
