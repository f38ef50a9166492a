/*
 * Builds a pass offer popup: a framed panel with a privilege list on the left, a sorted,
 * scrollable grid of reward items on the right, a price button, and a magic-book animation that
 * starts once the popup has finished showing. Every placement goes through the shared layout
 * helper, whose target is switched between the panel and its sub-groups, so each placement depends
 * on the most recent setTarget call. The constructor picks one of two flows. If a MagicPassScreen
 * is supplied, the button calls purchase with onBackPressed as its callback, and hiding the popup
 * refreshes that screen's rewards. With no screen supplied, a new one is created beneath the popup
 * and hidden when the popup closes, and the purchase callback runs the cached shop action and
 * reopens it.
 */
package app.pass2;

import game2.ItemStack;
import game2.ShopProduct;

import app.item.Currency;
import app.item.Item;
import app.item.ItemType;
import app.item.PropType;

import app.reward.ItemCell;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;

import app.ui3.FixLabel;
import app.ui3.ParticleActor;

import actor.AnimActor;

import app.ui.LabeledBar;
import ui2.CloseButton;
import ui2.ScalableButton;

import com.badlogic.gdx.utils.Sort;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.model3.VoidCallback;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import pass.PassManager;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.event2.RunnableAction;

import main.Game;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import ui.LabelBuilder;
import ui.LabelFactory;
import ui.ButtonFactory;
import ui.SpriteFactory;

import java.util.ArrayList;

public class PassScreen extends PopupView {
    /**
     * Shared placement helper; the placeAt calls below position actors against the group last
     * passed to setTarget.
     */
    final SpriteWrapper layout = new SpriteWrapper(this);
    final Group panel = UiUtils.createNonTouchableGroup();

    PassScreen(String sku, MagicPassScreen hubScreen) {
        final float screenW = Game.getInstance().getWidth();
        final float panelH  = 560;

        Image bg = SpriteFactory.createFramedSpriteXY("images/ui/activities/pass/pass-zanshi-diban.png",
                screenW, panelH, 12, 100);
        // The panel takes the background's size, a screen-wide frame 560 high, so the offsets used
        // by the section builders are measured inside it.
        SpriteWrapper.setSizeFrom(panel, bg);
        layout.placeAt(panel);
        // The target must be the panel before initContent, because buildPrivilegeSection places
        // its group without setting a target itself.
        layout.setTarget(panel);
        initContent();

        // Placed after initContent, so this relies on addMagicBook having left the target on the
        // panel.
        Image title = SpriteFactory.createSprite("images/ui/activities/pass/pass-zanshi.png");
        layout.placeAt(title);
        SpriteHelper.copyVertexPositionOffset(title, bg, 1, 2, 0, -20);

        CloseButton adTag = new CloseButton(this);
        layout.placeAtIndexVertexOffset(adTag, 18, 1, -60, -18);

        // The price is in hundredths: a price of 799 gives 799 * .01 = 7.99, shown as "$7.99".
        LabeledBar btn = ButtonFactory.createOutlinedButton(
                StringUtils.format("$%.2f", ShopProduct.pass799.price * .01f), 310, 100, 1, 2);
        layout.placeAtIndexVertexOffset(btn, 4, 1, 0, 18);

        if (hubScreen != null) {
            btn.clickListener = l -> confirmPassClick(sku, l);
            setHideCallback(e -> refreshPanel(hubScreen, e));
        } else {
            // The hub is added to the top view before this popup is added by showPassScreen, so it
            // sits underneath the popup.
            MagicPassScreen pout = new MagicPassScreen();
            ViewStack.top().addActor(pout);
            setHideCallback(e -> dismissPass(pout, e));
            btn.clickListener = l -> confirmPurchaseClick(sku, pout, l);
        }
    }

    private ItemCell buildItemCard(ItemStack stack) {
        ItemCell cell = new ItemCell(80, stack);
        FixLabel lbl = LabelBuilder.create().plain(LabelBuilder.Style.GRADIENT_INFO).text(stack.describe()).scale(.5f).build();
        lbl.setBorder(1, GameUtils.rgb(95, 60, 170));
        cell.buildIcon().row();
        cell.showItem(lbl);
        return cell;
    }

