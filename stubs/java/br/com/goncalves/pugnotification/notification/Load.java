// Stand-in for the PugNotification library's builder, which no registry here serves: the calls the
// app makes, each setting the notification it builds.
package br.com.goncalves.pugnotification.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;

public class Load {
    private final Context context;
    private final Notification.Builder builder;

    Load(Context context) {
        this.context = context;
        this.builder = new Notification.Builder(context);
    }

    public Load notificationChannelId(String channelId) {
        builder.setChannelId(channelId);
        return this;
    }

    public Load title(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public Load message(String message) {
        builder.setContentText(message);
        return this;
    }

    public Load click(PendingIntent pendingIntent) {
        builder.setContentIntent(pendingIntent);
        return this;
    }

    public Load bigTextStyle(String bigText) {
        builder.setStyle(new Notification.BigTextStyle().bigText(bigText));
        return this;
    }

    public Load smallIcon(int smallIcon) {
        builder.setSmallIcon(smallIcon);
        return this;
    }

    public Load largeIcon(int largeIcon) {
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        return this;
    }

    public Load flags(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    public Load ongoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    public Simple simple() {
        return new Simple(context, builder.build());
    }
}
