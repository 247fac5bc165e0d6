package com.belrinix.shrine;

/**
 * One labelled line of a stats list. The value is kept as display text, already formatted by the
 * caller. bad marks a number that counts against the player (deaths, losses, leaves), which the
 * stat lists show in red.
 */
public class Stat {
    private String label, value;
    private boolean bad;

    public Stat(String label, String value, boolean bad) {
        this.label = label;
        this.value = value;
        this.bad = bad;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isBad() {
        return bad;
    }
}
