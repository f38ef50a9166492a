/*
 * Shows the final Marsh Quest reward with a title and reward box, the first winner card enlarged,
 * up to four more winner cards plus an ellipsis, and a tap prompt. Cards are copied with
 * MarshLayout.copyCard before display. A tap marks the challenge finished in ZaldaTor and opens
 * RewardPopup with its rewards claimed; this screen closes when that popup is hidden.
 * showRewardScreen creates, adds and shows the screen, then returns it so the caller can attach
 * its own hide callback.
 */
package app.zaldator;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.marsh.ZaldaTor;
import app.marsh.MarshLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.sprite.SpriteHelper;
import app.toolkit.GameUtils;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.ui2.RewardPopup;
import app.ui3.ButtonSoundListener;
import app.ui3.FixLabel;
import ui.LabelFactory;
import ui.SpriteFactory;

import java.util.ArrayList;

import static app.sprite.SpriteWrapper.placeAtIndexOffset;

class MarshRewardScreen extends PopupView {
    /**
     * Shared state read for the remaining player count and for the rewards handed to RewardPopup.
     */
    ZaldaTor gameState = ZaldaTor.getInstance();
    ArrayList<Group> winners;

    MarshRewardScreen(ArrayList<Group> winners) {
        interactive = false;
        this.winners = winners;
        addTitle();
        addWinnerList();
        Actor label = LabelFactory.createInfoLabel("Tap to continue!", 0.7f);
        placeAtIndexOffset(this, label, 4, 0, 65);
        addListener(new ButtonSoundListener(this::onContinueTapped));
    }

    private void addWinnerList() {
        // Takes the first card out of the caller's list, so that list shrinks by one. The list
        // must not be empty, because remove(0) throws IndexOutOfBoundsException on an empty list.
        Group first = winners.remove(0);
        first = MarshLayout.copyCard(first);
        first.setTouchable(Touchable.enabled);
        // The origin is set to the top (Align.top is 2), so the 1.9 scale enlarges the copy around
        // its top edge.
        first.setOrigin(2);
        first.setScale(1.9f);
        placeAtIndexOffset(this, first, 1, 0, 50);
        int remainPlayers = gameState.getRemainPlayers();
        // The count leaves out the player: 8 remaining players reads as 7 other winners.
        Actor label = LabelFactory.createInfoLabel("You are sharing the reward with " + (remainPlayers - 1) + " other winners!", 0.5f);
        placeAtIndexOffset(this, label, 1, 0, -85);

        Table list = new Table();
        int i = 0;
        // Whether the row is cut depends on the remaining player count, not on the size of the
        // list.
        boolean ellipse = remainPlayers > 5;
        for (Group container : winners) {
            Group copy = MarshLayout.copyCard(container);
            list.add(copy).space(20);
            i++;
            // With ellipse set, the loop stops after the fourth card and appends "..."; for
            // example, 8 remaining players show 4 of the 7 other cards. With 5 or fewer players,
            // every card left in the list is added.
            if (i > 3 && ellipse) {
                Actor label2 = LabelFactory.createInfoLabel("...", 0.8f);
                list.add(label2).row();
                break;
            }
        }
        // Lays out the table's cells before the table is placed on the screen.
        list.layout();
        placeAtIndexOffset(this, list, 1, 0, -165);
    }

    private void addTitle() {
        FixLabel title = LabelFactory.createInfoLabelColored("Congratulations!", 0.8f, GameUtils.rgb(253, 242, 0));
        title.setBorder(1, GameUtils.rgb(255, 62, 5));
        placeAtIndexOffset(this, title, 2, 0, -20);
        Actor label = LabelFactory.createInfoLabel("You win:", 0.6f);
        placeAtIndexOffset(this, label, 2, 0, -100);
        Image box = SpriteFactory.createSprite("images/ui/common/box/box5.png");
        SpriteHelper.fitHeight(box, 120);
        placeAtIndexOffset(this, box, 2, 0, -140);
    }

    /**
     * 最后的奖励界面关闭后的回调
     */
    private void leaveScreen(PopupView showAll) {
        onBackPressed();
    }

    private void onContinueTapped(Actor b) {
        // The finished flag is set before the rewards are shown and claimed.
        ZaldaTor.getInstance().markFinished();
        // Closing the reward popup calls leaveScreen, which closes this screen.
        RewardPopup.showAll(gameState.getRewards()).claimAll().setHideCallback(this::leaveScreen);
    }

    public static MarshRewardScreen showRewardScreen(ArrayList<Group> winners) {
        MarshRewardScreen screen = new MarshRewardScreen(winners);
        ViewStack.top().addActor(screen);
        screen.show();
        // Returned so callers can set a hide callback once the screen is shown, as ZaldaTorScreen
        // does.
        return screen;
    }
}
