/*
 * Builds the level start popup on a ClockInCard panel. layout first places the panel on the
 * dialog, then targets the panel for the goal row, the start prop cells and the play button.
 * Tapping cells flips selectedProps, which is indexed in step with START_PROPS and FREE_PROPS.
 * Play checks lives and then calls startLevel. startLevel announces the level, starts it on a new
 * GameStage and spends the selected props. finishHide runs the exit callback at most once per
 * setting.
 */
package app.level;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.GameRegistry;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import app.dalvivia.DalviviaManager;
import app.game.play.GameStage;
import app.item.ItemType;
import app.item.LevelData;
import app.item.LifeCounter;
import app.item.PropType;
import app.model3.VoidCallback;
import app.redball.RedBallActivity;
import app.shop.ClockInCard;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.ui2.BuyLifeDialog;
import app.ui3.FixLabel;
import app.ui3.PressStateListener;
import effects.ball.LevelTargetPanel;
import game.ball.Assets;
import game.core.SoundManager;
import pass.PassActivity;
import ui.IconFactory;
import ui.LabelFactory;
import ui.SpriteFactory;
import ui.pet.PetPanelFactory;
import ui2.ScalableButton;

/**
 * Level start dialog: the level number, its goals, the start props the player can take into the
 * level and the play button, with link nodes (pets, helpers) stacked beside the panel. Lose and
 * quit screens reuse it with their own play button and start.
 */
public class PregameDialog extends PopupView {
    /**
     * Start props offered, in display order; their icons are ks-daoju1..3.
     */
    static final PropType[] START_PROPS = {
            PropType.PREGAME_PROP_BOMB, PropType.PREGAME_PROP_MINE, PropType.PREGAME_PROP_SHOOT};
    /**
     * Timed items that make the start prop at the same index free while they last.
     */
    static final ItemType[] FREE_PROPS = {
            ItemType.PREGAME_PROP_BOMB, ItemType.PREGAME_PROP_MINE, ItemType.PREGAME_PROP_SHOOT};
    /**
     * Vertical gap between stacked link nodes; the third node sits 260 below the first.
     */
    static final float LINK_NODE_SPACING = 130;

    protected final LevelData levelData;
    protected final ClockInCard levelPanel;
    protected final SpriteWrapper layout = new SpriteWrapper(this);
    /**
     * True for each START_PROPS index the player has checked; consumeSelectedProps resets it.
     */
    protected final boolean[] selectedProps = new boolean[START_PROPS.length];
    /**
     * Nodes pushed so far; the list's size gives the next node's row.
     */
    private final ArrayList<Actor> linkNodes = new ArrayList<>();
    /**
     * Cleared when it runs, so it fires once per setting.
     */
    private VoidCallback exitCallback;

    /**
     * Something a level can hand out while it is played (pass keys, red balls): the icon shown for
     * it, or null when nothing is handed out now.
     */
    public interface IconSource {
        Image createIcon();
    }

    public PregameDialog(LevelData levelData) {
        this.levelData = levelData;
        // 580 by 440 panel titled with the level id.
        levelPanel = new ClockInCard(580, 440, "Level " + levelData.getLevelId(), this, true);
        layout.placeAtIndexOffset(levelPanel, 4, 0, 60);
        // From here the index placements are relative to the panel.
        layout.setTarget(levelPanel);
        addGoals();
        addStartProps();
        createPlayButton();
        PetPanelFactory.addPetPanel(this);
    }

    /**
     * The win-streak help opens over the dialog, so it waits until the dialog is up.
     */
    @Override
    protected void onShown() {
        DalviviaManager.getInstance().showPopup(this);
    }

    /**
     * The level's targets in a row under the title (the goal's name for clear-all and timed
     * levels).
     */
    private void addGoals() {
        FixLabel title = LabelFactory.createInfoLabelColored("Goals:", 0.6f, GameUtils.rgb(91, 49, 173));
        layout.placeAtIndexOffset(title, 2, 0, -80);
        Table row = new Table();
        // Only collect levels list their targets; other types get a single text label.
        if (levelData.getLevelType() == LevelData.LevelType.CollectType) {
            LevelTargetPanel.populateTargetRow(levelData, row);
        } else {
            // clear-all and timed levels name their goal as the level's goal reveal does
            row.add(LabelFactory.createInfoLabel(levelData.getLevelType() == LevelData.LevelType.TimeType
                    ? "Survive in time: " + GameUtils.formatMinutesSeconds(levelData.getTime()) : "Clear All", 0.6f));
        }
        // then what the running events hand out in the level (pass keys, red balls)
        for (IconSource source : new IconSource[]{PassActivity.getInstance(), RedBallActivity.getInstance()}) {
            // A null icon means that event hands out nothing now, so no cell is added.
            Image icon = source.createIcon();
            if (icon != null) row.add(icon).size(60).padLeft(20);
        }
        // Sizes the row to its cells before it is positioned.
        row.pack();
        layout.placeAtIndexOffset(row, 2, 0, -140);
    }

