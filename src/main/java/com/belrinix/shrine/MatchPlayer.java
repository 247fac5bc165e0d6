/*
 * A mutable holder for one match entry's god name, player name, win flag and int god image. The
 * constructor sets all four fields, and each getter and setter reads or writes one field directly.
 * The win flag is a Boolean object, so it can also be null.
 */
package com.belrinix.shrine;

public class MatchPlayer {
    String godName;
    String playerName;
    Boolean victory;
    int godImage;

    public MatchPlayer(String godName, String playerName, Boolean victory, int godImage) {
        super();
        this.godName = godName;
        this.playerName = playerName;
        this.victory = victory;
        this.godImage = godImage;
    }

    public String getGodName() {
        return godName;
    }

    public void setGodName(String godName) {
        this.godName = godName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public Boolean getVictory() {
        return victory;
    }

    public void setVictory(Boolean victory) {
        this.victory = victory;
    }

    public int getGodImage() {
        return godImage;
    }

    public void setGodImage(int godImage) {
        this.godImage = godImage;
    }
}
