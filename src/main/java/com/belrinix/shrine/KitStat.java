/*
 * Holds one labelled stat line for a kit ability: a values string, a maximum value, a scaling
 * amount and a one-character scaling stat code. It is plain data read and written through getters
 * and setters.
 */
package com.belrinix.shrine;

public class KitStat {
    private String label, values;
    private char scalingStat;
    private int scaling, maxValue;

    /**
     * The constructor takes maxValue before scaling, which is the reverse of the field declaration
     * order; both are int, so swapping them still compiles.
     */
    public KitStat(String label, String values, int maxValue, int scaling, char scalingStat) {
        this.label = label;
        this.values = values;
        this.maxValue = maxValue;
        this.scaling = scaling;
        this.scalingStat = scalingStat;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getScaling() {
        return scaling;
    }

    public void setScaling(int scaling) {
        this.scaling = scaling;
    }

    public char getScalingStat() {
        return this.scalingStat;
    }

    public void setScalingStat(char scalingStat) {
        this.scalingStat = scalingStat;
    }

}
