/*
 * Runs the gem-digging activity screen: a grid of stone blocks to dig, a door with gem holes, a
 * column of reward chests joined by progress bars, and a pickaxe counter, all driven by the shared
 * GemGame singleton. The constructor builders must run in order, because later ones look up actors
 * by name ("bgBox", "bgLeft", "doorParent") that earlier ones create. Tapping a stone calls
 * digBlock, which updates GemGame and then chains the dig, gem-insert, door-swap, progress and
 * reward animations through an ActionQueue. Each animation reports completion through a Callback,
 * and skipped steps call it at once. doorGroup and pickaxeCountLabel are replaced when a new door
 * or map is built, so code that runs later always reads the newest instances.
 */
package game.ui;

import com.badlogic.gdx.append.actives.gardemex.data.BlockState;
import com.badlogic.gdx.append.actives.gardemex.data.ChestData;
import com.badlogic.gdx.append.actives.gardemex.data.InlayHoleData;
import com.badlogic.gdx.append.actives.gardemex.data.GardeMexGemData;

import app.gardemex.GemDoorFactory;
import app.control.TickController;
import app.reward.ItemBubbleList;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui2.RewardPopup;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import app.ui3.PressStateListener;
import app.ui.popup.PopupView;
import scheduler.ActionQueue;
import ui.IconFactory;
import ui.LabelFactory;
import ui.SpriteFactory;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Texture;

import game3.DebugMenu;

import game.core.SoundManager;

import ui2.CloseButton;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import callback.Callback;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.gardemex2.GardeMexActivity;
import temple.GemGame;
import temple.Router;

import actor.AnimActor;

public class GardeMexScreen extends PopupView {
    /**
     * Parent of the dig map and of the congratulation label shown after the last door.
     */
    Group mapHolder;
    Group topPanel;
    Group chestList;
    /**
     * Current door; animateMapShift swaps in a new Group here while the old one is still animating
     * out.
     */
    Group doorGroup;
    /**
     * Marker placed on the current chest and moved one chest down the column after each completed
     * door.
     */
    Image currentIcon;
    /**
     * Close button; buildMap brings it to the front so a newly added map never covers it.
     */
    CloseButton hudOverlay;
    /**
     * Reassigned by every buildMap call, so updates always reach the counter on the newest map.
     */
    FixLabel pickaxeCountLabel;
    GemGame gameState;

    public GardeMexScreen() {
        gameState = GemGame.getInstance();
        // The singleton is reset and then reloaded, so the screen starts from persisted progress
        // rather than from leftovers held in memory.
        gameState.reset();
        gameState.load();
        buildBackground();
        buildTopDecor();
        buildChestList();
        buildDoorGroup();
        buildMap();
        addDebugPickaxeButton();
    }

    private void onAddTenClicked(Actor button) {
        // Debug-only path: adds pickaxes and refreshes the counter directly, with no animation.
        gameState.addTen();
        pickaxeCountLabel.setText(gameState.getPickaxeCount());
    }

    private void showProgressFill(int n) {
        // Bar n is the one named by addProgressBetween for chest n, i.e. the bar between chest n
        // and chest n+1.
        addProgressFill(getProgressBar(n));
    }

    private void playHoeSwing(Callback callback) {
        // buildMap both creates the new map and adds it to mapHolder, so this also installs the
        // next map.
        Group map = buildMap();
        Group hoe = map.findActor("gpHoe");
        // The pickaxe panel is dropped by its own height and, after 0.3 s, slides back up over 0.3
        // s.
        hoe.moveBy(0, -hoe.getHeight());
        float y = hoe.getHeight();
        Interpolation easeOut = Interpolation.pow2Out;
        Interpolation easeInOut = Interpolation.pow2;
        hoe.addAction(Actions.delay(0.3f, Actions.moveBy(0, y, 0.3f, easeOut)));
        // The map starts with its bottom at the screen height and slides until its center
        // (Align.center = 1) reaches mid-screen. The callback fires once that 0.3 s slide ends,
        // while the panel and door scale-up (from the 0.8 set by animateMapShift) may still be
        // running.
        map.setPosition(map.getX(), this.getHeight());
        map.addAction(Actions.sequence(Actions.moveToAligned(map.getX(1), this.getHeight() * 0.5f, 1, 0.3f, easeInOut),
                Actions.run(callback::invoke)));
        doorGroup.addAction(Actions.scaleTo(1, 1, 0.5f, easeOut));
    }

