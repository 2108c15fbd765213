/*
 * Drives the AndroidBattery screen with battery broadcasts from TestBattery and checks its text,
 * its level bars and its power-usage button. The first test opens the screen after the broadcast,
 * and the second opens it before sending, so both the first reading and updates while open are
 * covered. Native graphics mode lets the level bars be drawn into a real bitmap and read back
 * pixel by pixel.
 */
package lo.amozemi.combatteryyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidBatteryTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheBatteryBroadcast() {
		// The capacity preference is stored as a string. With 2000 stored and a level of 50, the
		// screen is expected to show 1000mAh.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("batt_capacity", "2000").commit();
		TestBattery.send(50, BatteryManager.BATTERY_STATUS_FULL);
		Activity activity = Robolectric.setupActivity(AndroidBattery.class);

		assertEquals("50%", text(activity, R.id.batterylevel));
		// TestBattery always sends 4000 for voltage and 315 for temperature, and the screen shows
		// these as 4.0 V and 31.5 °C.
		assertEquals("电压: 4.0V", text(activity, R.id.batteryvoltage));
		assertEquals("温度: 31.5°C", text(activity, R.id.batterytemperature));
		assertEquals("技术: Li-ion", text(activity, R.id.batterytechology));
		assertEquals("容量:1000mAh", text(activity, R.id.TextView14));

		// 50 % is bar level 25: 26 orange rows of 4 px, counted up from the bottom of 58 rows.
		Bitmap bars = Bitmap.createBitmap(40, 232, Bitmap.Config.ARGB_8888);
		// A height of 232 px gives 58 rows of 4 px each, and row i counted from the bottom has its
		// top at y = (57 - i) * 4.
		activity.findViewById(R.id.volume).draw(new Canvas(bars));
		// Row 25 starts at y = 128 and must be orange, and OR-ing in full alpha makes the check
		// compare only the colour. The last pixel of row 26, at y = 127, must stay fully
		// transparent.
		assertEquals(Color.rgb(0xf5, 0x7c, 0x00), bars.getPixel(20, (57 - 25) * 4) | 0xff000000);
		assertEquals(0, bars.getPixel(20, (57 - 26) * 4 + 3));
	}

	@Test
	public void namesEachStatusAndHealth() {
		Activity activity = Robolectric.setupActivity(AndroidBattery.class);
		int[] statuses = {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_DISCHARGING,
				BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_STATUS_UNKNOWN};
		String[] statusWords = {"充电", "放电", "未充电", "充满", "未知"};
		for (int i = 0; i < statuses.length; i++) {
			TestBattery.send(50, statuses[i]);
			assertEquals("电池状态: " + statusWords[i], text(activity, R.id.batterystatus));
		}
		int[] healths = {BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_HEALTH_DEAD,
				BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, BatteryManager.BATTERY_HEALTH_COLD};
		// The cold health is expected to show the same word as an unknown status.
		String[] healthWords = {"好", "过热", "差", "电压超额", "未指定的失败", "未知"};
		for (int i = 0; i < healths.length; i++) {
			TestBattery.send(50, BatteryManager.BATTERY_STATUS_UNKNOWN, healths[i]);
			assertEquals("状态: " + healthWords[i], text(activity, R.id.batteryhealth));
		}
	}

	@Test
	public void usageButtonOnlyWhereAScreenAnswersIt() {
		Activity unsupported = Robolectric.setupActivity(AndroidBattery.class);
		// With no activity answering ACTION_POWER_USAGE_SUMMARY, the screen shows this toast and
		// disables the button.
		assertEquals("Not Support!", ShadowToast.getTextOfLatestToast());
		assertFalse(unsupported.findViewById(R.id.checkBattery).isEnabled());

		ResolveInfo usage = new ResolveInfo();
		usage.activityInfo = new ActivityInfo();
		usage.activityInfo.packageName = "com.android.settings";
		usage.activityInfo.name = "PowerUsageSummary";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), usage);
		// Clears the first screen's toast so that the null check below sees only what the second
		// screen shows.
		ShadowToast.reset();
		Activity supported = Robolectric.setupActivity(AndroidBattery.class);
		assertNull(ShadowToast.getLatestToast());
		assertTrue(supported.findViewById(R.id.checkBattery).isEnabled());
		supported.findViewById(R.id.checkBattery).performClick();
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(supported).getNextStartedActivity().getAction());
	}
}
