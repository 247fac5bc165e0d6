/*
 * Shows a searched player's profile on one page and lets the user branch into ranked stats,
 * favorites, god masteries, match history and clan members. onCreateView inflates the page once
 * per instance, reads the "playerName" and "console" arguments and starts GetJSONTask. That task
 * fetches four JSON strings on a worker thread from a client picked by console, then on the UI
 * thread chooses one outcome: back to search, a no-internet dialog, a not-found dialog, or filling
 * the page. Filling the page also sets click handlers that later read the fields written here:
 * player, the rank and win/loss counts, console and the JSON strings. The clan handler sets clanId
 * before it starts GetClanTask, which needs that value.
 */
package com.belrinix.shrine;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The ProfileFragment is a Fragment that displays information about a player
 * after they have searched for a player.
 *
 */

public class ProfileFragment extends Fragment {

    // The Player that was searched for.
    private PlayerAPI player;

    // The clan ID of the player, used to look up the clan members.
    private String clanId;

    // The god mastery dialogs opened from this profile.
    public static ArrayList<DialogFragment> dialogsMastery;

    // The match history dialogs opened from this profile.
    public static ArrayList<DialogFragment> dialogs;

    // The JSON data from the successful search.
    private String playerArrString;

    // The string containing the JSON data for the player's status.
    private String playerStatusArrString;

    // The string containing the JSON data for the player's clan members.
    private String teamPlayersJson;

    // The string containing the JSON data for the player's rankings.
    private String playerRanksString;

    // The string containing the JSON data for the player's match history.
    private String playerMatchHistoryString;

    // The JSON array for the successful search data.
    private JSONArray arr;

    // The JSON array for the status data.
    private JSONArray arrStatus;

    // The view that this fragment is contained in.
    private View view;

    // Holder class for view components.
    private ViewHolder holder;

    // The avatar URL for the player.
    private String avatarUrl;

    // Unused picture drawable.
    private Drawable pic;

    // The Context that will be used.
    private Context context;

    // The player name that was searched for.
    private String playerName;

    // The platform the profile search is for.
    private String console;

    // The player's status string.
    private String statusString;

    // The player's conquest wins.
    private int conqWins;

    // The player's conquest losses.
    private int conqLosses;

    // The player's conquest leaves.
    private int conqLeaves;

    // The player's conquest rank.
    private int conqRank;

    // The player's joust wins.
    private int joustWins;

    // The player's joust losses.
    private int joustLosses;

    // The player's joust leaves.
    private int joustLeaves;

    // The player's joust rank.
    private int joustRank;

    // The player's duel wins.
    private int duelWins;

    // The player's duel losses.
    private int duelLosses;

    // The player's duel leaves.
    private int duelLeaves;

    // The player's duel rank.
    private int duelRank;

    // Boolean value if the player is a favorite.
    private Boolean isFav;

    // Inflates the profile page and prepares all of the views to be used.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view and its holder are built only on the first call for this instance. A later call
        // on the same instance reuses them, so the lookups below run once.
        try {
            if (view == null) {
                // Passing null as the parent means the view is not attached here. The fragment
                // manager attaches the view this method returns.
                view = inflater.inflate(R.layout.profile_page, null);
                // The holder keeps every child view found below, so later fills and click handlers
                // never search the tree again.
                holder = new ViewHolder();
                holder.accountCreatedLabel = (TextView) view.findViewById(R.id.account_created);
                holder.lastLoginLabel = (TextView) view.findViewById(R.id.last_login);
                holder.wllLabel = (TextView) view.findViewById(R.id.wll_name);
                holder.wlrLabel = (TextView) view.findViewById(R.id.wlr_name);
                holder.favStar = (ImageView) view.findViewById(R.id.fav_star);
                holder.favStarContainer = (RelativeLayout) view.findViewById(R.id.fav_star_container);
                holder.avatar = (ImageView) view.findViewById(R.id.avatar);
                holder.name = (TextView) view.findViewById(R.id.player_name);
                holder.level = (TextView) view.findViewById(R.id.level);
                holder.masteryLevel = (TextView) view.findViewById(R.id.mastery_level);
                holder.masteryImage = (ImageView) view.findViewById(R.id.mastery_level_image);
                holder.levelImage = (ImageView) view.findViewById(R.id.level_image);
                holder.accountCreated = (TextView) view.findViewById(R.id.account_created_value);
                holder.lastLogin = (TextView) view.findViewById(R.id.last_login_value);
                holder.clanName = (TextView) view.findViewById(R.id.clan);
                holder.clan = (TextView) view.findViewById(R.id.clan_name);
                holder.wll = (TextView) view.findViewById(R.id.wll);
                holder.wlr = (TextView) view.findViewById(R.id.wlr);
                holder.status = (TextView) view.findViewById(R.id.status);
                holder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
                holder.statusMessage = (TextView) view.findViewById(R.id.player_status);
                holder.statusMessageName = (TextView) view.findViewById(R.id.player_status_name);
                holder.masteryButton = (Button) view.findViewById(R.id.mastery_button);
                holder.totalGames = (TextView) view.findViewById(R.id.total_games);
                holder.console = (TextView) view.findViewById(R.id.console);
                holder.conqRank = (TextView) view.findViewById(R.id.conq_rank);
                holder.joustRank = (TextView) view.findViewById(R.id.joust_rank);
                holder.duelRank = (TextView) view.findViewById(R.id.duel_rank);
                holder.conqIcon = (ImageView) view.findViewById(R.id.conq_icon);
                holder.joustIcon = (ImageView) view.findViewById(R.id.joust_icon);
                holder.duelIcon = (ImageView) view.findViewById(R.id.duel_icon);
                holder.conq = (RelativeLayout) view.findViewById(R.id.conq_container);
                holder.joust = (RelativeLayout) view.findViewById(R.id.joust_container);
                holder.duel = (RelativeLayout) view.findViewById(R.id.duel_container);
                holder.historyButton = (Button) view.findViewById(R.id.history_button);
                holder.progress = (ProgressBar) view.findViewById(R.id.progress);
                // The holder is stored on the view so the else branch can get it back when the
                // cached view is reused.
                view.setTag(holder);
            } else {
                // A reused view keeps the text and images from the last fill until the new task
                // overwrites them.
                holder = (ViewHolder) view.getTag();
            }
        } catch (OutOfMemoryError e) {
            // The error is caught and not rethrown. A switch back to search is requested, and the
            // code below still runs.
            GodDrawer.replaceFragment(new ProfileSearchFragment());
            e.printStackTrace();
        }

