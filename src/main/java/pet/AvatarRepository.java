/*
 * A lazily created singleton builds its list once, at the first getInstance call. The default
 * avatar comes first, then one entry for each pet PetManager reports at that moment, so pets added
 * later are not listed. Lookups scan the list in order.
 */
package pet;

import app.pet.PetManager;
import com.badlogic.gdx.pets.data.AvatarData;
import com.badlogic.gdx.pets.data.PetData;

import java.util.ArrayList;

/**
 * The avatars on offer: the player's own picture, then one per pet, worn once the pet is
 * unlocked.
 */
public class AvatarRepository {
    /**
     * The avatar every player has, used when the stored one is not available.
     */
    public static int defaultAvatarId = -1;

    private static AvatarRepository instance;

    private final ArrayList<AvatarData> avatars = new ArrayList<>();
    /**
     * This entry is built with the value defaultAvatarId has when the instance is made; a later
     * change to that field does not reach it.
     */
    private final AvatarData defaultAvatar = new AvatarData(defaultAvatarId, "images/ui/menu/ddt-playertouxiang.png");

    private AvatarRepository() {
        avatars.add(defaultAvatar);
        for (PetData pet : PetManager.getInstance().getAllPets()) {
            // For example, pet id 3 gives images/ui/pets/petsImage/pet3.png.
            avatars.add(new AvatarData(pet.getId(), "images/ui/pets/petsImage/pet" + pet.getId() + ".png"));
        }
    }

    public static AvatarRepository getInstance() {
        if (instance == null) {
            instance = new AvatarRepository();
        }
        return instance;
    }

    public Iterable<AvatarData> getAvatars() {
        return avatars;
    }

    /**
     * The avatar with this id; the default one for an id not on offer.
     */
    public AvatarData getAvatar(int id) {
        for (AvatarData avatar : avatars) {
            if (avatar.getId() == id) {
                return avatar;
            }
        }
        return defaultAvatar;
    }

    public AvatarData getDefault() {
        return defaultAvatar;
    }

    /**
     * On offer and available: the player's own pictures always, a pet's once it is unlocked.
     */
    public boolean isUnlocked(int id) {
        for (AvatarData avatar : avatars) {
            if (avatar.getId() == id) {
                // A negative id, such as the default -1, is always available; any other listed id
                // depends on PetManager.
                return id < 0 || PetManager.getInstance().isUnlocked(id);
            }
        }
        // An id not in the list gives false even if PetManager reports that pet unlocked.
        return false;
    }
}
