/*
 * Empty class with no fields or methods, so it carries no behavior.
 */
package com.badlogic.gdx.pets.data;

public class PetSelects {
}
