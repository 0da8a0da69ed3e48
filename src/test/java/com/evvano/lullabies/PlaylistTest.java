/*
 * UI tests for the playlist drawer of the player activity, built on the launch, click and service
 * helpers of PlayerHost. Opening the drawer marks the current track's row. Tapping a row closes
 * the drawer, saves the track and plays it. After four direct selections, the next tap stops
 * playback until the interstitial's dismissal, posted on the main thread, has run.
 */
package com.evvano.lullabies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evvano.lullabies.core.StreamService;

import org.junit.Test;

public class PlaylistTest extends PlayerHost {

    /**
     * Positions are zero-based adapter positions, so track N sits at row N - 1.
     */
    private View row(int position) {
        RecyclerView playlist = activity.findViewById(R.id.recyclerPlaylist);
        return playlist.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the drawer with the list button first, since rows can only be tapped while it is
     * shown.
     */
    private void select(int trackId) {
        click(R.id.list);
        click(row(trackId - 1));
    }

    @Test
    public void listButtonOpensDrawerWithCurrentTrackMarked() {
        launch();
        // Next moves from track 1 to track 2, so row 1 should be the marked one and row 0 should
        // not.
        click(R.id.next);
        click(R.id.list);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.START));
        assertEquals(10, ((RecyclerView) activity.findViewById(R.id.recyclerPlaylist)).getAdapter().getItemCount());
        assertEquals("2. Rock-a-bye Baby", ((TextView) row(1).findViewById(R.id.textTitle)).getText().toString());
        assertTrue(row(1).isSelected());
        assertFalse(row(0).isSelected());
    }

    @Test
    public void tappedRowIsSelectedAndPlayedWhereATrackWasPlaying() throws Exception {
        launch();
        click(R.id.play);
        select(4);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.START));
        assertEquals("4. Hush, Little Baby", title());
        assertEquals(4, ((LullabiesApp) app).getPreferenceRepository().getLatestTrackId());
        assertEquals(4, service.getPlayingStream().getId());
        assertTrue(row(3).isSelected());
        assertPicture(0xFFB71C1C, activity.findViewById(R.id.image));
    }

    @Test
    public void everyFifthSelectionShowsTheLoadedInterstitialFirst() {
        launch();
        click(R.id.play);
        // Tracks 2 to 5 make four selections, each of which plays at once.
        for (int trackId = 2; trackId <= 5; trackId++) {
            select(trackId);
            assertEquals(StreamService.State.PLAYING, service.getState().getValue());
            assertEquals(trackId, service.getPlayingStream().getId());
        }

        click(R.id.list);
        // Row 5 holds track 6, the fifth selection since play.
        row(5).performClick();
        // The ad is on screen: playback is stopped and the selection waits for the ad to close.
        assertEquals(StreamService.State.STOPPED, service.getState().getValue());
        assertEquals("5. Golden Slumbers", title());
        // Running the posted dismissal closes the ad, so track 6 starts only after this.
        idle();
        assertEquals("6. All Through the Night", title());
        assertEquals(6, service.getPlayingStream().getId());
        assertEquals(StreamService.State.PLAYING, service.getState().getValue());
    }
}
