package app.pet.data;

import app.res.AnimationInfo;
import app.res.ImageInfo;

public class SkinData {
    public String text;
    public ImageInfo image;
    public AnimationInfo animation;
    public ImageInfo icon;
    public String name;
    public AnimationEntry[] parts;
    /**
     * Nests SkinData inside itself, so a tree of any depth is possible.
     */
    public SkinData[] children;

}
