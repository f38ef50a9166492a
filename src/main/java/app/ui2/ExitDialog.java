package app.ui2;

import ads2.AdImageLoader;
import ads2.AdLoader;
import ads2.AdType;
import ads2.FullAdPicker;

import app.toolkit.ImageFactory;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import app.ui3.PressStateListener;

import geometry.Vec2;

import platform.AdProvider;
import platform.DeviceConfig;

import callbacks.Callback;

import scene.Widget;

import nodes.ImageNode;

import session.SessionManager;

/**
 * Exit confirmation. It optionally shows a cached full-screen ad image that opens the ad when
 * tapped.
 */
public class ExitDialog extends PopupView {
    final ImageNode exitImage, moreGamesButton, yesButton, cancelButton;
    Callback onExitConfirm, onCancel;
    ImageNode adImage, adOverlay;

    public ExitDialog() {
        setAlign(1);

        exitImage = ImageFactory.createImageFromPath("images/exit/exit.png");
        addChild(exitImage);
        moreGamesButton = ImageFactory.createImageFromPath("images/exit/more-anniu.png");
        addChild(moreGamesButton);
        moreGamesButton.addListener(new PressStateListener(ExitDialog::openMoreGames));

        yesButton = ImageFactory.createImageFromPath("images/exit/yes-anniu.png");
        addChild(yesButton);
        yesButton.addListener(new PressStateListener(this::onYesClick));
        cancelButton = ImageFactory.createImageFromPath("images/exit/cancel-anniu.png");
        addChild(cancelButton);
        cancelButton.addListener(new PressStateListener(this::onCancelClick));

        String adId = FullAdPicker.pickFullAd(true);
        // The ad image and its "ad" badge are built only if the image is already cached. Otherwise
        // adImage and adOverlay stay null.
        if (AdImageLoader.isAdImageCached(adId, AdType.fullAd)) {
            adImage = ImageFactory.createImageFromTexture(AdImageLoader.getLocalFullAdImage(adId));
            adImage.setAlign(4);
            addChild(adImage);
            adImage.addListener(new PressStateListener(b -> onWatchAd(adId, b)));
            adOverlay = ImageFactory.createImageFromPath("images/exit/ad.png");
            addChild(adOverlay);
        }
    }

    private static void openMoreGames(Widget button) {
        AdProvider.instance.showMoreGames();
    }

    private void onYesClick(Widget button) {
        if (onExitConfirm != null) {
            onExitConfirm.call();
        }
        // Tears down the view stack and ends the session after the caller's exit callback has run.
        ViewStack.destroy();
        SessionManager.endSession();
        System.out.println("Game Exit..");
    }

    private void onCancelClick(Widget button) {
        onBackPressed();
    }

    private static void onWatchAd(String adId, Widget button) {
        // Event key is the ad id with the app id appended.
        FullAdPicker.logAdEvent(adId + AdLoader.getIosAppId(adId), AdType.fullAd, "exit");
        AdProvider.instance.showVideoAd(adId);
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        exitImage.setPosition(getWidth() / 2, getHeight(), 2);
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
            // Orientation 1 scales the ad to the screen width minus 40 px on each side. Otherwise
            // it is scaled to fit the height left between the exit banner and the buttons.
            if (DeviceConfig.orientation == 1) {
                adImage.setScale((getWidth() - 80) / adImage.getWidth());
                adImage.setPosition(
                        getWidth() / 2, moreGamesButton.getY() + moreGamesButton.getHeight() + 25, 4
                );
            } else {
                adImage.setScale((getHeight() - exitImage.getHeight()
                        - moreGamesButton.getHeight() - moreGamesButton.getY() - 10) / adImage.getHeight());
                adImage.setPosition(
                        getWidth() / 2, moreGamesButton.getY() + moreGamesButton.getHeight() + 10, 4
                );
            }

            // 将广告标识放到广告图片的位置
            Vec2 v = adImage.localToStageCoords(new Vec2(0, 0));
            adOverlay.setLocation(v.x, v.y);
        }
    }

    @Override
    protected void handleBack() {
        // Back and cancel both hide the dialog and then run onCancel, if one was set.
        hide();
        if (onCancel != null) {
            onCancel.call();
        }
    }
}
