/*
 * Builds a help popup that plays looping, scripted demos of special marble types, props and game
 * rules on a small fixed track. The constructor lays out the background and then builds one of two
 * layouts. With a null guide it is a paged gallery of every HelpDialog guide already marked done;
 * otherwise it shows one guide with a Play button and a mascot. Both layouts end in
 * showHelpDialog, which hands the guide to one show*Help method. Each demo creates RollBalls
 * spaced 30 path indices apart on the shared static point list, plus a BallLauncher, then adds a
 * forever action on gameLayer that resets the scene, shoots through animateBallsAlong or
 * flyToTarget, and reacts in callbacks. Turning a page clears gameLayer's actions and children,
 * which stops the old loop before the next demo is built.
 */
package app.ui2;

import app.resources.TextureCache;

import com.badlogic.gdx.math.GridPoint2;

import pet.PetSkills;

import app.toolkit.AnimationActor;
import app.toolkit.AnimationCache;
import app.toolkit.DialogFactory;
import app.toolkit.ImageFactory;
import app.toolkit.RandomUtil;
import app.toolkit.TrackRenderer;
import app.toolkit.UiUtils;

import com.badlogic.gdx.utils.Array;

import java.util.concurrent.atomic.AtomicReference;

import ui2.ScalableButton;
import ui2.CloseButton;

import callback.ResultCallback;

import app.ui3.FixLabel;
import app.ui3.ParticleActor;

import ui.LabelFactory;
import ui.SpriteFactory;
import ui.LabelBuilder;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.popup.PopupView;

import effects.ball.BallBurst;
import effects.ball.BallEffects;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.game.prop.RollBall;
import app.game.prop.Ball;

import app.ball2.BallType;

import app.item.ShopItem;

import game2.AnimEffect;
import game2.Guide;

import app.ui.ProgressBar;

import app.scene.BallLauncher;

import app.action.CallAction;

import game.core.ResourceLoader;
import game.core.SoundManager;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import app.model3.VoidCallback;

import ui.pet.PetPanelFactory;

import app.ui4.TextureActor;

import com.badlogic.gdx.graphics.g2d.Sprite;

import actor.AnimActor;

import com.badlogic.gdx.graphics.Color;

/**
 * Extends PopupView, so hide(), remove() and the back-key hooks at the end come from that base
 * class. Every demo actor lives in gameLayer, the third child the constructor adds.
 */
public class GameHelpScreen extends PopupView {
    /**
     * Decoration layer sized to the popup; it holds the guide background and the two corner leaf
     * images.
     */
    final Group root;
    /**
     * Plain actor used only as a size and alignment reference for gameLayer; it draws nothing
     * itself.
     */
    final Actor content;
    /**
     * Parent of every demo actor. refreshPage clears its children and actions, so anything a demo
     * adds here is dropped on the next page turn.
     */
    final Group gameLayer;

    /**
     * Guide given to the constructor. Null selects the paged gallery, any other value shows only
     * that guide, and onBackPressed checks it again.
     */
    final Guide guide;
    /**
     * Gallery pages in Guide.forType order, filled only with guides whose isDone() is true; it
     * stays empty in the single-guide layout.
     */
    final Array<Guide> pendingDialogs = new Array<>();
    /**
     * Ball-color source handed to every demo launcher; addDefaultBallTypes appends 1, 2 and 4 to
     * the list it receives.
     */
    final ResultCallback<Array<Integer>> onSelectBall = GameHelpScreen::addDefaultBallTypes;
    /**
     * 1-based page number. refreshPage reads entry pageIndex - 1, and the page buttons wrap it
     * between 1 and pendingDialogs.size.
     */
    int pageIndex;
    /**
     * Static cache of track points, filled lazily by getPathPoints and shared by every instance.
     * Each entry is an {x, y} pair, indexed by a ball's path index.
     */
    static Array<float[]>pathPoints;
    /**
     * Created only by buildSingleLayout. showFirstGameHelp and showPetEnergyHelp place their hint
     * text above it, so those demos need that layout.
     */
    Image mascot;
    FixLabel pageLabel;
    /**
     * Also created only in buildSingleLayout; showPropHelp and showTimeLimitHelp shift it 100 left
     * to make room for their content.
     */
    ScalableButton playButton;
    /**
     * Gallery paging buttons, created in buildDefaultLayout and left null in the single-guide
     * layout.
     */
    ScalableButton prevPageButton;
    ScalableButton nextPageButton;

    public GameHelpScreen(Guide guide) {
        this.guide = guide;
        // root, content and gameLayer are added in this order, so later siblings draw above the
        // background.
        root = UiUtils.createGroup();
        root.setSize(getWidth(), getHeight());
        Image background = DialogFactory.createGuideBackground(getWidth(), getHeight());
        Actor bottomLeftLeaf = ImageFactory.createImageFromPath("images/ui/p1/help-zuoxiayezi.png");
        Actor topRightLeaf = ImageFactory.createImageFromPath("images/ui/p1/help-youshangyezi.png");
        root.addActor(background);
        root.addActor(bottomLeftLeaf);
        root.addActor(topRightLeaf);
        UiUtils.alignToCenter(background, root);
        // In libGDX Align, 12 is bottom|left, so this leaf's bottom-left corner sits on the popup
        // origin. 18 is top|right, which pins the other leaf to the top-right corner.
        bottomLeftLeaf.setPosition(0f, 0f, 12);
        topRightLeaf.setPosition(getWidth(), getHeight(), 18);
        addActor(root);
        // content copies root's size and gameLayer copies content's; the layout builders then
        // align each one to the one before it.
        content = new Actor();
        content.setSize(root.getWidth(), root.getHeight());
        addActor(content);
        gameLayer = UiUtils.createGroup();
        gameLayer.setSize(content.getWidth(), content.getHeight());
        addActor(gameLayer);
        // A null guide opens the gallery of completed help guides; any other guide opens that
        // guide alone.
        if (guide == null) {
            buildDefaultLayout();
        } else {
            buildSingleLayout(guide);
        }
    }

    /**
     * Per-loop reset for the bat demo. It re-spaces the row, points the launcher straight up (-90
     * degrees) and loads color 2 again, undoing the previous cycle's shot.
     */
    private void batDemoStart(RollBall[] balls,BallLauncher launcher){
        //重置2号球大小
        balls[1].setScale(1.0f);
        layoutBalls(balls);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(2);
    }

    /**
     * Places the balls 30 path indices apart, centred on S = half the track's point count (integer
     * division). Even counts straddle S: 4 balls give n = 2 and land at S-45, S-15, S+15 and S+45.
     * Odd counts put the middle ball on S: 5 balls land at S-60, S-30, S, S+30 and S+60. Each call
     * resets every position, so the demos call it at the top of each cycle.
     */
    private void layoutBalls(RollBall[] balls){
        if (balls.length%2==0) {
            int n = balls.length / 2;
            RollBall n_ball = balls[n];
            int firstPosX = (getPathPoints().size / 2 + 30) - 15;
            n_ball.setPathIndex(firstPosX);
            for (int i = n - 1; i >= 0; i--) {
                balls[i].setPathIndex(firstPosX - ((n - i) * 30));
            }
            n_ball = balls[n + 1];
            firstPosX = (getPathPoints().size / 2 + 30) + 15;
            n_ball.setPathIndex(firstPosX);
            for (int i = n + 2; i < balls.length; i++) {
                balls[i].setPathIndex(firstPosX + ((i - (n + 1)) * 30));
            }
        }else {
            int n = balls.length / 2;
            int firstPosX = (getPathPoints().size / 2);
            RollBall n_ball = balls[n];
            n_ball.setPathIndex(firstPosX);
            for (int i = n - 1; i >= 0; i--) {
                balls[i].setPathIndex(firstPosX - ((n - i) * 30));
            }
            for (int i = n+1; i <balls.length ; i++) {
                balls[i].setPathIndex(firstPosX + ((i - (n )) * 30));
            }
        }

        // Re-adding a ball moves it to the end of gameLayer's children, which places it on top of
        // the draw order.
        for (RollBall ball : balls) gameLayer.addActor(ball);
    }


    /**
     * Bat capture effect: starts a particle burst placed on balls[1] through
     * SpriteHelper.copyPositionFromIndex.
     */
    private void playBallBurst(RollBall[]balls) {
        ParticleActor packBurstAnim = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/bat/newbianfu_ball");
        gameLayer.addActor(packBurstAnim);
        SpriteHelper.copyPositionFromIndex(packBurstAnim,balls[1],1);
        packBurstAnim.start();

    }

    /**
     * Shoots the launcher's current ball straight to (x, y) in 0.2 s. Independently, it calls
     * target with the ball node after duration seconds. The node is never removed here, so the
     * callback owns it. With duration 0.1 (grass, bomb) the callback fires halfway through the
     * flight; with 0.2 it fires as the ball arrives.
     */
    private void flyToTarget(BallLauncher sender, float x, float y, float duration, ResultCallback< Group> target) {
        // atan2 of the target minus the launcher center is converted from radians to degrees
        // (57.295776 = 180/π), then 180 is added. Every aiming method here uses this same
        // convention.
        sender.setRotation(MathUtils.atan2(y - sender.getY(1), x - sender.getX(1)) * 57.295776f + 180f);
        Group ballNode = sender.takeCurrentBall();
        gameLayer.addActor(ballNode);
        ballNode.setPosition(sender.getLaunchPoint().x, sender.getLaunchPoint().y, 1);
        ballNode.addAction(Actions.moveTo(x, y, 0.2f));
        ballNode.addAction(Actions.sequence(
                Actions.delay(duration),
                Actions.run(() -> invokeCallback(target,ballNode))
        ));
        // The launcher reloads and re-enables input at once rather than after the flight, so the
        // next shot is ready for the loop's next step.
        sender.reloadBall();
        sender.enableInput();
    }

