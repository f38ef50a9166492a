/*
 * Purchase popup for one game prop, showing the prop's ribbon and name, its icon with an x3 tag, a
 * wrapped description and a price button next to a coin card. When coins are short, buying opens
 * the shop. Otherwise it charges the price and plays an effect in which three copies of the skill
 * icon fly from the button to the center of gameScene, each adding one prop on arrival. An overlay
 * actor stays attached while the effect runs: onBackPressed refuses to close meanwhile, and the
 * last icon's action flushes the save store and detaches it.
 */
package app.ui2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import app.action.CallAction;
import app.item.PropType;
import app.item.ShopItem;
import app.shop.CoinCard;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import ui2.CloseButton;
import ui2.ScalableButton;
import callback.ResultCallback;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Actor;
import data.store.SaveScheduler;
import effects.ball.SkillItemView;
import game.core.SoundManager;
import game2.DialogType;
import game2.NamedType;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ui.LabelFactory;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static app.toolkit.ImageFactory.createImageFromPath;
import static app.toolkit.ImageFactory.createNinePatchImage;
import static app.toolkit.UiUtils.alignToEnd;
import static app.toolkit.UiUtils.createNonTouchableGroup;
import static com.badlogic.gdx.graphics.Color.valueOf;
import static ui.LabelFactory.createInfoLabelColored;

public class ShopItemPanel extends PopupView {
    final PropType propType;
    final SkillItemView gameScene;
    /**
     * 260 coins for GAME_PROP_LIGHTING and 380 for every other prop type; shown on the button and
     * charged by onBuy.
     */
    final int price;

    final Group container;
    final CoinCard coinCard;

    /**
     * Attached only while the buy effect runs. Having a parent is the in-progress flag that
     * onBackPressed checks.
     */
    final Actor overlay;

    public ShopItemPanel(PropType propType, SkillItemView gameScene) {
        this.propType = propType;
        this.gameScene = gameScene;

        if (propType == PropType.GAME_PROP_LIGHTING) price = 260;
        else price = 380;

        container = createNonTouchableGroup();
        buildLayout();

        addActor(container);

        coinCard = CoinCard.create(this);

        // GamePropBuy is reached through a static field and has its name overwritten both here and
        // in onBuy, so each use sets the prop name just before handing it on.
        DialogType dialogType = DialogType.GamePropBuy;
        dialogType.setName(propType.getName());
        coinCard.unknownItem = dialogType;

        // Must follow CoinCard.create, because refreshLayout repositions coinCard.
        refreshLayout();

        overlay = new Actor();
    }

    Image background2;
    Image titleIcon;
    Actor nameLabel;
    Image gameIcon;
    Actor descriptionLabel;
    ScalableButton buyButton;

    private void buildLayout() {
        {
            // Nine-patch background stretched to 350x525 with 45-unit borders. The container takes
            // its size, so every later position is measured inside it.
            background2 = createNinePatchImage("images/ui/p1/shop-shangpingdi1.png", 350, 525, 45, 45, 45, 45);
            container.addActor(background2);
            container.setSize(background2.getWidth(), background2.getHeight());
        }

        {
            titleIcon = createImageFromPath("images/ui/p1/caidai-daojugoumai.png");
            container.addActor(titleIcon);
            titleIcon.setPosition(container.getWidth() / 2f, container.getHeight() - 54, 2);
        }

        {
            nameLabel = createInfoLabelColored(propType.getName(), 0.6f, valueOf("FAFFD6"));
            UiUtils.sizeToPreferred((FixLabel) nameLabel);

            container.addActor(nameLabel);
            // The name is aligned to the end of the title ribbon and then raised 5 units.
            alignToEnd(nameLabel, titleIcon);
            nameLabel.moveBy(0, 5);
        }

        {
            gameIcon = app.item.ItemFactory.loadIcon(propType.getId());
            gameIcon.setScale(0.8f);
            container.addActor(gameIcon);
            gameIcon.setPosition(container.getWidth() / 2f, container.getHeight() - 140, 2);

            // Alignment 16 gives the icon's right edge, so the x3 tag sits at its bottom-right
            // corner, matching the three props one purchase adds.
            Actor c = createInfoLabelColored("x3", 1, valueOf("9715A7"));
            container.addActor(c);
            c.setPosition(gameIcon.getX(16), gameIcon.getY());
        }

        {
            {
                descriptionLabel = createInfoLabelColored(propType.getDescription(), 0.6f, valueOf("9715A7"));

                FixLabel fontLabel = (FixLabel) descriptionLabel;
                container.addActor(fontLabel);
                fontLabel.setSize(300, 120);
                fontLabel.setWrap(true);
                fontLabel.setPosition(container.getWidth() / 2f, container.getHeight() - 285, 2);
            }
        }

        {
            buyButton = new ScalableButton("images/ui/common/ty-anniu-lv.png");
            container.addActor(buyButton);
            buyButton.setPosition(container.getWidth() / 2f, 25, 4);

            Actor coin = ShopItem.COIN.newIconScaled(50);
            buyButton.addActor(coin);
            // The coin icon sits 60 units left of the button center and the price 30 units right
            // of it, both 5 units low.
            coin.setPosition(buyButton.getWidth() / 2f - 60, buyButton.getHeight() / 2f - 5, 1);

            FixLabel labelCount = LabelFactory.createNumLabel(String.valueOf(price), 0.6f);
            UiUtils.sizeToPreferred(labelCount);
            buyButton.addActor(labelCount);
            labelCount.setPosition(buyButton.getWidth() / 2f + 30, buyButton.getHeight() / 2f - 5, 1);

            buyButton.clickListener = onBuy;
        }

        {
            Actor closeButton = new CloseButton(this);
            container.addActor(closeButton);
            closeButton.setPosition(container.getWidth() - 15, container.getHeight() - 15, 1);
        }
    }

