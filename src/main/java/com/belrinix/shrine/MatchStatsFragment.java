/*
 * Shows one player's results from a match in a dialog. newInstance puts the caller's strings into
 * the fragment arguments, and onCreateView reads them back and parses the player JSON. It remaps
 * relic ids, looks up relic and item entries in GodDrawer.allItemTiers through getItemById, loads
 * their images with Picasso, and fills the score fields and a StatAdapter list. The profile button
 * closes every dialog in ProfileFragment.dialogs and this one, then hands a new ProfileFragment to
 * GodDrawer.replaceFragment. A JSONException stops the filling at the failing key, so every view
 * after that key keeps the value it already had.
 */
package com.belrinix.shrine;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchStatsFragment extends DialogFragment {

    private Context context;
    private String playerJson;
    private String playerName;
    private String godName;
    private String playerId;
    /**
     * Drawable resource id passed in by the caller; it is 0 when the argument is absent.
     */
    private int godImage;
    private ViewHolder holder;
    /**
     * Kept across onCreateView calls so a second call reuses the inflated layout and only binds it
     * again.
     */
    private View view;
    private String console;

    /**
     * Read from the JSON on each bind; the two relic ids may be rewritten by the switches before
     * lookup, the six item ids never are.
     */
    private int relic1Id;
    private int relic2Id;
    private int item1Id;
    private int item2Id;
    private int item3Id;
    private int item4Id;
    private int item5Id;
    private int item6Id;
    private ArrayList<Stat> stats;

    GodAPI god;

    /**
     * Argument keys here must match the ones read in onCreateView. playerId is stored apart from
     * playerName because the profile button passes playerId, not the display name.
     */
    public static MatchStatsFragment newInstance(String playerJson, String godName, String playerName, int godImage, String playerId, String console){
        Bundle args = new Bundle();
        args.putString("playerJson",playerJson);
        args.putString("godName",godName);
        args.putString("playerName",playerName);
        args.putInt("godImage",godImage);
        args.putString("playerId",playerId);
        args.putString("console",console);
        MatchStatsFragment myFragment = new MatchStatsFragment();
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates only on the first call; later calls get the holder back from the view's tag
        // instead of searching the layout again.
        if(view == null) {
            view = inflater.inflate(R.layout.match_entry, null);

            holder = new ViewHolder();

            holder.godImage = view.findViewById(R.id.god_image);
            holder.godName = view.findViewById(R.id.god_name);
            holder.playerName = view.findViewById(R.id.player_name);

            holder.relic1 = view.findViewById(R.id.relic1);
            holder.relic2 = view.findViewById(R.id.relic2);
            holder.item1 = view.findViewById(R.id.item1);
            holder.item2 = view.findViewById(R.id.item2);
            holder.item3 = view.findViewById(R.id.item3);
            holder.item4 = view.findViewById(R.id.item4);
            holder.item5 = view.findViewById(R.id.item5);
            holder.item6 = view.findViewById(R.id.item6);

            holder.level = view.findViewById(R.id.level);
            holder.kills = view.findViewById(R.id.kills);
            holder.deaths = view.findViewById(R.id.deaths);
            holder.assists = view.findViewById(R.id.assists);
            holder.given = view.findViewById(R.id.damage);
            holder.taken = view.findViewById(R.id.taken);
            holder.mitigated = view.findViewById(R.id.mitigated);

            holder.list = view.findViewById(R.id.list);

            holder.levelLabel = view.findViewById(R.id.level_label);
            holder.damageHeader = view.findViewById(R.id.damage_header);
            holder.givenLabel = view.findViewById(R.id.damage_label);
            holder.takenLabel = view.findViewById(R.id.taken_label);
            holder.mitigatedLabel = view.findViewById(R.id.mitigated_label);

            holder.toProfile = view.findViewById(R.id.to_profile);
            holder.dismiss = view.findViewById(R.id.dismiss);

            // The tag carries the holder so the else branch can recover it without new
            // findViewById calls.
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder)view.getTag();
        }

        context = getActivity();

        // Called here because a DialogFragment sets the dialog's content only after onCreateView
        // returns, and requestFeature must run before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        playerJson = getArguments().getString("playerJson",null);
        playerName = getArguments().getString("playerName",null);
        godName = getArguments().getString("godName",null);
        godImage = getArguments().getInt("godImage",0);
        playerId = getArguments().getString("playerId",null);
        // Defaults to "0" rather than null, so the value later put into the profile arguments is
        // always a string.
        console = getArguments().getString("console","0");

        //reset to avoid objects with previous values
        GodDrawer.testString = "";
        // godImage is a resource id, so Picasso loads a local drawable, not a URL.
        Picasso.with(context).load(godImage).into(holder.godImage);
        holder.godName.setText(godName);
        holder.playerName.setText(playerName);

        holder.dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        try {

            // Each get call throws JSONException on a missing key, so the order of reads matters.
            // For example, a player object without "ItemId3" leaves every image, stat, label and
            // the profile button listener unset.
            JSONObject player = new JSONObject(playerJson);

            relic1Id = player.getInt("ActiveId1");
            relic2Id = player.getInt("ActiveId2");
            item1Id = player.getInt("ItemId1");
            item2Id = player.getInt("ItemId2");
            item3Id = player.getInt("ItemId3");
            item4Id = player.getInt("ItemId4");
            item5Id = player.getInt("ItemId5");
            item6Id = player.getInt("ItemId6");

            //images are not loaded for ids that match no known item

            //map alternate relic ids to the ids of the base relics
            switch(relic1Id){
                // For example, 14146 becomes 8879 before getItemById runs, so the slot shows the
                // entry whose id is 8879.
                case 14146:
                    relic1Id = 8879;
                    break;
                case 14147:
                    relic1Id = 7353;
                    break;
                case 14150:
                    relic1Id = 8844;
                    break;
                case 14151:
                    relic1Id = 7671;
                    break;
                case 14152:
                    relic1Id = 9041;
                    break;
                case 14153:
                    relic1Id = 13193;
                    break;
                case 14154:
                    relic1Id = 7672;
                    break;
                case 14155:
                    relic1Id = 9120;
                    break;
                case 14156:
                    relic1Id = 12580;
                    break;
                case 14157:
                    relic1Id = 9040;
                    break;
                case 14158:
                    relic1Id = 11106;
                    break;
                case 14159:
                    relic1Id = 7892;
                    break;
                case 14162:
                    relic1Id = 14056;
                    break;
                case 14164:
                    relic1Id = 14112;
                    break;
                case 14538:
                    relic1Id = 14536;
                    break;
                default:
                    break;
            }

            // Same table as the first relic slot; an id not listed, including 0, passes through
            // unchanged.
            switch(relic2Id){
                case 14146:
                    relic2Id = 8879;
                    break;
                case 14147:
                    relic2Id = 7353;
                    break;
                case 14150:
                    relic2Id = 8844;
                    break;
                case 14151:
                    relic2Id = 7671;
                    break;
                case 14152:
                    relic2Id = 9041;
                    break;
                case 14153:
                    relic2Id = 13193;
                    break;
                case 14154:
                    relic2Id = 7672;
                    break;
                case 14155:
                    relic2Id = 9120;
                    break;
                case 14156:
                    relic2Id = 12580;
                    break;
                case 14157:
                    relic2Id = 9040;
                    break;
                case 14158:
                    relic2Id = 11106;
                    break;
                case 14159:
                    relic2Id = 7892;
                    break;
                case 14162:
                    relic2Id = 14056;
                    break;
                case 14164:
                    relic2Id = 14112;
                    break;
                case 14538:
                    relic2Id = 14536;
                    break;
                default:
                    break;
            }

            // Lookups run after remapping. Any id with no entry in GodDrawer.allItemTiers yields
            // null here.
            ItemAPI relic1 = getItemById(relic1Id);
            ItemAPI relic2 = getItemById(relic2Id);
            ItemAPI item1 = getItemById(item1Id);
            ItemAPI item2 = getItemById(item2Id);
            ItemAPI item3 = getItemById(item3Id);
            ItemAPI item4 = getItemById(item4Id);
            ItemAPI item5 = getItemById(item5Id);
            ItemAPI item6 = getItemById(item6Id);

            //items may be missing; 0 means no image
            int relic1Img = 0;
            int relic2Img = 0;
            int item1Img = 0;
            int item2Img = 0;
            int item3Img = 0;
            int item4Img = 0;
            int item5Img = 0;
            int item6Img = 0;
            if(relic1 != null){
                relic1Img = relic1.getImage();
            }
            if(relic2 != null){
                relic2Img = relic2.getImage();
            }
            if(item1 != null){
                item1Img = item1.getImage();
            }
            if(item2 != null){
                item2Img = item2.getImage();
            }
            if(item3 != null){
                item3Img = item3.getImage();
            }
            if(item4 != null){
                item4Img = item4.getImage();
            }
            if(item5 != null){
                item5Img = item5.getImage();
            }
            if(item6 != null){
                item6Img = item6.getImage();
            }

            // A slot is skipped when its entry is null or its image is 0, and the ImageView then
            // keeps whatever image it already shows.
            if(relic1 != null && relic1Img != 0) {
                Picasso.with(context).load(relic1Img).into(holder.relic1);
            }
            if(relic2 != null && relic2Img != 0) {
                Picasso.with(context).load(relic2Img).into(holder.relic2);
            }
            if(item1 != null && item1Img != 0) {
                Picasso.with(context).load(item1Img).into(holder.item1);
            }
            if(item2 != null && item2Img != 0) {
                Picasso.with(context).load(item2Img).into(holder.item2);
            }
            if(item3 != null && item3Img != 0) {
                Picasso.with(context).load(item3Img).into(holder.item3);
            }
            if(item4 != null && item4Img != 0) {
                Picasso.with(context).load(item4Img).into(holder.item4);
            }
            if(item5 != null && item5Img != 0) {
                Picasso.with(context).load(item5Img).into(holder.item5);
            }
            if(item6 != null && item6Img != 0) {
                Picasso.with(context).load(item6Img).into(holder.item6);
            }

            // Values are shown as the text org.json returns for each key, with no number
            // formatting.
            holder.level.setText(player.getString("Final_Match_Level"));
            holder.kills.setText(player.getString("Kills_Player"));
            holder.deaths.setText(player.getString("Deaths"));
            holder.assists.setText(player.getString("Assists"));
            holder.given.setText(player.getString("Damage_Player"));
            holder.taken.setText(player.getString("Damage_Taken"));
            holder.mitigated.setText(player.getString("Damage_Mitigated"));

            // A fresh list on each bind, so binding the cached view again does not append a second
            // copy of the seven stats.
            stats = new ArrayList<>();

            // The order of the add calls below sets the order of the rows in the list.
            Stat healing = new Stat(getString(R.string.healing),player.getString("Healing"),false);
            Stat gold = new Stat(getString(R.string.gold_label),player.getString("Gold_Earned"),false);
            Stat gpm = new Stat(getString(R.string.gold_per_minute),player.getString("Gold_Per_Minute"),false);
            Stat structureDmg = new Stat(getString(R.string.structure_damage),player.getString("Structure_Damage"),false);
            Stat wards = new Stat(getString(R.string.wards_placed),player.getString("Wards_Placed"),false);
            Stat minionKills = new Stat(getString(R.string.minions_killed),player.getString("Kills_Bot"),false);
            Stat minionDmg = new Stat(getString(R.string.minion_damage),player.getString("Damage_Bot"),false);

            stats.add(healing);
            stats.add(gold);
            stats.add(gpm);
            stats.add(structureDmg);
            stats.add(wards);
            stats.add(minionKills);
            stats.add(minionDmg);

            // The adapter is built over this list, so it shows exactly the seven stats added
            // above.
            holder.list.setAdapter(new StatAdapter(context,stats));

            holder.toProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closes every dialog registered in ProfileFragment.dialogs so none stays over
                    // the profile that replaces the screen; the list itself is not cleared here.
                    for(int i = 0; i < ProfileFragment.dialogs.size();i++){
                        ProfileFragment.dialogs.get(i).dismiss();
                    }

                    dismiss();

                    Fragment myFragment = new ProfileFragment();

                    Bundle args = new Bundle();
                    // The id, not the display name, goes under the "playerName" key, so the new
                    // ProfileFragment receives playerId as its playerName argument.
                    args.putString("playerName",playerId);
                    args.putString("console",console);
                    myFragment.setArguments(args);

                    GodDrawer.replaceFragment(myFragment);
                }
            });

            //only clickable if a player name is known
            if(playerName != null && !playerName.equals("")) {
                // The button's visibility depends on playerName, yet its click passes playerId.
                holder.toProfile.setVisibility(View.VISIBLE);
            }
            else{
                holder.toProfile.setVisibility(View.GONE);
            }
            holder.toProfile.setText(R.string.view_profile);

            holder.dismiss.setText(R.string.close);

            // These labels and button texts are set inside the try block, so a failed JSON read
            // leaves them as the layout defines them.
            holder.levelLabel.setText(R.string.level);
            holder.damageHeader.setText(R.string.damage);
            holder.givenLabel.setText(R.string.given);
            holder.takenLabel.setText(R.string.taken);
            holder.mitigatedLabel.setText(R.string.mitigated);

        }catch(JSONException e){
            // The exception is only printed; the partly filled view is still returned and shown.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Linear search returning the first entry whose id equals the argument, or null when none
     * does. It runs eight times per bind, so its cost grows with the size of
     * GodDrawer.allItemTiers.
     */
    public ItemAPI getItemById(int id){

        for(int i = 0; i < GodDrawer.allItemTiers.size(); i++){
            if(GodDrawer.allItemTiers.get(i).getId() == id){
                return GodDrawer.allItemTiers.get(i);
            }
        }

        return null;
    }

    static class ViewHolder{
        private ImageView godImage;
        private TextView godName;

        private TextView playerName;

        private ImageView relic1;
        private ImageView relic2;
        private ImageView item1;
        private ImageView item2;
        private ImageView item3;
        private ImageView item4;
        private ImageView item5;
        private ImageView item6;
        
        private TextView level;
        private TextView kills;
        private TextView deaths;
        private TextView assists;
        
        private TextView given;
        private TextView taken;
        private TextView mitigated;
        
        private TextView healing;
        private TextView gold;
        private TextView gpm;
        private TextView structureDmg;
        private TextView wards;
        private TextView minionKills;
        private TextView minionDmg;

        private ListView list;

        private TextView levelLabel;
        private TextView damageHeader;
        private TextView givenLabel;
        private TextView takenLabel;
        private TextView mitigatedLabel;

        private Button toProfile;
        private Button dismiss;
    }
}
