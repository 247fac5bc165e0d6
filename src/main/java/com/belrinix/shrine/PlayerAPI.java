/*
 * Holds one player's profile and ranked statistics, filled once from a JSON object in the
 * constructor and then exposed through plain getters and setters. Overall wins, losses and leaves
 * sit beside three ranked blocks, conquest, joust and duel, each read from its own nested object
 * with Wins, Losses, Leaves and Points. All parsing happens in a single try block, so the object
 * is constructed even when the JSON is incomplete, and fields that were not reached keep Java
 * defaults: null for strings and 0 for ints. Setters change only the in-memory copy.
 */
package com.belrinix.shrine;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerAPI {

    /**
     * Stored exactly as the JSON string from Avatar_URL.
     */
    private String avatarUrl;
    /**
     * Both datetimes are kept as the raw JSON strings; nothing here parses them into a date type.
     */
    private String createdDatetime;
    private String lastLoginDatetime;
    private int level;
    private int masteryLevel;
    private int wins;
    private int losses;
    private int leaves;
    private String name;
    private String personalStatusMessage;
    /**
     * Filled from Team_Name and TeamId, with the id kept as a string.
     */
    private String clanName;
    private String clanId;
    /**
     * Tier values for the three ranked queues, read from Tier_Conquest, Tier_Joust and Tier_Duel.
     */
    private int conqRank;
    private int joustRank;
    private int duelRank;
    /**
     * Per-queue results; each TP field holds its ranked object's Points value.
     */
    private int conqWins;
    private int conqLosses;
    private int conqLeaves;
    private int conqTP;
    private int joustWins;
    private int joustLosses;
    private int joustLeaves;
    private int joustTP;
    private int duelWins;
    private int duelLosses;
    private int duelLeaves;
    private int duelTP;


    /**
     * Keys are read in the order below, and the first missing or mistyped key throws
     * JSONException, which skips every later line. Fields read before it keep their parsed values
     * and the rest stay null or 0.
     */
    public PlayerAPI(JSONObject jsonObject) {
        try {
            this.avatarUrl = jsonObject.getString("Avatar_URL");
            this.createdDatetime = jsonObject.getString("Created_Datetime");
            this.lastLoginDatetime = jsonObject.getString("Last_Login_Datetime");
            // getInt fails with JSONException if the key is absent or its value is not a number,
            // ending parsing at this point.
            this.level = jsonObject.getInt("Level");
            this.masteryLevel = jsonObject.getInt("MasteryLevel");
            // Overall totals from the top-level Wins, Losses and Leaves keys, separate from the
            // per-queue counts read further down.
            this.wins = jsonObject.getInt("Wins");
            this.losses = jsonObject.getInt("Losses");
            this.leaves = jsonObject.getInt("Leaves");
            this.name = jsonObject.getString("Name");
            this.personalStatusMessage = jsonObject.getString("Personal_Status_Message");
            this.clanName = jsonObject.getString("Team_Name");
            this.clanId = jsonObject.getString("TeamId");
            this.conqRank = jsonObject.getInt("Tier_Conquest");
            this.joustRank = jsonObject.getInt("Tier_Joust");
            this.duelRank = jsonObject.getInt("Tier_Duel");
            // Each ranked line looks up its nested object again. If RankedConquest is missing,
            // this first lookup throws and no conquest, joust or duel statistic is filled.
            this.conqWins = jsonObject.getJSONObject("RankedConquest").getInt("Wins");
            this.conqLosses = jsonObject.getJSONObject("RankedConquest").getInt("Losses");
            this.conqLeaves = jsonObject.getJSONObject("RankedConquest").getInt("Leaves");
            this.conqTP = jsonObject.getJSONObject("RankedConquest").getInt("Points");
            // The joust block is read only after all four conquest values succeed, so a malformed
            // conquest object also leaves joust and duel at 0.
            this.joustWins = jsonObject.getJSONObject("RankedJoust").getInt("Wins");
            this.joustLosses = jsonObject.getJSONObject("RankedJoust").getInt("Losses");
            this.joustLeaves = jsonObject.getJSONObject("RankedJoust").getInt("Leaves");
            this.joustTP = jsonObject.getJSONObject("RankedJoust").getInt("Points");
            // Duel statistics come last, so they are the first to stay at 0 when anything earlier
            // is missing.
            this.duelWins = jsonObject.getJSONObject("RankedDuel").getInt("Wins");
            this.duelLosses = jsonObject.getJSONObject("RankedDuel").getInt("Losses");
            this.duelLeaves = jsonObject.getJSONObject("RankedDuel").getInt("Leaves");
            this.duelTP = jsonObject.getJSONObject("RankedDuel").getInt("Points");
        } catch (JSONException e) {
            // The exception is only printed and the constructor returns normally, giving the
            // caller a partly filled object.
            e.printStackTrace();
        }
    }

    /**
     * Returns the TeamId string as read, or null if parsing stopped before it.
     */
    public String getClanId() {
        return clanId;
    }

    public void setClanId(String clanId) {
        this.clanId = clanId;
    }

    /**
     * Points from the RankedJoust block, or 0 if parsing stopped before it.
     */
    public int getJoustTP() {
        return joustTP;
    }

    public void setJoustTP(int joustTP) {
        this.joustTP = joustTP;
    }

    public int getDuelTP() {
        return duelTP;
    }

    public void setDuelTP(int duelTP) {
        this.duelTP = duelTP;
    }

    public int getConqTP() {
        return conqTP;
    }

    public void setConqTP(int conqTP) {
        this.conqTP = conqTP;
    }

    public int getConqWins() {
        return conqWins;
    }

    public void setConqWins(int conqWins) {
        this.conqWins = conqWins;
    }

    public int getConqLosses() {
        return conqLosses;
    }

    public void setConqLosses(int conqLosses) {
        this.conqLosses = conqLosses;
    }

    public int getConqLeaves() {
        return conqLeaves;
    }

    public void setConqLeaves(int conqLeaves) {
        this.conqLeaves = conqLeaves;
    }

    public int getConqRank() {
        return conqRank;
    }

    public void setConqRank(int conqRank) {
        this.conqRank = conqRank;
    }

    public int getJoustWins() {
        return joustWins;
    }

    public void setJoustWins(int joustWins) {
        this.joustWins = joustWins;
    }

    public int getJoustLosses() {
        return joustLosses;
    }

    public void setJoustLosses(int joustLosses) {
        this.joustLosses = joustLosses;
    }

    public int getJoustLeaves() {
        return joustLeaves;
    }

    public void setJoustLeaves(int joustLeaves) {
        this.joustLeaves = joustLeaves;
    }

    public int getJoustRank() {
        return joustRank;
    }

    public void setJoustRank(int joustRank) {
        this.joustRank = joustRank;
    }

    public int getDuelWins() {
        return duelWins;
    }

    public void setDuelWins(int duelWins) {
        this.duelWins = duelWins;
    }

    public int getDuelLosses() {
        return duelLosses;
    }

    public void setDuelLosses(int duelLosses) {
        this.duelLosses = duelLosses;
    }

    public int getDuelLeaves() {
        return duelLeaves;
    }

    public void setDuelLeaves(int duelLeaves) {
        this.duelLeaves = duelLeaves;
    }

    public int getDuelRank() {
        return duelRank;
    }

    public void setDuelRank(int duelRank) {
        this.duelRank = duelRank;
    }

    public int getLosses() {
        return losses;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    public int getLeaves() {
        return leaves;
    }

    public void setLeaves(int leaves) {
        this.leaves = leaves;
    }

    public String getClanName() {
        return clanName;
    }

    public void setClanName(String clanName) {
        this.clanName = clanName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getLastLoginDatetime() {
        return lastLoginDatetime;
    }

    public void setLastLoginDatetime(String lastLoginDatetime) {
        this.lastLoginDatetime = lastLoginDatetime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMasteryLevel() {
        return masteryLevel;
    }

    public void setMasteryLevel(int masteryLevel) {
        this.masteryLevel = masteryLevel;
    }

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonalStatusMessage() {
        return personalStatusMessage;
    }

    public void setPersonalStatusMessage(String personalStatusMessage) {
        this.personalStatusMessage = personalStatusMessage;
    }
}
