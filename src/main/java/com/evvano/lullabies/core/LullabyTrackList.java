/*
 * Eager singleton holding tracks with ids 1 to TRACK_COUNT at indexes 0 to TRACK_COUNT − 1, so
 * every lookup subtracts one from the id.
 */
package com.evvano.lullabies.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ten bundled lullabies, in playing order. Next and previous wrap around the ends.
 */
public class LullabyTrackList {

    public static final int TRACK_COUNT = 10;
    private static final LullabyTrackList INSTANCE = new LullabyTrackList();

    private final List<LullabyTrack> tracks = new ArrayList<>();

    private LullabyTrackList() {
        for (int id = 1; id <= TRACK_COUNT; id++) {
            tracks.add(new LullabyTrack(id));
        }
    }

    public static LullabyTrackList getInstance() {
        return INSTANCE;
    }

    public List<LullabyTrack> getTracks() {
        return Collections.unmodifiableList(this.tracks);
    }

    public LullabyTrack getTrackById(int trackId) {
        // An id outside 1..TRACK_COUNT makes get throw IndexOutOfBoundsException.
        return this.tracks.get(trackId - 1);
    }

    public LullabyTrack getNextTrack(int trackId) {
        // From id 10 the next id is 1, and from id 1 the previous id is 10.
        return getTrackById(trackId == TRACK_COUNT ? 1 : trackId + 1);
    }

    public LullabyTrack getPreviousTrack(int trackId) {
        return getTrackById(trackId == 1 ? TRACK_COUNT : trackId - 1);
    }
}
