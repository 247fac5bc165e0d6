/*
 * Binds a list of JSON mastery records to list rows showing a god's name, image, worshipper count,
 * rank numeral and progress toward the next rank. Each record is read for "Worshippers", "god_id"
 * and "Rank", and the id is resolved against the shared GodDrawer.godsNew list for the name and
 * image. Row views are recycled with a ViewHolder stored in each view's tag. getView writes each
 * row's values into the adapter fields worshippers, godId and god before using them, so after a
 * call those fields hold the last row bound.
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

import org.json.JSONException;
import org.json.JSONObject;

public class MasteryAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private ViewHolder holder;
    GodAPI god;
    int godId;
    double worshippers;
    private Context context;
    AlertDialog dialog;

    private ArrayList<JSONObject> gods;

    /**
     * Keeps the caller's list object itself, so later changes to that list show up once the list
     * view refreshes.
     */
    public MasteryAdapter(Context context, ArrayList<JSONObject> gods) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.gods = gods;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A new row is inflated only when the list has no view to recycle; otherwise the holder
        // comes from the recycled view's tag.
        if(view == null) {
            view = inflater.inflate(R.layout.mastery_entry, null);

            holder = new ViewHolder();
            holder.godName = (TextView)view.findViewById(R.id.name);
            holder.godImage = (ImageView)view.findViewById(R.id.image);
            holder.worshippers = (TextView)view.findViewById(R.id.worshippers);
            holder.progress = (ProgressBar)view.findViewById(R.id.progress_bar);
            holder.rank = (TextView)view.findViewById(R.id.rank);
            holder.container = (RelativeLayout)view.findViewById(R.id.container);
            holder.nextRank = (TextView)view.findViewById(R.id.next_rank);

            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        // A missing or non-integer key throws JSONException, which is caught here. Any row fields
        // not yet set keep whatever the recycled view last showed.
        try {
            // The integer is stored as a double so the divisions below are floating point: 75 /
            // 1000 would be 0 in int arithmetic but is 0.075 here.
            this.worshippers = this.gods.get(position).getInt("Worshippers");
            this.godId = this.gods.get(position).getInt("god_id");
            // An id that matches no god falls back to the first god in the shared list, so that
            // god's name and image are shown instead.
            this.god = getGodById(this.godId);
            String godName = this.god.getName();
            // An overall percentage of 1000 worshippers, capped at 100 (1200 gives 120, then 100).
            // Every rank case from 0 to 10 overwrites it, so it stays only for other Rank values.
            int progressPercent = (int)Math.round((this.worshippers/1000)*100);
            if (progressPercent > 100) {
                progressPercent = 100;
            }
            int godImage = this.god.getImage();

            holder.godName.setText(godName);
            Picasso.with(context).load(godImage).fit().into(holder.godImage);
            holder.worshippers.setText(String.valueOf(Math.round(this.worshippers)));

            // Rank 0 runs to 50 worshippers, ranks 1 to 8 each span 105 (50 to 890), and rank 9
            // spans 110 up to 1000. Progress is (worshippers minus the rank's floor) divided by
            // its span: rank 3 with 300 gives (300 - 260) / 105 * 100 = 38.1, rounded to 38.
            // nextRank shows the cumulative target.
            switch(this.gods.get(position).getInt("Rank")){
                case 0:
                    holder.rank.setText("");
                    // Rank 0 starts from zero, so 20 worshippers gives 20 / 50 * 100 = 40.
                    progressPercent = (int)Math.round((this.worshippers/50)*100);
                    holder.nextRank.setText("/50");
                    break;
                case 1:
                    holder.rank.setText("I");
                    progressPercent = (int)Math.round(((this.worshippers-50)/105)*100);
                    holder.nextRank.setText("/155");
                    break;
                case 2:
                    holder.rank.setText("II");
                    progressPercent = (int)Math.round(((this.worshippers-155)/105)*100);
                    holder.nextRank.setText("/260");
                    break;
                case 3:
                    holder.rank.setText("III");
                    progressPercent = (int)Math.round(((this.worshippers-260)/105)*100);
                    holder.nextRank.setText("/365");
                    break;
                case 4:
                    holder.rank.setText("IV");
                    progressPercent = (int)Math.round(((this.worshippers-365)/105)*100);
                    holder.nextRank.setText("/470");
                    break;
                case 5:
                    holder.rank.setText("V");
                    progressPercent = (int)Math.round(((this.worshippers-470)/105)*100);
                    holder.nextRank.setText("/575");
                    break;
                case 6:
                    holder.rank.setText("VI");
                    progressPercent = (int)Math.round(((this.worshippers-575)/105)*100);
                    holder.nextRank.setText("/680");
                    break;
                case 7:
                    holder.rank.setText("VII");
                    progressPercent = (int)Math.round(((this.worshippers-680)/105)*100);
                    holder.nextRank.setText("/785");
                    break;
                case 8:
                    holder.rank.setText("VIII");
                    progressPercent = (int)Math.round(((this.worshippers-785)/105)*100);
                    holder.nextRank.setText("/890");
                    break;
                case 9:
                    holder.rank.setText("IX");
                    progressPercent = (int)Math.round(((this.worshippers-890)/110)*100);
                    holder.nextRank.setText("/1000");
                    break;
                case 10:
                    holder.rank.setText("X");
                    // The top rank shows a full bar and no next target.
                    progressPercent = 100;
                    holder.nextRank.setText("");
                    break;
            }

            // ProgressBar keeps the value within its own configured range.
            holder.progress.setProgress(progressPercent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        return gods.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return gods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first occurrence of this item in the list, which is the
        // position unless the same object also appears earlier.
        return gods.indexOf(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Every row has the same layout, so any row view can be recycled for another.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, consistent with the single view type above.
        return 0;
    }

    /**
     * Scans the shared list for a matching id and returns the first god in it when none matches,
     * so the list must be non-empty.
     */
    public GodAPI getGodById(int id) {
        for (int i = 0; i < GodDrawer.godsNew.size(); i ++) {
            if (GodDrawer.godsNew.get(i).getId() == id) {
                return GodDrawer.godsNew.get(i);
            }
        }
        return GodDrawer.godsNew.get(0);
    }

    /**
     * Caches a row's labels, image, progress bar and container so recycling skips findViewById.
     */
    static class ViewHolder {
        private TextView godName, worshippers, rank, nextRank;
        private ImageView godImage;
        private ProgressBar progress;
        private RelativeLayout container;
    }
}
