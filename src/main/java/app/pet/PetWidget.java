package app.pet;

import com.badlogic.gdx.pets.data.PetData;

import actor.AnimActor;

import ads.AdsManager;

import spine.Skeleton;

import app.game.play.GameStage;

import prop.Ball;

import app.item.ItemFactory;
import item.ItemType;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.UiUtils;

import app.ui.ProgressBar;

import math.Interpolation;
import math.Vec2;

import game.GamePhase;

import state.GameState;

import game.core.ResourceLoader;
import game.core.SoundManager;

import game2.Guide;

import petres.PetLoader;

import scene.Container;
import scene.Widget;

import actions.ActionFactory;

import pet.PetSkills;

import view.ImageNode;

import ui.SpriteFactory;

import app.control.TickController;

/**
 * Pet slot in the play screen: collected balls add energy one point at a time, and a full bar
 * casts the pet's skill once it is unlocked.
 */
public class PetWidget extends Container {
    final SpriteWrapper layout = new SpriteWrapper(this);
    private final boolean unlocked;
    private float frameTimer = 0;
    private final PetData petData;
    private float energy;
    private float maxEnergy;
    /**
     * Drops below 1 for each active boost, which shrinks the effective charge target; both boosts
     * give 1 - 0.2 - 0.33 = 0.47.
     */
    float speedMultiplier = 1.0f;
    final GameStage petConfig = GameStage.instance;

    public PetWidget(PetData petData) {
        this.petData = petData;
        this.unlocked = Guide.OpenPetDialog_2.isDone();
        buildBackground();
        buildProgressBar();
        buildPetImage();
    }

    /**
     * With maxEnergy 100 and one 0.2 boost the bar fills at 80 points.
     */
    private float effectiveMaxEnergy() {
        return maxEnergy * speedMultiplier;
    }

    /**
     * The widget starts disabled and untouchable; createEnergyFullAction enables touch once the
     * pet is unlocked.
     */
    private void buildBackground() {
        ImageNode bg = SpriteFactory.createSprite("images/ui/game/nei-cw-dizuo.png");
        layout.setSizeFrom(bg);
        UiUtils.setDisabled(this);
        setTouchable(false);
    }

    private void buildPetImage() {
        AnimActor pet = PetLoader.loadParticle(petData.getId(), 140.0f);
        pet.setName("pet");
        layout.placeAtIndexOffset(pet, 4, 0.0f, 40.0f);
        pet.setAnimationIndex(1, true);
        // the level right after the pet guide needs a much smaller charge
        if (GameState.getInstance().getCurrentLevel() == Guide.OpenPetDialog_2.getLevel() + 1 && !GameState.getInstance().isLevelCleared()) {
            maxEnergy = 20;
        } else {
            maxEnergy = 100;
        }
    }

    private void buildProgressBar() {
        Container progressGroup = new Container();
        progressGroup.setName("gpProgress");
        SpriteWrapper.setSizeFrom(progressGroup, SpriteFactory.createSprite("images/ui/game/chongwu-nengliang-di.png"));
        layout.placeAtIndexOffset(progressGroup, 4, 0.0f, 8.0f);
        ProgressBar progress = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/game/chongwu-nengliang.png"), ProgressBar.Orientation.Horizon);
        progress.setName("progress");
        progress.applyProgress(0.0f, true);
        SpriteWrapper.placeAt(progressGroup, progress);
    }

    private void addEnergy() {
        energy = energy + 1;
        updateProgressBar();
    }

    private static void resetPetAnimation(AnimActor pet) {
        pet.setAnimationIndex(0, false);
    }

    private void onPetCharged(AnimActor pet) {
        PetSkills.castSkill(petData.getId(), petConfig);
        pet.setAnimationIndex(1, true);
    }

    /**
     * Must run only once per widget, since each call subtracts the boosts again and rebuilds the
     * bar children.
     */
    private void updateBoostEffects() {
        if (ItemType.PET_FAST_SKILL.isUsable()) {
            speedMultiplier -= 0.2f;
            SpriteWrapper.placeAtIndexOffset(this, ItemFactory.loadIconScaled(ItemType.PET_FAST_SKILL.getId(), 40), 4, -35f, 20);
        }
        if (AdsManager.AdType.PET_ENERGY.isActive()) {
            speedMultiplier -= 0.33f;

        }
        Container gpProgress = findActor("gpProgress");
        // Exact float compare holds only while no boost was subtracted; any boost leaves a value
        // below 1.
        if (speedMultiplier == 1) {
            gpProgress.addAction(ActionFactory.waitFor(0.2f));
            return;
        }
        // boosts shorten the bar; the saved part is shown as a skill strip beside it
        float ratio = 1 - speedMultiplier;
        // The original bar is discarded, so the new bar takes the "progress" name that
        // updateProgressBar finds.
        gpProgress.clearChildren();
        gpProgress.getStyle().alpha = 1;
        gpProgress.translate(0, -2);
        Widget bg = SpriteFactory.createSprite("images/ui/game/chongwu-nengliang-di.png");
        bg.setWidth(bg.getWidth() * speedMultiplier);
        SpriteWrapper.placeAtIndexOffset(gpProgress, bg, 8, -1f, 0);
        ProgressBar pb = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/game/chongwu-nengliang.png"), ProgressBar.Orientation.Horizon);
        pb.setWidth(pb.getWidth() * speedMultiplier);
        pb.setName("progress");
        pb.applyProgress(0.0f, true);
        SpriteWrapper.placeAtIndexOffset(gpProgress, pb, 8, -1f, 0);
        AnimActor ac = SpriteFactory.loadTexture("images/ui/module/additionalAds/Pet_skillTiao.json");
        Skeleton body = ac.getBody();
        body.setMix(ratio * 3.030303f);
        ac.setSize(ratio * 3.030303f * 40, 20);
        SpriteWrapper.placeAtIndexOffset(gpProgress, ac, 16, 2, 0);
        ac.setAnimationIndex(0, true);
    }


