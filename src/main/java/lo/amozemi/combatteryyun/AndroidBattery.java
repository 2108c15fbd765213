/*
 * Shows battery level, voltage, temperature, technology, status and health, and estimates charge
 * and discharge times, from each ACTION_BATTERY_CHANGED broadcast received while the activity
 * lives. onCreate binds the views and registers myBatteryReceiver, and onDestroy unregisters it.
 * On each broadcast the receiver rereads a stored start level and start time from the "MyPref"
 * preferences, plus the capacity setting, then fills the views. Time estimates appear only while
 * the stored flags mark a charge or discharge measurement as active. They use the measured rate
 * once the level has moved 5 points from the start, and a fixed-rate guess before that.
 */
package lo.amozemi.combatteryyun;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class AndroidBattery extends Activity {
	private TextView batteryLevel;
	private TextView batteryVoltage;
	private TextView batteryTemperature;
	private TextView batteryTechnology;
	private TextView batteryStatus;
	private TextView batteryHealth;
	private BatteryView Bat;
	/**
	 * Start time in epoch milliseconds, reloaded on each broadcast; static, so every instance of
	 * the activity shares it.
	 */
	private static long mStartTime;
	/**
	 * Battery capacity in mAh; each broadcast overwrites the stored value with the batt_capacity
	 * setting.
	 */
	private float capacity;
	private int i;
	/**
	 * Equal to 1 while a charge measurement is active; otherwise charging shows no time estimate.
	 */
	private int charg;
	/**
	 * Battery percentage at the start of the discharge measurement.
	 */
	private int pocatecni;
	/**
	 * Equal to 1 while a discharge measurement is active; otherwise discharging shows no estimate.
	 */
	private int pom;
	/**
	 * Battery percentage at the start of the charge measurement.
	 */
	private int zacatek;

	/**
	 * Keys into the "MyPref" preferences for the values above.
	 */
	private static final String Pocatecni = "pocatecni";
	private static final String Zacatek = "zacatek";
	private static final String Start = "start";
	private static final String Pom = "pom";
	private static final String Charg = "charg";
	private static final String Cap = "cap";

	Intent intentBatteryUsage;
	Button btnCheckBattery;

	/**
	 * display shows the remaining time, displej the power draw, display1 to display5 the discharge
	 * time scaled by fixed factors, and displejaktcap the remaining capacity.
	 */
	TextView display;
	TextView display1;
	TextView display2;
	TextView display3;
	TextView display4;
	TextView display5;
	TextView displej;
	TextView displejaktcap;
	private int minutes;
	private int hour;
	Calendar cal;
	private String prefName = "MyPref";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);

		batteryLevel = (TextView) findViewById(R.id.batterylevel);
		batteryVoltage = (TextView) findViewById(R.id.batteryvoltage);
		batteryTemperature = (TextView) findViewById(R.id.batterytemperature);
		batteryTechnology = (TextView) findViewById(R.id.batterytechology);
		batteryStatus = (TextView) findViewById(R.id.batterystatus);
		batteryHealth = (TextView) findViewById(R.id.batteryhealth);
		Bat = (BatteryView) findViewById(R.id.volume);

		display = (TextView) findViewById(R.id.cas);
		display1 = (TextView) findViewById(R.id.TextView01);
		display2 = (TextView) findViewById(R.id.TextView03);
		display3 = (TextView) findViewById(R.id.TextView04);
		display4 = (TextView) findViewById(R.id.TextView05);
		display5 = (TextView) findViewById(R.id.TextView06);
		displej = (TextView) findViewById(R.id.TextView08);
		displejaktcap = (TextView) findViewById(R.id.TextView14);

		// Sticky broadcast, so the first callback may come right away with the current state, and
		// every view it fills is looked up above; unregistered in onDestroy.
		registerReceiver(myBatteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		btnCheckBattery = (Button) findViewById(R.id.checkBattery);

		intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		ResolveInfo resolveInfo = getPackageManager().resolveActivity(
				intentBatteryUsage, 0);

		// When no activity resolves the power-usage summary intent, the button is disabled, so
		// startActivity is never reached with it; startActivity would throw
		// ActivityNotFoundException.
		if (resolveInfo == null) {
			Toast.makeText(this, "Not Support!", Toast.LENGTH_LONG).show();
			btnCheckBattery.setEnabled(false);
		} else {
			btnCheckBattery.setEnabled(true);
		}

		btnCheckBattery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(intentBatteryUsage);

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; a receiver left registered would leak past the
		// activity.
		unregisterReceiver(myBatteryReceiver);
	}

	private BroadcastReceiver myBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

				// Preferences are reread on every broadcast, so values changed elsewhere take
				// effect at the next battery update.
				SharedPreferences prefs = getSharedPreferences(prefName, MODE_PRIVATE);

				SharedPreferences defaultPrefs = PreferenceManager
						.getDefaultSharedPreferences(AndroidBattery.this);
				// The setting is stored as a string with a default of 1400 mAh; a non-numeric
				// value makes parseInt throw NumberFormatException.
				String prefCapacity = defaultPrefs.getString("batt_capacity",
						"1400");
				int prefCapacityPom = Integer.parseInt(prefCapacity);

				pom = prefs.getInt(Pom, 0);
				charg = prefs.getInt(Charg, 0);
				pocatecni = prefs.getInt(Pocatecni, 0);
				zacatek = prefs.getInt(Zacatek, 0);
				mStartTime = prefs.getLong(Start, 0);
				capacity = prefs.getFloat(Cap, 0.0f);
				// The stored Cap value is discarded here, so capacity always comes from the
				// setting.
				capacity = prefCapacityPom;

				batteryLevel.setText(String.valueOf(intent.getIntExtra("level",
						0))
						+ "%");
				i = intent.getIntExtra("level", -1);
				// Scales the percentage by 1/1.96 for BatteryView; 98% gives 50.
				float prevod = i / 1.96f;
				updateDisplay(prevod);
				int voltage=intent.getIntExtra("voltage", -1);
				int cap = (int) capacity;
				// Remaining charge in mAh using integer math; 50% of 1400 gives 700.
				int aktcap = (i * cap) / 100;
				displejaktcap.setText("容量:"+aktcap + "mAh");
				// Voltage arrives in millivolts, so 3850 shows as 3.85V.
				batteryVoltage.setText("电压: "
						+ String.valueOf(intent.getIntExtra("voltage", 0) / 1000f) + "V");
				// Temperature arrives in tenths of a degree, so 315 shows as 31.5°C.
				batteryTemperature.setText("温度: "
						+ String.valueOf(intent.getIntExtra("temperature", 0) / 10f)
						+ "°C");
				batteryTechnology.setText("技术: "
						+ intent.getStringExtra("technology"));
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				String strStatus;
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					strStatus = "充电";
					// nabíjení
					if (charg == 1) {
						// A measured rate needs at least 5 points gained since the start;
						// otherwise the fixed guess below is used.
						if (zacatek + 5 <= i) {
							int rozdilek = i - zacatek;
							// Points still to gain per point already gained; elapsed time times
							// this gives the remaining time. Start 40, now 60 and 30 minutes
							// elapsed give 40/20 = 2, so 3600 s, shown as 1 hour 0 minutes.
							float constantik = (100 - i) / (float) rozdilek;

							cal = Calendar.getInstance();
							long stopTime = cal.getTimeInMillis();
							int seconds = (int) ((stopTime - mStartTime) / 1000);
							float secondi = seconds * constantik;

							seconds = (int) secondi;
							// These locals shadow the hour and minutes fields.
							int minutes = seconds / 60;
							seconds = seconds % 60;

							int hour = minutes / 60;
							minutes = minutes % 60;

							display.setText(hour + "小时 " + minutes + "分 ");

							// Views that only have meaning during discharge show N/A while
							// charging.
							display1.setText("N/A");
							display2.setText("N/A");
							display3.setText("N/A");
							display4.setText("N/A");
							display5.setText("N/A");
							displej.setText("N/A");

						} else {

							// zakladni odhad pro nabíjení
							float nabijeni = (100 - i) * 1.2f;
							// Fixed guess of 1.2 minutes per missing point; at 80%, 20 * 1.2 = 24
							// gives 0h 24min.
							hour = (int) nabijeni / 60;
							minutes = (int) nabijeni % 60;
							display.setText(hour + "h " + minutes + "min ");
							display1.setText("N/A");
							display2.setText("N/A");
							display3.setText("N/A");
							display4.setText("N/A");
							display5.setText("N/A");
							displej.setText("N/A");
						}
					}
				} else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
					strStatus = "放电";
					// vybíjení
					if (pom == 1) {
						// A measured rate needs at least 5 points lost since the start.
						if (pocatecni - 5 >= i) {
							int rozdil = pocatecni - i;
							// Points left per point lost, times elapsed time; start 80, now 60 and
							// 1 hour elapsed give 60/20 = 3, so 3h 0m remain.
							float constant = (float) i / rozdil;

							cal = Calendar.getInstance();
							long stopTime = cal.getTimeInMillis();
							int seconds = (int) ((stopTime - mStartTime) / 1000);
							float secondi = seconds * constant;
							seconds = (int) secondi;
							minutes = seconds / 60;
							seconds = seconds % 60;

							hour = minutes / 60;
							minutes = minutes % 60;
							display.setText(hour + "h " + minutes + "m ");

							// The estimate back in whole seconds, the base for the scaled times
							// below.
							int celk = minutes * 60 + seconds + hour * 3600;
							// Zero when under one minute remains; no power is shown then.
							float duration = hour + minutes / 60f;
							// Remaining mAh times millivolts over hours gives microwatts, which
							// divided by 1000 gives mW; 700 mAh at 3800 mV over 3.5 h is 760000,
							// shown as 760mW.
							float vykon = (i / 100.0f * capacity) * voltage / duration;
							int power = (int) vykon / 1000;
							displej.setText(duration > 0 ? power + "mW" : "N/A");
							// Each factor scales the estimate; 10800 s times 0.13994 is 1511 s,
							// shown as 0h 25m.
							float pomocnik = celk * 0.13994f;
							int call = (int) pomocnik;
							hour = call / 3600;
							minutes = (call % 3600) / 60;
							display1.setText(hour + "h " + minutes + "m ");

							pomocnik = celk * 0.32944f;
							call = (int) pomocnik;
							hour = call / 3600;
							minutes = (call % 3600) / 60;
							display2.setText(hour + "h " + minutes + "m ");

							pomocnik = celk * 0.285714f;
							call = (int) pomocnik;
							hour = call / 3600;
							minutes = (call % 3600) / 60;
							display3.setText(hour + "h " + minutes + "m ");

							pomocnik = celk * 0.163265f;
							call = (int) pomocnik;
							hour = call / 3600;
							minutes = (call % 3600) / 60;
							display4.setText(hour + "h " + minutes + "m ");

							pomocnik = celk * 1.1195f;
							call = (int) pomocnik;
							hour = call / 3600;
							minutes = (call % 3600) / 60;
							display5.setText(hour + "h " + minutes + "m ");

						} else {

							// Fixed guess of half an hour per percentage point; 60% gives 30
							// hours, that is 1800 minutes, shown as 30h 0m.
							float odhadhod = (i / 2.0f);

							float odhadmin = odhadhod * 60f;
							hour = (int) odhadmin / 60;
							minutes = (int) odhadmin % 60;
							display.setText(hour + "h " + minutes + "m ");

							// Same mW formula as above, using the guessed hours.
							float vykon = (i / 100.0f * capacity) * voltage / odhadhod;
							int power = (int) vykon / 1000;
							displej.setText(power + "mW");

							// Here the factors scale minutes rather than seconds, so /60 and %60
							// give hours and minutes directly.
							float pomocnik = odhadmin * 0.13994f;
							hour = (int) pomocnik / 60;
							minutes = (int) pomocnik % 60;
							display1.setText(hour + "h " + minutes + "m ");

							pomocnik = odhadmin * 0.32944f;
							hour = (int) pomocnik / 60;
							minutes = (int) pomocnik % 60;
							display2.setText(hour + "h " + minutes + "m ");

							pomocnik = odhadmin * 0.285714f;
							hour = (int) pomocnik / 60;
							minutes = (int) pomocnik % 60;
							display3.setText(hour + "h " + minutes + "m ");

							pomocnik = odhadmin * 0.163265f;
							hour = (int) pomocnik / 60;
							minutes = (int) pomocnik % 60;
							display4.setText(hour + "h " + minutes + "m ");

							pomocnik = odhadmin * 1.1195f;
							hour = (int) pomocnik / 60;
							minutes = (int) pomocnik % 60;
							display5.setText(hour + "h " + minutes + "m ");
						}
					}
				} else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
					// Not charging, full and unknown states set only the label; the time and power
					// views keep what an earlier broadcast wrote.
					strStatus = "未充电";
				} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
					strStatus = "充满";
				} else {
					strStatus = "未知";
				}
				batteryStatus.setText("电池状态: " + strStatus);
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
						BatteryManager.BATTERY_HEALTH_UNKNOWN);
				String strHealth;
				// Health codes not listed, including a missing extra, fall through to the final
				// else label.
				if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
					strHealth = "好";
				} else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
					strHealth = "过热";
				} else if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
					strHealth = "差";
				} else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
					strHealth = "电压超额";
				} else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
					strHealth = "未指定的失败";
				} else {
					strHealth = "未知";
				}
				batteryHealth.setText("状态: " + strHealth);
			}
		}

		// Truncates the scaled level to an int before passing it to BatteryView.setLevel.
		private void updateDisplay(float prevod) {
			Bat.setLevel((int) prevod);
		}
	};
}
