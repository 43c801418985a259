/*
 * Shows a browsable file list with a collapsible preview panel for pictures and videos, handing
 * decisions to a FileManagerContract.Presenter. onCreateView binds the views, reads id, mode,
 * client id and token from the arguments and wires the listeners. onStart creates the presenter
 * once, with a Navigator from the parent fragment or activity, attaches this view and passes the
 * item data; onStop detaches it. Tapping a folder replaces the list with its contents, while
 * tapping a file opens its preview, and tapping the same file again while the panel is open closes
 * it. The presenter's function mode follows whether the panel is open.
 */
package uk.obdadex.booster.core.ui.fileManager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.data.Models.FileItem;
import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.functions.Animations;
import uk.obdadex.booster.core.ui.FileClickListener;
import uk.obdadex.booster.core.ui.fileManager.Adapters.FileManagerAdapter;
import uk.obdadex.booster.core.ui.gallery.Views.CustomVideoView;

public class FileManagerFragment extends Fragment implements FileManagerContract.View, FileClickListener {

    /**
     * Created on the first onStart and kept across stop and start cycles; it is null before then.
     */
    private FileManagerContract.Presenter presenter;
    /**
     * Created by the first displayList; refreshAdapter, getItem, getSelectedItems and
     * getSelectedCount dereference it and need that call to have happened.
     */
    private FileManagerAdapter adapter;

    private Context context;
    private Activity activity;

    private CoordinatorLayout coordinator_layout;
    private RecyclerView recyclerView;
    private RelativeLayout preview;
    private ProgressBar progressBar;
    private ImageButton closeButton;
    private Button btnComplete;
    private AppBarLayout appBarLayout;
    private ImageView image_preview;
    private CustomVideoView videoView;
    private ImageView btnPlay;

    /**
     * stopped is true while the video is paused, and stopPosition is the playback position in
     * milliseconds to resume from.
     */
    private boolean stopped = false;
    private int stopPosition = 0;
    /**
     * The adapter position of the last tapped non-folder item, read by getItem.
     */
    private int selectPosition;

    private int ITEM_ID;
    private AppMode ITEM_MODE;
    private String ITEM_CLIENT_ID;
    private String token;

    private Animations animations;

    /**
     * Without arguments, the item fields keep their defaults of 0 and null. AppMode.valueOf throws
     * if "mode" is missing (NullPointerException) or does not name a constant
     * (IllegalArgumentException).
     */
    private void getBundleData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            ITEM_ID = bundle.getInt("id");
            ITEM_MODE = AppMode.valueOf(bundle.getString("mode"));
            ITEM_CLIENT_ID = bundle.getString("client_id");
            token = bundle.getString("token");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        context = getContext();

        // Inflated with a null root, so the layout parameters of the XML root are not resolved
        // against a parent.
        View view = inflater.inflate(R.layout.activity_list_files, null);
        findViewById(view);

        getBundleData();
        animations = new Animations();
        viewListeners();

