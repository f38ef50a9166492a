/*
 * Builds the in-game level goal bar and picks one of three layouts in the constructor from the
 * level type. Collect levels show a row of target icons with remaining counts over a bar whose
 * range is the sum of all target counts. Time levels drain the bar and a mm:ss label from the game
 * state's time left. Other levels fill the bar by the share of board items cleared, while the
 * label shows elapsed play time. Each layout first calls initProgressBar, which adds the actor
 * named "blueImage" that later placement looks up by name. onTargetCollected advances the collect
 * display, then asks isCollectDone whether to report the level cleared.
 */
package effects.ball;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.action.CallAction;

import app.game.play.GameStage;

import app.item.LevelData;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.log.DebugLog;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui.ProgressBar;

import app.ui3.FixLabel;

import com.badlogic.gdx.math.Vector2;

import game.GameState;

import game.core.ResourceLoader;
import game.core.SoundManager;

import item.ItemKind;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import ui.LabelBuilder;
import ui.LabelFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 关卡目标面板（进度条）
 */
public class LevelTargetPanel extends Group {
    /**
     * Filled only by the collect layout and read by getTargetPosition, so in the other layouts
     * every lookup misses.
     */
    final Map<ItemKind, Image> targetIconMap = new HashMap<>();
    final Image background;
    final LevelData levelData;
    final GameState userData;
    /**
     * Assigned only in initCollectView, so sumTargetCounts, isCollectDone, isTimeDone and
     * onTargetCollected need a collect level to have a non-null list.
     */
    Array<ItemKind> targets;
    ProgressBar progressBar;
    /**
     * targetIcons and targetLabels run parallel to targets: index i in each refers to the same
     * item kind.
     */
    Image[] targetIcons;
    Label[] targetLabels;
    /**
     * Assigned by the time and countdown layouts only; the collect layout leaves it null.
     */
    FixLabel valueLabel;

    /**
     * Attached in the countdown layout. It shows the game stage's play time truncated to whole
     * seconds and clamped at zero, and rewrites the label only when the second changes (61.7 s
     * gives 61). Returning false keeps the action running every frame.
     */
    final Action collectAction = new Action() {
        // Starts at 0, which matches the initial text the countdown layout writes with
        // formatMinutesSeconds(0), so nothing is rewritten until play time reaches one second.
        int lastValue;

        @Override
        public boolean act(float delta) {
            int v = (int) GameStage.instance.getPlayTime();
            if (v < 0) {
                v = 0;
            }
            if (this.lastValue != v) {
                this.lastValue = v;
                LevelTargetPanel.this.valueLabel.setText(GameUtils.formatMinutesSeconds(v));
            }
            return false;
        }
    };
    /**
     * Attached in the time layout. It mirrors the game state's timeLeft, truncated toward zero and
     * clamped at 0, and rewrites the label only on a change of whole seconds.
     */
    final Action countdownAction = new Action() {
        // Starts at 0, so the configured level time set by initTimeView stays until timeLeft first
        // differs from 0; if timeLeft is already 0, that configured text is never replaced.
        int lastSeconds;

        @Override
        public boolean act(float delta) {
            int s = (int) LevelTargetPanel.this.userData.timeLeft;
            if (s < 0) {
                s = 0;
            }
            if (this.lastSeconds != s) {
                this.lastSeconds = s;
                LevelTargetPanel.this.valueLabel.setText(GameUtils.formatMinutesSeconds(s));
            }
            return false;
        }
    };

    /**
     * The background is added first and the panel takes its size, so every later centring and
     * offset is relative to it. levelData and userData are stored before the switch because each
     * init method reads them.
     */
    public LevelTargetPanel(LevelData levelData, GameState userData) {
        setTransform(false);
        UiUtils.setDisabled(this);
        this.background = ImageFactory.createImageFromPath("images/ui/game/xianshiditiao2.png");
        this.background.setScaling(Scaling.fit);
        addActor(this.background);
        setSize(this.background.getWidth(), this.background.getHeight());
        UiUtils.alignToCenter(this.background, this);
        this.levelData = levelData;
        this.userData = userData;
        switch (levelData.getLevelType()) {
            case CollectType: {
                initCollectView();
                break;
            }
            case TimeType: {
                initTimeView();
                break;
            }
            // Any level type other than CollectType and TimeType gets the board-clearing layout.
            default: {
                initCountdownView();
                break;
            }
        }
    }

