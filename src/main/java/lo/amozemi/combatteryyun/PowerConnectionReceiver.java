package lo.amozemi.combatteryyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Records in "MyPref" where charging or discharging started, the level and the time, which
 * AndroidBattery and WidgetMainProvider read for their time-left estimates.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {
	private final String prefName = "MyPref";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null receiver only reads the sticky battery broadcast, the current state.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Falls back to 0 when the broadcast carries no level.
		int level = battery.getIntExtra("level", 0);

		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		// Every other action is treated as unplugging. The level goes under "zacatek" on connect
		// and under "pocatecni" on disconnect, and "charg" and "pom" are always set opposite.
		if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
			editor.putInt("charg", 1);
			editor.putInt("pom", 0);
			editor.putInt("zacatek", level);
		} else {
			editor.putInt("pom", 1);
			editor.putInt("charg", 0);
			editor.putInt("pocatecni", level);
		}
		// Both branches reset the start time, so an estimate always measures from the latest plug
		// event.
		editor.putLong("start", Calendar.getInstance().getTimeInMillis());
		editor.commit();
	}
}
