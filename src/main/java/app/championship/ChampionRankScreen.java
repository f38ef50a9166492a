/*
 * Shows a popup ranking for the championship. The constructor builds a header with title, close
 * button and countdown, then an enter-level button only when no ranking was handed in, then the
 * list area. The list area shows a loading indicator and gets rankings either from ChampionNetwork
 * by level version or from the given list, then calls buildRankList. buildRankList makes one
 * RankCell per entry, finds the player's own row by user id, and adds a pinned copy of that row
 * above the scroll pane. Every frame, the scroll pane's act() hides the pinned copy or shows and
 * repositions it, depending on where the real row sits. Once the list is built, the hidden enter
 * button is revealed and requestChallenge() is called.
 */
package app.championship;

import app.level.PregameDialog;

import app.ui.ChampionBadge;
import app.ui.LabeledBar;

import championship.ChampionManager;
import championship.ChampionNetwork;
import championship.ChampionPanel;

import app.toolkit.UiUtils;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;

import app.ui2.BuyLifeDialog;

import app.item.ItemType;
import app.item.LevelData;
import app.item.LifeCounter;

import app.reward.ItemBubbleList;

import app.ui.popup.PopupView;

import app.game.play.GameScene;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui3.FixLabel;

import app.sprite.SpriteWrapper;
import app.sprite.SpriteHelper;

import ui.AvatarFactory;
import ui.IconFactory;
import ui.LabelBuilder;
import ui.LabelFactory;
import ui.SpriteFactory;

import ranking.RankList;
import ranking.LevelConfig;
import ranking.RankEntry;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.Color;

import app.event2.Listeners;
import app.event2.ConsumerAction;

import app.model3.ValueCallback;

import pass.PassManager;

import ui2.CloseButton;

public class ChampionRankScreen extends PopupView {
    /**
     * This group is sized from the header sprite, and the enter button and list area are placed
     * relative to it.
     */
    Group headerGroup = UiUtils.createNonTouchableGroup();
    /**
     * This is the player's row inside the scroll list. It stays null when the player's id is not
     * among the entries, and then the pinned-row logic in act() does nothing.
     */
    RankCell selfCell;
    /**
     * This copy of the player's row sits over the scroll pane in listGroup. It is assigned only in
     * buildRankList, which createRankList's act() relies on.
     */
    RankCell pinnedCell;
    ChampionManager championData = ChampionManager.getInstance();
    ChampionPanel config = ChampionPanel.getInstance();
    /**
     * This is a 640×490 area holding both the scroll pane and the pinned row.
     */
    Group listGroup = UiUtils.createNonTouchableGroup();


    public ChampionRankScreen(int myRank, RankList ranks) {
        // The header must be built first, since the other two steps place their actors inside
        // headerGroup.
        buildHeader(myRank);
        buildEnterButton(ranks);
        buildListArea(ranks);
    }



    /**
     * The subclassed act() runs every frame after normal scrolling. The pinned row is hidden while
     * neither test below holds. Otherwise it is shown and moved by setSelfHighlight. For example,
     * with the pane's top at 490 and scrollY 0, scrollBaseY is 490. The row then counts as "above"
     * whenever its y is under 490, and as "below" only when its top exceeds 980.
     */
    private ScrollPane createRankList(Table parentTable) {
        ScrollPane scrollPane = new ScrollPane(parentTable) {
            @Override
            public void act(float delta) {
                super.act(delta);
                if (selfCell == null)
                    return;
            // getScrollY() grows as the content is scrolled, so this value drops by the scrolled
            // amount.
            float scrollBaseY = getTop() - getScrollY();
            boolean scrollBelowSelf = getHeight() + scrollBaseY < selfCell.getTop();
            boolean scrollAboveSelf = scrollBaseY > selfCell.getY();
            if (!scrollBelowSelf && !scrollAboveSelf) {
                pinnedCell.setVisible( false);
            } else {
                pinnedCell.setVisible(true);
                setSelfHighlight(scrollAboveSelf);
            }
        }
        };
        // The pane fills the whole list area.
        scrollPane.setSize(listGroup.getWidth(), listGroup.getHeight());
        return scrollPane;
    }