    /**
     * The bar's range is the total of all target counts and starts at 0; onTargetCollected adds 1
     * per call. For example, two targets needing 10 and 5 give a range of 15.
     */
    private void initCollectView() {
        this.targets = collectTargets(this.levelData);
        initProgressBar(null);
        this.progressBar.setRange(sumTargetCounts(), false);
        this.progressBar.setValueWithSync(0.0f, true);
        // The bar is built before this check, so a collect level with no targets still shows an
        // empty bar, but no icon row and no icon or label arrays.
        if (this.targets.isEmpty()) {
            DebugLog.print("LevelConfig has error .CollectType level but no targets.");
            return;
        }
        this.targetIcons = new Image[this.targets.size];
        this.targetLabels = new Label[this.targetIcons.length];
        Table row = new Table();
        int i = 0;
        while (i < this.targets.size) {
            ItemKind kind = this.targets.get(i);
            Group node = new Group();
            Image icon = kind.getIcon();
            // Icons are scaled to 35 px high with a centre origin, so the later scale bounce
            // pulses around the icon's middle.
            SpriteHelper.fitHeight(icon, 35.0f);
            icon.setOrigin(1);
            this.targetIcons[i] = icon;
            SpriteWrapper.setSizeFrom(node, icon);
            FixLabel numLabel = LabelFactory.createNumLabelSized(Integer.toString(kind.getTargetCount(this.levelData)), 40.0f, 20.0f);
            addActor(numLabel);
            numLabel.setAlignment(8);
            // onTargetCollected reaches the "ok" check mark through this label's parent, so the
            // label has to end up in the same node as that image.
            this.targetLabels[i] = numLabel;
            SpriteWrapper.placeAtIndexVertexOffset(node, numLabel, 20, 12, -5.0f, 0.0f);
            // The node is widened by the label's width less a 10 px overlap, so the table cell
            // covers both icon and count.
            node.setWidth((node.getWidth() + numLabel.getWidth()) - 10.0f);
            row.add(node).size(node.getWidth(), node.getHeight());
            this.targetIconMap.put(kind, icon);
            // Each node gets a hidden check mark named "ok", which replaces the count once that
            // target is met.
            Image duiHao = ImageFactory.createImageFromPath("images/ui/common/pai-duihao.png");
            node.addActor(duiHao);
            duiHao.setSize(20.0f, 20.0f);
            duiHao.setScaling(Scaling.fit);
            UiUtils.alignToEnd(duiHao, numLabel);
            duiHao.moveBy(-5.0f, 0.0f);
            duiHao.setVisible(false);
            duiHao.setName("ok");
            i++;
        }
        row.pack();
        addActor(row);
        // The row is packed first so its size is final, then placed relative to the "blueImage"
        // bar frame with a 10 px x offset.
        SpriteHelper.copyPositionFromIndexOffset(row, findActor("blueImage"), 1, 10.0f, 0.0f);
    }

    private void initTimeView() {
        // On its first frame this action takes the bar's range from timeLeft as it stands then,
        // and sets speed 0.3. After that it feeds timeLeft into the bar every frame, so the bar
        // drains as time runs out.
        initProgressBar(new Action() {
            boolean started = false;

            @Override
            public boolean act(float delta) {
                if (!this.started) {
                    LevelTargetPanel.this.progressBar.setRange(LevelTargetPanel.this.userData.timeLeft, true);
                    LevelTargetPanel.this.progressBar.setSpeed(0.3f);
                    this.started = true;
                } else {
                    LevelTargetPanel.this.progressBar.setValueWithSync(LevelTargetPanel.this.userData.timeLeft, true);
                }
                return false;
            }
        });
        Actor image = findActor("blueImage");
        Actor icon = ImageFactory.createImageFromPath("images/ui/game/daojishi-icon.png");
        addActor(icon);
        icon.setScale(0.3f);
        UiUtils.alignToEnd(icon, image);
        // The icon's centre goes to x 103, and the label's left edge (align 8) to x 127.
        icon.setX(103.0f, 1);
        FixLabel label = LabelBuilder.create().plain(LabelBuilder.Style.NUM).text(GameUtils.formatMinutesSeconds(this.levelData.getTime())).size(90.0f, 28.0f).build();
        this.valueLabel = label;
        label.setAlignment(8);
        addActor(this.valueLabel);
        UiUtils.alignToEnd(this.valueLabel, image);
        this.valueLabel.setX(127.0f, 8);
        this.valueLabel.addAction(this.countdownAction);
    }

