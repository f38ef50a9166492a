/*
 * Shop menu entry named "Shop" whose sprite icon is lifted 25 units. buildLabel layers a text
 * backing image and a wrapped, colored label into the layout. The transition opens ShopPage for
 * "Shop" with DialogType.MainLevelCoinOrBtn.
 */
package app.menu;

import game2.NamedType;
import game2.DialogType;

import app.toolkit.ImageFactory;

import app.ui2.ShopPage;

import ui.SpriteFactory;
import ui.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Color;

import app.ui.popup.PopupView;

import app.sprite.SpriteHelper;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 商城入口
 */
public class ShopMenuItem extends EntranceScene {
    public ShopMenuItem() {
        super("Shop");
        Actor shop = SpriteFactory.createSprite("images/ui/menu/zhu-shopicon.png");
        addPulsingChild(shop);
        shop.moveBy(0.0F, 25.0F);
    }

    @Override
    protected int getLevelId() {
        return 0;
    }

    @Override
    public ActionScene getRelatedScene() {
        return null;
    }

    @Override
    protected void buildContent() {
        Actor iconBase = ImageFactory.createImageFromPath("images/ui/menu/icon-pet-di.png");
        // The base is not scaled here, so a 100x80 image gives an 85x65 entry.
        setSize(iconBase.getWidth() - 15.0F, iconBase.getHeight() - 15.0F);
        layout2.placeAt(iconBase);
    }

    @Override
    protected void buildLabel(String name) {
        iconBase = ImageFactory.createImageFromPath("images/ui/menu/icon-pet-wenzidi.png");
        // The backing image goes in at layout index 4 rather than being appended.
        layout2.placeAtIndex((Image) iconBase, 4);

        // Fixed 75 by 35 box with wrap on, so long names break onto more lines instead of
        // widening.
        label = LabelFactory.createInfoLabelSized(name,
                75.0F, 35.0F);
        label.setColor(Color.valueOf("a23e11"));
        label.setWrap(true);

        layout2.placeAt(label);
        // Aligns the label and its backing image once both are in the layout.
        SpriteHelper.copyPositionFrom(label, iconBase);
    }

    @Override
    protected PopupView getTransitionTarget() {
        return ShopPage.open(NamedType.of("Shop", DialogType.MainLevelCoinOrBtn));
    }
}
