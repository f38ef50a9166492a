package app.ui2;

import actions.Action;
import actions.Actions;
import app.action.CallAction;
import app.item.PropType;
import app.item.ShopItem;
import app.shop.CoinCard;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import buttons.CloseButton;
import buttons.ImageButton;
import callbacks.ResultCallback;
import controls.ImageNode;
import controls.Node;
import data.store.SaveScheduler;
import effects.ball.SkillItemView;
import game.core.SoundManager;
import game2.DialogType;
import game2.NamedType;
import geometry.Interpolation;
import geometry.Point;
import scene.Container;
import scene.Widget;
import ui.LabelFactory;

import static actions.Actions.delay;
import static actions.Actions.moveTo;
import static actions.Actions.moveToWithAnchor;
import static actions.Actions.parallel;
import static actions.Actions.scaleTo;
import static actions.Actions.sequence;
import static app.toolkit.ImageFactory.createImageFromPath;
import static app.toolkit.ImageFactory.createTiledImage;
import static app.toolkit.UiUtils.alignToEnd;
import static app.toolkit.UiUtils.createNonTouchableGroup;
import static graphics.TextureName.fromHex;
import static ui.LabelFactory.createInfoLabelColored;

/**
 * Purchase popup for one game prop. Lighting costs 260 coins and every other type costs 380.
 */
public class ShopItemPanel extends PopupView {
    final PropType propType;
    final SkillItemView gameScene;
    final int price;

    final Container container;
    final CoinCard coinCard;

    final Widget overlay;

    public ShopItemPanel(PropType propType, SkillItemView gameScene) {
        this.propType = propType;
        this.gameScene = gameScene;

        // The price is fixed at construction and used both for the label and for the coin check.
        if (propType == PropType.GAME_PROP_LIGHTING) price = 260;
        else price = 380;

        container = createNonTouchableGroup();
        buildLayout();

        addChild(container);

        coinCard = CoinCard.create(this);

        DialogType dialogType = DialogType.GamePropBuy;
        // DialogType is a shared enum constant, so setName changes it for every user of
        // GamePropBuy.
        dialogType.setName(propType.getName());
        coinCard.dialogType = dialogType;

        refreshLayout();

        overlay = new Widget();
    }

    ImageNode background2;
    ImageNode titleIcon;
    Node nameLabel;
    ImageNode gameIcon;
    Node descriptionLabel;
    ImageButton buyButton;

    private void buildLayout() {
        {
            background2 = createTiledImage("images/ui/p1/shop-shangpingdi1.png", 350, 525, 45, 45, 45, 45);
            container.addChild(background2);
            container.setSize(background2.getWidth(), background2.getHeight());
        }

        {
            titleIcon = createImageFromPath("images/ui/p1/caidai-daojugoumai.png");
            container.addChild(titleIcon);
            titleIcon.setPositionAligned(container.getWidth() / 2f, container.getHeight() - 54, 2);
        }

        {
            nameLabel = createInfoLabelColored(propType.getName(), 0.6f, fromHex("FAFFD6"));
            UiUtils.centerOrigin(nameLabel);

            container.addChild(nameLabel);
            alignToEnd(nameLabel, titleIcon);
            nameLabel.translate(0, 5);
        }

        {
            gameIcon = app.item.ItemFactory.loadIcon(propType.getId());
            gameIcon.setScale(0.8f);
            container.addChild(gameIcon);
            gameIcon.setPositionAligned(container.getWidth() / 2f, container.getHeight() - 140, 2);

            Widget c = createInfoLabelColored("x3", 1, fromHex("9715A7"));
            container.addChild(c);
            // The "x3" label matches the three coins animated in buyEffect, each of which grants
            // one prop.
            c.setPosition(gameIcon.getAnchorX(16), gameIcon.getAnchorY());
        }

        {
            {
                descriptionLabel = createInfoLabelColored(propType.getDescription(), 0.6f, fromHex("9715A7"));

                FixLabel fontLabel = (FixLabel) descriptionLabel;
                container.addChild(fontLabel);
                fontLabel.setSize(300, 120);
                fontLabel.setWrap(true);
                fontLabel.setPositionAligned(container.getWidth() / 2f, container.getHeight() - 285, 2);
            }
        }

        {
            buyButton = new ImageButton("images/ui/common/ty-anniu-lv.png");
            container.addChild(buyButton);
            buyButton.setPositionAligned(container.getWidth() / 2f, 25, 4);

            Widget coin = ShopItem.COIN.newIconScaled(50);
            buyButton.addChild(coin);
            coin.setPositionAligned(buyButton.getWidth() / 2f - 60, buyButton.getHeight() / 2f - 5, 1);

            FixLabel labelCount = LabelFactory.createNumLabel(String.valueOf(price), 0.6f);
            UiUtils.centerOrigin(labelCount);
            buyButton.addChild(labelCount);
            labelCount.setPositionAligned(buyButton.getWidth() / 2f + 30, buyButton.getHeight() / 2f - 5, 1);

            buyButton.onClick = onBuy;
        }

        {
            Widget closeButton = new CloseButton(this);
            container.addChild(closeButton);
            closeButton.setPositionAligned(container.getWidth() - 15, container.getHeight() - 15, 1);
        }
    }

