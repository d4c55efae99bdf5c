// Stand-in for android.support.v4.app.ao, the shrunk name under which the app's build of the
// support library held its notification builder (NotificationCompat.Builder). Only the members the
// app calls; each hands on to the served support-compat NotificationCompat.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class ao {
    private final NotificationCompat.Builder builder;

    public ao(Context context) {
        builder = new NotificationCompat.Builder(context);
    }

    /** The small icon. */
    public ao a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** The title. */
    public ao a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** The text. */
    public ao b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** What a tap on the notification starts. */
    public ao a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** The sound played when it is posted. */
    public ao a(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    /** Builds the notification. */
    public Notification a() {
        return builder.build();
    }
}
