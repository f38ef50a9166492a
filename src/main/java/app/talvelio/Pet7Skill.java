package app.talvelio;

import actions.ActionHelper;
import app.ball2.BallActor;
import app.sprite.SpriteWrapper;
import scene.Widget;
import ui.SpriteFactory;

/**
 * Pet 7 skill: sprite spinning 60 degrees a second without end.
 */
public class Pet7Skill implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        Widget sprite = SpriteFactory.createSprite("images/ui/pets/skills/pet7/pet7-huixuan.png");
        ballActor.setDrawType(BallActor.DrawType.OnlyChildren);
        ballActor.setFaceActor(sprite);
        SpriteWrapper.placeAt(ballActor, sprite);
        sprite.addAction(ActionHelper.forever(ActionHelper.rotateBy(-60.0f, 1.0f)));
    }
}
