/*
 * Static holder of string settings parsed from an XML resource. init, called from the app's
 * onCreate, fills a key-to-value map, and the getters and setupPlayerBanner only read that map
 * afterwards. A key missing from the resource reads as null, which the boolean getters turn into
 * false and the banner setup passes on to its consumers.
 */
package com.evvano.lullabies.core;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Consumer;

import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad switches and the promo banner. The values come from res/xml/remote_config_defaults.xml,
 * read once when the app starts.
 */
public class RemoteConfigBehavior {

    private static final String KEY_PLAYER_BANNER_AD_ENABLED = "player_banner_ad_enabled";
    private static final String KEY_INTERSTITIAL_AD_ENABLED = "interstitial_ad_enabled";
    private static final String KEY_PROMO_IMAGE_URL = "promo_image_url";
    private static final String KEY_PROMO_TARGET_URL = "promo_target_url";

    /**
     * Only init writes this map; reads made before init find it empty.
     */
    private static final Map<String, String> values = new HashMap<>();

    /**
     * Reads the defaults map: entry elements, each holding a key and a value.
     */
    public static void init(Context context) {
        // Cleared first, so a second init replaces the earlier entries instead of merging with
        // them.
        values.clear();
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.remote_config_defaults)) {
            // Holds the latest key text so that the next value element pairs with it; each key
            // must come before its value.
            String key = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("key".equals(parser.getName())) {
                    // nextText returns the element's text and leaves the parser on that element's
                    // end tag.
                    key = parser.nextText();
                } else if ("value".equals(parser.getName())) {
                    values.put(key, parser.nextText());
                }
            }
        } catch (XmlPullParserException | IOException exception) {
            // A parse failure is reported to Crashlytics and swallowed; entries read before the
            // failure stay in the map.
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    public static boolean isPlayerBannerAdEnabled() {
        // parseBoolean gives true only for "true", ignoring case; a missing key or any other text
        // gives false.
        return Boolean.parseBoolean(values.get(KEY_PLAYER_BANNER_AD_ENABLED));
    }

    public static boolean isInterstitialAdEnabled() {
        return Boolean.parseBoolean(values.get(KEY_INTERSTITIAL_AD_ENABLED));
    }

    /**
     * Shows the banner ad when it is on. Otherwise shows the promo image and hands its image URL and
     * target URL to the consumers.
     */
    public static void setupPlayerBanner(AdView adView, ImageView customPromoImage,
                                         Consumer<String> promoImageUrlConsumer,
                                         Consumer<String> promoTargetUrlConsumer) {
        if (isPlayerBannerAdEnabled()) {
            adView.setVisibility(View.VISIBLE);
            customPromoImage.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.GONE);
            customPromoImage.setVisibility(View.VISIBLE);
            promoImageUrlConsumer.accept(values.get(KEY_PROMO_IMAGE_URL));
            promoTargetUrlConsumer.accept(values.get(KEY_PROMO_TARGET_URL));
        }
    }
}
