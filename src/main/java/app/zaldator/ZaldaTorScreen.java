/*
 * Draws the Marsh Quest map and, when built with needAction true, animates the result of the
 * latest level. The constructor adds the background, level markers named by level number, the HUD,
 * a looping bubble effect and levelGroup with the player cards. finishShowing then either shows
 * the result at once or runs a four-step ActionQueue: it slides the waiting cards to the next
 * marker, sends two or three cards onto that level's plates, sinks one named actor, then reorders
 * the cards and, at level 7, opens the reward screen. Markers, stat numbers and the clock label
 * are found again by name through findActor, so those names tie the methods together, and all
 * progress comes from the shared ZaldaTor instance.
 */
package app.zaldator;

import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import actor.AnimActor;
import app.control.TickController;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import ui2.CloseButton;
import app.marsh.ZaldaTor;
import app.marsh.MarshLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import app.ui3.PathTween;
import app.ui3.PressStateListener;
import game.core.SoundManager;
import scheduler.ActionQueue;
import ui.LabelFactory;
import ui.SpriteFactory;

import java.util.ArrayList;

import static app.sprite.SpriteHelper.getAlignedSize;
import static app.sprite.SpriteHelper.setAlignedPositionIndexOffset;
import static app.sprite.SpriteHelper.setAlignedPositionOffset;
import static app.sprite.SpriteWrapper.placeAtIndex;
import static app.sprite.SpriteWrapper.placeAtIndexOffset;
import static app.sprite.SpriteWrapper.placeAtIndexVertexOffset;
import static app.sprite.SpriteWrapper.placeAtOffset;
import static app.sprite.SpriteWrapper.setSizeFrom;

public class ZaldaTorScreen extends PopupView {
    /**
     * 场景中表示关卡位置的点
     */
    final Vector2[] nodePositions = new Vector2[] {new Vector2(100, 210), new Vector2(240, 290), new Vector2(420, 250),
        new Vector2(500, 140), new Vector2(640, 50), new Vector2(770, 155), new Vector2(830, 280),
    };
    /**
     * Shared game state; every level count, player count and defeat flag on this screen is read
     * from it rather than stored here.
     */
    private final ZaldaTor gameState = ZaldaTor.getInstance();
    /**
     * Holds the player cards. placePlayer fills it, shiftLevels moves it, and the jumps in
     * finishShowing take cards out of it from the front.
     */
    private Group levelGroup;
    /**
     * True when the screen should replay the latest level; it also changes which markers are built
     * and where levelGroup starts.
     */
    private final boolean active;

    public ZaldaTorScreen(boolean needAction) {
        active = needAction;
        addBackground();
        addLevelMarkers();
        addHud();
        addCrowd();
        // placePlayer must run after addLevelMarkers, because it looks up a marker by name to
        // position levelGroup.
        placePlayer(needAction);
    }

    private Image createBubble() {
        Image sprite = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-qipao.png");
        // The origin is set to the bottom (Align.bottom is 4) and the scale to 0, so the bubble
        // stays invisible until positionWalker grows it.
        sprite.setOrigin(4);
        sprite.setScale(0);
        placeAtOffset(this, sprite, 0, 0);
        return sprite;
    }

    private Group createStatBox(String text, String name) {
        Image image = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-uidi2.png");
        Group group = UiUtils.createNonTouchableGroup();
        setSizeFrom(group, image);
        Actor label = LabelFactory.createInfoLabelColored(text, 0.55f, GameUtils.rgb(43, 58, 100));
        placeAtIndexOffset(group, label, 8, 20, 0);
        Actor num = LabelFactory.createNumLabelColored("0/0", 0.7f, GameUtils.rgb(43, 58, 100));
        // The number label gets the given name so addHud and refreshLabels can find it; it reads
        // 0/0 until its text is set.
        num.setName(name);
        placeAtOffset(group, num, 50, 0);
        return group;
    }

