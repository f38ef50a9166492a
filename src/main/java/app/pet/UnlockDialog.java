/*
 * Popup announcing a newly unlocked pet: a header with "Get new friend!", a platform, the pet's
 * looping animation, a line with the pet's name and a tap hint. Content is built into an inner
 * group sized to the dialog at construction, and any tap on the dialog closes it. create adds it
 * to the top ViewStack layer and shows it. Once showing finishes, the layout helper is retargeted
 * to the dialog itself, and fifteen streaks plus five spinning stars are spawned that drift up
 * while fading and then remove themselves.
 */
package app.pet;

import actor.AnimActor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.sprite.SpriteWrapper;

import app.toolkit.GameUtils;
import app.toolkit.RandomUtil;
import app.toolkit.UiUtils;

import app.ui.ScaledFrame;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import app.ui3.ButtonSoundListener;
import app.ui3.FixLabel;

import com.badlogic.gdx.pets.data.PetData;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ui.LabelFactory;
import ui.SpriteFactory;

import ui.pet.PetPanelFactory;

public class UnlockDialog extends PopupView{
    SpriteWrapper layout;
    Group stage;
    final PetData data;

    public UnlockDialog(PetData data){
	this.stage = UiUtils.createNonTouchableGroup();
        this.data = data;
        // Sized from the dialog's size at construction time.
        this.stage.setSize(this.getWidth(), this.getHeight());
        this.addActor(this.stage);
        // The layout first targets the inner group; finishShowing later switches it to the dialog.
        this.layout = new SpriteWrapper(this.stage);
        this.buildUnlockContent();
        this.addListener(new ButtonSoundListener(b -> onContinue(b)));
    }
    
    private void buildUnlockContent(){
        Image bg = SpriteFactory.createSprite("images/ui/pets/cw-jiesuo-biaotidi.png");
        FixLabel label = LabelFactory.createInfoLabelColored("Get new friend!", 0.85f, GameUtils.rgb(255, 249, 233));
        label.setBorder(2, GameUtils.rgb(196, 95, 28));
        
        ScaledFrame header = new ScaledFrame(bg, label);
        // Nudges the label up 10 after the frame has been built around it.
        label.moveBy(0, 10);
        this.layout.placeAtIndexOffset(header, 2, 0, -95);
        
        Image platform = SpriteFactory.createSprite("images/ui/pets/cw-jiesuo-zhantai.png");
        this.layout.placeAtOffset(platform, 0, -100);
        
        AnimActor pet = PetPanelFactory.createPetAnimation(this.data.getId(), 200);
        pet.setAnimationIndex(1, true);
        this.layout.placeAtOffset(pet, 0, 20);
        
        FixLabel info = LabelFactory.createInfoLabelColored(this.data.getName() + " it's unlocked!", 0.7f, GameUtils.rgb(255, 247, 227));
        info.setBorder(1, GameUtils.rgb(196, 95, 28));
        this.layout.placeAtIndexOffset(info, 4, 0, 110);
        
        FixLabel hint = LabelFactory.createInfoLabel("Tap to continue", 0.6f);
        this.layout.placeAtIndexOffset(hint, 4, 0, 30);
    }
    
    private void onContinue(Actor widget){
        this.onBackPressed();
    }
    
    public static UnlockDialog create(PetData data){
        UnlockDialog dialog = new UnlockDialog(data);
        ViewStack.top().addActor(dialog);
        dialog.show();
        return dialog;
    }
    
    @Override
    protected void finishShowing(){
        super.finishShowing(); 
        // Effects below are placed against the dialog, not the inner group.
        this.layout.setTarget(this);
        
        // Fifteen streaks on a 5-by-3 grid: x offset (i%5)*90-200 runs from -200 to 160, y offset
        // (i/5)*-100 is 0, -100 or -200; i=7 gives (-20, -100).
        for(int i = 0; i < 15; ++i){
            Actor effect = SpriteFactory.createSprite("images/ui/pets/cw-jiesuo-guangtiao.png");
            this.layout.placeAtIndexVertexOffset(effect, 4, 2, (i % 5) * 90 - 200, (i / 5) * -100);
            // Random whole-second value used both as move duration and fade duration.
            int delay = RandomUtil.randomInt(1, 2);
            // Moves the bottom edge (align 4) to half the dialog height at unchanged x while
            // fading out, then removes the actor.
            effect.addAction(Actions.sequence(
		    Actions.parallel(Actions.moveToAligned(effect.getX(), this.getHeight() * 0.5f, 4, delay),
				    Actions.fadeOut(delay)),
		    Actions.removeActor()
		));
        }
        
        for(int i = 0; i < 5; ++i){
            Actor effect = SpriteFactory.createSprite("images/ui/pets/cw-jiesuo-xingxing.png");
            final int delay = RandomUtil.randomInt(1, 2);
            effect.setOrigin(1);
            // Stars sit 120 apart starting at -200, each on a row of randomIndex(5) times -100.
            this.layout.placeAtIndexVertexOffset(effect, 4, 2, i * 120 - 200, RandomUtil.randomIndex(5) * -100);
            // Spins around its centre for as long as it exists; the sequence below removes it,
            // which ends the spin.
            effect.addAction(Actions.forever(Actions.rotateBy(120, 0.5f)));
            effect.addAction(Actions.sequence(
		    Actions.parallel(Actions.moveToAligned(effect.getX(), this.getHeight() * 0.5f, 4, delay),
				    Actions.fadeOut(delay)),
		    Actions.removeActor()
		));
        }
    }
}
