/*
 * Ray described by an origin and a direction. The two-argument constructor copies both vectors and
 * normalizes the direction. equals and hashCode both use exactly these two vectors, so they stay
 * consistent with each other.
 */
package geometry;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

public class Ray implements Serializable {
    private static final long serialVersionUID = -620692054835390878L;
    static Vector3 scratch = new Vector3();
    public final Vector3 origin = new Vector3();
    public final Vector3 direction = new Vector3();

    /**
     * Leaves origin and direction at zero, so in this case the direction is not a unit vector.
     */
    public Ray() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj == null || obj.getClass() != getClass())
            return false;
        Ray other = (Ray) obj;
        return direction.equals(other.direction) && origin.equals(other.origin);
    }

    @Override
    public int hashCode() {
        // Combines direction first and then origin, the same two fields that equals compares.
        int result = direction.hashCode() + 73;
        result = result * 73 + origin.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ray [" + origin + ":" + direction + "]";
    }

    public Ray(Vector3 origin, Vector3 direction) {
        this.origin.set(origin);
        // Copies and then normalizes, so the caller's vector is left unchanged and a non-zero
        // direction ends up with unit length.
        this.direction.set(direction).nor();
    }
}