    /**
     * Bat callback. It keeps the shot node in heldBall so releaseHeldBall can remove it at the end
     * of the cycle. Clearing its actions also ends the rest of the shot's sequence in libGDX,
     * including any final removeActor. balls[1] then plays the burst and hides.
     */
    private void captureBat(AtomicReference<Ball> heldBall, RollBall[] balls, Ball ballNode) {
        heldBall.set(ballNode);
        ballNode.clearActions();
        SoundManager.loadMusicGroup("sound/se/batballremove.mp3");
        balls[1].addAction(Actions.sequence(
                Actions.run(() -> playBallBurst(balls)),
                Actions.visible(false)));
    }

    /**
     * Variant whose callback delay equals the 0.2 s flight, so the callback sees the ball at its
     * target.
     */
    private void flyToTargetFast(BallLauncher sender, float x, float y, ResultCallback< Group> target) {
        flyToTarget(sender, x, y, 0.2f,target);
    }

    /**
     * Aims half a spacing past the bat (its path index + 15) and hands the shot to captureBat when
     * it lands.
     */
    private void startBatShot(BallLauncher launcher, RollBall[] balls, AtomicReference<Ball> heldBall) {
        animateBallsAlong(launcher, balls[1].getPathIndex() + 15, balls, ballNode -> captureBat(heldBall, balls, ballNode));
    }

    /**
     * Shoots at (x, y). On arrival it bursts the shot and every given ball in balls[0]'s color,
     * then removes the shot. The color is read before the shot leaves, so later color changes on
     * balls[0] do not affect it. balls needs at least one element.
     */
    private void aimAndStrikeBalls(BallLauncher sender, float x, float y, RollBall... balls) {
        sender.setRotation(MathUtils.atan2(y - sender.getY(1), x - sender.getX(1)) * 57.295776f + 180f);
        final int colorIndex = balls[0].getColorBits();
        Actor ballNode = sender.takeCurrentBall();
        gameLayer.addActor(ballNode);
        ballNode.setPosition(sender.getLaunchPoint().x, sender.getLaunchPoint().y, 1);
        ballNode.addAction(Actions.sequence(
                Actions.moveTo(x, y, 0.2f),
                new CallAction() {
                    @Override
                    public void execute() {
                        addBallSprite(colorIndex, ballNode);
                        for (Actor ball : balls) addBallSprite(colorIndex, ball);
                    }
                },
                Actions.removeActor()
        ));
        sender.reloadBall();
        sender.enableInput();
    }

    /**
     * Removes the bat-demo shot kept by captureBat; does nothing if no shot has been captured yet.
     */
    private static void releaseHeldBall(AtomicReference<Ball> holdingBall) {
        if (holdingBall.get() != null) {
            holdingBall.get().remove();
        }
    }

    /**
     * Aims at a track point instead of an actor; slotIndex must be inside the cached point list.
     */
    private void aimAtPath(BallLauncher launcher, int slotIndex, RollBall... balls) {
        float[] loc = getPathPoints().get(slotIndex);
        aimAndStrikeBalls(launcher,loc[0], loc[1], balls);
    }

    /**
     * Cage per-loop reset: re-spaces the row, starts the startAdRevive effect on balls[1] and
     * reloads color 1.
     */
    private void cageDemoStart(RollBall[] balls,BallLauncher launcher){
        layoutBalls(balls);
        RollBall ball1 = balls[1];
        ball1.getEffects().startAdRevive(ball1);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
    }

    /**
     * Main shot animation toward track point slotIndex. The shot covers 60% of the way in 0.12 s.
     * Balls below slotIndex then slide back 30 indices (one spacing) in 0.08 s to open a gap, and
     * the shot finishes at the possibly shifted point. On arrival, a non-empty holdingBalls bursts
     * the shot and each visible holding ball in holdingBalls[0]'s color. Then callback runs, and
     * the node is removed unless the callback cleared its actions.
     */
    private void animateBallsAlong(BallLauncher launcher, int slotIndex, RollBall[] balls,ResultCallback<Ball>callback,RollBall... holdingBalls) {
        float[] loc = getPathPoints().get(slotIndex);
        float locX = loc[0];
        float locY = loc[1];

        // The aim uses the unshifted slot point; only the flight's end point can move back 15
        // indices below.
        launcher.setRotation(MathUtils.atan2(locY - launcher.getY(1), locX - launcher.getX(1)) * 57.295776f + 180f);

        // Stop one slot earlier when a ball already sits at the target
        final int j = balls.length;
        for (int i=0;i<j;i++){
            RollBall ball = balls[i];
            // Example: with slotIndex 240 and a ball at path index 250 (not above 255), the end
            // point moves back to track point 225.
            if (ball.getPathIndex()<=slotIndex+15){
                float[] loc1 = getPathPoints().get(slotIndex - 15);
                locX = loc1[0];
                locY = loc1[1];
                break;
            }
        }

        Actor ballNode = launcher.takeCurrentBall();
        gameLayer.addActor(ballNode);
        ballNode.setPosition(launcher.getLaunchPoint().x, launcher.getLaunchPoint().y, 1);
        ballNode.addAction(Actions.sequence(
                Actions.moveBy((loc[0] - ballNode.getX(1)) * 0.59999996f, (loc[1] - ballNode.getY(1)) * 0.59999996f, 0.12f),
                new CallAction() {
                    @Override
                    public void execute() {
                        for (RollBall ball : balls) {
                            // Sliding back the balls in front of the slot leaves room for the
                            // shot, since it lands only 15 indices past them and balls are 30
                            // apart.
                            if (ball.getPathIndex() < slotIndex) {
                                slideBall(ball, -30, 0.08f);
                            }
                        }
                    }
                },
                Actions.moveToAligned(locX, locY, 1, 0.12f),
                new CallAction() {
                    @Override
                    public void execute() {
                        // A varargs call with no holding balls passes an empty array, so the burst
                        // step is skipped and only the callback runs.
                        if (holdingBalls != null&&holdingBalls.length>0) {
                            final int colorIndex = holdingBalls[0].getColorBits();
                            addBallSprite(colorIndex, ballNode);
                            for (Actor ball : holdingBalls) {
                                // Holding balls already hidden by an earlier step get no burst.
                                if (ball.isVisible()) {
                                    addBallSprite(colorIndex, ball);
                                }
                            }
                        }
                        // The cast assumes the launcher hands out Ball nodes; callback users
                        // rely on this.
                        if (callback!=null) callback.call((Ball)ballNode);
                    }
                },
                Actions.removeActor()
        ));
        launcher.reloadBall();
        launcher.enableInput();
    }

    /**
     * Cage callback step: bursts the shot and balls[0] in balls[1]'s color.
     */
    private void aimAtCageBall(RollBall[] balls, Ball ballNode) {
        addBallSprite(balls[1].getColorBits(), ballNode);
        addBallSprite(balls[1].getColorBits(), balls[0]);
    }



    /**
     * Burst used for every match in the demos. It adds a BallBurst of the given color to
     * gameLayer, aligned on the node, and hides the node instead of removing it. The balls stay in
     * gameLayer for the next cycle.
     */
    final void addBallSprite(int colorIndex, Actor ballNode) {
        BallBurst ballBurst = new BallBurst(colorIndex, null, false);
        gameLayer.addActor(ballBurst);
        UiUtils.alignToEnd(ballBurst, ballNode);
        ballNode.setVisible(false);
    }

    /**
     * Cage callback. It sets balls[1].host to gameLayer and drops the shot's remaining sequence so
     * the shot is not removed. The burst then runs through a fresh action on the next act.
     */
    private void attachToLayer(RollBall[] balls, Ball ballNode) {
        balls[1].host=gameLayer;
        ballNode.clearActions();
        ballNode.addAction(Actions.run(() -> aimAtCageBall(balls, ballNode)));
    }

    /**
     * Switches the gallery to pageIndex. Clearing gameLayer's actions and children stops the
     * previous demo's forever loop and drops its actors before the new demo is built. With no
     * pages, only the label changes.
     */
    private void refreshPage() {
        gameLayer.clearActions();
        gameLayer.clearChildren();
        UiUtils.alignToEnd(gameLayer, content);

        // pageIndex is 1-based, so page 1 shows entry 0.
        if (pendingDialogs.size > 0) showHelpDialog(pendingDialogs.get(pageIndex - 1));
        // Example: page 2 of 5 reads 2/5.
        pageLabel.setText(pageIndex + "/" + pendingDialogs.size);
        // The shift comes after aligning. The launcher, placed at the layer's center x + 240,
        // therefore lands 240 further left in the gallery than in the single-guide view.
        gameLayer.moveBy(-240, 0);
    }



    /**
     * Targets 15 indices before the first ball, so the check in animateBallsAlong finds balls[0]
     * and pulls the end back 15 more. With balls[0] at 300 the slot is 285 and the shot ends at
     * 270, one spacing before the row.
     */
    private void startCageFlow(BallLauncher launcher, RollBall[] balls){
        int firstPosX = balls[0].getPathIndex()-15;
        animateBallsAlong(launcher, firstPosX, balls,ball->attachToLayer(balls, ball));

    }
    /**
     * Ends the effects on balls[1] started by cageDemoStart; the cage loop runs it 0.3 s after the
     * shot.
     */
    private static void stopBallBody(RollBall[] balls){
        RollBall ball2 = balls[1];
        ball2.getEffects().dismiss();
    }

