// Stand-in for the PugNotification library's simple notification, which no registry here serves:
// build() posts it.
package br.com.goncalves.pugnotification.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class Simple {
    private static final int NOTIFICATION_ID = 1;

    private final Context context;
    private final Notification notification;

    Simple(Context context, Notification notification) {
        this.context = context;
        this.notification = notification;
    }

    public void build() {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }
}
