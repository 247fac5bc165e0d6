/*
 * Binds a list of match-history JSON objects to rows of the history_entry layout, showing god name
 * and image, queue, a win or loss color, duration, K/D/A, match id and a local-time date. getView
 * reuses row views through a ViewHolder kept in each view's tag. It finds the god for a row
 * through getGodById, which reads the shared static GodDrawer.godsNew list, and it reads
 * Match_Time as UTC before formatting it in the device's zone. getMatchId gives callers a row's
 * numeric Match field, or 0 when it can't be read.
 */
package com.belrinix.shrine;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<JSONObject> games;	
	LayoutInflater inflater;
	/**
	 * Shared by all rows and reassigned on every getView call, so it only ever refers to the row
	 * bound last.
	 */
	private ViewHolder holder;
	GodAPI god;
	
	/**
	 * Keeps the caller's list itself, not a copy, so getCount and getItem read whatever that list
	 * holds at the time.
	 */
	public HistoryAdapter(Context context, ArrayList<JSONObject> games) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.games = games;
	}
	
	static class ViewHolder {
		private ImageView godImage;
		private TextView godName, gameMode, kda, time, date, matchId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated only when the ListView has none to recycle; the tag lets a
		// recycled row skip the findViewById lookups.
		if(convertView == null){
			//inflate the layout
			convertView = inflater.inflate(R.layout.history_entry, null);			
			holder = new ViewHolder();
			holder.godImage = (ImageView) convertView.findViewById(R.id.god_image);
			holder.godName = (TextView) convertView.findViewById(R.id.god_name);
			holder.gameMode = (TextView) convertView.findViewById(R.id.game_mode);
			holder.kda = (TextView) convertView.findViewById(R.id.kda);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.matchId = (TextView) convertView.findViewById(R.id.match_id);
			convertView.setTag(holder);
		}else{			
			holder = (ViewHolder) convertView.getTag();
		} 
		
			try {
				JSONObject game = games.get(position);
				
				// A missing or non-integer GodId throws JSONException, caught below, so the rest
				// of this row keeps whatever text it showed before.
				int godId = game.getInt("GodId");
				// Null when GodDrawer.godsNew is not loaded; the getName call then throws
				// NullPointerException, which the outer catch absorbs.
				god = getGodById(godId);
				
				holder.godName.setText(god.getName());
				Picasso.with(context).load(god.getImage()).fit().into(holder.godImage);
				
				//set color for wins and losses
				holder.gameMode.setText(game.getString("Queue"));
				boolean win = false;
				// Only the exact string "Win" counts as a win; any other value gets the red color.
				if(game.getString("Win_Status").equals("Win"))
					win = true;
				
				if(win)
					holder.gameMode.setTextColor(ContextCompat.getColor(context, R.color.xbox));
				else
					holder.gameMode.setTextColor(ContextCompat.getColor(context, R.color.smooth_red));
				
				// Minutes 23 gives "23m".
				String timeString = String.valueOf(game.getInt("Minutes")) + "m";
		        holder.time.setText(timeString);
		        
				// Kills 7, Deaths 2 and Assists 11 give "7 / 2 / 11".
				String kdaString = game.getString("Kills") + " / " + game.getString("Deaths") + " / "
						+ game.getString("Assists");
				holder.kda.setText(kdaString);
				holder.matchId.setText("ID: " + game.getString("Match"));
				 
				try{
					// Expects month/day/year with a 12-hour clock and an AM/PM marker, read in UTC
					// so the stored instant is correct before it is shown in the local zone.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
					simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					Date matchDate = simpleDateFormat.parse(game.getString("Match_Time"));
					
					TimeZone tz = TimeZone.getDefault();
					// The no-argument constructor uses the locale's default short date and time
					// pattern.
					SimpleDateFormat localDateFormat = new SimpleDateFormat();
					localDateFormat.setTimeZone(tz);
					
					//send dates to dateview
					holder.date.setText(localDateFormat.format(matchDate));
				}catch(NoClassDefFoundError | ParseException e){
					// NoClassDefFoundError covers devices whose API level lacks the android.icu
					// classes. The fallback shows the text before the first space; a value with no
					// space is shown whole.
					e.printStackTrace();
					//if for some reason we can't parse the time just display the raw date part
					String[] arr = game.getString("Match_Time").split(" ");
					holder.date.setText(arr[0]);
				}
			}catch(JSONException | NullPointerException e){
				e.printStackTrace();
			}		
		return convertView;
	}
		
	@Override
	public int getCount(){ return games.size(); }
	@Override
	public JSONObject getItem(int position) { return games.get(position); }
	
	/**
	 * Returns 0 when Match is missing or not an integer. HistoryFragment reads a 0 at position 0
	 * as meaning there is no usable history.
	 */
	public int getMatchId(int position) { 
			int id = 0;

			try {
				id = games.get(position).getInt("Match");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return id; 
	}
	@Override
	public long getItemId(int position) { return games.indexOf(getItem(position)); }
	// a ListView needs at least one view type, even when the list is empty
	@Override
	public int getViewTypeCount(){ return Math.max(1, getCount()); }
	@Override
	public int getItemViewType(int position) { return  position; }

	/**
	 * Scans the list in order for the first god with this id. An unknown id falls back to the
	 * first god, and an unloaded list gives null.
	 */
	public GodAPI getGodById(int id){		
		
		if(GodDrawer.godsNew != null){
			//check to see if id matches a god in the list
			for(int i=0;i<GodDrawer.godsNew.size();i++){				
				if(GodDrawer.godsNew.get(i).getId() == id)					
					return GodDrawer.godsNew.get(i);
			}
		
			//id not found, fall back to the first god
			return GodDrawer.godsNew.get(0);			
		}else{
			return null;
		}
	}	
}
