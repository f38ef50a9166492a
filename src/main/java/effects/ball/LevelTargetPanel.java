package effects.ball;

import app.action.CallAction;

import app.game.play.GameStage;

import app.item.LevelData;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.DebugLog;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui.ProgressBar;

import app.ui3.FixLabel;

import d3.m_2;

import game.GameState;

import game.ball.BallGame;

import game.core.ResourceLoader;
import game.core.SoundManager;

import goal.ItemKind;

import log.b_2;
import log.n0_2;

import o3.a_2;
import o3.e_2;

import q3.p_2;

import ui.LabelBuilder;
import ui.LabelFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 关卡目标面板（进度条）
 */
public class LevelTargetPanel extends e_2 {
    final Map<ItemKind, q3.e_2> targetIconMap = new HashMap<>();
    final q3.e_2 background;
    final LevelData levelData;
    final GameState userData;
    b_2<ItemKind> targets;
    ProgressBar progressBar;
    q3.e_2[] targetIcons;
    q3.h_2[] targetLabels;
    FixLabel valueLabel;

    final a_2 collectAction = new a_2() {
        int lastValue;

        @Override
        public boolean a(float delta) {
            // Play time is counted in whole seconds, and the label is rewritten only when that
            // second changes.
            int v = (int) BallGame.getInstance().getPlayTime();
            if (v < 0) {
                v = 0;
            }
            if (this.lastValue != v) {
                this.lastValue = v;
                LevelTargetPanel.this.valueLabel.j2(GameUtils.formatMinutesSeconds(v));
            }
            return false;
        }
    };
    final a_2 countdownAction = new a_2() {
        int lastSeconds;

        @Override
        public boolean a(float delta) {
            // Time left is clamped at 0 so the label never shows a negative countdown.
            int s = (int) LevelTargetPanel.this.userData.timeLeft;
            if (s < 0) {
                s = 0;
            }
            if (this.lastSeconds != s) {
                this.lastSeconds = s;
                LevelTargetPanel.this.valueLabel.j2(GameUtils.formatMinutesSeconds(s));
            }
            return false;
        }
    };

    public LevelTargetPanel(LevelData levelData, GameState userData) {
        s2(false);
        UiUtils.setDisabled(this);
        this.background = ImageFactory.createImageFromPath("images/ui/game/xianshiditiao2.png");
        this.background.Z1(n0_2.b);
        V1(this.background);
        H1(this.background.T0(), this.background.G0());
        UiUtils.alignToCenter(this.background, this);
        this.levelData = levelData;
        this.userData = userData;
        // CollectType and TimeType get their own views; every other type shows board-clear
        // progress and elapsed time.
        switch (levelData.getLevelType()) {
            case CollectType: {
                initCollectView();
                break;
            }
            case TimeType: {
                initTimeView();
                break;
            }
            default: {
                initCountdownView();
                break;
            }
        }
    }

    private void initCollectView() {
        this.targets = collectTargets(this.levelData);
        initProgressBar(null);
        // The bar's range is the sum of all target counts, and each collected target adds 1.
        this.progressBar.setRange(sumTargetCounts(), false);
        this.progressBar.setValueWithSync(0.0f, true);
        // The bar is still created when there are no targets, but the icon row is skipped, so
        // targetIcons and targetLabels stay null.
        if (this.targets.isEmpty()) {
            DebugLog.print("LevelConfig has error .CollectType level but no targets.");
            return;
        }
        this.targetIcons = new q3.e_2[this.targets.b];
        this.targetLabels = new q3.h_2[this.targetIcons.length];
        p_2 row = new p_2();
        int i = 0;
        while (i < this.targets.b) {
            ItemKind kind = this.targets.get(i);
            e_2 node = new e_2();
            q3.e_2 icon = kind.getIcon();
            SpriteHelper.fitHeight(icon, 35.0f);
            icon.y1(1);
            this.targetIcons[i] = icon;
            SpriteWrapper.setSizeFrom(node, icon);
            FixLabel numLabel = LabelFactory.createNumLabelSized(Integer.toString(kind.getTargetCount(this.levelData)), 40.0f, 20.0f);
            V1(numLabel);
            numLabel.e2(8);
            this.targetLabels[i] = numLabel;
            SpriteWrapper.placeAtIndexVertexOffset(node, numLabel, 20, 12, -5.0f, 0.0f);
            node.M1((node.T0() + numLabel.T0()) - 10.0f);
            row.x2(node).v(node.T0(), node.G0());
            this.targetIconMap.put(kind, icon);
            q3.e_2 duiHao = ImageFactory.createImageFromPath("images/ui/common/pai-duihao.png");
            node.V1(duiHao);
            duiHao.H1(20.0f, 20.0f);
            duiHao.Z1(n0_2.b);
            UiUtils.alignToEnd(duiHao, numLabel);
            duiHao.k1(-5.0f, 0.0f);
            duiHao.L1(false);
            // The hidden check mark is named "ok" so onTargetCollected can find it through the
            // label's parent and show it.
            duiHao.w1("ok");
            i++;
        }
        row.v2();
        V1(row);
        // This relies on initProgressBar having already added the node named "blueImage".
        SpriteHelper.copyPositionFromIndexOffset(row, i2("blueImage"), 1, 10.0f, 0.0f);
    }

