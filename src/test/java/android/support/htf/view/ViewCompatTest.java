/*
 * Checks two compat helpers against the platform. MenuCompatHoneycomb must pass the show-as-action
 * value on to the menu item, and ViewConfigurationCompatFroyo must return the platform's own
 * scaled paging touch slop.
 */
package android.support.htf.view;

import static org.junit.Assert.assertEquals;

import android.view.MenuItem;
import android.view.ViewConfiguration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewCompatTest {
	/**
	 * Starts at -1 so that if the call never reaches the item, the check fails.
	 */
	private int shownAs = -1;

	@Test
	public void setShowAsActionReachesTheMenuItem() {
		// A dynamic proxy stands in for the MenuItem. It records the argument of setShowAsAction
		// and returns null from every call.
		MenuItem item = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] {MenuItem.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("setShowAsAction")) {
					shownAs = (Integer) args[0];
				}
				return null;
			}
		});
		MenuCompatHoneycomb.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		assertEquals(MenuItem.SHOW_AS_ACTION_ALWAYS, shownAs);
	}

	@Test
	public void pagingTouchSlopIsThePlatformValue() {
		ViewConfiguration config = ViewConfiguration.get(RuntimeEnvironment.getApplication());
		assertEquals(config.getScaledPagingTouchSlop(), ViewConfigurationCompatFroyo.getScaledPagingTouchSlop(config));
	}
}