        return view;
    }

    private void findViewById(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        preview = view.findViewById(R.id.preview);
        progressBar = view.findViewById(R.id.progressBar);
        closeButton = view.findViewById(R.id.closeButton);
        btnComplete = view.findViewById(R.id.btnComplete);
        appBarLayout = view.findViewById(R.id.appbar);
        image_preview = view.findViewById(R.id.image_preview);
        videoView = view.findViewById(R.id.videoView);
        btnPlay = view.findViewById(R.id.btnPlay);
        coordinator_layout = view.findViewById(R.id.coordinator_layout);
    }

    static {
        // Runs once when the class loads and lets AppCompat load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The case must match the request code used when the permission was asked for. An empty
        // grantResults, as on a cancelled request, counts as a denial.
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_FILE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reading the item is retried only now that the file permission is granted.
                    presenter.readItem();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_permissions_file), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void viewListeners() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.closeClick();
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.btnCompleteClick();
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The app bar is fully collapsed when the offset equals minus the total scroll
                // range; for example, a range of 300 with an offset of -300 gives 300 - 300 = 0.
                if (Math.abs(offset) - appBarLayout.getTotalScrollRange() == 0) {
                    // Collapsed
                    if (preview.getHeight() / 2 > 0) {
                        image_preview.setVisibility(View.GONE);
                        preview.getLayoutParams().height = 0;
                        preview.requestLayout();

                        // Closing the panel leaves function mode, and the complete button stays
                        // only while the adapter is in selection mode.
                        presenter.setFunctionMode(false);
                        if (adapter != null && !adapter.getSelected_mode()) {
                            presenter.hideBtnComplete();
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns true when the presenter consumed the back press. Otherwise an open preview is
     * collapsed and function mode ends, and false is returned in both remaining cases.
     */
    public boolean onBackPressed() {
        //btn Back Click
        if (presenter.onBackClick()) {
            return true;
        } else {
            if (preview.getVisibility() == View.VISIBLE) {

                //If preview visible, then hide...
                animations.expand(preview, 500, coordinator_layout.getHeight() / 2, "UP");
                // An "UP" expand to half the coordinator height is always paired with leaving
                // function mode, as it is in Click.
                presenter.setFunctionMode(false);

                return false;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onAttachView runs on every start, including the first after the presenter was created.
        if (presenter == null) presenter = createPresenter();
        presenter.onAttachView(this);

        //Pass the item data to the presenter....
        presenter.setITEM_ID(ITEM_ID);
        presenter.setITEM_MODE(ITEM_MODE);
        presenter.setITEM_CLIENT_ID(ITEM_CLIENT_ID);
        presenter.settoken(token);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Balances the onAttachView in onStart.
        presenter.onDetachView();
    }

    @Override
    public int getITEM_ID() {
        return ITEM_ID;
    }

    @Override
    public AppMode getITEM_MODE() {
        return ITEM_MODE;
    }

    @Override
    public String getITEM_CLIENT_ID() {
        return ITEM_CLIENT_ID;
    }

    @Override
    public String gettoken() {
        return this.token;
    }

    /**
     * Empty body: loadPreview shows and hides progressBar directly instead.
     */
    @Override
    public void hideViewProgress() {

    }

    @Override
    public void showViewProgress() {

    }

    @Override
    public void addNavigator() {
        // Repeats the navigator lookup of createPresenter for the current presenter.
        presenter.setNavigator(getNavigator(this.presenter));
    }

    @Override
    public void displayList(ArrayList<FileItem> result) {
        // The first call on a view builds the adapter and a single-column grid: a view recreated
        // from the back stack has a list without one. Later calls reuse it and hide the complete
        // button before swapping the data.
        if (adapter == null || recyclerView.getAdapter() == null) {
            adapter = new FileManagerAdapter(context, this, R.layout.custom_list_item, result);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
            recyclerView.setAdapter(adapter);
        } else {
            presenter.hideBtnComplete();
            adapter.refreshAdapter(result);
        }
    }

    @Override
    public void refreshAdapter(ArrayList<FileItem> result) {
        // Needs an adapter built by displayList, unlike displayList itself.
        adapter.refreshAdapter(result);
    }

    @Override
    public FileItem getItem() {
        // Uses the position saved by the last Click on a file.
        return adapter.getSelected_item(selectPosition);
    }

    @Override
    public ArrayList<FileItem> getSelectedItems() {
        return adapter.getSelected_items();
    }

    @Override
    public int getSelectedCount() {
        return adapter.getSelectedCount();
    }

    @Override
    public void LongClick(boolean multiple_selection) {
        if (multiple_selection) {
            presenter.showBtnComplete();
        } else {
            presenter.hideBtnComplete();
        }
    }

    @Override
    public void Click(FileItem item, int selectPosition, String mediaType, String url) {
        // Taps are ignored before an adapter exists or when no item is given.
        if (adapter != null) {
            if (item != null) {
                // A non-null result means the title names a folder, whose contents replace the
                // list; null means a file to preview.
                ArrayList<FileItem> getFiles = presenter.getFiles(item.getTitle());
                if (getFiles == null) {
                    this.selectPosition = selectPosition;

                    // With the panel open, a different file loads its preview while the same file
                    // closes the panel. Example: tap A and it opens, tap B and B loads, tap B
                    // again and the panel closes.
                    if (presenter.getFunctionMode()) {
                        if (!presenter.getOldFileName().equals(item.getTitle())) {
                            presenter.showBtnComplete();

                            loadPreview(mediaType, url);
                        } else {
                            presenter.hideBtnComplete();
                            animations.expand(preview, 500, coordinator_layout.getHeight() / 2, "UP");
                            presenter.setFunctionMode(false);
                        }
                    } else {
                        presenter.showBtnComplete();

                        loadPreview(mediaType, url);
                    }

                    // Saved on both branches, so the next tap is compared with this one.
                    presenter.setOldFilename(item.getTitle());
                } else {
                    adapter.refreshAdapter(getFiles);
                }
            }
        }
    }

    /**
     * The progress bar stays up until the content is ready, and for FOLDER or unknown types it is
     * not hidden here. mediaType must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    private void loadPreview(String mediaType, final String url) {
        progressBar.setVisibility(View.VISIBLE);

        switch (mediaType) {
            case "PICTURE":
                image_preview.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                btnPlay.setVisibility(View.GONE);
                // Skips Glide's memory cache and first loads a thumbnail at a tenth of the target
                // size.
                Glide
                        .with(this)
                        .load(url)
                        .skipMemoryCache(true)
                        .thumbnail(0.1f)
                        .into(new ImageViewTarget<Drawable>(image_preview) {
                            @Override
                            protected void setResource(Drawable urlDrawable) {
                                // Glide also clears the target with null, at the start and on a
                                // failed load: the panel waits for a picture.
                                if (urlDrawable == null) return;
                                image_preview.setImageDrawable(urlDrawable);
                                progressBar.setVisibility(View.GONE);
                                animations.expand(preview, 500, coordinator_layout.getHeight() / 2, "DOWN");
                                presenter.setFunctionMode(true);
                            }
                        });
                break;
            case "VIDEO":
                image_preview.setVisibility(View.GONE);
                // A new video starts paused at its beginning, so the first tap plays it.
                stopped = true;
                stopPosition = 0;
                // The Handler uses the current thread's looper, and the video panel is set up
                // after a 500 ms delay.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Load the video.....
                        videoView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.parse(url));
                        videoView.requestFocus(0);
                        videoView.seekTo(1);

                        btnPlay.setVisibility(View.VISIBLE);
                        btnPlay.setImageResource(android.R.drawable.ic_media_play);
                        progressBar.setVisibility(View.GONE);
                        animations.expand(preview, 500, coordinator_layout.getHeight() / 2, "DOWN");
                        presenter.setFunctionMode(true);
                    }
                }, 500);

                // Hides the progress bar once the media is prepared, which may happen after the
                // delayed setup has already hidden it.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        progressBar.setVisibility(View.GONE);
                    }
                });

                // At the end of playback, the video seeks to the saved position, stores the
                // position it lands on, pauses and shows the play icon, so the next tap resumes
                // from there.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoView.seekTo(stopPosition);
                        stopPosition = videoView.getCurrentPosition();
                        videoView.pause();
                        btnPlay.setImageResource(android.R.drawable.ic_media_play);
                        stopped = true;
                    }
                });

                // onPlay seeks to the saved position and onPause saves the current one; both keep
                // stopped and the button icon in step with playback.
                videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
                    @Override
                    public void onPlay() {
                        videoView.seekTo(stopPosition);
                        btnPlay.setImageResource(android.R.drawable.ic_media_pause);
                        stopped = false;
                    }

                    @Override
                    public void onPause() {
                        stopPosition = videoView.getCurrentPosition(); //stopPosition is an int
                        btnPlay.setImageResource(android.R.drawable.ic_media_play);
                        stopped = true;
                    }
                });

                //Toggle playback...
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stopped flag is only read here; the play and pause callbacks change
                        // it.
                        if (!stopped) {
                            //Video is playing, then pause it...
                            videoView.pause();
                        } else {
                            videoView.start();
                        }
                    }
                });


                break;
            case "FOLDER":
                break;
            default:
                //CANNOT LOAD PREVIEW
                break;
        }
    }

    /**
     * Lets the host trigger the same action as tapping the complete button.
     */
    public void onBtnComplete() {
        presenter.btnCompleteClick();
    }

    protected FileManagerContract.Presenter createPresenter() {
        // The navigator is set before the presenter is returned, so it is in place before
        // onAttachView. The activity field is set in onCreateView, which runs before onStart.
        FileManagerContract.Presenter presenter = new FileManagerPresenter(activity, context);
        presenter.setNavigator(getNavigator(presenter));
        return presenter;
    }

    // We handle the lookup of Navigator here so that subclasses can override
    protected FileManagerContract.Navigator getNavigator(FileManagerContract.Presenter presenter) {
        // A parent fragment that provides navigators takes priority over the activity; if neither
        // provides one, an IllegalStateException is thrown.
        Fragment parent = getParentFragment();
        //First check in the parent fragment:
        if (parent instanceof FileManagerContract.NavigatorProvider) {
            return ((FileManagerContract.NavigatorProvider) parent).getNavigator(presenter);
        }
        //Then check in the hosting activity:
        if (activity instanceof FileManagerContract.NavigatorProvider) {
            return ((FileManagerContract.NavigatorProvider) activity).getNavigator(presenter);
        }

        throw new IllegalStateException("Activity or parent Fragment must implement ListContract.NavigatorProvider");
    }

}
