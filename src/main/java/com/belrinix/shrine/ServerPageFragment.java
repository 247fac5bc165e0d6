/*
 * Shows a status text for PC, Xbox and PlayStation servers, and lets the user fetch them again.
 * onCreateView builds or reuses a cached view and its ViewHolder, and sets the labels and images.
 * It then shows a no-connection dialog or starts a GetServerStatusTask, and the refresh button
 * repeats that same choice. The task parses each GodDrawer.smite* object's getServerStatus output
 * on a background thread into the three status fields. onPostExecute then turns those fields into
 * a text and colour on the UI thread. The three fields are shared state: doInBackground writes
 * them first and onPostExecute reads and overwrites them afterwards.
 */
package com.belrinix.shrine;

import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

public class ServerPageFragment extends Fragment {

    /**
     * Inflated only on the first onCreateView call; later calls reuse the same view and take its
     * holder from the tag, so the findViewById lookups run once per fragment instance.
     */
    private View view;
    private ViewHolder holder;

    /**
     * Each holds the raw "status" string after doInBackground and the display text after
     * onPostExecute; null leaves that platform's status TextView empty.
     */
    String pcStatus;
    String xboxStatus;
    String psStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {

            holder = new ViewHolder();

            view = inflater.inflate(R.layout.server_page, null);
            // The *StatusText fields (pc_status and the like) get the fetched status; the *Label
            // fields, bound to the *_status_text ids, get the fixed platform labels.
            holder.pcStatusText = (TextView) view.findViewById(R.id.pc_status);
            holder.xboxStatusText = (TextView) view.findViewById(R.id.xbox_status);
            holder.psStatusText = (TextView) view.findViewById(R.id.ps_status);
            holder.progress = (ProgressBar) view.findViewById(R.id.progress_refresh);
            holder.refresh = (Button) view.findViewById(R.id.refresh);
            holder.pcLabel = (TextView) view.findViewById(R.id.pc_status_text);
            holder.xboxLabel = (TextView) view.findViewById(R.id.xbox_status_text);
            holder.psLabel = (TextView) view.findViewById(R.id.ps_status_text);
            holder.header = (ImageView) view.findViewById(R.id.header);
            holder.pc = (ImageView) view.findViewById(R.id.pc_image);
            holder.xbox = (ImageView) view.findViewById(R.id.xbox_image);
            holder.ps = (ImageView) view.findViewById(R.id.ps_image);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Hidden on every creation; GetServerStatusTask shows it again only while a fetch runs.
        holder.progress.setVisibility(View.GONE);

        // Each click checks connectivity again and starts a new task, since an AsyncTask instance
        // can only be executed once.
        holder.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkConnected()) {
                    AlertDialog.Builder mBuilder;
                    AlertDialog dialog;
                    View mView = getActivity().getLayoutInflater().inflate(
                            R.layout.server_no_internet, null);

                    Button cancel = (Button) mView.findViewById(R.id.cancel);

                    mBuilder = new AlertDialog.Builder(getActivity());
                    mBuilder.setView(mView);

                    dialog = mBuilder.create();

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } else {
                    new GetServerStatusTask().execute();
                }
            }
        });

        // The cast or getSupportActionBar() can yield null when the host has no support action
        // bar; the exception is caught and logged so the labels, images and fetch below still run.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.server_status);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        holder.pcLabel.setText(getString(R.string.pc_server_status));
        holder.xboxLabel.setText(getString(R.string.xbox_server_status));
        holder.psLabel.setText(getString(R.string.ps4_server_status));

        Picasso.with(getContext()).load(R.drawable.app_logo_server).into(holder.header);
        Picasso.with(getContext()).load(R.drawable.icon_pc).into(holder.pc);
        Picasso.with(getContext()).load(R.drawable.icon_xbox).into(holder.xbox);
        Picasso.with(getContext()).load(R.drawable.icon_ps).into(holder.ps);

        // Runs on each onCreateView, so coming back to this page fetches the status again without
        // a click.
        if (!isNetworkConnected()) {
            AlertDialog.Builder mBuilder;
            AlertDialog dialog;
            View mView = getActivity().getLayoutInflater().inflate(
                    R.layout.server_no_internet, null);

            Button cancel = (Button) mView.findViewById(R.id.cancel);

            mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setView(mView);

            dialog = mBuilder.create();

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            new GetServerStatusTask().execute();
        }

        return view;
    }

    /**
     * Kept as the view's tag so a reused view gives back the same widget references without new
     * lookups.
     */
    static class ViewHolder {

        TextView pcStatusText;
        TextView xboxStatusText;
        TextView psStatusText;

        TextView pcLabel;
        TextView xboxLabel;
        TextView psLabel;

        ProgressBar progress;
        Button refresh;

        ImageView header;
        ImageView pc;
        ImageView xbox;
        ImageView ps;
    }

    /**
     * True whenever the system reports an active network, even one that cannot reach the status
     * server; false only when getActiveNetworkInfo returns null.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * The String params and Integer progress types are unused; the String result is a fixed
     * message.
     */
    private class GetServerStatusTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before the background work, so the bar is visible
            // for the whole fetch.
            holder.progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The fields still hold the texts shown last time. A platform that is not read again
            // below must not show them, nor be shown as operational because they are not "DOWN".
            pcStatus = null;
            xboxStatus = null;
            psStatus = null;
            try {
                // Empty arrays are the default, so a null GodDrawer object gives length 0 and its
                // status stays null.
                JSONArray pcStatusJSON = new JSONArray();
                JSONArray xboxStatusJSON = new JSONArray();
                JSONArray psStatusJSON = new JSONArray();

                // All parsing shares one try block: if the PC response is not a JSON array, the
                // exception skips Xbox and PS too, and all three stay null.
                if (GodDrawer.smite != null) {
                    pcStatusJSON = new JSONArray(GodDrawer.smite.getServerStatus());
                }

                if (GodDrawer.smiteXbox != null) {
                    xboxStatusJSON = new JSONArray(GodDrawer.smiteXbox.getServerStatus());
                }

                if (GodDrawer.smitePs != null) {
                    psStatusJSON = new JSONArray(GodDrawer.smitePs.getServerStatus());
                }

                // Only the first array element's "status" is read; a missing key makes getString
                // throw and skips the platforms after it.
                if (pcStatusJSON != null && pcStatusJSON.length() > 0)
                    pcStatus = pcStatusJSON.getJSONObject(0).getString("status");

                if (xboxStatusJSON != null && xboxStatusJSON.length() > 0)
                    xboxStatus = xboxStatusJSON.getJSONObject(0).getString("status");

                if (psStatusJSON != null && psStatusJSON.length() > 0)
                    psStatus = psStatusJSON.getJSONObject(0).getString("status");

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            return "Status retrieved";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {

            // A page left before the answer came has no context for its texts and colours.
            if (getActivity() == null) {
                return;
            }

            // Only the exact, case-sensitive value "DOWN" shows degraded performance in red; any
            // other value, e.g. "UP" or "down", shows as operational in the xbox colour.
            if (pcStatus != null) {
                if (pcStatus.equals("DOWN")) {
                    pcStatus = getString(R.string.degraded_performance);
                    holder.pcStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.smooth_red));
                } else {
                    pcStatus = getString(R.string.operational);
                    holder.pcStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.xbox));
                }
            }

            if (xboxStatus != null) {
                if (xboxStatus.equals("DOWN")) {
                    xboxStatus = getString(R.string.degraded_performance);
                    holder.xboxStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.smooth_red));
                } else {
                    xboxStatus = getString(R.string.operational);
                    holder.xboxStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.xbox));
                }
            }

            if (psStatus != null) {
                if (psStatus.equals("DOWN")) {
                    psStatus = getString(R.string.degraded_performance);
                    holder.psStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.smooth_red));
                } else {
                    psStatus = getString(R.string.operational);
                    holder.psStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.xbox));
                }
            }
            // Restores the button's refresh text after the fetch.
            holder.refresh.setText(R.string.refresh);
            holder.progress.setVisibility(View.GONE);

            // setText(null) shows an empty field, so a platform whose status could not be read is
            // shown blank rather than with a stale value.
            holder.pcStatusText.setText(pcStatus);
            holder.xboxStatusText.setText(xboxStatus);
            holder.psStatusText.setText(psStatus);

            super.onPostExecute(result);
        }
    }
}
