/*
 * Shows the ranking popup. It slides a panel up into view and animates a loading caption while it
 * requests scores, then fills a scroll list with one row per entry once the response arrives.
 * onRankLoaded must store myRank and rankList before buildRankList runs, because the list and its
 * per-frame actions read those fields. The actions added in buildRankList return false, so they
 * run every frame: one pins a copy of the player's row to an edge while the real row is out of
 * view, and the other makes top and bottom shortcut buttons blink.
 */
package game.rank;

import app.log.DebugLog;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;

import com.badlogic.gdx.graphics.Color;

import game.core.ResourceLoader;

import model.RankEntry;

import java.util.ArrayList;

import ui2.ScalableButton;
import ui2.CloseButton;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import ui.IconFactory;
import ui.LabelFactory;

import netcore.ScoreManager;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

public class RankScreen extends PopupView {
    final Group root = new Group();
    /**
     * The player's rank from the response. A value below 1 or above the list size means the player
     * is outside the list.
     */
    int myRank;
    ArrayList<RankEntry> rankList;
    ScrollPane scrollView;
    Group content;
    RankItem myItem;
    /**
     * A disabled copy of the player's row, added to the popup over the scroll list and shown only
     * while the list row is out of view.
     */
    RankItem selfRow;
    final boolean ready;
    final FixLabel loadingLabel;
    final Image[] loadingDots;

    public RankScreen() {
        addActor(root);
        Actor bgLeft = ImageFactory.createImageFromPath("images/ui/diamondRank/rank-dadiban.png");
        Actor bgRight = ImageFactory.createImageFromPath("images/ui/diamondRank/rank-dadiban.png");
        bgRight.setScaleX(-1);
        root.setSize(bgLeft.getWidth() * 2, bgLeft.getHeight());
        root.addActor(bgLeft);
        root.addActor(bgRight);

        bgLeft.setPosition(0, 0);
        bgRight.setPosition(root.getWidth() / 2, 0);
        var titleLabel = LabelFactory.createInfoLabel("Rank", 0.7f);
        root.addActor(titleLabel);
        titleLabel.setPosition(root.getWidth() / 2, root.getHeight() - 50, 1);
        // Starts one full height below the popup so the moveBy on the next line slides it up into
        // view over 0.3 seconds.
        root.setPosition(getWidth() / 2, -getHeight(), 4);
        root.addAction(Actions.moveBy(0, getHeight(), 0.3f, Interpolation.fade));

        CloseButton closeButton = new CloseButton(this);
        root.addActor(closeButton);
        closeButton.setPosition(root.getWidth() - 100, root.getHeight() - 20, 2);

        var closeIcon = new ScalableButton("images/ui/diamondRank/rank-guanbi.png"); // 图标按钮
        root.addActor(closeIcon);
        // At alpha 0 it is invisible but still receives touches. Scaled 1.8 about its centre, it
        // widens the close area and forwards each click to the close button.
        closeIcon.getColor().a = 0;
        closeIcon.clickListener = v -> {
            closeButton.click();
        };
        closeIcon.setOrigin(1);
        closeIcon.setScale(1.8f);
        UiUtils.alignToEnd(closeIcon, closeButton);

        this.ready = true;

        this.loadingLabel = LabelFactory.createInfoLabel("Loading", 1f);
        root.addActor(loadingLabel);
        loadingLabel.setPosition(root.getWidth() / 2 - 10, root.getHeight() / 2, 1);

        // Bouncing dots next to the loading label, each one delayed a little more than the previous
        this.loadingDots = new Image[6];
        for (int k = 0; k < loadingDots.length; k++) {
            var dot = new Image(ResourceLoader.getRenderer(Color.WHITE));
            dot.setSize(4, 4);
            root.addActor(dot);
            loadingDots[k] = dot;

            // Each dot runs the same 1.8 second cycle (delay, then 0.4 of motion, then 1.4 minus
            // delay), so the dots stay staggered. For example, dot 3 waits 0.6, rises and falls
            // until 1.0, then idles for 0.8. More than eight dots would make the last delay
            // negative.
            var delay = k * 0.2f;
            dot.addAction(Actions.forever(Actions.sequence(
                    Actions.delay(delay),
                    Actions.moveBy(0, 10, 0.2f),
                    Actions.moveBy(0, -10, 0.2f),
                    Actions.delay(1.4f - delay)
            )));
        }

        GameUtils.spreadActors(50, loadingLabel.getX(16) + 25, loadingLabel.getRight() + 10, loadingDots);

        ScoreManager.fetchScores(4, 500, response -> onRankLoaded(response));
    }