    /**
     * One cell per start prop: icon, count (or "Free" while its timed item lasts) and a check mark
     * shown while it is selected. Tapping a cell the player owns toggles it.
     */
    private void addStartProps() {
        Group props = UiUtils.createGroup();
        // Taken from a protected method so subclasses can give the row another name.
        props.setName(getStartPropName());
        props.setSize(420, 110);
        for (int i = 0; i < START_PROPS.length; i++) {
            Group cell = UiUtils.createGroup();
            // File numbers start at 1, so index 0 (bomb) uses ks-daoju1.
            Image icon = SpriteFactory.createSprite(StringUtils.format("images/ui/game/dialogStart/ks-daoju%d.png", i + 1));
            SpriteWrapper.setSizeFrom(cell, icon);
            SpriteWrapper.placeAt(cell, icon);
            // Text is fixed when the dialog is built: "Free" or the owned count.
            FixLabel count = LabelFactory.createNumLabel(describeCount(i), 0.5f);
            count.setBorder(1, GameUtils.rgb(155, 17, 9));
            SpriteWrapper.placeAtIndexOffset(cell, count, 20, -10, 10);
            Image check = IconFactory.createCheckMark(40);
            check.setVisible(false);
            SpriteWrapper.placeAtIndexOffset(cell, check, 16, -5, 5);
            // Copied into a final local so the listener keeps this cell's index.
            int index = i;
            cell.addListener(new PressStateListener(a -> toggleProp(index, check)));
            props.addActor(cell);
            // Cells are centred at even fractions of the row. With width 420 and three props, x is
            // 70, 210 and 350, and y is 55.
            cell.setPosition(props.getWidth() * (i + 0.5f) / START_PROPS.length, props.getHeight() / 2, Align.center);
        }
        layout.placeAtIndexOffset(props, 4, 0, 130);
    }

    private String describeCount(int index) {
        if (FREE_PROPS[index].isActive()) return "Free";
        return Integer.toString(START_PROPS[index].getAmount());
    }

    private void toggleProp(int index, Image check) {
        // Selecting needs either free time or at least one owned; deselecting is always allowed.
        // Example: amount 0 and no free time, so the tap is ignored.
        if (!selectedProps[index] && !FREE_PROPS[index].isActive() && START_PROPS[index].getAmount() < 1) return;
        selectedProps[index] = !selectedProps[index];
        check.setVisible(selectedProps[index]);
    }

    /**
     * Name of the start prop row, so guides and tests can find it.
     */
    protected String getStartPropName() {
        return "startPropBtn";
    }

    /**
     * Protected so lose and quit screens can supply their own button.
     */
    protected void createPlayButton() {
        Image btn = IconFactory.createLvButtonSized(330, 90);
        FixLabel label = LabelFactory.createGradientLabelBlue("Play", 125, 60, 2);
        LabeledBar playBtn = new LabeledBar(btn, label);
        playBtn.setName("play");
        layout.placeAtIndexVertexOffset(playBtn, 4, 1, 0, 18);
        playBtn.clickListener = this::onPlayClicked;
    }

    /**
     * Without lives (and no unlimited-life time) the buy dialog opens instead of the level.
     */
    private void onPlayClicked(ScalableButton button) {
        // While unlimited-life time lasts, the life count is not checked at all.
        if (!ItemType.LIFE.isActive() && LifeCounter.getInstance().getAmount() < 1) {
            new BuyLifeDialog().open();
            return;
        }
        // The level starts before the dialog hides, so the exit callback runs after the level has
        // started.
        startLevel();
        finishHide();
    }

    /**
     * Announces the level's start (levelListeners), starts it on a new game stage and spends the
     * selected start props.
     */
    public void startLevel() {
        // Listeners receive the level data before its assets start.
        GameRegistry.ResultListeners.levelListeners.invoke(levelData);
        Assets.start(levelData);
        ViewStack.push(new GameStage());
        SoundManager.stopAllSounds();
        // Spent last, after the GameStage exists, through the static GameStage.startProps list.
        consumeSelectedProps();
    }

    /**
     * Spends one of each selected start prop, except those free through their timed item, hands it
     * to the next level's play start and clears the selection.
     */
    public void consumeSelectedProps() {
        for (int i = 0; i < START_PROPS.length; i++) {
            if (!selectedProps[i]) continue;
            selectedProps[i] = false;
            // Free props are still handed to the level; only the spending below is skipped.
            GameStage.startProps.add(START_PROPS[i]);
            // Example: a selected bomb with active free time goes into startProps without useOne.
            if (!FREE_PROPS[i].isActive()) START_PROPS[i].useOne();
        }
    }

    /**
     * Adds a link node to the column beside the panel, top first.
     */
    public void pushActor(Actor node) {
        // Added to the dialog rather than the panel, so it is placed in the dialog's coordinates.
        addActor(node);
        // The top-right corner sits 20 left of the panel and 20 below its top, with each earlier
        // node pushing it 130 lower. The second node's top is therefore 150 below the panel's top.
        node.setPosition(levelPanel.getX() - 20, levelPanel.getY() + levelPanel.getHeight() - 20
                - linkNodes.size() * LINK_NODE_SPACING, Align.topRight);
        linkNodes.add(node);
    }

    /**
     * Called once when the dialog closes, whether the level was started or not.
     */
    public void setExitCallback(VoidCallback exitCallback) {
        this.exitCallback = exitCallback;
    }

    @Override
    protected void finishHide() {
        super.finishHide();
        if (exitCallback != null) {
            // Cleared before the call, so a callback that hides again cannot run itself twice.
            VoidCallback callback = exitCallback;
            exitCallback = null;
            callback.invoke();
        }
    }

    /**
     * A link node: its background is the child named "linkNodeBtm", which callers decorate.
     */
    public static Group createLinkNode() {
        Group root = UiUtils.createGroup();
        Image bg = createLinkNodeBg();
        // The name lets callers look up the background to decorate it.
        bg.setName("linkNodeBtm");
        SpriteWrapper.setSizeFrom(root, bg);
        SpriteWrapper.placeAt(root, bg);
        return root;
    }

    /**
     * The same background image serves every link node.
     */
    public static Image createLinkNodeBg() {
        return SpriteFactory.createSprite("images/ui/game/dialogStart/ks-lianjie-di.png");
    }
}
