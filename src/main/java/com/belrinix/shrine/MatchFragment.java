/*
 * Shows one match's players in a dialog and the total kills of the winning and losing sides.
 * newInstance stores a match id and a console code in the arguments, and onCreateView reads them
 * back, sets up the layout and starts GetPlayersTask. The task fetches the match details on a
 * background thread from one of three GodDrawer clients, chosen by console code, and parses the
 * JSON array into players. onPostExecute then runs on the UI thread, builds the adapter, sums
 * kills per side and makes each row open a stats dialog. The task writes players, matchJson and
 * matchArr on the background thread, and the UI code reads them only after the background step has
 * finished.
 */
package com.belrinix.shrine;

import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchFragment extends DialogFragment{

    /**
     * Kept across onCreateView calls, so a later call reuses the inflated layout and the holder
     * tagged on it instead of inflating again.
     */
    private View view;
    private MatchPlayerAdapter adapter;
    private ViewHolder holder;
    private int matchId;
    /**
     * "1" and "2" select the smiteXbox and smitePs clients; any other value, including the default
     * "0", selects smite.
     */
    private String console;
    /**
     * Replaced on every task run and read on the UI thread once doInBackground has returned.
     */
    private ArrayList<JSONObject> players;
    private String matchJson;
    private JSONArray matchArr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.match_page, null);
            holder = new ViewHolder();
            holder.playersList = (ListView) view.findViewById(R.id.players_list);
            holder.dismiss = (Button) view.findViewById(R.id.dismiss);
            holder.progress = (ProgressBar) view.findViewById(R.id.progress);
            holder.header = (ImageView) view.findViewById(R.id.header);
            holder.winKills = (TextView) view.findViewById(R.id.kills_win);
            holder.lossKills = (TextView) view.findViewById(R.id.kills_loss);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Removes the dialog's title bar; the request is made before onCreateView returns the
        // content view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Falls back to 0 and "0" when the arguments lack these keys.
        matchId = getArguments().getInt("matchId", 0);
        console = getArguments().getString("console", "0");
        // Kept hidden here; onPreExecute shows it while the fetch runs.
        holder.progress.setVisibility(View.GONE);
        Picasso.with(getActivity()).load(R.drawable.app_logo_details).into(holder.header);
        holder.dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        holder.dismiss.setText(getString(R.string.close));
        // A fresh task starts on every onCreateView, so a rebuilt view fetches the match again.
        new GetPlayersTask().execute();
        return view;
    }

    /**
     * The keys here must match the ones onCreateView reads, and the arguments Bundle is kept when
     * the fragment is recreated.
     */
    public static MatchFragment newInstance(int matchId, String console) {
        MatchFragment f = new MatchFragment();
        Bundle b = new Bundle();
        b.putInt("matchId", matchId);
        b.putString("console", console);
        f.setArguments(b);
        return f;
    }

    private class GetPlayersTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            holder.progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (console.equals("1")) {
                matchJson = GodDrawer.smiteXbox.getMatchDetails(String.valueOf(matchId));
            } else if (console.equals("2")) {
                matchJson = GodDrawer.smitePs.getMatchDetails(String.valueOf(matchId));
            } else {
                matchJson = GodDrawer.smite.getMatchDetails(String.valueOf(matchId));
            }
            // On a JSONException the objects added before the error stay, so a bad element at
            // index 3 leaves indexes 0 to 2; unparseable text leaves the list empty.
            players = new ArrayList<>();
            try {
                matchArr = new JSONArray(matchJson);
                for (int i = 0; i < matchArr.length(); i++) {
                    players.add(matchArr.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is unused; onPostExecute reads the players field instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // A dialog closed (or rotated away) before the answer came has nothing left to fill.
            if (getActivity() == null) {
                return;
            }
            adapter = new MatchPlayerAdapter(getActivity(), players);
            // Players whose Win_Status is "Winner" add to winKills and all others add to
            // lossKills; winners with 5 and 3 kills and a loser with 4 give 8 and 4. A
            // JSONException stops the loop and keeps the totals summed so far.
            int winKills = 0;
            int lossKills = 0;
            try {
                for (int i = 0; i < players.size(); i++) {
                    if (players.get(i).getString("Win_Status").equals("Winner")) {
                        winKills += players.get(i).getInt("Kills_Player");
                    } else {
                        lossKills += players.get(i).getInt("Kills_Player");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder.winKills.setText(String.valueOf(winKills));
            holder.lossKills.setText(String.valueOf(lossKills));
            try {
                holder.playersList.setAdapter(adapter);
                holder.playersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The stats dialog is built from the adapter's lookups at the tapped
                        // position plus this dialog's console code, and it is added to
                        // ProfileFragment.dialogs before it is shown.
                        MatchStatsFragment dialog = MatchStatsFragment.newInstance(
                                adapter.getItem(position).toString(),
                                adapter.getGodName(position),
                                adapter.getPlayerName(position),
                                adapter.getGodImage(position),
                                adapter.getPlayerId(position),
                                console
                        );
                        ProfileFragment.dialogs.add(dialog);
                        dialog.show(getActivity().getFragmentManager(), "matchStatsDialog");
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Hidden only after the list has its adapter.
            holder.progress.setVisibility(View.GONE);
            super.onPostExecute(result);
        }
    }

    /**
     * Caches the layout's child views; it is stored as the root view's tag so a reused view skips
     * findViewById.
     */
    static class ViewHolder {
        private ListView playersList;
        private Button dismiss;
        private ProgressBar progress;
        private ImageView header;
        private TextView winKills;
        private TextView lossKills;
    }
}
