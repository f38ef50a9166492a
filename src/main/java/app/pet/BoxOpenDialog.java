/*
 * Shows the box-opening popup: the box plays an opening clip, one card per DebrisData flies out of
 * the box into a row, cards that allow it swap to a sparkle and "x amount", then copies of those
 * sparkles fly to the footer SparCard and a tap hint appears. The dialog borrows that footer from
 * the PetListDialog named "petDialog", so that dialog must be on the top ViewStack layer. All
 * timing is chained through scene2d action delays on the box, each card and the hint label. Taps
 * are ignored until the hint is visible, then close the dialog.
 */
package app.pet;

import actor.AnimActor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.shop.SparCard;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.GameUtils;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import app.ui3.ButtonSoundListener;
import app.ui3.FixLabel;

import com.badlogic.gdx.pets.data.DebrisData;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.pet.PetBoxManager;

import ui.LabelFactory;
import ui.SpriteFactory;

import ui.pet.PetPanelFactory;

import java.util.ArrayList;

public class BoxOpenDialog extends PopupView{
    /**
     * Layout helper bound to this dialog, used to place the box, the card row and the hint
     * relative to it.
     */
    SpriteWrapper layout = new SpriteWrapper(this);
    /**
     * Filled by animateIn, one entry per card whose data allows the animation; animateSparkles
     * launches one flying copy per entry.
     */
    ArrayList<Image> sparkles = new ArrayList<Image>();
    /**
     * Footer taken from PetListDialog and re-parented here, so sparkles can fly to it while this
     * popup is open.
     */
    SparCard spar;
    AnimActor box;
    
    final PetBoxManager.Mode rarity;
    final ArrayList<DebrisData> debris;
    
    /**
     * Adds the dialog to the top ViewStack layer before showing it; buildLayout has already looked
     * up "petDialog" on that layer.
     */
    public static BoxOpenDialog create(PetBoxManager.Mode rarity, ArrayList<DebrisData> debris){
        BoxOpenDialog dialog = new BoxOpenDialog(rarity, debris);
        ViewStack.top().addActor(dialog);
        dialog.show();
        return dialog;
    }
    
    BoxOpenDialog(PetBoxManager.Mode rarity, ArrayList<DebrisData> debris){
        this.rarity = rarity;
        this.debris = debris;
		
        this.buildLayout();
        this.addListener(new ButtonSoundListener(b -> handleTap(b)));
    }
    
    private void buildLayout(){
        box = SpriteFactory.loadTexture("images/ui/pets/box/cw_bx.json");
        // Skin 1 for Common, 2 for any other mode.
        box.setSkin(rarity.equals(PetBoxManager.Mode.Common) ? 1 : 2);
        layout.placeAtIndexOffset(box, 4, 0, -60);
        // Plays clip 1 once; the delays below are fractions of its length, so with a 2 s clip the
        // debris spawns at 0.2 s and the looping clip 2 starts at 2.0 s.
        box.setAnimationIndex(1, false);
		
        box.addAction(Actions.sequence(
		    Actions.delay(0.1f * box.getAnimationDuration(1)),
		    Actions.run(() -> spawnDebris()),
		    Actions.delay(0.9f * box.getAnimationDuration(1)),
		    Actions.run(() -> playBoxAnimation())
		));

		
        // addActor below moves the shared footer out of the list dialog; PetListDialog.reloadCards
        // adds it back there.
        PetListDialog parent = (PetListDialog) ViewStack.top().findActor("petDialog");
        spar = parent.footer;
        this.addActor(spar);
        spar.refreshPosition();
    }
    
    private void playBoxAnimation(){
        box.setAnimationIndex(2, true);
    }
    
    /**
     * Card for one DebrisData: a 200 px tall background, the pet animation and an icon with a
     * "+amount" label; animateIn can later replace this content.
     */
    private class DebrisItem extends Group{
        DebrisData data;
        Group container;
        
        DebrisItem(DebrisData data){
            this.data = data;
            container = new Group();
            
            Image bg = SpriteFactory.createSprite("images/ui/pets/pet-petdi.png");
            SpriteHelper.fitHeight(bg, 200);
            SpriteWrapper.setSizeFrom(container, bg);
            
            AnimActor pet = PetPanelFactory.createPetAnimation(data.getPetId(), 120);
            SpriteWrapper.placeAtOffset(container, pet, 0, 25);
            pet.setAnimationIndex(1, true);
            
            Table layout = new Table();
            Actor icon = SpriteFactory.createSprite("images/ui/pets/pet-suipian.png");
            SpriteHelper.fitHeight(icon, 35);
            layout.add(icon).size(icon.getWidth(), icon.getHeight());
            FixLabel label = LabelFactory.createNumLabel("+" + data.getAmount(), 0.5f);
            label.setBorder(1, GameUtils.rgb(47, 59, 46));
            layout.add(label);
            layout.pack();
            SpriteWrapper.placeAtIndexOffset(container, layout, 4, 0, 20);
            
            SpriteWrapper.setSizeFrom(this, container);
        }
        
