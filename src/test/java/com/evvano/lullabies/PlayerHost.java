package com.evvano.lullabies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.evvano.lullabies.core.StreamService;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;

/**
 * Does the host's part for a launch of MainActivity, as a device would: installs Picasso's
 * provider, hands bindService the real StreamService's binder and registers the bundled sounds
 * with the media player.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerHost {

    static final long TRACK_MILLIS = Duration.ofHours(1).toMillis();

    Application app;
    StreamService service;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUpHost() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // A device starts the app in a new process, so the view model factory that an earlier test
        // cached along with its application is dropped.
        Field cachedFactory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        cachedFactory.setAccessible(true);
        cachedFactory.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.evvano.lullabies.com.squareup.picasso");
        service = Robolectric.buildService(StreamService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StreamService.class), service.onBind(null));
        for (int id = 1; id <= 10; id++) {
            ShadowMediaPlayer.addMediaInfo(sound(id), new ShadowMediaPlayer.MediaInfo((int) TRACK_MILLIS, 0));
        }
    }

    DataSource sound(int trackId) {
        return DataSource.toDataSource(app, Uri.parse("android.resource://com.evvano.lullabies/raw/sound" + trackId));
    }

    void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        activity = controller.get();
    }

    void restart() {
        controller.pause().stop().destroy();
        launch();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Clicks, then draws the screen frame by frame, as the device would, until the shared debounce
     * of DebouncingTimedOnClickListener has run out; animations such as the drawer's slide go on
     * from one drawn frame to the next.
     */
    void click(int viewId) {
        click(activity.findViewById(viewId));
    }

    void click(View view) {
        view.performClick();
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 50; frame++) {
            advance(10);
            screen.draw(canvas);
        }
    }

    void chooseTimer(int position) {
        click(R.id.buttonTimer);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Waits for Picasso to put a picture in the view that passes the check.
     */
    static void awaitPicture(ImageView view, Predicate<Bitmap> check) throws InterruptedException {
        for (int tries = 0; tries < 100; tries++) {
            // Picasso hands finished loads over in batches, on a delay of the host's clock.
            advance(250);
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable && check.test(((BitmapDrawable) drawable).getBitmap())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the picture did not arrive");
    }

    static void assertPicture(int color, ImageView view) throws InterruptedException {
        awaitPicture(view, bitmap -> bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == color);
    }
}
