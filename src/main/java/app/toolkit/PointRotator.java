/*
 * Rotates a point about an origin by the given degrees with the standard 2D rotation formula and
 * returns a new Vector2. With y pointing up, positive angles turn counterclockwise, so (1, 0)
 * about (0, 0) by 90 gives about (0, 1).
 */
package app.toolkit;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Reusable point rotation utility
 */
public class PointRotator {
	public static Vector2 rotatePoint(float px, float py, float originX, float originY, float angleDegrees) {
		float cosA = MathUtils.cosDeg(angleDegrees);
		float sinA = MathUtils.sinDeg(angleDegrees);
		float dx = px - originX;
		float dy = py - originY;
		float newX = dx * cosA - dy * sinA + originX;
		float newY = dx * sinA + dy * cosA + originY;
		return new Vector2(newX, newY);
	}
}
