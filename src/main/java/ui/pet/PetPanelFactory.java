package ui.pet;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.level.PregameDialog;
import app.pet.PetListDialog;
import app.pet.PetMenuItem;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import actor.AnimActor;
import com.esotericsoftware.spine.Bone;
import app.sprite.SpriteHelper;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.ui3.FixLabel;
import app.ui3.PressStateListener;
import game.core.LevelManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.pet.PetManager;
import ui.LabelFactory;
import ui.SpriteFactory;

/**
 * Builds pet UI entries such as the pregame panel and animation loaders.
 */
public class PetPanelFactory {
    /**
     * Adds the pet panel to the given dialog when the menu entry is unlocked.
     *
     * @param dialog dialog to extend
     */
    public static void addPetPanel(PregameDialog dialog) {
        // The lock check runs before anything is built, so a locked menu entry leaves the dialog
        // untouched.
        if (LevelManager.getLevel(PetMenuItem.MENU_ID).isHasTimer()) {
            return;
        }

        dialog.pushActor(createPanel());
    }

    /**
     * Creates a pet panel when the menu entry is unlocked.
     *
     * @return pet panel, or {@code null} when locked
     */
    public static Group createPanelIfUnlocked() {
        // This is the same unlock check as addPetPanel, but callers must handle the null return.
        if (LevelManager.getLevel(PetMenuItem.MENU_ID).isHasTimer()) {
            return null;
        }

        return createPanel();
    }

    /**
     * The icon and the "Pets" label are both positioned from the "linkNodeBtm" child, and tapping
     * the node opens the pet list.
     */
    private static Group createPanel() {
        Group root = PregameDialog.createLinkNode();
        Image linkNode = (Image) root.findActor("linkNodeBtm");
        // addIcon tags the icon "icon", and refreshIcon finds it again by that name.
        addIcon(root, linkNode);

        FixLabel textLabel = LabelFactory.createInfoLabelOutlinedColored("Pets", 0.5F, 1, GameUtils.rgb(79, 40, 148));
        root.addActor(textLabel);
        SpriteHelper.copyPositionFrom(textLabel, linkNode);

        // The listener keeps root and linkNode so the icon can be rebuilt in place when the list
        // closes.
        root.addListener(new PressStateListener(v -> openPetList(root, linkNode, v)));
        return root;
    }

    /**
     * Creates a pet animation scaled for the pet panel.
     *
     * @param petId   requested pet id
     * @param aimSize target visual height
     * @return animated pet actor
     */
    public static AnimActor createPetAnimation(int petId, float aimSize) {
        // getAnimationPath throws for any id outside 1 to 7, so nothing is loaded for an unknown
        // pet.
        AnimActor animActor = SpriteFactory.loadTexture(getAnimationPath(petId));
        scalePetAnimation(petId, aimSize, animActor);
        return animActor;
    }

    /**
     * Creates the static image for a pet.
     *
     * @param petId requested pet id
     * @param aimSize target visual height
     * @return pet image
     */
    public static Image createPetImage(int petId, float aimSize) {
        Image animActor = SpriteFactory.createSprite(StringUtils.format("images/ui/pets/petsImage/pet%d.png", petId));
        SpriteHelper.fitHeight(animActor, aimSize);
        return animActor;
    }

    /**
     * The icon always shows the currently selected pet at a fixed height of 145.
     */
    private static void addIcon(Group root, Actor linkNode) {
        Actor petIcon = createPetImage(PetManager.getInstance().getSelectedPet().getId(), 145);
        petIcon.setName("icon");
        root.addActorBefore(linkNode, petIcon);
        SpriteHelper.setAlignedPositionOffset(petIcon, 4, 0, 15);
    }

    /**
     * Creates the icon used by pet skill buttons.
     *
     * @param petId requested pet id
     * @return skill icon
     */
    public static Image createSkillIcon(int petId) {
        return SpriteFactory.createSprite("images/ui/pets/skills/pet" + petId + "/petskill" + petId + ".png");
    }

    /**
     * Only ids 1 through 7 have an animation, and any other id throws a RuntimeException.
     */
    private static String getAnimationPath(int petId) {
        switch (petId) {
            case 1:
                return "images/ui/pets/petsAnimation/pet1/huayao2.json";
            case 2:
                return "images/ui/pets/petsAnimation/pet2/shilaimu3.json";
            case 3:
                return "images/ui/pets/petsAnimation/pet3/huli3.json";
            case 4:
                return "images/ui/pets/petsAnimation/pet4/nuokeren3.json";
            case 5:
                return "images/ui/pets/petsAnimation/pet5/qishi2.json";
            case 6:
                return "images/ui/pets/petsAnimation/pet6/rongyuan3.json";
            case 7:
                return "images/ui/pets/petsAnimation/pet7/niaoren3.json";
            default:
                throw new RuntimeException("传入的宠物id异常![" + petId + "]");
        }
    }

    /**
     * This swaps the old icon for one showing the newly selected pet. If no "icon" child is found,
     * nothing is added.
     */
    private static void refreshIcon(Group root, Image linkNode, PopupView __) {
        Image petIcon = (Image) root.findActor("icon");
        if (petIcon != null) {
            petIcon.remove();
            addIcon(root, linkNode);
        }
    }

    private static void openPetList(Group root, Image linkNode, Actor __) {
        PetListDialog dialog = new PetListDialog();
        ViewStack.top().addActor(dialog);
        dialog.open();
        // The refresh runs when the list closes, so a new selection appears without rebuilding the
        // panel.
        dialog.setHideCallback(v -> refreshIcon(root, linkNode, v));
    }

    /**
     * Example: with aimSize 100 and a height of 200, scale is 0.5 and offset is 45. Pet 4 gets a
     * scale of 0.885, and pet 5 gets an offset of 36. The model root is then moved down by the
     * offset.
     */
    private static void scalePetAnimation(int petId, float aimSize, AnimActor petAnimation) {
        float nodeHeight = petAnimation.getHeight();
        float scale = aimSize / nodeHeight;
        float offset = aimSize * 0.45f;
        switch (petId) {
            case 4:
                scale *= 1.77f;
                break;

            case 5:
                offset *= 0.8f;
                break;

            default:
                break;
        }
        SpriteHelper.fitHeight(petAnimation, aimSize);
        petAnimation.getBody().getRootBone().setScale(scale);
        Bone y = petAnimation.getBody().getRootBone();
        y.setY(y.getY() - offset);
    }
}
