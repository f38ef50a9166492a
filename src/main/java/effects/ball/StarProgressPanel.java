package effects.ball;

import d3.m_2;

import app.item.LevelData;

import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;

import app.ui.ProgressBar;

import app.ui3.FixLabel;

import game.ball.BallGame;

import game.core.ResourceLoader;
import game.core.SoundManager;

import o3.b_2;
import o3.e_2;

import p3.a_2;

import effect.SpriteEffect;

import ui.LabelFactory;

/**
 * 进度条面板(显示关卡进度和星级)
 */
public class StarProgressPanel extends e_2 {
    /**
     * Fractions of maxProgress at which stars one to three are earned when the level gives no
     * explicit star scores; with maxProgress 400 the thresholds become 120, 240 and 400.
     */
    private static final float[] starRatios = {0.3f, 0.6f, 1.0f};

    final int[] starThresholds = new int[3];
    final boolean[] starReached = new boolean[3];
    final m_2[] starPositions = new m_2[3];
    final q3.e_2[] starImages = new q3.e_2[3];
    final LevelData levelData;
    final FixLabel countLabel;
    final q3.e_2 progressBackground;
    final ProgressBar progressBar;
    float maxProgress;
    int currentProgress;

    public StarProgressPanel(LevelData levelData) {
        this.s2(false);
        UiUtils.setDisabled(this);
        this.levelData = levelData;
        b_2 imageNode = ImageFactory.createTiledImage("images/ui/game/xianshiditiao.png", 360.0f, 59.0f, 25, 25, 0, 0);
        H1(imageNode.T0(), imageNode.G0());
        FixLabel checkScore = LabelFactory.createNumLabelSized("0", 90.0f, 25.0f);
        this.countLabel = checkScore;
        checkScore.p2(true);
        V1(checkScore);
        this.countLabel.B1(40.0f, G0() / 2.0f + 5.0f, 16);
        q3.e_2 barBackground = ImageFactory.createImageFromPath("images/ui/game/xianshi-jindutiao-di.png");
        this.progressBackground = barBackground;
        V1(barBackground);
        barBackground.B1(countLabel.V0(16) - 25.0f, G0() / 2.0f + 5.0f, 8);
        progressBar = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/game/xianshi-jindutiao.png"), ProgressBar.Orientation.Horizon);
        V1(progressBar);
        UiUtils.alignToEnd(progressBar, barBackground);
        this.progressBar.setSpeed(0.15f);
        this.progressBar.applyProgress(0.0f, true);
        FixLabel levelTitle = LabelFactory.createInfoLabel("Level", 0.3f);
        UiUtils.centerOrigin(levelTitle);
        V1(levelTitle);
        levelTitle.B1(barBackground.V0(16) + 35.0f, barBackground.X0(2) - 5.0f, 4);
        FixLabel levelNumber = LabelFactory.createNumLabelSizedColored(String.valueOf(levelData.getLevelId()), 40.0f, 20.0f, e2.b_2.p("FFF95A"));
        levelNumber.q2(1.0f, GameUtils.rgb(155, 17, 9));
        V1(levelNumber);
        levelNumber.B1(levelTitle.V0(1), levelTitle.W0(), 2);
        layoutStars();
        setProgress(0.0f);
        this.countLabel.k1(-30.0f, 0.0f);
    }

    private void spawnStar(int i) {
        float starX = starImages[i].V0(1);
        float starY = starImages[i].X0(1);
        m_2 savedPosition = starPositions[i];
        // A recorded position is converted into this panel's coordinates so the flying star starts
        // where it was earned; without one it starts on top of its own marker.
        m_2 startPosition = savedPosition == null ? new m_2(starX, starY) : S1(savedPosition.e());
        q3.e_2 imageNode = ImageFactory.createImageFromPath("images/ui/game/xingxing-.png");
        V1(imageNode);
        imageNode.B1(startPosition.a, startPosition.b, 1);
        imageNode.D1(0.0f);
        // The star pops up, flies to the marker while spinning 720 degrees, settles to normal
        // scale, and only then replaces the marker.
        imageNode.r0(a_2.K(a_2.E(2.5f, 2.5f, 0.2f), a_2.E(2.0f, 2.0f, 0.1f), a_2.s(GameUtils.obtainActionWithListener(starX, starY, 1, 0.6f, d3.f_2.x), a_2.w(720.0f, 0.6f)), a_2.E(1.0f, 1.0f, 0.2f), a_2.A(() -> {
            StarProgressPanel.this.onStarCollected(i, imageNode);
        })));
    }

