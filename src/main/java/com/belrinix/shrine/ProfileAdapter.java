/*
 * Lists saved favourite profiles, where each entry is one string made of the player name followed
 * by a single console code character. getView splits that string, shows the name and maps the code
 * to a console label, colour and icon loaded through Picasso. getName, getNameWithClan and
 * getConsole give callers the same split for a position. Every position reports its own view type,
 * so a recycled convertView is only handed back for the same position.
 */
package com.belrinix.shrine;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileAdapter extends BaseAdapter {

    private ArrayList<String> profiles;
    LayoutInflater inflater;
    AlertDialog dialog;
    /**
     * Overwritten by each getView call with the latest row's split values; they carry nothing
     * between rows.
     */
    String profileName;
    String console;
    private Context context;
    private ViewHolder holder;

    public ProfileAdapter(Context context, ArrayList<String> profiles) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.profiles = profiles;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fav_profile_entry, null);

            // Set up the ViewHolder.
            holder = new ViewHolder();
            holder.profileName = convertView.findViewById(R.id.profile_name);
            holder.consoleName = convertView.findViewById(R.id.console_name);
            holder.consoleImage = convertView.findViewById(R.id.console_image);

            // Store the holder with the view.
            convertView.setTag(holder);
        } else {
            // We've just avoided calling findViewById() on resource everytime.
            // Just use the viewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        String profileString = profiles.get(position);

        // Example: "Hero1" splits into the name "Hero" and the console "1". Each entry needs at
        // least one character, because an empty string makes substring fail.
        profileName = profileString.substring(0, profileString.length() - 1);
        console = profileString.substring(profileString.length() - 1);
        holder.profileName.setText(profileName);

        // Codes "1" and "2" pick Xbox and PS4. Any other character, including the "0" that the
        // search page uses, falls through to PC.
        if (console.equals("1")) {
            holder.consoleName.setText("Xbox");
            holder.consoleName.setTextColor(ContextCompat.getColor(context, R.color.xbox));
            // fit() makes Picasso scale the drawable to the ImageView's measured size, so the load
            // waits until the view has been laid out.
            Picasso.with(context).load(R.drawable.icon_xbox).fit().into(holder.consoleImage);
        } else if (console.equals("2")) {
            holder.consoleName.setText("PS4");
            holder.consoleName.setTextColor(ContextCompat.getColor(context, R.color.ps));
            Picasso.with(context).load(R.drawable.icon_ps).fit().into(holder.consoleImage);
        } else {
            holder.consoleName.setText("PC");
            holder.consoleName.setTextColor(ContextCompat.getColor(context, R.color.holoBlue));
            Picasso.with(context).load(R.drawable.icon_pc).fit().into(holder.consoleImage);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public String getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses indexOf, so duplicate entries all report the id of the first matching position.
        return profiles.indexOf(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Together with getItemViewType, this gives every position its own view type, so ListView
        // keeps one recycle bucket per row.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Does a linear search of GodDrawer.godsNew by exact name. When nothing matches, it returns
     * the first entry instead of null.
     */
    public GodAPI getGodByName(String name) {
        for (int i = 0; i < GodDrawer.godsNew.size(); i++) {
            if (GodDrawer.godsNew.get(i).getName().equals(name)) {
                return GodDrawer.godsNew.get(i);
            }
        }
        return GodDrawer.godsNew.get(0);
    }

    /**
     * Treats any non-null active network info as online.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Drops the console code and, when the name starts with '[', removes the bracketed part. The
     * pattern is greedy and removes everything up to the last ']', so "[ABC]Hero2" gives "Hero".
     * The entry needs at least two characters, because charAt(0) is read after the code is
     * dropped.
     */
    public String getName(int position) {
        String profileString = profiles.get(position);
        String profileName = profileString.substring(0, profileString.length() - 1);

        if (profileName.charAt(0) == '[')
            profileName = profileName.replaceAll("\\[.*\\]", "");
        return profileName;
    }

    /**
     * Keeps any clan prefix, as in the stored entry, so removeFav can rebuild the exact string.
     */
    public String getNameWithClan(int position) {
        String profileString = profiles.get(position);
        return profileString.substring(0, profileString.length() - 1);
    }

    /**
     * Returns only the trailing console code, e.g. "2" for "Hero2".
     */
    public String getConsole(int position) {
        String profileString = profiles.get(position);
        return profileString.substring(profileString.length() - 1);
    }


    static class ViewHolder {
        private TextView profileName;
        private TextView consoleName;
        private ImageView consoleImage;
    }
}
