package app.pet.data;

import com.badlogic.gdx.math.Matrix4;

import app.collection.ListMap;

public class AnimationEntry {
    public String name;
    public String path;
    /**
     * Transforms are looked up by name through the list-backed map.
     */
    public ListMap<String, Matrix4> transforms;

}