    /**
     * Runs only while unlocked and the skill can be cast; if casting is refused the energy stays
     * full and the check repeats on the next tick.
     */
    private void checkEnergyFull() {
        if (!unlocked) return;
        if (effectiveMaxEnergy() > energy) return;
        if (!PetSkills.canCastSkill(petData.getId(), petConfig, petConfig.shooter)) return;
        // Energy is cleared before the animation, so the 0.1 s ticks during playback cannot start
        // a second cast.
        energy = 0;
        updateProgressBar();
        SoundManager.loadMusicGroup("sound/se/pet_energyfull.mp3");

        AnimActor pet = findActor("pet");
        // Plays the one-shot animation 0, waits its length, then casts and goes back to the
        // looping idle animation 1.
        this.addAction(ActionFactory.sequence(ActionFactory.run(() -> resetPetAnimation(pet)), ActionFactory.delay(pet.getAnimationDuration(0)), ActionFactory.run(() -> onPetCharged(pet))));
    }

    public Vec2 getPetCenter() {
        Widget pet = findActor("pet");
        return pet.localToStageCoords(SpriteHelper.getAlignedSize(pet, 1));
    }

    /**
     * Leaves the bar one point short, so the next collected ball triggers the cast through
     * checkEnergyFull.
     */
    public void fillEnergy() {
        energy = effectiveMaxEnergy() - 1;
        updateProgressBar();
    }

    public void activatePet() {
        PetSkills.castSkill(petData.getId(), petConfig);
    }

    public TickController createEnergyFullAction() {
        return new TickController() {
            private void updateBoosts() {
                PetWidget.this.updateBoostEffects();
            }

            @Override
            protected void update() {
                // While still locked, the controller finishes at once without showing the pet.
                if (!PetWidget.this.unlocked) {
                    notifyListener();
                    return;
                }
                Container progress = PetWidget.this.findActor("gpProgress");
                progress.getStyle().alpha = 0;
                PetWidget.this.setState(1);
                PetWidget.this.setAlpha(0);
                PetWidget.this.setTouchable(true);
                TickController self = this;
                // The boost effects are applied only after the grow-and-settle pop, and the
                // listener is told last.
                PetWidget.this.addAction(ActionFactory.sequence(ActionFactory.scaleTo(1.2f, 1.2f, 0.35f, Interpolation.easeOut),
                        ActionFactory.scaleTo(1, 1, 0.15f, Interpolation.easeIn), ActionFactory.run(() -> updateBoosts()), ActionFactory.run(() -> notifyDone(self))));
            }

            private static void notifyDone(TickController controller) {
                controller.notifyListener();
            }
        };
    }

    /**
     * Energy can go past the target while casting is refused, so the bar is capped at 1.
     */
    public void updateProgressBar() {
        float n = energy / effectiveMaxEnergy();
        ProgressBar progress = findActor("progress");
        if (n > 1) progress.setProgress(1);
        else progress.setProgress(n);

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        frameTimer += delta;
        // Throttles the full-energy check to at most once per 0.1 seconds of accumulated time.
        if (frameTimer < 0.1f) return;
        frameTimer = 0;
        checkEnergyFull();
    }

    public void playCollectEffect(Ball src) {
        // Only normal play shows the effect and grants energy; balls collected in any other phase
        // give nothing.
        if (!this.petConfig.getGameState().phase.equals(GamePhase.NormalPlay)) return;
        Vec2 start = src.localToStageCoords(this.getStage(), SpriteHelper.getAlignedSize(src, 1));
        Widget pe = SpriteFactory.createParticleEffect("particles/jineng-collect-lizi");
        UiUtils.setDisabled(pe);
        addActor(pe);
        pe.setPosition(start.x, start.y, 1);
        ProgressBar progress = findActor("progress");
        PetWidget self = this;
        // The particle flies to the current fill edge of the bar and adds the energy point only on
        // arrival, then removes itself.
        pe.addAction(ActionFactory.sequence(
                ActionFactory.moveToAnchor(progress.getX() + progress.getWidth() * progress.getRatio(), progress.getY(1),
                        1, 1.0f, Interpolation.easeOut), ActionFactory.run(() -> self.addEnergy()), ActionFactory.removeSelf()));
    }
}
