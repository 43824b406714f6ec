/*
 * Drives MainActivity through Robolectric by clicking its views and checking the text and pictures
 * they show. playHand fixes the cards of a hand so that payouts can be checked exactly, deckOf
 * fixes the card a gamble sees, and saved seeds stored data before launch. Money figures follow
 * from a first-run balance of 5000 and a bet of 10, with each deal collecting the last hand's
 * winnings first.
 */
package com.lanvelia.fruitpokerClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Card views in slot order; index i here is slot i + 1.
     */
    private static final int[] cards = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5};

    /**
     * setup runs create, start and resume, so stored values are already loaded and shown.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The resource id that the view's current picture was made from, read through Robolectric's
     * shadow.
     */
    private static int shown(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int drawable(String kind) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("drawable/" + kind, null, "com.lanvelia.fruitpokerClassic");
    }

    /** Stores what an earlier run saved under this key. */
    private static void saved(String key, String json) {
        // Written with commit so the data is in place before the next launch reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, json).commit();
    }

    /** Deals, sets the hand, holds all five cards and draws, so that this hand is paid. */
    private static void playHand(MainActivity activity, String... kinds) {
        click(activity, R.id.deal);
        for (int i = 0; i < 5; i++) {
            // Overwrites the dealt cards after the deal. Clicking each slot then holds it, so the
            // draw replaces none and pays exactly these kinds.
            activity.deck.currentHand.put(i + 1, new Card(kinds[i]));
            click(activity, cards[i]);
        }
        click(activity, R.id.deal);
    }

    /** A deck whose every shuffle holds one card of this kind. */
    private static Deck deckOf(String kind) {
        return new Deck() {
            @Override
            public void shuffle() {
                // Built afresh on every shuffle, so a gamble always reads this one card as the top
                // card.
                cards = new ArrayList<>(List.of(new Card(kind)));
            }
        };
    }

    @Test
    public void startsWithFirstRunValuesAndKeepsSavedOnesOnRestart() {
        MainActivity activity = launch();
        assertTrue(activity.getApplication() instanceof FruitpokerApplication);
        assertEquals("5000", text(activity, R.id.moneyInput));
        assertEquals("10", text(activity, R.id.betInput));
        assertEquals("0", text(activity, R.id.winningsInput));
        assertEquals("0 / 50", text(activity, R.id.cherriesInput));
        assertEquals(R.drawable.cherry_1, shown(activity, R.id.cherryMeter));
        assertNotNull(activity.findViewById(R.id.footer));

        // A second activity launched after one deal reads 4990, so the deducted bet must already
        // be stored.
        click(activity, R.id.deal);
        assertEquals("4990", text(launch(), R.id.moneyInput));
    }

    @Test
    public void dealsHoldsAndDraws() {
        MainActivity activity = launch();
        assertEquals(R.drawable.card_back, shown(activity, R.id.card1));
        click(activity, R.id.card1);
        assertFalse(activity.deck.heldCards.get(1));

        click(activity, R.id.deal);
        assertEquals("4990", text(activity, R.id.moneyInput));
        for (int i = 0; i < 5; i++) {
            assertEquals(drawable(activity.deck.currentHand.get(i + 1).kind), shown(activity, cards[i]));
        }
        Card held = activity.deck.currentHand.get(1);
        click(activity, R.id.card1);
        click(activity, R.id.card2);
        // Two taps release card2 again, so only card1 stays dimmed.
        click(activity, R.id.card2);
        assertEquals(0.5f, activity.findViewById(R.id.card1).getAlpha(), 0);
        assertEquals(1f, activity.findViewById(R.id.card2).getAlpha(), 0);

        click(activity, R.id.deal);
        // The held card is kept as the very same object through the draw.
        assertSame(held, activity.deck.currentHand.get(1));
        assertEquals(1, activity.deck.turn);
        // After the draw holding is off, so this tap changes nothing.
        click(activity, R.id.card2);
        assertFalse(activity.deck.heldCards.get(2));
    }

    @Test
    public void paysTheBestKindWithTheJokerWild() {
        MainActivity activity = launch();
        // The joker makes four bells, which pay 250 at bet 10 and light the bell lamp.
        playHand(activity, "joker", "bell", "bell", "bell", "diamond");
        assertEquals("250", text(activity, R.id.winningsInput));
        assertTrue(((ToggleButton) activity.findViewById(R.id.fourBells)).isChecked());

        // Three plums and three bells with the joker: the tie goes to the higher bell.
        playHand(activity, "joker", "plum", "plum", "bell", "bell");
        // This deal collected the 250 first: 4990 + 250 - 10 = 5230.
        assertEquals("5230", text(activity, R.id.moneyInput));
        assertEquals("50", text(activity, R.id.winningsInput));

        // Four diamonds and the joker are expected to win nothing; the 50 before this hand was
        // collected by the deal.
        playHand(activity, "diamond", "diamond", "diamond", "diamond", "joker");
        assertEquals("0", text(activity, R.id.winningsInput));
    }

    @Test
    public void paysTheCherryAndAllFoursBonuses() {
        // Bet 10's stored progress: 48 cherries and every lamp lit except plums.
        saved("betData_10", "{\"cherries\":48,\"fourCherries\":true,\"fourMelons\":true,"
                + "\"fourBells\":true,\"fourPlums\":false}");
        MainActivity activity = launch();
        playHand(activity, "cherry", "cherry", "cherry", "diamond", "diamond");
        // Three cherries take the counter from 48 to 49, then 50 (a bonus of 50 × 10 = 500 and a
        // reset to 0), then 1; with 20 for the cherries themselves, that makes 520.
        assertEquals("520", text(activity, R.id.winningsInput));
        assertEquals("1 / 50", text(activity, R.id.cherriesInput));

        playHand(activity, "plum", "plum", "plum", "plum", "diamond");
        // The 520 was collected by this deal. Four plums light the last lamp, which gives 1000
        // (100 × 10) plus 100 for the plums, and all four lamps go out.
        assertEquals("1100", text(activity, R.id.winningsInput));
        for (int lamp : new int[]{R.id.fourCherries, R.id.fourMelons, R.id.fourBells, R.id.fourPlums}) {
            assertFalse(((ToggleButton) activity.findViewById(lamp)).isChecked());
        }
    }

    @Test
    public void betSwitchKeepsEachBetsProgress() {
        MainActivity activity = launch();
        playHand(activity, "cherry", "cherry", "lemon", "plum", "diamond");
        assertEquals("2 / 50", text(activity, R.id.cherriesInput));

        click(activity, R.id.bet);
        assertEquals("20", text(activity, R.id.betInput));
        assertEquals("0 / 50", text(activity, R.id.cherriesInput));
        click(activity, R.id.bet);
        click(activity, R.id.bet);
        assertEquals("100", text(activity, R.id.betInput));
        click(activity, R.id.bet);
        assertEquals("10", text(activity, R.id.betInput));
        // Back at 10 after the full cycle, the two cherries return.
        assertEquals("2 / 50", text(activity, R.id.cherriesInput));

        click(activity, R.id.deal);
        click(activity, R.id.bet);
        assertEquals("10", text(activity, R.id.betInput));
    }

    @Test
    public void dealsNothingWithMoneyBelowTheBet() {
        // 5 in money is below the bet of 10.
        saved("playerData", "{\"bet\":10,\"money\":5,\"mute\":true}");
        MainActivity activity = launch();
        click(activity, R.id.deal);
        assertEquals("5", text(activity, R.id.moneyInput));
        assertEquals(1, activity.deck.turn);
        assertEquals(activity.getString(R.string.not_enough_money), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundToggleIsKept() {
        MainActivity activity = launch();
        assertTrue(activity.sound.mute);
        // Checking the toggle turns sound on.
        click(activity, R.id.muteCheckbox);
        assertFalse(activity.sound.mute);

        MainActivity restarted = launch();
        // The unmuted state comes back from storage in a new launch.
        assertTrue(((ToggleButton) restarted.findViewById(R.id.muteCheckbox)).isChecked());
        assertFalse(restarted.sound.mute);
    }

    @Test
    public void collectMovesWinningsIntoMoney() {
        MainActivity activity = launch();
        playHand(activity, "bar", "bar", "bar", "lemon", "plum");
        // Three bars pay 200 at bet 10, and collect adds them to 4990.
        assertEquals("200", text(activity, R.id.winningsInput));
        click(activity, R.id.collect);
        assertEquals("5190", text(activity, R.id.moneyInput));
        assertEquals("0", text(activity, R.id.winningsInput));
    }

    @Test
    public void gambleDoublesOnARightGuessAndLosesOnAWrongOne() {
        MainActivity activity = launch();
        // Without winnings the gamble buttons do nothing, and the gamble card keeps showing its
        // back.
        click(activity, R.id.high);
        assertEquals(R.drawable.card_back, shown(activity, R.id.gambleCard));

        // Three bells pay 50 to gamble with.
        playHand(activity, "bell", "bell", "bell", "lemon", "plum");
        activity.deck = deckOf("bar");
        // A bar counts as high, so 50 doubles to 100.
        click(activity, R.id.high);
        assertEquals("100", text(activity, R.id.winningsInput));
        assertEquals(R.drawable.bar, shown(activity, R.id.gambleCard));
        activity.deck = deckOf("cherry");
        // A cherry counts as low, so 100 doubles to 200.
        click(activity, R.id.low);
        assertEquals("200", text(activity, R.id.winningsInput));
        // High on a cherry is wrong, so all 200 is lost; money stays at 4990 because nothing was
        // collected.
        click(activity, R.id.high);
        assertEquals("0", text(activity, R.id.winningsInput));
        assertEquals("4990", text(activity, R.id.moneyInput));
    }

    @Test
    public void gambleWithSoundOnAndClosingReleaseThePlayers() {
        // Robolectric's players load nothing unless told how long each track is.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        click(activity, R.id.muteCheckbox);
        playHand(activity, "bell", "bell", "bell", "lemon", "plum");
        activity.deck = deckOf("bar");
        click(activity, R.id.high);
        // Read after the winning gamble; both players must be released (END) once the win sound
        // completes.
        MediaPlayer win = activity.sound.winPlayer;
        MediaPlayer gamble = activity.sound.gamblePlayer;
        shadowOf(win).invokeCompletionListener();
        assertEquals(State.END, shadowOf(win).getState());
        assertEquals(State.END, shadowOf(gamble).getState());

        // Fetched again, so the check is on the player Sound holds now; a losing gamble stops it,
        // and it must end up released.
        gamble = activity.sound.gamblePlayer;
        activity.deck = deckOf("cherry");
        click(activity, R.id.high);
        assertEquals(State.END, shadowOf(gamble).getState());

        win = activity.sound.winPlayer;
        gamble = activity.sound.gamblePlayer;
        // Destroying the activity calls sound.release, which must end both current players.
        controller.pause().stop().destroy();
        assertEquals(State.END, shadowOf(win).getState());
        assertEquals(State.END, shadowOf(gamble).getState());
    }
}