    /**
     * Each row's height is rowH + 10, so the offsets {0, 0, 6, 10} passed in give rows 10, 10, 16
     * and 20 high; the icon cell is sized to the icon after fitWidth.
     */
    private Table buildPrivilegeItem(String icon, String caption, float iconW, float rowH) {
        Table tl = new Table();
        Actor img = SpriteFactory.createSprite(icon);
        SpriteHelper.fitWidth(img, iconW);
        FixLabel lbl = LabelBuilder.create().plain(LabelBuilder.Style.GRADIENT_INFO).text(caption).scale(.5f).build();
        lbl.setBorder(1, GameUtils.rgb(78, 38, 151));
        tl.add(img).size(img.getWidth(), img.getHeight()).height(rowH + 10);
        tl.add(lbl).center();
        return tl;
    }

    private void buildRewardSection() {
        // Resets the target because buildPrivilegeSection left it on the left-hand group.
        layout.setTarget(panel);
        Group rightPanel = new Group();
        Image skin = SpriteFactory.createFramedSpriteXY("images/ui/activities/pass/pass-zanshi-diban2.png", 465, 423, 50, 150);
        SpriteWrapper.setSizeFrom(rightPanel, skin);
        layout.placeAtOffset(rightPanel, 400, 0);

        layout.setTarget(rightPanel);
        FixLabel hdr = LabelFactory.createInfoLabelColored("Activated you will get:", .6f, GameUtils.rgb(17, 105, 93));
        layout.placeAtIndexOffset(hdr, 2, 0, -15);

        Table tl = new Table();
        ArrayList<ItemStack> rewards = PassManager.getInstance().getRewards();
        // Duplicates are merged before copying to the array, so each item shows once; the sort
        // then orders the whole array by getItemRank, lowest first.
        ItemStack.mergeDuplicates(rewards);
        int idx = 0;
        Object[] items = rewards.toArray();
        Sort.instance().sort(items, this::compareItems, 0, rewards.size());

        for (Object it : items) {
            ItemCell card = buildItemCard((ItemStack) it);
            tl.add(card).pad(15, 10, 15, 10);
            // The pre-increment starts a new row after every fourth card, so 10 rewards give rows
            // of 4, 4 and 2. An empty reward list leaves the table empty.
            if (++idx % 4 == 0) tl.row();
        }

        ScrollPane sc = new ScrollPane(tl);
        sc.setSize(415, 300);
        layout.placeAtOffset(sc, 0, -20);
    }

    private void addMagicBook() {
        layout.setTarget(panel);
        AnimActor anim = SpriteFactory.loadTexture("images/ui/activities/pass/magicbook.json");
        anim.setSize(300, 300);
        layout.placeAt(anim);
        // The sequence is only stored here; finishShowing starts it, so the book stays idle until
        // the show transition ends.
        magicBookCallback = () -> runBookSequence(anim);
    }

    private void buildPrivilegeSection() {
        Group leftPanel = new Group();
        Image skin = SpriteFactory.createFramedSpriteXY("images/ui/activities/pass/pass-zanshi-diban1.png", 420, 423, 50, 150);
        SpriteWrapper.setSizeFrom(leftPanel, skin);
        layout.placeAtOffset(leftPanel, -80, 0);

        layout.setTarget(leftPanel);
        FixLabel hdr = LabelFactory.createInfoLabelColored("Magic Pass privilege!", .6f, GameUtils.rgb(161, 80, 22));
        layout.placeAtIndexOffset(hdr, 2, 0, -15);

        Table tl = new Table();
        String[] labels = {"Special Golden Name", "8 lives instead of 5", "Remove Interstitial Ads", "Unlock extra bonuses"};
        float[] sizes = {75, 75, 70, 66};
        float[] offs = {0, 0, 6, 10};
        // Icons are numbered 1 to 4 to match the label arrays. A divider goes between rows only,
        // so none follows the last entry.
        for (int i = 0; i < 4; i++) {
            String path = StringUtils.format("images/ui/activities/pass/pass-zanshiicon%d.png", i + 1);
            tl.add(buildPrivilegeItem(path, labels[i], sizes[i], offs[i])).center().padBottom(20).row();
            if (i != 3) {
                Actor div = SpriteFactory.createSprite("images/ui/activities/pass/pass-buy-hengxian.png");
                tl.add(div).size(div.getWidth(), div.getHeight()).pad(5, 0, 5, 0).row();
            }
        }
        layout.placeAtOffset(tl, 0, -30);
    }

    private void initContent() {
        buildPrivilegeSection();
        buildRewardSection();
        addMagicBook();
    }

    private int compareItems(Object o1, Object o2) {
        int r1 = getItemRank(((ItemStack) o1).getOwner());
        int r2 = getItemRank(((ItemStack) o2).getOwner());
        return Integer.compare(r1, r2);
    }

