/*
 * Horizontal pager: pages sit centre-aligned on a non-touchable track group, one pageWidth apart,
 * and an invisible container actor stacked above the track captures touches for the whole
 * scroller. Dragging moves the track and picks the page from the drag distance; after release the
 * last finger speed coasts with friction, and once it stops the track eases toward the current
 * page's target each act. Callers fill the array from getPages, set pageWidth, then call
 * layoutPages. Page changes are reported through onLeave and onChange, and with lazy loading only
 * pages near the current index stay visible.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.toolkit.UiUtils;

import callback.ResultCallback;

import com.badlogic.gdx.utils.Array;

public class PagedScroller extends Group {
    float pageWidth = 300.0F;
    Group track;
    Array<Actor> pages = new Array<>();
    Actor container = new Actor();
    boolean clamp;
    int index;
    /**
     * -1 means no page has been reported yet, so the first change calls onChange without onLeave.
     */
    int lastIndex = -1;
    boolean dragging;
    float pressX;
    int pressIndex;
    float velocity;
    float trackStart;
    boolean enabled;
    ResultCallback<Integer> onChange;
    ResultCallback<Integer> onLeave;
    float pageGap = 200.0F;
    boolean lazyLoad = true;
    int preload = 1;
    boolean snapEnabled = true;
    float friction = 0.95F;
    float pressPos;
    float currentPos;
    float lastTrackPos;
    InputListener dragListener = new InputListener() {
        Vector2 point = new Vector2();
        Actor pressedChild;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            PagedScroller.this.dragging = true;
            PagedScroller.this.pressX = x;
            PagedScroller.this.pressPos = x;
            PagedScroller.this.currentPos = x;
            PagedScroller.this.pressIndex = PagedScroller.this.index;
            PagedScroller.this.trackStart = PagedScroller.this.track.getX();
            if (PagedScroller.this.pages.size > 0) {
                Actor page = PagedScroller.this.pages.get(PagedScroller.this.index);
                this.point.set(x, y);
                PagedScroller.this.container.localToStageCoordinates(this.point);
                page.stageToLocalCoordinates(this.point);
                this.pressedChild = page.hit(this.point.x, this.point.y, true);
                if (this.pressedChild != null) {
                    this.pressedChild.fire(event);
                }
            }

            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            float deltaX = x - PagedScroller.this.pressX;
            PagedScroller.this.currentPos = x;
            // Once the finger has moved more than 5 pixels sideways the press counts as a swipe,
            // and touch focus is taken from the pressed child so it does not register a click.
            if (Math.abs(deltaX) > 5.0F && this.pressedChild != null) {
                if (this.pressedChild.getStage() != null) {
                    this.pressedChild.getStage().cancelTouchFocus(this.pressedChild);
                }

                this.pressedChild = null;
            }

            PagedScroller.this.track.setX(PagedScroller.this.trackStart + deltaX);
            // Clamping keeps the track between page 0 centred (x equal to the centre offset) and
            // the last page centred.
            if (PagedScroller.this.clamp) {
                if (PagedScroller.this.track.getX() > PagedScroller.this.getCenterOffset()) {
                    PagedScroller.this.track.setX(PagedScroller.this.getCenterOffset());
                } else if (PagedScroller.this.track.getX() < -PagedScroller.this.pageWidth * (PagedScroller.this.pages.size - 1) + PagedScroller.this.getCenterOffset()) {
                    PagedScroller.this.track.setX(-PagedScroller.this.pageWidth * (PagedScroller.this.pages.size - 1) + PagedScroller.this.getCenterOffset());
                }
            }

            // The index moves one page per full pageWidth dragged, plus at most one more when the
            // remainder exceeds pageGap. Example with width 300 and gap 200: dragging -250 gives 0
            // and -1, so the index rises by one; dragging -150 leaves it unchanged; dragging -520
            // gives -1 and -1, rising by two. The false flag keeps the track under the finger
            // instead of jumping.
            int pageDelta = (int) (deltaX / PagedScroller.this.pageWidth);
            int gapDelta = (int) (deltaX % PagedScroller.this.pageWidth / PagedScroller.this.pageGap);
            if (gapDelta > 1) {
                gapDelta = 1;
            }

            if (gapDelta < -1) {
                gapDelta = -1;
            }

            PagedScroller.this.setPage(PagedScroller.this.pressIndex - (pageDelta + gapDelta), false);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Only ends the drag; the velocity measured in animateScroll during the last frame
            // carries over into coasting.
            PagedScroller.this.dragging = false;
        }
    };

    public PagedScroller() {
        setup();
    }

    /**
     * During coasting this keeps the index in step with the track, taking the page nearest the
     * centre as round(-(x - centre) / pageWidth). Example with centre 300 and width 300: a track x
     * of -160 gives round(1.53) = 2. With clamp on, a track past either end is pinned there first.
     */
    private void snapToNearestPage() {
        if (this.clamp) {
            if (this.track.getX() > this.getCenterOffset()) {
                this.track.setX(this.getCenterOffset());
                this.setPage(0, false);
                return;
            }

            if (this.track.getX() < -this.pageWidth * (float)(this.pages.size - 1) + this.getCenterOffset()) {
                this.track.setX(-this.pageWidth * (float)(this.pages.size - 1) + this.getCenterOffset());
                this.setPage(this.pages.size - 1, false);
                return;
            }
        }

        int newIndex = Math.round(-(this.track.getX() - this.getCenterOffset()) / this.pageWidth);
        if (newIndex < 0) {
            newIndex = 0;
        }

        if (newIndex >= this.pages.size) {
            newIndex = this.pages.size - 1;
        }

        this.setPage(newIndex, false);
    }

    private float getTargetX() {
        return -this.pageWidth * (float)this.index + this.getCenterOffset();
    }

    private void setup() {
        setTransform(false);
        this.track = UiUtils.createNonTouchableGroup();
        addActor(this.track);
        addActor(this.container);
        this.container.addCaptureListener(this.dragListener);
        UiUtils.alignToCenter(this.container, this);
    }

    public void animateScroll(float delta) {
        if (this.dragging) {
            // While dragging, velocity is the finger movement since the previous frame, in pixels
            // per frame, so release starts coasting at that speed.
            this.velocity = this.currentPos - this.pressPos;
            this.pressPos = this.currentPos;
        } else if (this.velocity != 0.0F) {
            this.track.moveBy(this.velocity, 0.0F);
            this.velocity *= this.friction;
            this.snapToNearestPage();
            if (this.track.getX() > this.getCenterOffset() && this.velocity > 0.0F) {
                this.velocity = 0.0F;
            } else if (this.track.getX() < -this.pageWidth * (float)this.pages.size + this.getCenterOffset() && this.velocity < 0.0F) {
                this.velocity = 0.0F;
            }

            if (Math.abs(this.velocity) < 1.0F) {
                this.velocity = 0.0F;
            }
        } else {
            float targetX = this.getTargetX();
            if (this.track.getX() != targetX) {
                float diff = targetX - this.track.getX();
                if (Math.abs(diff) < 1.0F) {
                    this.track.setX(targetX);
                } else {
                    // Moves 10% of the remaining distance per 1/60-second frame, scaled by the
                    // real frame time; 100 pixels away at 60 fps moves 10. Within one pixel it
                    // snaps exactly.
                    this.track.setX(this.track.getX() + diff * (delta / 0.016666668F * 0.1F));
                }
            }
        }

    }

    @Override
    public void draw(Batch batch, float delta) {
        // The batch is flushed before clipping so earlier drawing is not cut by the scissor, and
        // again before clipEnd so this group's drawing is. If clipBegin returns false, as it does
        // for an empty clip area, drawing falls through unclipped.
        if (this.enabled) {
            batch.flush();
            if (this.clipBegin()) {
                super.draw(batch, delta);
                batch.flush();
                this.clipEnd();
                return;
            }
        }

        super.draw(batch, delta);
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public void setPage(int index, boolean dontScroll) {
        this.index = index;
        if (index >= this.pages.size) {
            this.index = this.pages.size - 1;
        }

        if (this.index < 0) {
            this.index = 0;
        }

        // Without dontScroll the track stays where it is and animateScroll eases it toward the new
        // index.
        if (dontScroll) {
            this.track.setX(this.getTargetX());
        }

        // Callbacks fire only when onChange is set and the index has actually changed; onLeave
        // receives the old index first.
        if (this.onChange != null && this.lastIndex != this.index) {
            if (this.onLeave != null && this.lastIndex >= 0) {
                this.onLeave.call(this.lastIndex);
            }

            this.lastIndex = this.index;
            this.onChange.call(this.lastIndex);
        }

    }

    public void setOnChange(ResultCallback<Integer> callback) {
        this.onChange = callback;
    }

    public void setPageGap(float width) {
        this.pageGap = width;
    }

    public void setOnLeave(ResultCallback<Integer> callback) {
        this.onLeave = callback;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void layoutPages() {
        // Resets the index without callbacks. The track x starts at 0 while page 0's target is the
        // centre offset, so act then eases the track into place.
        this.index = 0;
        this.track.clear();
        this.track.setWidth(this.pageWidth * (float)Math.max(0, this.pages.size - 1) + 1.0F);
        this.track.setPosition(0.0F, this.getHeight() / 2.0F);

        for (int i = 0; i < this.pages.size; ++i) {
            Actor page = this.pages.get(i);
            this.track.addActor(page);
            page.setPosition(this.pageWidth * (float)i, 0.0F, 1);
        }

    }

    @Override
    protected void sizeChanged() {
        this.container.setSize(this.getWidth(), this.getHeight());
        UiUtils.alignToCenter(this.container, this);
    }

    @Override
    protected void positionChanged() {
        UiUtils.alignToCenter(this.container, this);
    }

    @Override
    public void act(float delta) {
        this.animateScroll(delta);
        this.updateVisiblePages();
        super.act(delta);
    }

    /**
     * Pages are centre-aligned at i * pageWidth, so this track x puts page 0's centre at the
     * scroller's middle.
     */
    float getCenterOffset() {
        return this.getWidth() / 2.0F;
    }

    public Array<Actor> getPages() {
        return this.pages;
    }

    public void updateVisiblePages() {
        if (this.lazyLoad) {
            if (this.pages.size < 1) {
                return;
            }

            if (this.track.getX() == this.lastTrackPos) {
                return;
            }

            this.lastTrackPos = this.track.getX();
            // The visible window is index plus or minus half the width in pages, rounded, plus
            // preload. Example: width 600, pageWidth 300 and preload 1 show index - 2 through
            // index + 2. The pass is skipped while the track has not moved since the last one.
            int prevCount = this.index - Math.round(this.getWidth() / 2.0F / this.pageWidth) - this.preload;
            int nextCount = this.index + Math.round(this.getWidth() / 2.0F / this.pageWidth) + this.preload;

            for (int i = 0; i < this.pages.size; ++i) {
                if (i >= prevCount && i <= nextCount) {
                    this.pages.get(i).setVisible(true);
                } else {
                    this.pages.get(i).setVisible(false);
                }
            }

        }
    }
}
