/*
 * Loads ball guide and module unlock tables from two JSON config files and answers lookups by id
 * or level. The private constructor reads both files, so the first call to any lookup, static or
 * through getInstance, triggers the loading. Ball set lookups return null when nothing matches,
 * while getModuleLevel throws. The Helper classes mirror the entry fields as strings so the
 * descriptive example entry in each file can be read too.
 */
package com.badlogic.gdx.services;

import app.toolkit.ConfigLoader;

public class GuideSetService {
    private BallGuideSets ballGuideSets;
    private ModuleSets moduleSets;
    private GuideSetService() {
        ballGuideSets = ConfigLoader.loadJsonFile("config/guide/ballGuide.json", BallGuideSets.class);
        moduleSets = ConfigLoader.loadJsonFile("config/guide/moduleSet.json", ModuleSets.class);
    }

    /**
     * Linear scan returning the first ball set with the id; any later duplicate is never reached,
     * and a missing id gives null.
     */
    private BallSet findBallSetById(int id) {
        for (final BallSet ballSet : ballGuideSets.ballSets) {
            if (ballSet.id == id) {
                return ballSet;
            }
        }
        return null;
    }


    public static BallSet getBallSetById(int id) {
        return getInstance().findBallSetById(id);
    }

    private static GuideSetService instance = null;
    public static GuideSetService getInstance() {
        if(instance == null) {
            instance = new GuideSetService();
        }
        return instance;
    }

    /**
     * Throws RuntimeException naming the id when no module matches, so callers never receive a
     * default level.
     */
    public static int getModuleLevel(int id) {
        for (final ModuleSet set : getInstance().moduleSets.moduleSets) {
            if (set.id == id) {
                return set.level;
            }
        }
        throw new RuntimeException("没有找到该功能id!检查配置以及id!id:["+id+"]");
    }

    /**
     * Same scan as findBallSetById but matched on level, returning the first hit or null; it is an
     * instance method, so callers go through getInstance.
     */
    public BallSet findBallSetByLevel(int level) {
        for (final BallSet ballSet : ballGuideSets.ballSets) {
            if (ballSet.level == level) {
                return ballSet;
            }
        }
        return null;
    }

    public static class BallGuideSets {
        /**
         * example holds the descriptive entry read into BallSetHelper; only ballSets is searched
         * by the lookups.
         */
        BallSetHelper example;
        BallSet[] ballSets;
    }
    public static class ModuleSets {
        ModuleSetHelper example;
        ModuleSet[] moduleSets;
    }

    public static class ModuleSetHelper {
        public String id;
        public String level;
        public String info;
    }
    public static class ModuleSet {
        public int id;
        public int level;
        public String info;
    }
    public static class BallSet {
        public int id;
        public String name;
        public int level;
        /**
         * Per the descriptive entry, positions are flattened x,y pairs, e.g. {3,4,5,6} stands for
         * (3,4) and (5,6).
         */
        public int[] guideBallPos;
        public int[] pointSize;
        public String[] guideInfo;
        public int[] shotBall;
        /**
         * labelPos and pointerPos hold origin codes as strings, as listed in the BallSetHelper
         * description below.
         */
        public String labelPos;
        public String pointerPos;
        public int[] attachBallArray;
    }
    public static class BallSetHelper {
        /*
    {
      "id": "id",
      "level": "关卡",
      "name": "提示信息",
      "guideBallPos": "指引球位置 格式被转为了 x,y,x,y,x,y,x,y,x,y",
      "pointSize": "原型指引大小",
      "guideInfo": "每个气泡对应的指引表述",
      "shotBall": "指引提示的颜色",
      "labelPos": "控件位置 标记位置 跟随球动 orgin 0 左 上 1 左 下 2 左 中  3 右上 4 右下 5 右中  100 中上 200 中下 300 中中",
      "pointerPos": "控件位置 指针位置  orgin  0 左上  1 左下  2 右上  3 右下",
      "attachBallArray": "和面板绑定的球位置"
    },
         */
        public String id;
        public String level;
        public String name;
        public String guideBallPos;
        public String pointSize;
        public String guideInfo;
        public String shotBall;
        public String labelPos;
        public String pointerPos;
        public String attachBallArray;
    }
}
