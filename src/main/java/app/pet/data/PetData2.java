package app.pet.data;

import app.collection.ObjectList;
import app.gfx.TextureName;

public class PetData2 {
    public String id;
    public TextureName bodyImage;
    public TextureName headImage;
    public TextureName shadowImage;
    public TextureName effectImage;
    public TextureName iconImage;
    public float scale;
    public ObjectList<SoundEntry> animations;
    /**
     * Defaults to fully opaque; every other field starts null or zero.
     */
    public float alpha = 1.0F;

}
