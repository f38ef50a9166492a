/*
 * The pet seat shown during play, which charges energy from collected balls and casts the pet's
 * skill when the charge is full. playCollectEffect flies a particle from a ball to the filled edge
 * of the bar and adds one unit of energy when it lands. act checks every 0.1 s whether energy has
 * reached maxEnergy times speedMultiplier. When the pet is unlocked and PetSkills allows a cast,
 * it clears the energy, plays the charge animation and casts the skill. Boosts lower
 * speedMultiplier, which shortens both the charge needed and the drawn bar. The bar and its group
 * are found by the names progress and gpProgress, so any rebuild must keep those names.
 */
package app.pet;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.pets.data.PetData;

import actor.AnimActor;

import ads.AdsManager;

import com.esotericsoftware.spine.Skeleton;

import app.game.play.GameStage;

import app.game.prop.RollBall;

import app.item.ItemFactory;
import app.item.ItemType;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.UiUtils;

import app.ui.ProgressBar;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import game.GamePhase;

import game.ball.Assets;

import game.core.ResourceLoader;
import game.core.SoundManager;

import game2.Guide;

import ui.pet.PetPanelFactory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import pet.PetSkills;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.SpriteFactory;

import app.control.TickController;

public class PetWidget extends Group {
    final SpriteWrapper layout = new SpriteWrapper(this);
    /**
     * Read once when the widget is built, so finishing the guide step later does not unlock this
     * widget.
     */
    private final boolean unlocked;
    /**
     * Collects frame time so that act checks the charge about ten times a second, not on every
     * frame.
     */
    private float frameTimer = 0;
    private final PetData petData;
    /**
     * A raw count of collected balls; updateProgressBar caps what the bar shows at full.
     */
    private float energy;
    private float maxEnergy;
    /**
     * 1 with no boost, 0.8 with the fast-skill item, 0.67 with the ad boost, and about 0.47 with
     * both.
     */
    float speedMultiplier = 1.0f;
    final GameStage petConfig = GameStage.instance;
    Actor anchor;

    public PetWidget(PetData petData) {
        this.petData = petData;
        this.unlocked = Guide.OpenPetDialog_2.isDone();
        buildBackground();
        buildProgressBar();
        buildPetImage();
    }

    private float effectiveMaxEnergy() {
        // For example, 100 times 0.8 means 80 balls are needed.
        return maxEnergy * speedMultiplier;
    }

    private void buildBackground() {
        Image bg = SpriteFactory.createSprite("images/ui/game/nei-cw-dizuo.png");
        layout.setSizeFrom(bg);
        UiUtils.setDisabled(this);
        // The widget starts untouchable; the controller from createEnergyFullAction turns touches
        // on.
        setTouchable(Touchable.disabled);
    }

    private void buildPetImage() {
        AnimActor pet = PetPanelFactory.createPetAnimation(petData.getId(), 140.0f);
        pet.setName("pet");
        layout.placeAtIndexOffset(pet, 4, 0.0f, 40.0f);
        // Animation 1 loops as the idle pose; the charge sequence plays animation 0 once and then
        // returns here.
        pet.setAnimationIndex(1, true);
        // the level right after the pet guide needs a much smaller charge
        if (Assets.getBatch().getCurrentLevel() == Guide.OpenPetDialog_2.getLevel() + 1 && !Assets.getBatch().isLevelCleared()) {
            maxEnergy = 20;
        } else {
            maxEnergy = 100;
        }
    }

    private void buildProgressBar() {
        Group progressGroup = new Group();
        progressGroup.setName("gpProgress");
        SpriteWrapper.setSizeFrom(progressGroup, SpriteFactory.createSprite("images/ui/game/chongwu-nengliang-di.png"));
        layout.placeAtIndexOffset(progressGroup, 4, 0.0f, 8.0f);
        ProgressBar progress = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/game/chongwu-nengliang.png"), ProgressBar.Orientation.Horizon);
        progress.setName("progress");
        // The bar starts empty.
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
        // The skill is cast first, and then the pet goes back to its looping idle animation.
        PetSkills.castSkill(petData.getId(), petConfig);
        pet.setAnimationIndex(1, true);
    }

    private void updateBoostEffects() {
        if (ItemType.PET_FAST_SKILL.isActive()) {
            speedMultiplier -= 0.2f;
            SpriteWrapper.placeAtIndexOffset(this, ItemFactory.loadIconScaled(ItemType.PET_FAST_SKILL.getId(), 40), 4, -35f, 20);
        }
        if (AdsManager.AdType.PET_ENERGY.isActive()) {
            speedMultiplier -= 0.33f;

        }
        Group gpProgress = findActor("gpProgress");
        // With no boost the multiplier stays exactly 1, so the existing bar only fades back in
        // after the controller hid it.
        if (speedMultiplier == 1) {
            gpProgress.addAction(Actions.fadeIn(0.2f));
            return;
        }
        // boosts shorten the bar; the saved part is shown as a skill strip beside it
        float ratio = 1 - speedMultiplier;
        // The old bar is thrown away; the new one gets the name progress again so findActor still
        // finds it.
        gpProgress.clearChildren();
        // Alpha is set straight to 1 because the controller left the group hidden.
        gpProgress.getColor().a = 1;
        gpProgress.moveBy(0, -2);
        Actor bg = SpriteFactory.createSprite("images/ui/game/chongwu-nengliang-di.png");
        // The background and the bar are both cut to the multiplier's share of their width, for
        // example 80 percent.
        bg.setWidth(bg.getWidth() * speedMultiplier);
        SpriteWrapper.placeAtIndexOffset(gpProgress, bg, 8, -1f, 0);
        ProgressBar pb = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/game/chongwu-nengliang.png"), ProgressBar.Orientation.Horizon);
        pb.setWidth(pb.getWidth() * speedMultiplier);
        pb.setName("progress");
        pb.applyProgress(0.0f, true);
        SpriteWrapper.placeAtIndexOffset(gpProgress, pb, 8, -1f, 0);
        AnimActor ac = SpriteFactory.loadTexture("images/ui/module/additionalAds/Pet_skillTiao.json");
        Skeleton body = ac.getBody();
        // With a ratio of 0.2 the strip is scaled to about 0.606 and sized about 24.2 by 20.
        body.setScaleX(ratio * 3.030303f);
        ac.setSize(ratio * 3.030303f * 40, 20);
        SpriteWrapper.placeAtIndexOffset(gpProgress, ac, 16, 2, 0);
        ac.setAnimationIndex(0, true);
    }


