/*
 * Per-bone keyframe tracks for rotation, translation and scale; each track stays null until
 * assigned.
 */
package app.spine;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.utils.Array;

public class Timeline{
    public Bone bone;
    public Array<Keyframe<Quaternion>> rotateKeys = null;
    public Array<Keyframe<Vector3>> translateKeys = null;
    public Array<Keyframe<Vector3>> scaleKeys = null;
}
