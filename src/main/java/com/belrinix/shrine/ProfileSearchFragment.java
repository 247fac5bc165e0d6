/*
 * Shows the player search page: a name field, a console radio group and a list of favourite
 * profiles read from the activity's preferences. Searching, pressing the keyboard's Done action or
 * tapping a favourite each checks connectivity first, then opens a ProfileFragment in
 * containerView with playerName and console arguments. Favourites live in GodDrawer.favProfiles as
 * strings made of a name plus one console code character, and are saved as one '/'-joined
 * preference string under favProfiles. A long press offers removal, rewrites that preference and
 * replaces this page with a fresh instance so the list is rebuilt.
 */
package com.belrinix.shrine;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProfileSearchFragment extends Fragment {

    /**
     * Console code handed to ProfileFragment: "0", "1" or "2".
     */
    String console;
    Context context;
    JSONArray arr;
    /**
     * Cached root. onCreateView inflates and looks up views only while this is null; otherwise it
     * reuses the holder stored in the view's tag.
     */
    private View view;
    private ViewHolder holder;
    private int selectedId;
    private String playerName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.profile_search_page, null);
            holder = new ViewHolder();
            holder.nameInput = view.findViewById(R.id.player_name_input);
            holder.button = view.findViewById(R.id.button);
            holder.consoleGroup = view.findViewById(R.id.myRadioGroup);
            holder.pc = view.findViewById(R.id.pc);
            holder.xbox = view.findViewById(R.id.xbox);
            holder.ps = view.findViewById(R.id.ps);
            holder.favList = view.findViewById(R.id.fav_list);
            holder.header = view.findViewById(R.id.header);
            holder.favoritesHeader = view.findViewById(R.id.favorites_header);
            view.setTag(holder);
        } else {
            // We've just avoided calling findViewById() on resource everytime.
            // Just use the viewHolder
            holder = (ViewHolder) view.getTag();
        }
        // Context used for the Picasso loads below, read again each time the view is created.
        context = getContext();

        holder.nameInput.setHint(R.string.enter_player_name);

        Picasso.with(context).load(R.drawable.app_logo_profiles).into(holder.header);
        Picasso.with(context).load(R.drawable.app_logo_favorites).into(holder.favoritesHeader);

        // Must run before the size check below, because it replaces GodDrawer.favProfiles with the
        // stored list. When nothing is stored, the existing list is left as it is.
        getFavProfiles();

        // With no favourites, the list gets no adapter and no listeners.
        if (GodDrawer.favProfiles.size() > 0) {


            // The adapter holds GodDrawer.favProfiles itself rather than a copy, so removeFav
            // changes the list it reads.
            final ProfileAdapter adapter = new ProfileAdapter(getContext(), GodDrawer.favProfiles);

            holder.favList.setAdapter(adapter);

            holder.favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // A tap while offline only shows the no-internet dialog and does not navigate.
                    if (!isNetworkConnected()) {

                        // A custom layout whose only button is cancel, which dismisses the dialog.
                        View mView = getActivity().getLayoutInflater().inflate(R.layout.profile_no_internet, null);
                        Button cancel = mView.findViewById(R.id.cancel);

                        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                        mBuilder.setView(mView);
                        final AlertDialog dialog = mBuilder.create();

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    } else {
                        // getName drops any clan prefix, so ProfileFragment receives the bare
                        // name, e.g. "Hero" from "[ABC]Hero1".
                        playerName = adapter.getName(position);
                        console = adapter.getConsole(position);

                        Fragment myFragment = new ProfileFragment();

                        Bundle args = new Bundle();
                        args.putString("playerName", playerName);
                        args.putString("console", console);

                        myFragment.setArguments(args);

                        replaceFragment(myFragment);

                        GodDrawer.hideSoftKeyboard(getActivity());
                    }
                }
            });

            holder.favList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {


                    View mView = getActivity().getLayoutInflater().inflate(R.layout.delete_fav, null);
                    TextView areYouSure = mView.findViewById(R.id.areYouSure);
                    Button confirm = mView.findViewById(R.id.confirm);
                    Button cancel = mView.findViewById(R.id.cancel);

                    final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                    mBuilder.setTitle("Remove Favorite");
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();

                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clan prefix is kept here because favourites are stored with it,
                            // so name plus code rebuilds the stored entry.
                            String name = adapter.getNameWithClan(position);
                            String consoleId = adapter.getConsole(position);

                            removeFav(name, consoleId);

                            // Rejoins the remaining entries with '/', e.g. ["Alpha1", "Beta2"]
                            // becomes "Alpha1/Beta2". An empty list stores an empty string.
                            String profilesArrayString = "";

                            if (GodDrawer.favProfiles.size() > 0) {
                                profilesArrayString = GodDrawer.favProfiles.get(0);
                                for (int i = 1; i < GodDrawer.favProfiles.size(); i++) {
                                    profilesArrayString += "/" + GodDrawer.favProfiles.get(i);
                                }
                            }


                            SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("favProfiles", profilesArrayString);
                            // apply() updates the preferences' in-memory copy at once and writes
                            // to disk in the background, so the page rebuilt next already reads
                            // the new string.
                            editor.apply();

                            dialog.dismiss();

                            // A new fragment instance starts with a null cached view, so the whole
                            // page, list included, is inflated again from the updated favourites.
                            replaceFragment(new ProfileSearchFragment());
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

        }

        // Text and listener are set on every call, which also rebinds them on a cached view.
        holder.button.setText(R.string.search);

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isNetworkConnected()) {

                    View mView = getActivity().getLayoutInflater().inflate(R.layout.profile_no_internet, null);
                    Button cancel = mView.findViewById(R.id.cancel);

                    final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } else {
                    // Get selected radio button from radioGroup
                    selectedId = holder.consoleGroup.getCheckedRadioButtonId();

                    // Xbox maps to "1" and PlayStation to "2". The PC button and no selection at
                    // all both fall to "0".
                    if (selectedId == holder.xbox.getId()) {
                        console = "1";
                    } else if (selectedId == holder.ps.getId()) {
                        console = "2";
                    } else {
                        console = "0";
                    }

                    // The name is passed exactly as typed, including an empty string; no trimming
                    // or check happens here.
                    playerName = holder.nameInput.getText().toString();
                    Fragment myFragment = new ProfileFragment();

                    Bundle args = new Bundle();
                    args.putString("playerName", playerName);
                    args.putString("console", console);

                    myFragment.setArguments(args);

                    // Replaces this page in containerView. No addToBackStack call is made on this
                    // transaction.
                    replaceFragment(myFragment);

                    GodDrawer.hideSoftKeyboard(getActivity());
                }
            }
        });


        /*Set the Title of the Action Bar.*/
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.profiles);
        } catch (NullPointerException e) {
            // Reached when the activity has no support action bar; the title is then left
            // unchanged.
            e.printStackTrace();
        }

        holder.nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Pressing Done on the keyboard runs the search button's handler, with the same
                // connectivity check and console choice.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    holder.button.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        return view;
    }


    /**
     * Counts any non-null active network info as online; no reachability test is made.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Swaps the fragment in the containerView slot in a single transaction.
     */
    public void replaceFragment(Fragment myFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.containerView, myFragment);
        transaction.commit();
    }

    /**
     * Rebuilds GodDrawer.favProfiles from the favProfiles preference by splitting on '/', so
     * "Alpha1/Beta2" yields two entries. An empty or absent preference leaves both GodDrawer
     * fields untouched.
     */
    public void getFavProfiles() {
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);

        String favProfilesString = pref.getString("favProfiles", "");

        if (!favProfilesString.equals("")) {
            GodDrawer.favProfilesStringArray = favProfilesString.split("/");
            if (GodDrawer.favProfilesStringArray.length > 0) {
                GodDrawer.favProfiles = new ArrayList<>();
                for (int i = 0; i < GodDrawer.favProfilesStringArray.length; i++) {
                    GodDrawer.favProfiles.add(GodDrawer.favProfilesStringArray[i]);
                }
            }
        }
    }

    /**
     * Matches on the full stored string, name plus console code, so a name saved for two consoles
     * is removed only for the console given.
     */
    public void removeFav(String name, String console) {
        String profileString = name + console;

        for (int i = 0; i < GodDrawer.favProfiles.size(); i++) {
            if (GodDrawer.favProfiles.get(i).equals(profileString)) {
                GodDrawer.favProfiles.remove(i);
            }
        }
    }

    /**
     * Keeps every looked-up view so a cached root can be rebound without calling findViewById
     * again.
     */
    static class ViewHolder {
        ListView favList;
        EditText nameInput;
        RadioGroup consoleGroup;
        RadioButton pc;
        RadioButton xbox;
        RadioButton ps;
        Button button;
        ImageView header;
        ImageView favoritesHeader;
    }
}
