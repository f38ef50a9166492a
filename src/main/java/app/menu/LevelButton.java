/*
 * Level-select button whose texture, label border and touchability all follow LevelState, derived
 * from the level's data and the current level. A press opens the pregame dialog, or the buy-life
 * dialog when the life item is inactive and no lives are left. refresh re-reads every piece of
 * state, and the two TickController factories play timed animations that notify their listener
 * when done; the star one fills in stars earned beyond those already selected.
 */
package app.menu;

import ui2.ScalableButton;

import app.control.TickController;

import game.core.LevelManager;
import game.core.ResourceLoader;
import game.core.SoundManager;

import app.game.play.GameScene;

import app.item.ItemType;
import app.item.LevelData;
import app.item.LifeCounter;

import app.level.PregameDialog;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.GameFlags;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui.Refreshable;
import app.ui.StarToggle;

import app.ui2.BuyLifeDialog;

import app.ui3.FixLabel;
import app.ui3.ParticleActor;
import app.ui4.TextureActor;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.LabelFactory;
import ui.SpriteFactory;

public class LevelButton extends ScalableButton implements Refreshable {
    final SpriteWrapper layout = new SpriteWrapper(this);
    final StarToggle[] starIcons = new StarToggle[3];
    int levelId;
    FixLabel levelLabel;
    int starCount;

    public LevelButton(int levelId) {
        super(getTexturePath(levelId));
        // Align.bottom, so scaling pivots on the bottom centre.
        this.setOrigin(4);
        this.levelId = levelId;
        this.buildLevelLabel();
        this.buildStars();
        this.clickListener = this::onLevelClicked;
        this.refresh();
    }

    static String getTexturePath(final int levelId) {
        return LevelState.forLevel(levelId).imagePath;
    }

    /**
     * The number of selected icons is also where the star animation starts filling.
     */
    private int countStars() {
        int cnt = 0;
        for (StarToggle star : this.starIcons) {
            if (star.isSelected()) {
                cnt++;
            }
        }
        return cnt;
    }

    private void buildLevelLabel() {
        this.levelLabel = LabelFactory.createNumLabel(Integer.toString(this.levelId), 0.6F);
        this.layout.placeAtIndexOffset(this.levelLabel, 4, 0, 34);
    }

    private void buildStars() {
        for (int i = 0; i < this.starIcons.length; i++) {
            StarToggle starIcon = new StarToggle();
            this.layout.placeAtIndexOffset(starIcon, 2, 0, 35);
            this.starIcons[i] = starIcon;
        }

        // All three start at the same spot; the outer two are then moved 25 sideways and 10 down,
        // shrunk and tilted outward, leaving the middle one larger.
        this.starIcons[0].moveBy(-25, -10);
        this.starIcons[0].setScale(0.8F);
        this.starIcons[0].setRotation(25);

        this.starIcons[2].moveBy(25, -10);
        this.starIcons[2].setScale(0.8F);
        this.starIcons[2].setRotation(-25);

    }

    private void onLevelClicked(ScalableButton e) {
        // Buying a life is offered only when the life item is inactive and the counter is below
        // one; either condition alone lets the level open.
        if (!ItemType.LIFE.isActive() && LifeCounter.getInstance().getAmount() < 1) {
            new BuyLifeDialog().open();
            return;
        }
        LevelData data = LevelManager.getLevel(this.levelId);
        PregameDialog dialog = new PregameDialog(data);
        GameScene.getInstance().addActor(dialog);
        dialog.show();
    }

    private void addLevelImage() {
        Image image = ImageFactory.createImageFromPath(getTexturePath(levelId));
        this.target.setDrawable(image.getDrawable());
    }

    private void updateLabel() {
        this.levelLabel.setText(Integer.toString(this.levelId));
        // Current-level states get one border colour, all other states another.
        if (LevelState.forLevel(levelId).highlighted) {
            this.levelLabel.setBorder(1, com.badlogic.gdx.graphics.Color.valueOf("7b4527"));
        } else {
            this.levelLabel.setBorder(1, com.badlogic.gdx.graphics.Color.valueOf("255251"));
        }

        this.levelLabel.setVisible(!LevelState.forLevel(levelId).isLocked());
    }

    private void updateStarStates() {
        // getMaxStreak is used as the star count: with 2, stars 0 and 1 are selected and star 2 is
        // cleared.
        int stars = LevelManager.getLevel(this.levelId).getMaxStreak();
        for (int i = 0; i < this.starIcons.length; i++) {
            if (i < stars) {
                this.starIcons[i].select();
            } else {
                this.starIcons[i].unselect();
            }
        }
    }

    private void updateLockState() {

        if (LevelState.forLevel(this.levelId).isLocked()) {
            this.setTouchable(Touchable.disabled);
        } else {
            this.setTouchable(Touchable.enabled);
        }
    }

