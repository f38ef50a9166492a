/*
 * Mutable record holding a name, a short array and an int count.
 */
package app.pet.data;

public class EffectData {
    public String name;
    public short[] data;
    public int count;
}
