/*
 * Feeds a RecyclerView-based pager with zoomable photos loaded from files, with a spinner on each
 * page. The list starts empty, so the pager shows nothing until updatePhotos replaces it whole and
 * redraws every item.
 */
package com.obdadex.nsyspics.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdadex.nsyspics.R;
import com.obdadex.nsyspics.utils.Utils;
import com.ortiz.touchview.TouchImageView;

import java.io.File;
import java.util.ArrayList;

public class PagerPhotoAdapter extends RecyclerView.Adapter<PagerPhotoAdapter.PhotoViewHolder> {
    private ArrayList<File> photos = new ArrayList<>();

    public void updatePhotos(ArrayList<File> photos) {
        // Keeps the caller's list by reference. Changes the caller makes to it later are not
        // announced to the view until another notify call.
        this.photos = photos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pager_photo_item, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        holder.bind(photos.get(position));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView) in the constructor, so itemView is already
         * set when these lookups run.
         */
        TouchImageView photoView = itemView.findViewById(R.id.photo_image_view);
        ProgressBar progressBar = itemView.findViewById(R.id.pager_progress_bar);

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(File file) {
            // Made visible on every bind because a recycled holder may still carry the state of
            // the page it showed before.
            progressBar.setVisibility(View.VISIBLE);
            Utils.loadImageWithProgressBar(file, photoView, progressBar);
        }


    }
}
