/*
 * Runs BatteryService and its alarm receivers under Robolectric against a phone state that is
 * reset before each test. That state is two vm files under the PHONE_ROOT directory, which root
 * shell work edits, plus the wifi sleep policy and master sync. The tests check what starting the
 * service changes, that destroying it undoes only those changes, and what its receivers and the
 * AlarmBrightnessReceiver, AlarmBluetoothReceiver and AlarmSyncReceiver do when their events or
 * alarms arrive. Root shell work runs on AsyncTask's serial executor, so the tests wait on that
 * queue before reading the vm files.
 */
package lo.amozemi.combatteryyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
	/** Brightness for each hour of the day. */
	static final int[] BRIGHTNESS = {25, 25, 25, 25, 25, 35, 35, 40, 40, 40, 60, 60, 85, 85, 85, 85, 70, 70, 50, 50, 35, 35, 35, 35};
	/**
	 * These are the prefsGeneral keys the service sets to true for each change it made, and to
	 * false when the matching setting is off.
	 */
	private static final String[] FLAGS = {"actived_wifi", "actived_network", "actived_bluetooth", "actived_sync", "actived_file_cache", "actived_notification"};

	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	private final SharedPreferences prefsGeneral = app.getSharedPreferences("prefsGeneral", 0);
	/**
	 * If PHONE_ROOT is unset, File treats the null parent as absent and this becomes the relative
	 * path proc/sys/vm.
	 */
	private final File vm = new File(System.getenv("PHONE_ROOT"), "proc/sys/vm");

	/** The phone's vm settings, as stubs/su finds them. */
	private String vm(String name) throws Exception {
		// Trimmed so that the newline written in phoneState does not reach the string comparisons.
		return new String(Files.readAllBytes(new File(vm, name).toPath()), StandardCharsets.UTF_8).trim();
	}

	private void send(Intent intent) {
		// Broadcasts are delivered on the main looper. Idling it runs every matching receiver
		// before the caller checks any state.
		app.sendBroadcast(intent);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private int serviceReceivers() {
		int count = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			// Matches BatteryService itself and any nested or anonymous class inside it, because
			// their names share its name as a prefix.
			if (wrapper.getBroadcastReceiver().getClass().getName().startsWith(BatteryService.class.getName())) {
				count++;
			}
		}
		return count;
	}

	private ScheduledAlarm alarmFor(Class<?> receiver) {
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			// Returns the first alarm whose PendingIntent targets the given receiver class, or
			// null when none is scheduled. A cancelled alarm no longer shows up in this list.
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return alarm;
			}
		}
		return null;
	}

	/** Waits for the root shell work queued so far, which runs in AsyncTask's serial order. */
	@After
	public void rootShellDone() throws Exception {
		// The serial executor runs tasks one at a time in the order they were submitted, so this
		// empty task finishes only after every task queued before it. The 20 s limit turns a stuck
		// queue into a TimeoutException instead of a hung test, and the tests also call this
		// method midway.
		FutureTask<Void> done = new FutureTask<Void>(() -> { }, null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(20, TimeUnit.SECONDS);
	}

	@Before
	public void phoneState() throws Exception {
		// Fixed starting values: starting the service must replace them, and destroying it must
		// restore exactly these.
		Files.write(new File(vm, "dirty_expire_centisecs").toPath(), "2500\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(vm, "dirty_writeback_centisecs").toPath(), "450\n".getBytes(StandardCharsets.UTF_8));
		Settings.System.putInt(resolver, "wifi_sleep_policy", 0);
		ContentResolver.setMasterSyncAutomatically(true);
	}

	@Test
	public void startAndStopWithTheDefaultSettings() throws Exception {
		Semaphore rootPrompt = new Semaphore(0);
		// Occupies the serial executor with a task that blocks until it is released, so the
		// service's root work queues up behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(rootPrompt::acquireUninterruptibly);
		ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create();
		// Started while the root prompt is still open; su runs once it is answered.
		String whileAsked = vm("dirty_expire_centisecs");
		// Released before the assertion, so a failing check cannot leave the executor blocked for
		// the wait in @After.
		rootPrompt.release();
		assertEquals("2500", whileAsked);
		rootShellDone();
		assertEquals("电池控制正在运行", ShadowToast.getTextOfLatestToast());
		for (String flag : FLAGS) {
			assertTrue(flag, prefsGeneral.getBoolean(flag, false));
		}
		assertEquals(1, Settings.System.getInt(resolver, "wifi_sleep_policy"));
		assertEquals(BRIGHTNESS[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)], Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		ScheduledAlarm brightness = alarmFor(AlarmBrightnessReceiver.class);
		assertEquals(AlarmManager.INTERVAL_HOUR, brightness.getIntervalMs());
		// The hourly brightness alarm must first fire at the next full hour: at 14:37:12.5 that is
		// 15:00:00.000.
		Calendar nextHour = Calendar.getInstance();
		nextHour.add(Calendar.HOUR_OF_DAY, 1);
		nextHour.set(Calendar.MINUTE, 0);
		nextHour.set(Calendar.SECOND, 0);
		nextHour.set(Calendar.MILLISECOND, 0);
		assertEquals(nextHour.getTimeInMillis(), brightness.getTriggerAtMs());
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		assertEquals("1000", vm("dirty_expire_centisecs"));
		assertEquals("300", vm("dirty_writeback_centisecs"));
		// While running, the service is expected to hold three registered receivers.
		assertEquals(3, serviceReceivers());

		service.destroy();
		rootShellDone();
		assertEquals("电池控制停止", ShadowToast.getTextOfLatestToast());
		assertEquals(2, Settings.System.getInt(resolver, "wifi_sleep_policy"));
		assertEquals(0, serviceReceivers());
		assertNull(alarmFor(AlarmBrightnessReceiver.class));
		// The vm files get back the values they held before start, not some fixed defaults.
		assertEquals("2500", vm("dirty_expire_centisecs"));
		assertEquals("450", vm("dirty_writeback_centisecs"));
	}

	@Test
	public void settingsOffAreNeitherDoneNorUndone() throws Exception {
		SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(app).edit();
		// With all six switches off and 1 stored under sync_value, starting the service is
		// expected to change nothing at all.
		for (String key : new String[] {"wifi", "mobile_data", "bluetooth", "brightness", "file_cache", "notification"}) {
			settings.putBoolean(key, false);
		}
		settings.commit();
		prefsGeneral.edit().putInt("sync_value", 1).commit();

		ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create();
		for (String flag : FLAGS) {
			// The default of true means this passes only if the service actually wrote false for
			// each flag.
			assertFalse(flag, prefsGeneral.getBoolean(flag, true));
		}
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals("2500", vm("dirty_expire_centisecs"));
		assertEquals(0, serviceReceivers());
		assertNull(alarmFor(AlarmBrightnessReceiver.class));

		service.destroy();
		// No toast appears, and the wifi sleep policy keeps its starting 0 instead of being set to
		// 2 as in the default run.
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, Settings.System.getInt(resolver, "wifi_sleep_policy"));
		assertEquals("2500", vm("dirty_expire_centisecs"));
	}

	@Test
	public void screenOffSetsTheWifiSleepPolicy() throws Exception {
		Robolectric.buildService(BatteryService.class).create();
		// Set after start, so it must be the screen-off receiver, and not start, that writes 1.
		Settings.System.putInt(resolver, "wifi_sleep_policy", 2);
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(1, Settings.System.getInt(resolver, "wifi_sleep_policy"));
		// Screen on leaves the policy as it is.
		send(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(1, Settings.System.getInt(resolver, "wifi_sleep_policy"));
	}

	@Test
	public void bluetoothEventSetsTheAlarmThatTurnsItOff() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.enable();
		Robolectric.buildService(BatteryService.class).create();
		long now = System.currentTimeMillis();
		// The state-change broadcast schedules AlarmBluetoothReceiver about 90 s ahead, and the
		// 2000 ms delta allows for time passing during the test.
		send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		ScheduledAlarm off = alarmFor(AlarmBluetoothReceiver.class);
		assertEquals(now + 90 * 1000, off.getTriggerAtMs(), 2000);

		Intent alarm = shadowOf(off.operation).getSavedIntent();
		// The alarm receiver leaves Bluetooth on while a headset is connected and while discovery
		// runs. It turns Bluetooth off only when neither holds.
		shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
		new AlarmBluetoothReceiver().onReceive(app, alarm);
		assertTrue(adapter.isEnabled());
		shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
		adapter.startDiscovery();
		new AlarmBluetoothReceiver().onReceive(app, alarm);
		assertTrue(adapter.isEnabled());
		adapter.cancelDiscovery();
		new AlarmBluetoothReceiver().onReceive(app, alarm);
		assertFalse(adapter.isEnabled());

		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// With Bluetooth unsupported, the receiver only has to return without throwing.
		new AlarmBluetoothReceiver().onReceive(app, alarm);
	}

	@Test
	public void connectivityTurnsSyncOnOnceADay() {
		Robolectric.buildService(BatteryService.class).create();
		long now = System.currentTimeMillis();
		// A connectivity event turns master sync on, marks running_sync and schedules
		// AlarmSyncReceiver about 90 s ahead.
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertTrue(prefsGeneral.getBoolean("running_sync", false));
		ScheduledAlarm off = alarmFor(AlarmSyncReceiver.class);
		assertEquals(now + 90 * 1000, off.getTriggerAtMs(), 2000);

		// Losing connectivity turns sync off, and a later connectivity event in the same run does
		// not turn it back on.
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertFalse(ContentResolver.getMasterSyncAutomatically());

		// Turned on by hand so that the alarm's switch-off can be seen. The alarm also clears
		// running_sync.
		ContentResolver.setMasterSyncAutomatically(true);
		new AlarmSyncReceiver().onReceive(app, shadowOf(off.operation).getSavedIntent());
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		assertFalse(prefsGeneral.getBoolean("running_sync", true));
	}

	@Test
	public void brightnessAlarmSetsTheBrightnessForTheHour() throws Exception {
		// Set to automatic first, so the check below shows that the receiver switched it to
		// manual.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		new AlarmBrightnessReceiver().onReceive(app, new Intent(app, AlarmBrightnessReceiver.class));
		assertEquals(BRIGHTNESS[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)], Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
	}
}