    public int getLevelId() {
        return this.levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    @Override
    public void refresh() {
        // Image, stars, label and lock state are all recomputed from LevelManager, so this can run
        // after any progress change.
        this.addLevelImage();
        this.updateStarStates();
        this.updateLabel();
        this.updateLockState();
    }

    public TickController createPressAction() {
        return new TickController() {
            private static void finish(TickController act) {
                act.notifyListener();
            }

            @Override
            protected void update() {
                TickController act = this;
                LevelButton.this.addAction(
                        Actions.delay(0.2f,
                                Actions.run(() -> finish(act))
                        )
                );
            }
        };
    }

    public TickController createStarAction() {
        return new TickController() {
            private void spawnStar(TextureActor star) {
                ParticleActor fx = SpriteFactory.createParticleEffect("images/ui/game/dialogWin/particle/sc_winjm");
                fx.setSize(50, 50);
                fx.setTimeScale(0.5F);
                UiUtils.setDisabled(fx);
                LevelButton.this.layout.placeAt(fx);
                SpriteHelper.copyPositionFrom(fx, star);
                fx.start();
            }

            private static void playStarSound() {
                SoundManager.loadMusicGroup("sound/se/star1.mp3");
            }

            private static void finish(TickController callback) {
                callback.notifyListener();
            }

            @Override
            protected void update() {
                int finalStars = LevelManager.getLevel(LevelButton.this.levelId).getMaxStreak();
                // Stars earned but not yet shown as selected.
                LevelButton.this.starCount = LevelManager.getLevel(LevelButton.this.levelId).getMaxStreak() - LevelButton.this.countStars();
                // Nothing to add: finish at once so the listener is not left waiting.
                if (LevelButton.this.countStars() >= finalStars) {
                    finish(this);
                    return;
                }
                // Animates only the unselected stars; example with one shown and three earned: i
                // runs 1 and 2, starting after 0.2 and 0.4 seconds.
                for (int i = LevelButton.this.countStars(); i < finalStars; i++) {
                    TextureActor star = new TextureActor(ResourceLoader.loadLinearTexture("images/ui/game/xingxing-.png"));
                    // Each star starts invisible, three times its size and 100 above its icon,
                    // then fades in, shrinks and drops onto the icon over half a second.
                    star.getColor().a = 0;
                    star.setScale(3);
                    star.setAdditive(true);
                    star.setRotation(LevelButton.this.starIcons[i].getRotation());
                    star.setOrigin(1);
                    LevelButton.this.addActor(star);
                    SpriteHelper.copyPositionFromOffset(star, LevelButton.this.starIcons[i], 0, 100);

                    SequenceAction act = new SequenceAction();
                    act.addAction(Actions.delay(i * .2F));

                    act.addAction(Actions.parallel(
                            Actions.alpha(1, .5F, Interpolation.sineOut),
                            Actions.scaleTo(1, 1, .5F, Interpolation.sineOut),
                            Actions.moveBy(0, -100, .5F, Interpolation.sineOut)
                    ));

                    final TickController callback = this;

                    act.addAction(Actions.run(() -> spawnStar(star)));
                    act.addAction(Actions.run(() -> playStarSound()));
                    act.addAction(Actions.run(LevelButton.this.starIcons[i]::select));

                    // Only the last star notifies, so the listener fires after the final star
                    // lands.
                    if (i == finalStars - 1) {
                        act.addAction(Actions.run(() -> finish(callback)));
                    }

                    // The flying star is removed once its icon is selected.
                    act.addAction(Actions.removeActor());

                    star.addAction(act);
                }
            }
        };
    }

    /**
     * Chooses the button texture and highlight for a level: forLevel checks the current level
     * first, then the timer, and difficulty picks the variant.
     */
    private enum LevelState {
        UNLOCK_COMMON("images/ui/menu/gk-level-anniu1.png"),
        UNLOCK_DIFFICULT("images/ui/menu/gk-level-anniu3.png"),
        CURRENT_DIFFICULT("images/ui/menu/gk-level-anniu3.png", true),
        CURRENT_COMMON("images/ui/menu/gk-level-anniu2.png", true),
        LOCK_COMMON("images/ui/menu/gk-level-anniu4.png"),
        LOCK_DIFFICULT("images/ui/menu/gk-level-anniu5.png");

        private final String imagePath;
        private final boolean highlighted;

        LevelState(String imagePath) {
            this.imagePath = imagePath;
            this.highlighted = false;
        }

        LevelState(String imagePath, boolean highlighted) {
            this.imagePath = imagePath;
            this.highlighted = highlighted;
        }

        public static LevelState forLevel(int levelId) {
            LevelData level = LevelManager.getLevel(levelId);
            // The current level never gets a lock state, even when it has a timer.
            if (levelId == LevelManager.getCurrentLevel()) {
                return level.isDifficult() ? CURRENT_DIFFICULT : CURRENT_COMMON;
            }
            if (level.isHasTimer()) {
                return level.isDifficult() ? LOCK_DIFFICULT : LOCK_COMMON;
            }
            return level.isDifficult() ? UNLOCK_DIFFICULT : UNLOCK_COMMON;
        }

        public boolean isLocked() {
            // While GameFlags.musicEnabled is set, no state counts as locked.
            if (GameFlags.musicEnabled) return false;
            return equals(LOCK_COMMON) || equals(LOCK_DIFFICULT);
        }
    }
}
