/*
 * Switches between English (stored as 0) and Spanish (stored as 1) using the "language" int in the
 * host activity's private preferences. Each button acts only when the stored value differs from
 * its own. It then writes the new value and restarts the host activity with that activity's own
 * intent.
 */
package com.belrinix.shrine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class SettingsFragment extends Fragment {


    private View view;
    private Button toEnglish;
    private Button toSpanish;
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.settings_page, null);
        toEnglish = (Button) view.findViewById(R.id.english);
        toSpanish = (Button) view.findViewById(R.id.spanish);

        // getPreferences keys the file by the activity class, so only code reading the same
        // activity's preferences sees this setting.
        pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        edit = pref.edit();

        toEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing key reads as 0, so an unset preference counts as English and this
                // button does nothing; a stored value other than 0 or 1 matches no case in either
                // listener.
                int language = pref.getInt("language", 0);

                switch (language) {
                    case 0:
                        break;
                    case 1:
                        edit.putInt("language", 0);
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so the restarted activity already reads the new value.
                        edit.apply();
                        // The intent is taken before finish; startActivity then relaunches the
                        // same activity with it.
                        Intent intent = getActivity().getIntent();
                        getActivity().finish();
                        startActivity(intent);

                        break;
                }
            }
        });

        toSpanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int language = pref.getInt("language", 0);

                switch (language) {
                    case 0:
                        edit.putInt("language", 1);
                        edit.apply();
                        Intent intent = getActivity().getIntent();
                        getActivity().finish();
                        startActivity(intent);
                        break;
                    case 1:
                        break;
                }
            }
        });

        return view;
    }


}
