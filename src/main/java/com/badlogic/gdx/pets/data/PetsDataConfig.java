/*
 * Config root: the Help field guide plus the array of pet definitions.
 */
package com.badlogic.gdx.pets.data;

public class PetsDataConfig {

    PetData.Help help;
    PetData[] petsData;


    public PetData.Help getHelp() {
        return help;
    }

    public PetData[] getPetsData() {
        return petsData;
    }
}
