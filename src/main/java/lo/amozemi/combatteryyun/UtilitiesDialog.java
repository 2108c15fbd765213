/*
 * Dialog-style screen for the low-battery utility: a seek bar picks a battery percentage and a
 * checkbox decides whether UtilitiesService runs. Moving the bar only stages the value under
 * "uti_batt_level_pom"; confirming with the box ticked copies it into "uti_batt_level", which the
 * service compares against, and starts the service, while confirming unticked stops it. The
 * checkbox state is saved on pause and restored on resume, so it survives leaving by either
 * button.
 */
package lo.amozemi.combatteryyun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

public class UtilitiesDialog extends Activity implements SeekBar.OnSeekBarChangeListener{
	private CheckBox check;
	private SeekBar seek;
	private TextView text;
	private final String utiBattLvl = "uti_batt_level";
	private final String utiBattLvlPom = "uti_batt_level_pom";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.utilities);
	
	final SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);
	final SharedPreferences.Editor editorGeneral = prefsGeneral.edit();
	
	int prefUtiBattLvl = prefsGeneral.getInt(utiBattLvl, 0);
	
	check = (CheckBox) findViewById(R.id.check_uti);
	seek = (SeekBar) findViewById(R.id.seek_uti);
	seek.setOnSeekBarChangeListener(this);
	text = (TextView) findViewById(R.id.text_seek_uti);
	// The saved threshold is added to the bar's starting progress from the layout; since the
	// listener is already attached, a change here fires onProgressChanged, which updates the label
	// and stages the value.
	seek.incrementProgressBy(prefUtiBattLvl);
	text.setText(prefUtiBattLvl + "%");
		
	Button b1 = (Button)findViewById(R.id.btn_conf_uti);
	b1.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v){
		// Only this branch promotes the staged value, so bar moves followed by Cancel or an
		// unticked confirm leave the active threshold unchanged.
		if (check.isChecked()){
		int prefUtiBattLvlPom = prefsGeneral.getInt(utiBattLvlPom, 0);
		editorGeneral.putInt(utiBattLvl, prefUtiBattLvlPom);
		editorGeneral.commit();
		startService(new Intent(UtilitiesDialog.this, UtilitiesService.class));
		finish();
		}
		else{
		stopService(new Intent(UtilitiesDialog.this, UtilitiesService.class));
		finish();
		}
		}
		});
	
	Button b2 = (Button)findViewById(R.id.btn_cancel_uti);
	b2.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v){
		finish();
		}
	});
	}
		
	@Override //////Uschování CheckBoxe
	public void onResume() {
		super.onResume();
		// Restored here rather than in onCreate so the box also matches the stored state when the
		// screen comes back to the front.
		check.setChecked(loadCheck());
	}
			
	@Override
	public void onPause() {
		super.onPause();
		saveCheck(check.isChecked());
	}
			
	public void onStartTrackingTouch(SeekBar seek) {}

	public void onStopTrackingTouch(SeekBar seek) {}

	/**
	 * Called for every progress change, including ones set from code, and commits each one, e.g.
	 * dragging to 15 shows "15%" and stores 15 as the staged level.
	 */
	public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
		text.setText(progress + "%");
		SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);
		final SharedPreferences.Editor editorGeneral = prefsGeneral.edit();
		editorGeneral.putInt(utiBattLvlPom, progress);
		editorGeneral.commit();
	}
	
	private void saveCheck(boolean Check){
		SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);
		final SharedPreferences.Editor editorGeneral = prefsGeneral.edit();
		editorGeneral.putBoolean("check",Check);
		editorGeneral.commit();
	}

	private boolean loadCheck(){
		SharedPreferences prefsGeneral = getSharedPreferences("prefsGeneral", MODE_PRIVATE);
		return prefsGeneral.getBoolean("check",false);
	}
}
