/*
 * Shows photo files as clickable thumbnails in a RecyclerView and reports a tapped item's position
 * to one optional listener. The file list is fixed at construction and there is no method to
 * replace it. Each bind loads the thumbnail and installs a fresh click handler on the item's card.
 */
package com.obdadex.nsyspics.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdadex.nsyspics.R;
import com.obdadex.nsyspics.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private ArrayList<File> photoFiles;
    private ItemClickListener listener;

    public PhotoAdapter(ArrayList<File> photoFiles) {
        // Kept by reference; a null list would make getItemCount throw.
        this.photoFiles = photoFiles;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.preview_photo_item, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        holder.bind(photoFiles.get(position));

        // The lambda captures the position at bind time, so a click reports the index the item had
        // when it was last bound.
        holder.photoCard.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives clicks;
            // with none set, taps are ignored.
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoFiles.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up in field initializers, which run after super(itemView) has set itemView.
         */
        View photoCard = itemView.findViewById(R.id.photo_card);
        ImageView photoImage = itemView.findViewById(R.id.image_view);

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(File file) {
            Utils.loadImage(file, photoImage);
        }

    }
}
