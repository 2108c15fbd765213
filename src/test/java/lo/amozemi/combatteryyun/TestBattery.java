/*
 * Builds a battery-changed intent from a level, a status and a health, always adding voltage 4000,
 * temperature 315 and technology Li-ion. It sends the intent as a sticky broadcast, so later
 * readers still find it.
 */
package lo.amozemi.combatteryyun;

import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Sends the phone's sticky battery broadcast, as the system does, and lets receivers run. */
final class TestBattery {
	private TestBattery() {
	}

	static Intent send(int level, int status) {
		// Health defaults to good.
		return send(level, status, BatteryManager.BATTERY_HEALTH_GOOD);
	}

	static Intent send(int level, int status, int health) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_HEALTH, health)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
		RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
		// Idling the main looper delivers the intent to receivers registered earlier before this
		// call returns.
		shadowOf(getMainLooper()).idle();
		return intent;
	}
}
