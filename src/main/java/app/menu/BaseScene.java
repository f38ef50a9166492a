/*
 * Base group for menu scenes, holding the GameScene instance as progress and a red-dot marker that
 * createContent adds hidden.
 */
package app.menu;

import app.game.play.GameScene;

import app.toolkit.GameUtils;

import app.ui3.FixLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import ui.IconFactory;

public class BaseScene extends Group {
    protected Actor background;
    protected GameScene progress = GameScene.getInstance();

    BaseScene() {
    }

    protected void createContent() {
        background = IconFactory.addRedDot(this);
        background.setVisible(false);
    }

    protected void setTimeOrText(FixLabel titleLabel, String text, long time) {
        // A positive time shows a short duration; zero or a negative time shows the text instead.
        if (time > 0) {
            titleLabel.setText(GameUtils.formatDurationShort(time));
        } else {
            titleLabel.setText(text);
        }
    }
}
