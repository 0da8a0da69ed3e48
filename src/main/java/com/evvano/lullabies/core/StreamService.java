/*
 * Bound service that clients reach through StreamBinder.getService and then call directly.
 * playStream swaps in a fresh MediaPlayer for the track, goes foreground and posts PLAYING.
 * stopStreaming releases the player, removes the notification, cancels the sleep timer and posts
 * STOPPED. When a track ends the state becomes COMPLETED, and the player waits for the client's
 * next call.
 */
package com.evvano.lullabies.core;

import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

/**
 * Plays one bundled lullaby at a time with MediaPlayer, in the foreground while it plays, and stops
 * when the sleep timer runs out.
 */
public class StreamService extends Service {

    public enum State {
        PLAYING, STOPPED, COMPLETED
    }

    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new StreamBinder();
    /**
     * Starts as STOPPED, so observers see a value before any playback; every update uses setValue,
     * so callers must be on the main thread.
     */
    private final MutableLiveData<State> state = new MutableLiveData<>(State.STOPPED);
    private final Handler handler = new Handler();
    /**
     * A single Runnable instance lets removeCallbacks find and cancel the posted timer.
     */
    private final Runnable sleepTimerTask = this::stopStreaming;

    private MediaPlayer mediaPlayer;
    /**
     * stopStreaming does not clear it, and a failed open leaves it set; it is null only until the
     * first playStream.
     */
    private LullabyTrack playingStream;

    public class StreamBinder extends Binder {
        public StreamService getService() {
            return StreamService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(getString(R.string.app_name))
                        .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopStreaming();
        super.onDestroy();
    }

    public LiveData<State> getState() {
        return this.state;
    }

    public LullabyTrack getPlayingStream() {
        return this.playingStream;
    }

    public void playStream(LullabyTrack track) {
        releasePlayer();
        playingStream = track;
        mediaPlayer = new MediaPlayer();
        // COMPLETED neither releases the player nor leaves the foreground; the client decides what
        // plays next.
        mediaPlayer.setOnCompletionListener(player -> state.setValue(State.COMPLETED));
        try {
            mediaPlayer.setDataSource(this, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + getPackageName() + "/raw/sound" + track.getId()));
            mediaPlayer.prepare();
        } catch (IOException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            // For an unreadable sound the player is released and the state ends as STOPPED, while
            // playingStream still names the failed track.
            stopStreaming();
            return;
        }
        mediaPlayer.start();
        startForeground(NOTIFICATION_ID, buildNotification());
        state.setValue(State.PLAYING);
    }

    public void stopStreaming() {
        releasePlayer();
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        // Stopping also cancels the sleep timer, so a later playStream never inherits an old
        // pending timer.
        handler.removeCallbacks(sleepTimerTask);
        state.setValue(State.STOPPED);
    }

    /**
     * Replaces any pending timer. A positive duration stops playback after that many milliseconds;
     * zero only cancels.
     */
    public void setSleepTimer(long millis) {
        handler.removeCallbacks(sleepTimerTask);
        if (millis > 0) {
            handler.postDelayed(sleepTimerTask, millis);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private Notification buildNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_music_note)
                .setContentTitle(getString(R.string.app_name))
                .build();
    }
}
