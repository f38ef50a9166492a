/*
 * Plain record of a string id, five Color fields, a float scale, a list of SoundEntry records and
 * an alpha that starts at 1.
 */
package app.pet.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.Color;

public class PetData2 {
    public String id;
    public Color bodyImage;
    public Color headImage;
    public Color shadowImage;
    public Color effectImage;
    public Color iconImage;
    public float scale;
    public Array<SoundEntry> animations;
    public float alpha = 1.0F;

}