    /**
     * The title starts as "Champion Rank " plus the manager's suffix. When the suffix is
     * non-empty, its last two characters are dropped and the rest is parsed, so "5th" gives 5;
     * anything else before those two characters makes parseInt throw. If that number differs from
     * myRank, the title is rebuilt from myRank. Ranks 1, 2 and 3 get st, nd and rd, and every
     * other rank gets th, so 4 becomes "4th".
     */
    private void buildHeader(int myRank) {
        SpriteWrapper.setSizeFrom(headerGroup, SpriteFactory.createSprite("images/ui/module/championship/champion-rankdi.png"));
        SpriteWrapper.placeAtIndex(this, headerGroup, 4);
        String titleSuffix = championData.getTitleSuffix().get();
        String title = "Champion Rank " + titleSuffix;
        if (!titleSuffix.isEmpty()) {
            int rankNbr = Integer.parseInt(titleSuffix.substring(0, titleSuffix.length() - 2));
            if (rankNbr != myRank) {
                String suffix ="";
                if(myRank == 1)
                    suffix = "st";
                else if(myRank == 2)
                    suffix = "nd";
                else if(myRank == 3)
                    suffix = "rd";
                else suffix = "th";
                title = "Champion Rank " + myRank + suffix;
            }
        }
        Actor titleLabel = LabelFactory.createInfoLabelColored(title, 0.7f, GameUtils.rgb(255, 238, 54));
        SpriteWrapper.placeAtIndexVertexOffset(headerGroup, titleLabel, 2, 1, 0, -50);
        // The name lets this label be found later with findActor.
        titleLabel.setName("lbTitle");

        Actor h = new CloseButton(this);
        SpriteWrapper.placeAtIndexVertexOffset(headerGroup, h, 18, 1, -101, -53);


        Group group = UiUtils.createNonTouchableGroup();
        SpriteWrapper.setSizeFrom(group, SpriteFactory.createSprite("images/ui/module/championship/champion-rank-timedi.png"));
        // The timer group is placed on the popup itself, not on headerGroup.
        SpriteWrapper.placeAtIndexOffset(this, group, 10, 30f, 0);
        SpriteWrapper.placeAtIndexVertexOffset(group, IconFactory.createTimeIcon(50f), 4, 1, 0, 70f);
        // The starting text shows until the first act(). Actions.run then fires once and replaces
        // it with the remaining time, and nothing here refreshes it again.
        FixLabel timeLabel = LabelFactory.createInfoLabelColored("29D 15h", 0.5f, GameUtils.rgb(0xff, 0xf7, 0xca));
        SpriteWrapper.placeAtIndexVertexOffset(group, timeLabel, 4, 1, 0f, 33f);
        timeLabel.addAction(Actions.run(() -> refreshTime(timeLabel)));
    }

    /**
     * The button is built only when the screen fetches its own ranking, meaning ranks is null. A
     * special level uses a different sprite and a red outline. The button is named "enterLevel"
     * and starts hidden, and buildRankList finds it by that name and reveals it once the list
     * exists.
     */
    private void buildEnterButton(RankList ranks) {
        if (ranks != null)
            return;
        boolean isHard = championData.isCurrentSpecial();
        Image levelButton = isHard ? SpriteFactory.createSprite("images/ui/module/championship/champion-hard-anniu.png") : IconFactory.createLvButtonSized(335f, 100f);

        FixLabel levelLabel = LabelBuilder.create().plain(LabelBuilder.Style.GRADIENT_INFO).text("Level " + championData.getLevel()).scale(1.0f)
                .outline(2.0f, isHard ? GameUtils.rgb(0xac, 0x26, 0x1b) : LabelFactory.Colors.BLUE).build();

        LabeledBar enterButton = new LabeledBar(levelButton, levelLabel);
        enterButton.setName("enterLevel");
        SpriteWrapper.placeAtIndexOffset(headerGroup, enterButton, 4, 0f, 0f);
        enterButton.clickListener = (  b) -> {
            onEnterClicked(b);
        };
        enterButton.setVisible(false);
    }

