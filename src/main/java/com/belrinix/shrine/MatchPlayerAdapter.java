/*
 * Backs the match dialog's list with one row per player JSON object. getView inflates or reuses a
 * row, then fills in the player name, god, kills, deaths and assists, and colours two strips by
 * Win_Status. The per-position getters give the dialog the values it passes to the stats dialog.
 * God name and image come from getGodById, which looks up GodId in the shared GodDrawer.godsNew
 * list. A failed JSON lookup is printed and leaves a default value.
 */
package com.belrinix.shrine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchPlayerAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private Context context;
    private ArrayList<JSONObject> players;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder holder;

    public MatchPlayerAdapter(Context context, ArrayList<JSONObject> players) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.players = players;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row can be reused, so the layout is inflated and its views
        // cached in a tagged holder; otherwise the cached holder is taken from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.match_player_entry, null);
            holder = new ViewHolder();
            holder.profileName = (TextView) convertView.findViewById(R.id.player_name);
            holder.godName = (TextView) convertView.findViewById(R.id.god_name);
            holder.godImage = (ImageView) convertView.findViewById(R.id.god_image);
            holder.victory = (LinearLayout) convertView.findViewById(R.id.victory);
            holder.victory2 = (LinearLayout) convertView.findViewById(R.id.victory2);
            holder.kills = (TextView) convertView.findViewById(R.id.kills);
            holder.deaths = (TextView) convertView.findViewById(R.id.deaths);
            holder.assists = (TextView) convertView.findViewById(R.id.assists);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing key ends the filling at that field, so fields after it keep what the reused
        // row showed before.
        try {
            JSONObject player = players.get(position);
            holder.profileName.setText(player.getString("playerName"));
            GodAPI god = getGodById(player.getInt("GodId"));
            holder.godName.setText(god.getName());
            Picasso.with(context).load(god.getImage()).into(holder.godImage);
            String winStatus = player.getString("Win_Status");
            // getString turns a numeric JSON value into text, so a kill count of 7 is shown as
            // "7".
            holder.kills.setText(player.getString("Kills_Player"));
            holder.deaths.setText(player.getString("Deaths"));
            holder.assists.setText(player.getString("Assists"));
            // "Winner" gives both strips the xbox colour, and any other status gives them
            // smooth_red.
            if (winStatus.equals("Winner")) {
                holder.victory.setBackgroundColor(ContextCompat.getColor(context, R.color.xbox));
                holder.victory2.setBackgroundColor(ContextCompat.getColor(context, R.color.xbox));
            } else {
                holder.victory.setBackgroundColor(ContextCompat.getColor(context, R.color.smooth_red));
                holder.victory2.setBackgroundColor(ContextCompat.getColor(context, R.color.smooth_red));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }


    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first list element equal to the item, which for distinct
        // objects is the position itself.
        return players.indexOf(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Returns "" when "Name" is missing, whereas getPlayerName and getPlayerId return null and
     * getGodImage returns 0.
     */
    public String getName(int position) {
        String name = "";
        try {
            name = players.get(position).getString("Name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getPlayerName(int position){
        String playerName = null;
        try {
            playerName = players.get(position).getString("playerName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playerName;
    }

    public String getGodName(int position) {
        String name = null;
        try {
            GodAPI god = getGodById(players.get(position).getInt("GodId"));
            name = god.getName();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    public int getGodImage(int position) {
        int imageId = 0;
        try {
            GodAPI god = getGodById(players.get(position).getInt("GodId"));
            imageId = god.getImage();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageId;
    }

    /**
     * Scans godsNew in order and returns the first god with a matching id, or the list's first
     * entry when none matches; an unknown GodId therefore shows godsNew.get(0)'s name and image.
     */
    public GodAPI getGodById(int id) {
        for (int i = 0; i < GodDrawer.godsNew.size(); i++) {
            if (GodDrawer.godsNew.get(i).getId() == id) {
                return GodDrawer.godsNew.get(i);
            }
        }
        return GodDrawer.godsNew.get(0);
    }

    public String getPlayerId(int position){
        String playerId = null;
        try{
            playerId = players.get(position).getString("playerId");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return playerId;
    }


    /**
     * The row's cached child views, stored as each row's tag.
     */
    static class ViewHolder {
        private TextView profileName;
        private TextView godName;
        private ImageView godImage;
        private LinearLayout victory;
        private LinearLayout victory2;
        private TextView kills;
        private TextView deaths;
        private TextView assists;
    }
}
