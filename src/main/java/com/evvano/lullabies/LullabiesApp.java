/*
 * Application subclass that builds the shared preference store and loads the config defaults at
 * start-up, and offers static helpers that send the user to the store page, a share sheet or an
 * email app. Activities reach the preference store through getPreferenceRepository, while the
 * helpers need only a Context.
 */
package com.evvano.lullabies;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvano.lullabies.core.RemoteConfigBehavior;

public class LullabiesApp extends Application {

    private PreferenceRepository preferenceRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        // The file is private and named after the package, and it is created before any activity
        // starts, so getPreferenceRepository is non-null for every activity.
        preferenceRepository = new PreferenceRepository(getSharedPreferences(getPackageName(), MODE_PRIVATE));
        RemoteConfigBehavior.init(this);
    }

    public PreferenceRepository getPreferenceRepository() {
        return this.preferenceRepository;
    }

    private static String storePageUrl(Context context) {
        // Used by both the web fallback of viewPlayStorePage and the text that shareApp sends, so
        // both point to the same page.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Opens the app's page in the store app, or on the web where no store app is there.
     */
    public static void viewPlayStorePage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException exception) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storePageUrl(context))));
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.text_share_app, storePageUrl(context)));
        // Wrapped in a chooser so the user picks the target app; the real send intent travels
        // inside the chooser's EXTRA_INTENT.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.menu_share)));
    }

    public static void submitFeedback(Context context) {
        // SENDTO with a bare mailto URI matches only email apps; no recipient is set, only the app
        // name as subject.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(intent);
    }
}
