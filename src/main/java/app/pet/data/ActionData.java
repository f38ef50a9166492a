/*
 * Plain data record pairing a name with three keyframe lists: two hold Vector3 values and one
 * holds Quaternion values.
 */
package app.pet.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class ActionData {

    public String name;
    public Array<Keyframe<Vector3>> idleTracks;
    public Array<Keyframe<Quaternion>> moveTracks;
    public Array<Keyframe<Vector3>> hitTracks;
}
