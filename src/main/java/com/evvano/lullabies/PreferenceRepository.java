/*
 * Reads and writes the player's persisted settings (light state, sleep timer length, last track
 * and a track-selection counter) in the SharedPreferences passed in, one key per value. Writes use
 * apply, which queues the disk write while later reads already see the new value.
 */
package com.evvano.lullabies;

import android.content.SharedPreferences;

/**
 * Handles persisting player state.
 */
public class PreferenceRepository {

    private final static String KEY_IS_LIGHT_OFF = "isLightOff";
    private final static String KEY_TIMER_DURATION_MS = "timerDurationMillis";
    private final static String KEY_LATEST_TRACK_ID = "latestTrackId";
    private final static String KEY_SELECTION_COUNT = "tracklistSelectionCount";
    /**
     * Selections counted before an interstitial is due; with 4, every fifth call to
     * incrementTrackSelectionCount returns true.
     */
    private final static int MAX_TRACK_SELECTIONS = 4;

    private final SharedPreferences preferences;

    public PreferenceRepository(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isLightOff() {
        return this.preferences.getBoolean(KEY_IS_LIGHT_OFF, false);
    }

    public void persistLightOff(boolean isLightOff) {
        this.preferences
                .edit()
                .putBoolean(KEY_IS_LIGHT_OFF, isLightOff)
                .apply();
    }

    public long getTimerDuration() {
        return this.preferences.getLong(KEY_TIMER_DURATION_MS, 0);
    }

    public void persistTimerDuration(long duration) {
        this.preferences
                .edit()
                .putLong(KEY_TIMER_DURATION_MS, duration)
                .apply();
    }

    public int getLatestTrackId() {
        // Defaults to track 1 when nothing has been stored.
        return this.preferences.getInt(KEY_LATEST_TRACK_ID, 1);
    }

    public void persistLatestTrackId(int trackId) {
        this.preferences
                .edit()
                .putInt(KEY_LATEST_TRACK_ID, trackId)
                .apply();
    }

    /**
     * After a certain number of track selections, we need to show an Interstitial.
     *
     * @return True if we need to show an interstitial.
     */
    public boolean incrementTrackSelectionCount() {

        SharedPreferences.Editor editor = this.preferences.edit();

        int selectionCount = getTrackSelectionCount();

        boolean shouldShowInterstitial = true;
        // The counter cycles 0 to 4: calls return false while it climbs to 4, and the call that
        // finds 4 returns true and stores 0, so calls 5, 10, 15 and so on return true.
        if (selectionCount >= MAX_TRACK_SELECTIONS) {
            selectionCount = 0;
        } else {
            selectionCount += 1;
            shouldShowInterstitial = false;
        }

        editor.putInt(KEY_SELECTION_COUNT, selectionCount).apply();
        return shouldShowInterstitial;
    }

    private int getTrackSelectionCount() {
        return this.preferences.getInt(KEY_SELECTION_COUNT, 0);
    }
}
