/*
 * Passes the show-as-action flags straight to MenuItem.setShowAsAction.
 */
package android.support.htf.view;

import android.view.MenuItem;

class MenuCompatHoneycomb {
	    public static void setShowAsAction(MenuItem item, int actionEnum) {
	        item.setShowAsAction(actionEnum);
	    }
}
