package ui.removead;

import com.badlogic.gdx.services.p_2;

import app.game.play.GameScene;
import app.menu.LevelEntryScene;
import app.sprite.SpriteHelper;
import app.ui.Refreshable;
import app.ui.popup.PopupView;

import image.ImageNode;

import ui.SpriteFactory;

/**
 * "No Ads" entry in the top button bar; it removes itself once p_2.d() is true.
 */
public class RemoveAdItem extends LevelEntryScene implements Refreshable {
    RemoveAdItem() {
        ImageNode cp = SpriteFactory.createSprite("images/ui/gifts/removeAdGift/ad-icon.png");
        SpriteHelper.fitHeight(cp, 75);

        addPulsingChild(cp);
        addInfoLabel("No Ads");
    }

    @Override
    protected PopupView getTransitionTarget() {
        // 打开去广告礼包
        return new RemoveAdDialog().open();
    }

    @Override
    protected void buildContent() {
        addActivityIcon();
    }

    @Override
    public void dismissIfDone() {
        // It also leaves the scene listeners, so it is not checked again.
        if (p_2.d()) {
            remove();
            GameScene.getInstance().getListeners().remove(this);
        }
    }
}
