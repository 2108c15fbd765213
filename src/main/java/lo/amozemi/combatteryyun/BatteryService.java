/*
 * A started service that applies the battery-saving settings chosen in the default preferences
 * when it is created, and records in prefsGeneral which ones it applied as the actived_* flags.
 * onDestroy reads those flags, not the current preferences, to decide which receivers to
 * unregister and which settings to restore, so the two methods must stay in step. Broadcast
 * receivers then act on later events: screen on and off toggle mobile data, Bluetooth events
 * schedule an alarm, and connectivity changes open one sync window per day. Root shell work on the
 * vm writeback values runs on AsyncTask's serial executor, so the restore queues behind the
 * change.
 */
package lo.amozemi.combatteryyun;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

public class BatteryService extends Service {

	/**
	 * Key for the sync window length in seconds, default 90; the value 1 turns sync handling off
	 * in onCreate.
	 */
	private final String syncValue = "sync_value";
	/**
	 * Key for the day of the year on which syncReceiver last turned master sync on.
	 */
	private final String syncDate = "sync_date";
	/**
	 * Keys for the two vm values read before fileCache first changes them; they are stored once
	 * and restored by oldFileCache.
	 */
	private final String defaultDec = "def_dec";
	private final String defaultDwc = "def_dwc";
	/**
	 * Flags written by onCreate and read back by onDestroy, so teardown matches what was actually
	 * set up.
	 */
	private final String activedWifi = "actived_wifi";
	private final String activedNetwork = "actived_network";
	private final String activedBluetooth = "actived_bluetooth";
	private final String activedSync = "actived_sync";
	private final String activedFileCache = "actived_file_cache";
	private final String activedNotification = "actived_notification";
	/**
	 * Set true when syncReceiver opens a sync window; while it is true, onCreate leaves master
	 * sync as it is.
	 */
	private final String runningSync = "running_sync";

	/**
	 * Last value picked by setBrightness from its hour table, written to the system brightness
	 * setting.
	 */
	private int brightness;

	@Override
	public void onCreate() {
		super.onCreate();

		// prefsGeneral holds the service's own state, while the default preferences hold the
		// user's choices.
		SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);
		SharedPreferences.Editor generalEditor = prefsGeneral.edit();
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean prefWifi = defaultPrefs.getBoolean("wifi", true);
		final boolean prefMobileData = defaultPrefs.getBoolean("mobile_data", true);
		final boolean prefBluetooth = defaultPrefs.getBoolean("bluetooth", true);
		final boolean prefBrightness = defaultPrefs.getBoolean("brightness", true);
		final boolean prefFileCache = defaultPrefs.getBoolean("file_cache", true);
		final boolean prefNotification = defaultPrefs.getBoolean("notification", true);

		int prefSyncValue = prefsGeneral.getInt(syncValue, 90);
		final boolean prefRunningSync = prefsGeneral.getBoolean(runningSync, false);

		if (prefNotification) {
			Toast.makeText(this, "电池控制正在运行", Toast.LENGTH_SHORT).show();
			generalEditor.putBoolean(activedNotification, true);
			generalEditor.commit();
		} else {
			generalEditor.putBoolean(activedNotification, false);
			generalEditor.commit();
		}

