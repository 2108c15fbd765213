/*
 * Returns the platform's scaled paging touch slop from the given ViewConfiguration.
 */
package android.support.htf.view;

import android.view.ViewConfiguration;

class ViewConfigurationCompatFroyo {

    public static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }
}
