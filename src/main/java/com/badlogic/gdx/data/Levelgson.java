/*
 * Holds one level's configuration as read from JSON by Gson, so field names must match the JSON
 * keys except where SerializedName gives a shorter key. The class has no logic beyond toString;
 * every field is public and set by reflection. Most board element kinds get a group of fields
 * sharing a prefix: a number, positions, and arrays such as Counts, PRs, Random or Ices. A few
 * shooting and challenge fields carry initial values that survive when the JSON leaves them out.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.math.GridPoint2;
import com.google.gson.annotations.SerializedName;

//用于json数据读取，所有属性必须和json内定义保持一致
public class Levelgson {
	public int levelType;
	public boolean isDifficult;
	public int time;
	public int scoreTarget;
	public int star1Score;
	public int star2Score;
	public int star3Score;
	/**
	 * Gson reads this from the JSON key bp, not from the field name, so renaming the field does
	 * not change the expected file format.
	 */
	@SerializedName("bp")
	public String[] bridgePics;
	/**
	 * Read from the JSON key bs; the Java name can change freely while the JSON key cannot.
	 */
	@SerializedName("bs")
	public String bridgeStr;

	/**
	 * Each GridPoint2 is read from a JSON object whose x and y keys fill the point's public int
	 * fields.
	 */
	public GridPoint2[] flowerPos;

	public int collectId;
	public int[] collectProbability;
	public int[][] collectCounts;

	public int[] ballPRs;

	public int ballNum;
	public int ballFlowerNum;
	public int[] ballFlowerPos;
	public int[] ballFlowerCounts;
	public int[] ballFlowerRandom;

	//障碍物
	public int closedNum;
	public int[] closedPos;
	public int[] closedCounts;
	public int[] closedRandom;

	public int grassNum;
	public int[] grassPos;
	public int[] grassCounts;
	public int[] grassRandom;
	
	public int shellNum;
	public int[] shellPos;
	public int[] shellCounts;
	public int[] shellRandom;
	
	public int[] keyPos;
	public int keyNum;
	public boolean keyIsTarget;
	public int[] keyPRs;
	public int[] keyCounts;
	
	public int[] stonePos;
	public int stoneNum;
	public boolean stoneIsTarget;
	public int[] stonePRs;
	public int[] stoneCounts;
	public int[] stoneIces;
	public int[] stoneIceLayers;
	
	public int[] coinPos;
	public int coinNum;
	public int coinMultiple;
	
	public int[] iceLayerPRs;
	
	public int lightningNum;
	public boolean blueStoneIsTarget;
	public int blueStoneNum;
	public int[] lightningPos;
	public int discolorNum;
	public int[] discolorPos;
	public int discolorTime;
	public int[] lightningPRs;
	public int[] lightningCounts;
	public int[] blueStonePos;
	public int[] blueStoneIces;
	public int[] discolorIces;
	
	public int birdNum;
	public boolean birdIsTarget;
	public int[] birdPRs;
	public int[] birdCounts;
	public int[] birdPos;
	public int[] birdIces;
	public int[] birdRandomIces;
	public int tricolorNum;
	public int[] tricolorPos;
	public boolean tricolorIsTarget;
	public int[] tricolorIces;
	public int beeNum;
	public int[] beePos;
	public int[] beeCounts;
	public int[] beePRs;
	public boolean beeIsTarget;
	public int[] beeIces;
	public int[] beeIceLayers;
	public int butterFlyNum;
	public boolean butterFlyIsTarget;
	public int[] butterFlyPos;
	public int[] butterFlyPRs;
	public int[] butterFlyCounts;
	public int[] butterFlyIces;
	public int[] butterFlyIceLayers;
	public int lavaNum;
	public boolean lavaIsTarget;
	public int[] lavaPos;
	public int[] lavaPRs;
	public int[] lavaCounts;
	public int[] lavaIces;
	public int[] lavaIceLayerPRs;
	public int[] colorChangeIceLayerPRs;
	public int[] colorChangePRs;
	public int[] colorChangeCounts;
	
	public int iceNum;
	public boolean iceIsTarget;
	public int[] icePos;
	public int[] icePRs;
	public int[] iceCounts;
	public int[] ices;
	
	public int cageNum;
	public boolean cageIsTarget;
	public int[] cagePos;
	public int[] cagePRs;
	public int[] cageCounts;
	
	public int coverNum;
	public boolean coverIsTarget;
	public int[] coverPos;
	public int[] coverPRs;
	public int[] coverCounts;
	
	public int spiderNum;
	public boolean spiderIsTarget;
	public int[] spiderPos;
	
	public int questionNum;
	public int[] questionPos;
	public int[] questionRandom;
	public int[] questionRandomNum;
	
	public int[] keyBirdPos;
	public int[] keyBirdPRs;
	
	/**
	 * Unlike most fields these have initial values; the class has an implicit no-argument
	 * constructor, which Gson uses, so a level JSON that omits popNum, speed, num or shootType
	 * keeps 5, 50, 50 and 0.
	 */
	public int popNum = 5;// 发射球数量
	public int speed = 50;
	public int num = 50;
	public GridPoint2[] pos;
	public int shootType = 0;// 发射类型

	/**
	 * Challenge values default to 0 when absent from the JSON, by the same constructor rule.
	 */
	public int challBomb = 0;
	public int challRain = 0;
	public int challLaser = 0;
	public int challBallColor = 0;
	public int challBallCount = 0;

	public GridPoint2[] rail1;
	public GridPoint2[] rail2;

	@Override
	public String toString() {
		// Reports only the shooting setup, ballNum and the two rails; the GridPoint2 arrays go
		// through the default array toString, so their elements are not listed.
		return "Levelgson:" + popNum + "," + speed + "," + num + "," + pos
				+ "," + shootType + "," + ballNum + "," + rail1 + "," + rail2;
	}

}