    /**
     * When ranks is given, the callback is invoked right away, so buildRankList runs inside the
     * constructor. Otherwise it runs whenever ChampionNetwork answers for the current level
     * version.
     */
    private void buildListArea(RankList ranks) {
        listGroup.setSize(640, 490);
        SpriteWrapper.placeAtOffset(headerGroup, listGroup, 0, -20);
        Group indicator = AvatarFactory.createLoadingIndicator();
        SpriteWrapper.placeAt( listGroup, indicator);
        indicator.setVisible(true);
        ValueCallback cb = Listeners.ofConsumer(  (RankList o) -> buildRankList(indicator, o));
        if (ranks == null) {
            int levelVersion = championData.getVersion();
            ChampionNetwork.fetchRank( levelVersion, cb);
        } else {
            cb.invoke(ranks);
        }
    }

    private void refreshTime(FixLabel timeLabel) {
        timeLabel.setText(championData.getRemainingTimeText());
    }

    /**
     * Removes the level-result listener that onEnterClicked registered.
     */
    private static void reportAction(ConsumerAction<LevelData> a) {
        com.badlogic.gdx.services.GameRegistry.ResultListeners.levelListeners.remove(a);
    }

    /**
     * Without an active life item and with fewer than 1 life, the player gets the buy-life dialog
     * and this popup stays open. Otherwise the popup hides and the level data is created.
     * config.setupCallbacks is registered as a level-result listener, and the pregame dialog opens
     * on the game scene. The dialog's exit callback removes that listener, so each click's
     * listener lives only until its dialog exits.
     */
    private void onEnterClicked(Actor b) {
        if (!ItemType.LIFE.isActive() && LifeCounter.getInstance().getAmount() < 1) {
            BuyLifeDialog dig = new BuyLifeDialog();
            dig.show();
            return;
        }
        hide();
        LevelData levelData = championData.createLevelData();

        ConsumerAction<LevelData> a = Listeners.ofConsumer(config::setupCallbacks);
        com.badlogic.gdx.services.GameRegistry.ResultListeners.levelListeners.addDefaultFlag( true, a);

        PregameDialog p = new PregameDialog(levelData);
        GameScene.getInstance().addActor(p);
        p.open();
        p.setExitCallback( () -> {
            reportAction(a);
        });
    }

    /**
     * Each entry becomes a row, and a row is marked as the player's when its uuid equals the
     * current user id. If several match, the last one wins. When the player is absent, myRank
     * stays -1, and the pinned row is built from a new entry with rank -1, which RankCell shows as
     * ">100". When the player is present, the pinned row copies entries.get(myRank - 1), which
     * assumes rank r sits at index r - 1; rank 7, for example, reads index 6.
     */
    private void buildRankList(Group indicator, RankList ranks) {
        Table parentTable = new Table();
        int myRank = -1;
        for (RankEntry info : ranks.getEntries()) {
            boolean isSelf = info.getUuid().equals(com.badlogic.gdx.services.PlayerInfo.getUserId());
            RankCell cell = new RankCell(  listGroup, isSelf, info);
            if (isSelf) {
                selfCell = cell;
                myRank = info.getRank();
            }
            parentTable.add(cell);
            parentTable.row();
        }
        // Packing and laying out here gives every cell its final position before act() starts
        // comparing selfCell's y against the scroll offset.
        parentTable.pack();
        parentTable.layout();

        // Pinned copy of the player's own row, kept visible while scrolling
        if (myRank < 0)
            pinnedCell = new RankCell( listGroup, true,
                    new RankEntry(myRank, com.badlogic.gdx.services.PlayerInfo.getUserId(), com.badlogic.gdx.services.PlayerInfo.getPlayerName(), championData.getFeather(), PassManager.getInstance().getStage(false), com.badlogic.gdx.services.PlayerInfo.getCurrentLevel()));
        else
            pinnedCell = new RankCell( listGroup, true, ranks.getEntries().get(myRank - 1));
        SpriteWrapper.placeAt(listGroup, pinnedCell);
        // The pinned row starts in the anchored placement.
        setSelfHighlight(true);
        ScrollPane scrollPane = createRankList(parentTable);
        // The pane allows 100 pixels of overscroll, with a spring-back speed between 30 and 200.
        scrollPane.setupOverscroll(100, 30, 200);
        // Inserting the pane before the pinned row puts it earlier in draw order, so the pinned
        // row draws on top of the list.
        listGroup.addActorBefore(pinnedCell, scrollPane);
        indicator.setVisible(false);
        // The button was placed inside headerGroup, and findActor searches descendants. toFront
        // keeps it above the list that was just added.
        if(findActor("enterLevel") != null) {
            findActor("enterLevel").setVisible( true);
            findActor("enterLevel").toFront();
        }
        championData.requestChallenge();
    }

