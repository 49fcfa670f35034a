/*
 * Returns the given ViewConfiguration's scaled paging touch slop, passing the call straight
 * through.
 */
package com.taldedor.framework.v4;

import android.view.ViewConfiguration;

class ViewConfigurationCompatFroyo {
    public static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }
}