    private void refreshProgress() {
        if (this.currentProgress != BallGame.getInstance().getScore()) {
            this.currentProgress = BallGame.getInstance().getScore();
            this.countLabel.k2(this.currentProgress);
            int i = 0;
            // The bar is scaled by 0.95 so a full score fills 95% of it, matching the star markers
            // placed with the same factor in layoutStars; a score of 200 out of 400 gives 0.475.
            setProgress((this.currentProgress / this.maxProgress) * 0.95f);
            while (true) {
                q3.e_2[] images = this.starImages;
                if (i >= images.length) {
                    return;
                }
                boolean[] reached = this.starReached;
                // Each star fires once: starReached latches, so later score changes never respawn
                // it.
                if (!reached[i] && this.currentProgress >= this.starThresholds[i]) {
                    reached[i] = true;
                    spawnStar(i);
                }
                i++;
            }
        }
    }

    public static int getBaseTarget(LevelData levelData) {
        // The level id is read but does not affect the result; every level gets a base target of
        // 40.
        levelData.getLevelId();
        return 40;
    }

    private void layoutStars() {
        // A one-star score of 0 means the level has no explicit star scores, so thresholds are
        // derived from getNum times 40; for example, 10 gives maxProgress 400.
        if (levelData.getOneStarScore() == 0) {
            this.maxProgress = levelData.getNum() * getBaseTarget(levelData);
            for (int i = 0; i < this.starThresholds.length; i++) {
                this.starThresholds[i] = (int) (this.maxProgress * starRatios[i]);
            }
        } else {
            // Here the three-star score is the full bar, so reaching it lands exactly on the 95%
            // mark.
            this.maxProgress = levelData.getThreeStarScore();
            this.starThresholds[0] = levelData.getOneStarScore();
            this.starThresholds[1] = levelData.getTwoStarScore();
            this.starThresholds[2] = levelData.getThreeStarScore();
        }
        for (int i = 0; i < this.starImages.length; i++) {
            q3.e_2 imageNode = ImageFactory.createImageFromPath("images/ui/game/xingxing2.png");
            V1(imageNode);
            this.starImages[i] = imageNode;
            // The marker x is the bar's left edge plus the threshold's share of its width, scaled
            // by 0.95 like the progress value.
            imageNode.B1(this.progressBackground.U0() + (this.progressBackground.T0() * ((this.starThresholds[i] / this.maxProgress) * 0.95f)), this.progressBackground.X0(1) + 8.0f, 1);
            b_2 starBase = ImageFactory.createImageFromPath("images/ui/game/xingxing-zuobian.png");
            V1(starBase);
            starBase.B1(imageNode.V0(1), imageNode.W0() - 2.0f, 1);
        }
    }

    private void onStarCollected(int position, q3.e_2 originalImageNode) {
        // The old marker is removed and the flown-in star takes its slot, so starImages always
        // holds the visible node.
        this.starImages[position].o1();
        this.starImages[position] = originalImageNode;
        SpriteEffect spriteEffect = new SpriteEffect("images/ui/common/xingxing-kuoshan.png");
        V1(spriteEffect);
        UiUtils.alignToEnd(spriteEffect, originalImageNode);
        spriteEffect.y1(1);
        spriteEffect.V1(true);
        spriteEffect.r0(a_2.H(a_2.s(a_2.h(0.2f), a_2.E(2.0f, 2.0f, 0.2f)), a_2.u()));
        SoundManager.loadMusicGroup(StringUtils.format("sound/se/star%d.mp3", new Object[]{position + 1}));
    }

    public void recordStarPosition(int position, m_2 pPosition) {
        // Star slots are checked from highest to lowest, and only slots still empty whose
        // threshold the projected score reaches are filled. Positions at or below the origin on
        // both axes are stored as null, which makes spawnStar fall back to the marker position.
        int n = position + BallGame.getInstance().getScore();
        for (int value = starImages.length - 1; value >= 0; value--) {
            if (starPositions[value] == null && n >= starThresholds[value]) {
                if (pPosition == null || (pPosition.a <= 0.0f && pPosition.b <= 0.0f)) {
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
    public void q0(float delta) {
        super.q0(delta);
        refreshProgress();
    }

    public int getStarLevel(int i) {
        int[] thresholds = starThresholds;
        // Any score below the two-star threshold returns 1, even when it is below the one-star
        // threshold.
        if (i >= thresholds[2]) {
            return 3;
        }
        return i >= thresholds[1] ? 2 : 1;
    }

    public int getStarThreshold(int i) {
        // Accepts 1 to 3; any other value returns 0 instead of throwing.
        return (i < 1 || i > 3) ? 0 : starThresholds[i - 1];
    }

}
