/*
 * Holds the player's money, bet and mute flag, plus per-bet progress (a cherry count and
 * four-of-a-kind flags), for one activity. It stores them as JSON strings in SharedPreferences and
 * pushes them into that activity's views. Player data lives under one key, while progress lives
 * under a key that includes the bet, so each bet amount keeps its own cherry count and flags.
 * getValues loads player data first and then the progress for the loaded bet. renderValues writes
 * every value into the views and then saves, so it both shows and stores the state.
 */
package com.lanvelia.fruitpokerClassic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import org.json.JSONException;
import org.json.JSONObject;

public class Common {
    public Activity activity;
    public SharedPreferences sPrefs;

    /**
     * These starting values are also the defaults used when nothing has been saved yet.
     */
    public int money = 5000;
    public int bet = 10;
    public boolean mute = true;

    /**
     * Winnings are shown by renderValues but never written to preferences.
     */
    public int winnings = 0;
    public int cherries = 0;
    public boolean fourCherries = false;
    public boolean fourMelons = false;
    public boolean fourBells = false;
    public boolean fourPlums = false;

    public Common(Activity activity, SharedPreferences sPrefs) {
        this.activity = activity;
        this.sPrefs = sPrefs;
    }

    /**
     * Trace for 3725 seconds: hours 1, remainder 125, mins 2, secs 5, giving the bonus text
     * followed by "01:02:05". Hours are not wrapped, so 90000 seconds shows as 25:00:00.
     */
    public String secondsToText(long seconds) {
        if (seconds <= 0) {
            return activity.getString(R.string.claim_credits_now);
        } else {
            int hours = (int) seconds / 3600;
            int remainder = (int) seconds - hours * 3600;
            int mins = remainder / 60;
            remainder -= mins * 60;
            int secs = remainder;
            return String.format("%s %02d:%02d:%02d", activity.getString(R.string.bonus_in), hours, mins, secs);
        }
    }

    public long setNextBonus() {
        long timeStamp = System.currentTimeMillis() / 1000L;
        // The next bonus is due 10800 seconds (three hours) from now, stored as Unix seconds in a
        // string.
        String nextBonus = String.valueOf(timeStamp + 10800);
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString("nextFruitPokerBonus", nextBonus);
        editor.apply();
        return Long.parseLong(nextBonus);
    }

    /**
     * Only checks that a bonus time has been stored, not whether it has passed.
     */
    public boolean checkNextBonus() {
        String nextBonus = sPrefs.getString("nextFruitPokerBonus", null);
        if (nextBonus == null) {
            return false;
        }
        return true;
    }

    public long getNextBonus() {
        String nextBonus = sPrefs.getString("nextFruitPokerBonus", null);
        // When the key is missing, setNextBonus stores now plus three hours and returns it; that
        // value is turned into a string and parsed back.
        return Long.parseLong(nextBonus != null ? nextBonus : String.valueOf(setNextBonus()));
    }

    public void loadBet() {
        try {
            JSONObject defaults = new JSONObject();
            defaults.put("cherries", 0);
            defaults.put("fourCherries", false);
            defaults.put("fourMelons", false);
            defaults.put("fourBells", false);
            defaults.put("fourPlums", false);

            // The key includes the current bet, for example "betData_10" for a bet of 10; the
            // defaults JSON is used when nothing is stored for that bet.
            String data = sPrefs.getString("betData_" + String.valueOf(bet), defaults.toString());

            // If the stored JSON is malformed or lacks a key, the exception is swallowed; fields
            // read before the failure keep their new values and the rest keep their old ones.
            JSONObject player = new JSONObject(data);
            cherries = player.getInt("cherries");
            fourCherries = player.getBoolean("fourCherries");
            fourMelons = player.getBoolean("fourMelons");
            fourBells = player.getBoolean("fourBells");
            fourPlums = player.getBoolean("fourPlums");
        } catch (JSONException e) {}

    }

