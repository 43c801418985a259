/*
 * Shows a list of Photo records in a RecyclerView, each cell holding a centre-cropped image or,
 * for a video, a frame thumbnail with a play icon. The file folder depends on AppMode. When
 * remove_mode is on and status is 1, each cell shows a delete button that drops the item and
 * reports its id and name to the GalleryClickListener. When selection mode is on, each cell shows
 * a numbered check button driven by the Photo's CheckModel. Taps are forwarded to the listener
 * with position, item and path, and getItemCount tells the listener to hide the preview whenever
 * the list is empty.
 */
package uk.obdadex.booster.core.ui.gallery.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Utils.PhotoDiffUtilCallback;
import uk.obdadex.booster.core.data.Models.CheckModel;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.functions.RadioButton.PresetRadioGroup;
import uk.obdadex.booster.core.functions.RadioButton.PresetValueButton;
import uk.obdadex.booster.core.ui.GalleryClickListener;
import uk.obdadex.booster.core.ui.gallery.Views.CustomVideoView;

public class GalleryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    static {
        // Runs once when the class is loaded and enables AppCompat vector drawables from resources
        // for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    private GalleryClickListener listener;
    private Context context;
    private int ITEM_ID;
    private ArrayList<Photo> items;
    /**
     * In remove mode, only status 1 shows the delete button; 2 and 3 hide it, and 0 and 4 leave
     * its visibility as it was.
     */
    private int status;
    private boolean stopped = false;
    private boolean selected_mode = false;
    private boolean remove_mode = false;
    private int selected_count = 0;
    private int stopPosition;
    /**
     * Kept in the order items were checked; after an uncheck, each item's number is its index here
     * plus one.
     */
    private ArrayList<Photo> selected_items = new ArrayList<>();
    /**
     * Chooses the folder used to build each cell's file path in onBindViewHolder.
     */
    private AppMode mode;


    public GalleryRecyclerAdapter(Context context, AppMode mode, int ITEM_ID,int status, ArrayList<Photo> items, GalleryClickListener listener) {
        this.context = context;
        this.mode = mode;
        this.ITEM_ID = ITEM_ID;
        this.status = status;
        this.items = items;
        this.listener = listener;
    }

