/*
 * Drives UtilitiesDialog under Robolectric through its seek bar, check box and two buttons, then
 * checks the stored threshold and which UtilitiesService intent went out. Each test goes through
 * choose, which runs the activity to its end and returns it so its shadow can be queried.
 * Confirming with the box checked saves the level and starts the service, while confirming
 * unchecked stops the service without saving. Cancel does neither.
 */
package lo.amozemi.combatteryyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesDialogTest {
	/**
	 * Mode 0 is MODE_PRIVATE; the tests seed and read the same file and key "uti_batt_level" that
	 * the dialog's behaviour is checked against.
	 */
	private final SharedPreferences prefsGeneral = RuntimeEnvironment.getApplication().getSharedPreferences("prefsGeneral", 0);

	/** Opens the dialog, moves the bar to the level and sets the box, then presses the button. */
	private Activity choose(int level, boolean checked, int button) {
		ActivityController<UtilitiesDialog> controller = Robolectric.buildActivity(UtilitiesDialog.class).setup();
		Activity dialog = controller.get();
		((SeekBar) dialog.findViewById(R.id.seek_uti)).setProgress(level);
		((CheckBox) dialog.findViewById(R.id.check_uti)).setChecked(checked);
		dialog.findViewById(button).performClick();
		// Closing the activity fully before returning lets each test check its effects after the
		// lifecycle ends. The shadow still records the services it started or stopped.
		controller.pause().stop().destroy();
		return dialog;
	}

	@Test
	public void confirmWithTheBoxStoresTheThresholdAndStartsUtilitiesService() {
		Activity dialog = choose(40, true, R.id.btn_conf_uti);
		assertTrue(dialog.isFinishing());
		// A default of 0 makes a missing key fail rather than match.
		assertEquals(40, prefsGeneral.getInt("uti_batt_level", 0));
		assertEquals(UtilitiesService.class.getName(), shadowOf(dialog).getNextStartedService().getComponent().getClassName());

		// Opened again, the dialog shows the kept box and threshold.
		Activity again = Robolectric.setupActivity(UtilitiesDialog.class);
		assertTrue(((CheckBox) again.findViewById(R.id.check_uti)).isChecked());
		assertEquals(40, ((SeekBar) again.findViewById(R.id.seek_uti)).getProgress());
		assertEquals("40%", ((TextView) again.findViewById(R.id.text_seek_uti)).getText().toString());
	}

	@Test
	public void confirmWithoutTheBoxStopsUtilitiesServiceAndKeepsTheThreshold() {
		prefsGeneral.edit().putInt("uti_batt_level", 30).commit();
		Activity dialog = choose(60, false, R.id.btn_conf_uti);
		// The bar was moved to 60, yet the seeded 30 stays, so confirming with the box unchecked
		// saves nothing.
		assertEquals(30, prefsGeneral.getInt("uti_batt_level", 0));
		assertEquals(UtilitiesService.class.getName(), shadowOf(dialog).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void cancelChangesNothing() {
		prefsGeneral.edit().putInt("uti_batt_level", 30).commit();
		Activity dialog = choose(60, true, R.id.btn_cancel_uti);
		assertTrue(dialog.isFinishing());
		assertEquals(30, prefsGeneral.getInt("uti_batt_level", 0));
		assertNull(shadowOf(dialog).getNextStartedService());
		assertNull(shadowOf(dialog).getNextStoppedService());
	}
}