    /**
     * Shared by all three layouts. It adds the bar frame named "blueImage" and then the bar
     * aligned to it; customAction, if given, drives the bar each frame.
     */
    private void initProgressBar(Action customAction) {
        String imagePath = "images/ui/game/xianshiditiao.png";
        Actor imgNode = ImageFactory.createImageFromPath(imagePath);
        UiUtils.alignToCenter(imgNode, this);
        // Centring on the panel and then forcing x to 68 leaves only the vertical centring, raised
        // by 7 px.
        imgNode.moveBy(0.0f, 7.0f);
        imgNode.setX(68.0f);
        addActor(imgNode);
        imgNode.setName("blueImage");

        String progressBarImagePath = "images/ui/game/level-jindutiao.png";
        this.progressBar = new ProgressBar(ResourceLoader.loadLinearTexture(progressBarImagePath), ProgressBar.Orientation.Horizon);
        addActor(this.progressBar);
        UiUtils.alignToEnd(this.progressBar, imgNode);
        if (customAction != null) {
            this.progressBar.addAction(customAction);
        }
    }

    /**
     * A static variant that fills a caller-supplied Table with 55 px icons and their required
     * counts, with no progress bar and no later tracking. With no targets it only logs. Every cell
     * except the last gets 5 px of right padding.
     */
    public static void populateTargetRow(LevelData levelData, Table row) {
        Array<ItemKind> targets = collectTargets(levelData);
        if (targets.size < 1) {
            DebugLog.print("#DialogLevelStart# LevelConfig error! collect type no targets!");
            return;
        }
        for (int i = 0; i < targets.size; i++) {
            Group touchableGroup = UiUtils.createNonTouchableGroup();
            ItemKind kind = targets.get(i);
            Image icon = kind.getIcon();
            icon.setSize(55.0f, 55.0f);
            icon.setScaling(Scaling.fit);
            SpriteWrapper.setSizeFrom(touchableGroup, icon);
            FixLabel numLabel = LabelFactory.createNumLabel(Integer.toString(kind.getTargetCount(levelData)), 0.5f);
            numLabel.setBorder(1.0f, GameUtils.rgb(155, 17, 9));
            touchableGroup.addActor(numLabel);
            // The count's lower-left corner sits 5 px left of the icon's right edge at the icon's
            // bottom, and the group is widened by the label width minus that 5 px overlap.
            numLabel.setPosition(icon.getX(16) - 5.0f, icon.getY());
            touchableGroup.setWidth((touchableGroup.getWidth() + numLabel.getWidth()) - 5.0f);
            row.add(touchableGroup);
            if (i < targets.size - 1) {
                row.getCell(touchableGroup).padRight(5.0f);
            }
        }
    }

    /**
     * Adds each target's required count for this level, for example 10 + 5 = 15; an empty list
     * gives 0.
     */
    private int sumTargetCounts() {
        Iterator<ItemKind> it = this.targets.iterator();
        int count = 0;
        while (it.hasNext()) {
            count += it.next().getTargetCount(this.levelData);
        }
        return count;
    }

    /**
     * Scans every ItemKind constant in declaration order and keeps those isTarget accepts. That
     * order sets the indexes in targetIcons and targetLabels and the left-to-right order of both
     * rows.
     */
    public static Array<ItemKind> collectTargets(LevelData levelData) {
        Array<ItemKind> arr = new Array<>();
        ItemKind[] values = ItemKind.values();
        for (ItemKind kind : values) {
            if (kind.isTarget(levelData)) {
                arr.add(kind);
            }
        }
        return arr;
    }

