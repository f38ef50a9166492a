/*
 * Shows a white background with a centred logo, then runs a timed action sequence. After 0.1 s it
 * configures resources and starts the startup services. After another 0.2 s it collects stats and
 * sends the login and config requests. After a further 0.2 s it polls every frame until the config
 * request has finished and the loading atlas is loaded, then pushes TitleScene.
 */
package app.game.play;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import actor.SpineManager;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;

import ui2.SpriteButton;
import ui2.ScalableButton;

import app.action.CallAction;

import com.badlogic.gdx.services.EventUploader;

import game.core.LevelManager;
import game.core.ResourceLoader;

import factory.StartupService;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import netcore.ScoreManager;

import app.resources.TextureCache;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;

import app.ui3.ProjectAssetLoader;

public class SplashScene extends ViewLayer {
    Image background;
    Image logo;

    private void initServices() {
        StartupService.getInstance().start();
        EventUploader.getInstance();
    }

    public static SplashScene getInstance() {
        return getOrCreate(SplashScene.class);
    }

    private void initGame() {
        configureResources();
        initServices();
    }

    /**
     * Starts the config request that the polling action in onOpen waits on.
     */
    private void prepareSystems() {
        LevelManager.collectStats();
        ScoreManager.reportLoginAndPassBuy();
        ScoreManager.updateConfig();
    }

    /**
     * Sets the shared button click sound and installs the Spine region provider. It also keeps the
     * loading atlas retained, because the splash waits for it and TitleScene uses it for its
     * loading animation.
     */
    private void configureResources() {
        SpriteButton.clickSound = "sound/se/button.mp3";
        ScalableButton.clickSound = "sound/se/button.mp3";
        ResourceLoader.addListener(SpineManager.class, SpineManager.getInstance());
        SpineManager.setRegionProvider(new SpineManager.RegionProvider() {
            @Override
            public FileHandle findFile(String str) {
                return TextureCache.getFile(str);
            }

            @Override
            public TextureRegion getRegion(SkeletonData armatureFile, Skin atlasData, String str, String str2) {
                // The last five characters of the skeleton name are dropped, so
                // "images/dbres/loading.json" resolves regions under
                // "images/dbres/loading_texture/".
                String path = armatureFile.getName();
                // drop the ".json" extension to reach the sibling "_texture" folder
                return TextureCache.getInstance().getTexture(path.substring(0, path.length() - 5) + "_texture/" + str2);
            }
        });
        ResourceLoader.getAssetManager().setLoader(ParticleEffect.class, new ProjectAssetLoader(ResourceLoader.getAssetManager().getFileHandleResolver()));
        ResourceLoader.setTextureAtlasRetained("images/dbres/loading.json", true);
    }

    /**
     * The background is sized here rather than in onOpen, so it tracks the layer size; the logo
     * sits 20 units above centre.
     */
    @Override
    public void refresh() {
        this.background.setSize(getWidth(), getHeight());
        UiUtils.alignToCenter(this.logo, this);
        this.logo.moveBy(0.0f, 20.0f);
    }

    @Override
    public void onOpen() {
        this.enabled = true;
        Image imageNode = new Image(ResourceLoader.getRenderer(Color.WHITE));
        this.background = imageNode;
        addActor(imageNode);
        Image createImageFromPath = ImageFactory.createImageFromPath("images/layers/kuyou-logo.png");
        this.logo = createImageFromPath;
        addActor(createImageFromPath);
        addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(() -> initGame()), Actions.delay(0.2f), new CallAction() {
            @Override
            public void execute() {
                SplashScene.this.prepareSystems();
            }
        }, Actions.delay(0.2f), new Action() {
            // Returning false keeps this action running, so it is checked again on the next frame
            // until both conditions hold.
            @Override
            public boolean act(float f) {
                if (ScoreManager.isConfigRequesting()) {
                    return false;
                }
                if (!ResourceLoader.getAssetManager().isLoaded(ResourceLoader.toTextureAtlasPath("images/dbres/loading.json"))) {
                    return false;
                }
                SplashScene.this.openTitleScreen();
                return true;
            }
        }));
    }

    void openTitleScreen() {
        ViewStack.push(TitleScene.getInstance());
    }
}