        /**
         * clearChildren drops the background, pet and icon row, so only the sparkle and the new
         * label remain.
         */
        private void showAmount(Image sparkle, FixLabel label){
            container.clearChildren();
            SpriteWrapper.placeAtOffset(container, sparkle, 0, 15);
            SpriteWrapper.placeAtIndexOffset(container, label, 4, 0, 10);
        }
        
        void animateIn(){
            // Cards whose data disallows the animation keep their content and add no sparkle, so
            // no effect flies for them.
            if(!data.canShowAnimation) return;
            
            container.setOrigin(1);
            
            final Image sparkle = SpriteFactory.createSprite("images/ui/pets/pet-suijing.png");
            sparkle.setOrigin(1);
            sparkles.add(sparkle);
            
            final FixLabel amount = LabelFactory.createInfoLabel("x" + data.getAmount(), 0.6f);
            // Shrinks to zero, swaps the content while invisible, then grows back, hiding the swap
            // inside a 0.3 s flip.
            container.addAction(Actions.sequence(
		    Actions.delay(0.1f),
		    Actions.scaleTo(0, 0, 0.1f),
		    Actions.run(() -> showAmount(sparkle, amount)),
		    Actions.scaleTo(1, 1, 0.1f)
		));
        }
    }
    
    private void spawnDebris(){
        HorizontalGroup cards = new HorizontalGroup();
        // Common boxes space cards 100 apart, other modes 20.
        cards.space(rarity.equals(PetBoxManager.Mode.Common) ? 100 : 20);
        
        ArrayList<DebrisItem> items = new ArrayList<DebrisItem>();
        for(DebrisData data : this.debris){
            DebrisItem card = new DebrisItem(data);
            card.setOrigin(1);
            // Cards start at scale 0; the row is laid out first so each card's final slot can be
            // read before it is moved.
            card.setScale(0);
            cards.addActor(card);
            items.add(card);
        }
        cards.layout();
        cards.pack();
        this.layout.placeAtOffset(cards, 0, 120);
        
        // Box centre converted into the row's coordinates, used as the shared start point for
        // every card.
        Vector2 origin = box.localToActorCoordinates(cards, SpriteHelper.getAlignedSize(box, 1));
        int n = 0;
        for(DebrisItem card : items){
            // Saves the card's centre in its laid-out slot before it is moved; this is its flight
            // target.
            final Vector2 size = new Vector2(card.getX(1), card.getY(1));
            card.setPosition(origin.x, origin.y, 1);
            // Cards launch 0.35 s apart (card 0 at 0 s, card 2 at 0.70 s), each taking 0.35 s to
            // reach its slot while scaling to 1, then animateIn runs.
            card.addAction(Actions.sequence(
		    Actions.delay(n++ * 0.35f),
		    Actions.parallel(Actions.moveToAligned(size.x, size.y, 1, 0.35f),
				    Actions.scaleTo(1, 1, 0.35f)),
		    Actions.run(() -> card.animateIn())
		));
        }
        
        final FixLabel label = LabelFactory.createInfoLabel("Tap to continue!", 0.7f);
        label.setName("tap");
        label.setBorder(1, Color.BLACK);
        this.layout.placeAtIndexOffset(label, 4, 0, 20);
        label.setVisible(false);
        // Waits n*0.35+0.35 s, which is 0.35 s after the last card lands (1.40 s for 3 cards), so
        // every animateIn has already filled the sparkle list; the hint's visibility is what
        // handleTap checks.
        label.addAction(Actions.sequence(
		    Actions.delay(n * 0.35f + .35f),
		    Actions.run(() -> animateSparkles()),
		    Actions.visible(true)
		));
    }
    
    /**
     * Each copy starts at its sparkle's centre in dialog coordinates, flies to the footer centre
     * in 0.5 s while shrinking to 0.3, adds one to the footer count and removes itself.
     */
    private void animateSparkles(){
        if(this.sparkles.isEmpty()) return;
        for(Image sparkle : this.sparkles){
            Vector2 source = toScreenPosition(this, sparkle);
            Actor effect = SpriteFactory.createSprite("images/ui/pets/pet-suijing.png");
            addActor(effect);
            effect.setPosition(source.x, source.y, 1);
            Vector2 target = toScreenPosition(this, spar);
            effect.addAction(Actions.sequence(
		    Actions.parallel(Actions.moveToAligned(target.x, target.y, 1, 0.5f, Interpolation.smooth),
				    Actions.scaleTo(0.3f, 0.3f, 0.5f, Interpolation.smooth)),
		    Actions.run(() -> fadeSparkle()),
		    Actions.removeActor()
		));
        }
    }
    
    private void fadeSparkle(){
        this.spar.playCountChange(1);
    }
    
    /**
     * Maps the widget's centre through stage coordinates into container's local space, so actors
     * with different parents can be compared.
     */
    private Vector2 toScreenPosition(Group container, Actor widget){
        Vector2 size = SpriteHelper.getAlignedSize(widget, 1);
        return container.stageToLocalCoordinates(widget.localToStageCoordinates(size));
    }
    
    private void handleTap(Actor widget){
        Actor tap = findActor("tap");
        // Taps before the hint label is shown do nothing.
        if(tap == null || !tap.isVisible()) return;
        if(spar != null){
            spar.playCountChange(1);
        }
        this.onBackPressed();
    }
}
