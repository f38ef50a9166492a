package app.spine;

import log.ObjectArray;

/**
 * Groups the timelines of one named skeleton with its scale factor.
 */
public class Skeleton{
    public float scale;
    public ObjectArray<Timeline> timelines = new ObjectArray<Timeline>();
    public String name;
}
