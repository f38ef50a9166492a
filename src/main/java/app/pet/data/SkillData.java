package app.pet.data;

import app.gfx.Frame;

public class SkillData {
    public String name;
    public Frame[] frames;
    /**
     * Read alongside frames; nothing here keeps the two lengths equal.
     */
    public float[] durations;
    public EffectData[] effects;
}
