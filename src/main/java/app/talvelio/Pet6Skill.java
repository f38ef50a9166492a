/*
 * Ball initializer that turns the ball into a looping skill animation plus an idle particle
 * effect, both placed on the ball, with OnlyChildren drawing. A per-frame action keeps the
 * particle effect pinned to an anchor bone of the animation.
 */
package app.talvelio;

import actor.AnimActor;
import app.ball2.BallActor;
import app.ui3.ParticleActor;
import app.sprite.SpriteWrapper;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.esotericsoftware.spine.Bone;
import ui.SpriteFactory;

public class Pet6Skill implements BallActor.Initializer {
    @Override // app.ball2.BallActor.Initializer
    public void applyTo(final BallActor ballActor) {
        final AnimActor anim = SpriteFactory.loadTexture("images/ui/pets/skills/pet6/skill6.json");
        anim.setAnimationIndex(0, true);
        anim.setSize(60.0f, 60.0f);
        ballActor.setDrawType(BallActor.DrawType.OnlyChildren);
        ballActor.setFaceActor(anim);
        SpriteWrapper.placeAt(ballActor, anim);
        final ParticleActor particle = SpriteFactory.createParticleEffect("images/ui/pets/skills/pet6/particledaiji/dilei_daiji_particle");
        SpriteWrapper.placeAt(ballActor, particle);
        particle.start();
        // keeps the particle effect on the "yx5" anchor of the animation every frame
        particle.addAction(new Action() {
            @Override // scene.Action
            public boolean act(float f) {
                // The bone is looked up by name again on every frame rather than cached.
                Bone anchor = anim.getBody().findBone("yx5");
                // Bone coordinates are relative to the animation, so adding the animation's
                // position gives the particle's position in their shared parent.
                particle.setPosition(anchor.getX() + anim.getX(), anchor.getY() + anim.getY());
                // Returning false means the action never completes, so the tracking runs for as
                // long as the particle actor keeps the action.
                return false;
            }
        });
    }
}
