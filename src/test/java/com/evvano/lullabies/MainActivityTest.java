/*
 * Robolectric tests of MainActivity through the PlayerHost helpers. They check that the saved
 * track and light setting survive a restart, that the light toggle darkens the picture and the
 * themes of the settings popup and timer dialog, that the timer dialog stores its choice and tints
 * its button, that each settings item starts its intent, and that a second back press exits only
 * inside two seconds.
 */
package com.evvano.lullabies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class MainActivityTest extends PlayerHost {

    @Test
    public void startsOnFirstTrackThenOnSavedTrack() throws Exception {
        launch();
        assertEquals("1. Twinkle, Twinkle, Little Star", title());
        assertPicture(0xFF1A237E, activity.findViewById(R.id.image));

        click(R.id.next);
        // restart destroys the activity and launches a new one, so the second title can only come
        // from the saved latest track id.
        restart();
        assertEquals("2. Rock-a-bye Baby", title());
        assertPicture(0xFF4A148C, activity.findViewById(R.id.image));
    }

    @Test
    public void lightToggleDarkensScreenPopupAndDialog() throws Exception {
        launch();
        Button toggle = activity.findViewById(R.id.buttonLightToggle);
        assertEquals("Light off", toggle.getText().toString());

        click(R.id.buttonLightToggle);
        assertEquals("Light on", toggle.getText().toString());
        assertPicture(0xFF000000, activity.findViewById(R.id.image));
        click(R.id.settings);
        // The popup and the dialog are created after the toggle, so their contexts must resolve
        // isLightTheme to false.
        assertFalse(isLightTheme(shadowOf(app).getLatestPopupWindow().getContentView().getContext()));
        click(R.id.buttonTimer);
        assertFalse(isLightTheme(ShadowDialog.getLatestDialog().getContext()));

        restart();
        assertEquals("Light on", ((Button) activity.findViewById(R.id.buttonLightToggle)).getText().toString());
    }

    private static boolean isLightTheme(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void timerDialogSavesChoiceAndTintsButton() {
        launch();
        Button timer = activity.findViewById(R.id.buttonTimer);
        // Position 3 stores 30 minutes; position 0, used below, turns the timer off and stores 0.
        chooseTimer(3);
        assertEquals(TimeUnit.MINUTES.toMillis(30), ((LullabiesApp) app).getPreferenceRepository().getTimerDuration());
        assertEquals(ContextCompat.getColor(app, R.color.colorAccent), timer.getCurrentTextColor());

        click(R.id.buttonTimer);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Reopening the dialog must show the stored choice as the checked row.
        assertEquals(3, choices.getCheckedItemPosition());
        choices.performItemClick(null, 0, 0);
        idle();
        assertEquals(0, ((LullabiesApp) app).getPreferenceRepository().getTimerDuration());
        assertEquals(ContextCompat.getColor(app, R.color.colorWhite), timer.getCurrentTextColor());
    }

    @Test
    public void settingsMenuItemsStartTheirIntents() {
        launch();
        chooseSetting(0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Activity checking is off here, so the store-app intent starts without a handler and no
        // fallback happens.
        assertEquals("market://details?id=com.evvano.lullabies", rate.getDataString());

        chooseSetting(1);
        // The share intent is wrapped in a chooser, so the test reads the send intent from its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.evvano.lullabies"));

        chooseSetting(2);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:", feedback.getDataString());
        assertEquals("Lullabies", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensWebPageWhereNoStoreAppIsThere() {
        launch();
        // With checking on, only intents with a registered handler can start; the market URI has
        // none, so viewPlayStorePage catches ActivityNotFoundException and starts the web intent
        // that the fake browser resolves.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evvano.lullabies"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        chooseSetting(0);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    private void chooseSetting(int position) {
        click(R.id.settings);
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Passes the adapter's item id the way a real tap would, so a listener that reads the id
        // gets the right value.
        items.performItemClick(null, position, items.getAdapter().getItemId(position));
        idle();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        launch();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the window has passed, so the next press only shows the prompt again.
        advance(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // This press comes 1.9 s after the previous one, so the activity finishes; the window
        // counts from the latest press, not the first.
        advance(1900);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
