/*
 * Dialog that shows a player's match history. newInstance stores the history JSON string and a
 * console code as arguments. onCreateView parses that string into JSONObjects and hands them to
 * HistoryAdapter. When the first match's id can be read, tapping a row opens a MatchFragment for
 * that match and records the dialog in ProfileFragment.dialogs. The inflated view and its
 * ViewHolder are kept in fields, so a later onCreateView reuses them. A history string that fails
 * to parse leaves the list with an empty adapter.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends DialogFragment {

	View view;
	String playerMatchHistoryString;
	ViewHolder holder;
	public static int int_items = 2;
	int matchId;
	ArrayList<GodAPI> godsList;
	String console;
	OnListItemClickedListener mListener;
	
	public HistoryFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.history_page, null);			
			holder = new ViewHolder();			
			holder.lv = (ListView) view.findViewById(R.id.listView1);
			holder.btn = (Button) view.findViewById(R.id.dismiss);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// requestFeature must run before the dialog gets its content, and DialogFragment sets this
		// view as the content only after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		playerMatchHistoryString = getArguments().getString("playerMatchHistoryString", null);
		// When no console is given, "0" is used, which falls to the default branch in
		// GetMatchTask.
		console = getArguments().getString("console", "0");
		
		
		//parse the match history JSON for the adapter
		try {
		JSONArray historyArr = new JSONArray (playerMatchHistoryString);	
		ArrayList<JSONObject> matches = new ArrayList<JSONObject>();
		
			// Any element that is not a JSON object throws JSONException, and the catch below then
			// shows an empty list.
			for(int i = 0; i < historyArr.length(); i++){
				matches.add(historyArr.getJSONObject(i));
			}
			
			 if(matches.size() > 0 ){		//if there is history do below
					
				final HistoryAdapter adapter = new HistoryAdapter(this.getActivity(), matches);
				
				//only set the adapter and listener if there is data there in the adapter 
				if(adapter.getMatchId(0) != 0){
					holder.lv.setAdapter(adapter);				
						holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							  public void onItemClick(AdapterView<?> parent,View view,int position, long id){
								
								  	// Kept in a field so GetMatchTask can read it.
								  	matchId = adapter.getMatchId(position);
								  
									MatchFragment dialog = MatchFragment.newInstance(matchId, console);
									// Every row dialog is also added to the static
									// ProfileFragment.dialogs list.
									ProfileFragment.dialogs.add(dialog);
									dialog.show(getActivity().getFragmentManager(), "matchDialog");							
							  }
						});
				}		
			}			
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
			//if there is no match history
			HistoryAdapter clearAdapter = new HistoryAdapter(this.getActivity(), new ArrayList<JSONObject>());
			// An empty adapter still reports one view type, because the ListView needs at least
			// one.
			holder.lv.setAdapter(clearAdapter);
			
		}		
		
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
			
				dismiss();
			}
		});
	
		holder.btn.setText(getString(R.string.close));
		return view;
	}

	/**
	 * Arguments set through setArguments are restored when the system recreates the fragment,
	 * unlike constructor parameters.
	 */
	public static HistoryFragment newInstance(String json, String console) {
		HistoryFragment f = new HistoryFragment();
		// Supply json input as an argument.
		Bundle args = new Bundle();
		args.putString("playerMatchHistoryString", json);
		args.putString("console", console);
		f.setArguments(args);

		return f;
	}
	
	public interface OnListItemClickedListener {

	    public void onListItemClick(String categorySelected, String subCategorySelected, int position);
	}
	
	//sets the listener
    public void setOnListItemSelectedListener (OnListItemClickedListener listener){
        mListener = listener;
    }
	
    static class ViewHolder {	
		private RelativeLayout sortContainer;
		private ListView lv;
		private Button btn;
		private TextView sort;
	}
    
    /**
     * Changes the given list in place and returns that same list. For [A, B, B, C] with name B,
     * the loop removes index 1 twice and ends with [A, C].
     */
    public ArrayList<GodAPI> removeGodByName(ArrayList<GodAPI> list, String name){

		for(int i=0;i<list.size();i++){
			if(list.get(i).getName().equals(name)){ //remove if name matches
				list.remove(i--); // the next god moves into index i, so i is checked again
			}
		}
		return list;
	}
    
	/**
	 * doInBackground picks the GodDrawer client from the console code: "1" uses smiteXbox, "2"
	 * uses smitePs and any other value uses smite. It fetches details for the current matchId
	 * field, and onPostExecute always receives null.
	 */
	private class GetMatchTask extends AsyncTask<String, Integer, String> {

		protected void onPreExecute(){
			super.onPreExecute();
		} 

		@Override
		protected String doInBackground(String... params) {

			String responseData;

			switch(console){
				case "1":
					responseData = GodDrawer.smiteXbox.getMatchDetails(String.valueOf(matchId)); 
					break;
				case "2":
					responseData = GodDrawer.smitePs.getMatchDetails(String.valueOf(matchId)); 
					break;
				default:
					responseData = GodDrawer.smite.getMatchDetails(String.valueOf(matchId)); 
					break;
			}

			

			return null;
		}

		protected void onProgressUpdate(Integer... progress){
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
		}
	}
}
