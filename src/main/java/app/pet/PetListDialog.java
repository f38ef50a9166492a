/*
 * Full-screen pet list popup: background, a CoinCard and a SparCard footer, title, close button, a
 * box area with Common and COIN PetBoxScreen entries, and a scrolling grid with one PetCardWidget
 * per pet. The constructor order matters: buildBox names the group "gpBox" that buildPetGrid reads
 * for size and offset, and refreshView uses the footer made in buildTitle. Each box and card gets
 * reloadCards as its callback, which refreshes every card and reclaims the footer from any dialog
 * that borrowed it. The dialog names itself "petDialog" so BoxOpenDialog can find it.
 */
package app.pet;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.pet.ui.PetBoxScreen;
import app.pet.ui.PetCardWidget;

import app.shop.CoinCard;
import app.shop.SparCard;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.UiUtils;

import app.ui.popup.PopupView;

import ui2.CloseButton;

import app.ui3.FixLabel;

import com.badlogic.gdx.pets.data.PetData;

import com.badlogic.gdx.graphics.Color;

import game2.DialogType;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.pet.PetBoxManager;
import app.pet.PetManager;
import pet.SparShop;

import ui.LabelFactory;
import ui.SpriteFactory;

import java.util.ArrayList;

public class PetListDialog extends PopupView{
    /**
     * One entry per pet, in grid order; reloadCards refreshes each one.
     */
    final ArrayList<PetCardWidget> petCards;
    PetManager petManager;
    /**
     * May be re-parented into BoxOpenDialog; reloadCards adds it back here.
     */
    SparCard footer;
    CoinCard closeButton;
    SpriteWrapper layout;
    
    public PetListDialog(){
        this.petManager = PetManager.getInstance();
        this.petCards = new ArrayList<PetCardWidget>();
        this.layout = new SpriteWrapper(this);
        
        this.buildTitle();
        this.buildBox();
        this.buildPetGrid();
        this.refreshView();
        this.setName("petDialog");
    }
    
    private void buildTitle(){
        Image background = SpriteFactory.createSprite("images/ui/pets/pet-dabg.jpg");
        SpriteHelper.setSizeFrom(background, this);
        this.layout.placeAt(background);
		
        this.closeButton = CoinCard.create(this);
        this.closeButton.unknownItem = DialogType.DialogPetsShow;
        this.footer = SparCard.create(this);
        this.footer.bindClick(this);
		
        FixLabel title = LabelFactory.createInfoLabelOutlinedColored("Pets", 1,
								     0, Color.BLACK);
        this.layout.placeAtIndexOffset(title, 18, -110, -12);
        CloseButton button = new CloseButton(this);
        this.layout.placeAtIndexOffset(button, 18, -20, -10);
    }
    
    private void buildBox(){
        // Holds the box art and both box entries; its size is taken from the art.
        Group container = UiUtils.createNonTouchableGroup();
        container.setName("gpBox");
        
        Actor box = SpriteFactory.createSprite("images/ui/pets/pet-boxdi.png");
        SpriteWrapper.setSizeFrom(container, box);
        this.layout.placeAtIndexOffset(container, 8, 0, -35);
        
        PetBoxScreen b1 = new PetBoxScreen(PetBoxManager.Mode.Common, () -> reloadCards());
        SpriteWrapper.placeAtIndexOffset(container, b1, 2, 0, 10);
        PetBoxScreen b2 = new PetBoxScreen(PetBoxManager.Mode.COIN, () -> reloadCards());
        SpriteWrapper.placeAtIndexOffset(container, b2, 4, 0, 90);
    }
    
    private void buildPetGrid(){
        Table layout = new Table();
        int index = 0;
        for(PetData data : petManager.getAllPets()){
            final PetCardWidget card = new PetCardWidget(data, () -> reloadCards());
            layout.add(card).pad(10, 20, 10, 20);
            petCards.add(card);
            // Starts a new row after every fourth card, so 10 pets give rows of 4, 4 and 2.
            if(++index % 4 == 0) layout.row();
        }
        
        final Actor container = this.findActor("gpBox");
        final Actor scroll = new ScrollPane(layout);
        // Width fixed at 1000 and height matched to the box group.
        scroll.setSize(1000, container.getHeight());
        this.layout.placeAtOffset(scroll, container.getWidth() * 0.5f, -35);
    }
    
    private void reloadCards(){
        for(PetCardWidget card : this.petCards){
            card.refreshState();
        }
        // Re-adds the footer, which BoxOpenDialog may have moved, and repositions it.
        this.addActor(this.footer);
        this.footer.refreshPosition();
    }
    
    public void refreshView(){
        // Shop state is refreshed first so hasFreeClaim reflects it; the footer effect shows only
        // when a free claim exists.
        SparShop.getInstance().refresh();
        this.footer.setEffectVisible(SparShop.getInstance().hasFreeClaim());
    }
}
