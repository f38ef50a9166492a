/*
 * Displays reward stacks as a grid of cells that fade in one after another under a "Reward"
 * header, followed by a delayed Claim button that closes the popup. Showing grants nothing.
 * Callers get the popup back from showAll or showSingle and call claimAll to add each stack's
 * count to the matching item.
 */
package app.ui2;

import app.item.ItemFactory;
import app.reward.ItemCell;
import app.sprite.SpriteWrapper;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import ui2.ScalableButton;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import game2.ItemStack;
import ui.LabelFactory;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static app.toolkit.GameUtils.rgb;
import static ui.ButtonFactory.createOutlinedButton;
import static ui.SpriteFactory.createSprite;

public class RewardPopup extends PopupView {

    ArrayList<ItemStack> rewards;

    private RewardPopup(ArrayList<ItemStack> rewards) {
        this.rewards = rewards;

        addHeader();
        layoutItems(rewards);
        addClaimButton(rewards.size());
    }

    /**
     * Ids 32 to 37 get a 125-unit cell instead of 100. The cell starts fully transparent so the
     * fadeIn from layoutItems begins from invisible. Below the icon, a label shows item.describe()
     * with a purple outline.
     */
    private Table createRewardItem(ItemStack item) {
        float size = isSpecialItem(item) ? 125 : 100;
        ItemCell cell = new ItemCell(size, item);
        cell.buildIconWithGlow(true)
                .padTop(-30)
                .row();
        cell.getColor().a = 0.0f;

        FixLabel count = LabelFactory.createInfoLabel(item.describe(), 0.6f);
        count.setBorder(1, rgb(160, 112, 255));
        cell.showItem(count);

        return cell;
    }

    /**
     * flipped mirrors the ornament horizontally for the left side of the header.
     */
    private Image createBanner(boolean flipped) {
        Image node = createSprite("images/ui/common/lingqu-zhuangshi.png");
        if (flipped) node.setScaleX(-1);
        return node;
    }

    private void addHeader() {
        Table top = new Table();
        Image leftDe = createBanner(true);
        top.add(leftDe).padRight(50).size(leftDe.getWidth(), leftDe.getHeight());

        FixLabel title = LabelFactory.createInfoLabel("Reward", 0.7f);
        top.add(title).padRight(50);

        Image rightDe = createBanner(false);
        top.add(rightDe).size(rightDe.getWidth(), rightDe.getHeight());

        SpriteWrapper.placeAtIndexOffset(this, top, 2, 0, -120);
    }

    /**
     * count is the number of rewards, so the button waits until every cell has begun fading in.
     * With 3 rewards, the cells start at 0, 0.3 and 0.6 s, and the button turns visible at 0.9 s,
     * then fades in over 0.3 s. Because it starts hidden, it cannot be hit earlier.
     */
    private void addClaimButton(int count) {
        LabeledBar btnClaim = createOutlinedButton("Claim", 250, 85, 0.5f, 1);
        SpriteWrapper.placeAtIndexOffset(this, btnClaim, 4, 0, 80);
        btnClaim.setVisible(false);
        btnClaim.getColor().a = 0f;
        btnClaim.addAction(sequence(
                delay(count * 0.3f),
                visible(true),
                fadeIn(0.3f)
        ));
        btnClaim.clickListener = this::onClaim;
    }

    /**
     * Five cells per row, with a row break after every fifth cell, so 7 rewards give rows of 5 and
     * 2. Each cell's fade-in starts 0.3 s after the previous one's.
     */
    private void layoutItems(ArrayList<ItemStack> rewards) {
        Table itemTable = new Table();
        int perRow = 5, index = 0;
        for (ItemStack item : rewards) {
            Table rewardItem = createRewardItem(item);
            itemTable.add(rewardItem).padBottom(10).center();
            index += 1;

            float delay = (index - 1) * 0.3f;
            rewardItem.addAction(sequence(
                    delay(delay),
                    fadeIn(0.3f)
            ));

            if (index % perRow == 0) {
                itemTable.row();
            }
        }
        itemTable.layout();
        SpriteWrapper.placeAtOffset(this, itemTable, 0, 10);
    }

    private boolean isSpecialItem(ItemStack item) {
        return item.getId() >= 32 && item.getId() <= 37;
    }

    private void onClaim(ScalableButton o) {
        onBackPressed();
    }

    /**
     * Wraps the single stack in a one-element list.
     */
    public static RewardPopup showSingle(ItemStack item) {
        return showAll(new ArrayList<>() {{
            add(item);
        }});
    }

    public static RewardPopup showAll(ArrayList<ItemStack> rewards) {
        return (RewardPopup) new RewardPopup(rewards).open();
    }

    /**
     * Adds each stack's count to the item looked up by its id; if findItemById returns null,
     * item.add throws. Returns this so it can be chained after showAll.
     */
    public RewardPopup claimAll() {
        for (ItemStack itemStack : rewards) {
            var item = ItemFactory.findItemById(itemStack.getId());
            item.add(itemStack.getCount());
        }
        return this;
    }
}
