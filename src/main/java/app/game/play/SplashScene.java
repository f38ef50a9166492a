package app.game.play;

import actions.ActionFactory;

import armature.AdType;

import bones.ArmatureFile;
import bones.AtlasData;

import button.BaseClickable;
import button.GameButton;

import app.action.CallAction;

import com.badlogic.gdx.services.o_2;

import game.core.LevelManager;
import game.core.ResourceLoader;

import factory.StartupService;

import files.DataFile;

import graphics.TextureName;

import image.ImageNode;

import net.ScoreManager;

import resources.TextureCache;

import stage.StepAction;

import texture.TextureBundle;
import texture.TextureData;

import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;

import app.ui3.ProjectAssetLoader;

public class SplashScene extends ViewLayer {
    ImageNode background;
    ImageNode logo;

    private void initServices() {
        StartupService.getInstance().start();
        o_2.e();
    }

    public static SplashScene getInstance() {
        return getOrCreate(SplashScene.class);
    }

    private void initGame() {
        configureResources();
        initServices();
    }

    private void prepareSystems() {
        LevelManager.collectStats();
        ScoreManager.fetchVersionInfo();
        ScoreManager.fetchConfig();
    }

    private void configureResources() {
        BaseClickable.clickSound = "sound/se/button.mp3";
        GameButton.clickSound = "sound/se/button.mp3";
        ResourceLoader.addListener(AdType.class, AdType.getInstance());
        AdType.setTextureProvider(new AdType.TextureProvider() {
            @Override
            public DataFile loadFile(String str) {
                return TextureCache.getFile(str);
            }

            @Override
            public TextureData loadTexture(ArmatureFile armatureFile, AtlasData atlasData, String str, String str2) {
                String path = armatureFile.getPath();
                // drop the ".json" extension to reach the sibling "_texture" folder
                return TextureCache.getInstance().getTexture(path.substring(0, path.length() - 5) + "_texture/" + str2);
            }
        });
        ResourceLoader.getAssetManager().setLoader(TextureBundle.class, new ProjectAssetLoader(ResourceLoader.getAssetManager().getResolver()));
        ResourceLoader.setTextureAtlasRetained("images/dbres/loading.json", true);
    }

    @Override
    public void onResize() {
        this.background.setSize(getWidth(), getHeight());
        UiUtils.alignToCenter(this.logo, this);
        this.logo.moveBy(0.0f, 20.0f);
    }

    @Override
    public void onOpen() {
        this.enabled = true;
        ImageNode imageNode = new ImageNode(ResourceLoader.getRenderer(TextureName.BACKGROUND));
        this.background = imageNode;
        addActor(imageNode);
        ImageNode createImageFromPath = ImageFactory.createImageFromPath("images/layers/kuyou-logo.png");
        this.logo = createImageFromPath;
        addActor(createImageFromPath);
        addAction(ActionFactory.sequence(ActionFactory.delay(0.1f), ActionFactory.run(() -> initGame()), ActionFactory.delay(0.2f), new CallAction() {
            @Override
            public void execute() {
                SplashScene.this.prepareSystems();
            }
        }, ActionFactory.delay(0.2f), new StepAction() {
            @Override
            public boolean act(float f) {
                if (ScoreManager.isBusy()) {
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
