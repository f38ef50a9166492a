/*
 * Mutable record of a name, a path and a map from string keys to Matrix4 values.
 */
package app.pet.data;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.utils.ArrayMap;

public class AnimationEntry {
    public String name;
    public String path;
    public ArrayMap<String, Matrix4> transforms;

}
