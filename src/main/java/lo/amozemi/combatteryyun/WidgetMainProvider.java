/*
 * Home-screen widget that shows battery level, temperature and an estimated time to full or empty,
 * and opens MainActivity when tapped. onUpdate and onEnabled both push the tap action and register
 * one battery-change receiver on the application context. Each battery broadcast then refreshes
 * the level and temperature text and calls setTimeleft, which reads saved charge-tracking values
 * from the "MyPref" preferences and either scales elapsed time by the measured rate once the level
 * has moved 5 points or falls back to a fixed per-point guess. The time text is changed only while
 * charging or discharging with the matching tracking flag set to 1.
 */
package lo.amozemi.combatteryyun;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Calendar;

public class WidgetMainProvider extends AppWidgetProvider{
	private String prefName="MyPref";
	private static final String Start = "start";
	private static final String Charg = "charg";
	private static final String Pocatecni = "pocatecni";
	private static final String Zacatek = "zacatek";
	private static final String Pom ="pom";
	/**
	 * Static so the loaded start time is shared across provider instances; setTimeleft reloads it
	 * from preferences on each broadcast.
	 */
	private static long mStartTime = 0;
	/**
	 * Static so that later provider instances can see that a registration already exists.
	 */
	private static Context registeredOn;
	Calendar cal;
	private int charg;
	private int pocatecni;
	private int zacatek;
	private int pom;
	private int i;
	private int hour;
	private int minutes;
	
	TextView display;

			@Override
	        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	     
	    	 // The tap action is rebuilt on each update because every updateAppWidget call
	    	 // replaces the widget's views.
	    	 Intent intent = new Intent(context, MainActivity.class);
	    	 PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
	    	 RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
	    	 views.setOnClickPendingIntent(R.id.layout_widget_main, pendingIntent);
	    	 
	    	 IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	    	 registerOnce(context, iFilter);
		
