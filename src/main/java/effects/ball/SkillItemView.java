package effects.ball;

import game.core.ResourceLoader;

import app.item.ShopItem;

import app.sprite.SpriteWrapper;

import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui3.FixLabel;
import app.ui3.GrayscaleLabel;
import app.ui3.PressStateListener;

import callback.PairCallback;

import lombok.NonNull;

import o3.b_2;
import o3.e_2;

import ui.LabelFactory;
import ui.SpriteFactory;

public class SkillItemView extends e_2 {
    final ShopItem skill;
    final PairCallback<SkillItemView, Boolean> unlockListener;
    final GrayscaleLabel iconView;
    final q3.e_2 countBadge;
    final FixLabel countLabel;
    public boolean unlocked;
    /**
     * The -1 start differs from any real count, so the first refreshCount always updates the
     * label.
     */
    int lastCount = -1;
    float elapsed = 0.0f;
    q3.e_2 freeIcon;
    final float scale = 1.0f;

    public SkillItemView(String iconPath, @NonNull ShopItem item, PairCallback<SkillItemView, Boolean> unlockListener, boolean unlocked) {
        s2(false);
        this.unlocked = unlocked;
        this.skill = item;
        this.unlockListener = unlockListener;
        this.iconView = new GrayscaleLabel(ResourceLoader.loadLinearTexture(iconPath));
        this.iconView.H1(80.0f, 80.0f);
        H1(this.iconView.T0(), this.iconView.G0());
        V1(this.iconView);
        UiUtils.setDisabled(this.iconView);
        this.countBadge = ImageFactory.createImageFromPath("images/ui/game/jineng-shuliang.png");
        V1(this.countBadge);
        UiUtils.setDisabled(this.countBadge);
        this.countBadge.B1(T0() - 8.0f, 8.0f, 1);
        FixLabel infoLabel = LabelFactory.createInfoLabel(Integer.toString(item.getCount()), 0.5f);
        this.countLabel = infoLabel;
        V1(infoLabel);
        UiUtils.centerOrigin(this.countLabel);
        this.countLabel.p2(true);
        this.countLabel.H1(this.countBadge.T0() - 10.0f, this.countBadge.G0() - 5.0f);
        UiUtils.setDisabled(this.countLabel);
        UiUtils.alignToEnd(this.countLabel, this.countBadge);
        this.freeIcon = SpriteFactory.createSprite("images/ui/game/nei-free-power.png");
        SpriteWrapper.placeAtIndexOffset(this, this.freeIcon, 20, 0.0f, -1.0f);
        this.freeIcon.L1(false);
        // A locked skill is greyed, covered by a lock image, hides its count and gets no press
        // listener.
        if (!unlocked) {
            this.iconView.grayscale = true;
            b_2 image = ImageFactory.createImageFromPath("images/ui/common/cw-suoding.png");
            image.w1("lock");
            V1(image);
            image.D1(0.6f);
            UiUtils.alignToCenter(image, this);
            UiUtils.setDisabled(image);
            this.countBadge.L1(false);
            this.countLabel.L1(false);
        } else {
            t0(new PressStateListener(sender -> onLockedClick(unlockListener, sender)));
        }
        refreshCount();
    }

    private void notifyLocked(b_2 sender) {
        this.unlockListener.accept(this, Boolean.FALSE);
    }

    private void onLockedClick(PairCallback<SkillItemView, Boolean> callback, b_2 sender) {
        callback.accept(this, Boolean.FALSE);
    }

    private void refreshCount() {
        if (this.lastCount != this.skill.getCount()) {
            this.lastCount = this.skill.getCount();
            updateCountLabel();
        }
    }

    private void updateCountLabel() {
        // Counts below 1 show "+" in place of a number.
        if (this.skill.getCount() < 1) {
            this.countLabel.j2("+");
        } else {
            this.countLabel.k2(this.skill.getCount());
        }
        // If the free icon is showing, any count refresh hides it and brings the count badge back.
        if (this.freeIcon != null && this.freeIcon.f1()) {
            this.freeIcon.L1(false);
            this.countBadge.L1(true);
            this.countLabel.L1(true);
        }
    }

    public void unlock() {
        b_2 w = i2("lock");
        // The press listener is added only when a lock image is present, so views created unlocked
        // do not get a second one.
        if (w != null) {
            this.iconView.grayscale = false;
            w.o1();
            t0(new PressStateListener(this::notifyLocked));
        }
        this.unlocked = true;
        // After unlocking, the free icon pops in from scale 0 and takes the place of the count
        // badge until the next count refresh.
        this.freeIcon.L1(true);
        this.countBadge.L1(false);
        this.countLabel.L1(false);
        this.freeIcon.y1(1);
        this.freeIcon.D1(0.0f);
        this.freeIcon.r0(p3.a_2.H(p3.a_2.E(1.5f, 1.5f, 0.4f), p3.a_2.F(1.0f, 1.0f, 0.4f, d3.f_2.R)));
    }

    @Override
    public void q0(float delta) {
        super.q0(delta);
        // The shop count is polled about once a second, not every frame.
        if (this.elapsed > 1.0f) {
            this.elapsed = 0.0f;
            refreshCount();
        }
        this.elapsed += delta;
    }

    public void notifyUnlocked() {
        this.unlockListener.accept(this, Boolean.TRUE);
    }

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
