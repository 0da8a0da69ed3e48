package com.evvano.lullabies;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evvano.lullabies.core.LullabyTrackList;

/**
 * Keeps player UI state across configuration changes. Track, light and timer values start from
 * PreferenceRepository and are written back there whenever they change.
 */
public class PlayerViewModel extends AndroidViewModel {

    public enum PlayerState {
        PLAYING, STOPPED, END_OF_TRACK;
    }

    private final MutableLiveData<Integer> currentTrackId = new MutableLiveData<>();
    private final MutableLiveData<PlayerState> playerState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> lightToggle = new MutableLiveData<>();
    private final MutableLiveData<Long> timerDuration = new MutableLiveData<>();
    private final SingleLiveEvent<Void> stopIfPlayingEvent = new SingleLiveEvent<>();

    private boolean isFirstTimerEmission = true;
    private final PreferenceRepository preferences;

    public PlayerViewModel(@NonNull Application application) {
        super(application);
        this.preferences = ((LullabiesApp) application).getPreferenceRepository();
        currentTrackId.setValue(preferences.getLatestTrackId());
        lightToggle.setValue(!preferences.isLightOff());
        timerDuration.setValue(preferences.getTimerDuration());
    }

    public void setCurrentTrackId(int trackId) {
        int adjusted = trackId;
        if (adjusted < 1) {
            // Ids wrap around a 10-track list: 0 becomes 10 and 11 becomes 1. Values further out
            // also land on those ends.
            adjusted = LullabyTrackList.TRACK_COUNT;
        } else if (adjusted > LullabyTrackList.TRACK_COUNT) {
            adjusted = 1;
        }
        // setValue updates the value and its observers at once, so a quick second skip reads this
        // id. The preference is written straight away too.
        this.currentTrackId.setValue(adjusted);
        preferences.persistLatestTrackId(adjusted);
    }

    public void skipTrack(boolean next) {
        if (currentTrackId.getValue() == null) {
            return;
        }
        int newTrackId = currentTrackId.getValue() + (next ? 1 : -1);
        setCurrentTrackId(newTrackId);
    }

    public LiveData<Integer> getCurrentTrackId() {
        return this.currentTrackId;
    }

    public LiveData<PlayerState> getPlayerState() {
        return this.playerState;
    }

    public LiveData<Boolean> getLightToggle() {
        return this.lightToggle;
    }

    public LiveData<Long> getTimerDuration() {
        return this.timerDuration;
    }

    public void setTimerDuration(long millis) {
        // The flag must be cleared before setValue, because setValue notifies observers
        // synchronously and MainActivity only sends the timer to the service once the flag is
        // false.
        isFirstTimerEmission = false;
        this.timerDuration.setValue(millis);
        this.preferences.persistTimerDuration(millis);
    }

    public int[] getAdjacentTrackIds(int currentTrackId) {
        int[] values = new int[2];

        // Returns the neighbours with wrap-around. For 1 the result is [10, 2], for 10 it is [9,
        // 1], and for 5 it is [4, 6]. Ids below 1 are handled like 10, and ids above 10 like 1.
        if (currentTrackId < 1 || currentTrackId == LullabyTrackList.TRACK_COUNT) {
            values[0] = 9;
            values[1] = 1;
        } else if (currentTrackId == 1 || currentTrackId > LullabyTrackList.TRACK_COUNT) {
            values[0] = LullabyTrackList.TRACK_COUNT;
            values[1] = 2;
        } else {
            values[0] = currentTrackId - 1;
            values[1] = currentTrackId + 1;
        }

        return values;
    }

    public void togglePlayback() {
        if (PlayerState.PLAYING.equals(playerState.getValue())) {
            playerState.setValue(PlayerState.STOPPED);
        } else {
            playerState.setValue(PlayerState.PLAYING);
        }
    }

    public void toggleLight() {
        // A missing value counts as off, so the first toggle turns the light on.
        boolean lightOn = !(this.lightToggle.getValue() != null && this.lightToggle.getValue());
        this.lightToggle.setValue(lightOn);
        // The preference stores the inverse, meaning whether the light is off.
        this.preferences.persistLightOff(!lightOn);
    }

    // On first entry, the livedata emits the stored timer duration from shared prefs.
    // Stays true until a timer duration is set.
    public boolean isFirstTimerEmission() {
        return this.isFirstTimerEmission;
    }

    /**
     * This event is to stop the service from playing a track even
     * if the track does not change in the playerState observer.
     *
     * This is for when an interstitial ad is displayed and the track is
     * the same.
     */
    public LiveData<Void> getStopIfPlayingEvent() {
        return this.stopIfPlayingEvent;
    }

    public void fireStopIfPlayingEvent() {
        this.stopIfPlayingEvent.call();
    }

    /**
     * Counts a track selection.
     *
     * @return True if an interstitial should be shown.
     */
    public boolean incrementTrackSelectionCount() {
        return this.preferences.incrementTrackSelectionCount();
    }
}
