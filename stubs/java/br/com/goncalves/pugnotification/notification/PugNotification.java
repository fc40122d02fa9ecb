// Stand-in for the PugNotification library, which no registry here serves: with(context).load()
// starts a notification that simple().build() posts through NotificationManager.
package br.com.goncalves.pugnotification.notification;

import android.content.Context;

public class PugNotification {
    private final Context context;

    private PugNotification(Context context) {
        this.context = context;
    }

    public static PugNotification with(Context context) {
        return new PugNotification(context.getApplicationContext());
    }

    public Load load() {
        return new Load(context);
    }
}
