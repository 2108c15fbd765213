/*
 * Checks that WidgetMainProvider fills its widget with battery level and temperature, watches the
 * battery once however often it updates, and opens MainActivity when tapped. A shadow of
 * AppWidgetManager plays the launcher's part by turning each RemoteViews update into a real view.
 * That view is kept in a static field, which tests read through text and which is reset before
 * each test.
 */
package lo.amozemi.combatteryyun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetMainProviderTest.WidgetHost.class)
public class WidgetMainProviderTest {

	/**
	 * The launcher's side of updateAppWidget(ComponentName, RemoteViews), which Robolectric drops:
	 * the first views are inflated, later ones of the same layout are applied on top of them.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		/**
		 * Static so that the shadow and the test share one view; it outlives a test, hence the
		 * reset in addWidget.
		 */
		static View shown;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			Application app = RuntimeEnvironment.getApplication();
			if (shown == null) {
				// apply inflates into a throwaway parent. Later reapply changes this same view, so
				// the text the tests read follows each update.
				shown = views.apply(app, new FrameLayout(app));
			} else {
				views.reapply(app, shown);
			}
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	static String text(int id) {
		return ((TextView) WidgetHost.shown.findViewById(id)).getText().toString();
	}

	@Before
	public void addWidget() {
		WidgetHost.shown = null;
		new WidgetMainProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {1});
	}

	@Test
	public void showsLevelAndTemperatureAndOpensMainActivity() {
		TestBattery.send(64, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals("64%", text(R.id.text_widget_level));
		assertEquals("31.5°C", text(R.id.text_widget_temp));

		// A periodic update reaches a new provider; the battery is still watched once.
		new WidgetMainProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {1});
		// Exactly one ACTION_BATTERY_CHANGED receiver after a second onUpdate means the
		// registration is not repeated.
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());

		WidgetHost.shown.findViewById(R.id.layout_widget_main).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
