/*
 * Moves the target actor along a Bezier curve, from its position when the action begins to an end
 * point recomputed every frame. begin captures the start at the alignment stored in margin and
 * fills in a default first control point. update builds a quadratic curve, or a cubic one when
 * endPoint is set, then runs onUpdate. setLayout should be called before the action starts, since
 * width and height seed both the default control point and the end point. reset clears every
 * field, so a pooled instance starts empty.
 */
package app.ui3;

import com.badlogic.gdx.math.Vector2;

import app.model3.VoidCallback;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * 沿曲线移动目标控件：起点为控件当前位置，[startPoint]/[endPoint] 为控制点，
 * 终点由 [createPoint()] 给出，可通过 [pointFactory] 在每帧调整。
 */
public class PathTween extends TemporalAction {

    final Vector2 position = new Vector2();
    final Vector2 velocity = new Vector2();

    Vector2 startPoint;
    Vector2 endPoint;

    private float originX = 0.0F;
    private float originY = 0.0F;
    /**
     * Used as the alignment argument for getX, getY and setPosition, not as a distance; 12
     * combines bottom and left.
     */
    private int margin = 12;
    private float width;
    private float height;

    private VoidCallback onUpdate;

    private app.model3.ValueCallback<Vector2> pointFactory;

    private Vector2 createPoint() {
        // A fresh vector each frame, starting at width and height, which pointFactory may
        // overwrite to move the end point while the tween runs.
        Vector2 n2 = new Vector2(width, height);
        if (pointFactory == null) return n2;
        pointFactory.invoke(n2);
        return n2;
    }

    @Override
    protected void begin() {
        originX = target.getX(margin);
        originY = target.getY(margin);
        if (startPoint == null) {
            // The default control point is midway in x and 200 above the higher of the start y and
            // end y. E.g. a start of (100,50) with an end of (500,300) gives (300,500).
            startPoint = new Vector2((originX + width) * 0.5f, Math.max(originY, height) + 200.0f);
        }
    }

    @Override
    protected void update(float alpha) {
        Vector2 cp = createPoint();
        if (endPoint == null) {
            com.badlogic.gdx.math.Bezier.quadratic(
                    position, alpha,
                    new Vector2(originX, originY),
                    startPoint, cp, velocity
            );
        } else {
            com.badlogic.gdx.math.Bezier.cubic(
                    position, alpha,
                    new Vector2(originX, originY),
                    startPoint, endPoint, cp, velocity
            );
        }
        // The curve point is applied at the same alignment used to read the start, so the same
        // corner of the actor follows the curve.
        target.setPosition(position.x, position.y, margin);
        if (onUpdate != null) onUpdate.invoke();
    }

    public void setStartXY(float x, float y) {
        // Updates an existing vector in place, which also changes a vector passed earlier to
        // setStartPoint.
        if (startPoint == null) this.startPoint = new Vector2(x, y);
        else startPoint.set(x, y);
    }

    public void setStartPoint(Vector2 startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(Vector2 endPoint) {
        this.endPoint = endPoint;
    }

    public void setOnUpdate(VoidCallback onUpdate) {
        this.onUpdate = onUpdate;
    }

    @Override
    public void reset() {
        super.reset();
        margin = 12;
        originX = originY = height = width = 0;
        endPoint = startPoint = null;
        pointFactory = null;
        onUpdate = null;
    }

    public void setPointFactory(app.model3.ValueCallback<Vector2> pointFactory) {
        this.pointFactory = pointFactory;
    }

    public void setLayout(float width, float height, int margin) {
        this.width = width;
        this.height = height;
        this.margin = margin;
    }
}
