/*
 * Shows a four-column grid of photos and videos for one mode, with a preview pane and, in photoset
 * mode, a form for grade, device name and a save flag. The fragment is the View of the gallery
 * contract. It creates its presenter in onCreateView, gets a navigator from its parent fragment or
 * activity, attaches the presenter in onStart and detaches it in onStop. Loading starts in
 * onDataReceived, which picks the presenter's read call by mode. The presenter answers through
 * displayPhotos. Grid clicks, removals and long presses go to the presenter, and the grade picker
 * and remove dialog report back through callbacks.
 */
package uk.obdadex.booster.core.ui.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.dialogs.listeners.CallbackPickerGrade;
import uk.obdadex.booster.core.dialogs.ui.PickerGrade;
import uk.obdadex.booster.core.functions.Animations;
import uk.obdadex.booster.core.functions.GridSpacingItemDecoration;
import uk.obdadex.booster.core.listeners.ReceiveData;
import uk.obdadex.booster.core.ui.GalleryClickListener;
import uk.obdadex.booster.core.ui.gallery.Adapters.GalleryRecyclerAdapter;
import uk.obdadex.booster.core.ui.gallery.Views.CustomVideoView;

public class GalleryFragment extends Fragment implements GalleryContract.View, GalleryClickListener, ReceiveData, CallbackPickerGrade {

    private GalleryContract.Presenter presenter;
    private View view;
    private Context context;
    private FragmentActivity activity_context;
    private SwipeRefreshLayout swipe_container;
    private GalleryRecyclerAdapter galleryPagerAdapter;
    private RelativeLayout preview;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;

    private ImageView image_preview;
    private ProgressBar progressBar;
    private ImageView btnPlay;
    private CustomVideoView videoView;

    /**
     * Milliseconds, used both as the preview animation length and as the delay before the video
     * view is shown.
     */
    private int duration = 400;
    /**
     * True while the preview pane counts as open; displayPhotos reloads the preview only then, and
     * each close path resets it.
     */
    private boolean functionMode = false;
    private Photo selectedPhoto;
    private int selectedPosition;
    private RelativeLayout form_photoset_layout;

    /**
     * Playback state: stopped drives the play button toggle, and stopPosition is the millisecond
     * offset that PLAY resumes from.
     */
    private boolean stopped = false;
    private int stopPosition;
    private Animations animations;
    private Button btn_grade_picker;
    private EditText text_device_name;
    private CheckBox chkbox_save_param;

    /**
     * Filled from the "id", "mode" and "save_param" arguments; ITEM_ID is also replaced by
     * onDataReceived in task mode and is used to build task file paths.
     */
    private int ITEM_ID;
    private String ITEM_MODE;
    private boolean ITEM_SAVE_PARAM;

