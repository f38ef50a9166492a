package app.ui2;

import app.resources.TextureCache;

import com.badlogic.gdx.Point;

import pet.PetSkills;

import app.toolkit.AnimationActor;
import app.toolkit.AnimationLoader;
import app.toolkit.DialogFactory;
import app.toolkit.ImageFactory;
import app.toolkit.RandomUtil;
import app.toolkit.TrackRenderer;
import app.toolkit.UiUtils;

import log.Array;

import java.util.concurrent.atomic.AtomicReference;

import buttons.ArrowButton;
import buttons.CloseButton;
import buttons.LabelButton;

import callback.ResultCallback;

import app.ui3.FixLabel;
import app.ui3.ParticleActor;

import ui.LabelFactory;
import ui.SpriteFactory;
import ui.TextBuilder;

import widgets.ImageNode;
import widgets.TableLayout;

import app.ui.popup.PopupView;

import effects.ball.BallBurst;
import effects.ball.BallEffects;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.game.prop.PropBall;
import app.game.prop.PropEffect;

import app.ball2.BallType;

import app.item.ShopItem;

import game2.AnimEffect;
import game2.Guide;

import app.ui.ProgressBar;

import app.scene.BallLauncher;

import app.action.CallAction;

import game.core.ResourceLoader;
import game.core.SoundManager;

import nodes.Action;
import nodes.Container;
import nodes.Widget;

import actions.Actions;

import math.Geometry;
import math.Interpolation;
import math.MathUtils;

import functions.Invokable;

import fx.EffectFactory;

import sprites.GlowSprite;

import particles.ParticleTexture;

import actor.AnimActor;

import textures.TextureName;

/**
 * Popup that plays looping, scripted ball-track demos for help pages. It runs in one of two modes:
 * paged through every unlocked help dialog when the guide is null, or a single guide with a Play
 * button otherwise.
 */
public class GameHelpScreen extends PopupView {
    final Container root;
    final Widget content;
    final Container gameLayer;

    final Guide guide;
    final Array<Guide> pendingDialogs = new Array<>();
    final ResultCallback<Array<Integer>> onSelectBall = GameHelpScreen::addDefaultBallTypes;
    int pageIndex;
    /**
     * Shared by every instance and built once from the first layer's size; after that, later
     * screens reuse those points even if their layer size differs.
     */
    static Array<float[]>pathPoints;
    ImageNode mascot;
    FixLabel pageLabel;
    LabelButton playButton;
    ArrowButton prevPageButton;
    ArrowButton nextPageButton;

    public GameHelpScreen(Guide guide) {
        this.guide = guide;
        root = UiUtils.createGroup();
        root.setSize(getWidth(), getHeight());
        ImageNode background = DialogFactory.createBackground(getWidth(), getHeight());
        Widget bottomLeftLeaf = ImageFactory.createImageFromPath("images/ui/p1/help-zuoxiayezi.png");
        Widget topRightLeaf = ImageFactory.createImageFromPath("images/ui/p1/help-youshangyezi.png");
        root.addChild(background);
        root.addChild(bottomLeftLeaf);
        root.addChild(topRightLeaf);
        UiUtils.alignToCenter(background, root);
        bottomLeftLeaf.setPosition(0f, 0f, 12);
        topRightLeaf.setPosition(getWidth(), getHeight(), 18);
        addChild(root);
        content = new Widget();
        content.setSize(root.getWidth(), root.getHeight());
        addChild(content);
        gameLayer = UiUtils.createGroup();
        gameLayer.setSize(content.getWidth(), content.getHeight());
        addChild(gameLayer);
        // A null guide selects the paged mode, which is also the only mode in which the back key
        // closes the popup.
        if (guide == null) {
            buildDefaultLayout();
        } else {
            buildSingleLayout(guide);
        }
    }

    private void batDemoStart(PropBall[] balls,BallLauncher launcher){
        //重置2号球大小
        balls[1].setScale(1.0f);
        layoutBalls(balls);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(2);
    }

    private void layoutBalls(PropBall[] balls){
        // Places balls around the middle of the path, 30 slots apart. With an even count, balls[n]
        // and balls[n+1] sit 15 slots either side of size/2+30. That leaves a 30-slot gap in the
        // center, exactly one ball wide.
        if (balls.length%2==0) {
            int n = balls.length / 2;
            PropBall n_ball = balls[n];
            // Example: with a path of 400 points and 4 balls (n=2), balls[2] gets slot 215,
            // balls[1] 185 and balls[0] 155, while balls[3] gets 245.
            int firstPosX = (getPathPoints().size / 2 + 30) - 15;
            n_ball.setSlotX(firstPosX);
            for (int i = n - 1; i >= 0; i--) {
                balls[i].setSlotX(firstPosX - ((n - i) * 30));
            }
            n_ball = balls[n + 1];
            firstPosX = (getPathPoints().size / 2 + 30) + 15;
            n_ball.setSlotX(firstPosX);
            for (int i = n + 2; i < balls.length; i++) {
                balls[i].setSlotX(firstPosX + ((i - (n + 1)) * 30));
            }
        }else {
            int n = balls.length / 2;
            // With an odd count, the middle ball sits exactly at size/2 and the others spread 30
            // slots each way. For 5 balls on 400 points, the slots are 140, 170, 200, 230 and 260.
            int firstPosX = (getPathPoints().size / 2);
            PropBall n_ball = balls[n];
            n_ball.setSlotX(firstPosX);
            for (int i = n - 1; i >= 0; i--) {
                balls[i].setSlotX(firstPosX - ((n - i) * 30));
            }
            for (int i = n+1; i <balls.length ; i++) {
                balls[i].setSlotX(firstPosX + ((i - (n )) * 30));
            }
        }

        // Re-adding balls that are already children keeps them on the layer, so each loop
        // iteration can call this again to reset the row.
        for (PropBall ball : balls) gameLayer.addChild(ball);
    }


    private void playBallBurst(PropBall[]balls) {
        ParticleActor packBurstAnim = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/bat/newbianfu_ball");
        gameLayer.addChild(packBurstAnim);
        SpriteHelper.copyPositionFromIndex(packBurstAnim,balls[1],1);
        packBurstAnim.start();

    }

    private void flyToTarget(BallLauncher sender, float x, float y, float duration, ResultCallback< Container> target) {
        // 57.295776 converts radians to degrees. The extra 180 degrees turns the launcher to face
        // its target, because its art points the opposite way from the ball's travel.
        sender.setRotation(MathUtils.atan2(y - sender.getY(1), x - sender.getX(1)) * 57.295776f + 180f);
        Container ballNode = sender.takeCurrentBall();
        gameLayer.addChild(ballNode);
        ballNode.setPosition(sender.getBallPosition().x, sender.getBallPosition().y, 1);
        // The move takes 0.2 s, while the callback fires after the given duration measured from
        // the same start. A duration shorter than 0.2 s therefore runs the callback before the
        // ball arrives.
        ballNode.addAction(Actions.moveTo(x, y, 0.2f));
        ballNode.addAction(Actions.sequence(
                Actions.delay(duration),
                Actions.run(() -> invokeCallback(target,ballNode))
        ));
        // Reload and re-enable right after taking the ball, so the next demo step finds a ball
        // already loaded.
        sender.reloadBall();
        sender.enableInput();
    }

    private void captureBat(AtomicReference<PropEffect> heldBall, PropBall[] balls, PropEffect ballNode) {
        // Holds the shot ball so releaseHeldBall can remove it at the end of the loop; the ball
        // stays frozen on screen until then.
        heldBall.set(ballNode);
        ballNode.stop();
        SoundManager.loadMusicGroup("sound/se/batballremove.mp3");
        balls[1].addAction(Actions.sequence(
                Actions.run(() -> playBallBurst(balls)),
                Actions.setVisible(false)));
    }

    private void flyToTargetFast(BallLauncher sender, float x, float y, ResultCallback< Container> target) {
        flyToTarget(sender, x, y, 0.2f,target);
    }

