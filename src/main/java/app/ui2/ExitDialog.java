/*
 * Asks the player to confirm leaving the game, with yes, cancel and more-games buttons plus an
 * optional full-screen ad image. The ad is picked once in the constructor and is only shown if its
 * image is already cached; tapping it logs the event and plays the ad. refreshLayout puts the exit
 * art at the top and the three buttons along the bottom, and fits the ad into the space between
 * them. Yes runs onExitConfirm, tears down the view stack and exits, while cancel and back close
 * the dialog.
 */
package app.ui2;

import ads2.AdImageLoader;
import ads2.AdLoader;
import ads2.AdType;
import ads2.FullAdPicker;

import app.toolkit.ImageFactory;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import app.ui3.PressStateListener;

import com.badlogic.gdx.math.Vector2;

import platform.AdProvider;
import platform.DeviceConfig;

import callback.Callback;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lifecycle.AppLifecycle;

public class ExitDialog extends PopupView {
    final Image exitImage, moreGamesButton, yesButton, cancelButton;
    Callback onExitConfirm, onCancel;
    Image adImage, adOverlay;

    public ExitDialog() {
        // Puts the origin at the dialog's center.
        setOrigin(1);

        exitImage = ImageFactory.createImageFromPath("images/exit/exit.png");
        addActor(exitImage);
        moreGamesButton = ImageFactory.createImageFromPath("images/exit/more-anniu.png");
        addActor(moreGamesButton);
        moreGamesButton.addListener(new PressStateListener(ExitDialog::openMoreGames));

        yesButton = ImageFactory.createImageFromPath("images/exit/yes-anniu.png");
        addActor(yesButton);
        yesButton.addListener(new PressStateListener(this::onYesClick));
        cancelButton = ImageFactory.createImageFromPath("images/exit/cancel-anniu.png");
        addActor(cancelButton);
        cancelButton.addListener(new PressStateListener(this::onCancelClick));

        // adImage and adOverlay stay null unless the picked ad's image is in the local cache, so
        // refreshLayout checks adImage before it uses either of them.
        String adId = FullAdPicker.pickFullAd(true);
        if (AdImageLoader.isAdImageCached(adId, AdType.fullAd)) {
            adImage = ImageFactory.createImageFromTexture(AdImageLoader.getLocalFullAdImage(adId));
            adImage.setAlign(4);
            addActor(adImage);
            adImage.addListener(new PressStateListener(b -> onWatchAd(adId, b)));
            adOverlay = ImageFactory.createImageFromPath("images/exit/ad.png");
            addActor(adOverlay);
        }
    }

    private static void openMoreGames(Actor button) {
        AdProvider.instance.showMoreGames();
    }

    private void onYesClick(Actor button) {
        if (onExitConfirm != null) {
            // The callback runs before the view stack is destroyed and the app exits.
            onExitConfirm.invoke();
        }
        ViewStack.destroy();
        AppLifecycle.exit();
        System.out.println("Game Exit..");
    }

    private void onCancelClick(Actor button) {
        onBackPressed();
    }

    private static void onWatchAd(String adId, Actor button) {
        // Logs the ad id joined with its iOS app id under the "exit" placement before playing the
        // ad.
        FullAdPicker.logAdEvent(adId + AdLoader.getIosAppId(adId), AdType.fullAd, "exit");
        AdProvider.instance.showVideoAd(adId);
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        exitImage.setPosition(getWidth() / 2, getHeight(), 2);
        // More games sits bottom-centered 15 px up. Yes and cancel are placed 30 px to its left
        // and right and are vertically centered on it.
        moreGamesButton.setPosition(getWidth() / 2, 15, 4);

        yesButton.setPosition(
                moreGamesButton.getX() - yesButton.getWidth() - 30,
                moreGamesButton.getY() + moreGamesButton.getHeight() / 2,
                8
        );
        cancelButton.setPosition(
                moreGamesButton.getX() + moreGamesButton.getWidth() + 30,
                moreGamesButton.getY() + moreGamesButton.getHeight() / 2,
                8
        );
        if (adImage != null) {
            if (DeviceConfig.orientation == 1) {
                // When orientation is 1, the ad is scaled to the page width minus 80 px and sits
                // 25 px above the buttons. For example, a page width of 720 and an ad width of 640
                // give a scale of 1.0.
                adImage.setScale((getWidth() - 80) / adImage.getWidth());
                adImage.setPosition(
                        getWidth() / 2, moreGamesButton.getY() + moreGamesButton.getHeight() + 25, 4
                );
            } else {
                // Otherwise the ad is scaled to the height left between the exit art and the
                // buttons, minus 10 px, and sits 10 px above them.
                adImage.setScale((getHeight() - exitImage.getHeight()
                        - moreGamesButton.getHeight() - moreGamesButton.getY() - 10) / adImage.getHeight());
                adImage.setPosition(
                        getWidth() / 2, moreGamesButton.getY() + moreGamesButton.getHeight() + 10, 4
                );
            }

            // 将广告标识放到广告图片的位置
            Vector2 v = adImage.localToStageCoordinates(new Vector2(0, 0));
            // Uses the stage position of the ad's local origin, its lower-left corner, so the
            // marker follows the scale and position set just above.
            adOverlay.setPosition(v.x, v.y);
        }
    }

    @Override
    protected void handleBack() {
        // Back and cancel both hide the dialog and then run onCancel, if one was set. This runs
        // from hide() itself (finishHide), so it removes the dialog as the default does.
        super.handleBack();
        if (onCancel != null) {
            onCancel.invoke();
        }
    }
}
