/*
 * Pairs a time with a value of any type.
 */
package app.spine;

public class Keyframe<T>{
    public float time;
    public final T value;
	
    public Keyframe(float time, T value){
        this.time = time;
        this.value = value;
    }
}
