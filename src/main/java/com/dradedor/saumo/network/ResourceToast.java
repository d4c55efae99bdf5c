/*
 * Runnable that shows a short toast whose text is the string resource messageId, looked up through
 * the activity's resources; toastIfCodeMatches posts it with runOnUiThread.
 */
package com.dradedor.saumo.network;

import android.app.Activity;
import android.widget.Toast;

class ResourceToast implements Runnable {
    private final Activity activity;
    private final int messageId;

    ResourceToast(Activity activity, int messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getResources().getString(messageId), Toast.LENGTH_SHORT).show();
    }
}