    private void startBatShot(BallLauncher launcher, PropBall[] balls, AtomicReference<PropEffect> heldBall) {
        // The shot aims 15 slots past the bat ball, which is the gap next to it.
        animateBallsAlong(launcher, balls[1].getSlotX() + 15, balls, ballNode -> captureBat(heldBall, balls, ballNode));
    }

    private void aimAndStrikeBalls(BallLauncher sender, float x, float y, PropBall... balls) {
        sender.setRotation(MathUtils.atan2(y - sender.getY(1), x - sender.getX(1)) * 57.295776f + 180f);
        // Every struck ball bursts in the first target's color, not in its own.
        final int colorIndex = balls[0].getColorIndex();
        Widget ballNode = sender.takeCurrentBall();
        gameLayer.addChild(ballNode);
        ballNode.setPosition(sender.getBallPosition().x, sender.getBallPosition().y, 1);
        ballNode.addAction(Actions.sequence(
                Actions.moveTo(x, y, 0.2f),
                new CallAction() {
                    @Override
                    public void execute() {
                        addBallSprite(colorIndex, ballNode);
                        for (Widget ball : balls) addBallSprite(colorIndex, ball);
                    }
                },
                Actions.remove()
        ));
        sender.reloadBall();
        sender.enableInput();
    }

    private static void releaseHeldBall(AtomicReference<PropEffect> holdingBall) {
        // Before the first capture the reference is still null, so the first loop can run with
        // nothing to remove.
        if (holdingBall.get() != null) {
            holdingBall.get().remove();
        }
    }

    private void aimAtPath(BallLauncher launcher, int slotIndex, PropBall... balls) {
        float[] loc = getPathPoints().get(slotIndex);
        aimAndStrikeBalls(launcher,loc[0], loc[1], balls);
    }

    private void cageDemoStart(PropBall[] balls,BallLauncher launcher){
        layoutBalls(balls);
        PropBall ball1 = balls[1];
        ball1.getBehavior().dock(ball1);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
    }

    /**
     * Flies the current ball to a path slot in two legs. The slotIndex is used directly as an
     * index into the path points, so it must lie within the array.
     */
    private void animateBallsAlong(BallLauncher launcher, int slotIndex, PropBall[] balls,ResultCallback<PropEffect>callback,PropBall... holdingBalls) {
        float[] loc = getPathPoints().get(slotIndex);
        float locX = loc[0];
        float locY = loc[1];

        launcher.setRotation(MathUtils.atan2(locY - launcher.getY(1), locX - launcher.getX(1)) * 57.295776f + 180f);

        // Stop one slot earlier when a ball already sits at the target
        final int j = balls.length;
        for (int i=0;i<j;i++){
            PropBall ball = balls[i];
            if (ball.getSlotX()<=slotIndex+15){
                float[] loc1 = getPathPoints().get(slotIndex - 15);
                locX = loc1[0];
                locY = loc1[1];
                break;
            }
        }

        Widget ballNode = launcher.takeCurrentBall();
        gameLayer.addChild(ballNode);
        ballNode.setPosition(launcher.getBallPosition().x, launcher.getBallPosition().y, 1);
        ballNode.addAction(Actions.sequence(
                Actions.moveBy((loc[0] - ballNode.getX(1)) * 0.59999996f, (loc[1] - ballNode.getY(1)) * 0.59999996f, 0.12f),
                new CallAction() {
                    @Override
                    public void execute() {
                        for (PropBall ball : balls) {
                            // Balls before the insertion point slide back one ball width (30
                            // slots) over 0.08 s to open the gap.
                            if (ball.getSlotX() < slotIndex) {
                                slideBall(ball, -30, 0.08f);
                            }
                        }
                    }
                },
                Actions.moveTo(locX, locY, 1, 0.12f),
                new CallAction() {
                    @Override
                    public void execute() {
                        // Varargs never arrive as null here, but an empty list skips the matching
                        // burst. Hidden holding balls are skipped so they don't burst twice.
                        if (holdingBalls != null&&holdingBalls.length>0) {
                            final int colorIndex = holdingBalls[0].getColorIndex();
                            addBallSprite(colorIndex, ballNode);
                            for (Widget ball : holdingBalls) {
                                if (ball.isVisible()) {
                                    addBallSprite(colorIndex, ball);
                                }
                            }
                        }
                        // The cast assumes the launcher hands out PropEffect nodes; callback users
                        // rely on this.
                        if (callback!=null) callback.call((PropEffect)ballNode);
                    }
                },
                Actions.remove()
        ));
        launcher.reloadBall();
        launcher.enableInput();
    }

    private void aimAtCageBall(PropBall[] balls, PropEffect ballNode) {
        addBallSprite(balls[1].getColorIndex(), ballNode);
        addBallSprite(balls[1].getColorIndex(), balls[0]);
    }



    /**
     * Despite the name, this spawns a burst animation in the given color at the node and hides the
     * node. It does not remove the node, which is why the loops re-show the balls.
     */
    final void addBallSprite(int colorIndex, Widget ballNode) {
        BallBurst ballBurst = new BallBurst(colorIndex, null, false);
        gameLayer.addChild(ballBurst);
        UiUtils.copyPosition(ballBurst, ballNode);
        ballNode.setVisible(false);
    }

    private void attachToLayer(PropBall[] balls, PropEffect ballNode) {
        // Reparents the ball's effects to the demo layer so that they are cleared along with it on
        // page change.
        balls[1].parentGroup=gameLayer;
        ballNode.stop();
        ballNode.addAction(Actions.run(() -> aimAtCageBall(balls, ballNode)));
    }

    private void refreshPage() {
        // Each page change discards the previous demo, including its forever actions, before it
        // builds the next one.
        gameLayer.clearChildren();
        UiUtils.copyPosition(gameLayer, content);

        // pageIndex is 1-based, so the dialog index is pageIndex - 1. With no unlocked dialogs,
        // nothing is shown and the label reads "1/0".
        if (pendingDialogs.size > 0) showHelpDialog(pendingDialogs.get(pageIndex - 1));
        pageLabel.setText(pageIndex + "/" + pendingDialogs.size);
        // The layer is shifted left so that paged demos fit beside the arrows; the single-guide
        // layout keeps its offsets.
        gameLayer.translate(-240, 0);
    }



    private void startCageFlow(BallLauncher launcher, PropBall[] balls){
        // The shot aims 15 slots before the first ball, at the head of the row.
        int firstPosX = balls[0].getSlotX()-15;
        animateBallsAlong(launcher, firstPosX, balls,ball->attachToLayer(balls, ball));

    }
    private static void stopBallBody(PropBall[] balls){
        PropBall ball2 = balls[1];
        ball2.getBehavior().release();
    }

    private void launchComboDemo(BallLauncher launcher,PropBall[] balls){
        int firstPosX = balls[1].getSlotX()+15;
        animateBallsAlong(launcher, firstPosX,balls,null,balls[0],balls[1]);
        SoundManager.loadMusicGroup("sound/se/combo1.mp3");

    }

    private void startCoverStep(PropBall[] balls,BallLauncher launcher) {
        layoutBalls(balls);
        //1号球锁定
        PropBall ball1 = balls[0];
        ball1.getBehavior().cover(ball1);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
        launcher.setNextColor(1);
    }

    private static void pickUpBall(PropBall[] balls, AtomicReference<PropBall> holdingBall, Container ballNode) {
        balls[0].reset();
        holdingBall.set((PropBall) ballNode);
        balls[0].getBehavior().release();
    }

    private void aimAtBall(BallLauncher launcher, PropBall[] balls, AtomicReference<PropBall> holdingBall) {
        flyToTargetFast(launcher, balls[0].getX() - 54f, balls[0].getY() - 23f, ball -> pickUpBall(balls, holdingBall,ball));
    }