    /**
     * 播放落水动画
     */
    private void sinkPlayer(Actor target, BaseActor actor) {
        // 将挑战用的角色直接装饰上之前的图像
        actor.setSize(target.getWidth(), target.getHeight());
        // Re-parenting moves target out of its old parent, but its x and y keep the old values,
        // which are read below.
        actor.addActor(target);
        Container root = new Container(actor);
        root.setSize(actor.getWidth(), actor.getHeight());
        addActor(root);
        actor.dirty = true;
        // Places the wrapper where the target was (alignment 12 is bottom-left), then resets the
        // target to the wrapper's origin so it is not offset twice.
        root.setPosition(target.getX(), target.getY(), 12);
        target.setPosition(0, 0);
        // scaleTo without a duration scales to 2 at once, and removeActor then takes the whole
        // wrapper, target included, off this screen.
        root.addAction(Actions.sequence(Actions.scaleTo(2, 2), Actions.removeActor()));
    }

    private Vector2 getLabelOffset(int stayLevel) {
        // Level 0 or below has no marker, so the fixed spot (10, 50) is used instead.
        if (stayLevel <= 0) {
            return new Vector2(10, 50);
        }
        // When called from placePlayer, addLevelMarkers started its markers at this same level, so
        // a marker with this name exists.
        Actor label = findActor(stayLevel + "");
        return new Vector2(label.getX() - 20, label.getY() + 50);
    }

    private void placePlayer(boolean needAction) {
        ArrayList<Group> cards = gameState.getCards();
        levelGroup = MarshLayout.layoutSmallRing(cards);
        addActor(levelGroup);
        // When replaying a win, the group starts one marker back and the animation advances it.
        // For example, stay level 3 starts at marker 2, while a defeat or a plain view starts at
        // marker 3.
        int useless = needAction && !gameState.isDefeated() ? -1 : 0;
        Vector2 offset = getLabelOffset(gameState.getStayLevel() + useless);
        levelGroup.setPosition(offset.x, offset.y);
    }

    private void addBackground() {
        Image background = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-bg1.jpg");
        background.setSize(getWidth(), getHeight());
        addActor(background);
        Image background1 = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-bg2.png");
        background1.setSize(getWidth(), background1.getHeight());
        placeAtIndex(this, background1, 4);

        CloseButton adType = new CloseButton(this);
        placeAtIndexOffset(this, adType, 18, -25, -10);
        Image help = SpriteFactory.createSprite("images/ui/common/ty-help.png");
        placeAtIndexOffset(this, help, 10, 25, -10);
        // Pressing the help icon opens a new MarshHelpScreen each time.
        help.addListener(new PressStateListener(ZaldaTorScreen::openHelp));
    }

    private void addCrowd() {
        AnimActor actor = SpriteFactory.loadTexture("images/ui/module/zaldaTor/rongyanchuangguan.json");
        actor.setSize(60,  60);
        placeAtOffset(this, actor, 0, 0);

        Image node1 = createBubble();
        Image node2 = createBubble();
        SequenceAction chain1 = new SequenceAction();
        SequenceAction chain2 = new SequenceAction();
        ArrayList<Vector2> bubbles = gameState.getBubbles();
        int k = 0;
        for (Vector2 point : bubbles) {
            // Bubble points alternate between the two bubbles, even positions to node1 and odd to
            // node2. For points p0, p1 and p2, node1 shows p0 then p2, and node2 shows p1.
            SequenceAction chain = ((k++ % 2 == 0)) ? chain1 : chain2;
            Image node = chain == chain1 ? node1 : node2;
            // Each point costs 2 s in its chain: the bubble moves there and starts growing, and
            // after the delay it vanishes while the shared animation plays at that point.
            chain.addAction(Actions.run(() -> positionWalker(node, point)));
            chain.addAction(Actions.delay(2));
            chain.addAction(Actions.run(() -> playWaterAnimation(node, actor, point)));
        }

        node1.addAction(Actions.sequence(Actions.delay(0), chain1));
        // node2 starts 1 s later so the bubbles take turns; both drive the one AnimActor, which
        // jumps to whichever point fired last.
        node2.addAction(Actions.sequence(Actions.delay(1), chain2));
    }

