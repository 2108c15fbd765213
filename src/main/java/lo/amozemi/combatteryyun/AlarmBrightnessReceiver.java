/*
 * On each received broadcast, switches the screen to manual brightness and writes a level chosen
 * by the current hour of day. The level runs from 25 before 5:00 up to 85 between 12:00 and 16:00.
 */
package lo.amozemi.combatteryyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.Calendar;

public class AlarmBrightnessReceiver extends BroadcastReceiver {

	private int brightness;

	public void onReceive(Context context, Intent intent) {
		setBrightness(context);
	}

	protected void setBrightness(Context context) {

		// HOUR_OF_DAY runs from 0 to 23 and the ranges below cover it without gaps, so exactly one
		// branch sets brightness; at hour 14 it is 85.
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
		
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

}
