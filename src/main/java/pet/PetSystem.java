/*
 * Tracks pet unlocking and the pet actors shown on the level map, as a lazily created singleton.
 * Its constructor unlocks the level-unlocked (type 1) pets the player has already reached. If any
 * remain locked, it listens to level results, unlocking each on the first-time win that reaches it
 * and queueing a PetUnlockTask. It also unlocks pets by coins or purchase, delivers purchased pet
 * SKUs and adds the pet panel to win screens. As a LevelCondition it reports false after a result
 * that unlocked a pet.
 */
package pet;

import app.event.NoOpCallback;
import app.item.LevelData;
import app.item.ShopItem;
import app.level.LevelWinScreen;
import app.pet.PetMenuItem;
import app.pet.UnlockDialog;
import app.toolkit.GameUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.game.play.GameScene;
import com.badlogic.gdx.pets.data.PetData;
import app.pet.PetManager;
import com.badlogic.gdx.services.LevelFlow;
import com.badlogic.gdx.math.Vector2;
import data.store.ResourceCache;
import com.badlogic.gdx.Preferences;
import game2.ShopProduct;
import game.core.LevelManager;
import game.core.PurchaseHelper;
import game3.DebugMenu;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import actor.AnimActor;
import ui.pet.PetPanelFactory;
import app.event2.Listeners;
import flow.FlowStage;

import java.util.ArrayList;
import java.util.HashMap;

public class PetSystem extends NoOpCallback implements LevelFlow.LevelCondition,PurchaseHelper.SkuDeliverer {

    private static PetSystem instance;

    public static final Preferences LOG=ResourceCache.get("PetSystem");

    private PetMenuItem petLayer;

    private final PetManager petConfig=PetManager.getInstance();

    /**
     * Pet animations placed by spawnLevelPets, removed by removePetActor or clearPetActors.
     */
    private final ArrayList<Actor> petActors=new ArrayList<Actor>();

    /**
     * Returned by test(); set true on every level result and false when that result unlocks a pet.
     */
    private boolean petEnabled=true;

    // Unlocks the level pets already reached; the rest are checked again after each win
    private void checkUnlocksOnLoad()
    {
        ArrayList<PetData> pets=petConfig.getPetsByType(1);
        int currentLevel=LevelManager.getCurrentLevel();
        // This local shadows the field; it only records whether a locked pet remains, and so
        // whether a result listener is needed.
        boolean petEnabled=true;
        // Runs until the list is empty or the loop stops at a pet still out of reach.
        while(!pets.isEmpty())
        {
            // Example: unlock levels 3, 5 and 8 at current level 5 unlock 3 and 5, then 8 is put
            // back and the loop stops, leaving [8] for onLevelResult. Pets after the first
            // out-of-reach one are not checked here.
            PetData pet=pets.remove(0);
            if(pet.getUnlockValue()>currentLevel)
            {
                pets.add(pet);
                petEnabled=false;
                break;
            }
            petConfig.setUnlocked(pet.getId(),false);
        }
        if(petEnabled)
            return;
        // The listener keeps the remaining list and re-checks it on each level result.
        com.badlogic.gdx.services.GameRegistry.ResultListeners.resultHandlers.addDefault(Listeners.ofConsumer(result -> onLevelResult(pets,result)));
    }
    public static PetSystem getInstance()
    {
        if(instance==null)
            instance=new PetSystem();
        return instance;
    }

    private PetSystem()
    {
        checkUnlocksOnLoad();
        // Each win screen created from now on gets the pet panel as a right-side reward whenever
        // createPanelIfUnlocked returns one.
        LevelWinScreen.getOnCreate().addDefault(Listeners.ofConsumer(screen -> addPetLayer(screen)));
    }

    private void onLevelResult(ArrayList<PetData> pets,com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult result)
    {
        petEnabled=true;
        if(!result.equals(com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult.NEW_WIN))
            return;
        for(PetData pet:pets)
        {
            // A pet unlocks on the first-time win of the level just before its unlock value; for
            // example, unlock value 8 matches level id 7. The pet stays in the list.
            if(pet.getUnlockValue()-1==com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult.resultHandler.getLevelId())
            {
                petConfig.setUnlocked(pet.getId(),false);
                petEnabled=false;
                FlowStage.GUIDE.enqueue(1,new PetUnlockTask(this,pet));
            }
        }
    }

