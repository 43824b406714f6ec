/*
 * Tests the free-coins flow through Robolectric: opening the screen from the game, claiming, the
 * three-hour lock and its alarm, and the notification the alarm brings. Money is read back from
 * MainActivity's money field after it resumes, since that is where stored values get reloaded.
 */
package com.lanvelia.fruitpokerClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetCoinsActivityTest {

    private static String money(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.moneyInput)).getText().toString();
    }

    @Test
    public void claimsFreeCoinsOnceEveryThreeHours() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.getCoins).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(GetCoinsActivity.class.getName(), opened.getComponent().getClassName());
        // Paused and stopped so that it can later be restarted and resumed, which reloads the
        // stored money.
        main.pause().stop();

        GetCoinsActivity coins = Robolectric.buildActivity(GetCoinsActivity.class, opened).setup().get();
        TextView text = coins.findViewById(R.id.bonusText);
        assertEquals("Claim credits now", text.getText().toString());
        // Taken before the click, so the alarm time is checked against it within two seconds.
        long now = System.currentTimeMillis();
        coins.findViewById(R.id.claim).performClick();
        // The countdown shows three hours, or up to ten seconds less if the clock has moved on.
        assertTrue(text.getText().toString().matches("Bonus in (03:00:00|02:59:5\\d)"));
        ScheduledAlarm alarm = shadowOf((AlarmManager) coins.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(now + 10800 * 1000L, alarm.triggerAtTime, 2000);

        // A second claim within the lock must be refused: 5000 at the start plus one 1000 gives
        // 6000, not 7000.
        coins.findViewById(R.id.claim).performClick();
        main.restart().resume();
        assertEquals("6000", money(main.get()));
    }

    @Test
    public void theAlarmPostsTheBonusNotification() throws Exception {
        GetCoinsActivity coins = Robolectric.buildActivity(GetCoinsActivity.class).setup().get();
        coins.findViewById(R.id.claim).performClick();
        shadowOf((AlarmManager) coins.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) coins.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(Uri.parse("android.resource://com.lanvelia.fruitpokerClassic/" + R.raw.collect), notification.sound);
        // The content intent must open a back stack that starts at MainActivity and ends at
        // GetCoinsActivity.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(GetCoinsActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }
}
