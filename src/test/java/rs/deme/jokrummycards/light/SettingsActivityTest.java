/*
 * Exercises SettingsActivity's preference screen in Robolectric: toolbar and up navigation,
 * feedback, rating, version, and the "disable_ads" purchase entry. The billing helper posts its
 * answers to the main looper, so start and click both drain the looper before anything is
 * asserted. Ownership is set through the helper's static setOwned, which tests call before or
 * after start to reach different paths. The stored "removed_ads" flag is the third way in.
 */
package rs.deme.jokrummycards.light;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rs.deme.jokrummycards.light.utils.IabHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity _activity;

    @After
    public void tearDown() {
        // The owned mark is static, so it is cleared after each test to keep one test's purchase
        // out of the next.
        IabHelper.setOwned("disable_ads", false);
    }

    private void start() {
        _activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the posted setup and inventory answers, so the entry already reflects the query
        // when a test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the entry's row in the preference list, as a user does.
     */
    private Preference click(String key) {
        Preference preference = _activity.findPreference(key);
        ListView list = _activity.getListView();
        // Finds the entry's row by identity and clicks that position; a key not in the list clicks
        // nothing, and the preference is still returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        // Delivers a purchase answer the click may have posted.
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A purchase counts as applied only when all three hold: the stored flag, the purchased
     * summary and the disabled entry.
     */
    private void assertPurchased(Preference disableAds) {
        assertTrue(preferences().getBoolean("removed_ads", false));
        assertEquals(_activity.getString(R.string.summary_purchased_no_ads), disableAds.getSummary());
        assertFalse(disableAds.isEnabled());
    }

    @Test
    public void opensWithTheToolbarAsActionBarAndUpToTheList() {
        start();
        Toolbar toolbar = (Toolbar) _activity.findViewById(R.id.abp__toolbar);
        assertEquals("Settings", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        // Returns true only when the activity handles the home item.
        assertTrue(shadowOf(_activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(_activity).getComponent().getClassName());
    }

    @Test
    public void sendFeedbackStartsAnEmailChooser() {
        start();
        click("about_send_feedback");
        Intent chooser = shadowOf(_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/email", send.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback on Yellow Cards", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateTheAppOpensTheStorePageOfThisPackage() {
        start();
        click("about_rate_app");
        Intent intent = shadowOf(_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the end of the link is checked, so the store's scheme and host are not fixed by
        // this test.
        assertTrue(intent.getDataString().endsWith("?id=rs.deme.jokrummycards.light"));
    }

    @Test
    public void versionShowsTheManifestsVersionName() {
        start();
        Preference version = click("about_version");
        assertEquals("1.0", version.getSummary());
        assertFalse(version.isSelectable());
    }

    @Test
    public void unpaidTheEntryIsEnabledAfterSetupAndAClickChangesNothing() {
        start();
        // With nothing owned, the purchase answer is a failure: the entry stays enabled, no flag
        // is written and no toast appears.
        Preference disableAds = click("disable_ads");
        assertTrue(disableAds.isEnabled());
        assertNull(disableAds.getSummary());
        assertFalse(preferences().contains("removed_ads"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aPurchaseOwnedBeforeStartIsFoundByTheInventoryQuery() {
        // Marked before start, so the inventory query answered during setup already finds it.
        IabHelper.setOwned("disable_ads", true);
        start();
        assertPurchased(_activity.findPreference("disable_ads"));
    }

    @Test
    public void aPurchaseOwnedAfterSetupUnlocksOnClick() {
        start();
        // Marked after the inventory query reported nothing owned; the click's purchase answer
        // then reports the SKU already owned, which the activity shows as a success.
        IabHelper.setOwned("disable_ads", true);
        Preference disableAds = click("disable_ads");
        assertEquals(_activity.getString(R.string.remove_ads_success), ShadowToast.getTextOfLatestToast());
        assertPurchased(disableAds);
    }

    @Test
    public void theStoredPurchaseShowsAtStart() {
        // commit writes synchronously, so the flag is stored before the activity reads it at
        // start.
        preferences().edit().putBoolean("removed_ads", true).commit();
        start();
        assertPurchased(_activity.findPreference("disable_ads"));
    }
}
