/*
 * Shows file entries in a RecyclerView, with folders drawn as a fixed icon and pictures and videos
 * as Glide thumbnails, and lets the user pick non-folder entries in a numbered multi-select mode.
 * Outside that mode a click goes to FileClickListener.Click with the entry's path, and a long
 * click starts selection through checkMark, which reports LongClick(true). In selection mode,
 * clicks toggle entries and a long click leaves the mode. Selection state is kept twice and both
 * copies must agree: each FileItem's CheckModel holds a checked flag and an order number, and
 * selected_items holds the order those numbers come from.
 */
package uk.obdadex.booster.core.ui.fileManager.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.data.Models.CheckModel;
import uk.obdadex.booster.core.data.Models.FileItem;
import uk.obdadex.booster.core.functions.RadioButton.PresetValueButton;
import uk.obdadex.booster.core.functions.RoundedCornersTransformation;
import uk.obdadex.booster.core.ui.FileClickListener;

public class FileManagerAdapter extends RecyclerView.Adapter<FileManagerAdapter.ViewHolder> {

    /**
     * The adapter's own list; the constructor copies the caller's entries into it, so later
     * changes to the caller's list show only after refreshAdapter.
     */
    private ArrayList<FileItem> items = new ArrayList<>();
    /**
     * Kept in selection order; an entry's shown number is its index here plus one.
     */
    private ArrayList<FileItem> selected_items = new ArrayList<>();
    private Context mContext;
    /**
     * True while rows show check boxes; clicks then toggle selection instead of opening entries.
     */
    private boolean selected_mode;
    private FileClickListener fileClickListener;

    public FileManagerAdapter(Context context , FileClickListener fileClickListener , int layout, ArrayList<FileItem> items) {
        this.mContext = context;
        this.fileClickListener = fileClickListener;
        this.items.addAll(items);
        selected_mode = false;
    }


    public boolean getSelected_mode(){
        return selected_mode;
    }

    /**
     * Turning the mode on only sets the flag. Turning it off empties the selection, resets every
     * entry's CheckModel to unchecked with value 0 (the size of the just-cleared list) and redraws
     * all rows. The listener is not told here.
     */
    public void setSelected_mode(boolean mode){

        selected_mode = mode;

        if(mode == false) {

            selected_items.clear();

            for ( int key = 0;  key <= items.size()-1 ; key++){

                CheckModel check = items.get(key).getCheckModel();

                check.setValue(selected_items.size());
                check.setCheck(false);

            }

            notifyDataSetChanged();
        }

    }

    public int getSelectedCount(){
        return selected_items.size();
    }

    public ArrayList<FileItem> getSelected_items(){
        // Returns the adapter's own list, so a caller's changes to it change the selection.
        return selected_items;
    }

    /**
     * Looks up by adapter position in the full entry list, not in the selection.
     */
    public FileItem getSelected_item(int pos){
        return items.get(pos);
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list_item,null);
        return new ViewHolder(v);

    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {


        final FileItem item = items.get(position);

        if (item != null) {
            holder.txtTitle.setTextColor(-1);
        holder.txtTitle.setText(item.getTitle());

            // A type string other than these three matches no case, so the image and play button
            // keep what the reused row last showed.
            switch (item.getType()) {

                case "FOLDER": {
                    holder.imageView.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_folder));

                    holder.btnPlay.setVisibility(View.GONE);

                    break;

                }

                case "PICTURE": {
                    // The path is the folder string joined directly to the title. Both memory and
                    // disk caching are skipped, so each bind reads the file again before center
                    // crop and rounded corners are applied.
                    Glide.with(mContext).load(item.getFolder() + item.getTitle()).apply(RequestOptions
                            .skipMemoryCacheOf(true))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))

                            .transform(new CenterCrop(), new RoundedCornersTransformation(18, 0)).into(holder.imageView);

                    holder.btnPlay.setVisibility(View.GONE);


