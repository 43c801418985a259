/*
 * Hosts the photo-set screens in portrait mode. On creation it may close a repeated launcher
 * start, then empties the output directory, starts a once-per-second connectivity poll and wires
 * the shared PhotoSetViewModel to a loading progress bar. The client id must arrive as the
 * "clientId" intent extra, and a null or empty value ends the activity with a toast. The view
 * model is obtained with this activity as its owner, so fragments that request it through
 * requireActivity() get the same instance. Every key press is consumed, and only the volume keys
 * are passed on to the view model; back presses do nothing.
 */
package com.obdadex.nsyspics.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.obdadex.nsyspics.R;
import com.obdadex.nsyspics.utils.Utils;
import com.obdadex.nsyspics.viewmodel.PhotoSetViewModel;

import java.io.File;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class PicsMainActivity extends AppCompatActivity {
    private static final String TAG = "MainNotFragment";
    private PhotoSetViewModel photoSetViewModel;
    private Timer connectionTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pics);

        // Runs before the view model is set up and may finish this instance when it was a repeated
        // launcher start; the running set's output directory is then left as it is.
        reRunProblemFix();
        if (isFinishing()) return;
        // Deletes the plain files at the top level of the output directory. A non-empty
        // subdirectory stays in place, because File.delete returns false for it, and that result
        // is only logged.
        clearPhotoSetFolder();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Polls every 1000 ms with no initial delay. The timer keeps running until onDestroy
        // cancels it.
        checkInternetConnection(1000);
        // Must run before the client id is stored, because setClientId needs photoSetViewModel to
        // exist. Running it earlier would throw a NullPointerException.
        initViewModel();

        String clientId = getIntent().getStringExtra("clientId");

        if (clientId == null || clientId.equals("")) {
            Utils.showToast(this, "Invalid clientID");
            finish();
            return;
        }
        photoSetViewModel.setClientId(clientId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key code consumes all keys, including back, not only the volume
        // keys that set the flag.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            photoSetViewModel.setIsVolumeKeyDown(true);
        }
        return true;
    }

    private void initViewModel() {
        photoSetViewModel = new ViewModelProvider(this).get(PhotoSetViewModel.class);
        // The observer is bound to this activity's lifecycle, so the progress bar is shown or
        // hidden only while the activity is started.
        photoSetViewModel.getIsPhotoUploading().observe(this, uploading -> {
            if (uploading) {
                showLoadingPhotoProgressBar();
            } else {
                hideLoadingPhotoProgressBar();
            }
        });

        photoSetViewModel.getSentPhotosCount().observe(this, sentPhotosCount -> {
            try {
                Log.d(TAG, "Observed integer = " + sentPhotosCount);
                Log.d(TAG, "photos.size = " + photoSetViewModel.getTargetPhotosNumber().getValue());
                // Integer.equals compares values, so with a target of 5 the uploading flag turns
                // off when the count reaches 5. If the target is still unset, requireNonNull
                // throws, the exception is only printed and uploading stays on.
                if (Objects.requireNonNull(photoSetViewModel.getTargetPhotosNumber().getValue()).equals(sentPhotosCount)) {
                    photoSetViewModel.setIsPhotoUploading(false);
                    Log.d(TAG, "size equals observed value");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void reRunProblemFix() {
        // isTaskRoot is false when other activities sit below this one in the task. Only a
        // launcher MAIN intent in that situation finishes this instance.
        if (!isTaskRoot()) {
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    private void checkInternetConnection(int millis) {
        connectionTimer = new Timer();
        // TimerTask runs on the timer's background thread, so the view changes are posted to the
        // UI thread with runOnUiThread.
        connectionTimer.scheduleAtFixedRate(new TimerTask() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(() -> {
                                                    if (Utils.isNetworkAvailable(getApplicationContext())) {
                                                        hideNoConnectionCard();
                                                    } else {
                                                        showNoConnectionCard();
                                                    }
                                                });
                                            }
                                        }
                , 0, millis);
    }

    private void hideNoConnectionCard() {
        View view = findViewById(R.id.no_connection_card);
        // The early return keeps the animation from restarting on every one-second tick while the
        // card is already in the wanted state.
        if (view.getVisibility() == View.GONE) return;
        view.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        view.startAnimation(animation);
    }

    private void showNoConnectionCard() {
        View view = findViewById(R.id.no_connection_card);
        if (view.getVisibility() == View.VISIBLE) return;
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        view.startAnimation(animation);
    }

    public void showLoadingPhotoProgressBar() {
        ProgressBar progressBar = findViewById(R.id.loading_photo_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        Log.d(TAG, "progress bar is showed");
    }

    public void hideLoadingPhotoProgressBar() {
        ProgressBar progressBar = findViewById(R.id.loading_photo_progress_bar);
        // INVISIBLE keeps the bar's layout space, so surrounding views do not shift when it
        // toggles.
        progressBar.setVisibility(View.INVISIBLE);
        Log.d(TAG, "progress bar is hided");
    }

    private void clearPhotoSetFolder() {
        File folder = Utils.getOutputDirectory(this);
        if (folder.isDirectory()) {
            // listFiles returns null on an I/O error, and requireNonNull then throws. That
            // exception is not caught here and would fail onCreate.
            for (File file : Objects.requireNonNull(folder.listFiles())) {
                boolean deleted = file.delete();
                Log.w(TAG, "Deleting file: " + file.getAbsolutePath() + " " + deleted);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The connectivity check ends with the activity.
        if (connectionTimer != null) connectionTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

}
