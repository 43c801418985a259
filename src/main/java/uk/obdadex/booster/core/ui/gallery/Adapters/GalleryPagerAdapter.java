/*
 * Builds the pages of a ViewPager from a list of Photo records, one page per entry, each showing
 * either a still image loaded by Glide or a video with a play/pause button. The file path is built
 * from the app's external pictures directory, the "nsys" folder, ITEM_ID and the photo's name.
 * instantiateItem inflates the layout, chooses photo or video by getType, adds the view to the
 * container and returns that same view as the page key; destroyItem removes it, and
 * isViewFromObject matches keys by identity. A tap on a page is passed to the GalleryClickListener
 * with its position, item and path, and video playback state lives in adapter fields shared by
 * every video page.
 */
package uk.obdadex.booster.core.ui.gallery.Adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.ui.GalleryClickListener;
import uk.obdadex.booster.core.ui.ListClickListener;
import uk.obdadex.booster.core.ui.gallery.GalleryControl;
import uk.obdadex.booster.core.ui.gallery.Views.CustomVideoView;

public class GalleryPagerAdapter extends PagerAdapter implements ListClickListener, GalleryControl {

    private GalleryClickListener listener;
    private Context context;
    /**
     * Names the subfolder under "nsys" from which every page's file is read.
     */
    private int ITEM_ID;
    private ArrayList<Photo> items;

    @Override
    public void onListClick(int position, String id) {

    }

    @Override
    public void onTaskClick(int position, String id) {

    }

    public void addItem(Photo photo) {
        this.items.add(photo);

    }
    /**
     * One flag and one position for the whole adapter, so every video page reads and writes the
     * same pair; a pause on one page decides what the next play press does on another page.
     */
    private boolean stopped = false;
    private int stopPosition;

    public GalleryPagerAdapter(Context context, int ITEM_ID,ArrayList<Photo> items,GalleryClickListener listener) {
        this.context = context;
        this.ITEM_ID =ITEM_ID;
        this.items = items;
        this.listener = listener;
    }

    /**
     * The clear empties the list object the field held until now, which the caller of the
     * constructor or of an earlier update may still hold; only after that does the field point to
     * the new list.
     */
    public void updateItems(ArrayList<Photo> items){
        this.items.clear();
        this.items = items;
        notifyDataSetChanged();
    }
    public void NotifyDataChange(){
        notifyDataSetChanged();
    }

    /**
     * Returns the Photo's own id rather than the position; an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public int getItemId(int position) {
        return this.items.get(position).getId();
    }
    public Photo getItem(int position) {
        return this.items.get(position);
    }
    @Override
    public int getCount() {
        return this.items.size();
    }
    private ImageView postVideoPlaypauseIcon;
    /**
     * Holds the last ViewGroup passed to instantiateItem so getContainer can return it; it is null
     * until the first page is built.
     */
    private ViewGroup container;
    public ViewGroup getContainer(){
        return container;
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        this.container = container;
        // For example, with ITEM_ID 7 and a photo named "a.jpg" this gives <external pictures
        // dir>/nsys/7/a.jpg.
        final String url = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + ITEM_ID + "/" + this.items.get(position).getName();
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the view is attached to the pager by addView further down.
        final View itemView = mLayoutInflater.inflate(R.layout.adapter_gallery, null, false);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is built, so the tap reports the index the
                // page had at that time.
                listener.onClick(position,getItem(position),url);
            }
        });

        final ImageView photoView = itemView.findViewById(R.id.photoView);
        final CustomVideoView videoView = itemView.findViewById(R.id.videoView);
        final ImageView btnPlay = itemView.findViewById(R.id.btnPlay);
        Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);


        int margin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        ConstraintLayout linearLayout = new ConstraintLayout(context);
        ConstraintLayout.LayoutParams parms = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);



            // Only types 0 and 1 add the view to the container; any other type returns a view that
            // was never attached.
            int type = this.items.get(position).getType();
            switch(type){
                case 0:
                    // The padding gives the still image a margin inside the page, and FIT_CENTER
                    // shows the whole picture without cropping.
                    photoView.setPadding(margin,margin,margin,margin);
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Log.e("photo",url);
                    Glide.with(context).load(url).into(photoView);

                    videoView.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.GONE);
                    ((ViewPager) container).addView(itemView, 0);
                    break;
                case 1:
                    // The video is loaded and moved to 1 ms but not started; playback begins only
                    // from the play button.
                    videoView.setVideoPath(url);
                    videoView.requestFocus(0);
                    videoView.seekTo(1);

                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion the video goes back to the saved stopPosition (0 if it
                            // was never paused), pauses, shows the play icon and sets stopped, so
                            // the next press resumes from that point.
                            videoView.seekTo(stopPosition);
                            stopPosition = videoView.getCurrentPosition();
                            videoView.pause();
                            btnPlay.setImageResource(android.R.drawable.ic_media_play);
                            stopped = true;
                        }
                    });


                    videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
                        @Override
                        public void onPlay() {
                            System.out.println("Play!");
                        }

                        @Override
                        public void onPause() {
                            System.out.println("Pause!");
                        }
                    });

                    btnPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // stopped starts false even though nothing is playing. The first press
                            // therefore takes the pause branch: it saves the position (about 1
                            // ms), pauses and shows the play icon. The second press seeks to the
                            // saved position and starts playback.
                            if (!stopped) {
                                stopPosition = videoView.getCurrentPosition();
                                videoView.pause();
                                btnPlay.setImageResource(android.R.drawable.ic_media_play);
                                stopped = true;
                            } else if (stopped) {
                                videoView.seekTo(stopPosition);
                                videoView.start();
                                btnPlay.setImageResource(android.R.drawable.ic_media_pause);
                                stopped = false;
                            }
                        }
                    });

                    btnPlay.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);


                    ((ViewPager) container).addView(itemView, 0);
                    break;

            }

        return itemView;
    }

    @Override
    public void removeItem(boolean state, int position) {

    }



    /**
     * object is the itemView that instantiateItem returned, so removing it detaches exactly that
     * page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem uses the page view itself as the key.
        return view == ((View) object);
    }

}
