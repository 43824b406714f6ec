/*
 * Runs the hands of the game: deal, hold, draw, pay, collect and a high/low gamble on the
 * winnings. Deck holds the cards, the held flags and the turn. Common holds money, bet, winnings,
 * cherries and lamps, which onResume reloads from preferences and renderValues shows after each
 * action. draw pays the hand through pay, which may light lamps through lightLamp, and only turn 1
 * lets the bet change or a gamble run.
 */
package com.lanvelia.fruitpokerClassic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

/**
 * The game screen. Deck.turn 1 is between hands, where the deal button deals; on turn 2 it draws.
 */
public class MainActivity extends Activity {

    private static final int[] bets = {10, 20, 50, 100};
    /**
     * Entry 0 is never read: slots run 1 to 5, so a slot number indexes this array directly,
     * matching the keys of currentHand and heldCards.
     */
    private static final int[] cardViews = {0, R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5};

    public Common common;
    public Deck deck;
    public Sound sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        common = new Common(this, PreferenceManager.getDefaultSharedPreferences(this));
        deck = new Deck();
        sound = new Sound(this);

        for (int i = 1; i < 6; i++) {
            final int slot = i;
            findViewById(cardViews[i]).setOnClickListener(v -> hold(slot));
        }
        findViewById(R.id.bet).setOnClickListener(v -> changeBet());
        findViewById(R.id.deal).setOnClickListener(v -> {
            if (deck.turn == 1) {
                deal();
            } else {
                draw();
            }
        });
        findViewById(R.id.collect).setOnClickListener(v -> collect());
        findViewById(R.id.high).setOnClickListener(v -> gamble(true));
        findViewById(R.id.low).setOnClickListener(v -> gamble(false));
        findViewById(R.id.muteCheckbox).setOnClickListener(v -> {
            // A checked toggle means sound on, so mute is its inverse. It is saved at once so that
            // a new launch keeps it.
            common.mute = !((ToggleButton) v).isChecked();
            sound.mute = common.mute;
            common.saveValues();
        });
        findViewById(R.id.getCoins).setOnClickListener(v -> startActivity(new Intent(this, GetCoinsActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so coins added on the free-coins screen show up here.
        common.getValues();
        sound.mute = common.mute;
        common.renderValues();
    }

    @Override
    protected void onDestroy() {
        sound.release();
        super.onDestroy();
    }

    private void changeBet() {
        if (deck.turn != 1) {
            return;
        }
        // Saved first, so the progress stays under the bet it was made with.
        common.saveBet();
        // If the current bet is not in bets, next stays 0 and the bet falls back to 10; for bet
        // 100, index 3, (3 + 1) % 4 = 0 gives 10.
        int next = 0;
        for (int i = 0; i < bets.length; i++) {
            if (bets[i] == common.bet) {
                next = (i + 1) % bets.length;
            }
        }
        common.bet = bets[next];
        common.loadBet();
        sound.playBetSound();
        common.renderValues();
    }

    private void deal() {
        // Pending winnings go into money first, so they can pay for this bet and can no longer be
        // gambled.
        collect();
        if (common.money < common.bet) {
            Toast.makeText(this, R.string.not_enough_money, Toast.LENGTH_SHORT).show();
            return;
        }
        common.money -= common.bet;
        deck.shuffle();
        for (int i = 1; i < 6; i++) {
            // Removed from the deck, so draw takes only cards not yet dealt.
            deck.currentHand.put(i, deck.cards.remove(0));
            deck.heldCards.put(i, false);
        }
        deck.holdable = true;
        deck.turn = 2;
        sound.playDealSound();
        showCards();
        common.renderValues();
    }

    private void hold(int slot) {
        if (!deck.holdable) {
            return;
        }
        boolean held = !deck.heldCards.get(slot);
        deck.heldCards.put(slot, held);
        if (held) {
            sound.playHoldSound();
        } else {
            sound.playUnHoldSound();
        }
        showCards();
    }

    private void draw() {
        for (int i = 1; i < 6; i++) {
            // Unheld slots are refilled in slot order from the top of the deck. heldCards is not
            // cleared, so held cards stay dimmed until the next deal.
            if (!deck.heldCards.get(i)) {
                deck.currentHand.put(i, deck.cards.remove(0));
            }
        }
        // Holding ends and turn 1 returns before pay, so the button deals again and bet changes
        // and gambles are open.
        deck.holdable = false;
        deck.turn = 1;
        showCards();
        pay();
        common.renderValues();
    }

    /**
     * The joker counts for every kind. The kind with the most cards pays, a tie going to the
     * higher Card.value.
     */
    private void pay() {
        int jokers = count("joker");
        String best = null;
        int bestCount = -1;
        for (String kind : deck.winMap.keySet()) {
            int count = count(kind) + jokers;
            // The first kind always beats -1 on the count test, so the tie test, which builds a
            // Card from best, only runs once best holds a kind.
            if (count > bestCount || (count == bestCount && new Card(kind).value > new Card(best).value)) {
                best = kind;
                bestCount = count;
            }
        }
        // Fewer than three of the best kind pays nothing; otherwise winMap gives the multiplier by
        // kind and count.
        if (bestCount >= 3) {
            common.winnings += common.bet * deck.winMap.get(best).get(bestCount);
            if (bestCount == 4) {
                // Only exactly four lights a lamp; five of a kind lights none.
                lightLamp(best);
            }
        }

        // Only real cherries count here, not jokers. For example, 48 stored and three cherries in
        // hand go to 49, then to 50, which adds 50 × bet and resets to 0, then to 1.
        for (int i = 0; i < count("cherry"); i++) {
            common.cherries++;
            sound.playCherryCountSound();
            if (common.cherries == 50) {
                common.winnings += 50 * common.bet;
                common.cherries = 0;
                sound.playCherryBonusSound();
            }
        }
    }

    private int count(String kind) {
        int count = 0;
        for (Card card : deck.currentHand.values()) {
            if (card.kind.equals(kind)) {
                count++;
            }
        }
        return count;
    }

    private void lightLamp(String kind) {
        switch (kind) {
            case "cherry": common.fourCherries = true; break;
            case "melon": common.fourMelons = true; break;
            case "bell": common.fourBells = true; break;
            case "plum": common.fourPlums = true; break;
            // Other kinds have no lamp, so no sound plays and there is no all-fours check.
            default: return;
        }
        sound.playFourSound();
        if (common.fourCherries && common.fourMelons && common.fourBells && common.fourPlums) {
            common.winnings += 100 * common.bet;
            common.fourCherries = common.fourMelons = common.fourBells = common.fourPlums = false;
            sound.playAllFoursSound();
        }
    }

    private void collect() {
        if (common.winnings <= 0) {
            return;
        }
        common.money += common.winnings;
        common.winnings = 0;
        sound.stopGambleSound();
        sound.playCollectSound();
        common.renderValues();
    }

    private void gamble(boolean high) {
        if (common.winnings <= 0 || deck.turn != 1) {
            return;
        }
        sound.playGambleSound();
        deck.shuffle();
        Card card = deck.cards.get(0);
        ((ImageView) findViewById(R.id.gambleCard)).setImageResource(drawableOf(card));
        // A right guess doubles the winnings; a wrong one loses all of them. Winnings stay open to
        // further gambles until they are collected or the next deal.
        if (card.isHigh() == high) {
            common.winnings *= 2;
            sound.playWinSound();
        } else {
            common.winnings = 0;
            sound.stopGambleSound();
        }
        common.renderValues();
    }

    private void showCards() {
        for (int i = 1; i < 6; i++) {
            ImageView card = findViewById(cardViews[i]);
            card.setImageResource(drawableOf(deck.currentHand.get(i)));
            // A held card is dimmed.
            card.setAlpha(deck.heldCards.get(i) ? 0.5f : 1f);
        }
    }

    private int drawableOf(Card card) {
        // Looks the picture up by name, so every Card.kind needs a drawable of the same name.
        return getResources().getIdentifier("drawable/" + card.kind, null, getPackageName());
    }
}
