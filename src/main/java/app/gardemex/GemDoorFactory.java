/*
 * Builds the gem door cache for one step and loads that step's image. createGemDoorCache makes a
 * new GemDoorCache for the step, and the step dispatch then appends a fixed set of InlayHoleData
 * entries to its hole list, using one private method for each step from 0 to 4. Each entry pairs a
 * Vector2, a GardeMexGem kind and a float. The image loader does not touch the cache; it only
 * formats a path from the step number.
 */
package app.gardemex;

import com.badlogic.gdx.append.actives.gardemex.data.GemDoorCache;
import com.badlogic.gdx.append.actives.gardemex.data.InlayHoleData;
import com.badlogic.gdx.append.actives.gardemex.data.GardeMexGem;

import com.badlogic.gdx.math.Vector2;

import app.toolkit.StringUtils;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.SpriteFactory;

/**
 * Only static members and no fields, so each call stands on its own.
 */
public class GemDoorFactory {

    /**
     * 为指定关卡的宝石门添加 inlay 插槽配置
     */
    private static void addInlayHoles(GemDoorCache gemDoorCache) {
        // Steps 0 to 4 each have a case. Any other step matches none of them and leaves the hole
        // list as it was, so step 5 gets no entries added here.
        switch (gemDoorCache.getStep()) {
            case 0:
                addStage0Holes(gemDoorCache);
                break;
            case 1:
                addStage1Holes(gemDoorCache);
                break;
            case 2:
                addStage2Holes(gemDoorCache);
                break;
            case 3:
                addStage3Holes(gemDoorCache);
                break;
            case 4:
                addStage4Holes(gemDoorCache);
                break;
        }
    }

    /**
     * 第0关 inlay 配置
     */
    private static void addStage0Holes(GemDoorCache data) {
        // Four holes: one gem5, one gem3 and two gem1. Hole for hole, these are the same kinds
        // MapGenerator.createGemList builds for level 0 (two gem1, gem3, gem5).
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-1.0F, 4.0F), GardeMexGem.gem5, 93.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(0.0F, 150.0F), GardeMexGem.gem3, 40.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(133.0F, -72.0F), GardeMexGem.gem1, 28.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-128.0F, -72.0F), GardeMexGem.gem1, 28.0F));
    }

    /**
     * 第1关 inlay 配置
     */
    private static void addStage1Holes(GemDoorCache data) {
        // Five holes: two gem2, one gem6 and two gem1, the same kinds and counts as MapGenerator's
        // level 1 gem list.
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-140.0F, 2.0F), GardeMexGem.gem2, 97.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(143.0F, 2.0F), GardeMexGem.gem2, 97.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(0.0F, 4.0F), GardeMexGem.gem6, 77.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(1.0F, 144.0F), GardeMexGem.gem1, 36.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(1.0F, -140.0F), GardeMexGem.gem1, 36.0F));
    }

    /**
     * 第2关 inlay 配置
     */
    private static void addStage2Holes(GemDoorCache data) {
        // Six holes: two gem5, gem3, gem4 and two gem1, matching MapGenerator's level 2 list. A
        // kind added to one list and not the other leaves a gem without a hole or a hole without a
        // gem.
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(144.0F, 29.0F), GardeMexGem.gem5, 79.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-141.0F, 30.0F), GardeMexGem.gem5, 79.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(0.0F, 0.0F), GardeMexGem.gem3, 64.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(3.0F, 152.0F), GardeMexGem.gem4, 36.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-105.0F, -101.0F), GardeMexGem.gem1, 29.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(105.0F, -101.0F), GardeMexGem.gem1, 29.0F));
    }

    /**
     * 第3关 inlay 配置
     */
    private static void addStage3Holes(GemDoorCache data) {
        // Seven holes: two gem4, gem6, two gem5 and two gem1, as in the level 3 gem list.
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-123.0F, 2.0F), GardeMexGem.gem4, 49.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(120.0F, 2.0F), GardeMexGem.gem4, 49.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(0.0F, 0.0F), GardeMexGem.gem6, 95.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-1.0F, 125.0F), GardeMexGem.gem5, 87.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-2.0F, -123.0F), GardeMexGem.gem5, 87.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-87.0F, 76.0F), GardeMexGem.gem1, 33.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(82.0F, 77.0F), GardeMexGem.gem1, 33.0F));
    }

    /**
     * 第4关 inlay 配置
     */
    private static void addStage4Holes(GemDoorCache data) {
        // Eight holes, the most of any step: two gem2, two gem4, gem5, gem6 and two gem1, matching
        // level 4. Every step has exactly two gem1 holes, just as every generated gem list starts
        // with two gem1.
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-73.0F, -103.0F), GardeMexGem.gem2, 95.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(72.0F, -103.0F), GardeMexGem.gem2, 95.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(120.0F, 2.0F), GardeMexGem.gem4, 50.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-119.0F, 2.0F), GardeMexGem.gem4, 50.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(0.0F, 127.0F), GardeMexGem.gem5, 88.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(0.0F, 4.0F), GardeMexGem.gem6, 96.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(-90.0F, 90.0F), GardeMexGem.gem1, 33.0F));
        data.getInlayHoleDataArrayList().add(
                new InlayHoleData(new Vector2(87.0F, 90.0F), GardeMexGem.gem1, 33.0F));
    }

    /**
     * 为指定关卡创建宝石门缓存数据
     */
    public static GemDoorCache createGemDoorCache(int step) {
        // The step goes into the cache first because addInlayHoles reads it back through getStep()
        // to pick the hole set.
        GemDoorCache data = new GemDoorCache(step);
        // Entries are appended, so running the dispatch again on the same cache would add every
        // hole a second time.
        addInlayHoles(data);
        return data;
    }

    /**
     * 加载宝石法阵图片（如 gem-fazhen1.png）
     */
    public static Image loadGemFazhenTexture(int step) {
        // The file number is step + 1, so step 4 loads gem-fazhen5.png. The step is not
        // range-checked here, so step 7 would ask for gem-fazhen8.png.
        return SpriteFactory.createSprite(StringUtils.format("images/ui/activities/gardeMex/gem-fazhen%d.png", step + 1));
    }
}