                    break;

                }

                case "VIDEO": {

                    // Glide's frame option takes microseconds, so the thumbnail is the frame at
                    // 1000 µs, i.e. 1 ms into the video.
                    Glide.with(mContext).load(item.getFolder()+item.getTitle()).
                            diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)

                            .transform(new CenterCrop() ,
                                    new RoundedCornersTransformation(18 , 0))


                            .apply(new RequestOptions().frame(1000 * 1))
                            .into(holder.imageView);

                    holder.btnPlay.setVisibility(View.VISIBLE);

                    break;

                }
            }

                // Folders never get a check box, even in selection mode.
                if (selected_mode && !item.getType().equals("FOLDER")) {

                    holder.check.setVisibility(View.VISIBLE);

                    // Checked rows get the highlight colour and their order number; unchecked rows
                    // get a blank label. Both branches set every field because holders are reused.
                    if (items.get(position).getCheckModel().getCheck()) {

                        holder.item.setBackgroundColor(mContext.getResources().getColor(R.color.btn_select));

                        holder.check.setChecked(items.get(position).getCheckModel().getCheck());
                        holder.check.setValue(String.valueOf(items.get(position).getCheckModel().getValue()));

                    } else {

                        holder.item.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

                        holder.check.setChecked(false);
                        holder.check.setValue("");

                    }

                } else {

                    // Every field is reset outside selection mode so a reused row shows no
                    // leftover check or highlight.
                    holder.check.setVisibility(View.GONE);
                    holder.item.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

                    holder.check.setChecked(false);
                    holder.check.setValue("");

                    }
            }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selected_mode){

                    // Clicks on folders are ignored while selecting.
                    if(!items.get(position).getType().equals("FOLDER")){

                        if(items.get(position).getCheckModel().getCheck()){

                            checkMark(false , holder.item , holder.check , false ,position);

                        } else {

                            checkMark(false , holder.item , holder.check , true ,position);

                        }

                    }

                } else {
                    fileClickListener.Click(item, position, item.getType(), item.getFolder() + item.getTitle());
                }

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // In selection mode, a long click ends the mode: the listener is told first, then
                // all selections are cleared.
                if(selected_mode){
                    fileClickListener.LongClick(false);
                    setSelected_mode(false);
                } else {
                    // Passing mode true makes checkMark report LongClick(true) and start selection
                    // with this entry.
                    checkMark(true , holder.item , holder.check , true ,position);
                }

                return true;
            }
        });


    }

    /**
     * mode is true only when called from a long click, and then the listener is notified. check
     * true appends the entry to the selection; false removes it and renumbers the rest. Folders
     * are skipped entirely.
     */
    private void checkMark(boolean mode ,LinearLayout linear , PresetValueButton btn , boolean check , int position){

        FileItem item = items.get(position);

        if (!item.getType().equals("FOLDER")) {

                // The flag is set even when unchecking; the empty-selection check below turns it
                // off again.
                selected_mode = true;

                if(check){

                  if(mode) fileClickListener.LongClick(true);

                  linear.setBackgroundColor(mContext.getResources().getColor(R.color.btn_select));

                  item.getCheckModel().setCheck(true);
                  // The number is taken before the add. With two entries already selected, the new
                  // one gets 3 and becomes the third element.
                  item.getCheckModel().setValue((selected_items.size()+1));

                  btn.setChecked(true);
                  btn.setValue(String.valueOf(selected_items.size()+1));

                  selected_items.add(item);


                } else {

                    linear.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

                    selected_items.remove(item);

                    item.getCheckModel().setCheck(false);
                    item.getCheckModel().setValue(0);

                    btn.setChecked(false);
                    btn.setValue("");


                    // renumber the remaining selections in order
                    for ( int key = 0;  key <= selected_items.size()-1 ; key++){

                       FileItem it = selected_items.get(key);

                       // For example, with A=1, B=2 and C=3, unchecking B leaves A=1 and C=2.
                       it.getCheckModel().setValue(key+1);

                       if (item.getCheckModel().getCheck()) {
                           item.getCheckModel().setValue(it.getCheckModel().getValue());
                        }

                    }

                    // Unchecking the last entry leaves selection mode and tells the listener.
                    if ( selected_items.size() == 0){

                        setSelected_mode(false);

                        fileClickListener.LongClick(false);

                    }

                }

                // All rows are redrawn because other rows' numbers and check boxes may have
                // changed.
                notifyDataSetChanged();


            }

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public FileItem getItem(int position) {

        if(position >= 0 && position < items.size()){
            return items.get(position);

        }

        return null;

    }
    /**
     * Replaces all entries and drops the selection without notifying the listener.
     */
    public void refreshAdapter(ArrayList<FileItem> items){

        selected_mode = false;
        selected_items.clear();
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Caches the views of custom_list_item once per holder so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private ImageView imageView;
        private ImageView btnPlay;
        private PresetValueButton check;
        private LinearLayout item;

        public ViewHolder(View v) {

            super (v);
            txtTitle = v.findViewById(R.id.textView);
            imageView = v.findViewById(R.id.photoView);
            btnPlay = v.findViewById(R.id.btnPlay);
            check = v.findViewById(R.id.check);
            item = v.findViewById(R.id.item);
        }
    }

}
