/*
 * An immutable pair of an avatar id and its image path, both fixed at construction. No checks are
 * made, so a null path is kept as given.
 */
package com.badlogic.gdx.pets.data;

/**
 * A picture the player can wear as avatar. Negative ids are the pictures every player has; the
 * others belong to the pet with that id.
 */
public class AvatarData {
    private final int id;
    private final String path;

    public AvatarData(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
