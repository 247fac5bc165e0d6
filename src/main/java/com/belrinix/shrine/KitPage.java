/*
 * Shows a dialog that lists one god's four abilities and passive, each with its name and icon, and
 * opens an AbilityFragment dialog for whichever row is tapped. The god name travels in the
 * fragment arguments set by newInstance, and onCreateView looks it up in the shared
 * GodDrawer.godsNew list. Icon resource ids are built from the ability slot and the god id by
 * getDrawableById. Views are found once and cached in a ViewHolder kept as the root view's tag, so
 * a later onCreateView on the same instance reuses them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class KitPage extends DialogFragment {
    private ViewHolder holder;
    private Context context;

    private GodAPI god;
    private String godName;

    private View view;

    /**
     * Builds and returns a separate KitPage rather than configuring this one, storing the name
     * under the "godName" key that onCreateView reads back.
     */
    public KitPage newInstance(String godName) {
        KitPage fragment = new KitPage();
        Bundle args = new Bundle();
        args.putString("godName", godName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and view lookup happen only on the first call for this instance; later calls
        // take the cached holder from the tag.
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.kit_page, null);

            this.holder = new ViewHolder();
            this.holder.ability1Container = (RelativeLayout) this.view.findViewById(R.id.ability1_container);
            this.holder.ability2Container = (RelativeLayout) this.view.findViewById(R.id.ability2_container);
            this.holder.ability3Container = (RelativeLayout) this.view.findViewById(R.id.ability3_container);
            this.holder.ability4Container = (RelativeLayout) this.view.findViewById(R.id.ability4_container);
            this.holder.passiveContainer = (RelativeLayout) this.view.findViewById(R.id.abilityP_container);
            this.holder.passiveImage = (ImageView) this.view.findViewById(R.id.image_abilityP);
            this.holder.ability1Image = (ImageView) this.view.findViewById(R.id.image_ability1);
            this.holder.ability2Image = (ImageView) this.view.findViewById(R.id.image_ability2);
            this.holder.ability3Image = (ImageView) this.view.findViewById(R.id.image_ability3);
            this.holder.ability4Image = (ImageView) this.view.findViewById(R.id.image_ability4);
            this.holder.passive = (TextView) this.view.findViewById(R.id.abilityP_name);
            this.holder.ability1 = (TextView) this.view.findViewById(R.id.ability1_name);
            this.holder.ability2 = (TextView) this.view.findViewById(R.id.ability2_name);
            this.holder.ability3 = (TextView) this.view.findViewById(R.id.ability3_name);
            this.holder.ability4 = (TextView) this.view.findViewById(R.id.ability4_name);
            this.holder.close = (Button) this.view.findViewById(R.id.close);

            this.view.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) this.view.getTag();
        }

        this.context = getActivity();
        // Window features must be requested before the dialog's content is set, which for a
        // DialogFragment happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // With no "godName" argument, for example when the fragment was created without
        // newInstance, the page shows "Agni".
        this.godName = getArguments().getString("godName", "Agni");

        // Needs GodDrawer.godsNew to already hold a god with exactly this name, because the
        // following lines call methods on the result.
        this.god = getGodByName(this.godName);

        // Each row shows the ability its tap opens: the passive row shows getAbility5, and rows 1
        // to 4 show getAbility1 to getAbility4.
        this.holder.passive.setText(this.god.getAbility5().getName());
        this.holder.ability1.setText(this.god.getAbility1().getName());
        this.holder.ability2.setText(this.god.getAbility2().getName());
        this.holder.ability3.setText(this.god.getAbility3().getName());
        this.holder.ability4.setText(this.god.getAbility4().getName());

        try {
            // A slot and id with no matching drawable give an id of 0, which Picasso rejects with
            // IllegalArgumentException. The catch then skips every load after the failing one in
            // this block, so those icons stay unset.
            Picasso.with(this.context).load(getDrawableById(5, this.god.getId())).fit().into(this.holder.passiveImage);
            Picasso.with(this.context).load(getDrawableById(1, this.god.getId())).fit().into(this.holder.ability1Image);
            Picasso.with(this.context).load(getDrawableById(2, this.god.getId())).fit().into(this.holder.ability2Image);
            Picasso.with(this.context).load(getDrawableById(3, this.god.getId())).fit().into(this.holder.ability3Image);
            Picasso.with(this.context).load(getDrawableById(4, this.god.getId())).fit().into(this.holder.ability4Image);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The close button only dismisses this dialog; any AbilityFragment dialogs it opened are
        // left as they are.
        this.holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each listener reads the godName field at tap time and passes the same slot number whose
        // name that row shows, so the row and the dialog always refer to one ability.
        this.holder.ability1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbilityFragment dialog = new AbilityFragment().newInstance(godName, 1);
                dialog.show(getActivity().getFragmentManager(), "ability1Dialog");
            }
        });

        this.holder.ability2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbilityFragment dialog = new AbilityFragment().newInstance(godName, 2);
                dialog.show(getActivity().getFragmentManager(), "ability2Dialog");
            }
        });

        this.holder.ability3Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbilityFragment dialog = new AbilityFragment().newInstance(godName, 3);
                dialog.show(getActivity().getFragmentManager(), "ability3Dialog");
            }
        });

        this.holder.ability4Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbilityFragment dialog = new AbilityFragment().newInstance(godName, 4);
                dialog.show(getActivity().getFragmentManager(), "ability4Dialog");
            }
        });

        // The passive row uses slot 5, matching getAbility5 for its name and the "abilityp_"
        // prefix for its icon.
        this.holder.passiveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbilityFragment dialog = new AbilityFragment().newInstance(godName, 5);
                dialog.show(getActivity().getFragmentManager(), "abilityPDialog");
            }
        });

        return this.view;
    }

    /**
     * Maps a slot and a god id to a drawable resource id by name. For example, slot 5 and id 1737
     * give "abilityp_1737", and slot 2 and id 1737 give "ability2_1737".
     */
    public int getDrawableById(int ability, int id) {
        String firstPart = "ability1_";
        // A slot outside 1 to 5 matches no case and keeps the "ability1_" prefix.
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
        // getIdentifier returns 0 when no drawable has that name.
        return getActivity().getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName()); // This gets the int value of the image (R.drawable.IMAGE_NAME).
    }

    /**
     * Returns the first god whose name equals the argument exactly, including case. It returns
     * null if the shared list is null or nothing matches.
     */
    public GodAPI getGodByName(String name) {
        if (GodDrawer.godsNew != null) {
            for (int i = 0; i < GodDrawer.godsNew.size(); i++) {
                if (GodDrawer.godsNew.get(i).getName().equals(name)) {
                    return GodDrawer.godsNew.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Caches the row containers, icons, name labels and close button so findViewById runs once per
     * inflated view.
     */
    static class ViewHolder {
        private RelativeLayout ability1Container, ability2Container, ability3Container, ability4Container, passiveContainer;
        private ImageView ability1Image, ability2Image, ability3Image, ability4Image, passiveImage;
        private TextView passive, ability1, ability2, ability3, ability4;
        private Button close;
    }
}
