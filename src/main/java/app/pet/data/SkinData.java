/*
 * Record with text, name, vector and quaternion fields, plus AnimationEntry parts and child
 * SkinData instances, so records can nest.
 */
package app.pet.data;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class SkinData {
    public String text;
    public Vector3 image;
    public Quaternion animation;
    public Vector3 icon;
    public String name;
    public AnimationEntry[] parts;
    public SkinData[] children;

}
