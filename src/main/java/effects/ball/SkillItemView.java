/*
 * A skill button 80 px square that shows a shop item's icon with a count badge. A view built
 * locked is greyscale, has a lock image named "lock" and hides the badge until unlock() removes
 * the lock, adds a click listener and pops in a free icon where the badge was. act polls the item
 * count about once a second, and the next count change, or refreshLabel, swaps the badge back in.
 * Clicks report FALSE to the listener; notifyUnlocked reports TRUE.
 */
package effects.ball;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.core.ResourceLoader;

import app.item.ShopItem;

import app.sprite.SpriteWrapper;

import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui3.FixLabel;
import app.ui3.GrayscaleLabel;
import app.ui3.PressStateListener;

import callback.BiCallback;

import androidx.annotation.NonNull;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import ui.LabelFactory;
import ui.SpriteFactory;

public class SkillItemView extends Group {
    final ShopItem skill;
    /**
     * Receives this view plus a flag: FALSE from both click paths, TRUE from notifyUnlocked.
     */
    final BiCallback<SkillItemView, Boolean> unlockListener;
    final GrayscaleLabel iconView;
    final Image countBadge;
    final FixLabel countLabel;
    public boolean unlocked;
    /**
     * Set to -1 so the constructor's first refreshCount writes the label; only a count of -1 would
     * match it.
     */
    int lastCount = -1;
    /**
     * Seconds since the last count poll in act.
     */
    float elapsed = 0.0f;
    Image freeIcon;
    final float scale = 1.0f;

    public SkillItemView(String iconPath, @NonNull ShopItem item, BiCallback<SkillItemView, Boolean> unlockListener, boolean unlocked) {
        setTransform(false);
        this.unlocked = unlocked;
        this.skill = item;
        this.unlockListener = unlockListener;
        this.iconView = new GrayscaleLabel(ResourceLoader.loadLinearTexture(iconPath));
        this.iconView.setSize(80.0f, 80.0f);
        setSize(this.iconView.getWidth(), this.iconView.getHeight());
        addActor(this.iconView);
        UiUtils.setDisabled(this.iconView);
        this.countBadge = ImageFactory.createImageFromPath("images/ui/game/jineng-shuliang.png");
        addActor(this.countBadge);
        UiUtils.setDisabled(this.countBadge);
        // The badge's centre sits 8 px in from the right edge and 8 px up from the bottom.
        this.countBadge.setPosition(getWidth() - 8.0f, 8.0f, 1);
        FixLabel infoLabel = LabelFactory.createInfoLabel(Integer.toString(item.getCount()), 0.5f);
        this.countLabel = infoLabel;
        addActor(infoLabel);
        UiUtils.sizeToPreferred(this.countLabel);
        this.countLabel.setAutoResizeFont(true);
        // The label is sized to the badge less 10 by 5 px and then aligned to the badge.
        this.countLabel.setSize(this.countBadge.getWidth() - 10.0f, this.countBadge.getHeight() - 5.0f);
        UiUtils.setDisabled(this.countLabel);
        UiUtils.alignToEnd(this.countLabel, this.countBadge);
        this.freeIcon = SpriteFactory.createSprite("images/ui/game/nei-free-power.png");
        SpriteWrapper.placeAtIndexOffset(this, this.freeIcon, 20, 0.0f, -1.0f);
        this.freeIcon.setVisible(false);
        // A locked view gets no listener here; unlock adds one later. A view built unlocked gets
        // its listener at once. Both listeners report FALSE.
        if (!unlocked) {
            this.iconView.grayscale = true;
            Actor image = ImageFactory.createImageFromPath("images/ui/common/cw-suoding.png");
            image.setName("lock");
            addActor(image);
            image.setScale(0.6f);
            UiUtils.alignToCenter(image, this);
            UiUtils.setDisabled(image);
            this.countBadge.setVisible(false);
            this.countLabel.setVisible(false);
        } else {
            addListener(new PressStateListener(sender -> onLockedClick(unlockListener, sender)));
        }
        refreshCount();
    }

    private void notifyLocked(Actor sender) {
        this.unlockListener.accept(this, Boolean.FALSE);
    }

    /**
     * Click handler for views built unlocked. It reports FALSE through the given callback, the
     * same as notifyLocked.
     */
    private void onLockedClick(BiCallback<SkillItemView, Boolean> callback, Actor sender) {
        callback.accept(this, Boolean.FALSE);
    }

    /**
     * Rewrites the label only when the item's count differs from the last count seen.
     */
    private void refreshCount() {
        if (this.lastCount != this.skill.getCount()) {
            this.lastCount = this.skill.getCount();
            updateCountLabel();
        }
    }

    /**
     * Counts below 1 show "+". If the free icon is showing, any rewrite ends that state and brings
     * the badge and count back.
     */
    private void updateCountLabel() {
        if (this.skill.getCount() < 1) {
            this.countLabel.setText("+");
        } else {
            this.countLabel.setText(this.skill.getCount());
        }
        if (this.freeIcon != null && this.freeIcon.isVisible()) {
            this.freeIcon.setVisible(false);
            this.countBadge.setVisible(true);
            this.countLabel.setVisible(true);
        }
    }

    /**
     * Only a view that still has "lock" loses its grey tint and gains a listener; a view built
     * unlocked already has one. Every call replays the free icon pop, from scale 0 up to 1.5 in
     * 0.4 s and back to 1 with a bounce in 0.4 s, and hides the badge.
     */
    public void unlock() {
        Actor w = findActor("lock");
        if (w != null) {
            this.iconView.grayscale = false;
            w.remove();
            addListener(new PressStateListener(this::notifyLocked));
        }
        this.unlocked = true;
        this.freeIcon.setVisible(true);
        this.countBadge.setVisible(false);
        this.countLabel.setVisible(false);
        this.freeIcon.setOrigin(1);
        this.freeIcon.setScale(0.0f);
        this.freeIcon.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.5f, 1.5f, 0.4f), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.0f, 1.0f, 0.4f, com.badlogic.gdx.math.Interpolation.bounceOut)));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // elapsed is tested before delta is added. With 0.4 s frames it reads 0, 0.4, 0.8, then
        // 1.2, so the poll runs on the fourth frame, 1.6 s in.
        if (this.elapsed > 1.0f) {
            this.elapsed = 0.0f;
            refreshCount();
        }
        this.elapsed += delta;
    }

    public void notifyUnlocked() {
        this.unlockListener.accept(this, Boolean.TRUE);
    }

    /**
     * Forces a rewrite even if the count has not changed, which also ends the free icon display.
     */
    public void refreshLabel() {
        updateCountLabel();
    }

    public GrayscaleLabel getIcon() {
        return this.iconView;
    }

    public ShopItem getSkill() {
        return this.skill;
    }
}
