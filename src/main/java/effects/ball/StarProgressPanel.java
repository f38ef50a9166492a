/*
 * Shows the current score as a number, plus a bar with three star markers placed at score
 * thresholds. Each frame act reads the game stage score; when it changes, the label and bar
 * update, and each newly passed threshold spawns a star. That star grows, moves to its marker and
 * replaces it. recordStarPosition lets callers give a stage point where a coming star should
 * appear first. getStarLevel and getStarThreshold expose the thresholds.
 */
package effects.ball;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Vector2;

import app.item.LevelData;

import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;

import app.ui.ProgressBar;

import app.ui3.FixLabel;

import app.game.play.GameStage;

import game.core.ResourceLoader;
import game.core.SoundManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.ui4.TextureActor;

import ui.LabelFactory;

/**
 * 进度条面板(显示关卡进度和星级)
 */
public class StarProgressPanel extends Group {
    /**
     * Used only when the level has no star-1 score: the thresholds are then 30%, 60% and 100% of
     * maxProgress.
     */
    private static final float[] starRatios = {0.3f, 0.6f, 1.0f};

    final int[] starThresholds = new int[3];
    /**
     * Each entry is set once, so every star's animation plays at most once.
     */
    final boolean[] starReached = new boolean[3];
    /**
     * Stage points where each star starts; null means it starts on its own marker.
     */
    final Vector2[] starPositions = new Vector2[3];
    final Image[] starImages = new Image[3];
    final LevelData levelData;
    final FixLabel countLabel;
    final Image progressBackground;
    final ProgressBar progressBar;
    /**
     * The score at which the bar reaches 95%; set in layoutStars.
     */
    float maxProgress;
    /**
     * Starts at 0, so a score of 0 triggers no update and the label keeps its initial "0".
     */
    int currentProgress;

    public StarProgressPanel(LevelData levelData) {
        this.setTransform(false);
        UiUtils.setDisabled(this);
        this.levelData = levelData;
        Actor imageNode = ImageFactory.createNinePatchImage("images/ui/game/xianshiditiao.png", 360.0f, 59.0f, 25, 25, 0, 0);
        setSize(imageNode.getWidth(), imageNode.getHeight());
        FixLabel checkScore = LabelFactory.createNumLabelSized("0", 90.0f, 25.0f);
        this.countLabel = checkScore;
        checkScore.setAutoResizeFont(true);
        addActor(checkScore);
        this.countLabel.setPosition(40.0f, getHeight() / 2.0f + 5.0f, 16);
        Image barBackground = ImageFactory.createImageFromPath("images/ui/game/xianshi-jindutiao-di.png");
        this.progressBackground = barBackground;
        addActor(barBackground);
        // The bar background's left edge goes 25 px left of the score label's right edge, which is
        // at x 40.
        barBackground.setPosition(countLabel.getX(16) - 25.0f, getHeight() / 2.0f + 5.0f, 8);
        progressBar = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/game/xianshi-jindutiao.png"), ProgressBar.Orientation.Horizon);
        addActor(progressBar);
        UiUtils.alignToEnd(progressBar, barBackground);
        this.progressBar.setSpeed(0.15f);
        this.progressBar.applyProgress(0.0f, true);
        FixLabel levelTitle = LabelFactory.createInfoLabel("Level", 0.3f);
        UiUtils.sizeToPreferred(levelTitle);
        addActor(levelTitle);
        levelTitle.setPosition(barBackground.getX(16) + 35.0f, barBackground.getY(2) - 5.0f, 4);
        FixLabel levelNumber = LabelFactory.createNumLabelSizedColored(String.valueOf(levelData.getLevelId()), 40.0f, 20.0f, com.badlogic.gdx.graphics.Color.valueOf("FFF95A"));
        levelNumber.setBorder(1.0f, GameUtils.rgb(155, 17, 9));
        addActor(levelNumber);
        levelNumber.setPosition(levelTitle.getX(1), levelTitle.getY(), 2);
        // Must run after the bar background exists, since markers are placed from it, and before
        // setProgress, which needs maxProgress.
        layoutStars();
        setProgress(0.0f);
        // The label moves 30 px left only after the bar background was placed from its right edge,
        // so the shift does not carry the bar.
        this.countLabel.moveBy(-30.0f, 0.0f);
    }

    /**
     * The star starts at the recorded point, copied and converted to local coordinates, or else on
     * its marker. It scales from 0 to 2.5 and then 2. It then runs
     * GameUtils.obtainActionWithListener toward the marker centre together with a 720° spin over
     * 0.6 s, settles at scale 1 and hands off to onStarCollected, about 1.1 s in all.
     */
    private void spawnStar(int i) {
        float starX = starImages[i].getX(1);
        float starY = starImages[i].getY(1);
        Vector2 savedPosition = starPositions[i];
        Vector2 startPosition = savedPosition == null ? new Vector2(starX, starY) : stageToLocalCoordinates(savedPosition.cpy());
        Image imageNode = ImageFactory.createImageFromPath("images/ui/game/xingxing-.png");
        addActor(imageNode);
        imageNode.setPosition(startPosition.x, startPosition.y, 1);
        imageNode.setScale(0.0f);
        imageNode.addAction(Actions.sequence(Actions.scaleTo(2.5f, 2.5f, 0.2f), Actions.scaleTo(2.0f, 2.0f, 0.1f), Actions.parallel(GameUtils.obtainActionWithListener(starX, starY, 1, 0.6f, com.badlogic.gdx.math.Interpolation.sine), Actions.rotateBy(720.0f, 0.6f)), Actions.scaleTo(1.0f, 1.0f, 0.2f), Actions.run(() -> {
            StarProgressPanel.this.onStarCollected(i, imageNode);
        })));
    }

