/*
 * Shows the title screen while assets load step by step each frame, with a background, a loading
 * animation and particles. When loading completes, it finalises the atlases and animations and
 * opens GameScene ahead of time. One second later it either shows a version dialog or adds the
 * Play button. Play opens the map once the first-in-game guide is done, and otherwise starts level
 * 1 directly in a GameStage.
 */
package app.game.play;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import analytics.Analytics;

import actor.AnimActor;

import ui2.ScalableButton;
import ui2.GreenButton;

import championship.ChampionPanel;

import com.badlogic.gdx.services.ResourcePreloader;
import com.badlogic.gdx.services.EventUploader;
import com.badlogic.gdx.services.PlayerInfo;

import game.core.LevelManager;
import game.core.ResourceLoader;
import game.core.SoundManager;

import game2.AnimEffect;
import game2.Atlas;
import game2.Guide;

import app.ui2.ExitDialog;
import app.ui2.UpgradeDialog;

import ui.AvatarFactory;
import ui.SpriteFactory;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.sprite.SpriteWrapper;

import app.map.MapScene;

import netcore.ScoreManager;

import platform.AdProvider;
import platform.AppConfig;

import app.resources.TextureCache;

import game.ball.Assets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lifecycle.AppLifecycle;

import app.log.DebugLog;
import app.toolkit.AnimationCache;
import app.toolkit.ImageFactory;

import app.ui.popup.PopupView;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;

import app.ui3.ParticleActor;

import java.util.Date;

public class TitleScene extends ViewLayer {
    Image background;
    Image logo;
    GreenButton playButton;
    Group particles;
    /**
     * Set by checkVersion and read by handleVersionCheck when the upgrade dialog closes.
     */
    boolean updateRequired = false;

    /**
     * The first run skips the map and goes straight into level 1; later runs open the prepared
     * GameScene.
     */
    private void startGame() {
        if (Guide.FirstInGame.isDone()) {
            ViewStack.push(GameScene.getInstance());
            return;
        }
        Assets.start(LevelManager.getLevel(1));
        Assets.mode = 0;
        MapScene.loadColors();
        ViewStack.push(new GameStage());
    }

    private void addPlayButton() {
        this.playButton = new GreenButton("Play", "images/layers/play.png");
        addActor(this.playButton);
        this.playButton.setPosition(getWidth() / 2.0f, 110.0f, 4);
        this.playButton.clickListener = button -> onPlayClicked(button);
    }

    public static TitleScene getInstance() {
        return getOrCreate(TitleScene.class);
    }

    /**
     * Returns true when the upgrade dialog should open. With a versionCode of 10: a major of 11
     * returns true with updateRequired false; a major of 10 with a minor of 12, not skipped,
     * returns true with updateRequired true; a minor of 10 or lower, or a skipped update, returns
     * false.
     */
    private boolean checkVersion() {
        DebugLog.print("NetsUtil.netVersionControl:::" + ScoreManager.majorVersion);
        DebugLog.print("NetsUtil.netNewestVersion:::" + ScoreManager.minorVersion);
        if (ScoreManager.majorVersion > AppConfig.versionCode) {
            this.updateRequired = false;
            return true;
        } else if (ScoreManager.minorVersion <= AppConfig.versionCode || ScoreManager.updateSkipped) {
            return false;
        } else {
            this.updateRequired = true;
            return true;
        }
    }

    private void onPlayClicked(ScalableButton button) {
        startGame();
    }

    /**
     * Runs when the upgrade dialog closes. When updateRequired is true it adds the Play button;
     * otherwise it opens the store page.
     */
    private void handleVersionCheck() {
        if (this.updateRequired) {
            addPlayButton();
        } else {
            AdProvider.instance.openStore("com.example.app");
        }
    }

    /**
     * Queues every atlas with the flag set to false; prepareResources repeats these calls with
     * true once the asset manager has finished.
     */
    private void loadAssets() {
        SoundManager.loadAllEffects();
        for (Atlas atlas : Atlas.values()) {
            TextureCache.getInstance().loadAtlas(atlas.path, false);
        }
        for (String str : Atlas.getTextureAtlasNames()) {
            ResourceLoader.setAssetRetained(str, false);
        }
        ResourceLoader.getAssetManager().load("images/ui/common/get-diban.png", Texture.class);
    }

