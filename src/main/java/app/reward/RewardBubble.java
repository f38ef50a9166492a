/*
 * Wraps an anchor actor in a framed background with an arrow tip on one side, and the bubble
 * starts hidden. showOnce keeps it visible only while the target is pressed. showWithHide shows it
 * on a click for a delay and also hides it on a click on another actor. Both add the bubble to a
 * chosen group and remember the target. While visible, act() moves it every frame to the target's
 * aligned point, converted into that group's coordinates. The direction is an alignment code:
 * Side.fromDirection maps it to the tip's side, and a centred code throws.
 */
package app.reward;

import com.badlogic.gdx.math.Vector2;

import app.toolkit.GameUtils;

import java.util.Objects;

import androidx.annotation.NonNull;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.sprite.AlignmentUtils;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import ui.SpriteFactory;

import com.badlogic.gdx.graphics.Texture;

public class RewardBubble extends Group {

    /**
     * ShowOnTouch writes this value, and HideOnTouch reads it to ignore a hide click that comes
     * within 100 time units of a show.
     */
    private long lastTouchTime;
    private Actor target;
    /**
     * The content being framed. It must be set before initBubble, which sizes the frame from it.
     */
    protected Actor anchor;
    protected int direction;
    /**
     * This alignment picks which point of the target the bubble follows.
     */
    private int slot;
    /**
     * This is passed to setPosition as its alignment argument, so it chooses which point of the
     * bubble lands on the target point.
     */
    private int gap;
    /**
     * This is the group the bubble is added to; the target point is converted into its
     * coordinates.
     */
    private Group bubbleGroup;
    Image pointer;
    Image tip;

    public RewardBubble(Actor anchor, int direction) {
        this.anchor = anchor;
        this.direction = direction;
        initBubble();
    }

    private void updateBubblePosition() {
        Vector2 p = buildTipOffset();
        setPosition(p.x, p.y, gap);
    }

    /**
     * The frame is re-fitted to the anchor plus 20. Left and right tips widen the bubble by the
     * tip height minus 6. Because layoutTip adds that amount each time it runs, the 0.1 width
     * check stops repeated calls from growing the bubble. For example, a 200-wide anchor with a
     * 30-high tip expects 244 on a side tip. Top and bottom tips change only the height, so their
     * width check matches after the first fit.
     */
    private void followAnchor() {
        pointer.setSize(anchor.getWidth() + 20, anchor.getHeight() + 20);
        float expectedWidth = pointer.getWidth();
        Side side = Side.fromDirection(direction);
        if (side == Side.LEFT || side == Side.RIGHT)
            expectedWidth += tip.getHeight() - 6;
        if (Math.abs(expectedWidth - getWidth()) < 0.1f)
            return;
        setSize(pointer.getWidth(), pointer.getHeight());
        layoutTip();
    }

    // Grows the bubble on the tip's side and places the tip there
    private void layoutTip(){
        // A right tip needs no shift, since the growth is on the right. A left tip shifts every
        // child right by 1 plus the growth, so the content stays clear of the new strip. A bottom
        // tip lifts the children by the growth less 2.5 and is flipped vertically. A top tip only
        // adds height.
        float offset = tip.getHeight() - 6;
        switch (Side.fromDirection(direction)) {
            case RIGHT:
                setWidth(getWidth() + offset);
                tip.setRotation(-90);
                SpriteWrapper.placeAtVertexOffset(this, tip, direction,  0.5f * tip.getHeight() + 1.5f, 0);
                break;
            case LEFT:
                setWidth(getWidth() + offset);
                for (Actor child : getChildren())
                    child.moveBy(1 + offset, 0);
                tip.setAlign(1);
                tip.setRotation(90);
                SpriteWrapper.placeAtVertexOffset(this, tip, direction, -0.5f * tip.getHeight(), 0);
                break;
            case BOTTOM:
                setHeight(getHeight() + offset);
                for (Actor child : getChildren())
                    child.moveBy(0, offset - 2.5f);
                tip.setScaleY(-1);
                SpriteWrapper.placeAtVertex(this, tip, direction);
                break;
            case TOP:
                setHeight(getHeight() + offset + 0.5f);
                SpriteWrapper.placeAtVertex(this, tip, direction);
                break;
        }
    }
    /**
     * The tip uses Nearest filtering, and its first layout runs here against the frame size set in
     * initBubble.
     */
    private void initTip(){
        tip = SpriteFactory.createSpriteInterp("images/ui/common/ty-tips-1.png", Texture.TextureFilter.Nearest);
        tip.setAlign(1);
        SpriteWrapper.placeAt(this, tip);
        layoutTip();
    }

    /**
     * Aligns the bubble to the target, converted into the bubble group's coordinates; act() runs
     * this every frame while the bubble is visible.
     */
    private Vector2 buildTipOffset() {
        // localToStageCoordinates writes into and returns the same vector, so p and size are one
        // object, reused through both conversions.
        Vector2 size = SpriteHelper.getAlignedSize(target, slot);
        Vector2 p = target.localToStageCoordinates(size);
        bubbleGroup.stageToLocalCoordinates(p);
        return p;
    }

