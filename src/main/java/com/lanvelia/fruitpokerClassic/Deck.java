/*
 * Builds and shuffles a pool of fruit cards and tracks a five-slot hand, which slots are held, the
 * turn number and whether holding is allowed. Slots are keyed 1 through 5, and the constructor
 * fills each with a null card and an unheld flag. winMap gives each kind's payout for 3, 4 or 5
 * matching cards. Kinds in the same tier share one map instance, so changing one changes the
 * others. shuffle rebuilds the pool from each Card's max: 11+16+16+19+19+12+56+1 = 150 cards.
 */
package com.lanvelia.fruitpokerClassic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Deck {

    public static String[] cardList = {"bar", "bell", "melon", "plum", "lemon", "cherry", "diamond", "joker"};
    public List<Card> cards = new ArrayList<>();
    public Map<Integer, Card> currentHand = new HashMap<>();
    public Map<Integer, Boolean> heldCards = new HashMap<>();
    public int turn = 1;
    public boolean holdable = false;

    /**
     * Has payouts for bar, bell, melon, plum, lemon and cherry only; diamond and joker have no
     * entry.
     */
    public Map<String, HashMap<Integer, Integer>> winMap = new HashMap<>();

    public Deck() {
        for (int i = 1; i < 6; i++) {
            heldCards.put(i, false);
            currentHand.put(i, null);
        }

        {
            HashMap<Integer, Integer> tmpWinMap = new HashMap<>();
            tmpWinMap.put(3, 2);
            tmpWinMap.put(4, 10);
            tmpWinMap.put(5, 50);
            winMap.put("lemon", tmpWinMap);
            winMap.put("plum", tmpWinMap);
            winMap.put("cherry", tmpWinMap);
        }

        {
            HashMap<Integer, Integer> tmpWinMap = new HashMap<>();
            tmpWinMap.put(3, 5);
            tmpWinMap.put(4, 25);
            tmpWinMap.put(5, 100);
            winMap.put("melon", tmpWinMap);
            winMap.put("bell", tmpWinMap);
        }

        HashMap<Integer, Integer> tmpWinMap = new HashMap<>();
        tmpWinMap.put(3, 20);
        tmpWinMap.put(4, 50);
        tmpWinMap.put(5, 1000);
        winMap.put("bar", tmpWinMap);
    }

    /**
     * The containsKey check together with Boolean.TRUE.equals treats a missing or null entry as
     * not held.
     */
    public boolean hasHeldCard() {
        for (int j = 1; j < 6; j++) {
            if (heldCards.containsKey(j)) {
                if (Boolean.TRUE.equals(heldCards.get(j))) {
                    return true;
                }
            }

        }
        return false;
    }

    public void shuffle() {
        cards = new ArrayList<>();
        for (String kind : cardList) {
            // This instance is used only to read how many copies of the kind to add.
            Card card = new Card(kind);
            for (int i = 0; i < card.max; i++) {
                cards.add(new Card(kind));
            }
        }
        // A fresh nanoTime seed gives a different order on each shuffle.
        long seed = System.nanoTime();
        Collections.shuffle(cards, new Random(seed));
    }
}