    final ResultCallback<ImageButton> onBuy = new ResultCallback<ImageButton>() {
        @Override
        public void call(ImageButton b) {
            // With too few coins the shop opens instead, and nothing is charged.
            if (ShopItem.COIN.getCount() < price) {
                DialogType dialogType = DialogType.GamePropBuy;
                dialogType.setName(propType.getName());
                ShopPage.open(NamedType.of("unKnow", dialogType));
                return;
            }
            //购买成功
            ShopItem.COIN.consume(price);
            // The overlay blocks back presses until the third coin's animation hides it. See
            // onBackPressed.
            addChild(overlay);
            GameUtils.centerOnScreen(overlay);
            buyEffect(b);
        }

        private void buyEffect(Widget b) {
            SoundManager.loadMusicGroup("sound/se/buysuccsee.mp3");
            int count = 3;
            for (int i = 0; i < count; i++) {
                ImageNode coin = new ImageNode(gameScene.getIcon().asDrawable());
                coin.setAlignment(1);
                container.addChild(coin);
                alignToEnd(coin, b);
                coin.setScale(0.3f);

                // 游戏界面targe
                Point point = new Point(gameScene.getWidth() / 2, gameScene.getHeight() / 2);
                gameScene.addEffect(point);
                container.attach(point);

                // 运动..
                float px = i * 50 - 50, py = i == 1 ? 180 : 150;
                var start = delay(i * 0.05f);
                var to = parallel(moveTo(px, py, 0.2f, Interpolation.BOUNCE), scaleTo(1, 1, 0.2f));
                CallAction call = new CallAction() {
                    @Override
                    public void execute() {
                        propType.consume(1);
                    }
                };
                Action end = sequence(start, to, delay(0.1f), parallel(moveToWithAnchor(point.x, point.y, 1, 0.2f), scaleTo(0.7f, 0.7f, 0.2f)), call, scaleTo(0, 0, 0.1f));
                // Only the last coin, which starts 0.1s after the first, flushes the store and
                // lifts the overlay. This assumes all three animations finish in start order.
                if (i == 2) end.add(new CallAction() {
                    @Override
                    public void execute() {
                        // 存储
                        SaveScheduler.intKeyStore.store.flush();

                        overlay.hide();
                    }
                });
                end.add(Actions.remove());

                coin.addAction(end);
            }
        }
    };

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        UiUtils.alignToCenter(container, this);
        coinCard.refreshPosition();
    }

    @Override
    protected void requestHide() {
        playHideAnim(container);
    }

    @Override
    protected void handleBack() {
        hide();
    }

    @Override
    protected void finishShow() {
        playShowAnim(container);
    }

    @Override
    public boolean onBackPressed() {
        // Back is ignored while the purchase animation overlay is attached.
        if (overlay.getParent() != null) return false;
        return super.onBackPressed();
    }
}
