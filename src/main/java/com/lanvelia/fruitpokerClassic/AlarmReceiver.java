/*
 * Posts a notification whenever this broadcast arrives; tapping it opens GetCoinsActivity with its
 * declared parent activities beneath it on the back stack. The notification plays a sound bundled
 * with the app plus default lights and vibration. It is posted under id 0, so each new broadcast
 * replaces the previous notification instead of adding another.
 */
package com.lanvelia.fruitpokerClassic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notificationIntent = new Intent(context, GetCoinsActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(GetCoinsActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it, rather
        // than creating a new one on each broadcast.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("Your bonus is ready!")
                .setContentText("Tap to claim your 1000 coins")
                .setTicker("Your bonus is ready!")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(resultPendingIntent)
                .build();
        // The android.resource URI built from the package name and raw resource id points the
        // sound at the app's own audio file.
        notification.sound = Uri.parse("android.resource://"
                + context.getPackageName() + "/" + R.raw.collect);
        // DEFAULT_SOUND is left out of the defaults, so the custom sound set above is the one
        // played.
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notification);

    }
}
