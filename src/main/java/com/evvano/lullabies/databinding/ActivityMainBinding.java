/*
 * Hand-written holder for the views of the main layout. inflate builds the layout with a
 * DrawerLayout root, and the private constructor looks up each child by id once, so callers read
 * fields instead of calling findViewById again. The NonNull marks hold only when the layout
 * contains every id, because findViewById returns null for a missing one.
 */
package com.evvano.lullabies.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evvano.lullabies.R;
import com.google.android.gms.ads.AdView;

/**
 * The views of layout/activity_main, as view binding would give them.
 */
public final class ActivityMainBinding {

    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final ImageView image;
    @NonNull
    public final ImageButton list;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageButton settings;
    @NonNull
    public final ImageButton previous;
    @NonNull
    public final ImageButton play;
    @NonNull
    public final ImageButton next;
    @NonNull
    public final Button buttonTimer;
    @NonNull
    public final Button buttonLightToggle;
    @NonNull
    public final AdView adView;
    @NonNull
    public final ImageView customPromoImage;
    @NonNull
    public final RecyclerView recyclerPlaylist;

    private ActivityMainBinding(@NonNull DrawerLayout root) {
        drawerLayout = root;
        image = root.findViewById(R.id.image);
        list = root.findViewById(R.id.list);
        title = root.findViewById(R.id.title);
        settings = root.findViewById(R.id.settings);
        previous = root.findViewById(R.id.previous);
        play = root.findViewById(R.id.play);
        next = root.findViewById(R.id.next);
        buttonTimer = root.findViewById(R.id.buttonTimer);
        buttonLightToggle = root.findViewById(R.id.buttonLightToggle);
        adView = root.findViewById(R.id.adView);
        customPromoImage = root.findViewById(R.id.customPromoImage);
        recyclerPlaylist = root.findViewById(R.id.recyclerPlaylist);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast requires the layout's root element to be a DrawerLayout; any other root throws
        // ClassCastException. With no parent given, the caller has to attach the returned root
        // itself.
        return new ActivityMainBinding((DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    @NonNull
    public DrawerLayout getRoot() {
        return drawerLayout;
    }
}