    private void buildRankList() {
        // Only the actions are cleared, so the caption and dots stop where they are.
        stopLoadingAnimation();

        this.content = UiUtils.createNonTouchableGroup();
        this.content.setWidth(root.getWidth() - 180);
        this.scrollView = new ScrollPane(content);
        this.scrollView.setSize(root.getWidth() - 180, 500);
        addActor(scrollView);
        scrollView.setPosition(getWidth() / 2, root.getHeight() - 120, 2);

        var actualRows = rankList.size();
        int me = myRank;
        // A rank outside the list gets an extra row for the player at the end
        if (this.myRank > rankList.size() || this.myRank < 1) {
            actualRows++;
            me = actualRows;
        }
        var height = actualRows * 90;
        float Y = height;
        for (int i = 0; i < actualRows; i++) {
            RankItem item;
            // Only the extra last row reaches this branch; both it and its floating copy use the
            // no-arg constructor.
            if (i >= rankList.size()) {
                item = new RankItem();
                selfRow = new RankItem();
                this.addActor(selfRow);
                UiUtils.setDisabled(selfRow);
            } else {
                // The player's in-list row is styled as self and kept in myItem, and a second
                // self-styled copy becomes the floating row.
                item = new RankItem(rankList.get(i), i + 1, i + 1 == myRank);
                if (i + 1 == myRank) {
                    myItem = item;
                    selfRow = new RankItem(rankList.get(myRank - 1), myRank, true);
                    this.addActor(selfRow);
                    UiUtils.setDisabled(selfRow);
                }
            }

            content.addActor(item);
            // The content is at least 500 tall, the scroll height, so a short list still starts at
            // the top: 3 rows give Y 500 and row tops at 495, 405 and 315.
            Y = Math.max(height, 500);
            item.setPosition(content.getWidth() / 2, Y - i * 90 - 5, 2);
        }
        content.setHeight(Y + 5);

        scrollView.layout();

        var targetRank = me;
        // Pins the player's own row to the top or bottom edge while its list row is scrolled out of view
        selfRow.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Both thresholds count scroll pixels from the top, with rows 90 apart. For target
                // 10 they are 810 and 410: scrollY 900 pins the copy 115 below the panel top, 300
                // pins its bottom 625 below the panel top, and 600 hides it because the real row
                // is visible.
                if (scrollView.getScrollY() > (targetRank - 1) * 90) {
                    selfRow.getColor().a = 1;
                    selfRow.setPosition(root.getX(1), root.getY(2) - 115, 2);
                } else if (scrollView.getScrollY() < (targetRank - 1) * 90 - 4 * 100) {
                    selfRow.getColor().a = 1;
                    selfRow.setPosition(root.getX(1), root.getY(2) - 625, 4);
                } else {
                    selfRow.getColor().a = 0;
                }
                return false;
            }
        });

        var topButton = createScrollButton("top", 4, 2);
        topButton.clickListener = this::scrollToTop;
        var bottomButton = createScrollButton("bottom", 2, 4);
        bottomButton.clickListener = this::scrollToBottom;
        scrollView.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // When the content fits and vertical scrolling is off, neither button appears.
                if (!scrollView.isScrollY()) {
                    return false;
                }
                var offset = scrollView.getScrollY();
                // The hasActions check keeps a running blink from restarting. The top button shows
                // once the list is scrolled down more than one viewport, and the bottom button
                // shows whenever the end has not been reached.
                if (!topButton.hasActions() && offset > scrollView.getHeight()) {
                    topButton.addAction(buildBlinkAction());
                }
                if (!bottomButton.hasActions() && offset < scrollView.getMaxY()) {
                    bottomButton.addAction(buildBlinkAction());
                }
                return false;
            }
        });
    }

    private void scrollToTop(ScalableButton b) {
        // ScrollPane counts percent from the top, so 0 shows the first row and 1 the last.
        scrollView.setScrollPercentY(0);
    }

    private void scrollToBottom(ScalableButton b) {
        scrollView.setScrollPercentY(1);
    }

    private LabeledBar createScrollButton(String text, int anchor, int edge) {
        var bg = IconFactory.createTintedIcon(Color.BLACK.cpy(), 90, 30);
        bg.getColor().a = 0.6f;
        var label = LabelFactory.createInfoLabel(text, 0.5f);
        var btn = new LabeledBar(bg, label);
        // The button starts transparent and untouchable until a blink action runs.
        btn.getColor().a = 0;
        btn.setTouchable(Touchable.disabled);
        SpriteWrapper.placeAt(this, btn);
        SpriteHelper.copyVertexPosition(btn, scrollView, anchor, edge);
        return btn;
    }

    private Action buildBlinkAction() {
        // The blink fades in over one second, stays five seconds and fades out over one second;
        // touch is enabled for those seven seconds and disabled afterwards.
        var act1 = Actions.fadeIn(1);
        var act2 = Actions.fadeOut(1);
        return Actions.sequence(
                Actions.touchable(Touchable.enabled),
                act1,
                Actions.delay(5),
                act2,
                Actions.touchable(Touchable.disabled)
        );
    }

    private void onRankLoaded(RankResponse response) {
        // On a null response, the loading animation keeps running and no list is built.
        if (response == null) {
            GameUtils.showBanner("Network request failed");
            return;
        }
        myRank = response.getRank();
        DebugLog.print("curRank:::" + myRank);
        rankList = response.getScores();
        buildRankList();
    }

    private void stopLoadingAnimation() {
        loadingLabel.clearActions();
        for (var dot : loadingDots) {
            dot.clearActions();
        }
    }
}