    /**
     * The loading indicator fades out on both paths. Only the path without a dialog adds the Play
     * button at once.
     */
    private void enterMenu() {
        if (checkVersion()) {
            this.particles.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor()));
            scheduleVersionCheck();
            return;
        }
        addPlayButton();
        this.particles.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor()));
    }

    private void scheduleVersionCheck() {
        UpgradeDialog.open(() -> handleVersionCheck(), 0.2f);
    }

    /**
     * Called about every 35 ms by the forever action. update(33) loads for up to 33 ms and returns
     * true only when the queue is empty. clearActions then stops the loop, so everything below
     * runs once. GameScene.onOpen is called here so the map is built before it is first pushed.
     */
    private void prepareResources() {
        // runs repeatedly until the asset manager has finished loading
        if (ResourceLoader.getAssetManager().update(33)) {
            clearActions();
            for (Atlas atlas : Atlas.values()) {
                TextureCache.getInstance().loadAtlas(atlas.path, true);
            }
            for (String str : Atlas.getTextureAtlasNames()) {
                ResourceLoader.setAssetRetained(str, true);
            }
            for (AnimEffect animation : AnimEffect.values()) {
                AnimationCache.getAnimation(animation);
            }
            ChampionPanel.getInstance();
            ResourcePreloader.getInstance().preload();
            LevelManager.advanceLevel();
            GameScene.getInstance().onOpen();
            addAction(Actions.delay(1.0f, Actions.run(() -> enterMenu())));
        }
    }

    @Override
    public void refresh() {
        Actor widget = this.playButton;
        if (widget != null) {
            widget.setX(getWidth() / 2.0f, 1);
        }
    }

    @Override
    public void onOpen() {
        this.enabled = true;
        this.background = ImageFactory.createImageFromPath("images/layers/bg.jpg");
        this.logo = ImageFactory.createImageFromPath("images/layers/logo.png");
        addActor(this.background);
        SpriteWrapper.placeAtIndexOffset(this, SpriteFactory.createSprite("images/layers/shuzhihou .png"), 18, getWidth() * -0.142f, 0.0f);
        float scale;
        // cover the screen with the 1280x720 background
        if (getWidth() / getHeight() > 1.7777778f) {
            scale = getWidth() / 1280.0f;
            this.background.setSize(getWidth(), 720.0f * scale);
        } else {
            scale = getHeight() / 720.0f;
            this.background.setSize(1280.0f * scale, getHeight());
        }
        AnimActor loadTexture = SpriteFactory.loadTexture("images/dbres/loading.json");
        loadTexture.setDebug(true);
        loadTexture.setAlignment(1, true);
        loadTexture.setAnimationIndex(0, true);
        // The loading animation is scaled to a quarter of the background scale.
        loadTexture.setScale(0.25f * scale);
        SpriteWrapper.placeAt(this, loadTexture);
        ParticleActor createParticleEffect = SpriteFactory.createParticleEffect("images/layers/zairujiemian_particle");
        addActor(createParticleEffect);
        createParticleEffect.start();
        SpriteWrapper.placeAtIndex(this, SpriteFactory.createSprite("images/layers/shuzhiqian.png"), 10);
        SpriteWrapper.placeAtIndexOffset(this, SpriteFactory.createSprite("images/layers/huli.png"), 18, getWidth() * -0.05f * scale, getHeight() * -0.18f * scale);
        addActor(this.logo);
        this.logo.setPosition(getWidth() / 2.0f, getHeight() - 50.0f, 2);
        this.particles = AvatarFactory.createLoadingIndicator();
        SpriteWrapper.placeAtIndexOffset(this, this.particles, 4, 0.0f, 160.0f);
        SoundManager.playEffect("sound/bgm/bgm.mp3");
        loadAssets();
        addAction(Actions.forever(Actions.sequence(Actions.run(() -> prepareResources()), Actions.delay(0.035f))));
        Analytics.logFirstGameStart(new Date());
        Analytics.logLastGameStart(new Date());
        EventUploader.getInstance().uploadProps();
    }

    /**
     * Back never closes this layer through the stack. A logged-in player exits the app at once;
     * otherwise an exit dialog is added to the top layer.
     */
    @Override
    protected boolean allowsBack() {
        if (PlayerInfo.isLoggedIn()) {
            AppLifecycle.exit();
            return false;
        }
        PopupView exitDialog = new ExitDialog();
        ViewStack.top().addActor(exitDialog);
        exitDialog.show();
        return false;
    }
}