		// Sets the policy that keeps Wi-Fi awake only while plugged in; onDestroy replaces it with
		// NEVER.
		if (prefWifi) {
			Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED);
			generalEditor.putBoolean(activedWifi, true);
			generalEditor.commit();
		} else {
			generalEditor.putBoolean(activedWifi, false);
			generalEditor.commit();
		}

		// One receiver serves both options and rereads the preferences on each broadcast, so it
		// can act on only Wi-Fi or only mobile data.
		if (prefWifi || prefMobileData) {
			checkNetwork();
			generalEditor.putBoolean(activedNetwork, true);
			generalEditor.commit();
		} else {
			generalEditor.putBoolean(activedNetwork, false);
			generalEditor.commit();
		}

		if (prefBluetooth) {
			checkBluetooth();
			generalEditor.putBoolean(activedBluetooth, true);
			generalEditor.commit();
		} else {
			generalEditor.putBoolean(activedBluetooth, false);
			generalEditor.commit();
		}

		// Brightness gets no actived flag; onDestroy cancels its alarm in every case, and
		// cancelling an alarm with no match does nothing.
		if (prefBrightness) {
			setBrightness();
			startBrightnessAlarm();
		}

		// Master sync is switched off unless a sync window is already open, then connectivity
		// changes decide when to reopen it.
		if (prefSyncValue != 1) {
			if (!prefRunningSync) {
				ContentResolver.setMasterSyncAutomatically(false);
			}
			checkSync();
			generalEditor.putBoolean(activedSync, true);
			generalEditor.commit();
		} else {
			generalEditor.putBoolean(activedSync, false);
			generalEditor.commit();
		}

		if (prefFileCache) {
			// su may wait for the user to grant root, so the shell runs off the main thread, in
			// AsyncTask's serial order, which keeps oldFileCache after it.
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					fileCache();
				}
			});
			generalEditor.putBoolean(activedFileCache, true);
			generalEditor.commit();
		} else {
			generalEditor.putBoolean(activedFileCache, false);
			generalEditor.commit();
		}
	}

	/**
	 * START_STICKY lets the system recreate the service after it is killed, and onCreate then runs
	 * again and reapplies everything.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Using the recorded flags keeps unregisterReceiver matched to an earlier
		// registerReceiver; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);

		boolean prefWifi = prefsGeneral.getBoolean(activedWifi, false);
		boolean prefNetwork = prefsGeneral.getBoolean(activedNetwork, false);
		boolean prefBluetooth = prefsGeneral.getBoolean(activedBluetooth, false);
		boolean prefFileCache = prefsGeneral.getBoolean(activedFileCache, false);
		boolean prefNotification = prefsGeneral.getBoolean(activedNotification, false);
		boolean prefSync = prefsGeneral.getBoolean(activedSync, false);

		if (prefWifi) {
			Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
		}

		if (prefWifi || prefNetwork) {
			unregisterReceiver(networkReceiver);
		}

		if (prefBluetooth) {
			unregisterReceiver(bluetoothReceiver);
		}

		if (prefSync) {
			unregisterReceiver(syncReceiver);
		}

		if (prefFileCache) {
			// Runs on the same serial executor as fileCache, so a change still pending is done
			// before this restore.
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					oldFileCache();
				}
			});
		}

		cancelBrightnessAlarm();

		if (prefNotification) {
			Toast.makeText(this, "电池控制停止", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void checkBluetooth() {
		// Registers for discovery finished, ACL disconnect and adapter state changes.
		IntentFilter iFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); // 搜索结束广播
		iFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED); // 断开连接广播
		iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // 本地状态变化广播
		registerReceiver(bluetoothReceiver, iFilter);
	}

	/**
	 * Schedules a one-shot alarm for AlarmBluetoothReceiver 90 s after each matching broadcast
	 * while the adapter is enabled. The PendingIntent is equal each time (same component, request
	 * code 0), so a new set replaces the pending alarm and each event pushes it back.
	 */
	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
			String action = intent.getAction();
			if (bAdapter.isEnabled() && !BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action) && !BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) && !BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				Calendar cal = Calendar.getInstance();
				// For a broadcast at 10:00:00 the alarm fires at 10:01:30.
				cal.setTimeInMillis(System.currentTimeMillis());
				cal.add(Calendar.SECOND, 90);
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				Intent alarmIntent = new Intent(BatteryService.this, AlarmBluetoothReceiver.class);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(BatteryService.this, 0, alarmIntent, 0);
				alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}
		}
	};

	/**
	 * Screen on and off broadcasts are only delivered to receivers registered at run time, so this
	 * is done here and not in the manifest.
	 */
	protected void checkNetwork() {
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF); // 停止网络
		iFilter.addAction(Intent.ACTION_SCREEN_ON); // 开启网络
		registerReceiver(networkReceiver, iFilter);
	}

	/**
	 * Screen off reapplies the Wi-Fi sleep policy and disables mobile data; screen on only
	 * re-enables mobile data.
	 */
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(BatteryService.this);
			boolean prefWifi = defaultPrefs.getBoolean("wifi", true);
			boolean prefMobileData = defaultPrefs.getBoolean("mobile_data", true);

			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (prefWifi) {
					Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED);
				}
				if (prefMobileData) {
					disableMobileData();
				}
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				if (prefMobileData) {
					enableMobileData();
				}
			}
		}
	};

	protected void checkSync() {
		IntentFilter iFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); // 网络切换
		registerReceiver(syncReceiver, iFilter);
	}

	/**
	 * Lost connectivity turns master sync off. A connection on a new day turns it on, sets an
	 * alarm for AlarmSyncReceiver syncValue seconds ahead, and records the day and the running
	 * flag.
	 */
	private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (noConnectivity) {
				ContentResolver.setMasterSyncAutomatically(false);
			} else {
				Calendar cal = Calendar.getInstance();
				int date = cal.get(Calendar.DAY_OF_YEAR);
				SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);
				SharedPreferences.Editor generalEditor = prefsGeneral.edit();
				// The default 0 never equals DAY_OF_YEAR, which starts at 1, so the first
				// connection always opens a window.
				int prefSyncDate = prefsGeneral.getInt(syncDate, 0);
				int prefSyncValue = prefsGeneral.getInt(syncValue, 90);
				// A second connection on the same day leaves sync off; with the default 90 the
				// window opens at 09:00:00 and the alarm fires at 09:01:30.
				if (date != prefSyncDate) {
					ContentResolver.setMasterSyncAutomatically(true);

					cal.setTimeInMillis(System.currentTimeMillis());
					cal.add(Calendar.SECOND, prefSyncValue);
					AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					Intent alarmIntent = new Intent(BatteryService.this, AlarmSyncReceiver.class);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(BatteryService.this, 0, alarmIntent, 0);
					alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

					generalEditor.putBoolean(runningSync, true);
					generalEditor.putInt(syncDate, date);
					generalEditor.commit();
				}
			}
		}
	};

	/**
	 * First fires at the next full hour, then every hour; at 14:37 it fires at 15:00. At 23:xx the
	 * hour becomes 24, which the lenient Calendar rolls over to 00:00 the next day.
	 */
	protected void startBrightnessAlarm() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent alarmIntent = new Intent(BatteryService.this, AlarmBrightnessReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(BatteryService.this, 0, alarmIntent, 0);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
	}

	/**
	 * Builds an equal PendingIntent (same component, request code 0), which is what
	 * AlarmManager.cancel matches on.
	 */
	protected void cancelBrightnessAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent alarmIntent = new Intent(BatteryService.this, AlarmBrightnessReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(BatteryService.this, 0, alarmIntent, 0);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * setMobileDataEnabled is not public API, so it is looked up by reflection. getDeclaredMethod
	 * only searches the runtime class of conMgr, and any failure is printed and leaves the data
	 * state unchanged.
	 */
	protected void enableMobileData() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Method setMobileDataEnabledMethod = conMgr.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
			setMobileDataEnabledMethod.invoke(conMgr, true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same lookup as enableMobileData, with false.
	 */
	protected void disableMobileData() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Method setMobileDataEnabledMethod = conMgr.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
			setMobileDataEnabledMethod.invoke(conMgr, false);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs root through su. The vm values are in centiseconds, so dirty pages expire after 10 s
	 * and writeback wakes every 3 s. waitFor blocks the calling thread until the shell exits.
	 * The values found before the first change are stored once, for oldFileCache.
	 */
	protected void fileCache() {
		SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);
		// True only until def_dec has been stored, so the kernel values are captured on the first
		// run and kept afterwards.
		boolean storeDefaults = !prefsGeneral.contains(defaultDec);
		try {
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream outStream = new DataOutputStream(p.getOutputStream());
			if (storeDefaults) {
				// cat prints each file's value on its own line, expire first, which is the order
				// the two readLine calls expect.
				outStream.writeBytes("cat /proc/sys/vm/dirty_expire_centisecs /proc/sys/vm/dirty_writeback_centisecs\n");
			}
			outStream.writeBytes("echo 1000 > /proc/sys/vm/dirty_expire_centisecs\n");
			outStream.writeBytes("echo 300 > /proc/sys/vm/dirty_writeback_centisecs\n");
			// exit ends the shell, so its output closes and waitFor can return.
			outStream.writeBytes("exit\n");
			outStream.flush();
			// The output is read after flush, because cat only runs once the commands reach the
			// shell.
			if (storeDefaults) {
				BufferedReader inStream = new BufferedReader(new InputStreamReader(p.getInputStream()));
				SharedPreferences.Editor generalEditor = prefsGeneral.edit();
				generalEditor.putString(defaultDec, inStream.readLine());
				generalEditor.putString(defaultDwc, inStream.readLine());
				generalEditor.commit();
			}
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Called after the shell has exited, so it only frees the process resources.
			p.destroy();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Writes back the def_dec and def_dwc values that fileCache stored in prefsGeneral.
	 */
	protected void oldFileCache() {
		SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);
		String prefDefaultDec = prefsGeneral.getString(defaultDec, "");
		String prefDefaultDwc = prefsGeneral.getString(defaultDwc, "");

		try {
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream outStream = new DataOutputStream(p.getOutputStream());
			// Each value is quoted and written back to the same file it was read from.
			outStream.writeBytes("echo \"" + prefDefaultDec + "\"" + " > /proc/sys/vm/dirty_expire_centisecs\n");
			outStream.writeBytes("echo \"" + prefDefaultDwc + "\"" + " > /proc/sys/vm/dirty_writeback_centisecs\n");
			outStream.writeBytes("exit\n");
			outStream.flush();
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			p.destroy();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Picks a level by the current hour; at 13:00 the 12–16 range gives 85. The ranges cover hours
	 * 0 to 23 without overlap, so exactly one assignment runs.
	 */
	protected void setBrightness() {
		int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (time >= 0 && time < 5) {
			brightness = 25;
		}
		if (time >= 5 && time < 7) {
			brightness = 35;
		}
		if (time >= 7 && time < 10) {
			brightness = 40;
		}
		if (time >= 10 && time < 12) {
			brightness = 60;
		}
		if (time >= 12 && time < 16) {
			brightness = 85;
		}
		if (time >= 16 && time < 18) {
			brightness = 70;
		}
		if (time >= 18 && time < 20) {
			brightness = 50;
		}
		if (time >= 20 && time < 24) {
			brightness = 35;
		}
		// Manual mode is set first so that automatic brightness does not override the fixed value.
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

}