    private void strikeAtBall(BallLauncher launcher, AtomicReference<PropBall> holdingBall, PropBall[] balls){
        aimAndStrikeBalls(launcher, holdingBall.get().getX() - 54f, holdingBall.get().getY() - 23f, balls[0], holdingBall.get());
    }

    private void playIceDemo(PropBall[] balls,BallLauncher launcher) {
        balls[2].getView().setVisible(true);
        layoutBalls(balls);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
    }

    private void rollBallQuick(PropBall[] balls, PropEffect ballNode) {
        PropBall b = balls[2];
        // Slides the ball to absolute slot 6, where createHole places the hole. The offset is
        // computed from the ball's current slot.
        int pt = -b.getSlotX() + 6;
        slideBall(b, pt, 0.4f);
        SoundManager.stopMusicGroup("sound/se/ball_rollquick_loop.mp3");
    }

    private void startGhostRoll(BallLauncher launcher, PropBall[] balls){
        int firstPos = balls[1].getSlotX()+15;
        animateBallsAlong(launcher, firstPos, balls,ball->rollBallQuick(balls, ball),balls[0],balls[1]);
    }

    private static void hideGhostBall(PropBall[] balls){
        balls[2].getView().setVisible(false);
    }

    private static void playLoopAnim(AnimActor animationNode) {
        animationNode.playAnimation(2, true);
    }

    private void spawnGhostEffect(ImageNode ballNode) {
        SoundManager.releaseMusicGroup("sound/se/ball_rollquick_loop.mp3");
        Container animContainer = new Container();
        AnimActor animationNode = SpriteFactory.loadAnimation("images/ui/game/ballAnim/ghost/fuyou_ball.json");
        animationNode.setSize(60f, 60f);
        animationNode.playAnimation(0, false);
        animContainer.addChild(animationNode);
        gameLayer.addChild(animContainer);
        UiUtils.copyPosition(animContainer, ballNode);
        animationNode.addAction(Actions.sequence(
                Actions.moveBy(50f, 50f, 0.2f),
                Actions.delay(animationNode.getAnimationDuration(0)),
                Actions.run(() -> playLoopAnim(animationNode)),
                Actions.remove()
        ));
    }

    private void startGrassStep(PropBall[] balls,BallLauncher launcher){
        balls[1].setScale(1.0f);
        layoutBalls(balls);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(2);
    }



    private void playGlassBall(PropBall[]balls,Container ballNode) {
        //草地破碎
        ParticleActor grassPiecesParticle = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/grass/particle/glass_ball");
        gameLayer.addChild(grassPiecesParticle);
        SpriteHelper.copyPositionFromIndex(grassPiecesParticle,balls[1],1);
        grassPiecesParticle.start();
        ballNode.remove();
    }

    private void slideBall(PropBall ball,int offset,float duration) {
        // Balls that are already gone skip the slide, so no action sits on a dead ball.
        if (!ball.isAlive()) return;
        ball.addAction(new Action() {
            final int startX = ball.getSlotX();
            float elapsed = 0f;

            @Override
            public boolean act(float delta) {
                elapsed += delta;
                // The progress p is clamped to 1 so the last frame lands exactly on startX+offset.
                // Example: with offset -30 over 0.08 s, a 0.05 s frame gives slot startX-18.
                float p = elapsed/duration;
                if ( elapsed > duration) p = 1f;
                // Slots are whole numbers, so fractional progress is truncated toward zero.
                int pt = startX + (int)(offset*p);
                ball.setSlotX(pt);
                return p>=1f;
            }
        });
    }

    private void playGrassEffect(PropBall[] balls,Container ballNode) {
        ballNode.stop();
        //草地破碎音效
        SoundManager.loadMusicGroup("sound/se/grassBalls.mp3");
        balls[1].addAction(Actions.sequence(
                        Actions.run(() -> playGlassBall(balls,ballNode)),
                        Actions.setVisible(false))
                );
    }

    private PropBall[] createBalls(int... colors){
        PropBall[] balls = new PropBall[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Colors here are 1-based, while bitFlags is 0-based; a color of 0 or beyond the table
            // would throw.
            balls[i] = new PropBall(BallType.BaseColor,BallType.bitFlags[colors[i]-1]);
            gameLayer.addChild(balls[i]);
            balls[i].setTrackPoints(getPathPoints());
            balls[i].init();
            // Depth is set from the progress along the path, so balls further along are drawn with
            // a lower depth value.
            balls[i].depth=1f- balls[i].getView().getProgress();
        }
        // Each ball already has its track points, which layoutBalls needs before it can set slots.
        layoutBalls(balls);
        return balls;
    }

    private void startGrassDemo(BallLauncher launcher,PropBall[] balls){
        flyToTarget(launcher, balls[1].getX(), balls[1].getY(), 0.1f, ballNode -> playGrassEffect(balls, ballNode));
    }

    private ImageNode createHole() {
        ImageNode hole = ImageFactory.createImageFromPath("images/game/d-dongkou.png");
        gameLayer.addChild(hole);
        // Path point 6 is also the slot that the ghost and blue-stone balls roll to.
        float[] loc = getPathPoints().get(6);
        hole.setPosition(loc[0], loc[1], 1);
        hole.setZIndex(0);
        return hole;
    }

    private void startIceStep(PropBall[] balls, BallLauncher launcher) {
        layoutBalls(balls);
        balls[1].getBehavior().freeze(balls[1], 1);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
    }

    private ImageNode createArrow() {
        ImageNode arrow = ImageFactory.createImageFromPath("images/ui/common/jiantou.png");
        gameLayer.addChild(arrow);
        arrow.setRotation(-135f);
        arrow.getColor().alpha = 0f;
        arrow.setVisible(false);
        return arrow;
    }

    private void breakIce(PropBall[] balls, PropEffect ballNode) {
        PropBall ball = balls[1];
        ball.parentGroup = gameLayer;
        ball.getBehavior().release();
        ballNode.stop();
        ballNode.addAction(Actions.sequence(Actions.delay(0.1f), new CallAction() {
            @Override
            public void execute() {
                addBallSprite(balls[1].getColorIndex(), ballNode);
            }
        }));
    }

    private BallLauncher createLauncher() {
        BallLauncher launcher = new BallLauncher(onSelectBall);
        gameLayer.addChild(launcher);
        // 240 matches the left shift applied in refreshPage, which keeps the launcher centered
        // after paging. The anchor is 4, the bottom.
        launcher.setPosition(gameLayer.getWidth() / 2f + 240f, 220f, 4);
        launcher.setRotation(-90f);
        launcher.loadBalls();
        // Input stays locked so that only the scripted actions drive the launcher.
        launcher.lockInput();
        return launcher;
    }

    private void startIceShot(BallLauncher launcher, PropBall[] balls) {
        animateBallsAlong(launcher, balls[1].getSlotX() + 15, balls, ballNode -> breakIce(balls, ballNode));
    }

    private void buildDefaultLayout() {
        root.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        UiUtils.copyPosition(content, root);
        UiUtils.copyPosition(gameLayer, content);
        // Both arrows share one image; the left one is mirrored by its negative X scale.
        addChild(prevPageButton = new ArrowButton("images/ui/common/fanye.png"));
        prevPageButton.setPosition(getWidth() / 2f - 350f, getHeight() / 2f, 16);
        prevPageButton.setScaleX(-1f);
        (nextPageButton = new ArrowButton("images/ui/common/fanye.png")).setOrigin(1);
        addChild(nextPageButton);
        nextPageButton.setPosition(getWidth() / 2f + 350f, getHeight() / 2f, 8);
        prevPageButton.onClick = button -> showPreviousPage(button);
        nextPageButton.onClick = button -> showNextPage(button);
        Array<Guide> guides = Guide.listByType(Guide.Type.HelpDialog);
        for (int i = 0; i < guides.size; i++) {
            Guide item = guides.get(i);
            // Only unlocked help dialogs are listed, and the page count follows that list.
            if (item.isUnlocked()) {
                pendingDialogs.add(item);
            }
        }
        addChild(pageLabel = LabelFactory.createOutlinedLabel("1/" + pendingDialogs.size, 0.7f));
        UiUtils.centerText(pageLabel);
        pageLabel.setPosition(getWidth() / 2f, 30f, 4);
        Widget closeButton = new CloseButton(this);
        addChild(closeButton);
        closeButton.setPosition(getWidth() - 10f, getHeight() - 10f, 18);
        // refreshPage reads pageIndex, so it has to be set first.
        pageIndex = 1;
        refreshPage();
    }