    /**
     * The diff is calculated while items still holds the old contents, because the clear and
     * addAll below change that same list object. Keeping the object also means callers of getItems
     * see the new contents. Selection state is reset as well.
     */
    public void refreshAdapter(ArrayList<Photo> photos){

        PhotoDiffUtilCallback callback = new PhotoDiffUtilCallback(items, photos);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);
        selected_items.clear();
        selected_mode = false;
        this.items.clear();
        this.items.addAll(photos);
        diffResult.dispatchUpdatesTo(this);
        notifyDataSetChanged();
    }
    /**
     * Returns the live list rather than a copy; changes made through it reach the adapter without
     * any notify call.
     */
    public ArrayList<Photo> getItems(){
        return this.items;
    }

    public void addItem(Photo photo) {
        this.items.add(photo);
        notifyDataSetChanged();
    }
    public ArrayList<Photo> getSelected_items(){
        return selected_items;
    }

    /**
     * Only turns the selection flag off; selected_items, the CheckModel values and the displayed
     * cells stay unchanged until a rebind or setSelected_mode(false).
     */
    public void removeSelectedItems() {
        this.selected_mode = false;
    }

    /**
     * Reads from items by adapter position, not from selected_items.
     */
    public Photo getSelected_item(int position){
        return this.items.get(position);
    }
    public void removeItem(int position){
        this.items.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.adapter_gallery, null, false);
        return new PhotoViewHolder(context,view);
    }

    /**
     * Scales the destination size by the smaller of the two current-to-destination ratios, so the
     * result fits inside the view's current bounds with the destination's aspect ratio. For
     * example, a 400x300 view and a 200x200 destination give ratios 2.0 and 1.5, so the view
     * becomes 300x300. A view that has not been laid out has width and height 0 and becomes 0x0.
     */
    private void viewCrop(int destinationWidth, int destinationHeight,
                          View view) {
        int originalWidth = view.getWidth();
        int originalHeight = view.getHeight();

        float widthRatio = (float) originalWidth / (float) destinationWidth;
        float heightRatio = (float) originalHeight / (float) destinationHeight;

        float resizeRatio = Math.min(widthRatio, heightRatio);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (destinationWidth * resizeRatio);
        params.height = (int) (destinationHeight * resizeRatio);

        view.setLayoutParams(params);

    }



    public void setRemove_mode(boolean remove_mode) {
        this.remove_mode = remove_mode;

    }

    /**
     * Turning selection off sets every item back to unchecked with value 0 and rebinds all cells.
     * Turning it on only sets the flag, so cells show check buttons at their next bind.
     */
    public void setSelected_mode(boolean status) {



        this.selected_mode= status;
        if(!status){
            selected_count = 0;
            // With an empty list the bound is -1, so the loop does not run.
            for (int i=0;i<=this.items.size()-1;i++) {
                Photo item = items.get(i);
                item.getCheckModel().setValue(selected_count);
                item.getCheckModel().setCheck(false);

            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        final String url;
        // Task mode uses the ITEM_ID subfolder; photoset and single-task modes use fixed
        // subfolders; any other mode leaves url empty.
        switch (mode){

            case mode_task:
                url = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + ITEM_ID + "/" + this.items.get(position).getName();
                break;

            case mode_photoset:
                url = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/photoset/" + this.items.get(position).getName();
                break;
            case mode_single_task:
                url = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/single_task/" + this.items.get(position).getName();
                break;
                default:
                    url = "";
                    break;
        }

        // position is fixed at bind time; each removal in this adapter calls notifyDataSetChanged,
        // so cells are rebound with current positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (remove_mode) {
                    listener.onClick(position,items.get(position), url);
                } else {
                    listener.onClick(position,items.get(position), url);
                }

            }
        });
        Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        photoViewHolder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // In remove mode the check button is hidden whatever the status.
        if (remove_mode) {

            photoViewHolder.check.setVisibility(View.GONE);
            switch (status) {
                case 0:

                    break;

                case 1:
                    photoViewHolder.imageCheck.setVisibility(View.VISIBLE);
                    photoViewHolder.imageCheck.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The id and name are read before the removal, because afterwards the
                            // same position refers to a different item.
                            int reference_id = items.get(position).getId();
                            String URL = items.get(position).getName();
                            items.remove(position);
                            listener.onClickRemove(reference_id,URL);


                            notifyDataSetChanged();
                        }
                    });
                    break;
                case 2:
                    photoViewHolder.imageCheck.setVisibility(View.GONE);
                    break;
                case 3:
                    photoViewHolder.imageCheck.setVisibility(View.GONE);
                    break;
                case 4:

                    break;
            }
        } else {
            photoViewHolder.imageCheck.setVisibility(View.GONE);
            // Cell state is rebuilt from the item's CheckModel on every bind: checked items get
            // the highlight colour and their number, and unchecked ones are reset.
            if (selected_mode) {
                photoViewHolder.check.setVisibility(View.VISIBLE);
                if (items.get(position).getCheckModel().getCheck()){
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.btn_select));
                    photoViewHolder.check.setChecked(items.get(position).getCheckModel().getCheck());
                    photoViewHolder.check.setValue(String.valueOf(items.get(position).getCheckModel().getValue()));
                }else{
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    photoViewHolder.check.setChecked(false);
                    photoViewHolder.check.setValue("");
                }


            } else {
                // Reset explicitly so a recycled view does not keep the check mark, number or
                // highlight of the item it showed before.
                photoViewHolder.check.setVisibility(View.GONE);
                photoViewHolder.check.setChecked(false);
                photoViewHolder.check.setValue("");
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // Types other than 0 and 1 leave the views' visibility as the recycled holder last had it.
        int type = this.items.get(position).getType();
        switch (type) {
            case 0:


                RequestOptions myOptions = new RequestOptions()
                        .centerCrop();

                // With both the disk and memory caches skipped, every bind reads the file again,
                // so a file replaced at the same path shows its new content.
                Glide
                        .with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .apply(myOptions)
                        .into(photoViewHolder.photoView);

                photoViewHolder.videoView.setVisibility(View.GONE);
                photoViewHolder.photoView.setVisibility(View.VISIBLE);
                photoViewHolder.btnPlay.setVisibility(View.GONE);
                break;
            case 1:
                // video thumbnail taken from the frame at 1000 microseconds
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .frame(1000L);

                // Unlike photos, video thumbnails use Glide's default caching.
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(photoViewHolder.photoView);

                // The video view stays hidden in the list; the cell shows the thumbnail in
                // photoView with the play icon over it.
                photoViewHolder.btnPlay.setVisibility(View.VISIBLE);
                photoViewHolder.videoView.setVisibility(View.GONE);
                photoViewHolder.photoView.setVisibility(View.VISIBLE);
                break;
        }


    }

    /**
     * When checking, the item gets selected_count as its number and is appended to selected_items,
     * without rebinding. When unchecking, it is removed and cleared, and the remaining selections
     * are renumbered 1..n in order. For example, with A, B and C checked as 1, 2 and 3, unchecking
     * B leaves [A, C] numbered 1 and 2.
     */
    private void checkMark(final View view, final PresetValueButton checkBox, final boolean state, final int position){
        Photo item = items.get(position);

        if (state ) {

            view.setBackgroundColor(context.getResources().getColor(R.color.btn_select));
            item.getCheckModel().setCheck(true);
            item.getCheckModel().setValue(selected_count);
            checkBox.setChecked(true);
            checkBox.setValue(String.valueOf(selected_count));
            selected_items.add(item);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
            selected_items.remove(item);
            item.getCheckModel().setCheck(false);
            item.getCheckModel().setValue(0);
            checkBox.setChecked(false);
            checkBox.setValue("");
            // renumber the remaining selections
            for (int i=0;i<=selected_items.size()-1;i++) {
                CheckModel checkModel = selected_items.get(i).getCheckModel();
                checkModel.setValue(i+1);

                if(item.getCheckModel().getCheck()){
                    item.getCheckModel().setValue(i+1);

                }

            }
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {


        // RecyclerView calls this often, so the listener gets onPreviewShow(false) repeatedly for
        // as long as the list stays empty.
        if(items.size()==0){
            listener.onPreviewShow(false);
        }
        return items.size();
    }

    /**
     * Looks up the cell's subviews once, so binding does not repeat the findViewById calls.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private RelativeLayout background;
        private ImageView photoView;
        private CustomVideoView videoView;
        private ImageView btnPlay;
        private PresetValueButton check;
        private PresetRadioGroup radioGroup;
        private ImageButton imageCheck;

        public PhotoViewHolder(Context context, View view) {
            super(view);

            this.background = view.findViewById(R.id.background);
            this.photoView = view.findViewById(R.id.photoView);
            this.videoView = view.findViewById(R.id.videoView);
            this.btnPlay = view.findViewById(R.id.btnPlay);
            this.check = view.findViewById(R.id.check);
            this.radioGroup = view.findViewById(R.id.radioGroup);
            this.imageCheck = view.findViewById(R.id.imageCheck);

            // Both width and height come from the same dimension, which makes the background of
            // each cell square.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.photo_recycler_view_item_width), (int)context.getResources().getDimension(R.dimen.photo_recycler_view_item_width));

            this.background.setLayoutParams(params);



        }
    }
}