	    	 ComponentName thisWidget = new ComponentName(context, WidgetMainProvider.class);
	         appWidgetManager.updateAppWidget(thisWidget, views);
	    	 }
			
			@Override
			 public void onEnabled(Context context) {
			  
	    	 Intent intent = new Intent(context, MainActivity.class);
	    	 PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
	    	 RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
	    	 views.setOnClickPendingIntent(R.id.layout_widget_main, pendingIntent);
	    	 
	    	 IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	    	 registerOnce(context, iFilter);
		
	    	 ComponentName thisWidget = new ComponentName(context, WidgetMainProvider.class);
	    	 AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
	         appWidgetMgr.updateAppWidget(thisWidget, views);
	        }

			/**
			 * Registers on the application context because a manifest receiver's context cannot hold
			 * registrations. Each update comes to a new provider, so only the first one that reaches
			 * onUpdate or onEnabled in this application registers its receiver.
			 */
			private void registerOnce(Context context, IntentFilter iFilter) {
				if (registeredOn != context.getApplicationContext()) {
					registeredOn = context.getApplicationContext();
					registeredOn.registerReceiver(widgetReceiver, iFilter);
				}
			}

			private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					// Temperature is in tenths of a degree, so the last digit becomes the decimal,
					// e.g. 315 is shown as "31.5°C".
					int level = intent.getIntExtra("level", 0);
					int temp = intent.getIntExtra("temperature", 0);
					String tempString = Integer.toString(temp);
					String tempPom = tempString.substring(tempString.length()-1);
					String tempString1 = tempString.substring(0,tempString.length()-1);
					RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
					views.setTextViewText(R.id.text_widget_level, level + "%");
					views.setTextViewText(R.id.text_widget_temp, tempString1 + "." + tempPom + "°C");

					Intent i = new Intent(context, MainActivity.class);
					PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, i, 0);					
			    	views.setOnClickPendingIntent(R.id.layout_widget_main, pendingIntent);
			    	 
					ComponentName thisWidget = new ComponentName(context, WidgetMainProvider.class);
					AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
					appWidgetMgr.updateAppWidget(thisWidget, views);
					// setTimeleft builds and sends its own update carrying only the time text and
					// the same layout.
					setTimeleft(context, intent);
				}
			};
			
			protected void setTimeleft(Context c, Intent intent) {
		
				RemoteViews views = new RemoteViews(c.getPackageName(), R.layout.widget_main);
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

				// "pom" and "charg" are 1 while discharging or charging is being tracked,
				// "pocatecni" and "zacatek" hold the level at which that tracking began, and
				// "start" holds its start time in milliseconds.
				SharedPreferences prefs = c.getSharedPreferences(prefName, Context.MODE_PRIVATE);
				pom = prefs.getInt(Pom, 0);
				charg = prefs.getInt(Charg, 0);
				pocatecni = prefs.getInt(Pocatecni, 0);
				zacatek = prefs.getInt(Zacatek, 0);
				mStartTime = prefs.getLong(Start, 0);//Start
				// The current level is kept in the field i, which every branch below reads.
				i = intent.getIntExtra("level", -1);
				int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
		   
				// Other states leave the time text untouched.
				if (status == BatteryManager.BATTERY_STATUS_CHARGING){
				
				// When charging is reported but the flag is not 1, no time text is set.
				if (charg == 1){ //nabijeni Kontorla zda se zacalo nabijet
				//Interval 5% pro hrubý odhad
				if(zacatek+5<=i)
				{
				int rozdilek = i - zacatek;
				// The time taken to gain the points so far is scaled to the points still needed,
				// e.g. from 20 to 30 in 600 s gives 70/10 = 7, so 4200 s, shown as "1h10m".
				float nabijeni = (100f - i) / rozdilek;
				cal = Calendar.getInstance();
				long stopTime = cal.getTimeInMillis();
				int seconds = (int) ((stopTime - mStartTime) / 1000);
				float secondi = seconds * nabijeni;
				seconds = (int) secondi;
		        int minutes = seconds / 60;
		        seconds = seconds % 60;
		        int hour = minutes / 60;
		        minutes = minutes % 60;
		        views.setTextViewText(R.id.text_widget_timeleft, hour + "h" + minutes + "m");
				}
				else  //jestli jeste nenplnilo interval 5%
				{
				// Fallback of 1.2 minutes per missing point, e.g. at 50% this is 60 minutes, shown
				// as "1h0m"; the casts apply before the division and remainder.
				float nabijeni = (100 - i) * 1.2f;
				hour = (int) nabijeni / 60;
				minutes = (int) nabijeni % 60;
				views.setTextViewText(R.id.text_widget_timeleft, hour + "h" + minutes + "m");
				}
				}
				}
		
				else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) { //vybijeni
				if (pom == 1) {
				// Needs at least a 5-point drop since tracking began before the measured rate is
				// used.
				if (pocatecni-5>=i)
				{
				int rozdil = pocatecni - i; // z minulyho vybiti odectu od nynejsiho
				float constant = i; // real remaining capacity
				// The time taken to lose the points so far is scaled to the points left, e.g. from
				// 90 to 80 in 1200 s gives 80/10 = 8, so 9600 s, shown as "2h40m".
				constant = constant / rozdil;
				cal = Calendar.getInstance();
				int seconds = (int) ((cal.getTimeInMillis() - mStartTime) / 1000);
				float secondi = seconds * constant;
				seconds = (int) secondi;
		        minutes = seconds / 60;
		        seconds = seconds % 60;
		        hour = minutes / 60;
		        minutes = minutes % 60;
		        views.setTextViewText(R.id.text_widget_timeleft, hour + "h" + minutes + "m");		
				}
				else //jestli jeste nenplnilo interval 5%
				{
				// Fallback guess of half an hour per point, converted to minutes, for example 80%
				// gives 40 hours, as on the info screen.
				float odhadmin = (i * 0.5f) * 60;
				hour = (int) odhadmin / 60;
				minutes = (int) odhadmin % 60;
				views.setTextViewText(R.id.text_widget_timeleft, hour + "h" + minutes + "m");
				}
				}
				}
				}
				
				// Sent even when no branch set text, in which case the update carries only the
				// layout.
				ComponentName thisWidget = new ComponentName(c, WidgetMainProvider.class);
				AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(c);
		        appWidgetMgr.updateAppWidget(thisWidget, views);
		
				}
}
