/*
 * Holds the display data for one kit: four numbered abilities plus a passive, each with a name, a
 * text, an int image value and a list of KitStat entries. The constructor stores every argument as
 * given. Each getter and setter pair then reads or replaces one field on its own, so a kit can be
 * built in one call and edited one field at a time. No field is checked or derived from another,
 * so a null or empty value passes through unchanged.
 */
package com.belrinix.shrine;

import java.util.ArrayList;

public class Kit {
    /**
     * Ten String fields: a name and a text for each of the four abilities and for the passive.
     */
    private String ability1Name, ability2Name, ability3Name, ability4Name, passiveName, ability1Text, ability2Text, ability3Text, ability4Text, passiveText;
    /**
     * Image values are plain ints that this class never interprets; callers decide what they refer
     * to.
     */
    private int ability1Image, ability2Image, ability3Image, ability4Image, passiveImage;
    /**
     * Each ability and the passive keeps its own list of stats, so the lists are independent and
     * may differ in length or be empty.
     */
    private ArrayList<KitStat> ability1Stats, ability2Stats, ability3Stats, ability4Stats, passiveStats;

    /**
     * Arguments come in five groups (names, texts, images, stats), each in the order ability 1, 2,
     * 3, 4, passive. Many neighbouring parameters share a type, so swapping two still compiles and
     * silently puts data in the wrong slot. The stat lists are kept as the same objects the caller
     * passed in, not copies.
     */
    public Kit(String ability1Name, String ability2Name, String ability3Name, String ability4Name,
               String passiveName, String ability1Text, String ability2Text, String ability3Text,
               String ability4Text, String passiveText, int ability1Image, int ability2Image,
               int ability3Image, int ability4Image, int passiveImage, ArrayList<KitStat> ability1Stats,
               ArrayList<KitStat> ability2Stats, ArrayList<KitStat> ability3Stats, ArrayList<KitStat> ability4Stats,
               ArrayList<KitStat> passiveStats) {
        this.ability1Name = ability1Name;
        this.ability2Name = ability2Name;
        this.ability3Name = ability3Name;
        this.ability4Name = ability4Name;
        this.passiveName = passiveName;
        this.ability1Text = ability1Text;
        this.ability2Text = ability2Text;
        this.ability3Text = ability3Text;
        this.ability4Text = ability4Text;
        this.passiveText = passiveText;
        this.ability1Image = ability1Image;
        this.ability2Image = ability2Image;
        this.ability3Image = ability3Image;
        this.ability4Image = ability4Image;
        this.passiveImage = passiveImage;
        this.ability1Stats = ability1Stats;
        this.ability2Stats = ability2Stats;
        this.ability3Stats = ability3Stats;
        this.ability4Stats = ability4Stats;
        this.passiveStats = passiveStats;
    }

    /**
     * Getters return the stored field directly, with no null or empty checks.
     */
    public String getAbility1Name() {
        return this.ability1Name;
    }

    public void setAbility1Name(String ability1Name) {
        this.ability1Name = ability1Name;
    }

    public String getAbility2Name() {
        return this.ability2Name;
    }

    public void setAbility2Name(String ability2Name) {
        this.ability2Name = ability2Name;
    }

    public String getAbility3Name() {
        return this.ability3Name;
    }

    public void setAbility3Name(String ability3Name) {
        this.ability3Name = ability3Name;
    }

    public String getAbility4Name() {
        return this.ability4Name;
    }

    public void setAbility4Name(String ability4Name) {
        this.ability4Name = ability4Name;
    }

    public String getPassiveName() {
        return this.passiveName;
    }

    public void setPassiveName(String passiveName) {
        this.passiveName = passiveName;
    }

    public String getAbility1Text() {
        return this.ability1Text;
    }

    public void setAbility1Text(String ability1Text) {
        this.ability1Text = ability1Text;
    }

    public String getAbility2Text() {
        return this.ability2Text;
    }

    public void setAbility2Text(String ability2Text) {
        this.ability2Text = ability2Text;
    }

    public String getAbility3Text() {
        return this.ability3Text;
    }

    public void setAbility3Text(String ability3Text) {
        this.ability3Text = ability3Text;
    }

    public String getAbility4Text() {
        return this.ability4Text;
    }

    public void setAbility4Text(String ability4Text) {
        this.ability4Text = ability4Text;
    }

    public String getPassiveText() {
        return this.passiveText;
    }

    public void setPassiveText(String passiveText) {
        this.passiveText = passiveText;
    }

    public int getAbility1Image() {
        return this.ability1Image;
    }

    public void setAbility1Image(int ability1Image) {
        this.ability1Image = ability1Image;
    }

    public int getAbility2Image() {
        return this.ability2Image;
    }

    public void setAbility2Image(int ability2Image) {
        this.ability2Image = ability2Image;
    }

    public int getAbility3Image() {
        return this.ability3Image;
    }

    public void setAbility3Image(int ability3Image) {
        this.ability3Image = ability3Image;
    }

    public int getAbility4Image() {
        return this.ability4Image;
    }

    public void setAbility4Image(int ability4Image) {
        this.ability4Image = ability4Image;
    }

    public int getPassiveImage() {
        return this.passiveImage;
    }

    public void setPassiveImage(int passiveImage) {
        this.passiveImage = passiveImage;
    }

    /**
     * Returns the stored list itself, so adding or removing stats through the result changes this
     * kit's data.
     */
    public ArrayList<KitStat> getAbility1Stats() {
        return this.ability1Stats;
    }

    /**
     * Replaces the reference outright; the old list is not cleared or merged into the new one.
     */
    public void setAbility1Stats(ArrayList<KitStat> ability1Stats) {
        this.ability1Stats = ability1Stats;
    }

    public ArrayList<KitStat> getAbility2Stats() {
        return this.ability2Stats;
    }

    public void setAbility2Stats(ArrayList<KitStat> ability2Stats) {
        this.ability2Stats = ability2Stats;
    }

    public ArrayList<KitStat> getAbility3Stats() {
        return this.ability3Stats;
    }

    public void setAbility3Stats(ArrayList<KitStat> ability3Stats) {
        this.ability3Stats = ability3Stats;
    }

    public ArrayList<KitStat> getAbility4Stats() {
        return this.ability4Stats;
    }

    public void setAbility4Stats(ArrayList<KitStat> ability4Stats) {
        this.ability4Stats = ability4Stats;
    }

    /**
     * The passive's stats are kept apart from the four numbered abilities' lists, so ability edits
     * never touch this list.
     */
    public ArrayList<KitStat> getPassiveStats() {
        return this.passiveStats;
    }

    /**
     * Like the other stat setters, this stores the given list object as is, and null is accepted.
     */
    public void setPassiveStats(ArrayList<KitStat> passiveStats) {
        this.passiveStats = passiveStats;
    }
}
