/*
 * Binds a list of clan member JSON objects to rows showing name, account level, join date and last
 * login. getView reuses row views through a tagged holder and reads four keys from the member at
 * that position. It parses the two timestamps as UTC with android.icu and reformats them in the
 * device time zone, falling back to the raw text when that fails. getName lets the owning list map
 * a clicked position back to a member name.
 */
package com.belrinix.shrine;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list itself; no copy is made here, so getCount and getItem read whatever
     * the list holds at the time.
     */
    private ArrayList<JSONObject> members;
    LayoutInflater inflater;

    /**
     * Overwritten on every getView call so it always points at the holder of the row being bound.
     */
    private ViewHolder holder;

    public MemberAdapter(Context context, ArrayList<JSONObject> clanMembers){

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        members = clanMembers;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal entry, which equals position when the list holds no
        // repeated object.
        return members.indexOf(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if(view == null) {

            view = inflater.inflate(R.layout.clan_member_entry, null);

            holder = new ViewHolder();

            holder.profileName = view.findViewById(R.id.profile_name);
            holder.level = view.findViewById(R.id.level);
            holder.joinDate = view.findViewById(R.id.join_date);
            holder.loginDate = view.findViewById(R.id.login_date);

            view.setTag(holder);
        }
        else{
            holder = (ViewHolder)view.getTag();
        }

        try{
            // All four keys are read before any view changes; a missing key jumps to the catch
            // below with the date views left unchanged.
            String memberName = members.get(position).getString("Name");
            String level = members.get(position).getString("AccountLevel");
            String joined = members.get(position).getString("JoinedDatetime");
            String lastLogin = members.get(position).getString("LastLoginDatetime");

            try {
                // Matches month/day/year, a 12-hour clock and an AM/PM marker, and reads the text
                // as UTC.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date joinedDateUTC = simpleDateFormat.parse(joined);
                Date loginDateUTC = simpleDateFormat.parse(lastLogin);

                TimeZone localTimeZone = TimeZone.getDefault();
                // Uses the locale's default date and time pattern in the device time zone. Only
                // the text before the first ", " is kept, which drops the time when the pattern
                // puts a comma between date and time. With no ", " in the output, split returns
                // the whole string.
                SimpleDateFormat localDateFormat = new SimpleDateFormat();
                localDateFormat.setTimeZone(localTimeZone);

                holder.joinDate.setText(context.getString(R.string.joined) + " " + localDateFormat.format(joinedDateUTC).split(", ")[0]);
                holder.loginDate.setText(context.getString(R.string.last_login) + " " + localDateFormat.format(loginDateUTC).split(", ")[0]);
            }catch(NoClassDefFoundError | ParseException e){
                e.printStackTrace();

                //android.icu missing or parsing failed: show the raw dates instead
                holder.joinDate.setText(context.getString(R.string.joined) + " " + joined.split(", ")[0]);
                holder.loginDate.setText(context.getString(R.string.last_login) + " " + lastLogin.split(", ")[0]);
            }

            holder.profileName.setText(memberName);
            holder.level.setText(context.getString(R.string.level) + " " + level);

        }catch(JSONException e){
            e.printStackTrace();

            // Placeholder name and a blank level; the date views keep the text they already had.
            holder.profileName.setText("Name Unavailable");
            holder.level.setText("");
        }

        return view;
    }

    /**
     * Returns "" when the member has no "Name" key, so the caller always gets a string.
     */
    public String getName(int pos){
        String name = "";
        try{
            name = members.get(pos).getString("Name");
        }catch(JSONException e){
            e.printStackTrace();
        }

        return name;
    }

    static class ViewHolder{
        private TextView profileName;
        private TextView level;
        private TextView joinDate;
        private TextView loginDate;
    }

    /**
     * Returns the first god whose name equals the argument. With no match it falls back to the
     * first entry of GodDrawer.godsNew, and it throws IndexOutOfBoundsException when that list is
     * empty.
     */
    public GodAPI getGodByName(String name){
        for(int i = 0; i < GodDrawer.godsNew.size(); i++){
            if(GodDrawer.godsNew.get(i).getName().equals(name)){
                return GodDrawer.godsNew.get(i);
            }
        }

        return GodDrawer.godsNew.get(0);
    }
}