    /**
     * Shoots just past balls[1] with balls[0] and balls[1] as holding balls, so both burst in
     * balls[0]'s color. The combo sound plays at launch time.
     */
    private void launchComboDemo(BallLauncher launcher,RollBall[] balls){
        int firstPosX = balls[1].getPathIndex()+15;
        animateBallsAlong(launcher, firstPosX,balls,null,balls[0],balls[1]);
        SoundManager.loadMusicGroup("sound/se/combo1.mp3");

    }

    /**
     * Cover per-loop reset: startPropRevive on balls[0], and both launcher slots set to color 1.
     */
    private void startCoverStep(RollBall[] balls,BallLauncher launcher) {
        layoutBalls(balls);
        //1号球锁定
        RollBall ball1 = balls[0];
        ball1.getEffects().startPropRevive(ball1);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
        launcher.setNextColor(1);
    }

    /**
     * Cover callback: runs onRevive and then dismiss on balls[0]'s effects, and stores the shot
     * (cast to RollBall) for strikeAtBall.
     */
    private static void pickUpBall(RollBall[] balls, AtomicReference<RollBall> holdingBall, Group ballNode) {
        balls[0].getEffects().onRevive();
        holdingBall.set((RollBall) ballNode);
        balls[0].getEffects().dismiss();
    }

    private void aimAtBall(BallLauncher launcher, RollBall[] balls, AtomicReference<RollBall> holdingBall) {
        // The target is 54 left of and 23 below balls[0]'s x and y, which libGDX reports as the
        // actor's bottom-left corner.
        flyToTargetFast(launcher, balls[0].getX() - 54f, balls[0].getY() - 23f, ball -> pickUpBall(balls, holdingBall,ball));
    }

    /**
     * Needs holdingBall set by pickUpBall; the cover loop waits 1.4 s after aimAtBall, longer than
     * its 0.2 s callback delay. The strike bursts balls[0] and the held shot in balls[0]'s color.
     */
    private void strikeAtBall(BallLauncher launcher, AtomicReference<RollBall> holdingBall, RollBall[] balls){
        aimAndStrikeBalls(launcher, holdingBall.get().getX() - 54f, holdingBall.get().getY() - 23f, balls[0], holdingBall.get());
    }

    /**
     * The ghost demo uses this as its per-loop reset. It shows balls[2]'s body again after
     * hideGhostBall hid it, then re-spaces the row and aims.
     */
    private void playIceDemo(RollBall[] balls,BallLauncher launcher) {
        balls[2].getBody().setVisible(true);
        layoutBalls(balls);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
    }

    /**
     * Ghost callback: slides balls[2] to path index 6, the hole's point. The offset is 6 minus the
     * current index, so from 300 it is -294 over 0.4 s.
     */
    private void rollBallQuick(RollBall[] balls, Ball ballNode) {
        RollBall b = balls[2];
        int pt = -b.getPathIndex() + 6;
        slideBall(b, pt, 0.4f);
        SoundManager.stopMusicGroup("sound/se/ball_rollquick_loop.mp3");
    }

    /**
     * Lands just past balls[1] and bursts balls[0] and balls[1]; the callback then rolls the ghost
     * back.
     */
    private void startGhostRoll(BallLauncher launcher, RollBall[] balls){
        int firstPos = balls[1].getPathIndex()+15;
        animateBallsAlong(launcher, firstPos, balls,ball->rollBallQuick(balls, ball),balls[0],balls[1]);
    }

    /**
     * Hides only the body and leaves the RollBall actor in place; playIceDemo shows the body
     * again.
     */
    private static void hideGhostBall(RollBall[] balls){
        balls[2].getBody().setVisible(false);
    }

    /**
     * Switches to looping animation 2 once the one-shot animation 0 has played.
     */
    private static void playLoopAnim(AnimActor animationNode) {
        animationNode.setAnimationIndex(2, true);
    }

    /**
     * Ghost effect at the hole. A 60 x 60 animation drifts 50 up and right in 0.2 s and waits for
     * animation 0 to end. It then switches to the loop animation and is removed on the next
     * sequence step.
     */
    private void spawnGhostEffect(Image ballNode) {
        SoundManager.releaseMusicGroup("sound/se/ball_rollquick_loop.mp3");
        Group animContainer = new Group();
        AnimActor animationNode = SpriteFactory.loadTexture("images/ui/game/ballAnim/ghost/fuyou_ball.json");
        animationNode.setSize(60f, 60f);
        animationNode.setAnimationIndex(0, false);
        animContainer.addActor(animationNode);
        gameLayer.addActor(animContainer);
        UiUtils.alignToEnd(animContainer, ballNode);
        animationNode.addAction(Actions.sequence(
                Actions.moveBy(50f, 50f, 0.2f),
                Actions.delay(animationNode.getAnimationDuration(0)),
                Actions.run(() -> playLoopAnim(animationNode)),
                Actions.removeActor()
        ));
    }

    /**
     * Grass per-loop reset, with the same steps as batDemoStart.
     */
    private void startGrassStep(RollBall[] balls,BallLauncher launcher){
        balls[1].setScale(1.0f);
        layoutBalls(balls);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(2);
    }



    /**
     * Grass callback body: particle burst placed on balls[1], then removal of the shot node.
     */
    private void playGlassBall(RollBall[]balls,Group ballNode) {
        //草地破碎
        ParticleActor grassPiecesParticle = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/grass/particle/glass_ball");
        gameLayer.addActor(grassPiecesParticle);
        SpriteHelper.copyPositionFromIndex(grassPiecesParticle,balls[1],1);
        grassPiecesParticle.start();
        ballNode.remove();
    }

    /**
     * Moves a ball along the track by offset path indices over duration seconds. It uses a custom
     * action that is linear in elapsed time and truncates to whole indices. Example: start 100,
     * offset -30, duration 0.08 gives p = 0.5 and index 85 at 0.04 s. Once elapsed passes
     * duration, p is clamped to 1 and the action ends at 70. Inactive balls are left unchanged.
     */
    private void slideBall(RollBall ball,int offset,float duration) {
        if (!ball.active) return;
        ball.addAction(new Action() {
            // Captured when the action is created, not on its first act, so each of two
            // overlapping slides works from the index at its own start.
            final int startX = ball.getPathIndex();
            float elapsed = 0f;

            @Override
            public boolean act(float delta) {
                elapsed += delta;
                float p = elapsed/duration;
                if ( elapsed > duration) p = 1f;
                int pt = startX + (int)(offset*p);
                ball.setPathIndex(pt);
                // Returning true tells libGDX the action is finished and can be dropped.
                return p>=1f;
            }
        });
    }

    /**
     * Grass callback: stops the shot's own sequence and plays the break sound. balls[1] then
     * removes the shot in playGlassBall and hides itself.
     */
    private void playGrassEffect(RollBall[] balls,Group ballNode) {
        ballNode.clearActions();
        //草地破碎音效
        SoundManager.loadMusicGroup("sound/se/grassBalls.mp3");
        balls[1].addAction(Actions.sequence(
                        Actions.run(() -> playGlassBall(balls,ballNode)),
                        Actions.visible(false))
                );
    }

    /**
     * Creates one RollBall per entry. Entries are 1-based into BallType.bitFlags, so
     * createBalls(1, 1, 2) uses bitFlags[0], bitFlags[0] and bitFlags[1]. Each ball gets the
     * shared track, a rebuilt curve and an animOffset from its body angle, and layoutBalls spaces
     * the row.
     */
    private RollBall[] createBalls(int... colors){
        RollBall[] balls = new RollBall[colors.length];
        for (int i = 0; i < colors.length; i++) {
            balls[i] = new RollBall(BallType.BaseColor,BallType.bitFlags[colors[i]-1]);
            gameLayer.addActor(balls[i]);
            balls[i].setKeyframes(getPathPoints());
            balls[i].updateCurve();
            balls[i].animOffset=1f- balls[i].getBody().getAngle();
        }
        layoutBalls(balls);
        return balls;
    }

    /**
     * flyToTarget with a 0.1 s delay, so playGrassEffect runs halfway through the 0.2 s flight.
     */
    private void startGrassDemo(BallLauncher launcher,RollBall[] balls){
        flyToTarget(launcher, balls[1].getX(), balls[1].getY(), 0.1f, ballNode -> playGrassEffect(balls, ballNode));
    }

    /**
     * The hole sits on track point 6, where rollBallQuick and the blue-stone roll send balls.
     * Z-index 0 draws it below everything else in gameLayer.
     */
    private Image createHole() {
        Image hole = ImageFactory.createImageFromPath("images/game/d-dongkou.png");
        gameLayer.addActor(hole);
        float[] loc = getPathPoints().get(6);
        hole.setPosition(loc[0], loc[1], 1);
        hole.setZIndex(0);
        return hole;
    }

    /**
     * Ice per-loop reset: startTimedRevive(balls[1], 1), then the launcher aims straight up with
     * color 1.
     */
    private void startIceStep(RollBall[] balls, BallLauncher launcher) {
        layoutBalls(balls);
        balls[1].getEffects().startTimedRevive(balls[1], 1);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
    }

