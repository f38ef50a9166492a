/*
 * Ball initializer that replaces the ball's own drawing with one child sprite placed on the ball
 * and spinning without end.
 */
package app.talvelio;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ball2.BallActor;
import app.sprite.SpriteWrapper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ui.SpriteFactory;

public class Pet7Skill implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        Actor sprite = SpriteFactory.createSprite("images/ui/pets/skills/pet7/pet7-huixuan.png");
        ballActor.setDrawType(BallActor.DrawType.OnlyChildren);
        ballActor.setFaceActor(sprite);
        SpriteWrapper.placeAt(ballActor, sprite);
        // Turns -60 degrees each second, forever, which makes one full turn every six seconds.
        sprite.addAction(Actions.forever(Actions.rotateBy(-60.0f, 1.0f)));
    }
}
