/*
 * Keeps one integer flag, stored under "power" in the "prefsGeneral" preferences, in step with
 * BatteryService. The power button starts or stops the service, stores the new flag, and then
 * relabels itself from what was stored. onResume relabels from the stored flag again, so the label
 * also reflects changes made while the screen was away, and it sets the first label after
 * onCreate. Three other buttons each open one activity through open.
 */
package lo.amozemi.combatteryyun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The launcher: switches BatteryService on and off through the "power" flag in "prefsGeneral",
 * and opens the other screens.
 */
public class MainActivity extends Activity {
	private final String power = "power";
	private Button btnPower;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		btnPower = (Button) findViewById(R.id.btn_power);
		// A stored 1 stops the service and writes 0. Any other value starts the service and writes
		// 1, and that includes the default 0 when nothing is stored yet.
		btnPower.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);
				SharedPreferences.Editor generalEditor = prefsGeneral.edit();
				Intent intent = new Intent(MainActivity.this, BatteryService.class);
				if (prefsGeneral.getInt(power, 0) == 1) {
					stopService(intent);
					generalEditor.putInt(power, 0);
				} else {
					startService(intent);
					generalEditor.putInt(power, 1);
				}
				// commit writes synchronously, so the fresh read in showPower just below already
				// sees the new flag and the label cannot lag one click behind.
				generalEditor.commit();
				showPower();
			}
		});
		open(R.id.btn_settings, SettingsActivity.class);
		open(R.id.btn_utilities, UtilitiesDialog.class);
		open(R.id.btn_info, AndroidBattery.class);
	}

	/**
	 * UtilitiesService may have changed the flag while this screen was away.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showPower();
	}

	private void showPower() {
		int prefPower = getSharedPreferences("prefsGeneral", MODE_PRIVATE).getInt(power, 0);
		btnPower.setText(prefPower == 1 ? "停止电池控制" : "启动电池控制");
	}

	private void open(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}
}
