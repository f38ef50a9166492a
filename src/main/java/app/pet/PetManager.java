/*
 * Keeps the pet catalogue in memory and the player's pet state in the "PetSystem" store, keyed per
 * pet as unlock_, shown_, trial_ and debris_ plus one selected key. The catalogue is read once
 * when the singleton is made; the store is opened on first use. Unlocks, trials, shards and the
 * selected pet are independent keys, so a pet can be unlocked and on trial at once.
 */
package app.pet;

import app.toolkit.ConfigLoader;
import app.toolkit.GameUtils;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.pets.data.PetData;
import com.badlogic.gdx.pets.data.PetsDataConfig;
import data.store.ResourceCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pets the game offers (config/pets/petsData.json) and what the player has of them: pets
 * unlocked for good, pets tried for a while for free, shards collected towards an unlock, and the
 * pet taken into levels. Kept in the "PetSystem" store.
 */
public class PetManager {
    /**
     * A free try lasts ten minutes.
     */
    private static final long TRIAL_MILLIS = 10L * 60L * 1000L;

    /**
     * Created on the first getInstance call, which also loads the catalogue.
     */
    private static PetManager instance;

    /**
     * Stays empty when the config cannot be read or has no pet list.
     */
    private final ArrayList<PetData> pets = new ArrayList<>();
    /**
     * Pets newly unlocked from a box, waiting for their unlock dialog.
     */
    private final List<Integer> pending = new ArrayList<>();
    private Preferences store;

    private PetManager() {
        PetsDataConfig config = ConfigLoader.loadJsonFile("config/pets/petsData.json", PetsDataConfig.class);
        if (config != null && config.getPetsData() != null) {
            pets.addAll(Arrays.asList(config.getPetsData()));
        }
    }

    public static PetManager getInstance() {
        if (instance == null) {
            instance = new PetManager();
        }
        return instance;
    }

    private Preferences getStore() {
        if (store == null) {
            store = ResourceCache.get("PetSystem");
        }
        return store;
    }

    /**
     * The pet with this id, or null.
     */
    public PetData getPet(int id) {
        // A linear search; the first pet with a matching id wins.
        for (PetData pet : pets) {
            if (pet.getId() == id) {
                return pet;
            }
        }
        return null;
    }

    public ArrayList<PetData> getAllPets() {
        // Returns the internal list itself, not a copy.
        return pets;
    }

    /**
     * A new list of the pets with this unlock type (1: reached by level, 2: bought with coins,
     * 3: bought with cash); callers may change it.
     */
    public ArrayList<PetData> getPetsByType(int unlockType) {
        ArrayList<PetData> result = new ArrayList<>();
        for (PetData pet : pets) {
            if (pet.getUnlockType() == unlockType) {
                result.add(pet);
            }
        }
        return result;
    }

    public boolean isUnlocked(int id) {
        return getStore().getBoolean("unlock_" + id, false);
    }

    /**
     * Unlocks the pet for good; shown says whether its unlock has already been shown to the
     * player.
     */
    public void setUnlocked(int id, boolean shown) {
        getStore().putBoolean("unlock_" + id, true);
        // Written on every call, so unlocking again resets the shown state even for a pet that was
        // already unlocked.
        getStore().putBoolean("shown_" + id, shown);
        getStore().flush();
    }

    public boolean isShown(int id) {
        return getStore().getBoolean("shown_" + id, false);
    }

    /**
     * Starts the free try of a pet.
     */
    public void markFreeUsed(int id) {
        // Stores the end time rather than the start, so a try started now ends ten minutes later.
        getStore().putLong("trial_" + id, GameUtils.getCurrentTime() + TRIAL_MILLIS);
        getStore().flush();
    }

    /**
     * A free try is running.
     */
    public boolean isActive(int id) {
        return getRemaining(id) > 0;
    }

    public long getRemaining(int id) {
        // Example: an end time 90,000 ms ahead leaves 90,000; a passed or missing end time clamps
        // to 0.
        return Math.max(0L, getStore().getLong("trial_" + id, 0L) - GameUtils.getCurrentTime());
    }

    /**
     * Unlocked, or tried for free right now.
     */
    public boolean isOwned(int id) {
        // A pet can count as owned through an unlock and a running try at the same time.
        return isUnlocked(id) || isActive(id);
    }

    /**
     * Takes the pet into levels.
     */
    public void markOwned(int id) {
        // Stores the id under the selected key that getSelectedPet reads.
        getStore().putInteger("selected", id);
        getStore().flush();
    }

    public boolean isSelected(int id) {
        // Compares against the fallback too, so the first pet counts as selected until another is
        // picked.
        return getSelectedPet() != null && getSelectedPet().getId() == id;
    }

    /**
     * The pet taken into levels; the first pet until the player picks one.
     */
    public PetData getSelectedPet() {
        // A missing key reads as -1, which finds no pet unless one has that id.
        PetData pet = getPet(getStore().getInteger("selected", -1));
        if (pet == null && !pets.isEmpty()) {
            pet = pets.get(0);
        }
        return pet;
    }

    /**
     * Shards collected towards the pet's unlock.
     */
    public int getDebris(int id) {
        return getStore().getInteger("debris_" + id, 0);
    }

    /**
     * Adds shards of the pet and returns how many are collected now.
     */
    public int addDebris(int id, int amount) {
        int total = getDebris(id) + amount;
        // Stored and flushed right away, and the new total is returned so callers can compare it
        // with the unlock count.
        getStore().putInteger("debris_" + id, total);
        getStore().flush();
        return total;
    }

    public List<Integer> getPending() {
        return pending;
    }
}
