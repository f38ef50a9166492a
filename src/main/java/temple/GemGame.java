/*
 * A lazily created singleton that keeps the dig in the event's Preferences store under the keys
 * map, door, pickaxes and gates, and mirrors map and door as levelMap and doorCache. load must run
 * before digAt or the map and door getters, since both fields stay null until then. digAt spends a
 * pickaxe, updates the field and gate, saves, and may open the gate. Opening grants the chest,
 * advances gates and deletes map and door, so the next load lays out the next gate.
 */
package temple;

import app.gardemex.GemDoorFactory;
import app.gardemex.MapGenerator;
import app.toolkit.ConfigLoader;
import app.toolkit.GameUtils;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.append.actives.gardemex.data.BlockState;
import com.badlogic.gdx.append.actives.gardemex.data.ChestData;
import com.badlogic.gdx.append.actives.gardemex.data.GardeMexBlockData;
import com.badlogic.gdx.append.actives.gardemex.data.GardeMexGemData;
import com.badlogic.gdx.append.actives.gardemex.data.GardeMexMapCache;
import com.badlogic.gdx.append.actives.gardemex.data.GemDoorCache;
import com.badlogic.gdx.append.actives.gardemex.data.InlayHoleData;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import data.store.ResourceCache;
import game2.ItemStack;
import ui.SpriteFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The gem dig of the GardeMex event. Each of five gates has a field of stones hiding gems; a
 * pickaxe breaks one stone, a gem whose stones are all broken goes into its hole in the gate, and
 * a gate whose holes are all filled opens its chest and brings the next, bigger field. Kept in the
 * event's store, so a new event window starts from the first gate.
 */
public class GemGame {
    /**
     * load and getLevel cap the step at GATE_COUNT - 1, and isHidden turns true once gates reaches
     * GATE_COUNT.
     */
    public static final int GATE_COUNT = 5;

    private static GemGame instance;

    private final Preferences store = ResourceCache.get("gardeMexActive");
    /**
     * Filled once in the constructor. Its index is a gate's step, so chest 0 belongs to the first
     * gate.
     */
    private final ArrayList<ChestData> chests = new ArrayList<>();

    private GardeMexMapCache levelMap;
    private GemDoorCache doorCache;
    /**
     * What the last dig did: the gem it uncovered, the hole that gem went into, and whether it
     * filled the gate.
     */
    private GardeMexGemData currentGem;
    private InlayHoleData currentHole;
    private boolean revealed;
    /**
     * Holds the pictures the screen registered, so createGemImage can hand back an existing one;
     * reset clears it.
     */
    private final ArrayList<Image> gemImages = new ArrayList<>();

    private GemGame() {
        loadChests();
    }

    public static GemGame getInstance() {
        if (instance == null) {
            instance = new GemGame();
        }
        return instance;
    }

    /**
     * config/activities/gardeMex.txt: a header line, then a chest per gate: id (from 1), box
     * picture, then reward item id and count pairs.
     */
    private void loadChests() {
        try {
            String[] lines = ConfigLoader.loadLines("config/activities/gardeMex.txt");
            for (int i = 1; i < lines.length; i++) {
                if (GameUtils.isBlank(lines[i])) {
                    continue;
                }
                String[] cols = lines[i].split("\t");
                // A non-numeric id or picture column throws here, which ends the loop but keeps
                // the chests read before it.
                chests.add(new ChestData(Integer.parseInt(cols[0]), Integer.parseInt(cols[1]), ConfigLoader.parsePoints(cols, 2)));
            }
        } catch (Exception e) {
            app.log.DebugLog.print("#GemGame# chest config error: " + e.getMessage());
        }
    }

    /**
     * Forgets what the last dig did and the gem pictures of the previous screen.
     */
    public void reset() {
        currentGem = null;
        currentHole = null;
        revealed = false;
        gemImages.clear();
    }

    /**
     * Reads the current gate's field and gate from the store, laying out new ones for a gate not
     * started yet.
     */
    public void load() {
        // Once all gates are open, gates is 5 and step stays at min(5, 4) = 4, so the last gate's
        // layout is used again.
        int step = Math.min(getCount(), GATE_COUNT - 1);
        String map = store.getString("map", "");
        String door = store.getString("door", "");
        // A missing key on either side counts as not started. Both are then regenerated and saved
        // together, so map and door always belong to the same gate.
        if (map.isEmpty() || door.isEmpty()) {
            levelMap = MapGenerator.generateForLevel(step);
            doorCache = GemDoorFactory.createGemDoorCache(step);
            save();
        } else {
            levelMap = ConfigLoader.fromJson(map, GardeMexMapCache.class);
            doorCache = ConfigLoader.fromJson(door, GemDoorCache.class);
        }
    }

    private void save() {
        store.putString("map", levelMap.writeToJson());
        store.putString("door", doorCache.writeToJson());
        // The flush also persists the pickaxe digAt spent, which it writes without flushing.
        store.flush();
    }

    public int getPickaxeCount() {
        return store.getInteger("pickaxes", 0);
    }