    public void getValues() {
        try {
            JSONObject defaults = new JSONObject();
            defaults.put("bet", bet);
            defaults.put("money", money);
            defaults.put("mute", true);

            String data = sPrefs.getString("playerData", defaults.toString());

            JSONObject player = new JSONObject(data);
            bet = player.getInt("bet");
            money = player.getInt("money");
            // Mute is read on its own, so data saved without a mute entry still loads, with mute
            // defaulting to true.
            try {
                mute = player.getBoolean("mute");
            } catch (Exception e) {
                mute = true;
            }
            // Progress is loaded only after bet has been read, because its key depends on the bet.
            loadBet();

        } catch (JSONException e) {}

    }

    public void saveBet() {
        SharedPreferences.Editor editor = sPrefs.edit();
        try {
            JSONObject data = new JSONObject();
            data.put("cherries", cherries);
            data.put("fourCherries", fourCherries);
            data.put("fourMelons", fourMelons);
            data.put("fourBells", fourBells);
            data.put("fourPlums", fourPlums);

            // The key uses whatever bet is set at call time, so progress is written under that
            // bet's entry.
            editor.putString("betData_" + String.valueOf(bet), data.toString());
            editor.apply();

        } catch (JSONException e) {}
    }

    public void saveValues() {
        SharedPreferences.Editor editor = sPrefs.edit();
        try {
            JSONObject data = new JSONObject();
            data.put("bet", bet);
            data.put("money", money);
            data.put("mute", mute);

            editor.putString("playerData", data.toString());
            editor.apply();

        } catch (JSONException e) {}

        // Saving player data always saves the current bet's progress as well.
        saveBet();
    }

    public void renderValues() {
        EditText betInput = activity.findViewById(R.id.betInput);
        betInput.setText(String.valueOf(bet));

        EditText moneyInput = activity.findViewById(R.id.moneyInput);
        moneyInput.setText(String.valueOf(money));

        EditText winningsInput = activity.findViewById(R.id.winningsInput);
        winningsInput.setText(String.valueOf(winnings));

        EditText cherriesInput = activity.findViewById(R.id.cherriesInput);
        cherriesInput.setText(String.valueOf(cherries) + " / 50");

        ProgressBar cherriesProgress = activity.findViewById(R.id.cherriesProgress);
        // Cherries are counted out of 50; 23 cherries gives floor(46.0) = 46 percent.
        Double percentage = Math.floor(cherries / 50.0 * 100);

        cherriesProgress.setProgress(percentage.intValue());

        // Picks a meter image in steps of ten percent: 46 percent gives step 4 and drawable
        // cherry_4. Zero is raised to 1 so cherry_1 is the lowest, and 50 cherries gives
        // cherry_10.
        int step = (int) Math.floor(percentage / 10);

        if (step == 0) {
            step = 1;
        }
        int id = activity.getResources().getIdentifier("drawable/cherry_" + step, null, activity.getPackageName());

        ImageView cherryMeter = activity.findViewById(R.id.cherryMeter);
        cherryMeter.setImageResource(id);

        ToggleButton fourCherriesButton = activity.findViewById(R.id.fourCherries);
        fourCherriesButton.setChecked(fourCherries);

        ToggleButton fourBellsButton = activity.findViewById(R.id.fourBells);
        fourBellsButton.setChecked(fourBells);

        ToggleButton fourMelonsButton = activity.findViewById(R.id.fourMelons);
        fourMelonsButton.setChecked(fourMelons);

        ToggleButton fourPlumsButton = activity.findViewById(R.id.fourPlums);
        fourPlumsButton.setChecked(fourPlums);

        ToggleButton muteCheckbox = activity.findViewById(R.id.muteCheckbox);
        // The toggle is checked when sound is on, the inverse of mute.
        muteCheckbox.setChecked(!mute);

        // Every render also persists the current state.
        saveValues();
    }
}
