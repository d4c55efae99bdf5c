// Stand-in for android.support.v4.app.bl, the shrunk name under which the app's build of the
// support library held its notification manager (NotificationManagerCompat). Only the members the
// app calls; each hands on to the served support-compat NotificationManagerCompat.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class bl {
    private final NotificationManagerCompat manager;

    private bl(NotificationManagerCompat manager) {
        this.manager = manager;
    }

    /** The manager for this context. */
    public static bl a(Context context) {
        return new bl(NotificationManagerCompat.from(context));
    }

    /** Posts (or replaces) the notification with this id. */
    public void a(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
