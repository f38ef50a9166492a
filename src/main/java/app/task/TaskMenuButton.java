/*
 * Menu button that opens the quest panel and lights its background while a task is claimable and
 * unlocked.
 */
package app.task;

import app.menu.ActionScene;
import app.menu.LevelEntryScene;
import app.toolkit.ImageFactory;
import app.ui.Refreshable;
import app.ui.popup.PopupView;

/**
 * 任务按钮
 */
public class TaskMenuButton extends LevelEntryScene implements Refreshable {

    @Override
    protected PopupView getTransitionTarget() {
        return TaskManager.getInstance().createPanel();
    }

    TaskMenuButton() {
        addPulsingChild(ImageFactory.createImageFromPath("images/ui/menu/icon-task.png"));
        createContent();
        progress.getRefreshables().add(this);
        addLockIcon();
    }

    @Override
    public ActionScene getRelatedScene() {
        return new TaskMenuButton();
    }

    @Override
    protected int getLevelId() {
        return TaskManager.menuId;
    }

    @Override
    protected void buildContent() {
        addPetIcon();
    }

    @Override
    public void refresh() {
        removeLockIcon();
        // hasClaimable already returns false while locked, so the background shows only for a
        // claimable, unlocked task.
        background.setVisible(TaskManager.getInstance().hasClaimable() && !TaskManager.getInstance().isLocked());
    }
}
