/*
 * Shows the settings screen built from the settings XML resource and mirrors the "sync" list
 * choice into the "prefsGeneral" store as an int under "sync_value". If the "power" flag there is
 * nonzero, which UtilitiesService sets while it has BatteryService running, a blocking notice asks
 * the user to restart the power-control app after changing settings.
 */
package lo.amozemi.combatteryyun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {
	private final String syncValue = "sync_value";
	private final String power = "power";
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		
		final SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);
		final SharedPreferences.Editor generalEditor = prefsGeneral.edit();
	
		// A missing flag reads as 0, so the notice is shown only once UtilitiesService has written
		// 1.
		int prefPower = prefsGeneral.getInt(power, 0);
		if (prefPower != 0){
			dialogSettings();
		}
		
			ListPreference lPref = (ListPreference) findPreference ("sync");
			// With no stored value the list defaults to index 2, the third entry of its value
			// array.
			if (lPref.getValue() == null) {lPref.setValueIndex(2);}
				Preference.OnPreferenceChangeListener listenerPref = new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference, Object object) {
					// The chosen value is first written as a string, then read back and written
					// again as an int under the same key, so the int is what remains; a
					// non-numeric value would make parseInt throw.
					generalEditor.putString(syncValue,object.toString());
					generalEditor.commit();
					String prefSyncValue = prefsGeneral.getString(syncValue, "");
					int syncValuePom = Integer.parseInt(prefSyncValue);
					generalEditor.putInt(syncValue, syncValuePom);
					generalEditor.commit();
					// Returning true lets the list preference save the new value itself as well.
					return true;
					}
				};
			lPref.setOnPreferenceChangeListener(listenerPref);
		}
	
		protected void dialogSettings(){
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setCancelable(false);
            alertbox.setTitle("注意");
            alertbox.setMessage("请进行更改后，重新启动电源控制应用程序");
            alertbox.setNeutralButton("确定", new DialogInterface.OnClickListener() {
          		public void onClick(DialogInterface arg0, int arg1) {
          		}
          	}); 	
            alertbox.show();
		}
	}