    public GalleryFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter and for building storage paths in displayPhotos.
        context = getContext();
        animations = new Animations();

    }

    /**
     * Runs the "UP" animation over half the root view's height, clears functionMode, then rebinds
     * the whole grid.
     */
    private void hidePreview(){
        animations.expand(preview, duration, view.getHeight() / 2, "UP");
        functionMode = false;
        galleryPagerAdapter.notifyDataSetChanged();
    }

    /**
     * With no arguments the fields keep their defaults of 0, null and false; Bundle getters return
     * the same defaults for missing keys.
     */
    private void getBundleData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            ITEM_ID = bundle.getInt("id");
            ITEM_MODE = bundle.getString("mode");
            ITEM_SAVE_PARAM = bundle.getBoolean("save_param");
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        // Must be set before createPresenter, because getNavigator falls back to this activity as
        // the navigator provider.
        activity_context = getActivity();

        // A presenter that already exists is reused when the view is rebuilt, so its state
        // survives.
        if(presenter==null){
            presenter = createPresenter();
        }

        view = inflater.inflate(R.layout.fragment_gallery, container, false);

        findViewById(view);
        swipe_container.setEnabled(false);
        // Tells the RecyclerView that its size does not depend on adapter content, so content
        // changes need no relayout of the list itself.
        recyclerView.setHasFixedSize(true);

        // Shows the presenter's current grade; showGradePicker later matches picker items against
        // this text.
        btn_grade_picker.setText(presenter.getGrade());

        // Must run before the mode check below, because ITEM_MODE is null until the arguments are
        // read.
        getBundleData();
        // Putting the constant first keeps a null mode from throwing; any value other than
        // "mode_photoset" leaves the form as the layout defines it.
        if("mode_photoset".equals(ITEM_MODE)) {
            form_photoset_layout.setVisibility(android.view.View.VISIBLE);
            // The presenter gets the starting save flag, and the checkbox mirrors it.
            presenter.setSaveGalleryParam(ITEM_SAVE_PARAM);
            if(ITEM_SAVE_PARAM){
                chkbox_save_param.setChecked(true);
            } else{
                chkbox_save_param.setChecked(false);
            }
        }

        int spacing = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        // The 4 here must match the GridLayoutManager span count in displayPhotos, or the spacing
        // falls on the wrong columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacing, true, 0));

        viewListeners();

        return view;
    }

    private void findViewById(android.view.View view) {
        swipe_container = view.findViewById(R.id.swipe_container);
        recyclerView = view.findViewById(R.id.recyclerView);
        preview = view.findViewById(R.id.preview);
        image_preview = view.findViewById(R.id.image_preview);
        videoView = view.findViewById(R.id.videoView);
        btnPlay = view.findViewById(R.id.btnPlay);
        progressBar = view.findViewById(R.id.progressBar);
        form_photoset_layout = view.findViewById(R.id.form_photoset_layout);
        btn_grade_picker = view.findViewById(R.id.btn_grade_picker);
        text_device_name = view.findViewById(R.id.text_device_name);
        chkbox_save_param = view.findViewById(R.id.chkbox_save_param);
        appBarLayout = view.findViewById(R.id.appbar);

    }

    private void viewListeners(){


        // Returning false leaves every touch to the RecyclerView, so the grid still scrolls. On
        // release, focus leaves the device-name field and a click is dispatched.
        recyclerView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (v.isFocusable()) {
                        text_device_name.clearFocus();
                    }

                    v.performClick();
                }
                return false;
            }
        });

        // Keeps the presenter's save flag equal to the checkbox state after each click.
        chkbox_save_param.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if(chkbox_save_param.isChecked()) {
                    presenter.setSaveGalleryParam(true);
                } else{
                    presenter.setSaveGalleryParam(false);
                }
            }
        });

        // Runs only on focus loss and only while the fragment still has a context: it hides the
        // keyboard, then clicks the root view.
        text_device_name.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                Context ctx = getContext();
                if(ctx!=null && !hasFocus) {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    text_device_name.clearFocus();
                    view.performClick();
                }
            }
        });

        btn_grade_picker.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                    presenter.onGradeClick();
            }
        });

        // While playing, the current position is saved before pausing; while stopped, playback
        // resumes from the saved position.
        btnPlay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if(!stopped) {
                    stopPosition = videoView.getCurrentPosition();
                    controlPlayback("PAUSE");
                } else{
                    controlPlayback("PLAY");
                }
            }
        });

        // Fires when the app bar is fully collapsed, for example offset -240 with a total scroll
        // range of 240. It also needs a preview height of at least 2 px, so that height/2 is above
        // 0. It then hides the preview at once, without animation, and clears functionMode.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appbar, int i) {
                int scrollRange = appbar.getTotalScrollRange();

                if(Math.abs(i) - scrollRange == 0 && (preview.getHeight()/2)>0) {
                    image_preview.setVisibility(android.view.View.GONE);
                    preview.setVisibility(android.view.View.GONE);
                    functionMode = false;
                }
            }
        });

        // Resets the resume point to the start. Returning true marks the error as handled, and
        // MediaPlayer then does not call the completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPosition = 0;
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(android.view.View.GONE);
            }
        });
        // Rewinds to the start and enters the paused state, so the next play press starts the clip
        // from the beginning.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPosition = 0;
                mp.seekTo(0);
                controlPlayback("PAUSE");
            }
        });
        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {

            }

            @Override
            public void onPause() {
            }
        });

    }

    @Override
    public void onPreviewShow(boolean Param) {
        if(functionMode){
            animations.expand(preview, duration, view.getHeight()/2, "UP");
            functionMode = false;
        }
    }

    /**
     * Throws IllegalStateException through getNavigator when no navigator provider exists, so a
     * presenter is never returned without a navigator.
     */
    protected GalleryContract.Presenter createPresenter() {
        GalleryContract.Presenter presenter = new GalleryPresenter(getContext());

        GalleryContract.Navigator navigator = getNavigator(presenter);
        presenter.setNavigator(navigator);
        return presenter;
    }

    protected GalleryContract.Navigator getNavigator(GalleryContract.Presenter forPresenter) {
        // The parent fragment is checked first, so it takes precedence over the activity.
        if (getParentFragment() instanceof GalleryContract.NavigatorProvider) {
            return ((GalleryContract.NavigatorProvider) getParentFragment()).getNavigator(forPresenter);
        }
        if (activity_context instanceof GalleryContract.NavigatorProvider) {
            return ((GalleryContract.NavigatorProvider) activity_context).getNavigator(forPresenter);
        }

        throw new IllegalStateException("Activity or parent Fragment must implement ListContract.NavigatorProvider");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching in onStart and detaching in onStop keeps presenter calls to the view within
        // the started state.
        presenter.onAttachView(this);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
        presenter.onDetachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void addNavigator(){
        GalleryContract.Navigator navigator = getNavigator(presenter);
        presenter.setNavigator(navigator);
    }


    @Override
    public void displayPhotos(AppMode mode, final ArrayList<Photo> photos, GalleryControl control) {
        if(activity_context !=null) {
            activity_context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter is reused only if it exists and is still attached to the
                    // RecyclerView. A RecyclerView from a rebuilt view has no adapter, so a new
                    // adapter and a four-column layout are made.
                    if (galleryPagerAdapter != null && recyclerView.getAdapter() != null) {
                        galleryPagerAdapter.refreshAdapter(photos);
                    } else {
                        galleryPagerAdapter = new GalleryRecyclerAdapter(context, mode, ITEM_ID, 1, photos, GalleryFragment.this);
                        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                        // Photoset mode turns removal off; each other mode turns it on.
                        if(mode == AppMode.mode_photoset){
                            galleryPagerAdapter.setRemove_mode(false);
                        } else{
                            galleryPagerAdapter.setRemove_mode(true);
                        }
                        recyclerView.setAdapter(galleryPagerAdapter);
                    }


                    // The preview path is the app's external Pictures directory plus a mode
                    // folder. For example, mode_task with ITEM_ID 12 and a photo named a.jpg gives
                    // <Pictures>/nsys/12/a.jpg. selectedPhoto must be set whenever functionMode is
                    // true.
                    if (functionMode) {
                        String link = "";

                        switch (mode){
                            case mode_task:
                                link = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + ITEM_ID + "/" + selectedPhoto.getName();
                                break;
                            case mode_single_task:
                                link = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/single_task/" + selectedPhoto.getName();
                                break;
                            case mode_photoset:
                                link = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/photoset/" + selectedPhoto.getName();
                                break;
                        }

                        loadPreview(selectedPhoto.getType(), link);
                    }
                }
            });
        }
    }

    @Override
    public void onDonePicker(String value) {
        presenter.setGrade(value);
        btn_grade_picker.setText(value);
    }

    @Override
    public void onCancelPicker() {

    }

    @Override
    public void showGradePicker(String[] gradePickerItems) {

        PickerGrade pickerGrade = new PickerGrade(gradePickerItems, this);
        if(activity_context != null) {
            pickerGrade.show(activity_context.getSupportFragmentManager(), "picker");
            for (int i = 0; i <= gradePickerItems.length - 1; i++) {
                if(gradePickerItems[i].equals(btn_grade_picker.getText().toString())) {
                    pickerGrade.selectValue(i);
                }
            }
        }
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(android.view.View.GONE);
    }

    @Override
    public int getItemId() {
        return ITEM_ID;
    }

    @Override
    public int callbackItemId() {
        return 0;
    }

    @Override
    public String getItemMode() {
        return ITEM_MODE;
    }

    @Override
    public void notifyList(){
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void listDialog(GalleryControl control, int position) {

        if(activity_context!=null) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity_context);

            builder
                    .setMessage(R.string.messageAlert)
                    .setPositiveButton(R.string.btnYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            control.removeItem(true, position);
                        }
                    })
                    .setNegativeButton(R.string.btnNo,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    control.removeItem(false, position);
                                }
                            });
            builder.create();
            builder.show();
        }
    }

    @Override
    public void onClick(int position, Photo photo, String path) {
        presenter.onItemClick(photo.getType(), path);
    }

    @Override
    public void onClickRemove(int position, String path) {
        presenter.onPhotoRemove(position, path);

    }

    /**
     * The action is one of "PLAY", "PAUSE" or "STOP"; any other string does nothing.
     */
    private void controlPlayback(String action){

        switch (action){
            case "PLAY":
                videoView.seekTo(stopPosition);
                videoView.start();
                btnPlay.setImageResource(android.R.drawable.ic_media_pause);
                stopped = false;
                break;
            case "PAUSE":
                // Seeking to the saved position first means the value read back stays at the point
                // where playback paused.
                videoView.seekTo(stopPosition);
                stopPosition = videoView.getCurrentPosition();
                videoView.pause();
                btnPlay.setImageResource(android.R.drawable.ic_media_play);
                stopped = true;
                break;
            case "STOP":
                // Releases the current clip and resets the resume point, so the next load starts
                // at zero.
                videoView.stopPlayback();
                stopPosition = 0;
                btnPlay.setImageResource(android.R.drawable.ic_media_play);
                stopped = true;
                break;
        }
    }

    /**
     * Any running clip is stopped first. Type 0 shows an image and type 1 shows a video; any other
     * type only stops playback.
     */
    private void loadPreview(int type, final String url){

        controlPlayback("STOP");

        switch (type){
            case 0:
                image_preview.setVisibility(android.view.View.VISIBLE);
                videoView.setVisibility(android.view.View.GONE);
                btnPlay.setVisibility(android.view.View.GONE);

                try {
                    // A file URI lets the content resolver open a plain storage path.
                    Uri uri = Uri.fromFile(new File(url));

                    Bitmap bitmapImage;
                    // Without a context the image is left unchanged, but the progress bar is still
                    // hidden.
                    if(getContext()!=null) {
                        // Decodes the whole file into one bitmap. If opening fails, the trace is
                        // printed and the preview is left empty.
                        InputStream imageStream = getContext().getContentResolver().openInputStream(uri);
                        bitmapImage = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        image_preview.setImageBitmap(bitmapImage);
                    }
                    progressBar.setVisibility(android.view.View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                    image_preview.setImageDrawable(null);
                    progressBar.setVisibility(android.view.View.GONE);
                }

                break;
            case 1:
                image_preview.setVisibility(android.view.View.GONE);
                btnPlay.setVisibility(android.view.View.VISIBLE);

                // The video view appears and loads only after the same delay as the preview
                // animation. It seeks 2 ms in and does not start playing; playback waits for the
                // play button.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVisibility(android.view.View.VISIBLE);
                        videoView.setVideoURI(Uri.parse(url));
                        videoView.seekTo(2);
                    }
                }, duration);

                break;
        }
    }

    @Override
    public void onLongPress(int position, ArrayList<Photo> photos, boolean isLongPress) {
        presenter.selectedMode(position, photos, isLongPress);
    }

    @Override
    public void onCloseSelect(int position, ArrayList<Photo> photos, boolean isLongPress) {
        presenter.selectedMode(position, photos, isLongPress);
    }

    @Override
    public String getDeviceName(){
        return text_device_name.getText().toString();
    }


    /**
     * Must be called only after displayPhotos has built the adapter, because the adapter field is
     * null until then.
     */
    public void getPhotos(){
        presenter.getPhotos(galleryPagerAdapter.getItems());
    }

    @Override
    public String getGrade(){
        return null;
    }

    @Override
    public void onDataReceived(String data, AppMode mode, int itemId, int selectedPosition) {
        if (presenter != null) {
            presenter.setMode(mode);

            switch (mode){
                case mode_task:
                    ITEM_ID = itemId;
                    presenter.readItemData(itemId);
                    break;
                case mode_photoset:
                    presenter.readData("photoset");
                    break;
                case mode_single_task:
                    presenter.readData("single_task");
                    break;
            }

        }


    }
}
