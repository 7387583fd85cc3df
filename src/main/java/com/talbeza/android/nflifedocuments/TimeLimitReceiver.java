/*
 * Opens TimeLimitAlert whenever a broadcast reaches this receiver, whatever the intent carries.
 */
package com.talbeza.android.nflifedocuments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeLimitReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        showLimitDialog(context);
    }

    private void showLimitDialog(Context context) {
        Intent intent = new Intent(context, TimeLimitAlert.class);
        // A receiver's Context is not an Activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
