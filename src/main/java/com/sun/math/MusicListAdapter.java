/*
 * Lists music items in a RecyclerView, each row showing a cover, a title and a formatted time.
 * setItems swaps the list and rebinds all rows. onBindViewHolder loads the cover through Glide
 * with one shared rounded-corner option and formats the item's time. A tap on a row goes to
 * onItemClick and a tap on its more button goes to onMoreClick, both with the adapter position.
 * Holders copy the listener when they are created, so setListener must run first.
 */
package com.sun.math;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DensityUtils;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
    public Context context;
    public List<AIMusicListItemResponse> items = new ArrayList<>();
    public MusicItemListener listener;
    public RequestOptions requestOptions;

    public MusicListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Built on first use and then reused for every row, so binds don't allocate a new
     * transformation each time. The 8 dp corner radius is converted to pixels for the current
     * screen density.
     */
    public final RequestOptions getRequestOptions() {
        if (requestOptions == null)
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(
                    DensityUtils.dpToPx(8.0F)));
        return requestOptions;
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        Glide.with(context)
                .load(this.items.get(position).image)
                .apply(this.getRequestOptions())
                .into(holder.coverImage);
        holder.timeText.setText(formatTime(this.items.get(position).time));
        holder.titleText.setText(this.items.get(position).title);
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.e, parent, false);
        return new MusicViewHolder(itemView, listener);
    }

    public void setListener(MusicItemListener listener) {
        this.listener = listener;
    }

    public void setItems(List<AIMusicListItemResponse> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatTextView titleText;
        public AppCompatTextView timeText;
        public AppCompatImageView coverImage;
        public View moreButton;
        public MusicItemListener listener;

        /**
         * Both tap paths call the listener with the position looked up at tap time, which is
         * NO_POSITION (-1) if the holder is not bound.
         */
        public MusicViewHolder(View itemView, MusicItemListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.listener = listener;
            this.timeText = itemView.findViewById(R.id.G0);
            this.titleText = itemView.findViewById(R.id.I0);
            this.coverImage = itemView.findViewById(R.id.K);
            this.moreButton = itemView.findViewById(R.id.r0);
            this.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMoreClick(v, getBindingAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getBindingAdapterPosition());
        }
    }

    public interface MusicItemListener {
        void onItemClick(View view, int position);

        void onMoreClick(View view, int position);
    }

    /**
     * Takes milliseconds since the epoch, which is how DateFormat.format treats a Long, and prints
     * month, day, hour and minute in the default time zone; for example, 0 in UTC gives "01-01
     * 00:00". A new formatter is made on each call because SimpleDateFormat is not thread-safe and
     * must not be shared.
     */
    public static CharSequence formatTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.ROOT);
        return dateFormat.format(time);
    }

}
