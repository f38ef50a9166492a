/*
 * Holds one champion-rank challenge read from JSON. The short @SerializedName keys map compact
 * payload fields, such as reward amounts, start and end times, picture names and the level list,
 * onto readable fields. Getters for the name and pictures return an empty string in place of null.
 * isNeedUpdate compares lowVer with the running version code.
 */
package com.badlogic.gdx.append.module.championrank.data;

import app.resources.TextureCache;

import com.badlogic.gdx.data.Levelgson;
import com.google.gson.annotations.SerializedName;

import platform.AppConfig;

import app.toolkit.GameUtils;

import java.util.ArrayList;

public class ChallengeData {
    @SerializedName("i")
    private int id;
    @SerializedName("c1")
    private int color1;
    @SerializedName("c2")
    private int color2;
    @SerializedName("r1")
    private int reward1 = 0;
    @SerializedName("r2")
    private int reward2 = 0;
    @SerializedName("r3")
    private int reward3 = 0;
    @SerializedName("r4")
    private int passReward = 0;
    @SerializedName("n")
    private String name;
    @SerializedName("s")
    private long startTime = 0;
    @SerializedName("e")
    private long endTime = 0;
    @SerializedName("p")
    private String pubPic;
    @SerializedName("bp")
    private String bgPic;
    @SerializedName("rd")
    private String rewardData = "";
    @SerializedName("hd")
    private String honorData = "";
    @SerializedName("crd")
    private String champRewardData = "";
    /**
     * Used when no lvr value is set. For example, 166 against a versionCode of 170 means no update
     * is needed.
     */
    @SerializedName("lvr")
    private int lowVer = 166;
    @SerializedName("la")
    private ArrayList<Levelgson> levelArray;

    /**
     * Marked transient so Gson neither reads nor writes them; they carry per-player results filled
     * at run time.
     */
    public transient int scores;
    public transient int rank;
    public transient int stars;
    public transient int passLevels;

    /**
     * Neither transient nor annotated, so Gson reads and writes it under its own field name,
     * getData.
     */
    private boolean getData = false;

    public transient boolean canReward = false;

    public String getStatusOnlyTime() {
        return "";
    }


    /**
     * True when this challenge needs a newer app than the running one, meaning its lowVer is above
     * AppConfig.versionCode.
     */
    public boolean isNeedUpdate() {
        return lowVer > AppConfig.versionCode;
    }

    public String getName() {
        // Underscores become spaces, so "Spring_Cup" is shown as "Spring Cup".
        return name == null ? "" : name.replace("_", " ");
    }

    public int getId() {
        return id;
    }

    public int getColor1() {
        return color1;
    }

    public int getColor2() {
        return color2;
    }

    public String getChampRewardData() {
        return champRewardData;
    }

    public ArrayList<Levelgson> getLevelArrayList() {
        return levelArray;
    }

    public String getBgPic() {
        return bgPic == null ? "" : bgPic;
    }

    public String getPubPic() {
        return pubPic == null ? "" : pubPic;
    }

    /**
     * Returns the same value as getChampRewardData under a second name.
     */
    public String getPRRewardData() {
        return getChampRewardData();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getReward1() {
        return reward1;
    }

    public int getReward2() {
        return reward2;
    }

    public int getReward3() {
        return reward3;
    }

    public int getPassReward() {
        return passReward;
    }

    public String getHonorData() {
        return honorData;
    }

    public int getLowVer() {
        return lowVer;
    }

    public String getRewardData() {
        return rewardData;
    }

    public String dataString() {
        // Includes the reward and honor data. toString below leaves them out and prints an empty
        // isNeedHintEnd section.
        return "CHALL[" + hashCode() + "]{id[" + this.id + "] endTime[" + this.endTime + "] reward[" + this.rewardData
                + "] honor[" + this.honorData + "]}";
    }

    @Override
    public String toString() {
        return "CHALL[" + hashCode() + "]{id[" + this.id + "] endTime[" + this.endTime + "] isNeedHintEnd[" + "]}";
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public void setReward1(int reward1) {
        this.reward1 = reward1;
    }

    public void setReward2(int reward2) {
        this.reward2 = reward2;
    }

    public void setReward3(int reward3) {
        this.reward3 = reward3;
    }

    public void setPassReward(int passReward) {
        this.passReward = passReward;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPubPic(String pubPic) {
        this.pubPic = pubPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public void setChampRewardData(String champRewardData) {
        this.champRewardData = champRewardData;
    }

    public void setLevelArrayList(ArrayList<Levelgson> levelArrayList) {
        this.levelArray = levelArrayList;
    }

    public void setRewardData(String rewardData) {
        this.rewardData = rewardData;
    }

    public void setHonorData(String honorData) {
        this.honorData = honorData;
    }

    public void setLowVer(int lowVer) {
        this.lowVer = lowVer;
    }

    public void initTestLevels() {
        // Replaces any existing list rather than appending to it.
        this.levelArray = new ArrayList<Levelgson>();
        Levelgson levelgson;
        String json;
        // The inclusive bounds load maps/level30.json through maps/level40.json, eleven levels in
        // all.
        for (int i = 30; i <= 40; i++) {
            json = TextureCache.getFile("maps/level" + i + ".json").readString();
            // Each file is parsed with the shared GameUtils.gson instance into a Levelgson, in
            // file order.
            levelgson = GameUtils.gson.fromJson(json, Levelgson.class);
            this.levelArray.add(levelgson);
        }
    }
}