    private void checkEnergyFull() {
        if (!unlocked) return;
        // The guards run in order: a locked pet, a charge that is not yet full, and PetSkills
        // refusing the cast each stop here.
        if (effectiveMaxEnergy() > energy) return;
        if (!PetSkills.canCastSkill(petData.getId(), petConfig, petConfig.shooter)) return;
        // Energy is cleared before the animation so the next ticks do not start the cast again.
        energy = 0;
        updateProgressBar();
        SoundManager.loadMusicGroup("sound/se/pet_energyfull.mp3");

        AnimActor pet = findActor("pet");
        // Plays animation 0 once, waits for its length, and then casts.
        this.addAction(Actions.sequence(Actions.run(() -> resetPetAnimation(pet)), Actions.delay(pet.getAnimationDuration(0)), Actions.run(() -> onPetCharged(pet))));
    }

    public Vector2 getPetCenter() {
        Actor pet = findActor("pet");
        // Returns the centre of the pet actor in stage coordinates.
        return pet.localToStageCoordinates(SpriteHelper.getAlignedSize(pet, 1));
    }

    public void fillEnergy() {
        // Leaves the charge one short of full, so the next ball that lands triggers the cast; for
        // example, 79 when 80 are needed.
        energy = effectiveMaxEnergy() - 1;
        updateProgressBar();
    }

    /**
     * The actor the pet's skill ball was last thrown at (the shooter).
     */
    public void setAnchor(Actor target) {
        anchor = target;
    }

    /**
     * A skill was thrown: the charge starts again from empty.
     */
    public void startCooldown() {
        energy = 0;
        updateProgressBar();
    }

    public void activatePet() {
        // Casts straight away, with no check of the energy and no reset of it.
        PetSkills.castSkill(petData.getId(), petConfig);
    }

    public TickController createEnergyFullAction() {
        return new TickController() {
            private void updateBoosts() {
                PetWidget.this.updateBoostEffects();
            }

            @Override
            protected void update() {
                // A locked pet signals completion at once, with no animation.
                if (!PetWidget.this.unlocked) {
                    notifyListener();
                    return;
                }
                Group progress = PetWidget.this.findActor("gpProgress");
                // The bar is hidden and the widget shrinks to nothing around its centre. It then
                // grows to 1.2 in 0.35 s and settles to 1 in 0.15 s, and only after that are the
                // boosts applied and the listener told.
                progress.getColor().a = 0;
                PetWidget.this.setOrigin(1);
                PetWidget.this.setScale(0);
                PetWidget.this.setTouchable(Touchable.enabled);
                TickController self = this;
                PetWidget.this.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.35f, Interpolation.pow2Out),
                        Actions.scaleTo(1, 1, 0.15f, Interpolation.pow2In), Actions.run(() -> updateBoosts()), Actions.run(() -> notifyDone(self))));
            }

            private static void notifyDone(TickController controller) {
                controller.notifyListener();
            }
        };
    }

    public void updateProgressBar() {
        // For example, 50 out of 80 gives 0.625; any value above 1 is drawn as full.
        float n = energy / effectiveMaxEnergy();
        ProgressBar progress = findActor("progress");
        if (n > 1) progress.setProgress(1);
        else progress.setProgress(n);

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        frameTimer += delta;
        if (frameTimer < 0.1f) return;
        frameTimer = 0;
        checkEnergyFull();
    }

    public void playCollectEffect(RollBall src) {
        // Balls collected outside normal play give no effect and no energy.
        if (!this.petConfig.getGameState().phase.equals(GamePhase.NormalPlay)) return;
        Vector2 start = src.localToActorCoordinates(this, SpriteHelper.getAlignedSize(src, 1));
        Actor pe = SpriteFactory.createParticleEffect("particles/jineng-collect-lizi");
        UiUtils.setDisabled(pe);
        addActor(pe);
        pe.setPosition(start.x, start.y, 1);
        ProgressBar progress = findActor("progress");
        PetWidget self = this;
        // The particle flies to the current filled edge of the bar in 1 s, so the energy is added
        // only when it lands, one second after the ball is collected.
        pe.addAction(Actions.sequence(
                Actions.moveToAligned(progress.getX() + progress.getWidth() * progress.getRatio(), progress.getY(1),
                        1, 1.0f, Interpolation.pow2Out), Actions.run(() -> self.addEnergy()), Actions.removeActor()));
    }
}