    private void playGemSettle(Image gemImage, Vector2 p, Callback callback) {
        SoundManager.loadMusicGroup("sound/se/gemSetting.mp3");
        // addActor detaches the gem from its current parent in scene2d, so the gem moves from the
        // map into the door; p is in doorGroup coordinates.
        doorGroup.addActor(gemImage);
        gemImage.setPosition(p.x, p.y, 1);
        var baoshi_particle = SpriteFactory.createParticleEffect("images/ui/activities/gardeMex/particle/baoshi_particle");
        doorGroup.addActor(baoshi_particle);
        baoshi_particle.setPosition(gemImage.getX(1), gemImage.getY(1), 1);
        baoshi_particle.start();
        // The callback runs immediately; the particle effect keeps playing on its own.
        callback.invoke();
    }

    /**
     * The popup argument is ignored; this only adapts the hide callback to the queue's Callback.
     */
    private static void runCallback(Callback callback, PopupView popup) {
        callback.invoke();
    }

    private void playDigAnimation(Image stone, Callback callback) {
        Group parent = stone.getParent();
        var wabao = SpriteFactory.loadTexture("images/ui/activities/gardeMex/wabao.json");
        // 67 matches the block size used by buildMap, so the animation covers exactly one stone.
        wabao.setSize(67, 67);
        parent.addActor(wabao);
        SpriteHelper.copyPositionFromIndex(wabao, stone, 1);
        wabao.setAnimationIndex(0, false);
        // The stone breaks 0.25 s before the animation ends, and the animation actor is removed
        // when it ends. For example, with a 1.0 s animation the break happens at 0.75 s and the
        // removal at 1.0 s.
        wabao.addAction(Actions.sequence(Actions.delay(wabao.getAnimationDuration(0) - 0.25f),
                Actions.run(() -> playStoneBreak(stone, parent, wabao, callback)),
                Actions.delay(0.25f),
                Actions.removeActor())
        );
    }

    private void drawInlayHoles(Group doorGroup) {
        var cache = gameState.getDoorCache();
        // Only holes already holding a gem are drawn, which restores a partly filled door after
        // loading or a door swap.
        for (InlayHoleData holeData : cache.getInlayHoleDataArrayList()) {
            if (holeData.isHasGem()) {
                SpriteWrapper.placeAtIndexVertexOffset(doorGroup, holeData.getGemImage(), 1, 1, holeData.getPosition().x, holeData.getPosition().y);
            }
        }
    }

    private void addDebugPickaxeButton() {
        if (!DebugMenu.DebugLog.isDebugActive()) {
            return;
        }
        Actor add10 = LabelFactory.createInfoLabel("add 10", 1);
        add10.addListener(new PressStateListener(this::onAddTenClicked));
        SpriteWrapper.placeAtIndexOffset(this, add10, 12, 10, 10);
    }

    private void animateProgress(boolean revealed, int step, Callback callback) {
        // Without a revealed gem, or at step 4 (treated as the last), the chest marker does not
        // move.
        if (!revealed) {
            callback.invoke();
            return;
        }
        if (step == 4) {
            callback.invoke();
            return;
        }
        Vector2 target = getChestCenter(getChest(step + 1));
        // The bar fill appears 0.25 s into the marker's 0.5 s move toward chest step+1. For
        // example, step 1 fills "progress1" and moves the marker to chest 2.
        currentIcon.addAction(Actions.delay(0.25f, Actions.run(() -> showProgressFill(step))));
        currentIcon.addAction(Actions.sequence(Actions.moveToAligned(target.x, target.y, 1, 0.5f, Interpolation.pow2Out),
                Actions.run(callback::invoke)));
    }

