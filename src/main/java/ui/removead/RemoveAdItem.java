/*
 * Top-bar tile with a pulsing ad icon and a "No Ads" label; tapping it opens a new RemoveAdDialog.
 */
package ui.removead;

import com.badlogic.gdx.services.PlayerInfo;

import app.game.play.GameScene;
import app.menu.LevelEntryScene;
import app.sprite.SpriteHelper;
import app.ui.Refreshable;
import app.ui.popup.PopupView;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.SpriteFactory;

/**
 * "No Ads" entry in the top button bar; it removes itself once PlayerInfo.isLoggedIn() is true.
 */
public class RemoveAdItem extends LevelEntryScene implements Refreshable {
    /**
     * Package-private, so only ui.removead classes such as RemoveAdManager.ensureItem can create
     * it.
     */
    RemoveAdItem() {
        Image cp = SpriteFactory.createSprite("images/ui/gifts/removeAdGift/ad-icon.png");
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
    public void refresh() {
        if (PlayerInfo.isLoggedIn()) {
            // Leaving the refreshables list stops further refresh calls; RemoveAdManager keeps its
            // reference, so ensureItem does not add a new tile.
            remove();
            GameScene.getInstance().getRefreshables().remove(this);
        }
    }
}
