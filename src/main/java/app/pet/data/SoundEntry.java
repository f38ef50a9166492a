package app.pet.data;

import app.res.SoundInfo;

public class SoundEntry {
    public String name;
    public String path;
   
    public SoundInfo startSound;
    public SoundInfo endSound;
    /**
     * Stored as an int, kept apart from the start and end sounds.
     */
    public int volume;

}