    /**
     * The bubble joins show. A click on listener shows it for delay seconds, and a click on
     * hideLister hides it. Calling this twice stacks a second pair of listeners.
     */
    public void showWithHide(@NonNull Actor listener, @NonNull Group show, @NonNull Actor hideLister, float delay, int slot, int gap) {
        if (listener == null) {
            throw new NullPointerException("listener is marked non-null but is null");
        } else if (show == null) {
            throw new NullPointerException("show is marked non-null but is null");
        } else if (hideLister == null) {
            throw new NullPointerException("hideLister is marked non-null but is null");
        } else {
            target = listener;
            bubbleGroup = show;
            this.slot = slot;
            this.gap = gap;
            show.addActor(this);
            listener.addListener(new RewardBubble.ShowOnTouch(this, delay));
            hideLister.addListener(new RewardBubble.HideOnTouch(this));
        }
    }

    /**
     * Unlike showWithHide, this path never calls followAnchor, so the frame keeps the size set in
     * initBubble.
     */
    public void showOnce(@NonNull Actor listener, @NonNull Group show, int slot, int gap) {
        if (listener == null) {
            throw new NullPointerException("listener is marked non-null but is null");
        } else if (show == null) {
            throw new NullPointerException("show is marked non-null but is null");
        } else {
            target = listener;
            bubbleGroup = show;
            this.slot = slot;
            this.gap = gap;
            show.addActor(this);
            listener.addListener(new RewardBubble.PressToShow(this));
        }
    }

    @Override
    public void act(float dt) {
        // Actions run first, so a visibility change made this frame is seen by the check below.
        // Positioning is skipped while hidden and before any show method has set target and
        // bubbleGroup.
        super.act(dt);
        if (!isVisible())
            return;
        if (target != null && bubbleGroup != null) {
            updateBubblePosition();
        }
    }


    protected void initBubble() {
        // The frame is the anchor's size plus 20 in each dimension; a 150×60 anchor, for example,
        // gets a 170×80 frame.
        pointer = SpriteFactory.createFramedSpriteXY("images/ui/common/ty-tips-2.png", anchor.getWidth() + 20, anchor.getHeight() + 20, 40, 40);
        SpriteWrapper.setSizeFrom(this, pointer);
        SpriteWrapper.placeAt(this, anchor);
        initTip();
        setVisible(false);
    }


    /**
     * Subclasses using this constructor set anchor and direction themselves and then call
     * initBubble.
     */
    protected RewardBubble() {
    }



    /**
     * Returning true from touchDown makes this listener receive the matching touchUp, which hides
     * the bubble again, so it is visible only while pressed.
     */
    private static class PressToShow extends ClickListener {
        final Actor bubble;

        PressToShow(@NonNull Actor actor) {
            if (actor == null) {
                throw new NullPointerException("actor is marked non-null but is null");
            } else {
                this.bubble = actor;
            }
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            this.bubble.toFront();
            bubble.setVisible(true);
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            this.bubble.setVisible(false);
            super.touchUp(event, x, y, pointer, button);
        }
    }

    /**
     * The click time is recorded first. clearActions then cancels a timed hide from an earlier
     * click, which restarts the delay. The new sequence re-fits the frame to the anchor, shows the
     * bubble, waits delay seconds, and hides it.
     */
    private static class ShowOnTouch extends ClickListener {
        final RewardBubble bubble;
        final float delay;

        ShowOnTouch(@NonNull RewardBubble bubble, float delay) {
            if (bubble == null) {
                throw new NullPointerException("bubble is marked non-null but is null");
            } else {
                this.bubble = bubble;
                this.delay = delay;
            }
        }

        private static void runFollow(RewardBubble bubble) {
            bubble.followAnchor();
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            this.bubble.toFront();
            this.bubble.lastTouchTime = GameUtils.getCurrentTime();
            this.bubble.clearActions();
            RewardBubble owner = this.bubble;
            Objects.requireNonNull(owner);
            owner.addAction(Actions.sequence(
                    Actions.run(() -> {
                        runFollow(owner);
                    }),
                    Actions.visible(true), Actions.delay(this.delay),
                    Actions.visible(false)));
        }
    }

    /**
     * A click within 100 time units of the last show is ignored. This stops the click that just
     * opened the bubble from closing it, if that click also reaches this listener. Otherwise the
     * pending timed hide is cancelled and the bubble hides at once.
     */
    private static class HideOnTouch extends ClickListener {
        final RewardBubble bubble;

        HideOnTouch(@NonNull RewardBubble bubble) {
            if (bubble == null) {
                throw new NullPointerException("bubble is marked non-null but is null");
            } else {
                this.bubble = bubble;
            }
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (GameUtils.getCurrentTime() - this.bubble.lastTouchTime < 100L) {
                return;
            }

            this.bubble.clearActions();
            this.bubble.setVisible(false);
        }
    }

    /**
     * A horizontal alignment of 0.5 means a top or bottom tip: a vertical alignment of 0 gives
     * BOTTOM, and any other value except 0.5 gives TOP. A centre in both axes throws. A horizontal
     * alignment of 0 gives LEFT, and every other value gives RIGHT, so corner codes also map to
     * LEFT or RIGHT.
     */
    enum Side {
        LEFT, RIGHT, TOP, BOTTOM;
        public static Side fromDirection(int offset) {
            float v = AlignmentUtils.getAlignmentX( offset);
            float v2 = AlignmentUtils.getAlignmentY(offset);
            if(v == 0.5f) {
                if (v2 == 0.5f)
                    throw new RuntimeException("RewardBubble.java 只能设置为正_上下左右!");
                else if (v2 == 0)
                    return BOTTOM;
                return TOP;
            }else if(v == 0){
                return LEFT;
            }
            return RIGHT;
        }
    }
}
