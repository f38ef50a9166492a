/*
 * Each constant maps a collectible to one pair of LevelData fields, through the parallel switches
 * of isTarget and getTargetCount. It also maps to an icon path built from its index, and to the
 * current batch from Assets for counting. add and use feed two separate counters of that batch:
 * one for items that have arrived and one for items still on their way.
 */
package item;

import app.item.LevelData;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.ball.Assets;
import ui.SpriteFactory;

/**
 * The kinds of special balls a collect level asks the player to gather. Each reads its target
 * from the level's own fields (the same ones its ball generator places), and counts go to the
 * state of the level being played.
 */
public enum ItemKind {
    // 幽灵 (stone fields)
    Ghost(1),
    // 精灵球 (bird fields)
    Sprite(2),
    // 猫扫帚 (key fields)
    CatBesom(3),
    // 鸟蛋 (butterfly fields)
    BirdEgg(4),
    // 猫头鹰 (bee fields)
    Owl(5);

    /**
     * Index of the icon images/ui/game/target/task-N.png (the bird egg one is task-4).
     */
    private final int iconIndex;

    ItemKind(int iconIndex) {
        this.iconIndex = iconIndex;
    }

    public boolean isTarget(LevelData level) {
        // Owl has no case and falls to the default branch, so a new constant added without a case
        // would read the bee fields.
        switch (this) {
            case Ghost:
                return level.isStoneIsTarget();
            case Sprite:
                return level.isBirdIsTarget();
            case CatBesom:
                return level.isKeyIsTarget();
            case BirdEgg:
                return level.isButterFlyIsTarget();
            default:
                return level.isBeeIsTarget();
        }
    }

    /**
     * How many of this kind the level holds, all of which must be collected.
     */
    public int getTargetCount(LevelData level) {
        // These cases must stay in step with isTarget, or a kind could be a target whose count
        // comes from another kind's field.
        switch (this) {
            case Ghost:
                return level.getStoneNum();
            case Sprite:
                return level.getBirdNum();
            case CatBesom:
                return level.getKeyNum();
            case BirdEgg:
                return level.getButterFlyNum();
            default:
                return level.getBeeNum();
        }
    }

    public Image getIcon() {
        // The path is built from the index, so Owl loads task-5.png.
        return SpriteFactory.createSprite("images/ui/game/target/task-" + iconIndex + ".png");
    }

    /**
     * Counts items that have reached the target panel.
     */
    public void add(int amount) {
        Assets.getBatch().addCount(this, amount);
    }

    /**
     * Counts items as soon as they set off towards the panel, before they arrive.
     */
    public void use(int amount) {
        Assets.getBatch().addPending(this, amount);
    }
}