    public boolean hasPickaxes() {
        return getPickaxeCount() > 0;
    }

    public void addPickaxes(int amount) {
        store.putInteger("pickaxes", getPickaxeCount() + amount).flush();
    }

    /**
     * The debug button's ten pickaxes.
     */
    public void addTen() {
        addPickaxes(10);
    }

    /**
     * Breaks the stone at row, col with a pickaxe. A gem left with no stone on it goes into a free
     * hole of its kind; filling the last hole opens the gate's chest, whose items are granted, and
     * the next gate is laid out the next time the dig is loaded.
     */
    public void digAt(int row, int col) {
        // Cleared first, so a refused dig leaves no result from the previous one.
        currentGem = null;
        currentHole = null;
        revealed = false;
        if (!hasPickaxes()) {
            return;
        }
        store.putInteger("pickaxes", getPickaxeCount() - 1);
        // row and col must lie inside the block map, or the array access throws.
        GardeMexBlockData block = levelMap.getBlockMap()[row][col];
        block.setState(BlockState.AFTER_EXCAVATION);
        for (GardeMexGemData gem : levelMap.getGemDataArrayList()) {
            int before = gem.getOnBlocks().size();
            gem.tryMoveBlocks(row, col);
            // Only a gem that had stones before this dig and has none after it counts, so gems
            // already free are not placed again. If several come free at once, currentGem ends as
            // the last of them.
            if (before > 0 && gem.getOnBlocks().isEmpty()) {
                currentGem = gem;
                currentHole = getInlayHole(gem);
                // With no free hole of the gem's kind, the gem is uncovered but not placed.
                if (currentHole != null) {
                    currentHole.setHasGem(true);
                }
            }
        }
        save();
        // Checked only when a gem came free, so a dig that frees nothing cannot open the gate.
        // save runs first, so the filled hole is stored even when the gate then opens.
        if (currentGem != null && isGateFull()) {
            openGate();
        }
    }

    private boolean isGateFull() {
        for (InlayHoleData hole : doorCache.getInlayHoleDataArrayList()) {
            if (!hole.isHasGem()) {
                return false;
            }
        }
        return true;
    }

    private void openGate() {
        revealed = true;
        int step = doorCache.getStep();
        // A step with no configured chest grants nothing but still advances the count.
        if (step < chests.size()) {
            for (ItemStack item : chests.get(step).getPropDataArrayList()) {
                item.addToInventory();
            }
        }
        // Set from the gate's own step rather than incremented; with step 2, gates becomes 3.
        store.putInteger("gates", step + 1);
        // Removing both keys makes load lay out the next gate. Until then, levelMap and doorCache
        // still hold the finished gate.
        store.remove("map");
        store.remove("door");
        store.flush();
    }

    /**
     * The gem the last dig uncovered completely, or null.
     */
    public GardeMexGemData getCurrentGem() {
        return currentGem;
    }

    /**
     * The hole the gem goes into: the one the last dig filled, or else the first free hole for
     * that kind of gem.
     */
    public InlayHoleData getInlayHole(GardeMexGemData gem) {
        if (gem == null) {
            return null;
        }
        if (gem == currentGem && currentHole != null) {
            return currentHole;
        }
        for (InlayHoleData hole : doorCache.getInlayHoleDataArrayList()) {
            // Holes match by gem kind, and a hole that already holds a gem is skipped.
            if (hole.getGem() == gem.getGardeMexGem() && !hole.isHasGem()) {
                return hole;
            }
        }
        return null;
    }

    /**
     * The gem's picture lying in the field, which then flies into the gate.
     */
    public Image createGemImage(GardeMexGemData gem) {
        if (gem == null) {
            return null;
        }
        for (Image image : gemImages) {
            // Matched by identity against the picture's user object, which the registering code
            // must set to the gem.
            if (image.getUserObject() == gem) {
                return image;
            }
        }
        // With no registered picture, each call makes a new sprite and does not register it.
        return SpriteFactory.createSprite(gem.getGardeMexGem().getImagePath());
    }

    public void registerGem(Image gemImage) {
        gemImages.add(gemImage);
    }

    /**
     * The last dig filled the gate.
     */
    public boolean isRevealed() {
        return revealed;
    }

    public GemDoorCache getDoorCache() {
        return doorCache;
    }

    public GardeMexMapCache getLevelMap() {
        return levelMap;
    }

    public List<ChestData> getChests() {
        return chests;
    }

    /**
     * Gates opened so far, which is also the number of chests won.
     */
    public int getCount() {
        return store.getInteger("gates", 0);
    }

    /**
     * The gate being worked on, for the map entry's picture.
     */
    public int getLevel() {
        // Uses the same cap as load, giving 0 to 4; 4 also covers the state after the last gate is
        // open.
        return Math.min(getCount(), GATE_COUNT - 1);
    }

    /**
     * All gates are open: the entry leaves the map.
     */
    public boolean isHidden() {
        return getCount() >= GATE_COUNT;
    }
}
