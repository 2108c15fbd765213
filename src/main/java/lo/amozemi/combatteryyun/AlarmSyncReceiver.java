/*
 * On each broadcast, turns off device-wide automatic sync and stores false under "running_sync" in
 * the private "prefsGeneral" preferences.
 */
package lo.amozemi.combatteryyun;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class  AlarmSyncReceiver extends BroadcastReceiver {
	private final String runningSync = "running_sync";
	public void onReceive(Context context, Intent intent) {
			ContentResolver.setMasterSyncAutomatically(false);
			SharedPreferences prefsGeneral = context.getSharedPreferences("prefsGeneral", Context.MODE_PRIVATE);
			SharedPreferences.Editor generalEditor = prefsGeneral.edit();
			generalEditor.putBoolean(runningSync, false);
			// commit writes synchronously, so the flag is stored before onReceive returns.
			generalEditor.commit();
	}
}