    private void animateMapShift(boolean revealed, int step, Callback callback) {
        if (!revealed) {
            callback.invoke();
            return;
        }
        // findActor returns the first actor named "map". This is the current one, because the next
        // map is only built later, in playHoeSwing.
        var map = (Group) findActor("map");
        float mapX = map.getX(1);
        Interpolation easeOut = Interpolation.pow2Out;
        map.addAction(Actions.sequence(
                Actions.moveToAligned(mapX, -100, 2, 0.5f, easeOut),
                Actions.removeActor()));
        // On the last step no new door or map is built. The callback instead waits until the label
        // has moved to the vertical center of mapHolder.
        if (step == 4) {
            var label = LabelFactory.createInfoLabelOutlinedColored("Congratulations!\nYou completed all the gates!", 0.7f, 1, GameUtils.rgb(55, 15, 9));
            SpriteWrapper.placeAtIndexVertex(mapHolder, label, 2, 4);
            label.addAction(Actions.sequence(Actions.delay(0.5f),
                    Actions.moveToAligned(label.getX(1), mapHolder.getHeight() * 0.5f, 1, 0.5f, easeOut),
                    Actions.run(callback::invoke)));
            return;
        }
        SoundManager.loadMusicGroup("sound/se/arraySwitching.mp3");
        var oldDoorGroup = doorGroup;
        // The old door is kept in a local because buildDoorGroup overwrites the field. It is built
        // from the reloaded state at 0.8 scale, and playHoeSwing later scales it to 1.
        gameState.load();
        buildDoorGroup();
        doorGroup.setScale(0.8f);
        // The old door spins 180° and slides left by its own width over 1 s; the clipping
        // container hides it as it leaves. Only then is the new map brought in.
        oldDoorGroup.addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(180, 1f), Actions.moveBy(-oldDoorGroup.getWidth(), 0, 1)),
                Actions.run(() -> playHoeSwing(callback)),
                Actions.removeActor()));
    }

    private void animateGemInsert(GardeMexGemData gardeMexGemData, InlayHoleData inlayHoleData, Image gemImage, Callback callback) {
        if (gardeMexGemData == null) {
            callback.invoke();
            return;
        }
        // layout settles the image's size before its width and height are read below.
        gemImage.layout();
        Vector2 holePos = inlayHoleData.getAnimationPosition(doorGroup);
        // localToStageCoordinates overwrites the vector it is given, so a copy is passed and
        // holePos stays in doorGroup coordinates for playGemSettle.
        Vector2 stagePos = doorGroup.localToStageCoordinates(holePos.cpy());
        Vector2 target = gemImage.getParent().stageToLocalCoordinates(stagePos);
        Vector2 size = new Vector2(gemImage.getWidth(), gemImage.getHeight());
        float holeHeight = inlayHoleData.getHeight();
        // The scale makes the gem's height match the hole. For example, an 80 px gem and a 40 px
        // hole give 0.5.
        float scale = holeHeight / size.y;
        var a1 = Actions.sizeTo(size.x * 1.2f, size.y * 1.2f, 0.3f, Interpolation.pow2Out);
        var a2 = Actions.sizeTo(size.x, size.y, 0.2f, Interpolation.pow2);
        var a3 = Actions.delay(0.5f);
        var a4 = Actions.parallel(Actions.moveToAligned(target.x, target.y, 1, 0.5f, Interpolation.pow2),
                Actions.scaleTo(scale, scale, 0.5f, Interpolation.pow2));
        var a5 = Actions.run(() -> {
            playGemSettle(gemImage, holePos, callback);
        });
        // Timeline: grow to 1.2x size in 0.3 s, shrink back in 0.2 s, pause 0.5 s, then move to
        // the hole while scaling in 0.5 s. About 1.5 s pass before the gem is reparented.
        gemImage.addAction(Actions.sequence(a1, a2, a3, a4, a5));
    }

    private void animateChestProps(boolean revealed, int step, Callback callback) {
        if (!revealed) {
            callback.invoke();
            return;
        }
        ChestActor chest = getChest(step);
        // The chest whose index equals the completed step gets its check overlay, and its running
        // actions are cleared.
        chest.addLockOverlay();
        chest.clearActions();
        var popup = RewardPopup.showAll(chest.chestData.getPropDataArrayList());
        // The queue waits until the reward popup is hidden, not just shown.
        popup.setHideCallback(closed -> runCallback(callback, closed));
    }

    private void flipLeaf(Actor img) {
        // Origin 1 is the center, so the scale of -1 mirrors the sprite horizontally in place.
        img.setOrigin(1);
        img.setScale(-1, 1);
    }

    private void addProgressFill(Image progress) {
        Image progressFill = SpriteFactory.createSprite("images/ui/activities/gardeMex/gem-baoxiang-jindutiao.png");
        // The fill is inserted just before the bar in the child order, so scene2d draws it beneath
        // the bar.
        chestList.addActorBefore(progress, progressFill);
        SpriteHelper.copyPositionFromIndexOffset(progressFill, progress, 1, -0.5f, 0);
    }

    private void addProgressBetween(ChestActor prev, ChestActor next) {
        Image progress = SpriteFactory.createSprite("images/ui/activities/gardeMex/gem-baoxiang-jindudi.png");
        // The bar is named after the earlier chest, which is the name showProgressFill and
        // getProgressBar look up.
        progress.setName("progress" + prev.index);
        // Index 0 puts the bar behind the chests and the marker.
        chestList.addActorAt(0, progress);
        // The bar is centered horizontally and placed halfway between the two chest centers.
        progress.setPosition(chestList.getWidth() * 0.5f, (prev.getY(1) + next.getY(1)) * 0.5f, 1);
        if (prev.isUnlocked()) {
            addProgressFill(progress);
        }
    }

    /**
     * x and y are the row and column passed by buildMap. The label is refreshed after digAt, so it
     * shows the pickaxes left after this dig.
     */
    private void digBlock(Image stone, int x, int y) {
        // Nothing changes without a pickaxe; the stone stays tappable.
        if (!gameState.hasPickaxes()) {
            GameUtils.showBanner("Need more pickaxes!");
            return;
        }
        // The stone is disabled before the state changes, so repeated taps during the animation
        // cannot dig it twice.
        UiUtils.setDisabled(stone);
        gameState.digAt(x, y);
        pickaxeCountLabel.setText(gameState.getPickaxeCount());
        // The step, gem and reveal flag are captured now, because animateMapShift reloads GemGame
        // partway through the queue.
        int progressStep = gameState.getDoorCache().getStep();
        var gemData = gameState.getCurrentGem();
        var inlayHole = gameState.getInlayHole(gemData);
        var gemImage = gameState.createGemImage(gemData);
        boolean gemCollected = gameState.isRevealed();
        if (gemData != null) {
            // The mask is only set up when a gem came out of this dig; the last queued step hides
            // it under the same condition.
            initMask();
        }
        // The steps run one after another: dig, gem, door swap, progress, rewards, unmask.
        var queue = new ActionQueue();
        queue.add(1, 1, new TickController() {
            @Override
            protected void update() {
                // Each controller calls notifyListener when its animation's callback fires, and
                // that marks the step as finished for the queue.
                playDigAnimation(stone, () -> finish(this));
            }

            private void finish(TickController tickTask) {
                tickTask.notifyListener();
            }
        });
        queue.add(2, 1, new TickController() {
            @Override
            protected void update() {
                animateGemInsert(gemData, inlayHole, gemImage, () -> finish(this));
            }

            private void finish(TickController tickTask) {
                tickTask.notifyListener();
            }
        });
        queue.add(3, 1, new TickController() {
            @Override
            protected void update() {
                animateMapShift(gemCollected, progressStep, () -> finish(this));
            }

            private void finish(TickController tickTask) {
                tickTask.notifyListener();
            }
        });
        queue.add(4, 1, new TickController() {
            @Override
            protected void update() {
                animateProgress(gemCollected, progressStep, () -> finish(this));
            }

            private void finish(TickController tickTask) {
                tickTask.notifyListener();
            }
        });
        queue.add(5, 1, new TickController() {
            @Override
            protected void update() {
                animateChestProps(gemCollected, progressStep, () -> finish(this));
            }

            private void finish(TickController tickTask) {
                tickTask.notifyListener();
            }
        });
        queue.add(6, 1, new TickController() {
            @Override
            protected void update() {
                if (gemData != null) {
                    hideMask();
                }
                notifyListener();
            }
        });
        queue.invoke();
    }

    private void buildChestList() {
        // The column is 150 x 690 and copies the position of the chest background box made in
        // buildBackground.
        chestList = UiUtils.createNonTouchableGroup();
        chestList.setSize(150, 690);
        addActor(chestList);
        SpriteHelper.copyPositionFrom(chestList, findActor("bgBox"));
        currentIcon = SpriteFactory.createSprite("images/ui/activities/gardeMex/gem-baoxiang-dangqiandi.png");
        // The marker is the first child; bars are later inserted at index 0 beneath it.
        chestList.addActor(currentIcon);
        var chests = gameState.getChests();
        for (int i = 0; i < chests.size(); ++i) {
            var chestActor = new ChestActor(chests.get(i), this);
            chestActor.setName("chest" + chestActor.index);
            // The vertical offset steps by 20 % of the column height: i = 0 gives 10, i = 1 gives
            // 148, and i = 2 gives 286.
            SpriteWrapper.placeAtIndexOffset(chestList, chestActor, 4, 5, i * chestList.getHeight() * 0.2f + 10);
            if (chestActor.isCurrent()) {
                Vector2 center = getChestCenter(chestActor);
                currentIcon.setPosition(center.x, center.y, 1);
            }
            if (i == 0) continue;
            // getChest(index - 1) finds the previous chest only if chest ids are consecutive in
            // list order, because names come from the id.
            addProgressBetween(getChest(chestActor.index - 1), chestActor);
        }
    }

    private void buildDoorGroup() {
        var cache = gameState.getDoorCache();
        doorGroup = new Group();
        var gemFazhenTexture = GemDoorFactory.loadGemFazhenTexture(cache.getStep());
        SpriteWrapper.setSizeFrom(doorGroup, gemFazhenTexture);
        // The center origin makes the swap's rotation and the 0.8 to 1 scaling pivot around the
        // door's middle.
        doorGroup.setOrigin(1);
        drawInlayHoles(doorGroup);
        var doorParent = (Group) findActor("doorParent");
        // Index 0 places the new door behind any door still animating out.
        doorParent.addActorAt(0, doorGroup);
        SpriteHelper.setAlignedPositionOffset(doorGroup, 1, 0, 1);
    }

    private void addGemSlots(Group mapGroup) {
        var gardeMexGemDatas = gameState.getLevelMap().getGemDataArrayList();
        for (var _gemData : gardeMexGemDatas) {
            var r1 = _gemData.getRectangle();
            // x comes from row and width, y from col and height. For example, row 2 with width 2
            // gives (2 + 1) * 67 + 13 = 214.
            var gpos = new Vector2(gridToPixel(r1.row, r1.width), gridToPixel(r1.col, r1.height));
            var gemImage = SpriteFactory.createSprite(_gemData.getGardeMexGem().getImagePath());
            gemImage.setOrigin(1);
            // The gem data is stored on the image, and the image is registered with GemGame so a
            // dig can hand it back through createGemImage.
            gemImage.setUserObject(_gemData);
            SpriteWrapper.placeAtIndexVertexOffset(mapGroup, gemImage, 12, 1, gpos.x, gpos.y);
            gameState.registerGem(gemImage);
        }
    }

    private void buildPickaxeCounter(Group mapGroup) {
        var hoeGroup = new Group();
        hoeGroup.setName("gpHoe");
        var hoeBackground = SpriteFactory.createSprite("images/ui/activities/gardeMex/gem-baoshikuai-cuizidi.png");
        SpriteWrapper.setSizeFrom(hoeGroup, hoeBackground);
        var hoeIcon = SpriteFactory.createSprite("images/ui/activities/gardeMex/gem-cuizi.png");
        SpriteHelper.fitHeight(hoeIcon, 55);
        SpriteWrapper.placeAtIndexOffset(hoeGroup, hoeIcon, 8, 15, 0);
        // A new label is made for each map, and the field now points at it.
        pickaxeCountLabel = LabelFactory.createNumLabel("" + gameState.getPickaxeCount(), 0.7f);
        pickaxeCountLabel.setBorder(1, GameUtils.rgb(24, 20, 14));
        SpriteWrapper.placeAtIndexVertexOffset(hoeGroup, pickaxeCountLabel, 16, 1, -90, -5);
        SpriteWrapper.placeAtIndexVertex(mapGroup, hoeGroup, 2, 4);
    }

    private ChestActor getChest(int n) {
        return (ChestActor) findActor("chest" + n);
    }

    private Image getProgressBar(int n) {
        return (Image) findActor("progress" + n);
    }

    private Vector2 getChestCenter(ChestActor chest) {
        // The chest's center is shifted 5 left and 8 down so the marker sits on the chest graphic.
        return new Vector2(chest.getX(1) - 5, chest.getY(1) - 8);
    }

    // Center of a span of blocks in map pixels: 67 px per block plus a 13 px border.
    private float gridToPixel(float gridVal, float blockSize) {
        // For example, the first block (0, size 1) is centered at 0.5 * 67 + 13 = 46.5.
        return (gridVal + blockSize * 0.5f) * 67.0f + 13;
    }

    private void buildBackground() {
        var bgCenter = SpriteFactory.createFramedSprite("images/ui/activities/gardeMex/gem-dabg1.png", getWidth() - 520, getHeight(), 5);
        SpriteWrapper.placeAtIndex(this, bgCenter, 20);
        var bgLeft = SpriteFactory.createFramedSpriteInterp("images/ui/activities/gardeMex/gem-dabg2.png", 520, getHeight(), 5, Texture.TextureFilter.Nearest);
        bgLeft.setName("bgLeft");
        addActor(bgLeft);
        var bgBox = SpriteFactory.createFramedSpriteXY("images/ui/activities/gardeMex/gem-baoxiangdi.png", 165, getHeight(), 20, 7);
        bgBox.setName("bgBox");
        SpriteWrapper.placeAtIndexVertexOffset(this, bgBox, 12, 4, 580, 0);
        mapHolder = new Group();
        // The map area is the full width minus the chest box width.
        mapHolder.setSize(getWidth() - bgBox.getPrefWidth(), getHeight());
        SpriteWrapper.placeAtIndex(this, mapHolder, 16);
        addActor(bgCenter);
        // The close button is created last; buildMap later brings it to the front again.
        hudOverlay = new CloseButton(this);
        SpriteWrapper.placeAtIndexOffset(this, hudOverlay, 18, -15, -15);
    }

    private void buildTopDecor() {
        var bgBox = findActor("bgBox");
        topPanel = new Group();
        // The panel width is the chest box's x, so it covers the area left of the chest column.
        topPanel.setSize(bgBox.getX(), getHeight());
        addActor(topPanel);

        var leafTopCenter = SpriteFactory.createSprite("images/ui/activities/gardeMex/gem-yezi-shang.png");
        SpriteWrapper.placeAtIndex(this, leafTopCenter, 10);

        var leafTopRight = SpriteFactory.createSprite("images/ui/activities/gardeMex/gem-yezi-shang.png");
        flipLeaf(leafTopRight);
        addActor(leafTopRight);
        // The mirrored leaves are positioned against the chest box, so buildBackground must
        // already have named it "bgBox".
        SpriteHelper.copyVertexPosition(leafTopRight, bgBox, 18, 10);

        var leafBottomCenter = SpriteFactory.createSprite("images/ui/activities/gardeMex/gem-yezi-xia.png");
        SpriteWrapper.placeAtIndex(this, leafBottomCenter, 12);

        var leafBottomRight = SpriteFactory.createSprite("images/ui/activities/gardeMex/gem-yezi-xia.png");
        flipLeaf(leafBottomRight);
        addActor(leafBottomRight);
        SpriteHelper.copyVertexPosition(leafBottomRight, bgBox, 20, 12);

        var title = LabelFactory.createInfoLabelColored("Magic Temple!", 1.0f, GameUtils.rgb(255, 247, 40));
        title.setBorder(2.5f, GameUtils.rgb(214, 121, 1));
        addActor(title);
        SpriteHelper.copyVertexPositionOffset(title, findActor("bgLeft"), 1, 2, 0, -65);

        var helpButton = IconFactory.createHelpIcon();
        SpriteWrapper.placeAtIndexOffset(this, helpButton, 10, 10, -20);
        helpButton.addListener(new PressStateListener(GardeMexScreen::openHelp));

        var doorParent = new Group();
        doorParent.setName("doorParent");
        SpriteWrapper.setSizeFrom(doorParent, SpriteFactory.createSpriteInterp("images/ui/activities/gardeMex/gem-dabg2-1.png", Texture.TextureFilter.Nearest));
        SpriteWrapper.placeAt(topPanel, doorParent);
        // The container clips to the door area, so the old door is hidden as it rotates and slides
        // out during a swap.
        var doorParentClip = new Container(doorParent);
        doorParentClip.setSize(doorParent.getWidth(), doorParent.getHeight());
        doorParentClip.setClip(true);
        SpriteWrapper.placeAt(topPanel, doorParentClip);

        var helpButton2 = new ClockIcon(50);
        helpButton2.setImage(SpriteFactory.createSprite("images/ui/module/zaldaTor/marsh-timedi.png"));
        // The clock runs at half time scale and refreshes its label through updateStageLabel.
        helpButton2.owner.setTimeScale(0.5f);
        helpButton2.runOnOwner(GardeMexScreen::updateStageLabel);
        addActor(helpButton2);
        SpriteHelper.copyPositionFromIndexOffset(helpButton2, findActor("bgLeft"), 4, -20, +30);
    }

    private static void openHelp(Actor widget) {
        new GardeMexHelpScreen().open();
    }

    private static void updateStageLabel(FixLabel label) {
        String s1 = GameUtils.formatDurationShort(GardeMexActivity.getInstance().getRemainingTime());
        // The remaining time is formatted on every call, but "End" is shown once the activity is
        // no longer active.
        label.setText(!GardeMexActivity.getInstance().isActive() ? "End" : s1);
    }

    private static void playStoneBreak(Image stone, Group parent, AnimActor anim, Callback callback) {
        SoundManager.loadMusicGroup("sound/se/clod.mp3");
        // The stone is removed here, which is why buildMap only recreates stones that are not yet
        // excavated.
        stone.remove();
        var stoneParticle = SpriteFactory.createParticleEffect("images/ui/activities/gardeMex/particle/stone_particle");
        parent.addActor(stoneParticle);
        SpriteHelper.copyPositionFrom(stoneParticle, anim);
        stoneParticle.start();
        // The callback fires 0.5 s after the particles start, which lets the dig animation end its
        // own sequence first.
        stoneParticle.addAction(Actions.delay(0.5f,
                Actions.run(callback::invoke)));
    }

    @Override
    public void show() {
        super.show();
        // Router.register runs only after the base popup has shown.
        Router.register(this);
    }

    //region Map
    public Group buildMap() {
        var mapData = gameState.getLevelMap().getBlockMap();
        var mapGroup = new Group();
        mapGroup.setName("map");
        int mapSize = mapData.length;
        // The grid is square, with 67 px per block plus a 13 px border on each side. For example,
        // 7 blocks give 7 * 67 + 26 = 495.
        int actuallySize = mapSize * 67 + 26;
        SpriteWrapper.setSizeFrom(mapGroup, SpriteFactory.createFramedSprite("images/ui/activities/gardeMex/gem-baoshikuaidi.png", actuallySize, actuallySize + 1, 40));
        buildPickaxeCounter(mapGroup);
        addGemSlots(mapGroup);
        for (int row = 0; row < mapSize; ++row) {
            for (int col = 0; col < mapSize; ++col) {
                // Blocks already excavated get no stone, so the gem underneath stays visible.
                if (mapData[row][col].getState().equals(BlockState.AFTER_EXCAVATION)) continue;
                var stone = SpriteFactory.createSpriteInterp("images/ui/activities/gardeMex/gem-baoshikuai.png", Texture.TextureFilter.Nearest);
                stone.setName("block_" + row + "_" + col);
                // Row drives the x offset and col the y offset, matching gridToPixel. The y offset
                // is one pixel lower.
                SpriteWrapper.placeAtIndexOffset(mapGroup, stone, 12, row * 67 + 13, col * 67 + 13 - 1);
                int finalRow = row;
                int finalCol = col;
                // Row and col are copied into effectively final locals so the lambda can capture
                // them.
                stone.addListener(new PressStateListener(button -> onBlockTapped(stone, finalRow, finalCol, button)));
            }
        }
        SpriteWrapper.placeAtIndexOffset(mapHolder, mapGroup, 1, 0, -10);
        // A new map is added on top, so mapHolder and then the close button are raised to keep the
        // button above it.
        mapHolder.toFront();
        hudOverlay.toFront();
        return mapGroup;
    }

    public Image getBlock(int row, int col) {
        return (Image) findActor("block_" + row + "_" + col);
    }

    private void onBlockTapped(Image stone, int x, int y, Actor widget) {
        // x and y are the row and column from buildMap.
        digBlock(stone, x, y);
    }
    //endregion


    private static class ChestActor extends Group {
        /**
         * All chests share the GemGame singleton's count, so each chest's unlocked and current
         * state updates without rebuilding.
         */
        GemGame progressTracker = GemGame.getInstance();
        ChestData chestData;
        int index;

        ChestActor(ChestData data, GardeMexScreen parentScreen) {
            chestData = data;
            // Chest ids are 1-based and index is 0-based; names and progress bars use the index.
            index = data.getId() - 1;
            Image chestImage = SpriteFactory.createSprite(StringUtils.format("images/ui/common/box/box%d.png", data.getChestType()));
            SpriteHelper.fitHeight(chestImage, 120);
            SpriteWrapper.setSizeFrom(this, chestImage);
            // Unlocked chests only get the check icon. Other chests show item bubbles for their
            // rewards through showOnce.
            if (isUnlocked()) {
                addLockOverlay();
                return;
            }
            var props = data.getPropDataArrayList();
            var bubbleList = new ItemBubbleList(props, 8);
            bubbleList.showOnce(this, parentScreen, 16, 8);
        }

        public void addLockOverlay() {
            SpriteWrapper.placeAtIndex(this, IconFactory.createCheckIcon(52), 20);
        }

        public boolean isUnlocked() {
            // With a count of 2, chests 0 and 1 are unlocked, chest 2 is current, and later chests
            // are neither.
            return progressTracker.getCount() > index;
        }

        public boolean isCurrent() {
            return progressTracker.getCount() == index;
        }
    }
}