    /**
     * The bar fraction is score / maxProgress × 0.95, so a max of 1200 and a score of 600 give
     * 0.475. Stars are checked in order, so a large score jump can start several in one frame.
     */
    private void refreshProgress() {
        if (this.currentProgress != GameStage.instance.getScore()) {
            this.currentProgress = GameStage.instance.getScore();
            this.countLabel.setText(this.currentProgress);
            int i = 0;
            setProgress((this.currentProgress / this.maxProgress) * 0.95f);
            while (true) {
                Image[] images = this.starImages;
                if (i >= images.length) {
                    return;
                }
                boolean[] reached = this.starReached;
                if (!reached[i] && this.currentProgress >= this.starThresholds[i]) {
                    reached[i] = true;
                    spawnStar(i);
                }
                i++;
            }
        }
    }

    /**
     * Ignores the level's value and always returns 40 points per unit of getNum.
     */
    public static int getBaseTarget(LevelData levelData) {
        levelData.getLevelId();
        return 40;
    }

    /**
     * With no star-1 score, the max is num × 40: num 30 gives 1200 and thresholds 360, 720 and
     * 1200. Otherwise the max is the star-3 score and the three thresholds come from the level.
     */
    private void layoutStars() {
        if (levelData.getStar1Score() == 0) {
            this.maxProgress = levelData.getNum() * getBaseTarget(levelData);
            for (int i = 0; i < this.starThresholds.length; i++) {
                this.starThresholds[i] = (int) (this.maxProgress * starRatios[i]);
            }
        } else {
            this.maxProgress = levelData.getStar3Score();
            this.starThresholds[0] = levelData.getStar1Score();
            this.starThresholds[1] = levelData.getStar2Score();
            this.starThresholds[2] = levelData.getStar3Score();
        }
        for (int i = 0; i < this.starImages.length; i++) {
            Image imageNode = ImageFactory.createImageFromPath("images/ui/game/xingxing2.png");
            addActor(imageNode);
            this.starImages[i] = imageNode;
            // A marker's x is the bar's left edge plus width × threshold / max × 0.95, so the
            // third star sits at 95% of the width, where a full score stops the bar; y is 8 px
            // above the bar's centre.
            imageNode.setPosition(this.progressBackground.getX() + (this.progressBackground.getWidth() * ((this.starThresholds[i] / this.maxProgress) * 0.95f)), this.progressBackground.getY(1) + 8.0f, 1);
            Actor starBase = ImageFactory.createImageFromPath("images/ui/game/xingxing-zuobian.png");
            addActor(starBase);
            starBase.setPosition(imageNode.getX(1), imageNode.getY() - 2.0f, 1);
        }
    }

    /**
     * The arriving star replaces the grey marker in starImages. An additive burst fades out while
     * doubling in 0.2 s, then removes itself, and the sound file is chosen by star number,
     * position + 1.
     */
    private void onStarCollected(int position, Image originalImageNode) {
        this.starImages[position].remove();
        this.starImages[position] = originalImageNode;
        TextureActor spriteEffect = new TextureActor("images/ui/common/xingxing-kuoshan.png");
        addActor(spriteEffect);
        UiUtils.alignToEnd(spriteEffect, originalImageNode);
        spriteEffect.setOrigin(1);
        spriteEffect.setAdditive(true);
        spriteEffect.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(2.0f, 2.0f, 0.2f)), Actions.removeActor()));
        SoundManager.loadMusicGroup(StringUtils.format("sound/se/star%d.mp3", new Object[]{position + 1}));
    }

    public void recordStarPosition(int position, Vector2 pPosition) {
        // position is added to the current score as points about to be earned; each star whose
        // threshold that total reaches and that has no saved point yet stores pPosition.
        int n = position + GameStage.instance.getScore();
        for (int value = starImages.length - 1; value >= 0; value--) {
            if (starPositions[value] == null && n >= starThresholds[value]) {
                // A null point, or one with both coordinates at or below 0, is stored as null, so
                // that star starts on its marker. Because null is stored, a later call may still
                // fill that slot.
                if (pPosition == null || (pPosition.x <= 0.0f && pPosition.y <= 0.0f)) {
                    pPosition = null;
                }
                starPositions[value] = pPosition;
            }
        }
    }

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        refreshProgress();
    }

    /**
     * i is a score, and the result is never below 1. With thresholds 360, 720 and 1200, a score of
     * 800 gives 2.
     */
    public int getStarLevel(int i) {
        int[] thresholds = starThresholds;
        if (i >= thresholds[2]) {
            return 3;
        }
        return i >= thresholds[1] ? 2 : 1;
    }

    /**
     * Takes a 1-based star number; anything outside 1 to 3 gives 0.
     */
    public int getStarThreshold(int i) {
        return (i < 1 || i > 3) ? 0 : starThresholds[i - 1];
    }

}
