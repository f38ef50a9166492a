/*
 * Generic pair of a float time and a value of type T that starts as null.
 */
package app.pet.data;

public class Keyframe<T> {

    public float time;
    public T value = null;
}
