/*
 * Pet definition record with private fields and getters only; with no setters or constructor of
 * its own, values reach it only through reflection-based reading such as a JSON parser. Help nests
 * the same field names, all typed as String, so a descriptive config entry explaining each field
 * can be read alongside the real pet entries.
 */
package com.badlogic.gdx.pets.data;

public class PetData {
    private String describe;
    private int effectsNumber;
    private float effectsPower;
    private int id;
    private String name;
    private int unlockDebris;
    private int unlockType;
    private int unlockValue;

    public String getDescribe() {
        return describe;
    }


    public int getEffectsNumber() {
        return effectsNumber;
    }


    public float getEffectsPower() {
        return effectsPower;
    }


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUnlockDebris() {
        return unlockDebris;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public int getUnlockValue() {
        return unlockValue;
    }



    public static class Help {
        /**
         * id : id类型int
         * effectsPower : 效果输出 类型float
         * effectsNumber : 效果类型 类型 int
         * unlockType : 解锁类型 类型int
         * unlockValue : 解锁值 类型int
         * unlockDebris : 解锁碎片 类型int
         * describe : string类型 描述
         * name : 名字 string类型
         */

        private String describe;
        /**
         * Typed as String, unlike the matching int and float fields of PetData, because the entry
         * holds the field descriptions listed above.
         */
        private String effectsNumber;
        private String effectsPower;
        private String id;
        private String name;
        private String unlockDebris;
        private String unlockType;
        private String unlockValue;
    }
}
