/*
 * Checks, on a normal launch, that the config defaults hide the banner ad and show the promo
 * image, that the bundled banner picture arrives, and that tapping it opens this package's store
 * web page in a custom tab.
 */
package com.evvano.lullabies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Test;

public class BannerTest extends PlayerHost {

    @Test
    public void promoImageShowsBundledBannerAndOpensTargetInCustomTab() throws Exception {
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.customPromoImage).getVisibility());
        // The host scales pictures to blank ones, so only the bundled banner's arrival is seen.
        awaitPicture(activity.findViewById(R.id.customPromoImage), bitmap -> true);

        click(R.id.customPromoImage);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.evvano.lullabies", tab.getDataString());
        // CustomTabsIntent always adds the session extra, so it tells a custom tab apart from a
        // plain view intent.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
