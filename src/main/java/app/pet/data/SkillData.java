/*
 * Record of a name plus arrays of VertexAttribute, float and EffectData values.
 */
package app.pet.data;

import com.badlogic.gdx.graphics.VertexAttribute;

public class SkillData {
    public String name;
    public VertexAttribute[] frames;
    public float[] durations;
    public EffectData[] effects;
}