    /**
     * Arrow for the tutorial hints, rotated -135 degrees and fully transparent until
     * createArrowHint animates it.
     */
    private Image createArrow() {
        Image arrow = ImageFactory.createImageFromPath("images/ui/common/jiantou.png");
        gameLayer.addActor(arrow);
        arrow.setRotation(-135f);
        arrow.getColor().a = 0f;
        arrow.setVisible(false);
        return arrow;
    }

    /**
     * Ice callback: sets host, dismisses balls[1]'s effects, keeps the shot by clearing its
     * sequence, and bursts it 0.1 s later in balls[1]'s color.
     */
    private void breakIce(RollBall[] balls, Ball ballNode) {
        RollBall ball = balls[1];
        ball.host = gameLayer;
        ball.getEffects().dismiss();
        ballNode.clearActions();
        ballNode.addAction(Actions.sequence(Actions.delay(0.1f), new CallAction() {
            @Override
            public void execute() {
                addBallSprite(balls[1].getColorBits(), ballNode);
            }
        }));
    }

    /**
     * Launcher for one demo, placed bottom-center (align 4) at the layer's center + 240 and y 220.
     * Input is locked at creation; each shot helper re-enables it after reloading.
     */
    private BallLauncher createLauncher() {
        BallLauncher launcher = new BallLauncher(onSelectBall);
        gameLayer.addActor(launcher);
        launcher.setPosition(gameLayer.getWidth() / 2f + 240f, 220f, 4);
        launcher.setRotation(-90f);
        launcher.reloadBall();
        launcher.lockInput();
        return launcher;
    }

    /**
     * Ice shot, aimed just past balls[1].
     */
    private void startIceShot(BallLauncher launcher, RollBall[] balls) {
        animateBallsAlong(launcher, balls[1].getPathIndex() + 15, balls, ballNode -> breakIce(balls, ballNode));
    }

    /**
     * Gallery layout: mirrored page buttons on either side of center, the list of completed help
     * guides, a page label and a close button. It ends by showing page 1.
     */
    private void buildDefaultLayout() {
        root.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        UiUtils.alignToEnd(content, root);
        UiUtils.alignToEnd(gameLayer, content);
        addActor(prevPageButton = new ScalableButton("images/ui/common/fanye.png"));
        prevPageButton.setPosition(getWidth() / 2f - 350f, getHeight() / 2f, 16);
        // scaleX -1 mirrors the shared page-turn image. Align 16 (right) for this button and 8
        // (left) for the next one leave 350 px on either side of center.
        prevPageButton.setScaleX(-1f);
        (nextPageButton = new ScalableButton("images/ui/common/fanye.png")).setOrigin(1);
        addActor(nextPageButton);
        nextPageButton.setPosition(getWidth() / 2f + 350f, getHeight() / 2f, 8);
        prevPageButton.clickListener = button -> showPreviousPage(button);
        nextPageButton.clickListener = button -> showNextPage(button);
        Array<Guide> guides = Guide.forType(Guide.GuideType.HelpDialog);
        for (int i = 0; i < guides.size; i++) {
            Guide item = guides.get(i);
            // Only guides already marked done become pages; buildSingleLayout is where markDone is
            // called.
            if (item.isDone()) {
                pendingDialogs.add(item);
            }
        }
        // The label starts as 1/ plus the page count; refreshPage rewrites it on every page
        // change.
        addActor(pageLabel = LabelFactory.createInfoLabelOutlined("1/" + pendingDialogs.size, 0.7f));
        UiUtils.sizeToPreferred(pageLabel);
        pageLabel.setPosition(getWidth() / 2f, 30f, 4);
        Actor closeButton = new CloseButton(this);
        addActor(closeButton);
        // Align 18 (top|right) keeps the close button 10 px inside the popup's top-right corner.
        closeButton.setPosition(getWidth() - 10f, getHeight() - 10f, 18);
        // pageIndex must be set before refreshPage, which indexes pendingDialogs with it.
        pageIndex = 1;
        refreshPage();
    }

    private void burstIceBalls(RollBall[] balls) {
        int colorIndex = balls[1].getColorBits();
        addBallSprite(colorIndex, balls[0]);
        addBallSprite(colorIndex, balls[1]);
    }

    /**
     * Single-guide layout: a Play button that hides the popup, the mascot and the guide's demo,
     * then markDone so the guide appears in the gallery later.
     */
    private void buildSingleLayout(Guide guide) {
        root.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        UiUtils.alignToEnd(content, root);
        UiUtils.alignToEnd(gameLayer, content);
        playButton = new ScalableButton("images/ui/common/ty-anniu-lv.png");
        FixLabel playLabel = LabelFactory.createInfoLabel("Play", 0.6f);
        UiUtils.sizeToPreferred(playLabel);
        playButton.attachTo(playLabel, 0f, 0f);
        addActor(playButton);
        playButton.setPosition(getWidth() / 2f + 240f, root.getY() + 55f, 4);
        playButton.clickListener = button -> onPlayClicked(button);
        // Inserted at child index 2 instead of appended, which puts it before any actors at later
        // indices in draw order.
        addActorAt(2, mascot = ImageFactory.createImageFromPath("images/ui/p1/mao.png"));
        mascot.setPosition(140f, -40f, 12);
        showHelpDialog(guide);
        // Marked done after the demo is built; the gallery filter in buildDefaultLayout depends on
        // this flag.
        guide.markDone();
    }

    /**
     * Energy per-loop reset: empties the bar, re-spaces the row and loads color 2.
     */
    private void startEnergyStep(RollBall[] balls, ProgressBar energyBar, BallLauncher launcher) {
        layoutBalls(balls);
        energyBar.applyProgress(0f, true);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(2);
    }

