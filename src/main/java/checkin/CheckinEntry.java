/*
 * Bottom-bar button for the daily check-in: it shows a pulsing icon and opens the check-in page
 * when entered. On each refresh it drops its lock icon and shows its background only while today's
 * reward is unclaimed and the entry is not locked.
 */
package checkin;

import app.menu.ActionScene;
import app.menu.LevelEntryScene;
import app.ui.Refreshable;
import ui.SpriteFactory;
import app.ui.popup.PopupView;

/**
 * checkin.CheckinEntry 类
 * <p>
 * 底部按钮入口，关联签到模块。
 * <p>
 * 展示场景：进入签到页面
 */
public class CheckinEntry extends LevelEntryScene implements Refreshable {
    public CheckinEntry() {
        addPulsingChild(SpriteFactory.createSprite("images/ui/menu/icon-check.png"));
        createContent();

        // Registered here so that refresh() runs whenever progress refreshes its listeners.
        progress.getRefreshables().add(this);

        addLockIcon();
    }

    @Override
    protected PopupView getTransitionTarget() {
        return CheckinManager.getInstance().openPage();
    }

    @Override
    public ActionScene getRelatedScene() {
        return new CheckinEntry();
    }

    @Override
    protected int getLevelId() {
        return CheckinManager.moduleId;
    }

    @Override
    protected void buildContent() {
        addPetIcon();
    }

    @Override
    public void refresh() {
        removeLockIcon();

        background.setVisible((!CheckinManager.getInstance().isClaimedToday() && !isLocked()));
    }
}
