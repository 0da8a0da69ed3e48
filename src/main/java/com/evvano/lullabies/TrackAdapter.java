/*
 * RecyclerView adapter over the fixed track list from LullabyTrackList. Each row gets a picture
 * looked up by track id, a numbered title from a string array, and a selected state when its id
 * equals the one the supplier returns. Both with… setters must be called before rows are bound or
 * tapped. A tap reports the row's track id to the listener, and a notify with TRACK_CHANGE_PAYLOAD
 * redraws only the selection.
 */
package com.evvano.lullabies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Supplier;
import androidx.recyclerview.widget.RecyclerView;

import com.evvano.lullabies.core.LullabyTrack;
import com.evvano.lullabies.core.LullabyTrackList;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The playlist: a row for each track with its picture and title. The current track's row is marked.
 */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {

    public interface OnTrackSelectedListener {
        void onTrackSelected(int trackId);
    }

    /**
     * A bind with this payload only redoes the current-track marking.
     */
    public static final Object TRACK_CHANGE_PAYLOAD = new Object();

    /**
     * The shared list cannot be modified and holds ids 1 to 10 in order, so position p always
     * shows track p + 1.
     */
    private final List<LullabyTrack> tracks = LullabyTrackList.getInstance().getTracks();
    private OnTrackSelectedListener onTrackSelectedListener;
    private Supplier<Integer> currentTrackIdSupplier;

    public TrackAdapter withOnTrackSelectedListener(OnTrackSelectedListener listener) {
        this.onTrackSelectedListener = listener;
        return this;
    }

    public TrackAdapter withCurrentTrackIdSupplier(Supplier<Integer> supplier) {
        this.currentTrackIdSupplier = supplier;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at tap time rather than at creation, because the holder is
            // reused for other rows; taps during pending adapter changes give NO_POSITION and are
            // dropped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onTrackSelectedListener.onTrackSelected(tracks.get(position).getId());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Any other payload, or an empty list, falls through to the full bind below.
        if (payloads.contains(TRACK_CHANGE_PAYLOAD)) {
            markCurrentTrack(holder, tracks.get(position));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LullabyTrack track = tracks.get(position);
        Context context = holder.itemView.getContext();
        // Pictures and titles are found as the player screen finds them.
        int imageId = context.getResources().getIdentifier(
                String.format(Locale.US, "image%d", track.getId()), "drawable", context.getPackageName());
        if (imageId != 0) {
            Picasso.get().load(imageId).into(holder.imageArt);
        }
        String[] titles = context.getResources().getStringArray(R.array.track_titles);
        // Track 3 takes titles[2]; an id past the array's end uses the app name instead.
        holder.textTitle.setText(context.getString(R.string.track_title_format, track.getId(),
                track.getId() - 1 < titles.length ? titles[track.getId() - 1] : context.getString(R.string.app_name)));
        markCurrentTrack(holder, track);
    }

    private void markCurrentTrack(ViewHolder holder, LullabyTrack track) {
        // The supplier is asked on every bind, so it must report the current id at that moment; a
        // null id leaves every row unselected.
        holder.itemView.setSelected(Objects.equals(currentTrackIdSupplier.get(), track.getId()));
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageArt;
        final TextView textTitle;

        ViewHolder(View itemView) {
            super(itemView);
            imageArt = itemView.findViewById(R.id.imageArt);
            textTitle = itemView.findViewById(R.id.textTitle);
        }
    }
}
