/*
 * Axis-aligned box held as min and max corners, with center and extent cached next to them. set
 * sorts each axis so that min gets the smaller coordinate, then refreshes the cache; setZero and
 * include both go through set, so the cache stays current. clear instead puts min at positive
 * infinity and max at negative infinity. The first include after clear therefore collapses the box
 * onto that point.
 */
package geometry;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

public class BoundingBox implements Serializable {
    private static final long serialVersionUID = -1286036817192127343L;

    /**
     * Returns b only when a is strictly greater, so equal inputs give a.
     */
    final static float minFloat(float a, float b) {
        return a > b ? b : a;
    }

    public final Vector3 min = new Vector3();
    public final Vector3 max = new Vector3();
    /**
     * Refreshed only by updateCenterAndExtent, so code that writes min or max directly must call
     * it afterwards.
     */
    private final Vector3 center = new Vector3();
    private final Vector3 extent = new Vector3();
    private static final Vector3 scratch = new Vector3();

    public BoundingBox() {
        setZero();
    }

    public BoundingBox setZero() {
        return set(min.set(0f, 0f, 0f), max.set(0f, 0f, 0f));
    }

    /**
     * Grows the box to contain the point; for example min (0,0,0) and max (1,1,1) with point
     * (2,-1,0.5) give min (0,-1,0) and max (2,1,1).
     */
    public BoundingBox include(Vector3 otherTri) {
        return set(min.set(
                minFloat(min.x, otherTri.x),
                minFloat(min.y, otherTri.y),
                minFloat(min.z, otherTri.z)
        ), max.set(
                Math.max(max.x, otherTri.x),
                Math.max(max.y, otherTri.y),
                Math.max(max.z, otherTri.z)
        ));
    }

    /**
     * Copies the cached center into the caller's vector and returns it, so no new vector is
     * allocated.
     */
    public Vector3 dotCenter(Vector3 dot) {
        return dot.set(center);
    }

    public Vector3 dotExtent(Vector3 dot) {
        return dot.set(extent);
    }

    public BoundingBox clear() {
        min.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
        max.set(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        center.set(0f, 0f, 0f);
        extent.set(0f, 0f, 0f);
        return this;
    }

    public BoundingBox set(final Vector3 minimum, final Vector3 maximum) {
        // The corners may be passed in either order: (5,0,0) and (1,2,0) give min (1,0,0) and max
        // (5,2,0). They may also be min and max themselves, as setZero and include pass them,
        // because all three arguments are evaluated before set writes.
        min.set(minimum.x < maximum.x ? minimum.x : maximum.x, minimum.y < maximum.y ? minimum.y : maximum.y,
                minimum.z < maximum.z ? minimum.z : maximum.z);
        max.set(minimum.x > maximum.x ? minimum.x : maximum.x, minimum.y > maximum.y ? minimum.y : maximum.y,
                minimum.z > maximum.z ? minimum.z : maximum.z);
        updateCenterAndExtent();
        return this;
    }

    public void updateCenterAndExtent() {
        // center is the midpoint, while extent is the full width on each axis, not half of it.
        center.set(min).add(max).scl(0.5f);
        extent.set(max).sub(min);
    }

    @Override
    public String toString() {
        return "[" + min + "|" + max + "]";
    }
}
