/*
 * Background service that watches battery-change broadcasts for as long as it exists and switches
 * BatteryService on or off by comparing the reported level with the threshold stored by
 * UtilitiesDialog. It also records the result as the "power" flag (1 or 0) that SettingsActivity
 * reads.
 */
package lo.amozemi.combatteryyun;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

public class UtilitiesService extends Service {
	private final String utiBattLvl = "uti_batt_level";
	private final String power = "power";

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		
		public void onReceive(Context context, Intent intent) {		
		
		// A broadcast without a level extra counts as 0.
		int battery = intent.getIntExtra("level",0);
		
		SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);
		final SharedPreferences.Editor editorGeneral = prefsGeneral.edit();

		int prefUtiBattLvl = prefsGeneral.getInt(utiBattLvl, 0);
		// With a threshold of 20, level 19 starts BatteryService and level 20 stops it; with the
		// default threshold of 0 no level is below it, so every broadcast stops it.
		if (battery < prefUtiBattLvl){
			startService(new Intent(UtilitiesService.this, BatteryService.class));
			editorGeneral.putInt(power, 1);
			editorGeneral.commit();
		}
		else if (battery >= prefUtiBattLvl){
			stopService(new Intent(UtilitiesService.this, BatteryService.class));
			editorGeneral.putInt(power, 0);
			editorGeneral.commit();
		}
		}
	};
		
	public void onCreate() {
	super.onCreate();
	IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	registerReceiver(batteryReceiver, iFilter);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky so the system recreates the service after killing it, which re-registers the
		// receiver in onCreate.
		return START_STICKY;
	}
	
	public void onDestroy() {
	super.onDestroy();
	// Pairs with the registration in onCreate.
	unregisterReceiver(batteryReceiver);
	}
	
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
