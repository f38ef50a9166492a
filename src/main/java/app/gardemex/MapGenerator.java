/*
 * Generates a random gem layout for a square dig grid. generateForLevel stores the level in a
 * static field. buildMap then gets a sorted gem list and a grid of unexcavated blocks from
 * createMapCache and places each gem in turn on a separate int map, where 0 means free and 1 means
 * taken. Each gem goes to a randomly drawn free cell whose rectangle fits, and the gem data
 * records its cells and Rect. If any gem cannot fit, the whole cache is thrown away and generation
 * starts again.
 */
package app.gardemex;

import com.badlogic.gdx.append.actives.gardemex.data.BlockState;
import com.badlogic.gdx.append.actives.gardemex.data.GardeMexBlockData;
import com.badlogic.gdx.append.actives.gardemex.data.GardeMexGem;
import com.badlogic.gdx.append.actives.gardemex.data.GardeMexGemData;
import com.badlogic.gdx.append.actives.gardemex.data.GardeMexMapCache;

import app.toolkit.RandomUtil;

import app.log.DebugLog;

import java.util.ArrayList;
import java.util.Collections;

public class MapGenerator {

    /** 地图格子单元 */
    public static class Cell {
        public int row, col;

        public Cell(int row, int col) {
            this.row = row;
            this.col = col;
        }

        /** 作为尺寸时的面积 (rows times columns) */
        public int area() {
            // For example, a size of 2 rows by 3 columns gives 6.
            return row * col;
        }

        /** 到原点的距离平方 */
        public int distanceSquared() {
            return row * row + col * col;
        }
    }

    /** 放置宝石的矩形区域 */
    public static class Rect {
        /**
         * row and col are the top-left cell. width counts rows and height counts columns, since
         * canPlace, markOccupied and recordOnBlocks all add i (bounded by width) to row and j
         * (bounded by height) to col.
         */
        public int row, col, width, height;

        public Rect(int row, int col, int width, int height) {
            this.row = row;
            this.col = col;
            this.width = width;
            this.height = height;
        }
    }

    /** 比较器：按面积从大到小排序 */
    private static int compareByArea(GardeMexGemData a, GardeMexGemData b) {
        // Negating the comparison puts larger areas first, so the biggest gems are placed while
        // the occupancy map is emptiest.
        return Float.compare(a.getGardeMexGem().getArea().area(),
                b.getGardeMexGem().getArea().area()) * -1;
    }

    /** 创建宝石数据 */
    private static GardeMexGemData createGemData(GardeMexGem gem) {
        return new GardeMexGemData(gem);
    }

