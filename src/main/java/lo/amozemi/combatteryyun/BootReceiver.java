/*
 * Reads prefsGeneral on each broadcast and starts UtilitiesService when check is set, otherwise
 * starts BatteryService when power is non-zero. It starts at most one of the two, and neither when
 * both settings are off.
 */
package lo.amozemi.combatteryyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootReceiver extends BroadcastReceiver {

	private final String power = "power";

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefsGeneral = context.getSharedPreferences("prefsGeneral", Context.MODE_PRIVATE);
		int prefPower = prefsGeneral.getInt(power, 0);
		boolean prefUtiCheck = prefsGeneral.getBoolean("check", false);
		if (prefPower != 0 && !prefUtiCheck) {
			context.startService(new Intent(context, BatteryService.class));
		} else if (prefUtiCheck) {
			context.startService(new Intent(context, UtilitiesService.class));

		}
	}

}