    private void burstIceBalls(PropBall[] balls) {
        int colorIndex = balls[1].getColorIndex();
        addBallSprite(colorIndex, balls[0]);
        addBallSprite(colorIndex, balls[1]);
    }

    private void buildSingleLayout(Guide guide) {
        root.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        UiUtils.copyPosition(content, root);
        UiUtils.copyPosition(gameLayer, content);
        playButton = new LabelButton("images/ui/common/ty-anniu-lv.png");
        FixLabel playLabel = LabelFactory.createLabel("Play", 0.6f);
        UiUtils.centerText(playLabel);
        playButton.setLabel(playLabel, 0f, 0f);
        addChild(playButton);
        playButton.setPosition(getWidth() / 2f + 240f, root.getY() + 55f, 4);
        playButton.onClick = button -> onPlayClicked(button);
        // Inserted at index 2 so the mascot sits among the first children, behind the content
        // layer.
        addChildAt(2, mascot = ImageFactory.createImageFromPath("images/ui/p1/mao.png"));
        mascot.setPosition(140f, -40f, 12);
        showHelpDialog(guide);
        // The guide is marked shown as soon as it is displayed, not when the Play button is
        // pressed.
        guide.markShown();
    }

    private void startEnergyStep(PropBall[] balls, ProgressBar energyBar, BallLauncher launcher) {
        layoutBalls(balls);
        energyBar.setProgress(0f, true);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(2);
    }