    private void initCountdownView() {
        initProgressBar(new Action() {
            // total is read once, when the action is created. The bar shows (total - remaining) /
            // total, so a total of 40 with 10 board items left gives 0.75.
            final float total = LevelTargetPanel.this.levelData.getNum();

            @Override
            public boolean act(float delta) {
                LevelTargetPanel.this
                        .progressBar
                        .setProgress((total - LevelTargetPanel.this.userData.getBoard().getRemainingCount()) / total);
                return false;
            }
        });
        String imagePath = "images/ui/game/daojishi-icon.png";
        Actor timerIcon = ImageFactory.createImageFromPath(imagePath);
        addActor(timerIcon);
        timerIcon.setScale(0.3f);

        // Starts at formatMinutesSeconds(0); collectAction then keeps it in step with play time.
        this.valueLabel = LabelFactory.createNumLabelSized(GameUtils.formatMinutesSeconds(0), 90.0f, 28.0f);
        addActor(this.valueLabel);
        this.valueLabel.setAlignment(8);
        this.valueLabel.addAction(this.collectAction);

        Actor image = findActor("blueImage");
        // Both actors are aligned only after "blueImage" exists. The icon's centre is then set to
        // x 102 and the label's left edge to x 128.
        UiUtils.alignToEnd(timerIcon, image);
        UiUtils.alignToEnd(this.valueLabel, image);
        timerIcon.setX(102.0f, 1);
        this.valueLabel.setX(128.0f, 8);
    }

    /**
     * True once every target's count in the game state has reached its required count; an empty
     * target list gives true.
     */
    public boolean isCollectDone() {
        Iterator<ItemKind> it = this.targets.iterator();
        while (it.hasNext()) {
            ItemKind item = it.next();
            if (item.getTargetCount(this.levelData) > this.userData.getCount(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as isCollectDone, but measured against the game state's pending amount per kind.
     */
    public boolean isTimeDone() {
        Iterator<ItemKind> it = this.targets.iterator();
        while (it.hasNext()) {
            ItemKind kind = it.next();
            if (kind.getTargetCount(this.levelData) > this.userData.getPending(kind)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Kinds that are not targets are ignored. Each call adds exactly 1 to the bar whatever amount
     * is, and amount counts as the total collected so far. With 10 required and amount 7 the label
     * shows 3; with amount 10 or more the label hides and "ok" shows.
     */
    public void onTargetCollected(ItemKind kind, int amount) {
        int index = this.targets.indexOf(kind, true);
        if (index >= 0) {
            this.progressBar.setValue(this.progressBar.getValue() + 1.0f);
            int dAmount = kind.getTargetCount(this.levelData) - amount;
            if (dAmount < 1) {
                this.targetLabels[index].getParent().findActor("ok").setVisible(true);
                this.targetLabels[index].setVisible(false);
            } else {
                this.targetLabels[index].setText(dAmount);
            }
            // The icon grows to 1.2 in 0.1 s, holds 0.35 s, then springs back in 0.3 s. The
            // completion check runs only after that, about 0.75 s later, and it runs at the end of
            // every pulse.
            this.targetIcons[index].addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.2f, 1.2f, 0.1f), com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.35f), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.0f, 1.0f, 0.3f, com.badlogic.gdx.math.Interpolation.elasticOut), new CallAction() {
                @Override
                public void execute() {
                    if (LevelTargetPanel.this.isCollectDone()) {
                        GameStage.instance.onLevelCleared();
                    }
                }
            }));
            SoundManager.loadMusicGroup("sound/se/collected_leveltarget.mp3");
        }
    }

    /**
     * Returns the centre of the target's icon in stage coordinates. Kinds without an icon get a
     * point centred horizontally, 300 px above the stage's top edge.
     */
    public Vector2 getTargetPosition(ItemKind kind) {
        Actor icon = this.targetIconMap.get(kind);
        if (icon == null) {
            return new Vector2(GameUtils.getStage().getWidth() / 2.0f, GameUtils.getStage().getHeight() + 300.0f);
        }
        return icon.localToStageCoordinates(new Vector2(icon.getWidth() / 2.0f, icon.getHeight() / 2.0f));
    }
}
