package app.menu;

import app.game.play.GameScene;

import app.toolkit.GameUtils;

import app.ui3.FixLabel;

import o3.b_2;
import o3.e_2;

import ui.IconFactory;

public class BaseScene extends e_2 {
    protected b_2 background;
    /**
     * Taken once, when the scene is constructed.
     */
    protected GameScene progress = GameScene.getInstance();

    BaseScene() {
    }

    protected void createContent() {
        background = IconFactory.addRedDot(this);
        background.L1(false);
    }

    protected void setTimeOrText(FixLabel titleLabel, String text, long time) {
        if (time > 0) {
            // A positive time takes precedence over the text; zero or negative shows the text.
            titleLabel.j2(GameUtils.formatDurationShort(time));
        } else {
            titleLabel.j2(text);
        }
    }
}