    private void initTimeView() {
        initProgressBar(new a_2() {
            boolean started = false;

            @Override
            public boolean a(float delta) {
                if (!this.started) {
                    // The first tick sets the range from the starting time left; later ticks only
                    // move the value, so the bar drains as time runs out.
                    LevelTargetPanel.this.progressBar.setRange(LevelTargetPanel.this.userData.timeLeft, true);
                    LevelTargetPanel.this.progressBar.setSpeed(0.3f);
                    this.started = true;
                } else {
                    LevelTargetPanel.this.progressBar.setValueWithSync(LevelTargetPanel.this.userData.timeLeft, true);
                }
                return false;
            }
        });
        o3.b_2 image = i2("blueImage");
        o3.b_2 icon = ImageFactory.createImageFromPath("images/ui/game/daojishi-icon.png");
        V1(icon);
        icon.D1(0.3f);
        UiUtils.alignToEnd(icon, image);
        icon.O1(103.0f, 1);
        FixLabel label = LabelBuilder.create().type(LabelBuilder.Type.NUM).text(GameUtils.formatMinutesSeconds(this.levelData.getTime())).size(90.0f, 28.0f).build();
        this.valueLabel = label;
        label.e2(8);
        V1(this.valueLabel);
        UiUtils.alignToEnd(this.valueLabel, image);
        this.valueLabel.O1(127.0f, 8);
        this.valueLabel.r0(this.countdownAction);
    }

    private void initProgressBar(a_2 customAction) {
        String imagePath = "images/ui/game/xianshiditiao.png";
        o3.b_2 imgNode = ImageFactory.createImageFromPath(imagePath);
        UiUtils.alignToCenter(imgNode, this);
        imgNode.k1(0.0f, 7.0f);
        imgNode.N1(68.0f);
        V1(imgNode);
        // The name "blueImage" is looked up later by the per-type views to position their widgets.
        imgNode.w1("blueImage");

        String progressBarImagePath = "images/ui/game/level-jindutiao.png";
        this.progressBar = new ProgressBar(ResourceLoader.loadLinearTexture(progressBarImagePath), ProgressBar.Orientation.Horizon);
        V1(this.progressBar);
        UiUtils.alignToEnd(this.progressBar, imgNode);
        if (customAction != null) {
            this.progressBar.r0(customAction);
        }
    }

    public static void populateTargetRow(LevelData levelData, p_2 row) {
        b_2<ItemKind> targets = collectTargets(levelData);
        if (targets.b < 1) {
            DebugLog.print("#DialogLevelStart# LevelConfig error! collect type no targets!");
            return;
        }
        for (int i = 0; i < targets.b; i++) {
            e_2 touchableGroup = UiUtils.createNonTouchableGroup();
            ItemKind kind = targets.get(i);
            q3.e_2 icon = kind.getIcon();
            icon.H1(55.0f, 55.0f);
            icon.Z1(n0_2.b);
            SpriteWrapper.setSizeFrom(touchableGroup, icon);
            FixLabel numLabel = LabelFactory.createNumLabel(Integer.toString(kind.getTargetCount(levelData)), 0.5f);
            numLabel.q2(1.0f, GameUtils.rgb(155, 17, 9));
            touchableGroup.V1(numLabel);
            numLabel.A1(icon.V0(16) - 5.0f, icon.W0());
            touchableGroup.M1((touchableGroup.T0() + numLabel.T0()) - 5.0f);
            row.x2(touchableGroup);
            // Only gaps between items get 5 units of padding, so none follows the last one.
            if (i < targets.b - 1) {
                row.I2(touchableGroup).q(5.0f);
            }
        }
    }

