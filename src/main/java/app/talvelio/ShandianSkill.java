/*
 * Ball initializer that creates a fresh sprite from the pet4 skill image for each ball and sets it
 * as the face with FramePic drawing.
 */
package app.talvelio;

import app.ball2.BallActor;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ShandianSkill implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(BallActor ballActor) {
        Image sprite = SpriteFactory.createSprite("images/ui/pets/skills/pet4/pet4-skill-shandian.png");
        ballActor.setDrawType(BallActor.DrawType.FramePic);
        ballActor.setFaceActor(sprite);
    }
}