    private void addLevelMarkers() {
        Image baseMarker = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-kuai1.png");
        addActor(baseMarker);
        Image topMarker = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-kuai3.png");
        placeAtIndex(this, topMarker, 20);

        // 不显示最近已经完成的关卡
        int index = Math.max(0, gameState.getStayLevel() + (active && !gameState.isDefeated() ? -2 : -1));
        for (; index < 7; index++) {
            Actor marker = SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-kuai2.png");
            addActor(marker);
            // Markers are named by 1-based level number, and getLabelOffset, shiftLevels,
            // jumpToLevel and sinkLastPlayer find them by this name.
            marker.setName(index + 1 + "");

            float x;
            float y;
            if (index == 6) {
                // 终点放的位置比较特殊
                x = nodePositions[index].x / 1280 * getWidth() * 1.01f;
                // Unlike the proportional scaling in the other branch, y keeps this endpoint a
                // fixed distance from the top edge: y 280 on a screen 800 high lands at 360. x is
                // also widened by 1 percent.
                y = getHeight() - 720 + nodePositions[index].y;
            } else {
                // Other points are scaled from a 1280 by 720 layout to this screen's size.
                x = scaleX(nodePositions[index].x);
                y = scaleY(nodePositions[index].y);
            }
            marker.setPosition(x, y);
        }
    }