    private int sumTargetCounts() {
        Iterator<ItemKind> it = this.targets.iterator();
        int count = 0;
        while (it.hasNext()) {
            count += it.next().getTargetCount(this.levelData);
        }
        return count;
    }

    public static b_2<ItemKind> collectTargets(LevelData levelData) {
        b_2<ItemKind> arr = new b_2<>();
        ItemKind[] values = ItemKind.values();
        for (ItemKind kind : values) {
            if (kind.isTarget(levelData)) {
                arr.a(kind);
            }
        }
        return arr;
    }

    private void initCountdownView() {
        initProgressBar(new a_2() {
            // The starting board count is captured once; progress equals the share already
            // cleared, for example 30 of 40 cleared gives 0.75.
            final float total = LevelTargetPanel.this.levelData.getNum();

            @Override
            public boolean a(float delta) {
                LevelTargetPanel.this
                        .progressBar
                        .setProgress((total - LevelTargetPanel.this.userData.getBoard().getRemainingCount()) / total);
                return false;
            }
        });
        String imagePath = "images/ui/game/daojishi-icon.png";
        o3.b_2 timerIcon = ImageFactory.createImageFromPath(imagePath);
        V1(timerIcon);
        timerIcon.D1(0.3f);

        this.valueLabel = LabelFactory.createNumLabelSized(GameUtils.formatMinutesSeconds(0), 90.0f, 28.0f);
        V1(this.valueLabel);
        this.valueLabel.e2(8);
        this.valueLabel.r0(this.collectAction);

        o3.b_2 image = i2("blueImage");
        UiUtils.alignToEnd(timerIcon, image);
        UiUtils.alignToEnd(this.valueLabel, image);
        timerIcon.O1(102.0f, 1);
        this.valueLabel.O1(128.0f, 8);
    }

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

    public void onTargetCollected(ItemKind kind, int amount) {
        // Unknown kinds return a negative index and are ignored.
        int index = this.targets.h(kind, true);
        if (index >= 0) {
            this.progressBar.setValue(this.progressBar.getValue() + 1.0f);
            // The count left equals the target minus the amount collected; at 0 or less the number
            // is swapped for the check mark.
            int dAmount = kind.getTargetCount(this.levelData) - amount;
            if (dAmount < 1) {
                this.targetLabels[index].K0().i2("ok").L1(true);
                this.targetLabels[index].L1(false);
            } else {
                this.targetLabels[index].k2(dAmount);
            }
            this.targetIcons[index].r0(p3.a_2.J(p3.a_2.E(1.2f, 1.2f, 0.1f), p3.a_2.e(0.35f), p3.a_2.F(1.0f, 1.0f, 0.3f, d3.f_2.L), new CallAction() {
                @Override
                public void execute() {
                    // The clear check runs after the icon pulse ends, so the last collection still
                    // plays its feedback first.
                    if (LevelTargetPanel.this.isCollectDone()) {
                        GameStage.instance.onLevelCleared();
                    }
                }
            }));
            SoundManager.loadMusicGroup("sound/se/collected_leveltarget.mp3");
        }
    }

    public m_2 getTargetPosition(ItemKind kind) {
        o3.b_2 icon = this.targetIconMap.get(kind);
        if (icon == null) {
            // Kinds with no icon fall back to a point centred horizontally, 300 units above the
            // stage height.
            return new m_2(GameUtils.getStage().t0() / 2.0f, GameUtils.getStage().o0() + 300.0f);
        }
        // This returns the icon centre converted to stage coordinates.
        return icon.j1(new m_2(icon.T0() / 2.0f, icon.G0() / 2.0f));
    }
}
