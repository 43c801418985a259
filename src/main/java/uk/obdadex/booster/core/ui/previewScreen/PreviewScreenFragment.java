/*
 * Shows one preview: a picture decoded from a file path, or a video in a CustomVideoView with a
 * play/pause button, seek bar and elapsed-time label. onCreateView builds the presenter with a
 * navigator from the parent fragment or activity, inflates and binds the views, reads the
 * arguments, loads the preview and wires the listeners; the presenter is attached in onStart and
 * detached in onStop. Play state lives in stopped and stopPosition, shared by controlPlayback, the
 * button and the player listeners. Once the video is prepared, a handler task refreshes seek bar
 * and label every 60 ms until the view is destroyed.
 */
package uk.obdadex.booster.core.ui.previewScreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.listeners.ReceiveData;
import uk.obdadex.booster.core.ui.gallery.Views.CustomVideoView;

public class PreviewScreenFragment extends Fragment implements PreviewScreenContract.View , ReceiveData {
    private PreviewScreenContract.Presenter presenter;
    private View view;
    /**
     * Argument keys read by getBundleData; newInstance writes only PARAM_ID.
     */
    private static final String PARAM_ID = "id";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_URL = "url";
    private static final String PARAM_MODE = "mode";
    /**
     * Item id from the arguments, returned by getItemId; onDataReceived in mode_task overwrites
     * it.
     */
    private int ITEM_ID;
    /**
     * Preview kind used by loadPreview: 0 shows a picture, 1 a video, other values change no
     * views.
     */
    private int ITEM_TYPE;
    private String ITEM_URL;
    private String ITEM_MODE;
    private ImageView image_preview;
    private CustomVideoView videoView;
    private ImageView btnPlay;
    private ProgressBar progressBar;
    /**
     * True after STOP or PAUSE, false after PLAY; the play button toggles on it.
     */
    private boolean stopped = false;
    /**
     * Position in milliseconds that PAUSE and PLAY seek to; reset to 0 by STOP, completion and
     * playback errors.
     */
    private int stopPosition;
    private TextView videoLengthLabel;
    private SeekBar seekBar;
    /**
     * Posts updateTimeTask; the no-argument constructor binds it to the looper of the thread that
     * creates the fragment.
     */
    private Handler mHandler = new Handler();

    public PreviewScreenFragment() {

    }



    /**
     * Sets only the id, so getBundleData reads type as 0 (picture) and url and mode as null.
     */
    public static PreviewScreenFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt(PARAM_ID, id);
        PreviewScreenFragment fragment = new PreviewScreenFragment();
        fragment.setArguments(args);

