/*
 * Describes one card kind by its rank in value and by max, the number of copies a shuffled deck
 * holds. A kind matching none of the branches leaves both at 0, so Deck.shuffle adds no copies of
 * it.
 */
package com.lanvelia.fruitpokerClassic;

import java.util.Arrays;

public class Card {

    public int value;
    /**
     * Kinds that isHigh treats as high; cherry and diamond are not in the list.
     */
    public static String[] highCards = {"bar", "bell", "melon", "plum", "lemon", "joker"};
    public String kind;
    public int max;

    /**
     * kind must be non-null, since equals is called on it.
     */
    public Card(String kind) {
        this.kind = kind;
        if (kind.equals("bar")) {
            this.max = 11;
            this.value = 6;
        } else if (kind.equals("bell")) {
            this.max = 16;
            this.value = 5;
        } else if (kind.equals("cherry")) {
            this.max = 12;
            this.value = 1;
        } else if (kind.equals("joker")) {
            this.max = 1;
            this.value = 0;
        } else if (kind.equals("lemon")) {
            this.max = 19;
            this.value = 2;
        } else if (kind.equals("melon")) {
            this.max = 16;
            this.value = 4;
        } else if (kind.equals("plum")) {
            this.max = 19;
            this.value = 3;
        } else if (kind.equals("diamond")) {
            this.max = 56;
            this.value = 0;
        }
    }

    public Boolean isHigh() {
        // Matches by kind string, so any kind not listed in highCards, including unknown ones,
        // gives false.
        return Arrays.asList(highCards).contains(this.kind);
    }
}
