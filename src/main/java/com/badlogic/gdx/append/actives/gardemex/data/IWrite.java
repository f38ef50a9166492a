/*
 * Contract for data that can render itself as a JSON string.
 */
package com.badlogic.gdx.append.actives.gardemex.data;

public interface IWrite {
    String writeToJson();
}
