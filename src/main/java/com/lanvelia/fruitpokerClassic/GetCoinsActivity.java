/*
 * Shows the countdown to the next free coins and pays them out. While the screen is resumed, tick
 * redraws the countdown every second on the main looper, and onPause removes it. A claim is
 * refused while time is left. Otherwise it reloads the saved values, adds 1000 to money, saves,
 * has Common store the next bonus time and sets an alarm that broadcasts to AlarmReceiver at that
 * time.
 */
package com.lanvelia.fruitpokerClassic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

/**
 * Free coins: 1000 every three hours. Claiming sets an alarm that lets AlarmReceiver tell when
 * the next are ready.
 */
public class GetCoinsActivity extends Activity {

    private Common common;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTimeLeft();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coins);
        common = new Common(this, PreferenceManager.getDefaultSharedPreferences(this));
        findViewById(R.id.claim).setOnClickListener(v -> claim());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run at once so the text is current now rather than a second later; from then on it
        // reposts itself.
        tick.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }

    /**
     * A player who never claimed has no bonus time yet, and may claim at once.
     */
    private long secondsLeft() {
        // In whole seconds; once the bonus time has passed this goes negative, which claim treats
        // as ready.
        return common.checkNextBonus() ? common.getNextBonus() - System.currentTimeMillis() / 1000L : 0;
    }

    private void showTimeLeft() {
        ((TextView) findViewById(R.id.bonusText)).setText(common.secondsToText(secondsLeft()));
    }

    private void claim() {
        if (secondsLeft() > 0) {
            return;
        }
        // Reloaded first so the 1000 is added to the money stored now.
        common.getValues();
        common.money += 1000;
        common.saveValues();
        long nextBonus = common.setNextBonus();
        // setNextBonus gives seconds, so the value is scaled to milliseconds for the wall-clock
        // alarm.
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, nextBonus * 1000L, alarm);
        showTimeLeft();
    }
}
