/*
 * Named container for a scale factor and a list of timelines.
 */
package app.spine;

import com.badlogic.gdx.utils.Array;

public class Skeleton{
    public float scale;
    public Array<Timeline> timelines = new Array<Timeline>();
    public String name;
}