    private static void addPetLayer(LevelWinScreen screen)
    {
        Group scene=PetPanelFactory.createPanelIfUnlocked();
        if(scene!=null)
            screen.addRightReward(2,scene);
    }

    private void removePetActor(PetData pet,AnimActor actor)
    {
        // Runs from an Actions.run on the actor's first act: an unlocked pet is taken off the map,
        // while a locked one stays.
        if(!petConfig.isUnlocked(pet.getId()))
            return;
        petActors.remove(actor);
        actor.remove();
    }

    private void unlockPet(PetData pet)
    {
        petConfig.setUnlocked(pet.getId(),false);
        UnlockDialog.create(pet);
    }

    private void unlockByAd(final PetData pet)
    {
        ShopProduct product=ShopProduct.petByIndex(pet.getId());
        if(product==null)
        {
            GameUtils.showBanner("Pet data is empty!");
            DebugMenu.DebugLog.logAndReport("petService","宠物SKU数据为空!petId["+pet.getId()+"]");
            return;
        }
        PurchaseHelper.purchaseWithCallback("PetSystem",product,() -> unlockPet(pet));
    }

    private void unlockByCoins(PetData pet)
    {
        ShopItem coinItem=ShopItem.COIN;
        // Coins must cover the unlock value; for example, value 500 with 499 coins only shows the
        // banner.
        if(coinItem.getCount()<pet.getUnlockValue())
        {
            GameUtils.showBanner("Need more coins!");
            return;
        }
        coinItem.consume(pet.getUnlockValue());
        petConfig.setUnlocked(pet.getId(),false);
        UnlockDialog.create(pet);
    }

    private void registerPetUi()
    {
        // Builds and registers the menu item once; later onStop calls return here.
        if(petLayer!=null)
            return;
        petLayer=new PetMenuItem();
        GameScene.getInstance().getRightButton().addActorAt(0,petLayer);
        GameScene.getInstance().getRefreshables().add(petLayer);
    }

    private Vector2 midpoint(Actor first,Actor second)
    {
        return new Vector2((first.getX(1)+second.getX(1))*0.5F,(first.getY(1)+second.getY(1))*0.5F);
    }

    public void fillPetStates(HashMap<String,Object> data)
    {
        for(PetData pet:petConfig.getAllPets())
        {
            // Key "petId_<id>" is true for a pet that is unlocked and not yet shown.
            boolean state=petConfig.isUnlocked(pet.getId())&&!petConfig.isShown(pet.getId());
            data.put("petId_"+pet.getId(),state);
        }
    }

    @Override
    public void onStop() {
        registerPetUi();
    }

    @Override
    public boolean test(LevelData level) {
        return petEnabled;
    }

    @Override
    public boolean tryDeliver(ShopProduct product) {
        for(PetData pet:petConfig.getAllPets())
        {
            ShopProduct petProduct=ShopProduct.petByIndex(pet.getId());
            // The first pet whose SKU equals the product is unlocked and reported as delivered.
            if(petProduct!=null&&petProduct.equals(product))
            {
                petConfig.setUnlocked(pet.getId(),false);
                return true;
            }
        }
        return false;
    }

    public void clearPetActors()
    {
        for(Actor actor:petActors)
        {
            actor.remove();
        }
        petActors.clear();
    }

    public void spawnLevelPets(Group container,int currentLevel)
    {
        for(final PetData pet:petConfig.getPetsByType(1))
        {
            // Only type-1 pets whose unlock level equals the current level appear. Each is
            // centered between the map actors named "level<n-1>" and "level<n>", which must both
            // exist.
            if(pet.getUnlockValue()!=currentLevel)
                continue;
            final AnimActor actor= PetPanelFactory.createPetAnimation(pet.getId(),100.0F);
            container.addActor(actor);
            Vector2 center=midpoint(container.findActor("level"+(currentLevel-1)),container.findActor("level"+currentLevel));
            actor.setPosition(center.x,center.y,1);
            actor.setAnimationIndex(1,true);
            actor.addAction(Actions.run(() -> removePetActor(pet,actor)));
            petActors.add(actor);
        }
    }

    public void unlockByType(PetData pet)
    {
        // Type 2 pays with coins and type 3 goes through purchase; any other type does nothing
        // here.
        if(pet.getUnlockType()==2)
            unlockByCoins(pet);
        if(pet.getUnlockType()==3)
            unlockByAd(pet);
    }
}
