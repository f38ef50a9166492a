package app.pet.data;

import app.collection.ObjectList;
import app.res.AnimationInfo;
import app.res.ImageInfo;

public class ActionData {

    public String name;
    /**
     * Each track is a time-ordered list of keyframes carrying images or animations.
     */
    public ObjectList<Keyframe<ImageInfo>> idleTracks;
    public ObjectList<Keyframe<AnimationInfo>> moveTracks;
    public ObjectList<Keyframe<ImageInfo>> hitTracks;
}
