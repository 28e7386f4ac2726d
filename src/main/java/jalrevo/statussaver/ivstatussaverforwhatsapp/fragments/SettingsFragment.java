/*
 * Shows the app's settings from R.xml.options, stored in a named SharedPreferences file, and wires
 * click actions to five keyed preferences: language, shareapp, feedback, how_to_use and privacy.
 * While resumed, it listens for preference changes. When the notify_when_new_status switch is
 * turned on and status watching is available, it asks the host activity to attach its watcher
 * service. Different handlers cast the host to DoneCallback and to StatusSaverActivity, so the
 * host must be both.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.DoneCallback;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.MyPreference;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "SettingsFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before addPreferencesFromResource so the inflated preferences read and write this
        // file rather than the default one.
        getPreferenceManager().setSharedPreferencesName("IVStatusSaverPrefrences");

        addPreferencesFromResource(R.xml.options);
        ((MyPreference) findPreference("language")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The language choice is handed to the host through DoneCallback. Returning false
                // lets the default click handling continue.
                DoneCallback callback = (DoneCallback) getActivity();
                callback.onDone();
                return false;
            }
        });

        ((MyPreference) findPreference("shareapp")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String body = getActivity().getResources().getString(R.string.share_app_message);
                shareIntent.putExtra(Intent.EXTRA_TEXT, body);
                shareIntent.setType("text/plain");
                getActivity().startActivity(Intent.createChooser(shareIntent, getActivity().getString(R.string.share_via)));
                return true;
            }
        });

        ((MyPreference) findPreference("feedback")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_SENDTO with a bare mailto: URI matches only email apps. resolveActivity
                // checks that one exists before starting it, and a toast is shown otherwise.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "[IV-Status-Saver-Android]");
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(getString(R.string.no_email_client));

                }
                return true;
            }
        });

        ((MyPreference) findPreference("how_to_use")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                //launch the help

                ((StatusSaverActivity)getActivity()).showUsageGuide();
                return true;
            }
        });

        ((MyPreference) findPreference("privacy")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String url = getString(R.string.privacy_policy_link);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here and registered in onResume, so changes are handled only while the
        // screen is resumed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "onSharedPreferenceChanged: key " + key);

        // Only this key is handled, and only a switch to true acts; turning it off does nothing
        // here. The R.bool default is used when the key is absent.
        if (key.equals("notify_when_new_status")) {

            if (AppUtils.isStatusWatchAvailable()) {
                boolean isEnabledNotifications = sharedPreferences.getBoolean("notify_when_new_status",
                        getResources().getBoolean(R.bool.default_notification_new_status));
                if (isEnabledNotifications) {
                    ((StatusSaverActivity)getActivity()).attachWatcherService();
                }
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lv = (ListView)view.findViewById(android.R.id.list);
        if (lv != null) {
            // Lets the preference list take part in nested scrolling with a scrolling parent. The
            // null check covers layouts without the android list id.
            ViewCompat.setNestedScrollingEnabled(lv, true);
        }


    }
}