       return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void getBundleData() {
        // Missing int keys read as 0 and missing strings as null; with no bundle at all the fields
        // keep their defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ITEM_ID = bundle.getInt(PARAM_ID);
            ITEM_MODE = bundle.getString(PARAM_MODE);
            ITEM_TYPE = bundle.getInt(PARAM_TYPE);
            ITEM_URL = bundle.getString(PARAM_URL);
        }
    }


    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createPresenter runs first, while the fragment is attached, so the navigator lookup can
        // reach the parent or activity; views are bound and arguments read before loadPreview,
        // which uses both.
        presenter = createPresenter();
        view = inflater.inflate(R.layout.fragment_preview_screen, container, false);
        findViewById();
        getBundleData();
        loadPreview(ITEM_ID, ITEM_TYPE, ITEM_URL);
        viewListeners();

        return view;

    }

    private void findViewById(){
        image_preview = view.findViewById(R.id.image_preview);
        videoView = view.findViewById(R.id.videoView);
        btnPlay = view.findViewById(R.id.btnPlay);
        progressBar = view.findViewById(R.id.progressBar);
        videoLengthLabel = view.findViewById(R.id.videoLengthLabel);
        seekBar = view.findViewById(R.id.seekBar);
    }

    private void viewListeners() {
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Resets the resume point to the start; returning true marks the error handled, so
                // VideoView shows no error dialog and the completion listener is not called.
                stopPosition = 0;
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek bar max is the duration in milliseconds, so progress is in milliseconds
                // too. The 60 ms time ticker starts here, once however often the video is prepared.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                seekBar.setMax(videoView.getDuration());
                mHandler.removeCallbacks(updateTimeTask);
                mHandler.postDelayed(updateTimeTask, 60);
                progressBar.setVisibility(android.view.View.GONE);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds and pauses: PAUSE then seeks to stopPosition 0 and shows the play icon,
                // so the next tap plays from the start.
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

        btnPlay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // While playing, the current position is saved so PAUSE seeks to where playback
                // already is; while stopped, PLAY resumes from the saved position.
                if(!stopped){
                    stopPosition = videoView.getCurrentPosition();

                    controlPlayback("PAUSE");
                } else if (stopped){
                    controlPlayback("PLAY");
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the per-tick setProgress from updateTimeTask also fires
                // this callback and must not seek. Progress is in milliseconds, so it goes to
                // seekTo unchanged.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    protected PreviewScreenContract.Presenter createPresenter(){
        PreviewScreenContract.Presenter presenter = new PreviewScreenPresenter(getContext());
        presenter.setNavigator(getNavigator(presenter));
        return  presenter;
    }

    protected PreviewScreenContract.Navigator getNavigator(PreviewScreenContract.Presenter presenter) {
        // The parent fragment is asked first, then the activity; if neither implements
        // NavigatorProvider an IllegalStateException is thrown.
        Fragment parent = getParentFragment();
        if (parent != null) {
            if (parent instanceof PreviewScreenContract.NavigatorProvider) {
                return ((PreviewScreenContract.NavigatorProvider) parent).getNavigator(presenter);
            }
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof PreviewScreenContract.NavigatorProvider) {
            return ((PreviewScreenContract.NavigatorProvider) activity).getNavigator(presenter);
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
        // The presenter reads id and mode from this view when attached and drops its view and
        // navigator in onDetachView, so each start rebuilds that state.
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
    public void onDestroyView() {
        // The ticker ends with the views it updates.
        mHandler.removeCallbacks(updateTimeTask);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void addNavigator() {
        // Called by the presenter on attach when it has no navigator, as after onDetachView
        // cleared it.
        presenter.setNavigator(getNavigator(presenter));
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
    public String getItemMode() {
        return ITEM_MODE;
    }

    private void controlPlayback(String control) {
        // Unknown command strings do nothing.
        switch (control) {
            case "STOP":
                videoView.stopPlayback();
                stopPosition = 0;
                btnPlay.setImageResource(android.R.drawable.ic_media_play);
                stopped = true;
                break;

            case "PAUSE":
                // Seeking to stopPosition before pausing makes the pause land at the saved point:
                // 0 after completion, or the position the button just stored; the position is then
                // read back.
                videoView.seekTo(stopPosition);
                stopPosition = videoView.getCurrentPosition();
                videoView.pause();
                btnPlay.setImageResource(android.R.drawable.ic_media_play);
                stopped = true;
                break;

            case "PLAY":
                // Resumes from stopPosition, e.g. 12345 ms after a pause at that point.
                videoView.seekTo(stopPosition);
                videoView.start();
                btnPlay.setImageResource(android.R.drawable.ic_media_pause);
                stopped = false;
                break;
        }
    }

    private void loadPreview(int id, int type, String url){
        // Starting from STOP resets stopPosition to 0, shows the play icon and sets stopped, so
        // the first tap sends PLAY.
        controlPlayback("STOP");
        switch (type) {
            case 0:
                image_preview.setVisibility(android.view.View.VISIBLE);
                videoView.setVisibility(android.view.View.GONE);
                btnPlay.setVisibility(android.view.View.GONE);
                seekBar.setVisibility(android.view.View.GONE);
                videoLengthLabel.setVisibility(android.view.View.GONE);
                // Without a url, as from newInstance, there is no picture to show.
                if (url == null) break;
                try {
                    // The url is a file path here; it is opened as a file URI through the content
                    // resolver. If opening fails the exception is printed and the progress bar
                    // keeps its visibility; an undecodable stream gives a null bitmap, which
                    // clears the image.
                    File file = new File(url);
                    Uri imageUri = Uri.fromFile(file);
                    InputStream imageStream = getContext().getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    image_preview.setImageBitmap(bitmap);
                    progressBar.setVisibility(android.view.View.GONE);

                } catch (IOException e) {
                    System.out.println(e);
                }
                break;
            case 1:
                image_preview.setVisibility(android.view.View.GONE);
                videoView.setVisibility(android.view.View.VISIBLE);
                btnPlay.setVisibility(android.view.View.VISIBLE);
                seekBar.setVisibility(android.view.View.VISIBLE);
                videoLengthLabel.setVisibility(android.view.View.VISIBLE);

                if (url != null) {

                    Uri preview_url = Uri.parse(url);
                    try{
                        if (preview_url != null) {
                            videoView.setVideoURI(preview_url);
                        }
                        // Sets a 2 ms start position; stopPosition stays 0 from STOP, so the first
                        // PLAY seeks back to 0.
                        videoView.seekTo(2);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    //handler to change seekBarTime
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            // Reads the position in milliseconds, matching the seek bar max set in onPrepared.
            // Example: 3725400 ms gives totalSecs 3725, hours 1, minutes 62 - 60 = 2, seconds 5,
            // shown as 02:05, since hours are not printed. Reposts itself every 60 ms until
            // removed.
            seekBar.setProgress(videoView.getCurrentPosition());
            int totalSecs = videoView.getCurrentPosition() / 1000;
            int    elapsedHours = totalSecs/3600;
            int    elapsedMinutes = totalSecs/60 - elapsedHours*60;
            int    elapsedSeconds = (totalSecs - elapsedHours*3600 - elapsedMinutes*60);

            String elapsedTime = String.format("%02d:%02d", elapsedMinutes, elapsedSeconds);

            videoLengthLabel.setText(elapsedTime);
            mHandler.postDelayed(this, 60);
        }
    };


    @Override
    public void onDataReceived(String data, AppMode mode, int id, int itemsSize) {
        // Ignored until onCreateView has made the presenter. The mode is set first; mode_task also
        // updates ITEM_ID so getItemId matches the id read, and modes other than the three listed
        // only set the mode.
        if (presenter != null) {
            presenter.setMode(mode);
            switch (mode) {
                case mode_task:
                    ITEM_ID = id;
                    presenter.readData(id);
                    break;
                case mode_photoset:
                    presenter.readData("photoset");
                    break;
                case mode_single_task:
                    presenter.readData("mode_single_task");
                    break;
            }

        }
    }

    @Override
    public int callbackItemId() {
        // Always 0, whatever item is shown.
        return 0;
    }
}
