/*
 * Record of a name, a path, two Vector2 values and an int volume.
 */
package app.pet.data;

import com.badlogic.gdx.math.Vector2;

public class SoundEntry {
    public String name;
    public String path;
   
    public Vector2 startSound;
    public Vector2 endSound;
    public int volume;

}