        // Kept in a field because the Picasso calls in GetJSONTask.onPostExecute load images
        // through this context.
        context = getContext();

        // The fragment must be created with an arguments bundle, or getArguments() returns null. A
        // missing "playerName" gives null, and a missing "console" gives "0", which takes the PC
        // branch in the task.
        playerName = getArguments().getString("playerName", null);
        console = getArguments().getString("console", "0");

        // These label texts come from string resources and are set on every call, cached view or
        // not.
        holder.accountCreatedLabel.setText(R.string.account_created);
        holder.lastLoginLabel.setText(R.string.last_login);
        holder.wllLabel.setText(R.string.wins_losses_leaves);
        holder.wlrLabel.setText(R.string.win_rate);

        // A new fetch starts on every onCreateView call, even when the cached view is reused, so
        // coming back to this page loads the profile again.
        new GetJSONTask().execute();

        // getSupportActionBar() returns null when the activity has no action bar. That
        // NullPointerException is printed and the title is skipped.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.profiles);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The page is returned before the data arrives. GetJSONTask fills it later on the UI
        // thread.
        return view;
    }

    /**
     * Checks if the player is already saved as a favorite.
     * @return The player was already favorited.
     */
    public Boolean isFav(String name, String console) {

        // The key is the name followed directly by the console code, with no separator. For
        // example, "Ares" and "1" give "Ares1". addFav and removeFav build the same key.
        String profileString = name + console;
        Boolean isFav = false;
        // The scan keeps going after a match and only records that some entry equals the key. An
        // empty list gives false.
        for (int i = 0; i < GodDrawer.favProfiles.size(); i++) {
            if (GodDrawer.favProfiles.get(i).equals(profileString)) {
                isFav = true;
            }
        }
        return isFav;
    }

    /**
     * Removes the player from the saved favorites.
     */
    public void removeFav(String name, String console) {

        // Only the in-memory list changes here. The star click handler writes the whole list to
        // preferences afterwards.
        String profileString = name + console;
        // Entries are compared by the same name+console key and removed by index while the loop
        // moves forward.
        for (int i = 0; i < GodDrawer.favProfiles.size(); i++) {
            if (GodDrawer.favProfiles.get(i).equals(profileString)) {
                GodDrawer.favProfiles.remove(i);
            }
        }
    }

    /**
     * Adds the player to the saved favorites.
     */
    public void addFav(String name, String console) {

        // There is no duplicate check here. The star handler calls this only after isFav has
        // returned false.
        String profileString = name + console;
        GodDrawer.favProfiles.add(profileString);
    }

    /**
     * Returns true when an active network exists, because getActiveNetworkInfo() returns null when
     * there is none. It calls getActivity(), so the fragment must be attached, and onPostExecute
     * checks that first.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Loads the clan member list for clanId on a worker thread, then shows it in a MembersFragment
     * dialog. clanId must be set before execute(), which the clan name click handler does.
     */
    private class GetClanTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread. The same smite client is used here whatever the console
            // value, and console is passed on only to the dialog.
            teamPlayersJson = GodDrawer.smite.getTeamPlayers(clanId);

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {

            // A page left before the members came has no activity to show them in.
            if (getActivity() == null) {
                return;
            }

            // The dialog receives the raw JSON string and the console code, and any parsing
            // happens inside MembersFragment.
            MembersFragment dialog = MembersFragment.newInstance(teamPlayersJson, console);
            // This uses the activity's platform fragment manager, not the support manager that
            // hosts this fragment.
            dialog.show(getActivity().getFragmentManager(), "masteryDialog");
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the player, status, god ranks and match history one after another on a single worker
     * thread, storing each in a field. onPostExecute then decides which outcome to show from those
     * fields.
     */
    private class GetJSONTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            // The spinner is shown before the fetch. It is hidden at the end of onPostExecute on
            // most paths.
            holder.progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // "1" selects the Xbox client and "2" the PlayStation client. Any other value,
            // including the "0" default, uses the PC client.
            if (console.equals("1")) {

                playerArrString = GodDrawer.smiteXbox.getPlayer(playerName);
                playerStatusArrString = GodDrawer.smiteXbox.getPlayerStatus(playerName);
                playerRanksString = GodDrawer.smiteXbox.getGodRanks(playerName);
                playerMatchHistoryString = GodDrawer.smiteXbox.getMatchHistory(playerName);

            } else if (console.equals("2")) {

                playerArrString = GodDrawer.smitePs.getPlayer(playerName);
                playerStatusArrString = GodDrawer.smitePs.getPlayerStatus(playerName);
                playerRanksString = GodDrawer.smitePs.getGodRanks(playerName);
                playerMatchHistoryString = GodDrawer.smitePs.getMatchHistory(playerName);

            } else {

                playerArrString = GodDrawer.smite.getPlayer(playerName);
                playerStatusArrString = GodDrawer.smite.getPlayerStatus(playerName);
                playerRanksString = GodDrawer.smite.getGodRanks(playerName);
                playerMatchHistoryString = GodDrawer.smite.getMatchHistory(playerName);
                // Other codes are turned into "0", so the favorite key, the console label and the
                // history dialog all see "0" for PC. onPostExecute runs after this method ends, so
                // it reads the value written here.
                console = "0";
            }

            // Nothing is returned. The four results reach onPostExecute through the string fields.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {

            // A page left before the profile came is not filled, nor does it send the user back
            // to search from the page they went to.
            if (getActivity() == null) {
                return;
            }

            // This first parse only decides whether a usable array exists. If parsing fails, the
            // exception is printed and arr keeps what it held before, which is null on a first
            // run.
            try {
                arr = new JSONArray(playerArrString);
            } catch (JSONException | NullPointerException e) {
                // The return to search and the early exit happen only if printing the trace itself
                // throws a NullPointerException. Otherwise the checks below still run.
                try {
                    e.printStackTrace();
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                    GodDrawer.replaceFragment(new ProfileSearchFragment());
                    return;
                }
            }

            // The outcomes are checked in this order: no response, no network, empty or unparsed
            // array, then the full page. Because of this order, a null response goes straight to
            // search even when the network is down.
            try {
                if (playerArrString == null) {

                    GodDrawer.replaceFragment(new ProfileSearchFragment());

                } else if (!isNetworkConnected()) {

                    // This dialog has only a cancel button. Any way it is dismissed fires the
                    // listener set below, which leaves for the search page.
                    View mView = getActivity().getLayoutInflater().inflate(R.layout.profile_no_internet, null);
                    final Button cancel = (Button) mView.findViewById(R.id.cancel);
                    final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                    // The dismiss listener is attached after show(). It still fires on the later
                    // dismissal from the cancel button or from outside the dialog.
                    dialog.show();

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            GodDrawer.replaceFragment(new ProfileSearchFragment());
                        }
                    });

                } else if (arr == null || arr.length() == 0) {

                    // The not-found dialog has the same shape as the one above. Its body text is
                    // taken from a string resource, and dismissing it always leads back to search.
                    View mView = getActivity().getLayoutInflater().inflate(R.layout.profile_not_found, null);
                    TextView text = (TextView) mView.findViewById(R.id.buildName);
                    final Button cancel = (Button) mView.findViewById(R.id.cancel);
                    text.setText(getString(R.string.profile_not_found_text));
                    final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            GodDrawer.replaceFragment(new ProfileSearchFragment());
                        }
                    });

                    dialog.show();

                } else {

                    // JSONException from getJSONObject or getInt anywhere below lands in the catch
                    // at the end. The page is then left part-filled, and the spinner is still
                    // hidden.
                    try {
                        // The label and colour follow the same console codes as the fetch. PC is
                        // the fallback, and console is set to "0" again for it.
                        if (console.equals("1")) {

                            holder.console.setText("Xbox");
                            holder.console.setTextColor(ContextCompat.getColor(getContext(), R.color.xbox));
                        } else if (console.equals("2")) {

                            holder.console.setText("PlayStation");
                            holder.console.setTextColor(ContextCompat.getColor(getContext(), R.color.ps));
                        } else {

                            holder.console.setText("PC");
                            holder.console.setTextColor(ContextCompat.getColor(getContext(), R.color.holoBlue));
                            console = "0";
                        }

                        try {
                            // Both strings are parsed again here. The player is built from the
                            // first object of the player array, and the status text is read from
                            // the first object of the status array under "status_string".
                            arr = new JSONArray(playerArrString);
                            arrStatus = new JSONArray(playerStatusArrString);
                            player = new PlayerAPI(arr.getJSONObject(0));
                            statusString = arrStatus.getJSONObject(0).getString("status_string");
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            GodDrawer.replaceFragment(new ProfileSearchFragment());
                            // Without the player nothing below can be filled.
                            return;
                        }

                        // Only the click handler is set here. The clan name text is filled further
                        // down.
                        holder.clanName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // clanId is read at click time, from the player read above.
                                clanId = player.getClanId();
                                new GetClanTask().execute();
                            }
                        });

                        // If this throws, a switch to search is requested but the code keeps going
                        // with the rank fields' earlier values, which are 0 on a first run and
                        // show the qualifying icon.
                        try {
                            conqRank = player.getConqRank();
                            joustRank = player.getJoustRank();
                            duelRank = player.getDuelRank();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            GodDrawer.replaceFragment(new ProfileSearchFragment());
                        }

                        // Ranks 1 to 35 form seven tiers of five, and within a tier the lowest
                        // number is V and the highest is I. For example, 13 is in the 11 to 15
                        // tier and is its third step, giving "Gold III". Conquest uses the plain
                        // tier icons.
                        if (conqRank >= 1 && conqRank <= 5) {

                            Picasso.with(context).load(R.drawable.icon_bronze).fit().into(holder.conqIcon);

                            switch(conqRank) {

                                case 1: holder.conqRank.setText("Bronze V");
                                    break;
                                case 2: holder.conqRank.setText("Bronze IV");
                                    break;
                                case 3: holder.conqRank.setText("Bronze III");
                                    break;
                                case 4: holder.conqRank.setText("Bronze II");
                                    break;
                                case 5: holder.conqRank.setText("Bronze I");
                                    break;
                            }
                        } else if (conqRank >= 6 && conqRank <= 10) {

                            Picasso.with(context).load(R.drawable.icon_silver).fit().into(holder.conqIcon);

                            switch(conqRank) {

                                case 6: holder.conqRank.setText("Silver V");
                                    break;
                                case 7: holder.conqRank.setText("Silver IV");
                                    break;
                                case 8: holder.conqRank.setText("Silver III");
                                    break;
                                case 9: holder.conqRank.setText("Silver II");
                                    break;
                                case 10: holder.conqRank.setText("Silver I");
                                    break;
                            }
                        } else if (conqRank >= 11 && conqRank <= 15) {

                            Picasso.with(context).load(R.drawable.icon_gold).fit().into(holder.conqIcon);

                            switch(conqRank) {

                                case 11: holder.conqRank.setText("Gold V");
                                    break;
                                case 12: holder.conqRank.setText("Gold IV");
                                    break;
                                case 13: holder.conqRank.setText("Gold III");
                                    break;
                                case 14: holder.conqRank.setText("Gold II");
                                    break;
                                case 15: holder.conqRank.setText("Gold I");
                                    break;
                            }
                        } else if (conqRank >= 16 && conqRank <= 20) {

                            Picasso.with(context).load(R.drawable.icon_platinum).fit().into(holder.conqIcon);

                            switch(conqRank) {

                                case 16: holder.conqRank.setText("Platinum V");
                                    break;
                                case 17: holder.conqRank.setText("Platinum IV");
                                    break;
                                case 18: holder.conqRank.setText("Platinum III");
                                    break;
                                case 19: holder.conqRank.setText("Platinum II");
                                    break;
                                case 20: holder.conqRank.setText("Platinum I");
                                    break;
                            }
                        } else if (conqRank >= 21 && conqRank <= 25) {

                            Picasso.with(context).load(R.drawable.icon_diamond).fit().into(holder.conqIcon);

                            switch(conqRank) {

                                case 21: holder.conqRank.setText("Diamond V");
                                    break;
                                case 22: holder.conqRank.setText("Diamond IV");
                                    break;
                                case 23: holder.conqRank.setText("Diamond III");
                                    break;
                                case 24: holder.conqRank.setText("Diamond II");
                                    break;
                                case 25: holder.conqRank.setText("Diamond I");
                                    break;
                            }
                        } else if (conqRank >= 26 && conqRank <= 30) {

                            Picasso.with(context).load(R.drawable.icon_masters).fit().into(holder.conqIcon);

                            switch(conqRank) {

                                case 26: holder.conqRank.setText("Masters V");
                                    break;
                                case 27: holder.conqRank.setText("Masters IV");
                                    break;
                                case 28: holder.conqRank.setText("Masters III");
                                    break;
                                case 29: holder.conqRank.setText("Masters II");
                                    break;
                                case 30: holder.conqRank.setText("Masters I");
                                    break;
                            }
                        } else if (conqRank >= 31 && conqRank <= 35) {

                            Picasso.with(context).load(R.drawable.icon_grandmasters).fit().into(holder.conqIcon);

                            switch(conqRank) {

                                case 31: holder.conqRank.setText("Grandmasters V");
                                    break;
                                case 32: holder.conqRank.setText("Grandmasters IV");
                                    break;
                                case 33: holder.conqRank.setText("Grandmasters III");
                                    break;
                                case 34: holder.conqRank.setText("Grandmasters II");
                                    break;
                                case 35: holder.conqRank.setText("Grandmasters I");
                                    break;
                            }
                        } else {

                            // Any rank outside 1 to 35, including 0, gets the qualifying icon. The
                            // rank text is not set, so it keeps the layout's text or the text from
                            // an earlier fill.
                            Picasso.with(context).load(R.drawable.icon_qualifying).fit().into(holder.conqIcon);
                        }

                        // Joust uses the same 1 to 35 mapping as conquest, but with the "_b" icon
                        // set.
                        if (joustRank >= 1 && joustRank <= 5) {

                            Picasso.with(context).load(R.drawable.icon_bronze_b).fit().into(holder.joustIcon);

                            switch(joustRank) {

                                case 1: holder.joustRank.setText("Bronze V");
                                    break;
                                case 2: holder.joustRank.setText("Bronze IV");
                                    break;
                                case 3: holder.joustRank.setText("Bronze III");
                                    break;
                                case 4: holder.joustRank.setText("Bronze II");
                                    break;
                                case 5: holder.joustRank.setText("Bronze I");
                                    break;
                            }
                        } else if (joustRank >= 6 && joustRank <= 10) {

                            Picasso.with(context).load(R.drawable.icon_silver_b).fit().into(holder.joustIcon);

                            switch(joustRank) {

                                case 6: holder.joustRank.setText("Silver V");
                                    break;
                                case 7: holder.joustRank.setText("Silver IV");
                                    break;
                                case 8: holder.joustRank.setText("Silver III");
                                    break;
                                case 9: holder.joustRank.setText("Silver II");
                                    break;
                                case 10: holder.joustRank.setText("Silver I");
                                    break;
                            }
                        } else if (joustRank >= 11 && joustRank <= 15) {

                            Picasso.with(context).load(R.drawable.icon_gold_b).fit().into(holder.joustIcon);

                            switch(joustRank) {

                                case 11: holder.joustRank.setText("Gold V");
                                    break;
                                case 12: holder.joustRank.setText("Gold IV");
                                    break;
                                case 13: holder.joustRank.setText("Gold III");
                                    break;
                                case 14: holder.joustRank.setText("Gold II");
                                    break;
                                case 15: holder.joustRank.setText("Gold I");
                                    break;
                            }
                        } else if (joustRank >= 16 && joustRank <= 20) {

                            Picasso.with(context).load(R.drawable.icon_platinum_b).fit().into(holder.joustIcon);

                            switch(joustRank) {

                                case 16: holder.joustRank.setText("Platinum V");
                                    break;
                                case 17: holder.joustRank.setText("Platinum IV");
                                    break;
                                case 18: holder.joustRank.setText("Platinum III");
                                    break;
                                case 19: holder.joustRank.setText("Platinum II");
                                    break;
                                case 20: holder.joustRank.setText("Platinum I");
                                    break;
                            }
                        } else if (joustRank >= 21 && joustRank <= 25) {

                            Picasso.with(context).load(R.drawable.icon_diamond_b).fit().into(holder.joustIcon);

                            switch(joustRank) {

                                case 21: holder.joustRank.setText("Diamond V");
                                    break;
                                case 22: holder.joustRank.setText("Diamond IV");
                                    break;
                                case 23: holder.joustRank.setText("Diamond III");
                                    break;
                                case 24: holder.joustRank.setText("Diamond II");
                                    break;
                                case 25: holder.joustRank.setText("Diamond I");
                                    break;
                            }
                        } else if (joustRank >= 26 && joustRank <= 30) {

                            Picasso.with(context).load(R.drawable.icon_masters_b).fit().into(holder.joustIcon);

                            switch(joustRank) {

                                case 26: holder.joustRank.setText("Masters V");
                                    break;
                                case 27: holder.joustRank.setText("Masters IV");
                                    break;
                                case 28: holder.joustRank.setText("Masters III");
                                    break;
                                case 29: holder.joustRank.setText("Masters II");
                                    break;
                                case 30: holder.joustRank.setText("Masters I");
                                    break;
                            }
                        } else if (joustRank >= 31 && joustRank <= 35) {

                            Picasso.with(context).load(R.drawable.icon_grandmasters_b).fit().into(holder.joustIcon);

                            switch(joustRank) {

                                case 31: holder.joustRank.setText("Grandmasters V");
                                    break;
                                case 32: holder.joustRank.setText("Grandmasters IV");
                                    break;
                                case 33: holder.joustRank.setText("Grandmasters III");
                                    break;
                                case 34: holder.joustRank.setText("Grandmasters II");
                                    break;
                                case 35: holder.joustRank.setText("Grandmasters I");
                                    break;
                            }
                        } else {

                            // As with conquest, the joust rank text is left unchanged for an
                            // unranked value.
                            Picasso.with(context).load(R.drawable.icon_qualifying).fit().into(holder.joustIcon);
                        }

                        // Duel repeats the joust mapping and icon set. For example, 34 gives a
                        // Grandmasters icon and "Grandmasters II".
                        if (duelRank >= 1 && duelRank <= 5) {

                            Picasso.with(context).load(R.drawable.icon_bronze_b).fit().into(holder.duelIcon);

                            switch(duelRank) {

                                case 1: holder.duelRank.setText("Bronze V");
                                    break;
                                case 2: holder.duelRank.setText("Bronze IV");
                                    break;
                                case 3: holder.duelRank.setText("Bronze III");
                                    break;
                                case 4: holder.duelRank.setText("Bronze II");
                                    break;
                                case 5: holder.duelRank.setText("Bronze I");
                                    break;
                            }
                        } else if (duelRank >= 6 && duelRank <= 10) {

                            Picasso.with(context).load(R.drawable.icon_silver_b).fit().into(holder.duelIcon);

                            switch(duelRank) {

                                case 6: holder.duelRank.setText("Silver V");
                                    break;
                                case 7: holder.duelRank.setText("Silver IV");
                                    break;
                                case 8: holder.duelRank.setText("Silver III");
                                    break;
                                case 9: holder.duelRank.setText("Silver II");
                                    break;
                                case 10: holder.duelRank.setText("Silver I");
                                    break;
                            }
                        } else if (duelRank >= 11 && duelRank <= 15) {

                            Picasso.with(context).load(R.drawable.icon_gold_b).fit().into(holder.duelIcon);

                            switch(duelRank) {

                                case 11: holder.duelRank.setText("Gold V");
                                    break;
                                case 12: holder.duelRank.setText("Gold IV");
                                    break;
                                case 13: holder.duelRank.setText("Gold III");
                                    break;
                                case 14: holder.duelRank.setText("Gold II");
                                    break;
                                case 15: holder.duelRank.setText("Gold I");
                                    break;
                            }
                        } else if (duelRank >= 16 && duelRank <= 20) {

                            Picasso.with(context).load(R.drawable.icon_platinum_b).fit().into(holder.duelIcon);

                            // The cases are only laid out on separate lines here. The mapping is
                            // the same as the other tiers.
                            switch (duelRank) {

                                case 16:
                                    holder.duelRank.setText("Platinum V");
                                    break;
                                case 17:
                                    holder.duelRank.setText("Platinum IV");
                                    break;
                                case 18:
                                    holder.duelRank.setText("Platinum III");
                                    break;
                                case 19:
                                    holder.duelRank.setText("Platinum II");
                                    break;
                                case 20:
                                    holder.duelRank.setText("Platinum I");
                                    break;
                            }
                        } else if (duelRank >= 21 && duelRank <= 25) {

                            Picasso.with(context).load(R.drawable.icon_diamond_b).fit().into(holder.duelIcon);

                            switch(duelRank) {

                                case 21: holder.duelRank.setText("Diamond V");
                                    break;
                                case 22: holder.duelRank.setText("Diamond IV");
                                    break;
                                case 23: holder.duelRank.setText("Diamond III");
                                    break;
                                case 24: holder.duelRank.setText("Diamond II");
                                    break;
                                case 25: holder.duelRank.setText("Diamond I");
                                    break;
                            }
                        } else if (duelRank >= 26 && duelRank <= 30) {

                            Picasso.with(context).load(R.drawable.icon_masters_b).fit().into(holder.duelIcon);

                            switch(duelRank) {

                                case 26: holder.duelRank.setText("Masters V");
                                    break;
                                case 27: holder.duelRank.setText("Masters IV");
                                    break;
                                case 28: holder.duelRank.setText("Masters III");
                                    break;
                                case 29: holder.duelRank.setText("Masters II");
                                    break;
                                case 30: holder.duelRank.setText("Masters I");
                                    break;
                            }
                        } else if (duelRank >= 31 && duelRank <= 35) {

                            Picasso.with(context).load(R.drawable.icon_grandmasters_b).fit().into(holder.duelIcon);

                            switch(duelRank) {

                                case 31: holder.duelRank.setText("Grandmasters V");
                                    break;
                                case 32: holder.duelRank.setText("Grandmasters IV");
                                    break;
                                case 33: holder.duelRank.setText("Grandmasters III");
                                    break;
                                case 34: holder.duelRank.setText("Grandmasters II");
                                    break;
                                case 35: holder.duelRank.setText("Grandmasters I");
                                    break;
                            }
                        } else {

                            // An unranked duel value gets the shared qualifying icon, and the duel
                            // rank text is left as it was.
                            Picasso.with(context).load(R.drawable.icon_qualifying).fit().into(holder.duelIcon);
                        }

                        // These nine counts are read when the stats dialogs open, not now. As with
                        // the ranks, a NullPointerException requests the search page and the code
                        // keeps going.
                        try {
                            conqWins = player.getConqWins();
                            conqLosses = player.getConqLosses();
                            conqLeaves = player.getConqLeaves();
                            joustWins = player.getJoustWins();
                            joustLosses = player.getJoustLosses();
                            joustLeaves = player.getJoustLeaves();
                            duelWins = player.getDuelWins();
                            duelLosses = player.getDuelLosses();
                            duelLeaves = player.getDuelLeaves();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            GodDrawer.replaceFragment(new ProfileSearchFragment());
                        }

                        // Opens a stats dialog for conquest. The rank shown is copied from the
                        // text the tier mapping put in holder.conqRank, so an unranked player
                        // shows whatever that view held.
                        holder.conq.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The inflater comes from getContext() at click time, which works
                                // only while the fragment is still attached.
                                View mView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ranked_info_page, null);
                                final AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getContext());
                                mBuilder.setView(mView);
                                TextView gameMode = (TextView) mView.findViewById(R.id.game_mode);
                                TextView rank = (TextView) mView.findViewById(R.id.rank);
                                ListView list = (ListView) mView.findViewById(R.id.list_stats);
                                gameMode.setText("Conquest");
                                rank.setText(holder.conqRank.getText().toString());
                                ArrayList<Stat> stats = new ArrayList<Stat>();
                                stats.add(new Stat(getString(R.string.wins), String.valueOf(conqWins), false));
                                stats.add(new Stat(getString(R.string.losses), String.valueOf(conqLosses), true));
                                stats.add(new Stat(getString(R.string.leaves), String.valueOf(conqLeaves), true));
                                // Leaves count in the denominator here. For example, 30 wins, 10
                                // losses and 0 leaves give 3000.0/40 = 75, shown as "75%". With no
                                // games at all, 0.0/0 is NaN, Math.round gives 0, and "0%" is
                                // shown.
                                stats.add(new Stat(getString(R.string.win_rate), String.valueOf(Math.round((conqWins * 100.0) / (conqWins + conqLosses + conqLeaves))) + "%", false));
                                // TP is read from the player when the dialog opens, unlike the
                                // counts, which were copied into fields earlier.
                                stats.add(new Stat("TP", String.valueOf(player.getConqTP()), false));
                                StatAdapter adapter = new StatAdapter(getActivity(), stats);
                                list.setAdapter(adapter);
                                final AlertDialog dialog = mBuilder.create();
                                // The close button is wired after show(). It still works because
                                // the listener is in place before any click can reach it.
                                dialog.show();
                                Button close = (Button) mView.findViewById(R.id.dismiss);

                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();
                                    }
                                });

                            }
                        });

                        // The joust dialog has the same layout, rows and win-rate formula as
                        // conquest, using the joust fields and getJoustTP().
                        holder.joust.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                View mView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ranked_info_page, null);
                                final AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getContext());
                                mBuilder.setView(mView);
                                TextView gameMode = (TextView) mView.findViewById(R.id.game_mode);
                                TextView rank = (TextView) mView.findViewById(R.id.rank);
                                ListView list = (ListView) mView.findViewById(R.id.list_stats);
                                gameMode.setText("Joust");
                                rank.setText(holder.joustRank.getText().toString());
                                ArrayList<Stat> stats = new ArrayList<Stat>();
                                stats.add(new Stat(getString(R.string.wins), String.valueOf(joustWins), false));
                                stats.add(new Stat(getString(R.string.losses), String.valueOf(joustLosses), true));
                                stats.add(new Stat(getString(R.string.leaves), String.valueOf(joustLeaves), true));
                                stats.add(new Stat(getString(R.string.win_rate), String.valueOf(Math.round((joustWins * 100.0) / (joustWins + joustLosses + joustLeaves))) + "%", false));
                                stats.add(new Stat("TP", String.valueOf(player.getJoustTP()), false));
                                StatAdapter adapter = new StatAdapter(getActivity(), stats);
                                list.setAdapter(adapter);
                                final AlertDialog dialog = mBuilder.create();
                                dialog.show();
                                Button close = (Button) mView.findViewById(R.id.dismiss);

                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();
                                    }
                                });

                            }
                        });

                        // The duel dialog has the same layout and rows. Its title comes from a
                        // string resource, while the other two dialogs use literal text.
                        holder.duel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                View mView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ranked_info_page, null);
                                final AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getContext());
                                mBuilder.setView(mView);
                                TextView gameMode = (TextView) mView.findViewById(R.id.game_mode);
                                TextView rank = (TextView) mView.findViewById(R.id.rank);
                                ListView list = (ListView) mView.findViewById(R.id.list_stats);
                                gameMode.setText(R.string.duel);
                                rank.setText(holder.duelRank.getText().toString());
                                ArrayList<Stat> stats = new ArrayList<Stat>();
                                stats.add(new Stat(getString(R.string.wins), String.valueOf(duelWins), false));
                                stats.add(new Stat(getString(R.string.losses), String.valueOf(duelLosses), true));
                                stats.add(new Stat(getString(R.string.leaves), String.valueOf(duelLeaves), true));
                                stats.add(new Stat(getString(R.string.win_rate), String.valueOf(Math.round((duelWins * 100.0) / (duelWins + duelLosses + duelLeaves))) + "%", false));
                                stats.add(new Stat("TP", String.valueOf(player.getDuelTP()), false));
                                StatAdapter adapter = new StatAdapter(getActivity(), stats);
                                list.setAdapter(adapter);
                                final AlertDialog dialog = mBuilder.create();
                                dialog.show();
                                Button close = (Button) mView.findViewById(R.id.dismiss);

                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();
                                    }
                                });
                            }
                        });

                        // The key uses the name returned in the response, not the searched
                        // playerName, together with the console code normalised above.
                        isFav = isFav(player.getName(), console);

                        if (isFav) {

                            Picasso.with(context).load(R.drawable.icon_star_filled).fit().into(holder.favStar);
                        } else {

                            Picasso.with(context).load(R.drawable.icon_star_empty).fit().into(holder.favStar);
                        }

                        // Each tap checks the list again, so repeated taps switch between adding
                        // and removing. Either way the star image is swapped, the list changes,
                        // and the whole list is written back to preferences.
                        holder.favStarContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Boolean fav = isFav(player.getName(), console);

                                if (fav) {

                                    Picasso.with(context).load(R.drawable.icon_star_empty).fit().into(holder.favStar);
                                    removeFav(player.getName(), console);
                                    String profilesArrayString = "";

                                    // The entries are joined with "/": ["Ares1", "Thor0"] becomes
                                    // "Ares1/Thor0", and an empty list becomes "". That value
                                    // replaces the stored "favProfiles" string.
                                    if (GodDrawer.favProfiles.size() > 0) {

                                        profilesArrayString = GodDrawer.favProfiles.get(0);

                                        for (int i = 1; i < GodDrawer.favProfiles.size(); i++) {

                                            profilesArrayString = (profilesArrayString + "/" + GodDrawer.favProfiles.get(i));
                                        }
                                    }

                                    // getPreferences gives this activity's private preferences
                                    // file. apply() saves in the background without waiting for
                                    // the write to finish.
                                    SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("favProfiles", profilesArrayString);
                                    editor.apply();

                                    Toast.makeText(getContext(), getString(R.string.removed) + " " + player.getName() + " " + getString(R.string.from_favorites), Toast.LENGTH_SHORT).show();
                                } else if (!fav) {

                                    // Adding mirrors removing: the star is filled, the key is
                                    // added to the list, and the same "/"-joined string rewrites
                                    // "favProfiles".
                                    Picasso.with(context).load(R.drawable.icon_star_filled).fit().into(holder.favStar);
                                    addFav(player.getName(), console);
                                    String profilesArrayString = "";

                                    if (GodDrawer.favProfiles.size() > 0) {

                                        profilesArrayString = GodDrawer.favProfiles.get(0);

                                        for (int i = 1; i < GodDrawer.favProfiles.size(); i++) {

                                            profilesArrayString = (profilesArrayString + "/" + GodDrawer.favProfiles.get(i));
                                        }
                                    }

                                    SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("favProfiles", profilesArrayString);
                                    editor.apply();

                                    Toast.makeText(getContext(), getString(R.string.added) + " " + player.getName() + " " + getString(R.string.to_favorites), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // The numeric status is read here and only used for the bolt icon further
                        // down. If the key is missing, a JSONException skips the rest of the page.
                        int status = arrStatus.getJSONObject(0).getInt("status");
                        int mastery = player.getMasteryLevel();
                        String statusMessage = player.getPersonalStatusMessage();

                        // The message is set first and then cleared if it is null, empty or the
                        // literal text "null". In that case the "Status" caption is cleared too.
                        holder.statusMessage.setText(statusMessage);

                        if (statusMessage == null || statusMessage.equals("") || statusMessage.equals("null")) {

                            holder.statusMessageName.setText("");
                            holder.statusMessage.setText("");
                        } else {

                            holder.statusMessageName.setText(R.string.status);
                        }

                        holder.name.setText(player.getName());

                        avatarUrl = player.getAvatarUrl();

                        // An empty URL shows the local profile drawable instead of loading from
                        // the network.
                        if (!player.getAvatarUrl().isEmpty()) {

                            Picasso.with(getContext()).load(player.getAvatarUrl()).fit().into(holder.avatar);

                        } else {

                            Picasso.with(getContext()).load(R.drawable.profile).fit().into(holder.avatar);
                        }

                        holder.masteryLevel.setText(String.valueOf(mastery));

                        // Tapping the mastery or level icon only shows a toast, with the count
                        // read from the player at tap time.
                        holder.masteryImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Toast.makeText(getContext(), player.getMasteryLevel() + " " + getString(R.string.gods_mastered), Toast.LENGTH_SHORT).show();
                            }
                        });

                        holder.levelImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Toast.makeText(getContext(), getString(R.string.level) + " " + player.getLevel(), Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Mastery picks the icon for the highest multiple of ten it reaches, and
                        // anything from 100 up uses the 100 icon. For example, 47 gets the 40
                        // icon, and anything below 10, including negatives, gets the 0 icon.
                        if (mastery >= 100) {

                            Picasso.with(context).load(R.drawable.icon_mastery_100).fit().into(holder.masteryImage);
                        } else if (mastery >= 90) {

                            Picasso.with(context).load(R.drawable.icon_mastery_90).fit().into(holder.masteryImage);
                        } else if (mastery >= 80) {

                            Picasso.with(context).load(R.drawable.icon_mastery_80).fit().into(holder.masteryImage);
                        } else if (mastery >= 70) {

                            Picasso.with(context).load(R.drawable.icon_mastery_70).fit().into(holder.masteryImage);
                        } else if (mastery >= 60) {

                            Picasso.with(context).load(R.drawable.icon_mastery_60).fit().into(holder.masteryImage);
                        } else if (mastery >= 50) {

                            Picasso.with(context).load(R.drawable.icon_mastery_50).fit().into(holder.masteryImage);
                        } else if (mastery >= 40) {

                            Picasso.with(context).load(R.drawable.icon_mastery_40).fit().into(holder.masteryImage);
                        } else if (mastery >= 30) {

                            Picasso.with(context).load(R.drawable.icon_mastery_30).fit().into(holder.masteryImage);
                        } else if (mastery >= 20) {

                            Picasso.with(context).load(R.drawable.icon_mastery_20).fit().into(holder.masteryImage);
                        } else if (mastery >= 10) {

                            Picasso.with(context).load(R.drawable.icon_mastery_10).fit().into(holder.masteryImage);
                        } else {

                            Picasso.with(context).load(R.drawable.icon_mastery_0).fit().into(holder.masteryImage);
                        }

                        holder.level.setText(String.valueOf(player.getLevel()));

                        // Only a level of exactly 30 gets the special icon. Every other value,
                        // higher or lower, gets the other one.
                        if (player.getLevel() == 30) {

                            Picasso.with(context).load(R.drawable.icon_level_30).fit().into(holder.levelImage);
                        } else {

                            Picasso.with(context).load(R.drawable.icon_level_not30).fit().into(holder.levelImage);
                        }

                        try {
                            // The response times are read as UTC using month/day/year with a
                            // 12-hour clock, seconds and an AM/PM marker. They are then shown in
                            // the device's default zone using the default pattern of
                            // SimpleDateFormat.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date createDateUTC = simpleDateFormat.parse(player.getCreatedDatetime());
                            Date loginDateUTC = simpleDateFormat.parse(player.getLastLoginDatetime());

                            TimeZone zone = TimeZone.getDefault();

                            SimpleDateFormat format = new SimpleDateFormat();
                            format.setTimeZone(zone);

                            holder.accountCreated.setText(format.format(createDateUTC));
                            holder.lastLogin.setText(format.format(loginDateUTC));
                        } catch(Exception | NoClassDefFoundError e) {
                            e.printStackTrace();
                            holder.accountCreated.setText(player.getCreatedDatetime() + " UTC");
                            holder.lastLogin.setText(player.getLastLoginDatetime() + " UTC");
                        }

                        // A clan name goes into the clanName view. When there is none, "No clan"
                        // goes into the separate clan view, and clanName keeps its earlier text.
                        if (player.getClanName() != null && !player.getClanName().equals("")) {

                            holder.clanName.setText(player.getClanName());
                        } else {

                            holder.clan.setText("No clan");
                        }

                        // The shape is "wins / losses (leaves)". For example, 120 wins, 80 losses
                        // and 5 leaves show "120 / 80 (5)".
                        holder.wll.setText(player.getWins() + " / " + player.getLosses() + " (" + player.getLeaves() + ")");

                        // Zero losses shows the undefeated text. This also covers a player with no
                        // games, so the division below never has a zero denominator.
                        if (player.getLosses() == 0) {

                            holder.wlr.setText(context.getString(R.string.undefeated));
                        } else {

                            // Unlike the per-mode dialogs, leaves are left out here. For example,
                            // 120 wins and 80 losses give 12000.0/200 = 60, shown as "60%".
                            holder.wlr.setText(String.valueOf(Math.round((player.getWins() * 100.0) / (player.getWins() + player.getLosses()))) + "%");
                        }

                        // The total does include leaves. For example, 120 + 80 + 5 gives "205"
                        // followed by the games text.
                        holder.totalGames.setText(String.valueOf(player.getWins() + player.getLosses() + player.getLeaves()) + " " + getString(R.string.games));

                        // The status text is only replaced when it holds something. Otherwise the
                        // view keeps the layout's text or the text from an earlier fill.
                        if (statusString != null && !statusString.equals("") && !statusString.equals("null")) {

                            holder.status.setText(statusString);
                        }

                        // Status 1 or 4 shows the filled bolt and 0 the empty bolt. Every other
                        // value shows the yellow one.
                        if (status == 4 || status == 1) {

                            Picasso.with(context).load(R.drawable.bolt_filled).fit().into(holder.statusIcon);
                        } else if (status == 0) {

                            Picasso.with(context).load(R.drawable.bolt_empty).fit().into(holder.statusIcon);
                        } else {

                            Picasso.with(context).load(R.drawable.bolt_yellow).fit().into(holder.statusIcon);
                        }

                        holder.masteryButton.setText(R.string.god_masteries);
                        holder.masteryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Each click replaces the static list with a new one holding just
                                // this dialog. The raw ranks string is passed on without being
                                // parsed here.
                                dialogsMastery = new ArrayList<DialogFragment>();
                                MasteryFragment dialog = MasteryFragment.newInstance(playerRanksString);
                                dialogsMastery.add(dialog);
                                dialog.show(getActivity().getFragmentManager(), "masteryDialog");
                            }
                        });

                        holder.historyButton.setText(R.string.match_history);
                        holder.historyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The history dialog gets the raw match history string and the
                                // console code, and the static list is replaced on each click, as
                                // for masteries.
                                dialogs = new ArrayList<DialogFragment>();
                                HistoryFragment dialog = HistoryFragment.newInstance(playerMatchHistoryString, console);
                                dialogs.add(dialog);
                                dialog.show(getActivity().getFragmentManager(), "historyDialog");
                            }
                        });
                    } catch (JSONException e) {
                        // After a JSON error the remaining views keep their earlier contents, and
                        // control still reaches the spinner line below.
                        e.printStackTrace();
                    }
                }

                // Every branch above reaches this line, including the ones that show a dialog or
                // leave for search, except the return when the player cannot be read. The
                // NullPointerException path below skips it too.
                holder.progress.setVisibility(View.GONE);
                super.onPostExecute(result);
            } catch (NullPointerException e) {
                e.printStackTrace();
                GodDrawer.replaceFragment(new ProfileSearchFragment());
            }
        }
    }

    // View holder class.
    static class ViewHolder {
        /**
         * These four label views are filled from string resources in onCreateView, not by the
         * task.
         */
        TextView accountCreatedLabel;
        TextView lastLoginLabel;
        TextView wllLabel;
        TextView wlrLabel;
        /**
         * The clan view only ever receives "No clan". The clanName view gets the clan's name and
         * the click that opens the member list.
         */
        TextView clan;
        TextView clanName;
        TextView wll;
        TextView wlr;
        TextView accountCreated;
        TextView lastLogin;
        TextView level;
        TextView masteryLevel;
        ImageView masteryImage;
        ImageView levelImage;
        TextView name;
        ImageView avatar;
        TextView status;
        TextView statusMessage;
        TextView statusMessageName;
        Button masteryButton;
        TextView totalGames;
        ImageView favStar;
        ImageView statusIcon;
        /**
         * Receives the console name and its colour for "1", "2" or the PC fallback.
         */
        TextView console;
        RelativeLayout favStarContainer;

        /**
         * Each mode has an icon and a rank text set by the tier mapping, plus a container whose
         * click opens that mode's stats dialog.
         */
        ImageView conqIcon;
        TextView conqRank;
        RelativeLayout conq;

        ImageView joustIcon;
        TextView joustRank;
        RelativeLayout joust;

        ImageView duelIcon;
        TextView duelRank;
        RelativeLayout duel;

        Button historyButton;
        /**
         * Shown when the fetch starts and hidden when onPostExecute finishes normally.
         */
        ProgressBar progress;
    }
}
