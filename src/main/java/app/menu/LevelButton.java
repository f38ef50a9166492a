package app.menu;

import app.button.TextureButton;

import app.control.TickController;

import game.core.LevelManager;
import game.core.ResourceLoader;
import game.core.SoundManager;

import app.game.play.GameScene;

import app.item.BoostType;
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

import d3.f_2;

import o3.i_2;

import p3.a_2;
import p3.p_2;

import q3.e_2;

import ui.LabelFactory;
import ui.SpriteFactory;

public class LevelButton extends TextureButton implements Refreshable {
    final SpriteWrapper layout = new SpriteWrapper(this);
    final StarToggle[] starIcons = new StarToggle[3];
    int levelId;
    FixLabel levelLabel;
    int starCount;

    public LevelButton(int levelId) {
        super(getTexturePath(levelId));
        this.y1(4);
        this.levelId = levelId;
        this.buildLevelLabel();
        this.buildStars();
        this.onClick = this::onLevelClicked;
        this.refresh();
    }

    static String getTexturePath(final int levelId) {
        return LevelState.forLevel(levelId).imagePath;
    }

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

        this.starIcons[0].k1(-25, -10);
        this.starIcons[0].D1(0.8F);
        this.starIcons[0].C1(25);

        this.starIcons[2].k1(25, -10);
        this.starIcons[2].D1(0.8F);
        this.starIcons[2].C1(-25);

    }

    private void onLevelClicked(TextureButton e) {
        // A life is required unless the LIFE boost is active.
        if (!BoostType.LIFE.isActive() && LifeCounter.getInstance().getAmount() < 1) {
            new BuyLifeDialog().open();
            return;
        }
        LevelData data = LevelManager.getLevel(this.levelId);
        PregameDialog dialog = new PregameDialog(data);
        GameScene.getInstance().V1(dialog);
        dialog.show();
    }

    private void addLevelImage() {
        e_2 image = ImageFactory.createImageFromPath(getTexturePath(levelId));
        this.icon.Y1(image.X1());
    }

    private void updateLabel() {
        this.levelLabel.j2(Integer.toString(this.levelId));
        // The current level gets a different label border.
        if (LevelState.forLevel(levelId).highlighted) {
            this.levelLabel.setBorder(1, e2.b_2.p("7b4527"));
        } else {
            this.levelLabel.setBorder(1, e2.b_2.p("255251"));
        }

        // The number label is shown only for unlocked levels.
        this.levelLabel.L1(!LevelState.forLevel(levelId).isLocked());
    }

    private void updateStarStates() {
        int stars = LevelManager.getLevel(this.levelId).getStars();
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
            this.J1(i_2.disabled);
        } else {
            this.J1(i_2.enabled);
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
        this.addLevelImage();
        this.updateStarStates();
        this.updateLabel();
        this.updateLockState();
    }

    public TickController createPressAction() {
        return new TickController() {
            private static void finish(TickController act) {
                act.complete();
            }

            @Override
            protected void update() {
                TickController act = this;
                LevelButton.this.r0(
                        a_2.f(0.2f,
                                a_2.A(() -> finish(act))
                        )
                );
            }
        };
    }

    public TickController createStarAction() {
        return new TickController() {
            private void spawnStar(g4.b_2 star) {
                ParticleActor fx = SpriteFactory.createParticleEffect("images/ui/game/dialogWin/particle/sc_winjm");
                fx.H1(50, 50);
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
                callback.complete();
            }

            @Override
            protected void update() {
                int finalStars = LevelManager.getLevel(LevelButton.this.levelId).getStars();
                // starCount is the number of stars earned but not yet shown. With 3 earned and 1
                // lit, it is 2.
                LevelButton.this.starCount = LevelManager.getLevel(LevelButton.this.levelId).getStars() - LevelButton.this.countStars();
                // Only stars not yet lit are animated, each delayed 0.2 s more than the previous
                // one.
                for (int i = LevelButton.this.countStars(); i < finalStars; i++) {
                    g4.b_2 star = new g4.b_2(ResourceLoader.loadLinearTexture("images/ui/game/xingxing-.png"));
                    star.E().d = 0;
                    star.D1(3);
                    star.V1(true);
                    star.C1(LevelButton.this.starIcons[i].M0());
                    star.y1(1);
                    LevelButton.this.V1(star);
                    SpriteHelper.copyPositionFromOffset(star, LevelButton.this.starIcons[i], 0, 100);

                    p_2 act = new p_2();
                    act.i(a_2.e(i * .2F));

                    act.i(a_2.t(
                            a_2.d(1, .5F, f_2.z),
                            a_2.F(1, 1, .5F, f_2.z),
                            a_2.m(0, -100, .5F, f_2.z)
                    ));

                    final TickController callback = this;

                    act.i(a_2.A(() -> spawnStar(star)));
                    act.i(a_2.A(() -> playStarSound()));
                    act.i(a_2.A(LevelButton.this.starIcons[i]::select));

                    // Only the last star completes the controller, so completion waits for all
                    // stars.
                    if (i == finalStars - 1) {
                        act.i(a_2.A(() -> finish(callback)));
                    }

                    act.i(a_2.u());

                    star.r0(act);
                }
            }
        };
    }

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
            if (levelId == LevelManager.getCurrentLevel()) {
                return level.isDifficult() ? CURRENT_DIFFICULT : CURRENT_COMMON;
            }
            // Levels with a timer are treated as locked here, matching ActionScene.isLocked.
            if (level.isHasTimer()) {
                return level.isDifficult() ? LOCK_DIFFICULT : LOCK_COMMON;
            }
            return level.isDifficult() ? UNLOCK_DIFFICULT : UNLOCK_COMMON;
        }

        public boolean isLocked() {
            // While musicEnabled is set, every level reports as unlocked.
            if (GameFlags.musicEnabled) return false;
            return equals(LOCK_COMMON) || equals(LOCK_DIFFICULT);
        }
    }
}
