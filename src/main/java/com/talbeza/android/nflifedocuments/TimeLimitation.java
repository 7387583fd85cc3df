/*
 * Adds activities to TimeLimitAlert's shared list and removes them from it; the alert finishes
 * every activity in that list when it shuts the app down.
 */
package com.talbeza.android.nflifedocuments;

import android.app.Activity;

public class TimeLimitation {

    public static void register(Activity activity) {
        TimeLimitAlert.sOpenedActivities.add(activity);
    }

    public static void unregister(Activity activity) {
        TimeLimitAlert.sOpenedActivities.remove(activity);
    }
}
