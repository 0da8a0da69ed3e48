package com.evvano.lullabies.core;

/**
 * One of the bundled lullabies. Its id runs from 1 to 10 and names its sound, raw/sound{id}.
 */
public class LullabyTrack {

    private final int id;

    public LullabyTrack(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
