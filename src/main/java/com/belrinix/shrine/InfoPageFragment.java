package com.belrinix.shrine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The about page: the app's name, what it does, and below them the language settings of
 * SettingsFragment.
 */
public class InfoPageFragment extends Fragment {

    private View view;
    private ViewHolder holder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.info_page, null);
            holder.appName = (TextView) view.findViewById(R.id.info_app_name);
            holder.description = (TextView) view.findViewById(R.id.info_description);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.about);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        holder.appName.setText(R.string.app_name);
        holder.description.setText(R.string.about_description);

        // SettingsFragment is a support fragment with its own layout, so it is nested here through
        // the child fragment manager. replace keeps a single copy if one was restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.settings_container, new SettingsFragment())
                .commit();

        return view;
    }

    static class ViewHolder {
        private TextView appName;
        private TextView description;
    }
}