    private void addHud() {
        Group hud = UiUtils.createNonTouchableGroup();
        Image frame = SpriteFactory.createFramedSprite("images/ui/module/zaldaTor/marsh-uidi.png", 650, 210, 55);
        setSizeFrom(hud, frame);
        placeAtIndex(this, hud, 2);

        FixLabel title = LabelFactory.createInfoLabelColored("Marsh Quest", 0.8f, GameUtils.rgb(253, 242, 0));
        title.setBorder(1, GameUtils.rgb(255, 62, 5));
        placeAtIndex(hud, title, 2);
        Group levelBox = createStatBox("Levels:", "levelRate");
        placeAtIndexVertexOffset(hud, levelBox, 1, 16, -20, 13);
        // The lookup only succeeds because the box is already attached beneath this screen;
        // refreshLabels overwrites this text again in finishShowing.
        FixLabel levelLabel = (FixLabel) findActor("levelRate");
        levelLabel.setText(gameState.getStayLevel() + "/7");

        Group playerBox = createStatBox("Player:", "playerRate");
        placeAtIndexVertexOffset(hud, playerBox, 1, 8, 20, 13);
        FixLabel playerLabel = (FixLabel) findActor("playerRate");
        playerLabel.setText(gameState.getRemainPlayers() + "/100");

        // 说明文字
        FixLabel dinfo = LabelFactory.createInfoLabel("Beat 7 levels to complete the challenge!", 0.45f);
        dinfo.setName("dinfo");
        dinfo.setBorder(1, GameUtils.rgb(70, 49, 85));
        placeAtIndexOffset(hud, dinfo, 4, 0, 42);

        // 时钟
        ClockIcon clock = new ClockIcon(60);
        clock.setImage(SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-timedi.png"));
        clock.owner.setTimeScale(0.5f);
        // finishChallenge finds the clock's label by this name to stop it and show Finish.
        clock.owner.setName("countLabel");
        // The label text comes from updateTimerLabel, which shows Defeat in place of the remaining
        // time.
        clock.runOnOwner(this::updateTimerLabel);
        placeAtIndexVertexOffset(hud, clock, 4, 1, 0, 5);
    }

    /**
     * 开始播放第index个角色过完水面的动画
     */
    private void jumpToLevel(int level, Actor player, int index) {
        // 先转换位置到舞台坐标
        Vector2 stagePos = player.localToStageCoordinates(getAlignedSize(player, 1));
        // The stage position is read before addActor moves the player out of levelGroup; the
        // player is then placed on this screen by its center (alignment 1).
        addActor(player);
        player.setPosition(stagePos.x, stagePos.y, 1);

        // 播放位置变化动画
        Actor group = findActor("" + level);
        // Plates are indexed by 0-based level and by the player's slot, so index must fall within
        // that level's plate row.
        Vector2 offset = gameState.getPlates()[level - 1][index];
        Vector2 position = new Vector2(group.getX(1) + offset.x, group.getY(1) + offset.y);
        PathTween action = GameUtils.obtainActionWithListener(position.x, position.y, 1, 0.5f, Interpolation.smooth);
        BaseActor actor = new BaseActor();
        // Players leave 0.4 s apart, starting after 0.1 s. The fall runs after the move in the same
        // sequence action.
        player.addAction(Actions.sequence(Actions.delay(0.1f + 0.4f * index), action, Actions.run(() -> fallIntoWater(player, actor, position))));
    }

    /**
     * 将剩余的角色移到指定关卡旁
     * @return 移动动画的时长
     */
    private float shiftLevels(int completeLevel) {
        // 底座可能在当前关卡之前就隐藏了
        Actor label = findActor(completeLevel + "");
        if (label == null) return 0;
        // The target is 30 left of and 50 above the marker, and every child moves by the same dx
        // and dy, so their spacing is kept.
        Vector2 offset = new Vector2(label.getX() - 30, label.getY() + 50);

        float delay = 0.02f;
        boolean defeated = gameState.isDefeated();
        int start = defeated ? 3 : 4;
        float dx = offset.x - levelGroup.getX();
        float dy = offset.y - levelGroup.getY();
        int n = 0;
        for (Actor child : levelGroup.getChildren()) {
            // n is 1-based. After a defeat the first two children stay put, and after a win the
            // first three, because those are the cards that jump in the next step. After a defeat
            // the last child also stays, since it jumps as well.
            if (++n < start) continue;
            if (n == levelGroup.getChildren().size && defeated) continue;

            PathTween action = GameUtils.obtainActionWithListener(child.getX() + dx, child.getY() + dy, 12, 0.5f, Interpolation.smooth);
            // Each child starts 0.02 s after the one before it, so the cards slide one after
            // another.
            child.addAction(Actions.sequence(Actions.delay(n * delay), action));
        }
        // n ends equal to the child count, so this is the last child's start delay plus the 0.5
        // passed to each tween; 10 children give 0.7.
        return n * delay + 0.5f;
    }

    private static void openHelp(Actor b) {
        new MarshHelpScreen().open();
    }

    private static void positionWalker(Image node, Vector2 point) {
        setAlignedPositionOffset(node, 1, point.x, point.y);
        // Grows from 0 to full size over 2 s, matching the 2 s delay that follows in its chain.
        node.addAction(Actions.scaleTo(1, 1, 2));
    }

    private static void playWaterAnimation(Image node, AnimActor actor, Vector2 point) {
        // Hides the bubble at once, before the crowd animation plays where the bubble stood.
        node.setScale(0);
        setAlignedPositionIndexOffset(actor, 4, 1, point.x, point.y);
        actor.setAnimationIndex(0, false);
    }

    /**
     * 显示当前任务剩余的时间
     */
    private void updateTimerLabel(FixLabel label) {
        if (gameState.isDefeated()) {
            label.setText("Defeat");
        }
        else {
            label.setText(gameState.getRemainingTimeText());
        }
    }

    private void fallIntoWater(Actor player, BaseActor actor, Vector2 position) {
        SoundManager.loadMusicGroup("sound/se/fallIntoTheWater.mp3");
        // position is the end point of the player's tween, so the splash appears where the player
        // landed.
        sinkPlayer(player, actor);

        AnimActor splash = SpriteFactory.loadTexture("images/ui/module/zaldaTor/luoshui.json");
        splash.setSize(10, 30);
        addActor(splash);
        // The splash is anchored by its top (alignment 2) at that point and removes itself once
        // animation 0 has played.
        splash.setPosition(position.x, position.y, 2);
        splash.setAnimationIndex(0, false);
        splash.addAction(Actions.delay(splash.getAnimationDuration(0), Actions.removeActor()));
    }

    /**
     * 最终奖励界面关闭后的回调
     */
    private void leaveScreen(PopupView showAll) {
        onBackPressed();
    }

    /**
     * 一个角色通关，或者前一名角色失败
     */
    private boolean sinkLastPlayer() {
        int stayLevel = gameState.getStayLevel();
        Actor player;
        if (gameState.isDefeated()) {
            // After a defeat the stay level itself is looked up, otherwise the level before it;
            // whichever actor findActor returns for that name is sunk.
            player = findActor(stayLevel + "");
        }
        else {
            player = findActor((stayLevel - 1) + "");
        }
        // Returns false when no actor has that name, so step three of finishShowing ends without
        // waiting.
        if (player == null) {
            return false;
        }
        sinkPlayer(player, new BaseActor());
        return true;
    }

    /**
     * 所有关卡完成，给所有角色发奖
     */
    private void finishChallenge() {
        // Only a completed run of 7 levels proceeds; at any other level the method returns and the
        // screen stays open.
        if (gameState.getStayLevel() != 7) {
            return;
        }
        // The reward screen receives the card list itself, and closing it closes this screen
        // through leaveScreen.
        MarshRewardScreen.showRewardScreen(gameState.getCards()).setHideCallback(this::leaveScreen);
        FixLabel countLabel = (FixLabel) findActor("countLabel");
        countLabel.stop();
        countLabel.setText("Finish");
    }

    private void refreshLabels() {
        FixLabel levelLabel = (FixLabel) findActor("levelRate");
        levelLabel.setText(gameState.getStayLevel() + "/7");
        FixLabel playerLabel = (FixLabel) findActor("playerRate");
        playerLabel.setText(gameState.getRemainPlayers() + "/100");

        FixLabel dinfo = (FixLabel) findActor("dinfo");
        // Defeat is checked first, so it wins if both flags are set; with neither set, the default
        // rule text stays.
        if (gameState.isDefeated()) {
            dinfo.setText("You failed the challenge.Better luck next time!");
        }
        else if (gameState.isFinished()) {
            dinfo.setText("Congratulations!You completed the challenge!");
        }
    }

    private float scaleX(float x) {
        return x / 1280 * getWidth();
    }

    private float scaleY(float y) {
        return y / 720 * getHeight();
    }

    @Override
    protected void finishShowing() {
        super.finishShowing();
        initMask();
        refreshLabels();

        boolean defeated = gameState.isDefeated();
        // After a defeat the cards advance one marker past the stay level: defeated at level 4,
        // they head for marker 5. After a win at level 4, they move from marker 3 to marker 4.
        int stayLevel = gameState.getStayLevel() + (defeated ? 1 : 0);
        // 无需播放动画时直接显示结果
        if (!active) {
            hideMask();
            finishChallenge();
            return;
        }

        // Steps one to three call notifyListener when their wait ends; step four reorders the
        // cards and checks for the finish.
        ActionQueue queue = new ActionQueue();
        queue.add(1, 1, new TickController() {
            @Override
            protected void update() {
                // Waits exactly as long as shiftLevels reports for the slide, then marks this step
                // done.
                ZaldaTorScreen.this.addAction(Actions.delay(shiftLevels(stayLevel), Actions.run(() -> finish(this))));
            }

            private static void finish(TickController controller) {
                controller.notifyListener();
            }
        });

        queue.add(2, 1, new TickController() {
            @Override
            protected void update() {
                // The step ends a fixed 1.2 s after the jumps are launched.
                ZaldaTorScreen.this.addAction(Actions.delay(1.2f, Actions.run(() -> finish(this))));
                boolean isDefeated = defeated;
                int count = isDefeated ? 2 : 3;
                if (isDefeated) {
                    // After a defeat the last card jumps too, in slot 2, so its later start puts
                    // it behind the other two.
                    Actor defeatedPlayer = levelGroup.getChild(levelGroup.getChildren().size - 1);
                    jumpToLevel(stayLevel, defeatedPlayer, 2);
                }
                for (int b = 0; b < count; b++) {
                    // This is always child 0 because jumpToLevel re-parents each card onto this
                    // screen, which brings the next card to the front of levelGroup.
                    Actor player = levelGroup.getChild(0);
                    jumpToLevel(stayLevel, player, b);
                }
            }

            private static void finish(TickController controller) {
                controller.notifyListener();
            }
        });
        queue.add(3, 1, new TickController() {
            @Override
            protected void update() {
                // The step waits only when an actor was actually sunk.
                boolean needAction = sinkLastPlayer();
                if (!needAction) {
                    notifyListener();
                    return;
                }
                // Gives the sink effect 2 s before the queue moves on.
                ZaldaTorScreen.this.addAction(Actions.delay(2, Actions.run(() -> finish(this))));
            }

            private static void finish(TickController controller) {
                controller.notifyListener();
            }
        });
        queue.add(4, 1, new TickController() {
            @Override
            protected void update() {
                hideMask();
                // This runs after the jumps, so levelGroup holds only the cards that were not
                // moved onto this screen.
                gameState.reorderCards(levelGroup);
                finishChallenge();
            }
        });
        queue.invoke();
    }
}
