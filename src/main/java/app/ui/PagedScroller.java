package app.ui;

import d3.m_2;

import f2.a_2;

import app.toolkit.UiUtils;

import callback.ResultCallback;

import log.b_2;

/**
 * Horizontal pager: pages sit pageWidth apart on a track. Dragging moves the track, and it settles
 * on the current index afterwards.
 */
public class PagedScroller extends o3.e_2 {
    float pageWidth = 300.0F;
    o3.e_2 track;
    b_2<o3.b_2> pages = new b_2<>();
    o3.b_2 container = new o3.b_2();
    boolean clamp;
    int index;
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
    o3.g_2 dragListener = new o3.g_2() {
        m_2 point = new m_2();
        o3.b_2 pressedChild;

        @Override
        public boolean i(o3.f_2 event, float x, float y, int pointer, int button) {
            // pressIndex and trackStart fix the reference point. All drag movement is measured
            // from them.
            PagedScroller.this.dragging = true;
            PagedScroller.this.pressX = x;
            PagedScroller.this.pressPos = x;
            PagedScroller.this.currentPos = x;
            PagedScroller.this.pressIndex = PagedScroller.this.index;
            PagedScroller.this.trackStart = PagedScroller.this.track.U0();
            if (PagedScroller.this.pages.b > 0) {
                o3.b_2 page = PagedScroller.this.pages.get(PagedScroller.this.index);
                this.point.o(x, y);
                PagedScroller.this.container.j1(this.point);
                page.S1(this.point);
                // The press is passed on to the child under the finger in the current page's
                // coordinates, so taps on page content still work.
                this.pressedChild = page.c1(this.point.a, this.point.b, true);
                if (this.pressedChild != null) {
                    this.pressedChild.E0(event);
                }
            }

            return true;
        }

        @Override
        public void j(o3.f_2 event, float x, float y, int pointer) {
            float deltaX = x - PagedScroller.this.pressX;
            PagedScroller.this.currentPos = x;
            // After more than 5 units of movement the press is no longer treated as a tap and is
            // cancelled on the child.
            if (Math.abs(deltaX) > 5.0F && this.pressedChild != null) {
                if (this.pressedChild.P0() != null) {
                    this.pressedChild.P0().N(this.pressedChild);
                }

                this.pressedChild = null;
            }

            PagedScroller.this.track.N1(PagedScroller.this.trackStart + deltaX);
            if (PagedScroller.this.clamp) {
                if (PagedScroller.this.track.U0() > PagedScroller.this.getCenterOffset()) {
                    PagedScroller.this.track.N1(PagedScroller.this.getCenterOffset());
                } else if (PagedScroller.this.track.U0() < -PagedScroller.this.pageWidth * (PagedScroller.this.pages.b - 1) + PagedScroller.this.getCenterOffset()) {
                    PagedScroller.this.track.N1(-PagedScroller.this.pageWidth * (PagedScroller.this.pages.b - 1) + PagedScroller.this.getCenterOffset());
                }
            }

            // Whole pages dragged, plus one more once the remainder passes pageGap. Example: width
            // 300, gap 200, drag -520 gives -1 + -1, so the index goes up by 2.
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
        public void k(o3.f_2 event, float x, float y, int pointer, int button) {
            PagedScroller.this.dragging = false;
        }
    };

    public PagedScroller() {
        setup();
    }

    private void snapToNearestPage() {
        if (this.clamp) {
            if (this.track.U0() > this.getCenterOffset()) {
                this.track.N1(this.getCenterOffset());
                this.setPage(0, false);
                return;
            }

            if (this.track.U0() < -this.pageWidth * (float)(this.pages.b - 1) + this.getCenterOffset()) {
                this.track.N1(-this.pageWidth * (float)(this.pages.b - 1) + this.getCenterOffset());
                this.setPage(this.pages.b - 1, false);
                return;
            }
        }

        // Index of the page nearest the centre, clamped to the valid range.
        int newIndex = Math.round(-(this.track.U0() - this.getCenterOffset()) / this.pageWidth);
        if (newIndex < 0) {
            newIndex = 0;
        }

        if (newIndex >= this.pages.b) {
            newIndex = this.pages.b - 1;
        }

        this.setPage(newIndex, false);
    }

    private float getTargetX() {
        // Track x that puts the current page in the middle of the view.
        return -this.pageWidth * (float)this.index + this.getCenterOffset();
    }

    private void setup() {
        s2(false);
        this.track = UiUtils.createNonTouchableGroup();
        V1(this.track);
        V1(this.container);
        this.container.s0(this.dragListener);
        UiUtils.alignToCenter(this.container, this);
    }

    public void animateScroll(float delta) {
        if (this.dragging) {
            // While dragging, velocity is the finger movement since the last frame. It becomes the
            // fling speed on release.
            this.velocity = this.currentPos - this.pressPos;
            this.pressPos = this.currentPos;
        } else if (this.velocity != 0.0F) {
            this.track.k1(this.velocity, 0.0F);
            // The fling slows by friction each frame and stops below 1 unit. It is also cut off
            // when moving past either end.
            this.velocity *= this.friction;
            this.snapToNearestPage();
            if (this.track.U0() > this.getCenterOffset() && this.velocity > 0.0F) {
                this.velocity = 0.0F;
            } else if (this.track.U0() < -this.pageWidth * (float)this.pages.b + this.getCenterOffset() && this.velocity < 0.0F) {
                this.velocity = 0.0F;
            }

            if (Math.abs(this.velocity) < 1.0F) {
                this.velocity = 0.0F;
            }
        } else {
            float targetX = this.getTargetX();
            if (this.track.U0() != targetX) {
                float diff = targetX - this.track.U0();
                if (Math.abs(diff) < 1.0F) {
                    this.track.N1(targetX);
                } else {
                    // Eases 10% of the remaining distance per 60 fps frame, scaled by delta. It
                    // snaps once the gap is under 1.
                    this.track.N1(this.track.U0() + diff * (delta / 0.016666668F * 0.1F));
                }
            }
        }

    }

    @Override
    public void B0(a_2 batch, float delta) {
        // When enabled, drawing is flushed and done between y0 and A0 where y0 succeeds. If y0
        // fails it is drawn plainly.
        if (this.enabled) {
            batch.flush();
            if (this.y0()) {
                super.B0(batch, delta);
                batch.flush();
                this.A0();
                return;
            }
        }

        super.B0(batch, delta);
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    /**
     * The index is clamped to the pages. onLeave fires for the old page and onChange for the new
     * one only when the index changes and onChange is set.
     */
    public void setPage(int index, boolean dontScroll) {
        this.index = index;
        if (index >= this.pages.b) {
            this.index = this.pages.b - 1;
        }

        if (this.index < 0) {
            this.index = 0;
        }

        if (dontScroll) {
            this.track.N1(this.getTargetX());
        }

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

    /**
     * Rebuilds the track from pages, resetting the index to 0. onChange is not called here.
     */
    public void layoutPages() {
        this.index = 0;
        this.track.v0();
        this.track.M1(this.pageWidth * (float)Math.max(0, this.pages.b - 1) + 1.0F);
        this.track.A1(0.0F, this.G0() / 2.0F);

        for (int i = 0; i < this.pages.b; ++i) {
            o3.b_2 page = this.pages.get(i);
            this.track.V1(page);
            page.B1(this.pageWidth * (float)i, 0.0F, 1);
        }

    }

    @Override
    protected void R1() {
        this.container.H1(this.T0(), this.G0());
        UiUtils.alignToCenter(this.container, this);
    }

    @Override
    protected void n1() {
        UiUtils.alignToCenter(this.container, this);
    }

    @Override
    public void q0(float delta) {
        this.animateScroll(delta);
        this.updateVisiblePages();
        super.q0(delta);
    }

    float getCenterOffset() {
        return this.T0() / 2.0F;
    }

    public b_2<o3.b_2> getPages() {
        return this.pages;
    }

    public void updateVisiblePages() {
        if (this.lazyLoad) {
            if (this.pages.b < 1) {
                return;
            }

            if (this.track.U0() == this.lastTrackPos) {
                return;
            }

            this.lastTrackPos = this.track.U0();
            // Only pages within half a view width of the index, plus preload on each side, are
            // visible. This is recomputed only when the track has moved.
            int prevCount = this.index - Math.round(this.T0() / 2.0F / this.pageWidth) - this.preload;
            int nextCount = this.index + Math.round(this.T0() / 2.0F / this.pageWidth) + this.preload;

            for (int i = 0; i < this.pages.b; ++i) {
                if (i >= prevCount && i <= nextCount) {
                    this.pages.get(i).L1(true);
                } else {
                    this.pages.get(i).L1(false);
                }
            }

        }
    }
}
