/*
 * Opens BuyLifeDialog with one life left and finds its Free button by walking the actor tree. It
 * clicks the button, then runs the work the click posted before it reads the life count and the
 * day's video count. One test lets the ad play. The other makes AdStandIn fail, so no reward
 * arrives.
 */
package game.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.applovin.standin.AdStandIn;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.item.ItemType;
import app.item.LifeCounter;
import app.ui2.BuyLifeDialog;
import app.ui3.FixLabel;
import data.store.SaveScheduler;
import platform.desktop.DesktopPlatform;
import testing.HeadlessGame;
import ui2.ScalableButton;

/**
 * The buy-life dialog's "Free" button plays a rewarded video through the platform's ads; a video
 * watched to the end grants three lives, one that fails to show grants nothing.
 */
public class RewardedVideoTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start(new DesktopPlatform());
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @After
    public void adsWorkAgain() {
        // The failing switch on AdStandIn is static. It is turned off after each test so a failing
        // run does not carry into the next test.
        AdStandIn.setFailing(false);
    }

    /** The dialog's button labelled "Free". */
    private static ScalableButton freeButton(Group group) {
        // The search is depth-first. A ScalableButton counts when one of its direct children is a
        // FixLabel whose text is exactly "Free". It returns null when no such button is found.
        for (Actor child : group.getChildren()) {
            if (child instanceof ScalableButton) {
                for (Actor inner : ((Group) child).getChildren()) {
                    if (inner instanceof FixLabel && "Free".equals(((FixLabel) inner).getText().toString())) {
                        return (ScalableButton) child;
                    }
                }
            }
            // A ScalableButton without the label is still a Group, so it is searched further.
            if (child instanceof Group) {
                ScalableButton found = freeButton((Group) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** One life left, no unlimited life, no videos watched today; the dialog opened. */
    private static ScalableButton openDialogWithOneLife() {
        ItemType.LIFE.consume();
        // The day's video count starts at 0, which a granted video raises to 1.
        SaveScheduler.dailyCount.set(0);
        LifeCounter.getInstance().setAmount(1);
        BuyLifeDialog dialog = new BuyLifeDialog();
        dialog.open();
        ScalableButton free = freeButton(dialog);
        // The missing button fails with a clear message here, rather than at the click.
        if (free == null) {
            throw new AssertionError("no Free button in the dialog");
        }
        return free;
    }

    @Test
    public void watchedVideoGrantsThreeLives() throws InterruptedException {
        ScalableButton free = openDialogWithOneLife();

        free.click();
        // The reward arrives through posted work, so that work is run before the checks.
        HeadlessGame.runPosted();

        // 1 life + 3 granted = 4, and the day's video count goes from 0 to 1.
        assertEquals(4, LifeCounter.getInstance().getAmount());
        assertEquals(1, SaveScheduler.dailyCount.get());
    }

    @Test
    public void videoThatFailsGrantsNothing() throws InterruptedException {
        ScalableButton free = openDialogWithOneLife();
        AdStandIn.setFailing(true);

        free.click();
        HeadlessGame.runPosted();

        // Still the one life, and the video count stays at 0.
        assertEquals(1, LifeCounter.getInstance().getAmount());
        assertEquals(0, SaveScheduler.dailyCount.get());
    }
}
