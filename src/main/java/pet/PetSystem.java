package pet;

import app.event.NoOpCallback;
import app.item.LevelData;
import app.item.ShopItem;
import app.level.LevelWinScreen;
import app.pet.PetMenuItem;
import app.pet.PetUnlockDialog;
import app.toolkit.GameUtils;
import app.ui3.ActionFactory;
import app.game.play.GameScene;
import com.badlogic.gdx.pets.data.PetData;
import com.badlogic.gdx.services.h_2;
import geom.Point2;
import data.store.ResourceCache;
import base.KeyValueStore;
import game2.ShopProduct;
import game.core.LevelManager;
import game.core.PurchaseHelper;
import game3.DebugMenu;
import widget.Container;
import widget.Widget;
import actor.AnimActor;
import scene.SceneHolder;
import events.Listeners;
import guide.GuideType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton that unlocks pets by level progress, coins, ads or purchases, and draws pets on the
 * level map.
 */
public class PetSystem extends NoOpCallback implements h_2.d_2,PurchaseHelper.SkuDeliverer {

    private static PetSystem instance;

    public static final KeyValueStore LOG=ResourceCache.get("PetSystem");

    private PetMenuItem petLayer;

    private final PetConfig petConfig=PetConfig.getInstance();

    private final ArrayList<Widget> petActors=new ArrayList<Widget>();

    private boolean petEnabled=true;

    // Unlocks the level pets already reached; the rest are checked again after each win
    private void checkUnlocksOnLoad()
    {
        // Unlocks every pet whose unlock level is already reached. The first pet still out of
        // reach goes back to the end of the list, and the loop stops there.
        ArrayList<PetData> pets=petConfig.getPetsByType(1);
        int currentLevel=LevelManager.getCurrentLevel();
        boolean petEnabled=true;
        // The list shrinks by one on each pass while i grows, so the bound is re-read every pass.
        for(int i=0;i<pets.size();i++)
        {
            PetData pet=pets.remove(0);
            if(pet.getUnlockValue()>currentLevel)
            {
                pets.add(pet);
                petEnabled=false;
                break;
            }
            petConfig.setUnlocked(pet.getId(),false);
        }
        // A level-result listener is registered only when some pet is still locked.
        if(petEnabled)
            return;
        com.badlogic.gdx.services.c_2.b_2.c.d(Listeners.of(result -> onLevelResult(pets,result)));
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
        LevelWinScreen.getOnCreate().add(Listeners.of(screen -> addPetLayer(screen)));
    }

    private void onLevelResult(ArrayList<PetData> pets,com.badlogic.gdx.services.c_2.b_2.a_2 result)
    {
        // This flag is what h() reports. It stays false while an unlock guide is being shown.
        petEnabled=true;
        if(!result.equals(com.badlogic.gdx.services.c_2.b_2.a_2.NEW_WIN))
            return;
        for(PetData pet:pets)
        {
            // A pet unlocks on a new win when its unlock value is one more than the value from
            // g.n0().
            if(pet.getUnlockValue()-1==com.badlogic.gdx.services.c_2.b_2.a_2.g.n0())
            {
                petConfig.setUnlocked(pet.getId(),false);
                petEnabled=false;
                GuideType.GUIDE.show(1,new PetUnlockTask(this,pet));
            }
        }
    }

    private static void addPetLayer(LevelWinScreen screen)
    {
        Container scene=SceneHolder.getScene();
        if(scene!=null)
            screen.addRightReward(2,scene);
    }

    private void removePetActor(PetData pet,AnimActor actor)
    {
        // A map actor is removed only after its pet has been unlocked.
        if(!petConfig.isUnlocked(pet.getId()))
            return;
        petActors.remove(actor);
        actor.remove();
    }

    private void unlockPet(PetData pet)
    {
        petConfig.setUnlocked(pet.getId(),false);
        PetUnlockDialog.show(pet);
    }

    private void unlockByAd(final PetData pet)
    {
        // The shop product shares the pet's id. Without it, no purchase is started.
        ShopProduct product=ShopProduct.findById(pet.getId());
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
        // The balance is checked before anything is taken, so a failed unlock spends no coins.
        if(coinItem.getCount()<pet.getUnlockValue())
        {
            GameUtils.showBanner("Need more coins!");
            return;
        }
        coinItem.consume(pet.getUnlockValue());
        petConfig.setUnlocked(pet.getId(),false);
        PetUnlockDialog.show(pet);
    }

    private void registerPetUi()
    {
        // Creates the menu item once. Later calls keep the existing one.
        if(petLayer!=null)
            return;
        petLayer=new PetMenuItem();
        GameScene.getInstance().getRightButton().insert(0,petLayer);
        GameScene.getInstance().getListeners().add(petLayer);
    }

    private Point2 midpoint(Widget first,Widget second)
    {
        // Centre of two widgets. For example, (0,0) and (100,40) give (50,20).
        return new Point2((first.getAlignedX(1)+second.getAlignedX(1))*0.5F,(first.getAlignedY(1)+second.getAlignedY(1))*0.5F);
    }

    public void fillPetStates(HashMap<String,Object> data)
    {
        for(PetData pet:petConfig.getAllPets())
        {
            // True only for pets that are unlocked but not yet shown.
            boolean state=petConfig.isUnlocked(pet.getId())&&!petConfig.isShown(pet.getId());
            data.put("petId_"+pet.getId(),state);
        }
    }

    @Override
    public void onStop() {
        registerPetUi();
    }

    @Override
    public boolean h(LevelData level) {
        return petEnabled;
    }

    @Override
    public boolean tryDeliver(ShopProduct product) {
        // A product is delivered only if its id matches a pet. Otherwise false lets another
        // deliverer handle it.
        for(PetData pet:petConfig.getAllPets())
        {
            ShopProduct petProduct=ShopProduct.findById(pet.getId());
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
        for(Widget actor:petActors)
        {
            actor.remove();
        }
        petActors.clear();
    }

    public void spawnLevelPets(Container container,int currentLevel)
    {
        for(final PetData pet:petConfig.getPetsByType(1))
        {
            // Only the pet unlocked at this exact level is drawn. It sits midway between the
            // markers "level(n-1)" and "level n".
            if(pet.getUnlockValue()!=currentLevel)
                continue;
            final AnimActor actor= SceneHolder.createPetActor(pet.getId(),100.0F);
            container.addActor(actor);
            Point2 center=midpoint(container.findActor("level"+(currentLevel-1)),container.findActor("level"+currentLevel));
            actor.setPosition(center.x,center.y,1);
            actor.setAnimationIndex(1,true);
            actor.addAction(ActionFactory.run(() -> removePetActor(pet,actor)));
            petActors.add(actor);
        }
    }

    public void unlockByType(PetData pet)
    {
        // Type 2 costs coins and type 3 goes through an ad purchase. Any other type does nothing.
        if(pet.getUnlockType()==2)
            unlockByCoins(pet);
        if(pet.getUnlockType()==3)
            unlockByAd(pet);
    }
}
