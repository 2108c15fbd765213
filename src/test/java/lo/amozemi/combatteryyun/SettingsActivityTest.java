/*
 * Checks two behaviours of SettingsActivity. Choosing a sync list entry stores that entry's value
 * as an integer under "sync_value" in prefsGeneral, and a warning dialog appears on opening only
 * while the "power" flag is 1.
 */
package lo.amozemi.combatteryyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private final SharedPreferences prefsGeneral = RuntimeEnvironment.getApplication().getSharedPreferences("prefsGeneral", 0);

	@SuppressWarnings("deprecation")
	@Test
	public void choosingASyncEntryStoresItsSeconds() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		ListPreference sync = (ListPreference) activity.findPreference("sync");
		// The list holds 90 before any choice is made.
		assertEquals("90", sync.getValue());

		// What the list calls when its fifth entry is chosen.
		assertTrue(sync.getOnPreferenceChangeListener().onPreferenceChange(sync, sync.getEntryValues()[4]));
		assertEquals(300, prefsGeneral.getInt("sync_value", 0));
	}

	@Test
	public void warnsOnlyWhilePowerIsSet() {
		Robolectric.setupActivity(SettingsActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		prefsGeneral.edit().putInt("power", 1).commit();
		Robolectric.setupActivity(SettingsActivity.class);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
	}
}
