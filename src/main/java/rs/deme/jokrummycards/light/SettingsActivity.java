/*
 * Runs the settings screen built from the settings preference XML, and wires its disable-ads,
 * feedback, rate-app and version entries. onCreate starts billing setup; on success, the setup
 * callback either queries the inventory or goes straight to updateUi, depending on whether a
 * "removed_ads" value is already stored in the default SharedPreferences. A completed purchase or
 * an owned item found in the inventory writes that flag as true, and updateUi turns the stored
 * flag plus billing availability into the disable-ads entry's enabled state and summary. updateUi
 * reads _disableAdsPreference, which is only assigned in onPostCreate.
 */
package rs.deme.jokrummycards.light;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.lb.material_preferences_library.PreferenceActivity;

import rs.deme.jokrummycards.light.utils.IabHelper;
import rs.deme.jokrummycards.light.utils.IabResult;
import rs.deme.jokrummycards.light.utils.Inventory;
import rs.deme.jokrummycards.light.utils.Purchase;

public class SettingsActivity extends PreferenceActivity {
    /**
     * Filled in onPostCreate and read by the rate-app click handler to build the store URL; if the
     * package lookup fails it keeps its initial value.
     */
    private static String packageName = "";
    private Context _context;
    private Preference _disableAdsPreference;

    /**
     * Request code passed to launchPurchaseFlow to tag this activity's purchase request.
     */
    protected static final int RC_REQUEST = 10001;

    /**
     * Holds the cached "removed_ads" flag, so a purchase is remembered without querying billing
     * again.
     */
    private SharedPreferences _preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Setup is asynchronous; its outcome arrives in _onIabSetupFinishedListener, which sets
        // _hasInAppBilling and decides whether to query the inventory.
        _iabHelper = new IabHelper(this, getString(R.string.license_key));
        _iabHelper.startSetup(_onIabSetupFinishedListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getListView().setBackgroundColor(getResources().getColor(android.R.color.background_light));

        // Kept for the feedback click handler, which formats its strings through it.
        _context = this;

        // noinspection ConstantConditions
        Toolbar toolbar = (Toolbar) findViewById(R.id.abp__toolbar);
        setSupportActionBar(toolbar);
        // noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Both builders look up preferences by key, so the keys "disable_ads",
        // "about_send_feedback", "about_rate_app" and "about_version" must exist in the settings
        // XML, or the calls on the lookup results fail with a null reference.
        buildGeneralPreferenceCategory(this);
        buildAboutPreferenceCategory(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                // Reporting the event as consumed stops the superclass from also handling Up.
                consumed = true;

                break;
            default:
                consumed = super.onOptionsItemSelected(item);

                break;
        }

        return consumed;
    }

    private IabHelper _iabHelper;
    /**
     * Acts only on a non-null purchase of "disable_ads"; a result that is neither a success nor
     * response code 7 is ignored without any message, leaving the UI as it was.
     */
    private IabHelper.OnIabPurchaseFinishedListener _purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (purchase != null && purchase.getSku().equals("disable_ads")) {
                if (result.isSuccess() || result.getResponse() == 7) {
                    Toast.makeText(SettingsActivity.this, R.string.remove_ads_success,
                            Toast.LENGTH_LONG).show();

                    SharedPreferences.Editor editor = _preferences.edit();
                    editor.putBoolean("removed_ads", true);
                    // commit writes synchronously, so the flag is stored before updateUi reads it
                    // on the next line.
                    editor.commit();

                    updateUi();
                }
            }
        }
    };
    /**
     * True only after billing setup succeeded; while no purchase is stored, updateUi uses it to
     * enable or disable the disable-ads entry.
     */
    private boolean _hasInAppBilling;

    private IabHelper.OnIabSetupFinishedListener _onIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {

        @Override
        public void onIabSetupFinished(IabResult result) {
            if (result.isSuccess()) {
                _hasInAppBilling = true;

                // contains is true for any stored value, so once the flag has been written the
                // inventory is never queried again and the cached value alone drives updateUi.
                if (!_preferences.contains("removed_ads")) {
                    try {
                        _iabHelper.queryInventoryAsync(_queryInventoryFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // If another billing operation is already running, the UI is refreshed
                        // from the current stored state instead of waiting for an inventory
                        // result.
                        updateUi();
                    }
                } else {
                    updateUi();
                }
            }
        }
    };

    private IabHelper.QueryInventoryFinishedListener _queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Ownership is decided from the inventory alone; when "disable_ads" is owned the flag
            // is cached so later launches skip this query.
            if (inventory.hasPurchase("disable_ads")) {
                SharedPreferences.Editor editor = _preferences.edit();
                editor.putBoolean("removed_ads", true);
                editor.commit();

            }

            updateUi();
        }

    };

    private void buildGeneralPreferenceCategory(PreferenceActivity preferenceActivity) {
        _disableAdsPreference = ((PreferenceActivity) preferenceActivity).findPreference(
                "disable_ads");
        _disableAdsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Starts the purchase for "disable_ads"; the outcome is delivered to
                    // _purchaseFinishedListener, which stores the flag and refreshes the UI.
                    _iabHelper.launchPurchaseFlow(SettingsActivity.this, "disable_ads", RC_REQUEST,
                            _purchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // A purchase already in progress is only logged, so a second tap has no
                    // visible effect.
                    e.printStackTrace();
                }

                return false;
            }
        });
    }

    private void buildAboutPreferenceCategory(PreferenceActivity preferenceActivity) {
        Preference sendFeedbackPreference = preferenceActivity.findPreference(
                "about_send_feedback");
        sendFeedbackPreference.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // Builds a send intent with a fixed recipient and a subject made by
                        // formatting feedback_on with the app name, then shows a chooser titled
                        // send_feedback.
                        intent.setType("text/email");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT,
                                String.format(_context.getString(R.string.feedback_on),
                                        _context.getString(R.string.app_name)));

                        preference.getContext().startActivity(Intent.createChooser(intent,
                                _context.getString(R.string.send_feedback)));

                        return true;
                    }
                });

        Preference rateAppPreference = preferenceActivity.findPreference("about_rate_app");
        rateAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens the store page for packageName as captured in onPostCreate.
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                preference.getContext().startActivity(i);

                return true;
            }
        });

        Preference versionPreference = preferenceActivity.findPreference("about_version");
        // The version entry is informational only, so it is made non-clickable and its summary
        // shows versionName; if the lookup fails the summary stays as defined in XML.
        versionPreference.setSelectable(false);
        try {
            PackageInfo info = preferenceActivity.getPackageManager().getPackageInfo(
                    preferenceActivity.getPackageName(), 0);
            versionPreference.setSummary(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing...
        }
    }

    @Override
    protected int getPreferencesXmlId() {
        // Tells the preference library which XML to inflate; the keys looked up in the builders
        // come from it.
        return R.xml.settings;
    }

    private void updateUi() {
        // A stored purchase wins: the entry shows the purchased summary and is disabled. Otherwise
        // it is enabled only when billing setup succeeded; if setup fails, updateUi is never
        // called and the entry keeps its XML state.
        if (_preferences.getBoolean("removed_ads", false)) {
            _disableAdsPreference.setSummary(R.string.summary_purchased_no_ads);
            _disableAdsPreference.setEnabled(false);
        } else {
            _disableAdsPreference.setEnabled(_hasInAppBilling);
        }
    }

}
