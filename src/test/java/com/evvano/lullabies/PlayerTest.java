/*
 * Robolectric tests of playback through MainActivity's buttons against the real StreamService.
 * Play starts the shown track, and a second press stops it and clears the timer. Next and previous
 * wrap around and only play when something is already playing. A finished track hands over to the
 * next one, the sleep timer stops on time, and a sound that fails to open leaves the player
 * stopped.
 */
package com.evvano.lullabies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;

import androidx.lifecycle.ViewModelProvider;

import com.evvano.lullabies.core.StreamService;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PlayerTest extends PlayerHost {

    private void assertPlaying(int trackId) {
        assertEquals(StreamService.State.PLAYING, service.getState().getValue());
        assertEquals(trackId, service.getPlayingStream().getId());
    }

    private int playIcon() {
        // The icon is checked by its top-left pixel, which differs between the playing and stopped
        // states.
        return ((BitmapDrawable) ((ImageButton) activity.findViewById(R.id.play)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void playStartsShownTrackAndSecondPressStopsAndResetsTimer() {
        launch();
        click(R.id.next);
        click(R.id.play);
        assertPlaying(2);
        assertEquals(0xFFFFD740, playIcon());

        chooseTimer(1);
        click(R.id.play);
        assertEquals(StreamService.State.STOPPED, service.getState().getValue());
        assertEquals(0xFF69F0AE, playIcon());
        // Stopping by hand also resets the stored timer to 0.
        assertEquals(0, ((LullabiesApp) app).getPreferenceRepository().getTimerDuration());
    }

    @Test
    public void nextAndPreviousWhilePlayingPlayTheNeighbourWrapping() {
        launch();
        click(R.id.play);
        click(R.id.previous);
        assertPlaying(10);
        assertEquals("10. Bye, Baby Bunting", title());
        click(R.id.next);
        assertPlaying(1);
        assertEquals("1. Twinkle, Twinkle, Little Star", title());
    }

    @Test
    public void nextAndPreviousWhileIdleOnlyMoveTheSelection() {
        launch();
        // Around id 1 the view model gives the previous id first, then the next.
        assertArrayEquals(new int[] {10, 2}, new ViewModelProvider(activity).get(PlayerViewModel.class).getAdjacentTrackIds(1));
        click(R.id.previous);
        assertEquals("10. Bye, Baby Bunting", title());
        assertEquals(10, ((LullabiesApp) app).getPreferenceRepository().getLatestTrackId());
        click(R.id.next);
        assertEquals("1. Twinkle, Twinkle, Little Star", title());
        assertEquals(StreamService.State.STOPPED, service.getState().getValue());
        assertNull(service.getPlayingStream());
    }

    @Test
    public void finishedTrackIsFollowedByTheNext() {
        launch();
        click(R.id.play);
        // PlayerHost registers each sound as one hour long, so advancing by that much runs track 1
        // to its end.
        advance(TRACK_MILLIS);
        assertPlaying(2);
        assertEquals("2. Rock-a-bye Baby", title());
    }

    @Test
    public void sleepTimerStopsPlaybackAfterItsTime() {
        launch();
        click(R.id.play);
        chooseTimer(1);
        // Position 1 is 15 minutes: one second before that the track still plays, and at the full
        // time it has stopped.
        advance(TimeUnit.MINUTES.toMillis(15) - 1000);
        assertPlaying(1);
        advance(1000);
        assertEquals(StreamService.State.STOPPED, service.getState().getValue());
    }

    @Test
    public void soundThatCannotBeOpenedLeavesPlayerStopped() {
        // Opening sound 1 now throws IOException, which playStream catches.
        ShadowMediaPlayer.addException(sound(1), new IOException("unreadable"));
        launch();
        click(R.id.play);
        assertEquals(StreamService.State.STOPPED, service.getState().getValue());
        // The icon stays the stopped one, the same pixel as after a manual stop.
        assertEquals(0xFF69F0AE, playIcon());
    }
}
