/*
 * Opens pet boxes and records when today's free and ad boxes were used, in the "PetBox" store.
 * claim and getNextPopup each check their condition and record the use or take the coins first,
 * then call open. open draws random shards and updates PetManager's shards, unlocks and pending
 * list and the spar balance; the drawn shards go to BoxOpenDialog for display.
 */
package app.pet;

import app.item.Currency;
import app.item.ShopItem;
import app.toolkit.GameUtils;
import app.toolkit.RandomUtil;
import app.ui.popup.PopupView;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.pets.data.DebrisData;
import com.badlogic.gdx.pets.data.PetData;
import data.store.ResourceCache;

import java.util.ArrayList;

/**
 * Pet boxes: each holds shards of the pets that boxes unlock, and a pet whose shards are all in
 * unlocks.
 * A common box is free once a day and once more a day for watching an ad; the coin box can be
 * bought at any time.
 */
public class PetBoxManager {
    /**
     * Coins the coin box costs.
     */
    private static final int COIN_BOX_PRICE = 150;

    private static PetBoxManager instance;

    private final Preferences store = ResourceCache.get("PetBox");

    public static PetBoxManager getInstance() {
        if (instance == null) {
            instance = new PetBoxManager();
        }
        return instance;
    }

    /**
     * The common box, opened for free or for an ad, and the bigger box bought with coins.
     */
    public enum Mode {
        Common,
        COIN
    }

    /**
     * Today's ad box has not been opened yet.
     */
    public boolean isEmpty() {
        return !GameUtils.isToday(store.getLong("adClaim", 0L));
    }

    /**
     * Today's free box has not been opened yet.
     */
    public boolean hasFreeBox() {
        return !GameUtils.isToday(store.getLong("freeClaim", 0L));
    }

    /**
     * Opens a common box: after an ad (viaAd), or today's free one. Returns the opening dialog, or
     * null when that box was already opened today.
     */
    public PopupView claim(boolean viaAd, long time) {
        // The free box and the ad box keep separate timestamps, so each can be opened once a day
        // on its own.
        String key = viaAd ? "adClaim" : "freeClaim";
        if (GameUtils.isToday(store.getLong(key, 0L))) {
            return null;
        }
        // Recorded and flushed before the shards are drawn, so the use is kept even if the
        // returned dialog is never shown.
        store.putLong(key, time);
        store.flush();
        // Common boxes give 1 to 3 shards of each drawn pet.
        return BoxOpenDialog.create(Mode.Common, open(1, 3));
    }

    /**
     * Buys and opens a coin box; null when the coins are short.
     */
    public PopupView getNextPopup() {
        // A short balance shows a banner and takes no coins.
        if (ShopItem.COIN.getCount() < COIN_BOX_PRICE) {
            GameUtils.showBanner("Need more coins!");
            return null;
        }
        ShopItem.COIN.consume(COIN_BOX_PRICE);
        // Coin boxes give 3 to 6 shards of each drawn pet.
        return BoxOpenDialog.create(Mode.COIN, open(3, 6));
    }

    /**
     * Draws shards of one to three pets, between min and max of each, and unlocks the locked pets
     * whose shards are complete; those wait in PetManager's pending list for their dialog. Shards
     * that complete a pet or repeat an unlocked one are credited as spars, which the opening
     * dialog flies to the spar card.
     */
    private ArrayList<DebrisData> open(int min, int max) {
        PetManager pets = PetManager.getInstance();
        ArrayList<PetData> boxPets = new ArrayList<>();
        for (PetData pet : pets.getAllPets()) {
            // Only pets that need shards to unlock can come from a box.
            if (pet.getUnlockDebris() > 0) {
                boxPets.add(pet);
            }
        }
        ArrayList<DebrisData> debris = new ArrayList<>();
        // One to three kinds, fewer when fewer pets qualify; with no such pets the box yields
        // nothing.
        int kinds = Math.min(boxPets.size(), 1 + RandomUtil.randomIndex(3));
        for (int i = 0; i < kinds; i++) {
            // Removing the chosen pet keeps one box from drawing the same pet twice.
            PetData pet = boxPets.remove(RandomUtil.randomIndex(boxPets.size()));
            int amount = min + RandomUtil.randomIndex(max - min + 1);
            // Read before the shards are added, so it reflects whether the pet was unlocked before
            // this box.
            boolean repeat = pets.isUnlocked(pet.getId());
            // Shards are added even for unlocked pets, so their count keeps growing.
            int total = pets.addDebris(pet.getId(), amount);
            // Example: a pet that needs 10 shards, has 8 and draws 3 reaches 11, so it unlocks,
            // joins the pending list and 3 spars are credited.
            boolean complete = total >= pet.getUnlockDebris();
            if (complete && !repeat) {
                // Marked not shown, so its unlock still waits to be presented.
                pets.setUnlocked(pet.getId(), false);
                pets.getPending().add(pet.getId());
            }
            if (complete || repeat) {
                Currency.SPAR.add(amount);
            }
            debris.add(new DebrisData(pet.getId(), amount, complete || repeat));
        }
        return debris;
    }
}
