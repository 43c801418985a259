/*
 * Supplies tutorial pages to a RecyclerView-based pager, binding each Slide's headline, text and
 * animated GIF into an inflated tutorial_item layout. The slide list starts empty and is swapped
 * whole through updateSlides, which redraws all items.
 */
package com.obdadex.nsyspics.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdadex.nsyspics.R;
import com.obdadex.nsyspics.ui.Slide;
import com.obdadex.nsyspics.utils.Utils;

import java.util.ArrayList;

public class PagerTutorialAdapter extends RecyclerView.Adapter<PagerTutorialAdapter.PhotoViewHolder> {
    private ArrayList<Slide> slides = new ArrayList<>();

    public void updateSlides(ArrayList<Slide> slides) {
        // Stores the given list itself, not a copy. An empty list shows no pages, and a null list
        // would fail in getItemCount.
        this.slides = slides;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tutorial_item, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        holder.bind(slides.get(position));
    }

    @Override
    public int getItemCount() {
        return slides.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * These initializers run after the super(itemView) call, so itemView is ready for the
         * lookups.
         */
        ImageView tutorialImageView = itemView.findViewById(R.id.tutorial_image_view);
        TextView tutorialHeadlineText = itemView.findViewById(R.id.headline_text);
        TextView tutorialText = itemView.findViewById(R.id.tutorial_text);

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(Slide slide) {
            tutorialHeadlineText.setText(slide.getTutorialHeadlineText());
            tutorialText.setText(slide.getTutorialText());

            // Passes the boxed resource id straight through, so any null from the Slide reaches
            // Utils.loadGif unchanged.
            Utils.loadGif(slide.getGifResourceId(), tutorialImageView);
        }


    }
}
