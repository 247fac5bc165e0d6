/*
 * Shows the server status page. It inflates server_page once, caches the view with an empty
 * holder, and sets the action bar title on every onCreateView call.
 */
package com.belrinix.shrine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ExampleFragment extends Fragment {

    private View view;

    private ViewHolder holder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.server_page, null);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getSupportActionBar returns null when the activity has no action bar. The catch logs
        // that and still returns the view.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.server_status);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return view;
    }


    static class ViewHolder {
    }
}
