/*
 * Checks that UtilitiesService starts BatteryService and sets "power" to 1 while the level is
 * under the stored threshold. It then stops BatteryService and sets "power" to 0 once the level
 * reaches the threshold.
 */
package lo.amozemi.combatteryyun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesServiceTest {

	@Test
	public void runsBatteryServiceOnlyBelowTheThreshold() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefsGeneral = app.getSharedPreferences("prefsGeneral", 0);
		prefsGeneral.edit().putInt("uti_batt_level", 30).commit();
		// 29 is one below the threshold of 30 and is sent before create, so the service acts on it
		// as soon as it starts.
		TestBattery.send(29, BatteryManager.BATTERY_STATUS_DISCHARGING);
		Robolectric.buildService(UtilitiesService.class).create();
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, prefsGeneral.getInt("power", 0));

		TestBattery.send(30, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// 30 equals the threshold and does not count as below, so BatteryService stops. The
		// service was never destroyed, so it still reacts.
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, prefsGeneral.getInt("power", 1));
	}
}
