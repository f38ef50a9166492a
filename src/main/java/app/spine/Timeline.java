package app.spine;

import math.Quaternion;
import math.Vector3;

import log.ObjectArray;

/**
 * Key lists start null, so readers must check for null before use.
 */
public class Timeline{
    public Bone bone;
    public ObjectArray<Keyframe<Vector3>> rotateKeys = null;
    public ObjectArray<Keyframe<Quaternion>> translateKeys = null;
    public ObjectArray<Keyframe<Vector3>> scaleKeys = null;
}