    private void showBatHelp() {
        PropBall[] balls = createBalls(1, 1, 2, 3, 3);
        balls[1].setType(BallType.Bat);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(2);
        AtomicReference<PropEffect> heldBall = new AtomicReference<>();
        // Each demo loops forever; the first step of the loop resets the balls and launcher for
        // the next pass.
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> batDemoStart(balls, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> startBatShot(launcher, balls, heldBall)),
                Actions.delay(1.5f),
                Actions.run(() -> releaseHeldBall(heldBall)))));
    }

    private static void fillEnergy(ProgressBar energyBar) {
        energyBar.setProgress(1f, false);
    }

    private void showBirdEggHelp() {
        PropBall[] balls = createBalls(1, 1, 2, 2, 2, 3);
        balls[2].setType(BallType.BirdEgg, 3);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        launcher.setNextColor(2);
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                layoutBalls(balls);
                balls[2].setColorFlags(2);
                launcher.setRotation(-90f);
                launcher.setCurrentColor(1);
                launcher.setNextColor(2);
            }
        }, Actions.delay(0.4f), new CallAction() {
            @Override
            public void execute() {
                // Slot index, two ball widths minus a half before the first ball, is used as the
                // target point.
                aimAtPath(launcher, balls[0].getSlotX() - 30 - 15, balls[0], balls[1]);
            }
        }, Actions.delay(0.2f), new CallAction() {
            @Override
            public void execute() {
                balls[2].setColorFlags(1);
                BallEffects.playHitEffect(gameLayer, balls[2]);
            }
        }, Actions.delay(0.4f), new CallAction() {
            @Override
            public void execute() {
                animateBallsAlong(launcher, balls[3].getSlotX() + 15, balls, null, balls[3], balls[4]);
            }
        }, Actions.delay(0.2f), new CallAction() {
            private static void playFlyAnim(AnimActor bird) {
                bird.playAnimation(1, true);
            }

            @Override
            public void execute() {
                balls[2].stop();
                balls[2].setVisible(false);
                ParticleActor feathers = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/birdEgg/particle/Bird_ball");
                gameLayer.addChild(feathers);
                feathers.setPosition(balls[2].getX(1), balls[2].getY(1), 1);
                UiUtils.disableTouch(feathers);
                feathers.start();
                AnimActor bird = SpriteFactory.loadAnimation("images/ui/game/ballAnim/birdEgg/bird_ball.json");
                bird.playAnimation(0, false);
                gameLayer.addChild(bird);
                UiUtils.copyPosition(bird, balls[2]);
                UiUtils.disableTouch(bird);
                SoundManager.loadMusicGroup("sound/se/collected_bird.mp3");
                bird.addAction(Actions.parallel(
                        Actions.sequence(Actions.delay(bird.getAnimationDuration(0)), Actions.run(() -> playFlyAnim(bird))),
                        Actions.sequence(Actions.delay(1f), Actions.remove())));
            }
        }, Actions.delay(1.5f))));
    }

    private void chargeEnergy(PropBall[] balls, Container energyPanel, ProgressBar energyBar, PropEffect ballNode) {
        spawnEnergySparks(balls[0], energyPanel, () -> fillEnergy(energyBar));
    }

    private void showBlueStoneHelp() {
        PropBall[] balls = createBalls(1, 1, 2, 2, 2, 3);
        balls[2].setType(BallType.BlueStone);
        balls[2].setStage(0);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        launcher.setNextColor(1);
        ImageNode hole = createHole();
        PropBall[] targets = {balls[3], balls[4], balls[5]};
        boolean[] reached = new boolean[3];
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                balls[2].setScale(1f);
                balls[2].setStage(0);
                layoutBalls(balls);
                launcher.setRotation(-90f);
                launcher.setCurrentColor(1);
                launcher.setNextColor(1);
                reached[0] = false;
                reached[1] = false;
                reached[2] = false;
            }
        }, Actions.delay(0.4f), new CallAction() {
            private static void stopRollSound() {
                SoundManager.stopSound("sound/se/ball_rollquick_loop.mp3");
            }

            private void rollStone(PropBall[] row, PropEffect ballNode) {
                PropBall stone = row[2];
                slideBall(stone, -stone.getSlotX() + 6, 0.4f);
                SoundManager.loadMusicGroup("sound/se/ball_rollquick_loop.mp3");
                row[2].addAction(Actions.delay(0.4f, Actions.run(() -> stopRollSound())));
            }

            @Override
            public void execute() {
                animateBallsAlong(launcher, balls[1].getSlotX() + 15, balls, ballNode -> rollStone(balls, ballNode), balls[0], balls[1]);
            }
        }, Actions.delay(0.6f), new CallAction() {
            @Override
            public void execute() {
                balls[2].addAction(Actions.scaleTo(0f, 0f, 0.2f));
            }
        }, Actions.delay(0.2f), new CallAction() {
            @Override
            public void execute() {
                for (int i = 0; i < 3; i++) {
                    ParticleActor spark = new ParticleActor("particles/sjst-dong");
                    spark.setTexture(new ParticleTexture(TextureCache.getInstance().getAtlas("particles/particle")));
                    gameLayer.addChild(spark);
                    UiUtils.copyPosition(spark, hole);
                    spark.setSize(4f, 4f);
                    spark.begin();
                    PropBall targetBall = targets[i];
                    int index = i;
                    // Each spark flies from the hole to its ball at a fixed speed
                    spark.addAction(new Action() {
                        final float speed;

                        {
                            this.speed = 600f;
                        }

                        @Override
                        public boolean act(float delta) {
                            float step = delta * 600f;
                            // dx and dy are recomputed each frame, so the spark follows its target
                            // as it moves.
                            float dy = targetBall.getY(1) - spark.getY(1);
                            float dx = targetBall.getX(1) - spark.getX(1);
                            // At 600 px/s the spark snaps onto its target once a frame's step
                            // covers the remaining distance. This prevents overshoot and
                            // oscillation.
                            if (step >= Geometry.length(dx, dy)) {
                                spark.translate(dx, dy);
                                spark.stopAfter(0.1f);
                                spark.remove();
                                Widget burst = AnimationActor.create(AnimationLoader.load(AnimEffect.BALL_BLUE_STONE));
                                gameLayer.addChild(burst);
                                burst.setOrigin(1);
                                burst.setScale(1.5f);
                                UiUtils.copyPosition(burst, targetBall);
                                addBallSprite(targetBall.getColorIndex(), targetBall);
                                // Each spark sets its own flag; the loop waits on all three flags
                                // before continuing.
                                reached[index] = true;
                                return true;
                            }
                            float angle = MathUtils.atan2(dy, dx);
                            float stepX = MathUtils.cos(angle) * step;
                            float stepY = step * MathUtils.sin(angle);
                            spark.translate(stepX, stepY);
                            return false;
                        }
                    });
                }
            }
        }, new Action() {
            @Override
            public boolean act(float delta) {
                // This action blocks the sequence until every spark has arrived, so the 0.5 s
                // delay runs only after the last burst.
                return reached[0] && reached[1] && reached[2];
            }
        }, Actions.delay(0.5f))));
    }

    private void startEnergyShot(BallLauncher launcher, PropBall[] balls, Container energyPanel, ProgressBar energyBar) {
        animateBallsAlong(launcher, balls[0].getSlotX() + 15, balls, ballNode -> chargeEnergy(balls, energyPanel, energyBar, ballNode), balls[0], balls[1]);
    }

    private void showCageHelp() {
        PropBall[] balls = createBalls(1, 1, 2, 2, 3);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> cageDemoStart(balls, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> startCageFlow(launcher, balls)),
                Actions.delay(0.3f),
                Actions.run(() -> stopBallBody(balls)),
                Actions.delay(1.5f))));
    }

    private static void playIdleAnim(AnimActor pet) {
        pet.playAnimation(1, true);
    }

    private void showCatBesomHelp() {
        PropBall[] balls = createBalls(2, 3, 3, 1);
        PropBall firstBall = balls[0];
        BallType catBesom = BallType.CatBesom;
        // The two halves are set with -1 and 1; these match the halves created again later in the
        // sequence.
        firstBall.setType(catBesom, -1);
        balls[3].setType(catBesom, 1);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(4);
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                layoutBalls(balls);
                launcher.setRotation(-90f);
                launcher.setCurrentColor(4);
            }
        }, Actions.delay(0.4f), new CallAction() {
            private void pushBall(PropBall[] row, PropEffect ballNode) {
                // The first ball is pushed 90 slots, three ball widths, toward its partner.
                slideBall(row[0], 90, 0.2f);
            }

            @Override
            public void execute() {
                animateBallsAlong(launcher, balls[1].getSlotX() + 15, balls, ballNode -> pushBall(balls, ballNode), balls[1], balls[2]);
            }
        }, Actions.delay(0.4f), new CallAction() {
            private static void playCatSound() {
                SoundManager.loadMusicGroup("sound/se/collected_cat.mp3");
            }

            private static void playStartAnim(AnimActor anim) {
                anim.playAnimation(0, false);
            }

            private static void playSweepAnim(AnimActor anim) {
                anim.playAnimation(2, true);
            }

            @Override
            public void execute() {
                balls[0].stop();
                balls[3].stop();
                balls[0].setVisible(false);
                balls[3].setVisible(false);
                BallType type = BallType.CatBesom;
                PropBall leftHalf = new PropBall(type, -1);
                PropBall rightHalf = new PropBall(type, 1);
                gameLayer.addChild(leftHalf);
                UiUtils.copyPosition(leftHalf, balls[0]);
                gameLayer.addChild(rightHalf);
                UiUtils.copyPosition(rightHalf, balls[3]);
                AnimActor anim = BallEffects.createCatBesomAnimation(gameLayer, leftHalf, rightHalf, 0f, 0f);
                anim.addAction(Actions.parallel(
                        Actions.sequence(Actions.delay(0.3f), Actions.run(() -> playCatSound()),
                                Actions.run(() -> playStartAnim(anim)), Actions.delay(anim.getAnimationDuration(0)),
                                Actions.run(() -> playSweepAnim(anim))),
                        Actions.sequence(Actions.delay(0.3f), Actions.setVisible(true), Actions.delay(0.2f),
                                Actions.delay(1f), Actions.remove())));
            }
        }, Actions.delay(1.5f))));
    }

    private static void launchSkillBall(BallLauncher launcher) {
        launcher.setCurrentKind(PropEffect.BallKind.Pet1SkillBall);
        SoundManager.loadMusicGroup("sound/se/artillery skills_Fly.mp3");
    }

    private void showColorChangeHelp() {
        PropBall[] balls = createBalls(1, 2, 2, 2, 3);
        BallLauncher launcher = createLauncher();
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                layoutBalls(balls);
                // Sets the change progress to 1 and then to 0, which resets the color-change state
                // before the color flags are applied.
                balls[1].setChangeProgress(1f);
                balls[1].setChangeProgress(0f);
                balls[1].setColorFlags(2);
                launcher.setRotation(-90f);
                launcher.setCurrentColor(1);
                launcher.setNextColor(1);
            }
        }, Actions.delay(0.8f), new CallAction() {
            @Override
            public void execute() {
                balls[1].changeColor(1);
            }
        }, Actions.delay(0.8f), Actions.run(() -> launchComboDemo(launcher, balls)), Actions.delay(1.5f))));
    }

    private static void playPetSkill(AnimActor pet, Container energyPanel, ImageNode petBase, BallLauncher launcher) {
        pet.playAnimation(0, false);
        pet.addAction(Actions.delay(pet.getAnimationDuration(0), Actions.run(() -> playIdleAnim(pet))));
        PetSkills.flySkillBall(energyPanel, SpriteFactory.loadTexture("images/ui/pets/skills/pet1/pet1-skillqiu.png"),
                petBase, launcher.getBallPosition(), null, () -> launchSkillBall(launcher));
    }

    private void showCoverHelp() {
        PropBall[] balls = createBalls(1, 2, 1, 3);
        BallLauncher launcher = createLauncher();
        AtomicReference<PropBall> holdingBall = new AtomicReference<>();
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> startCoverStep(balls, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> aimAtBall(launcher, balls, holdingBall)),
                Actions.delay(1.4f),
                Actions.run(() -> strikeAtBall(launcher, holdingBall, balls)),
                Actions.delay(1.5f))));
    }

    private void explodeBalls(PropBall[] balls, Container ballNode) {
        BallEffects.playBombEffect(this, ballNode);
        ballNode.remove();
        // Bursts balls 2 to 6 and needs at least 7 balls; showPetEnergyHelp creates exactly 7.
        for (int i = 2; i < 7; i++) {
            addBallSprite(balls[i].getColorIndex(), balls[i]);
        }
        SoundManager.loadMusicGroup("sound/se/bomb_Explosion.mp3");
    }

    private void showFirstGameHelp() {
        FixLabel hintLabel = LabelFactory.createLabel("Touch the screen to shoot marble and Touch beetle to switch marble", 0.6f);
        gameLayer.addChild(hintLabel);
        UiUtils.centerText(hintLabel);
        hintLabel.setWidth(460f);
        hintLabel.setWrap(true);
        hintLabel.setPosition(mascot.getX(1), mascot.getY(2) + 50f, 4);
        PropBall[] balls = createBalls(1, 1, 2, 3, 3);
        BallLauncher launcher = createLauncher();
        ImageNode arrow = createArrow();
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                for (PropBall ball : balls) {
                    ball.setVisible(true);
                }
                launcher.setRotation(-90f);
                launcher.setCurrentColor(1);
                launcher.setNextColor(2);
            }
        }, Actions.delay(0.4f), createArrowHintAt(arrow, balls[0].getSlotX() - 30), Actions.delay(0.6f), new CallAction() {
            @Override
            public void execute() {
                aimAndStrikeBalls(launcher, balls[0].getX() - 54f, balls[0].getY() - 23f, balls[0], balls[1]);
                ((PropBall) launcher.getCurrentBall()).setColorFlags(4);
            }
        }, Actions.delay(0.5f), createArrowHint(arrow, launcher.getX(1), launcher.getY(1)), Actions.delay(0.6f), new CallAction() {
            @Override
            public void execute() {
                launcher.switchBalls(false);
            }
        }, Actions.delay(0.4f), createArrowHintAt(arrow, balls[4].getSlotX() + 30), Actions.delay(0.6f), new CallAction() {
            @Override
            public void execute() {
                aimAndStrikeBalls(launcher, balls[4].getX() + 54f, balls[4].getY() - 23f, balls[3], balls[4]);
            }
        }, Actions.delay(0.4f))));
    }

    private void startBombShot(BallLauncher launcher, PropBall[] balls) {
        flyToTarget(launcher, balls[4].getX(), balls[4].getY(), 0.1f, ballNode -> explodeBalls(balls, ballNode));
    }

    private void showPropHelp(ShopItem item) {
        FixLabel titleLabel = LabelFactory.createLabel(item.getTitle(), 0.7f);
        gameLayer.addChild(titleLabel);
        UiUtils.centerText(titleLabel);
        titleLabel.setWidth(460f);
        titleLabel.setWrap(true);
        titleLabel.setPosition(gameLayer.getWidth() / 2f + 140f, gameLayer.getHeight() / 2f + 150f, 4);
        String skillIcon;
        // Only these four items have a layout here. For any other item, only the title is shown
        // and the Play button is not moved.
        switch (item) {
            case GAME_PROP_RAINBOW_BALL:
                skillIcon = "images/ui/game/skill1.png";
                break;
            case GAME_PROP_LIGHTING:
                skillIcon = "images/ui/game/skill2.png";
                break;
            case GAME_PROP_BLACK_HOLE:
                skillIcon = "images/ui/game/skill4.png";
                break;
            case GAME_PROP_CLEAR_ALL:
                skillIcon = "images/ui/game/skill5.png";
                break;
            default:
                skillIcon = null;
                break;
        }
        if (skillIcon == null) {
            return;
        }
        Widget icon = ImageFactory.createImageFromPath(item.getIconPath());
        gameLayer.addChild(icon);
        icon.setPosition(gameLayer.getWidth() / 2f + 140f, gameLayer.getHeight() / 2f, 1);
        // The Play button is shifted left every time this runs; it assumes the single-guide mode
        // where playButton exists.
        playButton.translate(-100f, 0f);
        FixLabel descriptionLabel = LabelFactory.createLabel(item.getDescription(), 0.5f);
        gameLayer.addChild(descriptionLabel);
        UiUtils.centerText(descriptionLabel);
        descriptionLabel.setWidth(350f);
        descriptionLabel.setWrap(true);
        descriptionLabel.setPosition(gameLayer.getWidth() / 2f + 140f, gameLayer.getHeight() / 2f - 130f, 2);
    }

    private void startQuestionStep(PropBall[] balls, BallLauncher launcher) {
        for (PropBall ball : balls) {
            ball.setVisible(true);
        }
        layoutBalls(balls);
        balls[2].setType(BallType.Question);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
    }

    private void showGhostHelp() {
        PropBall[] balls = createBalls(1, 1, 2, 2, 3);
        balls[2].setType(BallType.Ghost);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        ImageNode hole = createHole();
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> playIceDemo(balls, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> startGhostRoll(launcher, balls)),
                Actions.delay(0.6f),
                Actions.run(() -> hideGhostBall(balls)),
                Actions.delay(0.2f),
                Actions.run(() -> spawnGhostEffect(hole)),
                Actions.delay(1.5f))));
    }

    private static void revealQuestionBall(PropBall[] balls, PropEffect ballNode) {
        AnimActor anim = SpriteFactory.loadAnimation("images/ui/game/ballAnim/question/wenhao_ball.json");
        anim.playAnimation(0, false);
        SpriteWrapper.attach(balls[2], anim);
        anim.addAction(Actions.delay(anim.getAnimationDuration(0), Actions.remove()));
        balls[2].setType(BallType.BaseColor, 1);
        SoundManager.loadMusicGroup("sound/se/wenhaoqiu.mp3");
    }

    private void showGrassHelp() {
        PropBall[] balls = createBalls(1, 1, 2, 3, 3);
        balls[1].setType(BallType.GRASS);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(2);
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> startGrassStep(balls, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> startGrassDemo(launcher, balls)),
                Actions.delay(1.5f))));
    }

    private void startQuestionShot(BallLauncher launcher, PropBall[] balls) {
        animateBallsAlong(launcher, balls[3].getSlotX() + 15, balls, ballNode -> revealQuestionBall(balls, ballNode), balls[3], balls[4]);
    }

    private void showIceHelp() {
        PropBall[] balls = createBalls(1, 1, 2, 2, 3);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> startIceStep(balls, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> startIceShot(launcher, balls)),
                Actions.delay(0.4f),
                Actions.run(() -> burstIceBalls(balls)),
                Actions.delay(1.5f))));
    }

    private void mergeThreeColor(PropBall[] row, PropBall[] inserted, PropBall[] originalBalls, PropEffect ballNode) {
        row[2].setType(BallType.BaseColor, 4);
        ballNode.stop();
        // The merge ball is stored so that the next loop's reset can remove it.
        inserted[1] = (PropBall) ballNode;
        BallBurst ballBurst = new BallBurst(2, null, false);
        gameLayer.addChild(ballBurst);
        UiUtils.copyPosition(ballBurst, originalBalls[1]);
        SoundManager.loadMusicGroup("sound/se/combo1.mp3");
    }

    private void showHelpDialog(Guide dialogInfo) {
        // Guides of any other type show nothing on their page.
        if (dialogInfo.getType() == Guide.Type.HelpOnceDialog) {
            switch (dialogInfo) {
                case FirstInGame:
                    showFirstGameHelp();
                    break;
                case Level10TimeInfo:
                    showTimeLimitHelp();
                    break;
                case Level3PetEnergy:
                    showPetEnergyHelp();
                    break;
                case LevelGPLightning:
                    showPropHelp(ShopItem.GAME_PROP_LIGHTING);
                    break;
                case LevelGPRainbow:
                    showPropHelp(ShopItem.GAME_PROP_RAINBOW_BALL);
                    break;
                case LevelGPBlackHole:
                    showPropHelp(ShopItem.GAME_PROP_BLACK_HOLE);
                    break;
                case LevelGPClearAll:
                    showPropHelp(ShopItem.GAME_PROP_CLEAR_ALL);
                    break;
                default:
                    break;
            }
        } else if (dialogInfo.getType() == Guide.Type.HelpDialog) {
            switch (dialogInfo) {
                case Help4Sprite:
                    showSpriteHelp();
                    break;
                case HelpIce:
                    showIceHelp();
                    break;
                case HelpGrass:
                    showGrassHelp();
                    break;
                case HelpQuestion:
                    showQuestionHelp();
                    break;
                case HelpGhost:
                    showGhostHelp();
                    break;
                case Help31Bat:
                    showBatHelp();
                    break;
                case Help41CatBesom:
                    showCatBesomHelp();
                    break;
                case Help61Cage:
                    showCageHelp();
                    break;
                case Help81Owl:
                    showOwlHelp();
                    break;
                case Help101Cover:
                    showCoverHelp();
                    break;
                case Help121BirdEgg:
                    showBirdEggHelp();
                    break;
                case Help141BlueStone:
                    showBlueStoneHelp();
                    break;
                case Help161ColorChangeBall:
                    showColorChangeHelp();
                    break;
                case Help181ThreeColor:
                    showThreeColorHelp();
                    break;
                default:
                    break;
            }
        }
    }

    private void startThreeColorFinish(BallLauncher launcher, PropBall[] row, PropBall[] inserted, PropBall[] originalBalls) {
        animateBallsAlong(launcher, row[2].getSlotX() + 15, row, ballNode -> mergeThreeColor(row, inserted, originalBalls, ballNode));
        launcher.setNextColor(4);
    }

    private void showOwlHelp() {
        PropBall[] balls = createBalls(2, 1, 1, 1, 3);
        balls[1].setType(BallType.Owl, 1);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                layoutBalls(balls);
                launcher.setRotation(-90f);
                launcher.setCurrentColor(1);
            }
        }, Actions.delay(0.4f), new CallAction() {
            private static void playFlyAnim(AnimActor owl) {
                owl.playAnimation(2, true);
            }

            private void releaseOwl(PropBall[] row, PropEffect ballNode) {
                row[1].setVisible(false);
                ParticleActor feathers = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/owl/particle/hongse");
                gameLayer.addChild(feathers);
                UiUtils.copyPosition(feathers, row[1]);
                UiUtils.disableTouch(feathers);
                feathers.start();
                AnimActor owl = SpriteFactory.loadAnimation("images/ui/game/ballAnim/owl/maotouy_ball.json");
                owl.setSkin(1);
                owl.setSize(60f, 60f);
                owl.playAnimation(0, false);
                gameLayer.addChild(owl);
                UiUtils.copyPosition(owl, row[1]);
                UiUtils.disableTouch(owl);
                owl.addAction(Actions.sequence(Actions.delay(owl.getAnimationDuration(0)),
                        Actions.run(() -> playFlyAnim(owl)), Actions.delay(0.5f), Actions.remove()));
                SoundManager.loadMusicGroup("sound/se/collected_low.mp3");
            }

            @Override
            public void execute() {
                animateBallsAlong(launcher, balls[2].getSlotX() + 15, balls, ballNode -> releaseOwl(balls, ballNode), balls[2], balls[3]);
            }
        }, Actions.delay(1.7f))));
    }

    private void startThreeColorStep(PropBall[] balls, PropBall[] inserted, BallLauncher launcher) {
        layoutBalls(balls);
        balls[1].setType(BallType.ThreeColor, 7);
        for (PropBall ball : balls) {
            // Shifts the whole row one ball width forward, which leaves room at the head for the
            // inserted ball.
            ball.setSlotX(ball.getSlotX() + 30);
        }
        // Removes the balls inserted in the previous pass; on the first pass, both entries are
        // still null.
        for (Widget insertedBall : inserted) {
            if (insertedBall != null) {
                insertedBall.remove();
            }
        }
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
        launcher.setNextColor(2);
    }

    private void showPetEnergyHelp() {
        FixLabel hintLabel = LabelFactory.createLabel("Full of energy to release skills", 0.6f);
        gameLayer.addChild(hintLabel);
        UiUtils.centerText(hintLabel);
        hintLabel.setWidth(460f);
        hintLabel.setWrap(true);
        hintLabel.setPosition(mascot.getX(1), mascot.getY(2) + 50f, 4);
        PropBall[] balls = createBalls(2, 2, 3, 3, 3, 1, 2);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(2);
        Container energyPanel = UiUtils.createGroup();
        energyPanel.setSize(160f, 220f);
        gameLayer.addChild(energyPanel);
        energyPanel.setPosition(0f, 0f, 12);
        ImageNode petBase = ImageFactory.createImageFromPath("images/ui/game/nei-cw-dizuo.png");
        energyPanel.addChild(petBase);
        petBase.setPosition(10f, 15f, 12);
        ImageNode energyBack = ImageFactory.createImageFromPath("images/ui/game/chongwu-nengliang-di.png");
        energyPanel.addChild(energyBack);
        SpriteHelper.placeRelative(energyBack, petBase, 4, 0f, 10f);
        ProgressBar energyBar = new ProgressBar(ResourceLoader.getTexture("images/ui/game/chongwu-nengliang.png"), ProgressBar.Direction.Horizon);
        energyPanel.addChild(energyBar);
        energyBar.setProgress(0f, true);
        UiUtils.copyPosition(energyBar, energyBack);
        AnimActor pet = EffectFactory.createPetAnimation(1, 140f);
        energyPanel.addChild(pet);
        pet.setOrigin(1);
        pet.setScale(0.55f);
        SpriteHelper.placeRelative(pet, petBase, 4, 0f, 50f);
        UiUtils.disableTouch(pet);
        pet.playAnimation(1, true);
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> startEnergyStep(balls, energyBar, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> startEnergyShot(launcher, balls, energyPanel, energyBar)),
                Actions.delay(1.5f),
                Actions.run(() -> playPetSkill(pet, energyPanel, petBase, launcher)),
                Actions.delay(1.7f),
                Actions.run(() -> startBombShot(launcher, balls)),
                Actions.delay(1.5f))));
    }

    private void insertThreeColorBall(PropBall[] balls, PropBall[] inserted, PropBall[] row, PropEffect ballNode) {
        balls[1].setColorFlags(6);
        ballNode.stop();
        PropBall newBall = (PropBall) ballNode;
        inserted[0] = newBall;
        // Rebuild the row with the new ball in the second slot
        for (int i = 0; i < balls.length; i++) {
            if (i < 1) {
                row[i] = balls[i];
            } else {
                row[i + 1] = balls[i];
            }
        }
        row[1] = newBall;
        newBall.setTrackPoints(getPathPoints());
        newBall.init();
        newBall.setSlotX(balls[0].getSlotX() + 30);
        BallBurst ballBurst = new BallBurst(1, null, false);
        gameLayer.addChild(ballBurst);
        UiUtils.copyPosition(ballBurst, balls[1]);
        SoundManager.loadMusicGroup("sound/se/combo1.mp3");
    }

    private void showQuestionHelp() {
        PropBall[] balls = createBalls(3, 3, 2, 1, 1);
        balls[2].setType(BallType.Question);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> startQuestionStep(balls, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> startQuestionShot(launcher, balls)),
                Actions.delay(1.5f))));
    }

    private void startThreeColorShot(BallLauncher launcher, PropBall[] balls, PropBall[] inserted, PropBall[] row) {
        animateBallsAlong(launcher, balls[0].getSlotX() + 15, balls, ballNode -> insertThreeColorBall(balls, inserted, row, ballNode));
    }

    private void showSpriteHelp() {
        PropBall[] balls = createBalls(1, 1, 2, 2, 3);
        balls[1].setType(BallType.Sprite);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(2);
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                for (PropBall ball : balls) {
                    ball.setVisible(true);
                }
                layoutBalls(balls);
                launcher.setRotation(-90f);
                launcher.setCurrentColor(2);
            }
        }, Actions.delay(0.4f), new CallAction() {
            private static void playFlyAnim(AnimActor sprite) {
                sprite.playAnimation(2, true);
            }

            private void releaseSprite(PropBall[] row, PropEffect ballNode) {
                row[1].setVisible(false);
                SoundManager.loadMusicGroup("sound/se/collected_butterfly.mp3");
                ParticleActor dust = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/sprite/particle/ezi_particle");
                gameLayer.addChild(dust);
                UiUtils.copyPosition(dust, row[1]);
                UiUtils.disableTouch(dust);
                dust.start();
                AnimActor sprite = SpriteFactory.loadAnimation("images/ui/game/ballAnim/sprite/ezi_ball.json");
                sprite.playAnimation(0, false);
                gameLayer.addChild(sprite);
                UiUtils.copyPosition(sprite, row[1]);
                UiUtils.disableTouch(sprite);
                sprite.setOrigin(1);
                sprite.addAction(Actions.sequence(Actions.delay(sprite.getAnimationDuration(0)),
                        Actions.run(() -> playFlyAnim(sprite)), Actions.delay(0.5f), Actions.remove()));
            }

            @Override
            public void execute() {
                animateBallsAlong(launcher, balls[3].getSlotX() + 15, balls, ballNode -> releaseSprite(balls, ballNode), balls[2], balls[3]);
            }
        }, Actions.delay(1.5f))));
    }

    // Colors the demo launcher can load
    private static void addDefaultBallTypes(Array<Integer> tags) {
        // The launcher's onSelectBall callback fills in these colors; no color 3 is offered.
        tags.add(1);
        tags.add(2);
        tags.add(4);
    }

    private void showThreeColorHelp() {
        PropBall[] balls = createBalls(1, 1, 2);
        balls[1].setType(BallType.ThreeColor, 7);
        balls[1].parentGroup = gameLayer;
        for (PropBall ball : balls) {
            ball.setSlotX(ball.getSlotX() + 30);
        }
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        launcher.setNextColor(2);
        PropBall[] inserted = new PropBall[2];
        PropBall[] row = new PropBall[4];
        // The six steps run in order: reset, wait, first shot, wait, final shot, and a 1.5 s pause
        // before the loop repeats.
        Action[] steps = new Action[6];
        steps[0] = Actions.run(() -> startThreeColorStep(balls, inserted, launcher));
        steps[1] = Actions.delay(0.4f);
        steps[2] = Actions.run(() -> startThreeColorShot(launcher, balls, inserted, row));
        steps[3] = Actions.delay(0.4f);
        steps[4] = Actions.run(() -> startThreeColorFinish(launcher, row, inserted, balls));
        steps[5] = Actions.delay(1.5f);
        gameLayer.addAction(Actions.forever(Actions.sequence(steps)));
    }

    private static void invokeCallback(ResultCallback<Container> callback, Container ballNode) {
        callback.call(ballNode);
    }

    private void showTimeLimitHelp() {
        FixLabel hintLabel = LabelFactory.createLabel("Get enough scores at a limited time", 0.6f);
        gameLayer.addChild(hintLabel);
        UiUtils.centerText(hintLabel);
        hintLabel.setWidth(460f);
        hintLabel.setWrap(true);
        hintLabel.setPosition(gameLayer.getWidth() / 2f + 140f, gameLayer.getHeight() / 2f + 130f, 4);
        Widget clockIcon = ImageFactory.createImageFromPath("images/ui/game/daojishi-icon.png");
        gameLayer.addChild(clockIcon);
        clockIcon.setScale(1.5f);
        clockIcon.setPosition(gameLayer.getWidth() / 2f + 140f, gameLayer.getHeight() / 2f - 50f, 1);
        playButton.translate(-100f, 0f);
        Container scoreBadge = new Container();
        gameLayer.addChild(scoreBadge);
        SpriteWrapper.addImage(scoreBadge, SpriteFactory.loadTexture("images/game/fenshu-hua.png"), 2, 0f, -20f);
        SpriteWrapper.addImage(scoreBadge, SpriteFactory.loadTexture("images/game/fenshu-yezi2.png"), 4, 0f, 20f);
        SpriteWrapper.addImage(scoreBadge, SpriteFactory.loadTexture("images/game/fenshu-hua2.png"), 16, -37f, 15f);
        SpriteWrapper.addImage(scoreBadge, SpriteFactory.loadTexture("images/game/fenshu-yezi1.png"), 8, 40f, 0f);
        scoreBadge.setPosition(getWidth() - 130f, 255f, 16);
        TableLayout scoreTable = new TableLayout();
        scoreTable.add(TextBuilder.create().style(TextBuilder.Kind.INFO).text("Extra score:").scale(0.5f).build());
        scoreTable.add(TextBuilder.create().outlineStyle(TextBuilder.Kind.NUM, TextureName.FILL, 1, TextureName.BORDER)
                .text("+200").scale(0.5f).build()).pad(10f);
        scoreTable.pack();
        gameLayer.addChild(scoreTable);
        SpriteHelper.placeRelative(scoreTable, scoreBadge, 2, 0f, -130f);
    }

    private void spawnEnergySparks(Widget source, Widget target, Invokable onArrive) {
        int count = RandomUtil.randomInt(3, 6);
        for (int i = 0; i < count; i++) {
            GlowSprite spark = new GlowSprite(ResourceLoader.getTexture("images/ui/game/chongwu-guangdian.png"));
            spark.setAdditive(true);
            spark.setOrigin(1);
            spark.setScale(RandomUtil.randomFloat(0.2f, 1f));
            UiUtils.disableTouch(spark);
            gameLayer.addChild(spark);
            // Converts the source's center into layer coordinates by subtracting this popup's
            // position.
            spark.setPosition(source.getX(1) - getX(), source.getY(1) - getY(), 1);
            // Each spark scatters up to 100 px in a random direction before homing, so onArrive
            // runs once per spark, 3 to 6 times in all.
            float distance = RandomUtil.randomFloat(0f, 100f);
            float angle = RandomUtil.randomFloat(0f, 360f);
            // Scatter around the source, then fly into the target
            spark.addAction(Actions.sequence(
                    Actions.moveBy(MathUtils.cosDeg(angle) * distance, MathUtils.sinDeg(angle) * distance, 0.4f, Interpolation.easeOut),
                    Actions.delay(0.1f),
                    Actions.moveTo(target.getX(1) - spark.getWidth() / 2f, target.getY(1) - spark.getHeight() / 2f, 0.3f, Interpolation.easeIn),
                    Actions.run(onArrive::invoke),
                    Actions.remove()));
        }
    }

    private void showPreviousPage(ArrowButton button) {
        // Pages wrap around: going back from page 1 shows the last page. With no pages, the index
        // becomes 0.
        if (--pageIndex < 1) {
            pageIndex = pendingDialogs.size;
        }
        refreshPage();
    }

    private Action createArrowHint(Widget arrow, float x, float y) {
        return new CallAction() {
            @Override
            public void execute() {
                arrow.setVisible(true);
                arrow.setPosition(x + 30f, y + 45f);
                arrow.getColor().alpha = 0f;
                arrow.addAction(Actions.sequence(
                        Actions.parallel(Actions.moveTo(x - 15f, y - 15f, 0.25f), Actions.fadeIn(0.2f)),
                        Actions.delay(0.1f),
                        Actions.parallel(Actions.moveTo(x + 30f, y + 45f, 0.25f), Actions.fadeOut(0.25f)),
                        Actions.setVisible(false)));
            }
        };
    }

    private void showNextPage(ArrowButton button) {
        // Going forward past the last page returns to page 1.
        if (++pageIndex > pendingDialogs.size) {
            pageIndex = 1;
        }
        refreshPage();
    }

    private Action createArrowHintAt(Widget arrow, int slotIndex) {
        float[] loc = getPathPoints().get(slotIndex);
        return createArrowHint(arrow, loc[0], loc[1]);
    }

    private void onPlayClicked(LabelButton button) {
        close();
    }

    // Builds the demo track once from five control points around the layer center
    private Array<float[]> getPathPoints(){
        if(pathPoints==null){
            pathPoints = new Array<>();
            Point[] points = new Point[5];
            points[0] = new Point(240, 100);
            points[1] = new Point(265, 230);
            points[2] = new Point(465, 310);
            points[3] = new Point(665, 230);
            points[4] = new Point(690, 100);
            // Control points are designed in a fixed space and are truncated to int after
            // offsetting. Later changes in layer size will not move the cached path.
            float offsetX = gameLayer.getWidth() / 2f - 225f;
            float offsetY = gameLayer.getHeight() / 2f + 130f - 210f;
            for (int i = 0; i < 5; i++) {
                Point point = points[i];
                point.x += (int) offsetX;
                point.y += (int) offsetY;
            }
            TrackRenderer.buildPath(pathPoints, points, 2f);
        }
        return pathPoints;
    }

    @Override
    protected void onClosed() {
        remove();
    }

    @Override
    public boolean onBackPressed() {
        // In single-guide mode the back key is ignored, so the user must press Play. The method
        // returns false in both modes.
        if (guide == null) {
            close();
        }
        return false;
    }
}