    /**
     * This only moves the pinned row. True aligns it by index 4 with a y offset of -5, and false
     * aligns it by index 2 with +5.
     */
    private void setSelfHighlight(boolean anchored) {
        if (anchored) {
            SpriteHelper.setAlignedPositionOffset(pinnedCell, 4, 0, -5);
        } else {
            SpriteHelper.setAlignedPositionOffset(pinnedCell, 2, 0, 5);
        }
    }


    /**
     * Each row is a 630×90 group, sized from a blue sprite for the player's row and a red one for
     * others.
     */
    private static class RankCell extends Group {
        final RankEntry rankInfo;
        final boolean isSelf;
        private final Group container;

        /**
         * The player's row passes a null colour; other rows get a fixed purple.
         */
        public static Color textColor(boolean boo) {
            return boo ? null : GameUtils.rgb(0x56, 0x2e, 0xa1);
        }

        /**
         * A negative rank shows ">100". Any rank below 4 uses a rank badge, and other ranks show
         * their number. The avatar and the gold name style follow the entry's own isSelf(), while
         * the text colour follows the isSelf passed to the cell, so the two can differ.
         */
        private void buildRankLabel() {
            int rankNbr = rankInfo.getRank();
            Actor rankLabel;
            if (rankNbr < 0)
                rankLabel = LabelFactory.createInfoLabelColored(">100", 0.7f, textColor( isSelf));
            else if (rankNbr < 4)
                rankLabel = IconFactory.createRankBadge(rankNbr);
            else rankLabel = LabelFactory.createInfoLabelColored(rankNbr + "", 0.7f, textColor(isSelf));
            SpriteWrapper.placeAtIndexVertexOffset(this, rankLabel, 8, 1, 60, 0);

            SpriteWrapper.placeAtIndexVertexOffset(this, AvatarFactory.createSmallAvatarById(rankInfo.getAvatarId(), rankInfo.isSelf()), 8, 1, 140, 0);
            Actor nameLabel = rankInfo.isSelf() ? LabelFactory.createGoldNameLabel(rankInfo.getName(), 0.47f) : LabelFactory.createInfoLabelColored(rankInfo.getName(), 0.47f, textColor(isSelf));
            SpriteWrapper.placeAtIndexOffset(this, nameLabel, 8,180 , 0);
        }

        /**
         * Every row gets a badge. Rows whose rank has no level config stop there. Otherwise a
         * reward box is shown, and an ItemBubbleList is attached to it, appearing in the list
         * container only while the box is pressed.
         */
        private void buildRewardIcon() {


            ChampionBadge badge = new ChampionBadge(rankInfo.getBadgeLevel(), isSelf);
            SpriteWrapper.placeAtIndexOffset(this, badge, 16, -145, 0);

            LevelConfig levelConfig = ChampionManager.getInstance().getLevelConfig(rankInfo.getRank());
            if (levelConfig == null) {
                return;
            }
            Image boxIcon = SpriteFactory.createSprite(StringUtils.format("images/ui/common/box/box%d.png", levelConfig.getBoxId()));
            SpriteHelper.fitHeight(boxIcon, 65);
            SpriteWrapper.placeAtIndexVertexOffset(this, boxIcon, 16, 1, -70, 5);


            ItemBubbleList bubble = new ItemBubbleList(levelConfig.getRewards(), 16);
            bubble.showOnce(boxIcon, container, 8, 16);
        }

        /**
         * The fields are assigned before the build calls, because both read rankInfo, isSelf and
         * container.
         */
        private RankCell(Group c, boolean isSelf, RankEntry p) {
            this.rankInfo = p;
            this.isSelf = isSelf;
            this.container = c;
            SpriteWrapper.setSizeFrom(this, isSelf ? IconFactory.createBlueButton(630f, 90f) : IconFactory.createRedButton(630f, 90f));
            buildRankLabel();
            buildRewardIcon();
        }
    }
}