    /**
     * Bat demo on colors 1,1,2,3,3 with balls[1] as the bat. Each cycle: reset, 0.4 s, a shot
     * captured at the bat, 1.5 s, removal of the held shot.
     */
    private void showBatHelp() {
        RollBall[] balls = createBalls(1, 1, 2, 3, 3);
        balls[1].setBallKind(BallType.Bat);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(2);
        AtomicReference<Ball> heldBall = new AtomicReference<>();
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> batDemoStart(balls, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> startBatShot(launcher, balls, heldBall)),
                Actions.delay(1.5f),
                Actions.run(() -> releaseHeldBall(heldBall)))));
    }

    private static void fillEnergy(ProgressBar energyBar) {
        energyBar.applyProgress(1f, false);
    }

    /**
     * Bird-egg demo on colors 1,1,2,2,2,3 with balls[2] as the egg. Each cycle resets, then a
     * strike 45 indices before balls[0] bursts balls[0] and balls[1]. The egg turns color 1 and
     * plays its break effect, and a shot past balls[3] bursts balls[3] and balls[4]. Finally
     * feathers and a bird replace the egg.
     */
    private void showBirdEggHelp() {
        RollBall[] balls = createBalls(1, 1, 2, 2, 2, 3);
        balls[2].setColorAndBits(BallType.BirdEgg, 3);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        launcher.setNextColor(2);
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                layoutBalls(balls);
                // Restores color 2 after the previous cycle's step set it to 1.
                balls[2].setColorBits(2);
                launcher.setRotation(-90f);
                launcher.setCurrentColor(1);
                launcher.setNextColor(2);
            }
        }, Actions.delay(0.4f), new CallAction() {
            @Override
            public void execute() {
                // 30 + 15 before balls[0] is one and a half spacings, ahead of the whole row.
                aimAtPath(launcher, balls[0].getPathIndex() - 30 - 15, balls[0], balls[1]);
            }
        }, Actions.delay(0.2f), new CallAction() {
            @Override
            public void execute() {
                balls[2].setColorBits(1);
                BallEffects.playBirdEggBreak(gameLayer, balls[2]);
            }
        }, Actions.delay(0.4f), new CallAction() {
            @Override
            public void execute() {
                animateBallsAlong(launcher, balls[3].getPathIndex() + 15, balls, null, balls[3], balls[4]);
            }
        }, Actions.delay(0.2f), new CallAction() {
            private static void playFlyAnim(AnimActor bird) {
                bird.setAnimationIndex(1, true);
            }

            @Override
            public void execute() {
                balls[2].clearActions();
                balls[2].setVisible(false);
                ParticleActor feathers = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/birdEgg/particle/Bird_ball");
                gameLayer.addActor(feathers);
                feathers.setPosition(balls[2].getX(1), balls[2].getY(1), 1);
                UiUtils.setDisabled(feathers);
                feathers.start();
                AnimActor bird = SpriteFactory.loadTexture("images/ui/game/ballAnim/birdEgg/bird_ball.json");
                bird.setAnimationIndex(0, false);
                gameLayer.addActor(bird);
                UiUtils.alignToEnd(bird, balls[2]);
                UiUtils.setDisabled(bird);
                SoundManager.loadMusicGroup("sound/se/collected_bird.mp3");
                // Two parallel tracks: switch to the flying loop once animation 0 ends, and remove
                // the bird after 1 s in any case.
                bird.addAction(Actions.parallel(
                        Actions.sequence(Actions.delay(bird.getAnimationDuration(0)), Actions.run(() -> playFlyAnim(bird))),
                        Actions.sequence(Actions.delay(1f), Actions.removeActor())));
            }
        }, Actions.delay(1.5f))));
    }

    /**
     * Energy callback: sparks fly from balls[0] into the pet panel and fill the bar as they
     * arrive.
     */
    private void chargeEnergy(RollBall[] balls, Group energyPanel, ProgressBar energyBar, Ball ballNode) {
        spawnEnergySparks(balls[0], energyPanel, () -> fillEnergy(energyBar));
    }

    /**
     * Blue-stone demo: the stone balls[2] rolls back into the hole, then one spark per target ball
     * (balls[3] to balls[5]) flies out of the hole and bursts it. reached holds one flag per
     * spark, and the sequence moves on only after all three are set.
     */
    private void showBlueStoneHelp() {
        RollBall[] balls = createBalls(1, 1, 2, 2, 2, 3);
        balls[2].setBallKind(BallType.BlueStone);
        balls[2].setIndex(0);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        launcher.setNextColor(1);
        Image hole = createHole();
        RollBall[] targets = {balls[3], balls[4], balls[5]};
        boolean[] reached = new boolean[3];
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                balls[2].setScale(1f);
                balls[2].setIndex(0);
                layoutBalls(balls);
                launcher.setRotation(-90f);
                launcher.setCurrentColor(1);
                launcher.setNextColor(1);
                // Flags are cleared at the start of each cycle, so the wait step blocks until the
                // new sparks land.
                reached[0] = false;
                reached[1] = false;
                reached[2] = false;
            }
        }, Actions.delay(0.4f), new CallAction() {
            private static void stopRollSound() {
                SoundManager.stopMusicGroup("sound/se/ball_rollquick_loop.mp3");
            }

            private void rollStone(RollBall[] row, Ball ballNode) {
                RollBall stone = row[2];
                // Same roll-to-hole offset as rollBallQuick; the stone ends at path index 6.
                slideBall(stone, -stone.getPathIndex() + 6, 0.4f);
                SoundManager.loadMusicGroup("sound/se/ball_rollquick_loop.mp3");
                // Stops the roll sound once the 0.4 s slide is over.
                row[2].addAction(Actions.delay(0.4f, Actions.run(() -> stopRollSound())));
            }

            @Override
            public void execute() {
                animateBallsAlong(launcher, balls[1].getPathIndex() + 15, balls, ballNode -> rollStone(balls, ballNode), balls[0], balls[1]);
            }
        }, Actions.delay(0.6f), new CallAction() {
            @Override
            public void execute() {
                // Shrinks the stone into the hole; the reset step restores scale 1.
                balls[2].addAction(Actions.scaleTo(0f, 0f, 0.2f));
            }
        }, Actions.delay(0.2f), new CallAction() {
            @Override
            public void execute() {
                for (int i = 0; i < 3; i++) {
                    ParticleActor spark = new ParticleActor("particles/sjst-dong");
                    spark.setTexture(new Sprite(TextureCache.getInstance().getTexture("particles/particle")));
                    gameLayer.addActor(spark);
                    UiUtils.alignToEnd(spark, hole);
                    spark.setSize(4f, 4f);
                    spark.start();
                    RollBall targetBall = targets[i];
                    int index = i;
                    // Each spark flies from the hole to its ball at a fixed speed
                    spark.addAction(new Action() {
                        final float speed;

                        {
                            this.speed = 600f;
                        }

                        @Override
                        public boolean act(float delta) {
                            // 600 units per second; with a delta of 1/60, each step moves 10
                            // units.
                            float step = delta * 600f;
                            float dy = targetBall.getY(1) - spark.getY(1);
                            float dx = targetBall.getX(1) - spark.getX(1);
                            // When the step would reach or pass the target, the spark snaps onto
                            // the ball's center and finishes. That plays the 1.5x burst animation
                            // and the ball's burst, and sets this spark's flag.
                            if (step >= Vector2.len(dx, dy)) {
                                spark.moveBy(dx, dy);
                                spark.stopAfter(0.1f);
                                spark.remove();
                                Actor burst = AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.BALL_BLUE_STONE));
                                gameLayer.addActor(burst);
                                burst.setOrigin(1);
                                burst.setScale(1.5f);
                                UiUtils.alignToEnd(burst, targetBall);
                                addBallSprite(targetBall.getColorBits(), targetBall);
                                reached[index] = true;
                                return true;
                            }
                            // Otherwise the spark advances step units in the direction of the
                            // target.
                            float angle = MathUtils.atan2(dy, dx);
                            float stepX = MathUtils.cos(angle) * step;
                            float stepY = step * MathUtils.sin(angle);
                            spark.moveBy(stepX, stepY);
                            return false;
                        }
                    });
                }
            }
        }, new Action() {
            @Override
            public boolean act(float delta) {
                // Holds the sequence until every spark has arrived, since arrival time depends on
                // distance.
                return reached[0] && reached[1] && reached[2];
            }
        }, Actions.delay(0.5f))));
    }

    /**
     * Energy shot just past balls[0] that bursts balls[0] and balls[1]; the callback starts the
     * sparks.
     */
    private void startEnergyShot(BallLauncher launcher, RollBall[] balls, Group energyPanel, ProgressBar energyBar) {
        animateBallsAlong(launcher, balls[0].getPathIndex() + 15, balls, ballNode -> chargeEnergy(balls, energyPanel, energyBar, ballNode), balls[0], balls[1]);
    }

    /**
     * Cage demo: reset, 0.4 s, a shot in front of the row, 0.3 s, balls[1]'s effects dismissed,
     * 1.5 s pause.
     */
    private void showCageHelp() {
        RollBall[] balls = createBalls(1, 1, 2, 2, 3);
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

    /**
     * Returns the pet to looping animation 1, the one it starts with in showPetEnergyHelp.
     */
    private static void playIdleAnim(AnimActor pet) {
        pet.setAnimationIndex(1, true);
    }

    /**
     * Cat-besom demo on colors 2,3,3,1, with balls[0] and balls[3] as the two CatBesom ends (-1
     * and 1). A shot past balls[1] bursts balls[1] and balls[2], and balls[0] slides 90 indices
     * toward balls[3]. Both ends are then replaced by new RollBalls joined by
     * BallEffects.spawnCatBridge.
     */
    private void showCatBesomHelp() {
        RollBall[] balls = createBalls(2, 3, 3, 1);
        RollBall firstBall = balls[0];
        BallType catBesom = BallType.CatBesom;
        firstBall.setColorAndBits(catBesom, -1);
        balls[3].setColorAndBits(catBesom, 1);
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
            private void pushBall(RollBall[] row, Ball ballNode) {
                // 90 indices is three ball spacings of 30.
                slideBall(row[0], 90, 0.2f);
            }

            @Override
            public void execute() {
                animateBallsAlong(launcher, balls[1].getPathIndex() + 15, balls, ballNode -> pushBall(balls, ballNode), balls[1], balls[2]);
            }
        }, Actions.delay(0.4f), new CallAction() {
            private static void playCatSound() {
                SoundManager.loadMusicGroup("sound/se/collected_cat.mp3");
            }

            private static void playStartAnim(AnimActor anim) {
                anim.setAnimationIndex(0, false);
            }

            private static void playSweepAnim(AnimActor anim) {
                anim.setAnimationIndex(2, true);
            }

            @Override
            public void execute() {
                // Stops the slides and hides both row ends before new actors are aligned on them.
                balls[0].clearActions();
                balls[3].clearActions();
                balls[0].setVisible(false);
                balls[3].setVisible(false);
                BallType type = BallType.CatBesom;
                RollBall leftHalf = new RollBall(type, -1);
                RollBall rightHalf = new RollBall(type, 1);
                gameLayer.addActor(leftHalf);
                UiUtils.alignToEnd(leftHalf, balls[0]);
                gameLayer.addActor(rightHalf);
                UiUtils.alignToEnd(rightHalf, balls[3]);
                AnimActor anim = BallEffects.spawnCatBridge(gameLayer, leftHalf, rightHalf, 0f, 0f);
                // After 0.3 s the sound plays and the start animation runs, followed by the sweep
                // loop. In parallel, the bridge becomes visible at 0.3 s and is removed 1.2 s
                // later.
                anim.addAction(Actions.parallel(
                        Actions.sequence(Actions.delay(0.3f), Actions.run(() -> playCatSound()),
                                Actions.run(() -> playStartAnim(anim)), Actions.delay(anim.getAnimationDuration(0)),
                                Actions.run(() -> playSweepAnim(anim))),
                        Actions.sequence(Actions.delay(0.3f), Actions.visible(true), Actions.delay(0.2f),
                                Actions.delay(1f), Actions.removeActor())));
            }
        }, Actions.delay(1.5f))));
    }

    /**
     * Runs when the pet ball reaches the launcher; it switches the loaded ball to the skill ball
     * type and plays its sound.
     */
    private static void launchSkillBall(BallLauncher launcher) {
        launcher.switchBallType(Ball.BallType.Pet1SkillBall);
        SoundManager.loadMusicGroup("sound/se/artillery skills_Fly.mp3");
    }

    /**
     * Color-change demo on colors 1,2,2,2,3. balls[1] turns from color 2 to 1 after 0.8 s,
     * matching balls[0], then a shot past balls[1] bursts both.
     */
    private void showColorChangeHelp() {
        RollBall[] balls = createBalls(1, 2, 2, 2, 3);
        BallLauncher launcher = createLauncher();
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                layoutBalls(balls);
                balls[1].setCooldown(1f);
                balls[1].setCooldown(0f);
                // Restores color 2 after the previous cycle's change to 1.
                balls[1].setColorBits(2);
                launcher.setRotation(-90f);
                launcher.setCurrentColor(1);
                launcher.setNextColor(1);
            }
        }, Actions.delay(0.8f), new CallAction() {
            @Override
            public void execute() {
                balls[1].triggerColorChange(1);
            }
        }, Actions.delay(0.8f), Actions.run(() -> launchComboDemo(launcher, balls)), Actions.delay(1.5f))));
    }

    /**
     * Pet skill step: plays animation 0 and then the idle loop, and sends the skill sprite from
     * the pet base to the launch point. On arrival it switches the launcher to the skill ball.
     */
    private static void playPetSkill(AnimActor pet, Group energyPanel, Image petBase, BallLauncher launcher) {
        pet.setAnimationIndex(0, false);
        pet.addAction(Actions.delay(pet.getAnimationDuration(0), Actions.run(() -> playIdleAnim(pet))));
        PetSkills.spawnPetBall(energyPanel, SpriteFactory.loadTexture("images/ui/pets/skills/pet1/pet1-skillqiu.png"),
                petBase, launcher.getLaunchPoint(), null, () -> launchSkillBall(launcher));
    }

    /**
     * Cover demo: reset, 0.4 s, a shot caught next to balls[0] and held, 1.4 s, a second shot
     * bursting balls[0] and the held ball, 1.5 s pause.
     */
    private void showCoverHelp() {
        RollBall[] balls = createBalls(1, 2, 1, 3);
        BallLauncher launcher = createLauncher();
        AtomicReference<RollBall> holdingBall = new AtomicReference<>();
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> startCoverStep(balls, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> aimAtBall(launcher, balls, holdingBall)),
                Actions.delay(1.4f),
                Actions.run(() -> strikeAtBall(launcher, holdingBall, balls)),
                Actions.delay(1.5f))));
    }

    /**
     * Bomb callback: plays the explosion on this popup rather than gameLayer, removes the shot and
     * bursts balls[2] to balls[6]. The row therefore needs at least seven balls; showPetEnergyHelp
     * creates exactly seven.
     */
    private void explodeBalls(RollBall[] balls, Group ballNode) {
        BallEffects.playBombExplosion(this, ballNode);
        ballNode.remove();
        for (int i = 2; i < 7; i++) {
            addBallSprite(balls[i].getColorBits(), balls[i]);
        }
        SoundManager.loadMusicGroup("sound/se/bomb_Explosion.mp3");
    }

    /**
     * First-game tutorial. The hint sits above the mascot, so the single-guide layout is required.
     * The loop uses arrow hints: strike left of balls[0], swap the launcher's balls, then strike
     * right of balls[4].
     */
    private void showFirstGameHelp() {
        FixLabel hintLabel = LabelFactory.createInfoLabel("Touch the screen to shoot marble and Touch beetle to switch marble", 0.6f);
        gameLayer.addActor(hintLabel);
        UiUtils.sizeToPreferred(hintLabel);
        hintLabel.setWidth(460f);
        hintLabel.setWrap(true);
        hintLabel.setPosition(mascot.getX(1), mascot.getY(2) + 50f, 4);
        RollBall[] balls = createBalls(1, 1, 2, 3, 3);
        BallLauncher launcher = createLauncher();
        Image arrow = createArrow();
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                for (RollBall ball : balls) {
                    ball.setVisible(true);
                }
                launcher.setRotation(-90f);
                launcher.setCurrentColor(1);
                launcher.setNextColor(2);
            }
        }, Actions.delay(0.4f), createArrowHintAt(arrow, balls[0].getPathIndex() - 30), Actions.delay(0.6f), new CallAction() {
            @Override
            public void execute() {
                aimAndStrikeBalls(launcher, balls[0].getX() - 54f, balls[0].getY() - 23f, balls[0], balls[1]);
                ((RollBall) launcher.getCurrentBall()).setColorBits(4);
            }
        }, Actions.delay(0.5f), createArrowHint(arrow, launcher.getX(1), launcher.getY(1)), Actions.delay(0.6f), new CallAction() {
            @Override
            public void execute() {
                // Swaps current and next balls, right after the arrow has pointed at the launcher.
                launcher.swapBalls(false);
            }
        }, Actions.delay(0.4f), createArrowHintAt(arrow, balls[4].getPathIndex() + 30), Actions.delay(0.6f), new CallAction() {
            @Override
            public void execute() {
                // Mirror of the first strike, 54 right of balls[4]; it bursts balls[3] and
                // balls[4] in balls[3]'s color.
                aimAndStrikeBalls(launcher, balls[4].getX() + 54f, balls[4].getY() - 23f, balls[3], balls[4]);
            }
        }, Actions.delay(0.4f))));
    }

    /**
     * Bomb flight to balls[4] with a 0.1 s callback delay, after which explodeBalls takes over.
     */
    private void startBombShot(BallLauncher launcher, RollBall[] balls) {
        flyToTarget(launcher, balls[4].getX(), balls[4].getY(), 0.1f, ballNode -> explodeBalls(balls, ballNode));
    }

    /**
     * Prop help: a title, an icon and a wrapped description for one shop item, centered at the
     * layer's center x + 140.
     */
    private void showPropHelp(ShopItem item) {
        FixLabel titleLabel = LabelFactory.createInfoLabel(item.getName(), 0.7f);
        gameLayer.addActor(titleLabel);
        UiUtils.sizeToPreferred(titleLabel);
        titleLabel.setWidth(460f);
        titleLabel.setWrap(true);
        titleLabel.setPosition(gameLayer.getWidth() / 2f + 140f, gameLayer.getHeight() / 2f + 150f, 4);
        String skillIcon;
        // The switch only decides which items show more than a title. The chosen path is checked
        // for null, and the icon itself comes from item.getIconPath().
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
        Actor icon = ImageFactory.createImageFromPath(item.getIconPath());
        gameLayer.addActor(icon);
        icon.setPosition(gameLayer.getWidth() / 2f + 140f, gameLayer.getHeight() / 2f, 1);
        // Moves the Play button 100 left; each view builds one demo, so this shift happens once.
        playButton.moveBy(-100f, 0f);
        FixLabel descriptionLabel = LabelFactory.createInfoLabel(item.getDescription(), 0.5f);
        gameLayer.addActor(descriptionLabel);
        UiUtils.sizeToPreferred(descriptionLabel);
        descriptionLabel.setWidth(350f);
        descriptionLabel.setWrap(true);
        descriptionLabel.setPosition(gameLayer.getWidth() / 2f + 140f, gameLayer.getHeight() / 2f - 130f, 2);
    }

    /**
     * Question per-loop reset: shows every ball again and turns balls[2] back into a question
     * ball, undoing revealQuestionBall.
     */
    private void startQuestionStep(RollBall[] balls, BallLauncher launcher) {
        for (RollBall ball : balls) {
            ball.setVisible(true);
        }
        layoutBalls(balls);
        balls[2].setBallKind(BallType.Question);
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
    }

    /**
     * Ghost demo on colors 1,1,2,2,3 with balls[2] as the ghost. The shot bursts balls[0] and
     * balls[1], the ghost rolls to the hole and hides, and the ghost effect rises from the hole.
     */
    private void showGhostHelp() {
        RollBall[] balls = createBalls(1, 1, 2, 2, 3);
        balls[2].setBallKind(BallType.Ghost);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        Image hole = createHole();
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

    /**
     * Question callback: plays the question animation on balls[2], removes it after its length,
     * and turns the ball into base color 1.
     */
    private static void revealQuestionBall(RollBall[] balls, Ball ballNode) {
        AnimActor anim = SpriteFactory.loadTexture("images/ui/game/ballAnim/question/wenhao_ball.json");
        anim.setAnimationIndex(0, false);
        SpriteWrapper.placeAt(balls[2], anim);
        anim.addAction(Actions.delay(anim.getAnimationDuration(0), Actions.removeActor()));
        balls[2].setColorAndBits(BallType.BaseColor, 1);
        SoundManager.loadMusicGroup("sound/se/wenhaoqiu.mp3");
    }

    /**
     * Grass demo: reset, 0.4 s, a shot into the grass ball, 1.5 s pause.
     */
    private void showGrassHelp() {
        RollBall[] balls = createBalls(1, 1, 2, 3, 3);
        balls[1].setBallKind(BallType.GRASS);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(2);
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> startGrassStep(balls, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> startGrassDemo(launcher, balls)),
                Actions.delay(1.5f))));
    }

    /**
     * Shot past balls[3] that bursts balls[3] and balls[4], both color 1 as created.
     */
    private void startQuestionShot(BallLauncher launcher, RollBall[] balls) {
        animateBallsAlong(launcher, balls[3].getPathIndex() + 15, balls, ballNode -> revealQuestionBall(balls, ballNode), balls[3], balls[4]);
    }

    /**
     * Ice demo: reset with the timed effect on balls[1], a shot past it, then balls[0] and
     * balls[1] burst 0.4 s later.
     */
    private void showIceHelp() {
        RollBall[] balls = createBalls(1, 1, 2, 2, 3);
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

    /**
     * Finish callback. After insertThreeColorBall, row[2] is the original balls[1], so it becomes
     * base color 4. The shot is kept in inserted[1] for the next reset to remove.
     */
    private void mergeThreeColor(RollBall[] row, RollBall[] inserted, RollBall[] originalBalls, Ball ballNode) {
        row[2].setColorAndBits(BallType.BaseColor, 4);
        ballNode.clearActions();
        inserted[1] = (RollBall) ballNode;
        BallBurst ballBurst = new BallBurst(2, null, false);
        gameLayer.addActor(ballBurst);
        UiUtils.alignToEnd(ballBurst, originalBalls[1]);
        SoundManager.loadMusicGroup("sound/se/combo1.mp3");
    }

    /**
     * Sends a guide to its demo. HelpOnceDialog guides cover the first game, the time limit, pet
     * energy and four props; HelpDialog guides cover the special balls. Any other type or guide
     * adds nothing.
     */
    private void showHelpDialog(Guide dialogInfo) {
        if (dialogInfo.getType() == Guide.GuideType.HelpOnceDialog) {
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
        } else if (dialogInfo.getType() == Guide.GuideType.HelpDialog) {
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

    /**
     * Second three-color shot, just past row[2]; afterwards the launcher's next ball is set to 4.
     */
    private void startThreeColorFinish(BallLauncher launcher, RollBall[] row, RollBall[] inserted, RollBall[] originalBalls) {
        animateBallsAlong(launcher, row[2].getPathIndex() + 15, row, ballNode -> mergeThreeColor(row, inserted, originalBalls, ballNode));
        launcher.setNextColor(4);
    }

    /**
     * Owl demo on colors 2,1,1,1,3 with balls[1] as the owl. A shot past balls[2] bursts balls[2]
     * and balls[3], then feathers and an owl animation replace balls[1].
     */
    private void showOwlHelp() {
        RollBall[] balls = createBalls(2, 1, 1, 1, 3);
        balls[1].setColorAndBits(BallType.Owl, 1);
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
                owl.setAnimationIndex(2, true);
            }

            private void releaseOwl(RollBall[] row, Ball ballNode) {
                row[1].setVisible(false);
                ParticleActor feathers = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/owl/particle/hongse");
                gameLayer.addActor(feathers);
                UiUtils.alignToEnd(feathers, row[1]);
                UiUtils.setDisabled(feathers);
                feathers.start();
                AnimActor owl = SpriteFactory.loadTexture("images/ui/game/ballAnim/owl/maotouy_ball.json");
                owl.setSkin(1);
                owl.setSize(60f, 60f);
                owl.setAnimationIndex(0, false);
                gameLayer.addActor(owl);
                UiUtils.alignToEnd(owl, row[1]);
                UiUtils.setDisabled(owl);
                owl.addAction(Actions.sequence(Actions.delay(owl.getAnimationDuration(0)),
                        Actions.run(() -> playFlyAnim(owl)), Actions.delay(0.5f), Actions.removeActor()));
                SoundManager.loadMusicGroup("sound/se/collected_low.mp3");
            }

            @Override
            public void execute() {
                animateBallsAlong(launcher, balls[2].getPathIndex() + 15, balls, ballNode -> releaseOwl(balls, ballNode), balls[2], balls[3]);
            }
        }, Actions.delay(1.7f))));
    }

    /**
     * Three-color per-loop reset: re-spaces the row and restores the ThreeColor kind. It also
     * shifts every ball 30 forward, matching showThreeColorHelp's first setup, and removes the two
     * shots kept from the last cycle.
     */
    private void startThreeColorStep(RollBall[] balls, RollBall[] inserted, BallLauncher launcher) {
        layoutBalls(balls);
        balls[1].setColorAndBits(BallType.ThreeColor, 7);
        for (RollBall ball : balls) {
            ball.setPathIndex(ball.getPathIndex() + 30);
        }
        // Entries stay null until the callbacks fill them, so the first cycle removes nothing.
        for (Actor insertedBall : inserted) {
            if (insertedBall != null) {
                insertedBall.remove();
            }
        }
        launcher.setRotation(-90f);
        launcher.setCurrentColor(1);
        launcher.setNextColor(2);
    }

    /**
     * Pet-energy demo: a hint above the mascot, seven balls, and a 160 x 220 energy panel in the
     * bottom-left corner (align 12) holding base, bar and pet. Each cycle empties the bar, fires
     * the energy shot with its sparks, plays the pet skill, then shoots a bomb into balls[4].
     */
    private void showPetEnergyHelp() {
        FixLabel hintLabel = LabelFactory.createInfoLabel("Full of energy to release skills", 0.6f);
        gameLayer.addActor(hintLabel);
        UiUtils.sizeToPreferred(hintLabel);
        hintLabel.setWidth(460f);
        hintLabel.setWrap(true);
        hintLabel.setPosition(mascot.getX(1), mascot.getY(2) + 50f, 4);
        RollBall[] balls = createBalls(2, 2, 3, 3, 3, 1, 2);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(2);
        Group energyPanel = UiUtils.createGroup();
        energyPanel.setSize(160f, 220f);
        gameLayer.addActor(energyPanel);
        energyPanel.setPosition(0f, 0f, 12);
        Image petBase = ImageFactory.createImageFromPath("images/ui/game/nei-cw-dizuo.png");
        energyPanel.addActor(petBase);
        petBase.setPosition(10f, 15f, 12);
        Image energyBack = ImageFactory.createImageFromPath("images/ui/game/chongwu-nengliang-di.png");
        energyPanel.addActor(energyBack);
        SpriteHelper.copyPositionFromIndexOffset(energyBack, petBase, 4, 0f, 10f);
        ProgressBar energyBar = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/game/chongwu-nengliang.png"), ProgressBar.Orientation.Horizon);
        energyPanel.addActor(energyBar);
        energyBar.applyProgress(0f, true);
        UiUtils.alignToEnd(energyBar, energyBack);
        AnimActor pet = PetPanelFactory.createPetAnimation(1, 140f);
        energyPanel.addActor(pet);
        pet.setOrigin(1);
        // Scaled about its center, since setOrigin(1) sets a centered origin.
        pet.setScale(0.55f);
        SpriteHelper.copyPositionFromIndexOffset(pet, petBase, 4, 0f, 50f);
        UiUtils.setDisabled(pet);
        pet.setAnimationIndex(1, true);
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

    /**
     * First three-color callback: sets balls[1]'s bits to 6 and keeps the shot in inserted[0]. It
     * then builds row as balls[0], shot, balls[1], balls[2] for the second shot, so row must be
     * one longer than balls.
     */
    private void insertThreeColorBall(RollBall[] balls, RollBall[] inserted, RollBall[] row, Ball ballNode) {
        balls[1].setColorBits(6);
        ballNode.clearActions();
        RollBall newBall = (RollBall) ballNode;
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
        newBall.setKeyframes(getPathPoints());
        newBall.updateCurve();
        // The shot joins the track one spacing after balls[0], between it and balls[1].
        newBall.setPathIndex(balls[0].getPathIndex() + 30);
        BallBurst ballBurst = new BallBurst(1, null, false);
        gameLayer.addActor(ballBurst);
        UiUtils.alignToEnd(ballBurst, balls[1]);
        SoundManager.loadMusicGroup("sound/se/combo1.mp3");
    }

    /**
     * Question demo on colors 3,3,2,1,1 with balls[2] as the question ball.
     */
    private void showQuestionHelp() {
        RollBall[] balls = createBalls(3, 3, 2, 1, 1);
        balls[2].setBallKind(BallType.Question);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        gameLayer.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> startQuestionStep(balls, launcher)),
                Actions.delay(0.4f),
                Actions.run(() -> startQuestionShot(launcher, balls)),
                Actions.delay(1.5f))));
    }

    /**
     * Passes no holding balls, so nothing bursts on arrival; insertThreeColorBall handles the
     * shot.
     */
    private void startThreeColorShot(BallLauncher launcher, RollBall[] balls, RollBall[] inserted, RollBall[] row) {
        animateBallsAlong(launcher, balls[0].getPathIndex() + 15, balls, ballNode -> insertThreeColorBall(balls, inserted, row, ballNode));
    }

    /**
     * Sprite demo: a shot past balls[3] bursts balls[2] and balls[3], then dust and a sprite
     * animation replace balls[1].
     */
    private void showSpriteHelp() {
        RollBall[] balls = createBalls(1, 1, 2, 2, 3);
        balls[1].setBallKind(BallType.Sprite);
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(2);
        gameLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void execute() {
                for (RollBall ball : balls) {
                    ball.setVisible(true);
                }
                layoutBalls(balls);
                launcher.setRotation(-90f);
                launcher.setCurrentColor(2);
            }
        }, Actions.delay(0.4f), new CallAction() {
            private static void playFlyAnim(AnimActor sprite) {
                sprite.setAnimationIndex(2, true);
            }

            private void releaseSprite(RollBall[] row, Ball ballNode) {
                row[1].setVisible(false);
                SoundManager.loadMusicGroup("sound/se/collected_butterfly.mp3");
                ParticleActor dust = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/sprite/particle/ezi_particle");
                gameLayer.addActor(dust);
                UiUtils.alignToEnd(dust, row[1]);
                UiUtils.setDisabled(dust);
                dust.start();
                AnimActor sprite = SpriteFactory.loadTexture("images/ui/game/ballAnim/sprite/ezi_ball.json");
                sprite.setAnimationIndex(0, false);
                gameLayer.addActor(sprite);
                UiUtils.alignToEnd(sprite, row[1]);
                UiUtils.setDisabled(sprite);
                sprite.setOrigin(1);
                sprite.addAction(Actions.sequence(Actions.delay(sprite.getAnimationDuration(0)),
                        Actions.run(() -> playFlyAnim(sprite)), Actions.delay(0.5f), Actions.removeActor()));
            }

            @Override
            public void execute() {
                animateBallsAlong(launcher, balls[3].getPathIndex() + 15, balls, ballNode -> releaseSprite(balls, ballNode), balls[2], balls[3]);
            }
        }, Actions.delay(1.5f))));
    }

    // Colors the demo launcher can load
    private static void addDefaultBallTypes(Array<Integer> tags) {
        tags.add(1);
        tags.add(2);
        tags.add(4);
    }

    /**
     * Three-color demo on colors 1,1,2 with balls[1] as ThreeColor. Steps: reset, 0.4 s, a first
     * shot inserted after balls[0], 0.4 s, a second shot past row[2], 1.5 s. inserted and row are
     * shared across steps and cycles.
     */
    private void showThreeColorHelp() {
        RollBall[] balls = createBalls(1, 1, 2);
        balls[1].setColorAndBits(BallType.ThreeColor, 7);
        // host is set once here; the reset step does not change it.
        balls[1].host = gameLayer;
        for (RollBall ball : balls) {
            ball.setPathIndex(ball.getPathIndex() + 30);
        }
        BallLauncher launcher = createLauncher();
        launcher.setCurrentColor(1);
        launcher.setNextColor(2);
        RollBall[] inserted = new RollBall[2];
        RollBall[] row = new RollBall[4];
        Action[] steps = new Action[6];
        steps[0] = Actions.run(() -> startThreeColorStep(balls, inserted, launcher));
        steps[1] = Actions.delay(0.4f);
        steps[2] = Actions.run(() -> startThreeColorShot(launcher, balls, inserted, row));
        steps[3] = Actions.delay(0.4f);
        steps[4] = Actions.run(() -> startThreeColorFinish(launcher, row, inserted, balls));
        steps[5] = Actions.delay(1.5f);
        gameLayer.addAction(Actions.forever(Actions.sequence(steps)));
    }

    private static void invokeCallback(ResultCallback<Group> callback, Group ballNode) {
        callback.call(ballNode);
    }

    /**
     * Time-limit help: hint text, an enlarged clock icon, a badge built from four pieces and an
     * extra-score table below it. The content is static, with no loop.
     */
    private void showTimeLimitHelp() {
        FixLabel hintLabel = LabelFactory.createInfoLabel("Get enough scores at a limited time", 0.6f);
        gameLayer.addActor(hintLabel);
        UiUtils.sizeToPreferred(hintLabel);
        hintLabel.setWidth(460f);
        hintLabel.setWrap(true);
        hintLabel.setPosition(gameLayer.getWidth() / 2f + 140f, gameLayer.getHeight() / 2f + 130f, 4);
        Actor clockIcon = ImageFactory.createImageFromPath("images/ui/game/daojishi-icon.png");
        gameLayer.addActor(clockIcon);
        clockIcon.setScale(1.5f);
        clockIcon.setPosition(gameLayer.getWidth() / 2f + 140f, gameLayer.getHeight() / 2f - 50f, 1);
        playButton.moveBy(-100f, 0f);
        Group scoreBadge = new Group();
        gameLayer.addActor(scoreBadge);
        // Each piece goes onto the badge group at an alignment index plus an offset.
        SpriteWrapper.placeAtIndexOffset(scoreBadge, SpriteFactory.loadTexture("images/game/fenshu-hua.png"), 2, 0f, -20f);
        SpriteWrapper.placeAtIndexOffset(scoreBadge, SpriteFactory.loadTexture("images/game/fenshu-yezi2.png"), 4, 0f, 20f);
        SpriteWrapper.placeAtIndexOffset(scoreBadge, SpriteFactory.loadTexture("images/game/fenshu-hua2.png"), 16, -37f, 15f);
        SpriteWrapper.placeAtIndexOffset(scoreBadge, SpriteFactory.loadTexture("images/game/fenshu-yezi1.png"), 8, 40f, 0f);
        // Align 16 puts the badge's right edge 130 from the popup's right side, 255 up.
        scoreBadge.setPosition(getWidth() - 130f, 255f, 16);
        Table scoreTable = new Table();
        scoreTable.add(LabelBuilder.create().plain(LabelBuilder.Style.INFO).text("Extra score:").scale(0.5f).build());
        scoreTable.add(LabelBuilder.create().styleOutlined(LabelBuilder.Style.NUM, Color.WHITE, 1, Color.BLACK)
                .text("+200").scale(0.5f).build()).pad(10f);
        scoreTable.pack();
        gameLayer.addActor(scoreTable);
        SpriteHelper.copyPositionFromIndexOffset(scoreTable, scoreBadge, 2, 0f, -130f);
    }

    /**
     * Spawns RandomUtil.randomInt(3, 6) sparks at the source's center. Each one scatters up to 100
     * units in a random direction over 0.4 s, then flies into the target's center over 0.3 s.
     * onArrive runs once per spark.
     */
    private void spawnEnergySparks(Actor source, Actor target, VoidCallback onArrive) {
        int count = RandomUtil.randomInt(3, 6);
        for (int i = 0; i < count; i++) {
            TextureActor spark = new TextureActor(ResourceLoader.loadLinearTexture("images/ui/game/chongwu-guangdian.png"));
            spark.setAdditive(true);
            spark.setOrigin(1);
            spark.setScale(RandomUtil.randomFloat(0.2f, 1f));
            UiUtils.setDisabled(spark);
            gameLayer.addActor(spark);
            // This popup's position is subtracted from the source's center before the spark is
            // placed.
            spark.setPosition(source.getX(1) - getX(), source.getY(1) - getY(), 1);
            float distance = RandomUtil.randomFloat(0f, 100f);
            float angle = RandomUtil.randomFloat(0f, 360f);
            // Scatter around the source, then fly into the target
            spark.addAction(Actions.sequence(
                    Actions.moveBy(MathUtils.cosDeg(angle) * distance, MathUtils.sinDeg(angle) * distance, 0.4f, Interpolation.pow2Out),
                    Actions.delay(0.1f),
                    Actions.moveTo(target.getX(1) - spark.getWidth() / 2f, target.getY(1) - spark.getHeight() / 2f, 0.3f, Interpolation.pow2In),
                    Actions.run(onArrive::invoke),
                    Actions.removeActor()));
        }
    }

    /**
     * Steps back one page, wrapping from page 1 to the last page.
     */
    private void showPreviousPage(ScalableButton button) {
        if (--pageIndex < 1) {
            pageIndex = pendingDialogs.size;
        }
        refreshPage();
    }

    /**
     * Arrow pointer at (x, y). It appears 30 right and 45 up, slides to 15 below-left of the point
     * while fading in, then moves back, fades out and hides. The whole move takes 0.6 s.
     */
    private Action createArrowHint(Actor arrow, float x, float y) {
        return new CallAction() {
            @Override
            public void execute() {
                arrow.setVisible(true);
                arrow.setPosition(x + 30f, y + 45f);
                arrow.getColor().a = 0f;
                arrow.addAction(Actions.sequence(
                        Actions.parallel(Actions.moveTo(x - 15f, y - 15f, 0.25f), Actions.fadeIn(0.2f)),
                        Actions.delay(0.1f),
                        Actions.parallel(Actions.moveTo(x + 30f, y + 45f, 0.25f), Actions.fadeOut(0.25f)),
                        Actions.visible(false)));
            }
        };
    }

    /**
     * Steps forward one page, wrapping past the last page to page 1.
     */
    private void showNextPage(ScalableButton button) {
        if (++pageIndex > pendingDialogs.size) {
            pageIndex = 1;
        }
        refreshPage();
    }

    /**
     * Arrow hint at a track point instead of fixed coordinates.
     */
    private Action createArrowHintAt(Actor arrow, int slotIndex) {
        float[] loc = getPathPoints().get(slotIndex);
        return createArrowHint(arrow, loc[0], loc[1]);
    }

    /**
     * Play closes the single-guide popup.
     */
    private void onPlayClicked(ScalableButton button) {
        hide();
    }

    // Builds the demo track once from five control points around the layer center
    private Array<float[]> getPathPoints(){
        // pathPoints is static, so the offsets come from the first instance's gameLayer size and
        // later instances reuse them.
        if(pathPoints==null){
            pathPoints = new Array<>();
            GridPoint2[] points = new GridPoint2[5];
            points[0] = new GridPoint2(240, 100);
            points[1] = new GridPoint2(265, 230);
            points[2] = new GridPoint2(465, 310);
            points[3] = new GridPoint2(665, 230);
            points[4] = new GridPoint2(690, 100);
            // Example: a 960 x 640 layer gives offsetX = 255 and offsetY = 240, which moves (240,
            // 100) to (495, 340). Offsets are truncated to int.
            float offsetX = gameLayer.getWidth() / 2f - 225f;
            float offsetY = gameLayer.getHeight() / 2f + 130f - 210f;
            for (int i = 0; i < 5; i++) {
                GridPoint2 point = points[i];
                point.x += (int) offsetX;
                point.y += (int) offsetY;
            }
            // strokeCurve fills pathPoints from the five control points; the size of that list
            // sets S in layoutBalls.
            TrackRenderer.strokeCurve(pathPoints, points, 2f);
        }
        return pathPoints;
    }

    @Override
    protected void handleBack() {
        // Back handling removes the popup outright instead of hiding it.
        remove();
    }

    @Override
    public boolean onBackPressed() {
        // Only the gallery hides on back; the single-guide view stays open. Both cases return
        // false.
        if (guide == null) {
            hide();
        }
        return false;
    }
}
