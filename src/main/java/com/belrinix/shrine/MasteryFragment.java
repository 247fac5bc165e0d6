/*
 * Shows a dialog listing the player's god mastery entries, parsed from a JSON array string that
 * newInstance passes in the "jsonRanks" argument. The list starts in rank order through
 * MasteryAdapter. Tapping the sort label swaps in a MasteryByNameAdapter with its matching item
 * click listener, and tapping again swaps back. Each item click opens an AlertDialog with the
 * god's picture, name and computed stats. Its shrine button closes the dialogs and replaces the
 * screen with a TabFragment for that god. The fields god, godImage, godName and dialog are written
 * on each item click and read later by that dialog's buttons, so they hold the values of the
 * latest click.
 */
package com.belrinix.shrine;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasteryFragment extends DialogFragment{
	
	MasteryAdapter adapter;
	MasteryByNameAdapter adapterName;
	public static int int_items = 2 ;
	ViewHolder holder;
	View view;
	String jsonRanks;
	ArrayList<JSONObject> gods;
	ArrayList<GodAPI> godsList;
	int godImage;
	String godName;
	GodAPI god;
	OnListItemClickedListener mListener;
	AlertDialog dialog;


	static class ViewHolder {
		private Button btn;
		private ListView lv;
		private TextView sort;
		private RelativeLayout sortContainer;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// view lives as long as the fragment instance, so a second onCreateView reuses the
		// inflated page and its ViewHolder instead of inflating again.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.mastery_page, null);
			holder = new ViewHolder();
			holder.sort = (TextView) view.findViewById(R.id.change_sort);
			holder.sortContainer = (RelativeLayout) view.findViewById(R.id.change_sort_container);
			holder.lv = (ListView) view.findViewById(R.id.listView1);
			holder.btn = (Button) view.findViewById(R.id.dismiss);
			view.setTag(holder);
		}

		// requestFeature must run before the dialog's content is set, which happens after
		// onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// godsList is the shared static list itself, not a copy; the name adapter only reads it.
		godsList = GodDrawer.godsNew;
		// Rebuilt on every onCreateView, so entries parsed earlier are dropped.
		gods = new ArrayList<JSONObject>();
		jsonRanks = getArguments().getString("jsonRanks",null);
		try {
			// A parse failure, or any element that is not a JSON object, skips the adapter, the
			// sort toggle and the remaining elements. Only the close button below still gets
			// wired.
			JSONArray arrRanks = new JSONArray(jsonRanks);
			for(int i = 0; i<arrRanks.length(); i++){
				gods.add(arrRanks.getJSONObject(i));
			}
			if(gods.size()>0) {
				adapter = new MasteryAdapter(getActivity(),gods);
				holder.lv.setAdapter(adapter);
				holder.sort.setText(R.string.sorted_by_god_rank);
			} else {
				// Closed before the dialog gets its content: a dialog fragment that still shows as
				// a dialog would set the view on the dialog that dismiss() has let go.
				setShowsDialog(false);
				dismiss();
				Toast.makeText(getActivity(), "No Gods mastered", Toast.LENGTH_SHORT).show();
			}
			setRankOrderClickListener();

			// The label text doubles as the sort state: the branch taken depends on which string
			// resource the label currently shows. Each switch builds a fresh adapter and replaces
			// the item click listener, since the two listeners read different adapters.
			holder.sortContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(holder.sort.getText().toString().equals(getString(R.string.sorted_by_god_rank))) {
						holder.sort.setText(R.string.sorted_by_god_name);
						adapterName = new MasteryByNameAdapter(getActivity(), gods,godsList);
						holder.lv.setAdapter(adapterName);
						setNameOrderClickListener();
					} else if(holder.sort.getText().toString().equals(getString(R.string.sorted_by_god_name))) {
						holder.sort.setText(R.string.sorted_by_god_rank);
						adapter = new MasteryAdapter(getActivity(),gods);
						holder.lv.setAdapter(adapter);
						setRankOrderClickListener();
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

		/**
		 * Closes the dialog.
		 */
		holder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		holder.btn.setText(R.string.close);
		return view;
	}
	
	/**
	 * godRanks should be a JSON array of mastery objects. It travels in the arguments bundle, so
	 * it is restored with the fragment.
	 */
	public static MasteryFragment newInstance(String godRanks){
		MasteryFragment f = new MasteryFragment();
        Bundle args = new Bundle();
        args.putString("jsonRanks", godRanks);
        f.setArguments(args);
		return f;
	}
	
	/**
	 * Stores the listener, replacing any one set before.
	 */
	public void setOnListItemSelectedListener(OnListItemClickedListener l)
	{
	    mListener = l;
	}
	
	public interface OnListItemClickedListener
	{
	    public void onListItemClick(String item, String id, int who);
	}
	
	/**
	 * Mutates and returns the list it was given, with every god of that name removed.
	 */
	public ArrayList<GodAPI> removeGodByName(ArrayList<GodAPI> list, String name){
		for (int i = 0;i<list.size();i++){
			if(list.get(i).getName().equals(name))
				list.remove(i--); // the next god moves into index i, so i is checked again
		}
		return list;		
	}

	/**
	 * Matches on getId in GodDrawer.godsNew and falls back to its first god when no id matches, so
	 * an unknown id shows that first god's name and picture.
	 */
	public GodAPI getGodById(int id){
		for (int i = 0;i<GodDrawer.godsNew.size();i++){
			if(GodDrawer.godsNew.get(i).getId() == id)
				return GodDrawer.godsNew.get(i);
			}
		return GodDrawer.godsNew.get(0);
	}

	/**
	 * In rank order, the god comes from the entry's id fields, while the stats are read from gods
	 * at the same position, not from godRank.
	 */
	public void setRankOrderClickListener(){
	holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
	                        long id) {
			try {
			JSONObject godRank = adapter.getItem(position);
				int godId = godRank.getInt("god_id");
				// A "god_id" of 0 switches to the "id" field. If a key is missing, no dialog opens.
				if (godId == 0){
					godId = godRank.getInt("id");
				}
			god = getGodById(godId);
			// GodDrawer.testString is a shared static string. Each click appends the god's name,
			// and a parse failure appends an error marker instead.
			GodDrawer.testString = GodDrawer.testString + god.getName();
			godImage = god.getImage();
			godName = god.getName();
			} catch (JSONException e) {
				e.printStackTrace();
				GodDrawer.testString = GodDrawer.testString + "JSON ERR";
				return;
			}

			final Context context = getActivity();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mView = inflater.inflate(R.layout.mastery_god_page, null);
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);

			ImageView image = (ImageView) mView.findViewById(R.id.image);
			TextView name = (TextView) mView.findViewById(R.id.name);
			ListView list = (ListView) mView.findViewById(R.id.stat_list);
			Button toShrine  = (Button) mView.findViewById(R.id.to_shrine);
			toShrine.setText(R.string.go_to_shrine);
			Button dismiss  = (Button) mView.findViewById(R.id.dismiss);
			dismiss.setText(R.string.close);


			Picasso.with(context).load(godImage).fit().into(image);
			mBuilder.setView(mView);
			try {
				ArrayList<Stat> stats = new ArrayList<Stat>();
				// Any missing stat key jumps to the catch below, so this dialog opens only when
				// all six integer fields are present.
				double killsValue = gods.get(position).getInt("Kills");
				double deathsValue = gods.get(position).getInt("Deaths");
				double assistsValue = gods.get(position).getInt("Assists");
				double winsValue = gods.get(position).getInt("Wins");
				double lossesValue = gods.get(position).getInt("Losses");
				// Games played is wins plus losses; Math.round only drops the .0 of the double
				// sum.
				Stat games = new Stat(context.getString(R.string.games_played), String.valueOf(Math.round(winsValue + lossesValue)),false);
				Stat kills = new Stat(context.getString(R.string.kills), String.valueOf(Math.round(killsValue)),false);
				Stat deaths = new Stat(context.getString(R.string.deaths), String.valueOf(Math.round(deathsValue)),true);
				Stat assists = new Stat(context.getString(R.string.assists), String.valueOf(Math.round(assistsValue)),false);
				Stat kd, kda;
				// With zero deaths, both ratios show the no-deaths text instead of dividing by
				// zero. Otherwise each ratio is rounded to two places. For example, 7 kills and 3
				// deaths give round(233.33) / 100.0 = 2.33. Adding 4 assists, the KDA counts half
				// of them: (7 + 2) / 3 gives 3.0.
				if (deathsValue != 0) {
					kd = new Stat(context.getString(R.string.kd_ratio), String.valueOf(Math.round(100*killsValue/deathsValue)/100.0),false);
					kda = new Stat(context.getString(R.string.kda_ratio), String.valueOf(Math.round(100*(killsValue + (assistsValue/2.0))/deathsValue)/100.0),false);
				} else {
					kd = new Stat(context.getString(R.string.kd_ratio), context.getString(R.string.no_deaths),false);
					kda = new Stat(context.getString(R.string.kda_ratio), context.getString(R.string.no_deaths),false);
				}
				Stat wl;
				// Zero losses shows the undefeated text, even with zero wins. Otherwise the rate
				// is a whole percent: 6 wins and 2 losses give round(600 / 8) = 75, shown as
				// "75%".
				if (lossesValue != 0) {
					wl = new Stat(context.getString(R.string.win_rate), String.valueOf(Math.round(100 * winsValue / (winsValue + lossesValue))) + "%", false);
				} else
					wl = new Stat(context.getString(R.string.win_rate), context.getString(R.string.undefeated),false);
				Stat wins = new Stat(context.getString(R.string.wins), String.valueOf(Math.round(winsValue)),false);
				Stat losses = new Stat(context.getString(R.string.losses), String.valueOf(Math.round(lossesValue)),true);
				Stat minionKills = new Stat(context.getString(R.string.minions_killed), String.valueOf(gods.get(position).getInt("MinionKills")),false);

				// The order of these adds is the row order of the stat list.
				stats.add(games);
				stats.add(kills);
				stats.add(deaths);
				stats.add(assists);
				stats.add(kd);
				stats.add(kda);
				stats.add(wins);
				stats.add(losses);
				stats.add(wl);
				stats.add(minionKills);

				StatAdapter statAdapter = new StatAdapter(context,stats);
				list.setAdapter(statAdapter);
				name.setText(godName);

			} catch (JSONException e) {
				GodDrawer.testString = GodDrawer.testString + "U WAS RIGJT";
				e.printStackTrace();
				// A row without its stats opens no empty, nameless dialog.
				return;
			}
			toShrine.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the first dialog kept in ProfileFragment.dialogsMastery, then this
					// detail dialog, before the screen is replaced. The dialog field is read when
					// the button is clicked, so it is the dialog created for the latest item
					// click.
					ProfileFragment.dialogsMastery.get(0).dismiss();
					dialog.dismiss();
					Fragment myFragment = new TabFragment();
				    myFragment.setArguments(createGodBundle(god));
				    GodDrawer.replaceFragment(myFragment);
				}
			});
			dismiss.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			// Stored in the field so the button listeners above can reach it after show().
			dialog = mBuilder.create();
			dialog.show();
		}
	});
	}

	/**
	 * In name order, god comes straight from the name adapter and the stats come from its
	 * getJsonValue, which turns a missing key into 0. So this dialog opens even where the
	 * rank-order one would return early.
	 */
	public void setNameOrderClickListener(){
		holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
		                        long id) {

				god = adapterName.getItem(position);
				godImage = god.getImage();
				godName = god.getName();
				final Context context = getActivity();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View mView = inflater.inflate(R.layout.mastery_god_page, null);
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);

				ImageView image = (ImageView) mView.findViewById(R.id.image);
				TextView name = (TextView) mView.findViewById(R.id.name);
				ListView list = (ListView) mView.findViewById(R.id.stat_list);
				Button toShrine  = (Button) mView.findViewById(R.id.to_shrine);
				toShrine.setText(R.string.go_to_shrine);
				Button dismiss  = (Button) mView.findViewById(R.id.dismiss);
				dismiss.setText(R.string.close);


				Picasso.with(context).load(godImage).fit().into(image);
				mBuilder.setView(mView);
				ArrayList<Stat> stats = new ArrayList<Stat>();

				double killsValue = adapterName.getJsonValue(position, "Kills");
				double deathsValue = adapterName.getJsonValue(position, "Deaths");
				double assistsValue = adapterName.getJsonValue(position, "Assists");
				double winsValue = adapterName.getJsonValue(position,"Wins");
				double lossesValue = adapterName.getJsonValue(position,"Losses");
				Stat games = new Stat(context.getString(R.string.games_played), String.valueOf(Math.round(winsValue + lossesValue)),false);
				Stat kills = new Stat(context.getString(R.string.kills), String.valueOf(Math.round(killsValue)),false);
				Stat deaths = new Stat(context.getString(R.string.deaths), String.valueOf(Math.round(deathsValue)),true);
				Stat assists = new Stat(context.getString(R.string.assists), String.valueOf(Math.round(assistsValue)),false);
				Stat kd, kda;
				if (deathsValue != 0) {
					kd = new Stat(context.getString(R.string.kd_ratio), String.valueOf(Math.round(100*killsValue/deathsValue)/100.0),false);
					kda = new Stat(context.getString(R.string.kda_ratio), String.valueOf(Math.round(100*(killsValue + (assistsValue/2.0))/deathsValue)/100.0),false);
				} else {
					kd = new Stat(context.getString(R.string.kd_ratio), context.getString(R.string.no_deaths),false);
					kda = new Stat(context.getString(R.string.kda_ratio), context.getString(R.string.no_deaths),false);
				}
				Stat wl;
				if (lossesValue != 0) {
					wl = new Stat(context.getString(R.string.win_rate), String.valueOf(Math.round(100 * winsValue / (winsValue + lossesValue))) + "%", false);
				} else
					wl = new Stat(context.getString(R.string.win_rate), context.getString(R.string.undefeated),false);
				Stat wins = new Stat(context.getString(R.string.wins), String.valueOf(Math.round(winsValue)),false);
				Stat losses = new Stat(context.getString(R.string.losses), String.valueOf(Math.round(lossesValue)),true);
				// MinionKills is shown as read, with no rounding, since getJsonValue already
				// returns an int.
				Stat minionKills = new Stat(context.getString(R.string.minions_killed), String.valueOf(adapterName.getJsonValue(position,"MinionKills")),false);

				stats.add(games);
				stats.add(kills);
				stats.add(deaths);
				stats.add(assists);
				stats.add(kd);
				stats.add(kda);
				stats.add(wins);
				stats.add(losses);
				stats.add(wl);
				stats.add(minionKills);

				StatAdapter statAdapter = new StatAdapter(context,stats);
				list.setAdapter(statAdapter);
				name.setText(godName);
				toShrine.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ProfileFragment.dialogsMastery.get(0).dismiss();
						dialog.dismiss();
						Fragment myFragment = new TabFragment();
					    myFragment.setArguments(createGodBundle(god));
					    GodDrawer.replaceFragment(myFragment);
					}
				});
				dismiss.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				dialog = mBuilder.create();
				dialog.show();
			}
		});
		}

	/**
	 * The bundle carries only the god's name, under the "infoGodName" key.
	 */
	public Bundle createGodBundle(GodAPI god){
        Bundle args = new Bundle();
        args.putString("infoGodName", god.getName());
    	return args;
    }
}