    final ResultCallback<ScalableButton> onBuy = new ResultCallback<ScalableButton>() {
        @Override
        public void call(ScalableButton b) {
            // Coins equal to the price are enough. When coins are short, nothing is charged and
            // the shop page opens with the prop's name.
            if (ShopItem.COIN.getCount() < price) {
                DialogType dialogType = DialogType.GamePropBuy;
                dialogType.setName(propType.getName());
                ShopPage.open(NamedType.of("unKnow", dialogType));
                return;
            }
            //购买成功
            ShopItem.COIN.consume(price);
            // By this point the coins are already taken, while the props arrive one per landed
            // icon. Attaching the overlay marks the effect as running.
            addActor(overlay);
            GameUtils.centerOnScreen(overlay);
            buyEffect(b);
        }

        private void buyEffect(Actor b) {
            SoundManager.loadMusicGroup("sound/se/buysuccsee.mp3");
            int count = 3;
            for (int i = 0; i < count; i++) {
                // The flying icons reuse the drawable of gameScene's icon and start at 0.3 scale,
                // aligned to the end of the pressed button.
                Image coin = new Image(gameScene.getIcon().getDrawable());
                coin.setOrigin(1);
                container.addActor(coin);
                alignToEnd(coin, b);
                coin.setScale(0.3f);

                // 游戏界面targe
                Vector2 point = new Vector2(gameScene.getWidth() / 2, gameScene.getHeight() / 2);
                // The gameScene center goes to stage and then to container coordinates, because
                // the icons are children of the container and move in its space.
                gameScene.localToStageCoordinates(point);
                container.stageToLocalCoordinates(point);

                // 运动..
                float px = i * 50 - 50, py = i == 1 ? 180 : 150;
                // Icon i waits i*0.05 s and bounces to (-50,150), (0,180) or (50,150). It pauses
                // 0.1 s, then flies to the gameScene center while shrinking to 0.7, adds one prop,
                // shrinks to nothing and removes itself.
                var start = delay(i * 0.05f);
                var to = parallel(moveTo(px, py, 0.2f, Interpolation.bounceOut), scaleTo(1, 1, 0.2f));
                CallAction call = new CallAction() {
                    @Override
                    public void execute() {
                        propType.add(1);
                    }
                };
                SequenceAction end = sequence(start, to, delay(0.1f), parallel(moveToAligned(point.x, point.y, 1, 0.2f), scaleTo(0.7f, 0.7f, 0.2f)), call, scaleTo(0, 0, 0.1f));
                // Only the third icon, whose start delay is the largest, flushes the store and
                // detaches the overlay, so this runs after all three props have been added.
                if (i == 2) end.addAction(new CallAction() {
                    @Override
                    public void execute() {
                        // 存储
                        SaveScheduler.intKeyStore.store.flush();

                        overlay.remove();
                    }
                });
                end.addAction(Actions.removeActor());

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
        super.handleBack();
    }

    @Override
    protected void finishShow() {
        playShowAnim(container);
    }

    @Override
    public boolean onBackPressed() {
        // While the overlay is attached, back is refused, so the popup cannot close mid-effect.
        if (overlay.getParent() != null) return false;
        return super.onBackPressed();
    }
}
