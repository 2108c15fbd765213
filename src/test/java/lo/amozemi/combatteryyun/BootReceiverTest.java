/*
 * Checks which service BootReceiver starts at boot, based on the "power" and "check" flags in
 * prefsGeneral. Check wins over power, and with neither flag set nothing starts.
 */
package lo.amozemi.combatteryyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Stores both flags before delivering the boot intent, so the receiver reads this test's
	 * values.
	 */
	private Intent boot(int power, boolean check) {
		app.getSharedPreferences("prefsGeneral", 0).edit().putInt("power", power).putBoolean("check", check).commit();
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Returns the next service the application started, or null if BootReceiver started none.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void powerSetStartsBatteryService() {
		assertEquals(BatteryService.class.getName(), boot(1, false).getComponent().getClassName());
	}

	@Test
	public void checkSetStartsUtilitiesServiceEvenWithPower() {
		assertEquals(UtilitiesService.class.getName(), boot(1, true).getComponent().getClassName());
	}

	@Test
	public void neitherStartsNothing() {
		assertNull(boot(0, false));
	}
}
