package app.game.play;

import actions.ActionFactory;

import analytics.Analytics;

import actor.AnimActor;

import button.GameButton;
import button.PictureButton;

import championship.ChampionPanel;

import com.badlogic.gdx.services.k_2;
import com.badlogic.gdx.services.o_2;
import com.badlogic.gdx.services.p_2;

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

import graphics.TextureAsset;

import image.ImageNode;

import app.sprite.SpriteWrapper;

import app.map.MapScene;

import net.ScoreManager;

import platform.AdProvider;
import platform.AppInfo;

import resources.TextureCache;

import session.GameSession;

import stage.Container;
import stage.Widget;

import system.AppExit;

import toolkit.DebugLog;
import toolkit.EffectCache;
import app.toolkit.ImageFactory;

import app.ui.popup.PopupView;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;

import widgets.ParticleActor;
import widgets.RepeatActions;

import java.util.Date;

public class TitleScene extends ViewLayer {
    ImageNode background;
    ImageNode logo;
    PictureButton playButton;
    Container particles;
    boolean updateRequired = false;

    private void startGame() {
        if (Guide.FirstInGame.isDone()) {
            ViewStack.push(GameScene.getInstance());
            return;
        }
        GameSession.start(LevelManager.getLevel(1));
        GameSession.mode = 0;
        MapScene.loadColors();
        ViewStack.push(new PlayScene());
    }

    private void addPlayButton() {
        this.playButton = new PictureButton("Play", "images/layers/play.png");
        addActor(this.playButton);
        this.playButton.setPosition(getWidth() / 2.0f, 110.0f, 4);
        this.playButton.onClick = button -> onPlayClicked(button);
    }

    public static TitleScene getInstance() {
        return getOrCreate(TitleScene.class);
    }

    private boolean checkVersion() {
        DebugLog.print("NetsUtil.netVersionControl:::" + ScoreManager.netVersionControl);
        DebugLog.print("NetsUtil.netNewestVersion:::" + ScoreManager.netNewestVersion);
        if (ScoreManager.netVersionControl > AppInfo.versionCode) {
            this.updateRequired = false;
            return true;
        } else if (ScoreManager.netNewestVersion <= AppInfo.versionCode || ScoreManager.updateSkipped) {
            return false;
        } else {
            this.updateRequired = true;
            return true;
        }
    }

    private void onPlayClicked(GameButton button) {
        startGame();
    }

    private void handleVersionCheck() {
        if (this.updateRequired) {
            addPlayButton();
        } else {
            AdProvider.bridge.openStore("com.example.app");
        }
    }

    private void loadAssets() {
        SoundManager.loadAllEffects();
        for (Atlas atlas : Atlas.values()) {
            TextureCache.getInstance().loadAtlas(atlas.path, false);
        }
        for (String str : Atlas.getTextureAtlasNames()) {
            ResourceLoader.setAssetRetained(str, false);
        }
        ResourceLoader.getAssetManager().load("images/ui/common/get-diban.png", TextureAsset.class);
    }

    private void enterMenu() {
        if (checkVersion()) {
            this.particles.addAction(ActionFactory.sequence(ActionFactory.fadeOut(0.1f), ActionFactory.removeActor()));
            scheduleVersionCheck();
            return;
        }
        addPlayButton();
        this.particles.addAction(ActionFactory.sequence(ActionFactory.fadeOut(0.1f), ActionFactory.removeActor()));
    }

    private void scheduleVersionCheck() {
        UpgradeDialog.show(() -> handleVersionCheck(), 0.2f);
    }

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
                EffectCache.preload(animation);
            }
            ChampionPanel.getInstance();
            k_2.a().b();
            LevelManager.advanceLevel();
            GameScene.getInstance().onOpen();
            addAction(ActionFactory.delay(1.0f, ActionFactory.run(() -> enterMenu())));
        }
    }

    @Override
    public void onResize() {
        Widget widget = this.playButton;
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
        loadTexture.setAutoUpdate(true);
        loadTexture.setLoop(1, true);
        loadTexture.playAnimation(0, true);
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
        addAction(RepeatActions.every(0.035f, () -> prepareResources()));
        Analytics.logFirstGameStart(new Date());
        Analytics.logLastGameStart(new Date());
        o_2.e().m();
    }

    @Override
    protected boolean allowsBack() {
        if (p_2.d()) {
            AppExit.quit();
            return false;
        }
        PopupView exitDialog = new ExitDialog();
        ViewStack.top().addActor(exitDialog);
        exitDialog.show();
        return false;
    }
}
