/*
 * Stand-in for the PreferenceActivity of the material preferences library
 * (com.lb.material_preferences_library), which no registry here serves. It holds only what
 * SettingsActivity uses: an AppCompat activity with a toolbar above a platform PreferenceFragment
 * that inflates the XML of getPreferencesXmlId() into the default SharedPreferences.
 */
package com.lb.material_preferences_library;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import rs.deme.jokrummycards.light.R;

public abstract class PreferenceActivity extends AppCompatActivity {
    private static final String ARGUMENT_XML_ID = "xml_id";
    private PreferencesFragment _fragment;

    protected abstract int getPreferencesXmlId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abp__activity_preference);

        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_XML_ID, getPreferencesXmlId());
        _fragment = new PreferencesFragment();
        _fragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(R.id.abp__content, _fragment).commit();
        // The activity's onPostCreate finds the preferences and the list: both exist from here.
        getFragmentManager().executePendingTransactions();
    }

    public Preference findPreference(CharSequence key) {
        return _fragment.findPreference(key);
    }

    public ListView getListView() {
        return (ListView) _fragment.getView().findViewById(android.R.id.list);
    }

    public static class PreferencesFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(getArguments().getInt(ARGUMENT_XML_ID));
        }
    }
}
