package app.ui3;

import d3.m_2;

import o4.c_2;

import p3.r_2;

/**
 * 沿曲线移动目标控件：起点为控件当前位置，[startPoint]/[endPoint] 为控制点，
 * 终点由 [createPoint()] 给出，可通过 [pointFactory] 在每帧调整。
 */
public class PathTween extends r_2 {

    /**
     * Current point of the curve; rewritten each frame and used to place the target.
     */
    final m_2 position = new m_2();
    /**
     * Passed to the curve helpers each frame alongside the position.
     */
    final m_2 velocity = new m_2();

    m_2 startPoint;
    m_2 endPoint;

    private float originX = 0.0F;
    private float originY = 0.0F;
    private int margin = 12;
    private float width;
    private float height;

    private c_2 onUpdate;

    private o4.b_2<m_2> pointFactory;

    private m_2 createPoint() {
        m_2 n2 = new m_2(width, height);
        if (pointFactory == null) return n2;
        pointFactory.invoke(n2);
        return n2;
    }

    @Override
    protected void i() {
        // The start is read from the target's position at this margin alignment, so the path
        // begins where the control already is.
        originX = b.V0(margin);
        originY = b.X0(margin);
        if (startPoint == null) {
            // Default control point lies midway horizontally and 200 units above the higher of the
            // start and end heights, giving an upward arc.
            startPoint = new m_2((originX + width) * 0.5f, Math.max(originY, height) + 200.0f);
        }
    }

    @Override
    protected void m(float alpha) {
        // Built fresh each frame so the factory can move the end point while the tween runs.
        m_2 cp = createPoint();
        // With no second control point a shorter curve is used; otherwise both control points
        // shape it.
        if (endPoint == null) {
            d3.b_2.b(
                    position, alpha,
                    new m_2(originX, originY),
                    startPoint, cp, velocity
            );
        } else {
            d3.b_2.a(
                    position, alpha,
                    new m_2(originX, originY),
                    startPoint, endPoint, cp, velocity
            );
        }
        // The target is placed with the same margin alignment that was used to read the start, so
        // the path stays consistent.
        b.B1(position.a, position.b, margin);
        if (onUpdate != null) onUpdate.invoke();
    }

    public void setStartXY(float x, float y) {
        if (startPoint == null) this.startPoint = new m_2(x, y);
        else startPoint.o(x, y);
    }

    public void setStartPoint(m_2 startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(m_2 endPoint) {
        this.endPoint = endPoint;
    }

    public void setOnUpdate(c_2 onUpdate) {
        this.onUpdate = onUpdate;
    }

    @Override
    public void reset() {
        super.reset();
        margin = 12;
        // Values go back to their defaults so a reused instance does not keep the previous path.
        originX = originY = height = width = 0;
        endPoint = startPoint = null;
        pointFactory = null;
    }

    public void setPointFactory(o4.b_2<m_2> pointFactory) {
        this.pointFactory = pointFactory;
    }

    public void setLayout(float width, float height, int margin) {
        this.width = width;
        this.height = height;
        this.margin = margin;
    }
}
