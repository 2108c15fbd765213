/*
 * Sends the phone's power connected and disconnected broadcasts through PowerConnectionReceiver
 * and checks the time-left estimates that AndroidBattery and the widget then show. Each test moves
 * the recorded start time back by hand, so the elapsed time between the start level and the
 * current level is known exactly. The widget's text is captured by
 * WidgetMainProviderTest.WidgetHost, which is cleared before each test.
 */
package lo.amozemi.combatteryyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetMainProviderTest.WidgetHost.class)
public class PowerConnectionReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity info;

	@Before
	public void openInfoAndWidget() {
		WidgetMainProviderTest.WidgetHost.shown = null;
		// Creates a widget with id 1 so that its text gets built and can be read later.
		new WidgetMainProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {1});
		info = Robolectric.setupActivity(AndroidBattery.class);
	}

	/** The phone sends the power broadcast at the level; the recorded start is then moved 20 minutes back. */
	private void powerAt(String action, int level, int status) {
		// Sent first because the receiver reads the level from the sticky battery broadcast, not
		// from the power intent.
		TestBattery.send(level, status);
		long before = System.currentTimeMillis();
		app.sendBroadcast(new Intent(action));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		SharedPreferences prefs = app.getSharedPreferences("MyPref", 0);
		long start = prefs.getLong("start", 0);
		// The receiver stamps start with the current time. Moving it back 20 minutes fixes the
		// elapsed time the estimates use.
		assertTrue(start >= before && start <= System.currentTimeMillis());
		prefs.edit().putLong("start", start - 20 * 60 * 1000).commit();
	}

	private String info(int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void unpluggingStartsTheDischargeEstimate() {
		powerAt(Intent.ACTION_POWER_DISCONNECTED, 80, BatteryManager.BATTERY_STATUS_DISCHARGING);

		// Under five points lost: half an hour a point.
		TestBattery.send(78, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// 78 points at 30 minutes each make 2340 minutes, which is 39h 0m. The screen and the
		// widget format this differently.
		assertEquals("39h 0m ", info(R.id.cas));
		assertEquals("39h0m", WidgetMainProviderTest.text(R.id.text_widget_timeleft));

		// 10 points in 20 minutes leave 70 points for 140 minutes.
		TestBattery.send(70, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("2h 20m ", info(R.id.cas));
		assertEquals("2h20m", WidgetMainProviderTest.text(R.id.text_widget_timeleft));
		assertEquals("1680mW", info(R.id.TextView08));
		assertEquals("0h 19m ", info(R.id.TextView01));
		assertEquals("2h 36m ", info(R.id.TextView06));
	}

	@Test
	public void pluggingInStartsTheChargeEstimate() {
		powerAt(Intent.ACTION_POWER_CONNECTED, 40, BatteryManager.BATTERY_STATUS_CHARGING);

		// Under five points gained: 1.2 minutes a missing point.
		TestBattery.send(42, BatteryManager.BATTERY_STATUS_CHARGING);
		// 58 missing points at 1.2 minutes each make 69.6 minutes, shown as 1h 9min, so the
		// fraction is dropped.
		assertEquals("1h 9min ", info(R.id.cas));
		assertEquals("1h9m", WidgetMainProviderTest.text(R.id.text_widget_timeleft));

		// 10 points in 20 minutes leave 50 points for 100 minutes.
		TestBattery.send(50, BatteryManager.BATTERY_STATUS_CHARGING);
		// While charging, the measured-rate branch uses a different screen format from the
		// under-five-points branch above, but the widget uses h and m for both.
		assertEquals("1小时 40分 ", info(R.id.cas));
		assertEquals("1h40m", WidgetMainProviderTest.text(R.id.text_widget_timeleft));
	}

	@Test
	public void slowRatesShowSixtyHoursAndMore() {
		SharedPreferences prefs = app.getSharedPreferences("MyPref", 0);
		powerAt(Intent.ACTION_POWER_DISCONNECTED, 80, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// Moving start back another 220 minutes makes 240 minutes elapsed. Exactly 5 points lost
		// already uses the measured rate: 48 minutes a point times 75 points is 3600 minutes.
		prefs.edit().putLong("start", prefs.getLong("start", 0) - 220 * 60 * 1000).commit();
		// 5 points in 4 hours leave 75 points for 60 hours.
		TestBattery.send(75, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("60h 0m ", info(R.id.cas));
		assertEquals("60h0m", WidgetMainProviderTest.text(R.id.text_widget_timeleft));
		assertEquals("70mW", info(R.id.TextView08));

		// A new power event records a fresh start time and the level 40, replacing the discharge
		// record.
		powerAt(Intent.ACTION_POWER_CONNECTED, 40, BatteryManager.BATTERY_STATUS_CHARGING);
		// 20 + 340 = 360 minutes for 5 points is 72 minutes a point, and 55 missing points make
		// 3960 minutes, which is 66h.
		prefs.edit().putLong("start", prefs.getLong("start", 0) - 340 * 60 * 1000).commit();
		// 5 points in 6 hours leave 55 points for 66 hours.
		TestBattery.send(45, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("66小时 0分 ", info(R.id.cas));
		assertEquals("66h0m", WidgetMainProviderTest.text(R.id.text_widget_timeleft));
	}
}
