/*
 * Checks MainActivity as it is launched. The manifest's single launcher entry must resolve to it,
 * its power button must toggle BatteryService and the stored "power" flag while changing its
 * label, and each other button must open its own screen.
 */
package lo.amozemi.combatteryyun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The README's start command: opens the launcher entry of the manifest, as the phone does. */
	@Test
	public void launcherOpensMainActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Exactly one launcher activity must exist in this package. Its class is then loaded by
		// the name the manifest gives rather than by a direct reference.
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(MainActivity.class, activity.getClass());
		// Printed for whoever runs the start command; nothing here asserts on the label.
		System.out.println("Started " + launcher.getSimpleName() + ", power button: " + ((Button) activity.findViewById(R.id.btn_power)).getText());
	}

	@Test
	public void powerButtonStartsAndStopsBatteryService() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		SharedPreferences prefsGeneral = activity.getSharedPreferences("prefsGeneral", 0);
		Button power = (Button) activity.findViewById(R.id.btn_power);
		// This is the label before any click, set when onResume read the missing flag as 0.
		String startWord = power.getText().toString();

		power.performClick();
		assertEquals(BatteryService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(1, prefsGeneral.getInt("power", 0));
		String stopWord = power.getText().toString();

		power.performClick();
		assertEquals(BatteryService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, prefsGeneral.getInt("power", 1));
		assertEquals(startWord, power.getText().toString());
		// The labels for the two states must differ, or the toggle would not show on the button.
		org.junit.Assert.assertNotEquals(startWord, stopWord);
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		int[] buttons = {R.id.btn_settings, R.id.btn_utilities, R.id.btn_info};
		Class<?>[] screens = {SettingsActivity.class, UtilitiesDialog.class, AndroidBattery.class};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// Each call to getNextStartedActivity takes one intent off the queue, so the i-th
			// click is matched to the i-th screen.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
