/*
 * Drives the lullaby player screen: taps on play, next, previous, the drawer playlist and the
 * light and timer buttons go either to a StreamService reached through a bound-service connection
 * or to PlayerViewModel, whose LiveData observers then redraw the title, background, playlist
 * highlight and timer tint. The binding is requested in onStart and released in onStop, and each
 * playback path checks streamService and does nothing while it is null. The service's state
 * LiveData feeds back into the view model, so a completed track advances to the next one. Track
 * selections may be routed through an interstitial ad, whose load callback keeps one ad ready and
 * runs a stored action after it closes.
 */
package com.evvano.lullabies;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Supplier;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvano.lullabies.core.LullabyTrack;
import com.evvano.lullabies.core.LullabyTrackList;
import com.evvano.lullabies.core.RemoteConfigBehavior;
import com.evvano.lullabies.core.StreamService;
import com.evvano.lullabies.databinding.ActivityMainBinding;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements TrackAdapter.OnTrackSelectedListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Window in milliseconds after a first back press during which a second press finishes the
     * activity.
     */
    private static final long DOUBLE_TAP_DELAY = 2000;

    private ActivityMainBinding binding;
    private PlayerViewModel viewModel;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; binding is asynchronous and
     * only requested in onStart, so every use checks it for null first.
     */
    private StreamService streamService;
    /**
     * True only during the DOUBLE_TAP_DELAY window after one back press; a runnable posted on
     * handler resets it.
     */
    private boolean backPressedOnce = false;

    private Handler handler;

    /**
     * A loaded ad ready to show; null until loadCallback.onAdLoaded and set back to null on
     * dismissal, so each loaded ad is shown at most once.
     */
    private InterstitialAd interstitialAd;
    /**
     * Action deferred until the interstitial closes, or run at once when no ad can be shown;
     * cleared after it runs.
     */
    private Runnable actionAfterInterstitialClose;

    /**
     * Dark-themed context for the settings popup while the light is off; see getThemedContext.
     */
    private ContextThemeWrapper darkThemedContext;

    /**
     * Indexed by trackId - 1 since track ids start at 1; ids past the end of the array fall back
     * to the app name in the title.
     */
    private String[] trackTitles;

    private void setToStopped() {
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {

            StreamService.StreamBinder binder = (StreamService.StreamBinder) service;
            streamService = binder.getService();
            // Removes any observers this activity left on the state from an earlier connection
            // before adding the current one, so a reconnect does not register playerStateObserver
            // twice and handle each state change twice.
            streamService.getState().removeObservers(MainActivity.this);
            // If the state LiveData already holds a value, observe delivers it once the activity
            // is started, so the play icon matches the service as soon as it connects.
            streamService.getState().observe(MainActivity.this, playerStateObserver);
        }

        public void onServiceDisconnected(ComponentName arg0) {
            streamService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        handler = new Handler();

        this.viewModel = new ViewModelProvider(this).get(PlayerViewModel.class);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        this.darkThemedContext = new ContextThemeWrapper(this, R.style.AppTheme_Dark);

        trackTitles = getResources().getStringArray(R.array.track_titles);

        // Lets the window draw under the status and navigation bars; the InsetsHelper call below
        // is given the views that sit at those two edges.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        InsetsHelper
                .with(getWindow())
                .insetViewsWithStatusBar(binding.list, binding.settings, binding.title)
                .insetViewsWithNavBar(binding.adView);

        // The banner and the interstitial are each gated by their own remote-config flag, read
        // once here at creation.
        if (RemoteConfigBehavior.isPlayerBannerAdEnabled()) {
            binding.adView.loadAd(new AdRequest.Builder().build());
        }

        if (RemoteConfigBehavior.isInterstitialAdEnabled()) {
            // Only the first interstitial is loaded here; after that loadCallback reloads after
            // each dismissal or failed show.
            InterstitialAd.load(
                    this,
                    getString(R.string.ad_id_interstitial),
                    new AdRequest.Builder().build(),
                    loadCallback
            );
        }

        binding.list.setOnClickListener(v -> binding.drawerLayout.openDrawer(Gravity.START));
        // Taps on a playlist row land in onTrackSelected, and the supplier gives the adapter the
        // view model's current id.
        binding.recyclerPlaylist.setAdapter(new TrackAdapter()
                .withOnTrackSelectedListener(this)
                .withCurrentTrackIdSupplier(currentTrackIdSupplier)
        );

        binding.settings.setOnClickListener(new DebouncingTimedOnClickListener() {
            @Override
            public void doClick(View v) {
                // getThemedContext picks the plain or dark context from the light toggle, so the
                // popup's theme follows the light state.
                PopupMenu popup = new PopupMenu(getThemedContext(), v);
                popup.setOnMenuItemClickListener(MainActivity.this);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_main, popup.getMenu());
                popup.show();
            }
        });

        binding.buttonTimer.setOnClickListener(new DebouncingTimedOnClickListener() {
            @Override
            public void doClick(View v) {
                new TimerDialogFragment().showNow(getSupportFragmentManager(), TimerDialogFragment.TAG);
            }
        });

        /**
         * Listen for changes in the current track and update UI as necessary.
         */
        viewModel.getCurrentTrackId().observe(this, trackId -> {

            // The id is an Integer that updateBackground unboxes to int, so an unset value must
            // stop here.
            if (trackId ==  null) {
                return;
            }

            updateBackground(trackId);

            // The title combines the 1-based id with the title at index id - 1; with a 10-entry
            // array, id 3 uses trackTitles[2] and id 11 would use the app name.
            binding.title.setText(
                    getString(R.string.track_title_format,
                            trackId,
                            trackId - 1 < trackTitles.length ? trackTitles[trackId - 1] : getString(R.string.app_name)
                    ));

            // All rows are notified with TRACK_CHANGE_PAYLOAD, as both the old and the new current
            // row change; the list then scrolls to position trackId - 1.
            binding.recyclerPlaylist.getAdapter().notifyItemRangeChanged(
                    0, binding.recyclerPlaylist.getAdapter().getItemCount(),
                    TrackAdapter.TRACK_CHANGE_PAYLOAD);
            binding.recyclerPlaylist.smoothScrollToPosition(trackId - 1);
        });

        /**
         * Update UI as necessary when the light toggle is altered.
         */
        viewModel.getLightToggle().observe(this, lightOn -> {
            // The label names the action the button would take: light_of while the light is on,
            // light_on while it is off.
            binding.buttonLightToggle.setText(lightOn ? R.string.light_of : R.string.light_on);
            // The background depends on both the track and the light, so it is redrawn here too;
            // the current id is unboxed to int, so it must already be set, as the view model
            // constructor does.
            updateBackground(viewModel.getCurrentTrackId().getValue());
        });

        /**
         * Update UI when a new timer duration is selected
         */
        viewModel.getTimerDuration().observe(this, duration -> {
            if (duration == null) {
                return;
            }

            // Any positive duration tints the timer icon and text with the accent colour; 0,
            // meaning no timer, turns them white.
            final int color = duration > 0 ?
                    ContextCompat.getColor(this, R.color.colorAccent) :
                    ContextCompat.getColor(this, R.color.colorWhite);

            // Tinting runs in a runnable posted to the button; if it has no start drawable at that
            // point, the case is reported to Crashlytics together with the lifecycle state instead
            // of tinting.
            binding.buttonTimer.post(new Runnable() {
                @Override
                public void run() {

                    if (binding == null) {
                        return;
                    }

                    Drawable leftIcon = binding.buttonTimer.getCompoundDrawablesRelative()[0];
                    if (leftIcon != null) {
                        // DrawableCompat.wrap makes the tint work on older API levels; the wrapped
                        // drawable is then set back as the button's start drawable.
                        Drawable wrappedIcon = DrawableCompat.wrap(leftIcon);
                        DrawableCompat.setTint(wrappedIcon, color);
                        binding.buttonTimer.setCompoundDrawablesRelativeWithIntrinsicBounds(wrappedIcon, null, null, null);
                        binding.buttonTimer.setTextColor(color);
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(
                                new NullPointerException("Drawable on timer button was null at lifecycle state: " + getLifecycle().getCurrentState()));
                    }
                }
            });

            /**
             * On first entry, the livedata emits the stored timer duration from shared prefs,
             * so the sleep timer is left as is.
             */
            if (!this.viewModel.isFirstTimerEmission() && streamService != null) {
                // Also skipped while the service is not connected; setToPlaying applies the
                // current duration whenever playback starts, so the choice still takes effect.
                streamService.setSleepTimer(duration);
            }

        });

        // Fired before an interstitial is shown, so the stream stops while the ad is on screen;
        // the runnable built in onTrackSelected restarts playback afterwards if it was playing.
        viewModel.getStopIfPlayingEvent().observe(this, aVoid -> {
            if (streamService != null && StreamService.State.PLAYING == streamService.getState().getValue()) {
                streamService.stopStreaming();
            }
        });

        /**
         * Next and Previous button behavior.
         */
        binding.next.setOnClickListener(view -> {
            // Next and previous share one handler, which tells them apart by view id.
            onChangeTrackAction(view);
        });
        binding.previous.setOnClickListener(view -> {
            onChangeTrackAction(view);
        });

        binding.play.setOnClickListener(v -> {
            onPlayToggleAction();
        });

        binding.buttonLightToggle.setOnClickListener(view -> onLightToggle());

        RemoteConfigBehavior.setupPlayerBanner(
                binding.adView,
                binding.customPromoImage,
                imageUrl -> {
                    String uri = TextUtils.isEmpty(imageUrl) ?
                            ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/"
                                    + com.evvano.lullabies.core.R.raw.banner_previous_app :
                            imageUrl;
                    Picasso.get()
                            .load(uri)
                            .centerCrop()
                            .fit()
                            .into(binding.customPromoImage);
                },
                uri -> binding.customPromoImage.setOnClickListener(v -> {
                    // Taps do nothing while the click URL is empty; otherwise openBrowser adds a
                    // scheme when the URL has none.
                    if (!TextUtils.isEmpty(uri)) {
                        openBrowser(MainActivity.this, uri);
                    }
                }));

    }

    /**
     * Use Picasso to modify the player activity background based on its current state.
     * Attempts to prefetch the next and previous tracks.
     *
     * @param trackId Current selected track.
     */
    private void updateBackground(int trackId) {

        // Cancel all our Picasso background tasks
        Picasso.get().cancelTag(this);

        // With the light on, the drawable is looked up by name, e.g. track 3 gives "image3"; with
        // it off, every track shows light_off.
        int imageId = viewModel.getLightToggle().getValue() ?
                getResources().getIdentifier(String.format(Locale.US, "image%d", trackId), "drawable", getPackageName()) :
                R.drawable.light_off;

        // Tagging every load and prefetch with the activity lets the cancelTag call above drop
        // stale requests when the track changes quickly.
        Picasso.get()
                .load(imageId)
                .tag(this)
                .noPlaceholder()
                .into(binding.image);

        // Fetch next and previous tracks for current track
        for (int id: viewModel.getAdjacentTrackIds(trackId)) {
            // Neighbours come from getAdjacentTrackIds with wrap-around, so track 1 prefetches the
            // last track and track 2; a missing drawable name resolves to 0 and is skipped, and
            // fetch only warms Picasso's cache without a target view.
            int adjacentImageId = getResources().getIdentifier(String.format(Locale.US, "image%d", id), "drawable", getPackageName());
            if (adjacentImageId != 0) {
                Picasso.get()
                        .load(adjacentImageId)
                        .tag(this)
                        .fetch();
            }
        }
    }

    private boolean isServiceAlreadyRunning() {
        ActivityManager manager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (StreamService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // serviceConnection, and only then is streamService usable.
        bindService(new Intent(this, StreamService.class), serviceConnection, BIND_AUTO_CREATE);
        registerBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("stream_done_loading_intent");
        filter.addAction("timer_done_intent");
        filter.addAction("timer_update_intent");
        // Registered on the application-level LocalBroadcastManager for three actions; onStop
        // unregisters it from the same instance.
        LocalBroadcastManager.getInstance(this.getApplication()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStart always binds, so the connection is released even where it has not yet
        // connected or has disconnected.
        unbindService(serviceConnection);

        LocalBroadcastManager.getInstance(this.getApplication()).unregisterReceiver(broadcastReceiver);
    }

    public void onBackPressed() {
        try {
            // A first press shows a toast and arms backPressedOnce; a second press within
            // DOUBLE_TAP_DELAY finishes, e.g. presses 1.5 s apart exit, while presses 2.5 s apart
            // each just show the toast again.
            if (backPressedOnce) {
                finish();
                return;
            }

            this.backPressedOnce = true;
            Toast.makeText(this, getString(R.string.message_tap_back_again), Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, DOUBLE_TAP_DELAY);
        } catch (Exception ex) {}
    }

    /**
     * Starts StreamService as a foreground service before asking it to play, so playback is not
     * tied to the binding that onStop releases; the current timer duration is applied on every
     * start. Does nothing while the service is not connected.
     */
    private void setToPlaying(int trackId) {

        // Start the service
        if (streamService != null) {
            Intent serviceIntent = new Intent(this, StreamService.class);
            ContextCompat.startForegroundService(this, serviceIntent);
            streamService.playStream(LullabyTrackList.getInstance().getTrackById(trackId));
            if (viewModel.getTimerDuration().getValue() != null) {
                streamService.setSleepTimer(viewModel.getTimerDuration().getValue());
            }
        }
    }

    @Override
    public void onTrackSelected(final int trackId) {
        binding.drawerLayout.closeDrawers();

        // The playing state is captured before the stop event below, because that event stops the
        // stream and the deferred runnable still needs to know whether to resume.
        final boolean wasPlaying = streamService != null && StreamService.State.PLAYING.equals(streamService.getState().getValue());
        Runnable trackSelectionRunnable = () -> {
            viewModel.setCurrentTrackId(trackId);
            if (wasPlaying) {
                setToPlaying(trackId);
            }
        };

        // Determine whether an interstitial ad should be shown.
        if (this.interstitialAd != null && viewModel.incrementTrackSelectionCount()) {
            viewModel.fireStopIfPlayingEvent();
            // The stream stops now, while the track change and any resume wait until the ad closes
            // or fails to show.
            showInterstitialAndThen(trackSelectionRunnable);
        } else {
            trackSelectionRunnable.run();
        }
    }

    void onPlayToggleAction() {
        if (streamService == null) {
            return;
        }

        if (StreamService.State.PLAYING.equals(streamService.getState().getValue())) {
            streamService.stopStreaming();
        } else {
            // Any state other than PLAYING, including COMPLETED, starts the current track.
            setToPlaying(viewModel.getCurrentTrackId().getValue());
        }
    }

    void onChangeTrackAction(View v) {

        if (streamService == null) {
            return;
        }

        int currentTrackId = viewModel.getCurrentTrackId().getValue();
        LullabyTrack track;
        // Only the next button is matched by id; any other view is treated as previous.
        if (v.getId() == R.id.next) {
            track = LullabyTrackList.getInstance().getNextTrack(currentTrackId);
        } else {
            track = LullabyTrackList.getInstance().getPreviousTrack(currentTrackId);
        }

        // User is playing a track, so switch to next track.
        if (streamService.getState().getValue() == StreamService.State.PLAYING ||
            streamService.getState().getValue() == StreamService.State.COMPLETED) {
            // setToPlaying does not update the current id itself; the view model follows once the
            // service reports PLAYING to playerStateObserver. COMPLETED is included so the
            // auto-advance from that observer keeps playing.
            setToPlaying(track.getId());
        // User is idle so don't autoplay.
        } else {
            // While idle only the shown track changes, which setCurrentTrackId also persists.
            viewModel.setCurrentTrackId(track.getId());
        }
    }

    void onLightToggle() {
        viewModel.toggleLight();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menuRateApp) {
            LullabiesApp.viewPlayStorePage(this);
        } else if (item.getItemId() == R.id.menuShare) {
            LullabiesApp.shareApp(this);
        } else if (item.getItemId() == R.id.menuFeedback) {
            LullabiesApp.submitFeedback(this);
        }
        // Returns true for every item, marking the click handled even for ids not matched above.
        return true;
    }

    private final Observer<StreamService.State> playerStateObserver = new Observer<StreamService.State>() {
        @Override
        public void onChanged(StreamService.State playerState) {

            // Every state other than STOPPED, including COMPLETED, shows the pause icon.
            binding.play.setImageResource(playerState == StreamService.State.STOPPED ? R.drawable.ic_play : R.drawable.ic_pause);

            if (StreamService.State.PLAYING.equals(playerState) && streamService.getPlayingStream() != null) {
                // Keeps the shown track in step with the stream the service is actually playing.
                viewModel.setCurrentTrackId(streamService.getPlayingStream().getId());
            } else if (StreamService.State.STOPPED.equals(playerState)) {

                // reset the timer when we pause playback
                viewModel.setTimerDuration(0);

            } else if (playerState == StreamService.State.COMPLETED) {
                // Passing the next button makes onChangeTrackAction take its next branch, and
                // because the state is COMPLETED it starts playing the following track.
                onChangeTrackAction(binding.next);
            }
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Reads the live value on each call, so the adapter sees the current id rather than one
     * captured when it was created.
     */
    private final Supplier<Integer> currentTrackIdSupplier = new Supplier<Integer>() {
        @Override
        public Integer get() {
            return viewModel.getCurrentTrackId().getValue();
        }
    };

    // Gets associated context based on the light toggle state
    public Context getThemedContext() {
        // Unboxes the toggle, relying on the view model constructor having set it.
        if (viewModel.getLightToggle().getValue()) {
            return MainActivity.this;
        }
        return this.darkThemedContext;
    }

    /**
     * One callback instance serves every load, so retriedOnce carries across loads: it allows a
     * single retry after a failure and is reset on success and before each reload after dismissal.
     */
    private final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {

        boolean retriedOnce;

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            interstitialAd = ad;
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {

                    // Remove the reference to the interstitial
                    interstitialAd = null;

                    // Handle whether or not the interstitial had an action that needed
                    // to be used with a specific action (play, next, previous, track selection, etc).
                    runActionAfterInterstitialClose();

                    // Setup another interstitial
                    retriedOnce = false;
                    // Reloading right after dismissal keeps an ad ready for the next qualifying
                    // selection; retriedOnce was reset just above, so this load may retry once.
                    InterstitialAd.load(
                            MainActivity.this,
                            getString(R.string.ad_id_interstitial),
                            new AdRequest.Builder().build(),
                            loadCallback
                    );
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show is handled like a dismissal, so the pending action still runs
                    // and another ad is loaded.
                    this.onAdDismissedFullScreenContent();
                }
            });
            retriedOnce = false;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // Retry loading once
            if (!retriedOnce) {
                retriedOnce = true;
                // Passing this reuses the same callback; with retriedOnce now true, a second
                // failure starts no further load.
                InterstitialAd.load(
                        MainActivity.this,
                        getString(R.string.ad_id_interstitial),
                        new AdRequest.Builder().build(),
                        this
                );
            }
        }
    };

    /**
     * If the interstitial is loaded and enabled, show an Interstitial without specifying an action.
     * @see #showInterstitialAndThen(Runnable)
     */
    public void showInterstitial() {
        // The remote flag is checked again when showing; if no ad can be shown, the pending action
        // runs at once.
        if (RemoteConfigBehavior.isInterstitialAdEnabled() && interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            runActionAfterInterstitialClose();
        }
    }

    /**
     * If the interstitial is loaded and enabled, show an Interstitial with a given action.
     * @see #showInterstitial()
     */
    public void showInterstitialAndThen(Runnable task) {
        // The action is stored before showing, because showInterstitial may run it straight away
        // or the ad callback may run it later.
        this.actionAfterInterstitialClose = task;
        this.showInterstitial();
    }

    /**
     * If there is an action assigned after the ad dismisses, run it.
     */
    private void runActionAfterInterstitialClose() {
        if (this.actionAfterInterstitialClose != null) {
            actionAfterInterstitialClose.run();
            actionAfterInterstitialClose = null;
        }
    }

    private static void openBrowser(Context context, String url) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(false);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.putExtra(
                    Intent.EXTRA_REFERRER,
                    Uri.parse("android-app://" + context.getPackageName())
            );
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (Exception exception) {}
    }

}
