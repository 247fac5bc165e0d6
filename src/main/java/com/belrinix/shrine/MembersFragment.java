/*
 * Shows a dialog listing clan members from a JSON array string passed in through newInstance.
 * Tapping a row takes that member's name from MemberAdapter.getName and starts GetProfileTask. The
 * task fetches the player, status, god ranks and match history on a background thread from the
 * GodDrawer client that console selects, storing the results in fields of this fragment.
 * onPostExecute then either shows a not-found dialog or swaps in a ProfileFragment, and afterwards
 * dismisses this dialog.
 */
package com.belrinix.shrine;

import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersFragment extends DialogFragment {

    ViewHolder holder;
    /**
     * Cached across onCreateView calls so a second call reuses the inflated layout and only binds
     * it again.
     */
    View view;

    //get extras
    String teamPlayersJson;
    /**
     * "1" and "2" select GodDrawer.smiteXbox and GodDrawer.smitePs in the task; any other value
     * selects GodDrawer.smite.
     */
    String console;

    ArrayList<GodAPI> godsList;
    JSONArray playerArr;

    //profile stuff
    String playerName;
    /**
     * These fields are written on the worker thread in doInBackground and read on the main thread
     * in onPostExecute, which runs after doInBackground returns.
     */
    String playerArrString;
    String playerStatusArrString;
    String playerRanksString;
    String playerMatchHistoryString;

    String jsonRanks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(view == null) {

            view = inflater.inflate(R.layout.clan_member_page, null);

            holder = new ViewHolder();

            holder.lv = view.findViewById(R.id.listView1);
            holder.btn = view.findViewById(R.id.dismiss);

            view.setTag(holder);
        }
        else{
            holder = (ViewHolder)view.getTag();
        }

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The key matches the one newInstance writes; without it the value is null and no list is
        // built.
        teamPlayersJson = getArguments().getString("jsonClan",null);
        console = getArguments().getString("console","0");

        // When the argument is absent, no adapter or row listener is set and only the close button
        // does anything.
        if(teamPlayersJson != null) {

            JSONArray clanMembersArr = new JSONArray();

            ArrayList<JSONObject> members = new ArrayList<>();

            //Converts teamPlayersJson into Json
            try {

                // members is rebuilt only after the array parses. If element i is not an object,
                // the loop stops there and keeps the first i members; for an array of one object
                // then one number, one row is shown.
                clanMembersArr = new JSONArray(teamPlayersJson);

                members = new ArrayList<>();

                for(int i = 0; i < clanMembersArr.length(); i++){
                    members.add(clanMembersArr.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Declared final so the anonymous click listener can reach it for getName.
            final MemberAdapter adapter = new MemberAdapter(getActivity(), members);
            holder.lv.setAdapter(adapter);

            holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Set on the main thread before execute, so doInBackground reads the clicked
                    // member's name.
                    playerName = adapter.getName(position);

                    new GetProfileTask().execute();
                }
            });
        }

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        return view;
    }

    /**
     * Puts the member JSON under "jsonClan" and the console code under "console", the keys
     * onCreateView reads back.
     */
    public static MembersFragment newInstance(String clanMembers, String console){
        MembersFragment f = new MembersFragment();

        Bundle args = new Bundle();
        args.putString("jsonClan", clanMembers);
        args.putString("console", console);
        f.setArguments(args);

        return f;
    }

    static class ViewHolder{
        private ListView lv;
        private Button btn;
    }

    OnListItemClickedListener mListener;

    public interface OnListItemClickedListener{
        void onListItemClick(String name, String console, int findFragAt);
    }

    public void setOnListItemSelectedListener(OnListItemClickedListener listener){
        mListener = listener;
    }

    private class GetProfileTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Each branch makes the same four calls; only the client chosen differs.
            if(console.equals("1")) {
                playerArrString = GodDrawer.smiteXbox.getPlayer(playerName);
                playerStatusArrString = GodDrawer.smiteXbox.getPlayerStatus(playerName);
                playerRanksString = GodDrawer.smiteXbox.getGodRanks(playerName);
                playerMatchHistoryString = GodDrawer.smiteXbox.getMatchHistory(playerName);
            }
            else if(console.equals("2")) {
                playerArrString = GodDrawer.smitePs.getPlayer(playerName);
                playerStatusArrString = GodDrawer.smitePs.getPlayerStatus(playerName);
                playerRanksString = GodDrawer.smitePs.getGodRanks(playerName);
                playerMatchHistoryString = GodDrawer.smitePs.getMatchHistory(playerName);
            }
            else{
                playerArrString = GodDrawer.smite.getPlayer(playerName);
                playerStatusArrString = GodDrawer.smite.getPlayerStatus(playerName);
                playerRanksString = GodDrawer.smite.getGodRanks(playerName);
                playerMatchHistoryString = GodDrawer.smite.getMatchHistory(playerName);
                // Any value other than "1" or "2" is reset to "0", so the profile later gets "0"
                // for every other console value.
                console = "0";
            }

            // The fetched strings travel through fragment fields, not through this return value.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A dialog closed before the answer came has no activity left to show it in.
            if (getActivity() == null) {
                return;
            }

            try {

                // Text that is not a JSON array throws JSONException; the catch below prints it,
                // nothing is shown, and the dialog is still dismissed.
                playerArr = new JSONArray(playerArrString);
                // An empty array is how a lookup that found no player is recognized.
                if(playerArr.length() == 0) {
                    View mView = getActivity().getLayoutInflater().inflate(R.layout.profile_not_found, null);
                    final Button cancel = mView.findViewById(R.id.cancel);

                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
                else {

                    Fragment myFragment = new ProfileFragment();

                    Bundle args = new Bundle();
                    // The member name goes in as the profile's playerName, along with the console
                    // value that was possibly reset to "0".
                    args.putString("playerName",playerName);
                    args.putString("console",console);
                    myFragment.setArguments(args);

                    //show the member's profile
                    GodDrawer.replaceFragment(myFragment);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Dismissed only once the lookup is done: the not-found dialog above needs getActivity().
            dismiss();
        }
    }

    /**
     * Removes every god whose name equals the argument, changing the given list in place and
     * returning that same list. For [A, B, B, C] and "B", index 1 is removed, i steps back to 1,
     * the second B is removed, and C is then checked at index 1.
     */
    public ArrayList<GodAPI> removeGodByName(ArrayList<GodAPI> list, String name){

        for(int i = 0; i < list.size(); i++){
            if(list.get(i).getName().equals(name)){
                list.remove(i--); // the next god moves into index i, so i is checked again
            }
        }

        return list;
    }
}
