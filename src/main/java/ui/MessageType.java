/*
 * Gives each message level the colour its text is drawn in; the only level, INFO, uses
 * LabelFactory.Colors.BLUE.
 */
package ui;

import com.badlogic.gdx.graphics.Color;

/**
 * Kinds of messages shown to the player, each with the text colour it is drawn in.
 */
public class MessageType {
    public enum Level {
        INFO(LabelFactory.Colors.BLUE);

        private final Color color;

        Level(Color color) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }
}