    private void playBookAnimation(AnimActor anim) {
        // The mask goes up before the book plays and is removed in playParticleEffect, which
        // blocks input for the length of the animation.
        initMask();
        anim.toFront();
        anim.setAnimationIndex(0, false);
    }

    private void playParticleEffect() {
        ParticleActor fx = SpriteFactory.createParticleEffect("images/ui/activities/pass/particle/daiji_particle");
        fx.setSize(300, 300);
        // Positioned against the current layout target, which is the panel at this point.
        layout.placeAtIndexVertexOffset(fx, 1, 16, -307, 4);
        fx.start();

        Image juan = SpriteFactory.createSprite("images/ui/activities/pass/pass-juan1.png");
        layout.placeAt(juan);
        SpriteHelper.copyPositionFromIndexOffset(juan, fx, 1, -1.5f, 0);
        hideMask();
    }

    private void runBookSequence(AnimActor anim) {
        // Plays animation 0, waits for its duration, swaps in the particles and scroll, and then
        // removes the book actor, since removeActor acts on the actor that runs the sequence.
        anim.addAction(Actions.sequence(
                Actions.run(() -> playBookAnimation(anim)),
                Actions.delay(anim.getAnimationDuration(0)),
                Actions.run(() -> playParticleEffect()),
                Actions.removeActor()));
    }

    private void confirmPassClick(String sku, ScalableButton btn) {
        // onBackPressed closes the popup, which then runs the hide callback set in the
        // constructor: the hub's rewards are refreshed.
        PassManager.getInstance().purchase(sku, this::onBackPressed);
    }

    private static void refreshPanel(MagicPassScreen a, PopupView e) {
        a.refreshRewards();
    }

    private static void dismissPass(MagicPassScreen a, PopupView e) {
        a.hide();
    }

    private static void reopenPanel(MagicPassScreen a, PopupView e) {
        a.show();
        a.refreshRewards();
    }

    private void openShopThenClose(MagicPassScreen a) {
        // If no action is cached under "shop", this step is skipped and the popup still closes.
        RunnableAction shop = com.badlogic.gdx.services.GameRegistry.DataCache.take("shop");
        if (shop != null) shop.invoke();
        // The hide callback is replaced before onBackPressed, so closing reopens and refreshes the
        // hub instead of hiding it as dismissPass would.
        setHideCallback(e -> reopenPanel(a, e));
        onBackPressed();
    }

    private void confirmPurchaseClick(String sku, MagicPassScreen a, ScalableButton btn) {
        PassManager.getInstance().purchase(sku, () -> openShopThenClose(a));
    }

    public static void showPassScreen(String sku) {
        PopupView ps = new PassScreen(sku, null);
        ViewStack.top().addActor(ps);
        ps.show();
    }

    public static void showActivePass(MagicPassScreen hub) {
        // Uses the fixed sku "PassActive" rather than one chosen by the caller.
        PopupView ps = new PassScreen("PassActive", hub);
        ViewStack.top().addActor(ps);
        ps.show();
    }

    @Override
    protected void finishShowing() {
        // The base class finishes first, then the stored book sequence starts; the field is always
        // set during construction.
        super.finishShowing();
        magicBookCallback.invoke();
    }

    // Sort key for reward items; lower values are listed first.
    public int getItemRank(Item owner) {
        // Item types rank between -5 and -13. LIFE at -13 is the lowest rank, so it sorts first,
        // ahead of GAME_PROP_CLEAR_ALL at -12.
        if (owner instanceof ItemType) {
            switch ((ItemType) owner) {
                case PREGAME_PROP_BOMB:
                    return -5;
                case PREGAME_PROP_MINE:
                    return -6;
                case PREGAME_PROP_SHOOT:
                    return -7;
                case LIFE:
                    return -13;
            }
        }
        if (owner instanceof PropType) {
            switch ((PropType) owner) {
                case PREGAME_PROP_BOMB:
                    return -2;
                case PREGAME_PROP_MINE:
                    return -3;
                case PREGAME_PROP_SHOOT:
                    return -4;
                case GAME_PROP_LIGHTING:
                    return -8;
                case GAME_PROP_RAINBOW_BALL:
                    return -9;
                case GAME_PROP_BLACK_HOLE:
                    return -11;
                case GAME_PROP_CLEAR_ALL:
                    return -12;
            }
        }
        // Coins rank -1, so they come just before every unmatched item, which gets 0 and sorts
        // last.
        if (owner instanceof Currency && (Currency) owner == Currency.COIN) {
            return -1;
        }
        return 0;
    }

    /**
     * Assigned in addMagicBook during construction and invoked from finishShowing.
     */
    VoidCallback magicBookCallback;
}
