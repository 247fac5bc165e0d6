/*
 * Builds list rows for the gods that have a mastery entry, sorted by god name, and fills each row
 * from the JSON entry whose "god" string equals that god's name. The constructor filters and sorts
 * once. After that, getView, getJsonValue and getKills all index the same sorted list, so a
 * position means the same god in each of them. Lookups by name go through getGodJSON, which scans
 * the entries one by one. The fields god, godJSON, worshippers and godName are overwritten on
 * every such call and hold only the last row looked up.
 */
package com.belrinix.shrine;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the player's mastered gods in name order and fills each row with the mastery entry whose
 * "god" field equals that god's name.
 */
public class MasteryByNameAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	private ArrayList<JSONObject> gods;
	private ArrayList<GodAPI> godsList;
	private Context context;
	JSONObject godJSON;
	GodAPI god;
	AlertDialog dialog;
	double worshippers;
	String godName;
    private ViewHolder holder;


	/**
	 * gods is kept by reference, not copied, and allGods is only read here. Each god in allGods
	 * costs a full scan of gods in checkGodMastered, so building the adapter takes time
	 * proportional to the product of the two list sizes.
	 */
	public MasteryByNameAdapter(Context context, ArrayList<JSONObject> gods, ArrayList<GodAPI> allGods)
	{
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.gods = gods;
		// Rows are only the gods that have a mastery entry, sorted into a new list so allGods keeps
		// its own order.
		this.godsList = new ArrayList<>();
		for (int i = 0; i < allGods.size(); i++) {
			if (checkGodMastered(allGods.get(i)))
				this.godsList.add(allGods.get(i));
		}
		Collections.sort(this.godsList, new Comparator<GodAPI>() {
			public int compare(GodAPI object1, GodAPI object2) {
				return object1.getName().compareTo(object2.getName());
			}
		});
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only once per inflated row.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.mastery_entry, null);
            holder = new ViewHolder();
            holder.godName = (TextView) convertView.findViewById(R.id.name);
            holder.godImage = (ImageView) convertView.findViewById(R.id.image);
            holder.worshippers = (TextView) convertView.findViewById(R.id.worshippers);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.rank = (TextView) convertView.findViewById(R.id.rank);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.nextRank = (TextView) convertView.findViewById(R.id.next_rank);
			convertView.setTag(holder);
		}
		else
		{
            holder = (ViewHolder) convertView.getTag();
		}
		
		/*Get god data*/
		god = godsList.get(position);
		godName = god.getName();
		int godImage = god.getImage();
		
		/*Set god data*/
		holder.godName.setText(godName);
		Picasso.with(context).load(godImage).fit().into(holder.godImage);
		
		/*Set mastery data*/
		godJSON = getGodJSON(god);
		// getGodJSON gives null when no entry matches or an entry lacks a "god" string. The row
		// then shows zero worshippers and an empty progress bar.
		if (godJSON != null)
		
		{
			try {
				// Stored as a double so the divisions below are floating point; with an int, 30/50
				// would be 0.
				worshippers = godJSON.getInt("Worshippers");
				/*Fallback progress for ranks outside 0-10*/
				int percentage = (int) Math.round((worshippers/1000*100));
				if (percentage > 100)
					percentage = 100;
				// Each rank from 1 to 8 spans 105 worshippers above its floor, rank 0 spans 0 to
				// 50, and rank 9 spans 890 to 1000. For example, rank 3 with 300 worshippers gives
				// (300 - 260) / 105 * 100 = 38.1, rounded to 38. A missing "Rank" key jumps to the
				// catch, so the row keeps the worshipper text and progress it had before it was
				// recycled.
				switch(godJSON.getInt("Rank")){
				case 0:
					percentage = (int) Math.round((worshippers/50*100));
					holder.rank.setText("");
					holder.nextRank.setText("/50");
					break;
				case 1:
					percentage = (int) Math.round(((worshippers - 50)/105*100));
					holder.rank.setText("I");
					holder.nextRank.setText("/155");
					break;
				case 2:
					percentage = (int) Math.round(((worshippers - 155)/105*100));
					holder.rank.setText("II");
					holder.nextRank.setText("/260");
					break;
				case 3:
					percentage = (int) Math.round(((worshippers - 260)/105*100));
					holder.rank.setText("III");
					holder.nextRank.setText("/365");
					break;
				case 4:
					percentage = (int) Math.round(((worshippers - 365)/105*100));
					holder.rank.setText("IV");
					holder.nextRank.setText("/470");
					break;
				case 5:
					percentage = (int) Math.round(((worshippers - 470)/105*100));
					holder.rank.setText("V");
					holder.nextRank.setText("/575");
					break;
				case 6:
					percentage = (int) Math.round(((worshippers - 575)/105*100));
					holder.rank.setText("VI");
					holder.nextRank.setText("/680");
					break;
				case 7:
					percentage = (int) Math.round(((worshippers - 680)/105*100));
					holder.rank.setText("VII");
					holder.nextRank.setText("/785");
					break;
				case 8:
					percentage = (int) Math.round(((worshippers - 785)/105*100));
					holder.rank.setText("VIII");
					holder.nextRank.setText("/890");
					break;
				case 9:
					percentage = (int) Math.round(((worshippers - 890)/110*100));
					holder.rank.setText("IX");
					holder.nextRank.setText("/1000");
					break;
				// The top rank has no next threshold, so the bar is full and the next-rank text is
				// cleared.
				case 10:
					percentage = 100;
					holder.rank.setText("X");
					holder.nextRank.setText("");
					break;
				}

				// Math.round on the double shows a whole number with no decimal point.
				holder.worshippers.setText(String.valueOf(Math.round(worshippers)));
				holder.progress.setProgress(percentage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			holder.rank.setText("");
			holder.worshippers.setText(String.valueOf(0));
			holder.progress.setProgress(0);
		}
		
		return convertView;
	}

	/**
	 * Same lookup as getJsonValue with the key fixed to "Kills"; a missing key gives 0.
	 */
	public int getKills(int position){
		god = godsList.get(position);
		godJSON = getGodJSON(god);
		int kills = 0;
		try {
			kills = godJSON.getInt("Kills");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return kills;
	}
	/**
	 * Reads an integer field of the entry for the god at this row position. The constructor kept
	 * only gods with a matching entry, so the lookup finds one. A missing or non-integer key is
	 * printed and 0 is returned.
	 */
	public int getJsonValue(int position, String which){
		god = godsList.get(position);
		godJSON = getGodJSON(god);
		int value = 0;
		try {
			value = godJSON.getInt(which);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * One row per mastered god in godsList, so positions match getView and getJsonValue.
	 */
	@Override
	public int getCount()
	{
		return godsList.size();
	}

	@Override
	public GodAPI getItem(int position)
	{
		return godsList.get(position);
	}

	@Override
	public long getItemId(int position)
	{	
		return godsList.indexOf(getItem(position));
	}

	/**
	 * Every row has the same layout, so there is one view type, even when no god is mastered.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 1;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

    /**
     * Caches a row's child views; it is stored as that row's tag.
     */
    static class ViewHolder {
        private ImageView godImage;
        private TextView godName;
        private TextView rank;
        private TextView worshippers;
        private ProgressBar progress;
        private TextView nextRank;
        private RelativeLayout container;
    }


	/**
	 * Searches the shared GodDrawer.godsNew list, not this adapter's rows. When no name matches it
	 * falls back to the first god, so it never returns null for a nonempty list but throws on an
	 * empty one.
	 */
	public GodAPI getGodByName(String name){
		for (int i=0;i<GodDrawer.godsNew.size() ;i++ ){
			if (GodDrawer.godsNew.get(i).getName().equals(name)){
				return GodDrawer.godsNew.get(i);
			}
		}
		return GodDrawer.godsNew.get(0);
	}
	
	/**
	 * Returns the first entry whose "god" string equals the god's name. An entry without a "god"
	 * string throws, which ends the whole scan and returns null even if a later entry would match.
	 */
	public JSONObject getGodJSON(GodAPI god) {
		try {
			for(int i = 0; i<gods.size(); i++){
				if (god.getName().equals((gods.get(i)).getString("god")))
					return gods.get(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;

	}

	/**
	 * Scans every entry without stopping at a match. An entry without a "god" string ends the scan
	 * and returns false, even when an earlier entry already matched.
	 */
	public Boolean checkGodMastered(GodAPI god){
		Boolean mastered = false;
		try {
			for(int i = 0; i<gods.size(); i++){
				if (god.getName().equals((gods.get(i)).getString("god")))
					mastered = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mastered = false;
		}
		return mastered;
	}
}