    /** 创建地图格子单元数组，初始状态为未挖掘 */
    private static GardeMexBlockData[][] createBlockGrid(int size) {
        // The inner loop is also bounded by grid.length, which is correct only because the grid is
        // square. Each block is created with its own row and column index.
        GardeMexBlockData[][] grid = new GardeMexBlockData[size][size];
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid.length; j++) {
                grid[i][j] = new GardeMexBlockData(i, j, BlockState.BEFORE_EXCAVATION);
            }
        }
        return grid;
    }

    /**
     * 检查矩形区域是否可用
     * @return true 表示区域越界或被占用（即不可用）
     */
    private static boolean canPlace(int[][] map, Rect rect) {
        for (int i = 0; i < rect.width; i++) {
            for (int j = 0; j < rect.height; j++) {
                // Both axes are checked against map.length, which relies on the map being square,
                // and the first out-of-range or occupied cell ends the scan. For example, on a 4
                // by 4 map a 2 by 2 rect at row 3 is rejected at i = 1, since 4 >= 4.
                if (rect.row + i >= map.length) return true;
                if (rect.col + j >= map.length) return true;
                if (map[rect.row + i][rect.col + j] == 1) return true;
            }
        }
        return false;
    }

    /** 将矩形区域标记为已占用 */
    private static void markOccupied(int[][] map, Rect rect) {
        for (int i = 0; i < rect.width; i++) {
            for (int j = 0; j < rect.height; j++) {
                // There is no bounds check, so the caller must first get false from canPlace for
                // the same rect.
                map[rect.row + i][rect.col + j] = 1;
            }
        }
    }

    /** 记录宝石占据的所有格子 */
    private static void recordOnBlocks(GardeMexGemData gemData, Rect rect) {
        for (int i = 0; i < rect.width; i++) {
            for (int j = 0; j < rect.height; j++) {
                // One new Cell is added per covered block, so a 2 by 2 rect adds four entries to
                // the gem's onBlocks.
                gemData.getOnBlocks().add(new Cell(rect.row + i, rect.col + j));
            }
        }
    }

    /**
     * 为宝石寻找可放置位置
     * 每次随机选取一个空位尝试放置
     */
    private static boolean placeGem(GardeMexGemData gemData, int[][] map) {
        GardeMexGem gem = gemData.getGardeMexGem();
        ArrayList<Cell> emptyCells = new ArrayList<>();
        // Free cells are gathered once, before any attempt. The map is not changed until a fit is
        // found, so the list stays accurate for the whole loop.
        collectEmptyCells(map, emptyCells);

        while (!emptyCells.isEmpty()) {
            // 随机选取一个空位置
            Cell cell = emptyCells.remove(RandomUtil.randomIndex(emptyCells.size()));
            Rect rect = new Rect(cell.row, cell.col, gem.getArea().row, gem.getArea().col);

            // canPlace returns false when the rect fits, so this branch is the success path.
            if (!canPlace(map, rect)) {
                markOccupied(map, rect);
                recordOnBlocks(gemData, rect);
                gemData.setRectangle(rect);
                if (gemData.getRectangle() == null) {
                    DebugLog.print("空?");
                }
                return true;
            }
        }
        // Reached when no free cell can hold the gem's rectangle, including when no free cells are
        // left.
        return false;
    }

    /** 收集地图中所有空格子 */
    private static void collectEmptyCells(int[][] map, ArrayList<Cell> result) {
        for (int i = 0; i < map.length; i++) {
            for (int j = 0; j < map[i].length; j++) {
                if (map[i][j] == 0) {
                    result.add(new Cell(i, j));
                }
            }
        }
    }

    /** 构建宝石列表 */
    private static ArrayList<GardeMexGemData> createGemList(int level) {
        // Every level starts with two gem1 before its own gems are added. A level with no case
        // gets only these two.
        ArrayList<GardeMexGemData> list = new ArrayList<>();
        list.add(createGemData(GardeMexGem.gem1));
        list.add(createGemData(GardeMexGem.gem1));
        switch (level) {
            case 0:
                list.add(createGemData(GardeMexGem.gem3));
                list.add(createGemData(GardeMexGem.gem5));
                break;
            case 1:
                list.add(createGemData(GardeMexGem.gem2));
                list.add(createGemData(GardeMexGem.gem2));
                list.add(createGemData(GardeMexGem.gem6));
                break;
            case 2:
                list.add(createGemData(GardeMexGem.gem5));
                list.add(createGemData(GardeMexGem.gem5));
                list.add(createGemData(GardeMexGem.gem3));
                list.add(createGemData(GardeMexGem.gem4));
                break;
            case 3:
                list.add(createGemData(GardeMexGem.gem5));
                list.add(createGemData(GardeMexGem.gem5));
                list.add(createGemData(GardeMexGem.gem4));
                list.add(createGemData(GardeMexGem.gem4));
                list.add(createGemData(GardeMexGem.gem6));
                break;
            case 4:
                list.add(createGemData(GardeMexGem.gem2));
                list.add(createGemData(GardeMexGem.gem2));
                list.add(createGemData(GardeMexGem.gem4));
                list.add(createGemData(GardeMexGem.gem4));
                list.add(createGemData(GardeMexGem.gem5));
                list.add(createGemData(GardeMexGem.gem6));
                break;
        }
        // Placement order depends only on area. Gems with equal areas keep their insertion order
        // because Collections.sort is stable.
        Collections.sort(list, (a, b) -> compareByArea(a, b));
        return list;
    }

    private static int getGridSize(int level) {
        // For example, level 0 gives a 4 by 4 grid and level 4 gives an 8 by 8 grid.
        return level + 4;
    }

    private static GardeMexMapCache createMapCache() {
        // Reads the static level, so generateForLevel must set it before this runs.
        ArrayList<GardeMexGemData> gemList = createGemList(level);
        GardeMexBlockData[][] grid = createBlockGrid(getGridSize(level));
        return new GardeMexMapCache(grid, gemList);
    }

    /** 构建地图：循环尝试放置所有宝石直到成功 */
    private static GardeMexMapCache buildMap() {
        GardeMexMapCache mapCache = createMapCache();
        int gridSize = mapCache.getBlockMap().length;
        ArrayList<GardeMexGemData> allGems = mapCache.getGemDataArrayList();
        // A copy is drained so that the cache's own list keeps every gem.
        ArrayList<GardeMexGemData> remaining = new ArrayList<>(allGems);
        int count = remaining.size();
        int[][] occupiedMap = new int[gridSize][gridSize];

        for (int i = 0; i < count; i++) {
            if (!placeGem(remaining.remove(0), occupiedMap)) {
                // A fresh cache is built because gems placed in this attempt already hold onBlocks
                // entries and rectangles.
                return buildMap(); // 放不下则重新生成
            }
        }
        return mapCache;
    }

    /**
     * Shared by all calls: generateForLevel writes it and createMapCache reads it.
     */
    private static int level;

    public static GardeMexMapCache generateForLevel(int l) {
        level = l;
        return buildMap();
    }
}
