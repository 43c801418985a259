/*
 * Hosts a photo capture and upload flow in one content frame, where camera, gallery, file manager
 * and preview fragments are swapped in and out under a shared toolbar and a bottom control panel
 * with back and next buttons. A stack of mode strings, seeded from the launching intent, decides
 * which network interactor exists, where the next button leads and how the screen unwinds after an
 * upload. Fragments reach the activity through navigators built in the getNavigator overloads;
 * those navigators call back into the button show/hide methods and into callbackGalleryData, which
 * hands over the files to upload. In single-task mode the upload runs PIN entry, login, device id
 * lookup, Firebase storage upload, an attach-files report and a completion notice, in that order.
 * In photoset mode it runs client id lookup, storage upload and a Firestore write. mFragmentStack
 * mirrors the tags that were added to the fragment back stack, so it is pushed and popped next to
 * the matching fragment manager calls.
 */
package uk.obdadex.booster.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

import uk.obdadex.booster.Navigators.CameraNavigator;
import uk.obdadex.booster.Navigators.FileManagerNavigator;
import uk.obdadex.booster.Navigators.GalleryNavigator;
import uk.obdadex.booster.Navigators.PreviewScreenNavigator;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.AsyncTasks.AsyncClearSingleTask;
import uk.obdadex.booster.core.AsyncTasks.interfaces.writeStateListener;
import uk.obdadex.booster.core.Helper.Firebase.CallbackFirebaseFirestore;
import uk.obdadex.booster.core.Helper.Firebase.CallbackFirebaseStorage;
import uk.obdadex.booster.core.Helper.Firebase.FirebaseHelper;
import uk.obdadex.booster.core.Helper.Firebase.Models.FirCollectionPhoto;
import uk.obdadex.booster.core.Helper.Firebase.Models.FirCollectionPhotoset;
import uk.obdadex.booster.core.Utils.SysInfoCollector;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.Models.UploadDataModel;
import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.functions.Animations;
import uk.obdadex.booster.core.functions.BasicTextWatcher;
import uk.obdadex.booster.core.listeners.CallbackBackPressed;
import uk.obdadex.booster.core.listeners.CallbackBtn;
import uk.obdadex.booster.core.listeners.CallbackGalleryNavigator;
import uk.obdadex.booster.core.listeners.CallbackNavigator;
import uk.obdadex.booster.core.listeners.CallbackOpen;
import uk.obdadex.booster.core.listeners.CallbackTransitionResult;
import uk.obdadex.booster.core.listeners.DialogListener;
import uk.obdadex.booster.core.listeners.GetPhotosetIntractor;
import uk.obdadex.booster.core.listeners.GetSingleTaskIntractor;
import uk.obdadex.booster.core.network.GetPhotosetIntractorImpl;
import uk.obdadex.booster.core.network.GetSingleTaskIntractorImpl;
import uk.obdadex.booster.core.network.Model.DeviceAttachFilesMessage;
import uk.obdadex.booster.core.network.Model.ErrorModel;
import uk.obdadex.booster.core.network.Model.LoginMessage;
import uk.obdadex.booster.core.network.Model.NetworkModel;
import uk.obdadex.booster.core.ui.camera.CameraContract;
import uk.obdadex.booster.core.ui.camera.CameraFragment;
import uk.obdadex.booster.core.ui.fileManager.FileManagerContract;
import uk.obdadex.booster.core.ui.fileManager.FileManagerFragment;
import uk.obdadex.booster.core.ui.gallery.GalleryContract;
import uk.obdadex.booster.core.ui.gallery.GalleryFragment;
import uk.obdadex.booster.core.ui.previewScreen.PreviewScreenContract;
import uk.obdadex.booster.core.ui.previewScreen.PreviewScreenFragment;

/**
 * Takes on several listener roles at once, so the activity itself is passed as the callback to
 * fragment navigators, to FirebaseHelper for storage results and to the single-task interactor for
 * the attach-files report.
 */
public class MainActivity extends AppCompatActivity
        implements CallbackTransitionResult, CameraContract.NavigatorProvider,
        GalleryContract.NavigatorProvider, CallbackOpen, CallbackBtn, CallbackFirebaseStorage,
        GetSingleTaskIntractor.OnFinishedListener,
        GetSingleTaskIntractor.OnFinishedComplete,
        CallbackNavigator, FileManagerContract.NavigatorProvider,
        PreviewScreenContract.NavigatorProvider {

    /**
     * Set through callbackResult; the next onResume reads it once to choose the slide-back
     * transition and then clears it.
     */
    private boolean backResult = false;

    /**
     * Written only by callbackGalleryData; both upload paths refuse to start when it is null or
     * its file list is empty.
     */
    private UploadDataModel uploadDataModel;
    /**
     * token comes from the intent extra "token" and is passed to every fragment and to the
     * photoset client id lookup; authKey is the 4-character PIN typed in sendDialog; tokenMain is
     * the token returned by login and is used for the attach-files report.
     */
    private String token, authKey, tokenMain;
    /**
     * Stored by CallbackFileManagerOpen and passed to the new file manager fragment as its "id"
     * argument.
     */
    private int selected_item_id;

    private ArrayList<Photo> photos;

    // UI
    private Toolbar toolbar;
    /**
     * Performs the show and hide of the control panel buttons and icons used by the navigator
     * callbacks below.
     */
    private Animations animations;
    /**
     * Assigned in onCreate after the click listeners are set; the listeners only read it when
     * tapped, which is after onCreate has finished.
     */
    private FragmentManager fragmentManager;
    /**
     * Holds fragment tags in the order they were added with addToBackStack, so peek gives the tag
     * of the newest entry; onBackStack relies on it to decide how back behaves.
     */
    private Stack<String> mFragmentStack;
    private TextView mTitle;
    /**
     * Overlay view toggled by showProgress and hideProgress while a network or upload step is
     * running.
     */
    private LinearLayout mProgress;
    /**
     * The PIN entry dialog; auth cancels it once login succeeds and leaves it open when login
     * fails.
     */
    private AlertDialog alertDialog;
    /**
     * onCreate creates only one of these two interactors, chosen by the starting mode; the
     * single-task chain uses this one and uploadPhotoset uses the photoset one.
     */
    private GetSingleTaskIntractor getSingleTaskIntractor;
    private GetPhotosetIntractor getPhotosetIntractor;

    private RelativeLayout btn_back, btn_next;
    private ImageButton btn_back_background, btn_next_background;
    private TextView btn_back_label, btn_next_label;
    private ImageView img_prev, img_next, img_next_complete;

    private RelativeLayout bottom_bar;
    private RelativeLayout control_panel;
    private Button btn_sign_out;
    private boolean control_panel_enable;

    // Network data
    private JSONObject info;
    /**
     * Recreated for each upload with the id returned by the server, and kept so the photoset
     * branch of onCompleteUploadData can write the Firestore documents through the same instance.
     */
    private FirebaseHelper firebaseHelper;

    // App mode stack
    private Stack<String> mode;

    //Param
    private boolean param_save_gallery;

    // Click debounce
    private long mLastClickTime = 0;
    /**
     * Milliseconds; used as the click debounce window and as the length of the toolbar and control
     * panel slide animations.
     */
    private long duration = 250;

    /**
     * Plays the slide-back transition only when a result callback asked for it, and resets the
     * flag so later resumes use the default transition.
     */
    @Override
    protected void onResume() {
        if(backResult) overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        backResult = false;
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Hands the permission result to every fragment currently held by the support fragment
     * manager, so the fragment that asked (for example the camera) can react; super is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Right after state is saved, onStateNotSaved clears the fragment controller's saved-state
     * mark, so fragment commits made later by upload and network callbacks are not treated as
     * coming after state was saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        onStateNotSaved();
    }

    /**
     * Shows an empty AlertDialog first, because its window is only ready to be changed after show.
     * It then clears the focus flags so the PIN EditText can raise the soft keyboard, and places
     * the inflated layout straight into the window.
     */
    private void sendDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        if (window == null) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.dialog_send, null);
        window.setContentView(view);

        final ProgressBar progressBarAlert = view.findViewById(R.id.progressBar);
        final EditText mPin = view.findViewById(R.id.ed_pin);

        // Starts login once the PIN field holds exactly 4 characters. Typing "1234" triggers on
        // the fourth key; deleting back to "123" returns early, and typing a fourth character
        // again starts a new attempt.
        mPin.addTextChangedListener(new BasicTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 4) return;
                String pin = mPin.getText().toString();

                if (pin.length() < 4) return;

                UIUtils.hideKeyboard(MainActivity.this);
                // Disables the control panel containers and shows the overlay until one of the
                // auth callbacks calls hideProgress.
                showProgress();
                authKey = pin;
                auth(progressBarAlert);
            }
        });

    }

    /**
     * Chains login and device lookup. A successful login hides the dialog spinner, cancels the PIN
     * dialog and stores the returned token. It then asks for the device id and folder and hands
     * the gallery data to a new FirebaseHelper, whose result arrives in onCompleteUploadData.
     * Error callbacks at either step hide progress and show the dismiss alert; server errors also
     * toast their code and message.
     */
    private void auth(final ProgressBar progressBarAlert) {
        // The login message carries the PIN, a fixed application identifier string and the
        // platform name "Android".
        getSingleTaskIntractor.getAuthArrayList(new LoginMessage(
                        authKey, "uk.obdadex.booster.ftask", "Android"),
                new GetSingleTaskIntractor.OnFinishedListener() {
                    @Override
                    public void onFinished(final String token, ArrayList<NetworkModel> userList) {
                        progressBarAlert.setVisibility(View.GONE);
                        alertDialog.cancel();
                        tokenMain = token;
                        getSingleTaskIntractor.getRetrieveDeviceId(token, new GetSingleTaskIntractor.OnFinishedDeviceId() {
                            @Override
                            public void onFinished(String device_id, String folder) {
                                // A null model means the gallery never reported data, and an empty
                                // file list means nothing was picked; in both cases no upload
                                // starts and the user sees a toast.
                                if (uploadDataModel != null && uploadDataModel.getFileList().size() != 0) {
                                    firebaseHelper = new FirebaseHelper(MainActivity.this, AppMode.valueOf(mode.peek()), device_id, folder);
                                    firebaseHelper.UploadFirebaseData(uploadDataModel, MainActivity.this);
                                } else {
                                    hideProgress();
                                    UIUtils.showToast(MainActivity.this, "No selected files!");
                                }
                            }

                            @Override
                            public void onCompleteError(ErrorModel errorModel) {
                                hideProgress();
                                showAlertDismiss(errorModel, new DialogListener() {
                                    @Override
                                    public void onClose() {
                                    }
                                });
                                UIUtils.showToast(MainActivity.this, "Error " + errorModel.getCode() + ": " + errorModel.getMessage());
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                hideProgress();
                                showAlertDismiss(new ErrorModel(0, getResources().getString(R.string.text_error_connection)), new DialogListener() {
                                    @Override
                                    public void onClose() {
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onCompleteError(ErrorModel errorModel) {
                        hideProgress();
                        showAlertDismiss(errorModel, new DialogListener() {
                            @Override
                            public void onClose() {
                            }
                        });
                        UIUtils.showToast(MainActivity.this, "Error " + errorModel.getCode() + ": " + errorModel.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        hideProgress();
                        showAlertDismiss(new ErrorModel(0, getResources().getString(R.string.text_error_connection)), new DialogListener() {
                            @Override
                            public void onClose() {
                            }
                        });
                    }
                });
    }

    /**
     * Called by FirebaseHelper once the files are in storage, and branches on the current mode.
     * Single task: the stored file names are copied in list order into an array (three photos give
     * an array of length 3) and reported with tokenMain, the device id, the folder and the
     * constant 2; the reply comes back to this activity's onFinished(String). Photoset: the
     * photoset and photo records are written to Firestore, and success leads to the success alert
     * and unwinding.
     */
    @Override
    public void onCompleteUploadData(String device_id, String folder, FirCollectionPhotoset collectionPhotoset, ArrayList<FirCollectionPhoto> collectionPhotoList) {
        switch (mode.peek()) {
            case "mode_single_task":
                String[] arr = new String[collectionPhotoList.size()];
                for (int i = 0; i < collectionPhotoList.size(); i++) {
                    arr[i] = collectionPhotoList.get(i).getFile_name();
                }
                // Progress stays visible here; it is hidden only when the completion notice that
                // follows the attach report succeeds or fails.
                getSingleTaskIntractor.getAttachFilesStatus(tokenMain, new DeviceAttachFilesMessage(device_id, folder, 2, arr), this);
                break;
            case "mode_photoset":
                firebaseHelper.UploadFirestoreData(collectionPhotoset, collectionPhotoList, new CallbackFirebaseFirestore() {
                    @Override
                    public void onCompleteUploadData(boolean result) {
                        hideProgress();
                        completeUploadData();
                    }

                    @Override
                    public void onDismissUploadData(Exception e) {
                        hideProgress();
                    }

                    @Override
                    public void onCompleteReadData(String result) {
                    }
                });
                break;
        }
    }

    /**
     * Shows the success alert and, once it closes through its timeout or a manual dismiss, unwinds
     * the fragments with backStack.
     */
    private void completeUploadData() {
        showAlertComplete(() -> {
            Log.d("AlertComplete", "onClose");
            backStack();
        });
    }

    /**
     * With more than one mode on the stack, it pops back to and including the back stack entry
     * with id 1, rebuilds the camera for the current mode with setMode, clears that mode's working
     * folder and resets the camera's snap counter. With a single mode, it drops the top tag from
     * the mirror, pops the back stack and resets the snap counter if the camera ends up in the
     * content frame. Exceptions from those pops are caught and printed.
     */
    private void backStack() {
        if (mode.size() > 1) {
            fragmentManager.popBackStackImmediate(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            setMode();
            clearSingleTaskFolder();
            CameraFragment cameraFragment = (CameraFragment) fragmentManager.findFragmentByTag("CameraFragment");
            if (cameraFragment != null) cameraFragment.resetSnapNum();
        } else {
            mFragmentStack.pop();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                try {
                    fragmentManager.popBackStack();
                    fragmentManager.popBackStackImmediate(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    if (f != null) {
                        String tag = f.getTag();
                        if (tag != null && tag.equals("CameraFragment") && f instanceof CameraFragment) {
                            CameraFragment cameraFragment = (CameraFragment) f;
                            cameraFragment.resetSnapNum();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Error handler for requests that use the activity itself as the listener, such as the
     * attach-files report: it hides progress, shows the server error in the dismiss alert and
     * toasts the code and message.
     */
    @Override
    public void onCompleteError(ErrorModel errorModel) {
        hideProgress();
        showAlertDismiss(errorModel, new DialogListener() {
            @Override
            public void onClose() {
            }
        });
        UIUtils.showToast(MainActivity.this, "Error " + errorModel.getCode() + ": " + errorModel.getMessage());
    }

    /**
     * Network failure handler for the same requests; it shows the generic connection error text
     * with code 0.
     */
    @Override
    public void onFailure(Throwable t) {
        hideProgress();
        showAlertDismiss(new ErrorModel(0, getResources().getString(R.string.text_error_connection)), new DialogListener() {
            @Override
            public void onClose() {
            }
        });
    }

    /**
     * Reply to the attach-files report. It then sends the completion notice with the launch token
     * and the PIN. On success it shows the success alert, and when that alert closes it either
     * drops back one mode level or, in single-task mode with one mode left, finishes the activity.
     * Both error callbacks of the notice show the generic connection text, not the server's
     * message.
     */
    @Override
    public void onFinished(String response) {
        getSingleTaskIntractor.sendFileComplete(token, authKey, new GetSingleTaskIntractor.OnFinishedComplete() {
            @Override
            public void onFinished(String response) {
                hideProgress();
                showAlertComplete(new DialogListener() {
                    @Override
                    public void onClose() {
                        // A nested mode was pushed on top, so it is removed and the fragments are
                        // rebuilt for the mode underneath.
                        if (mode.size() > 1) {
                            mode.pop();
                            fragmentManager.popBackStackImmediate(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            setMode();
                        } else {
                            switch (mode.peek()) {
                                case "mode_single_task":
                                    finish();
                                    break;
                                case "mode_photoset":
                                    mode.pop();
                                    fragmentManager.popBackStackImmediate(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    setMode();
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onCompleteError(ErrorModel errorModel) {
                hideProgress();
                showAlertDismiss(new ErrorModel(0, getResources().getString(R.string.text_error_connection)), new DialogListener() {
                    @Override
                    public void onClose() {
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
                showAlertDismiss(new ErrorModel(0, getResources().getString(R.string.text_error_connection)), new DialogListener() {
                    @Override
                    public void onClose() {
                    }
                });
            }
        });
    }

    /**
     * Slides the control panel back to its resting position (translationY 0) over duration
     * milliseconds.
     */
    private void showControlPanel() {
        control_panel.animate().setInterpolator(new AccelerateInterpolator()).translationY(0).setDuration(duration).start();
    }

    /**
     * Builds a transparent, animated success dialog that closes itself after 3000 ms. Its dismiss
     * listener removes the pending auto-close and calls the callback, so a manual dismiss and the
     * timeout both end in exactly one onClose. If the dialog has no window, it returns before
     * showing anything and the callback is never called.
     */
    private void showAlertComplete(DialogListener callback) {
        Log.e("AlertComplete", "visible!");

        final Dialog dialog = new Dialog(this);
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.alert_success, null);
        final Window window = dialog.getWindow();
        if (window == null) return;

        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.dialogAnimation;
        dialog.setContentView(view);

        // Both known modes show the same single-task completion text; any other mode keeps the
        // text from the layout.
        switch (mode.peek()) {
            case "mode_single_task":
            case "mode_photoset":
                TextView textComplete = dialog.findViewById(R.id.textComplete);
                textComplete.setText(getResources().getText(R.string.text_success_single_task_complete));
                break;
        }

        dialog.show();

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        };

        dialog.setOnDismissListener(dialogInterface -> {
            handler.removeCallbacks(runnable);
            callback.onClose();
        });

        handler.postDelayed(runnable, 3000);

    }

    /**
     * Shows an error dialog that closes itself after 3000 ms, using the same dismiss and timeout
     * handling as showAlertComplete. Code 403 shows a fixed resource message at text size 15. Any
     * other code, including the 0 used for connection failures, shows the ErrorModel message and
     * logs the code.
     */
    private void showAlertDismiss(ErrorModel errorModel, DialogListener callback) {
        float errorCode = errorModel.getCode();

        final Dialog dialog = new Dialog(this);
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.alert_dismiss, null);
        final Window window = dialog.getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.dialogAnimation;
        dialog.setContentView(view);

        TextView textError = dialog.findViewById(R.id.textError);

        if(errorCode == 403) {
            textError.setTextSize(15);
            textError.setText(getResources().getString(R.string.text_error_code));
        } else {
            Log.e("errorCode", String.valueOf(errorCode));
            textError.setText(errorModel.getMessage());
        }

        dialog.show();

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        };

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(runnable);
                callback.onClose();
            }
        });

        handler.postDelayed(runnable, 3000);
    }


    /**
     * The layout and the view lookups must come first, because the mode switch below changes
     * btn_sign_out. The mode then decides which interactor is created, and that mode's working
     * folder is cleared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        findViewById();

        photos = new ArrayList<>();
        mFragmentStack = new Stack<>();
        info = SysInfoCollector.collect(this);
        animations = new Animations();

        token = getIntent().getStringExtra("token");

        // Seeds the mode stack with the intent's "mode" extra; a missing extra pushes null, and
        // the null check below then skips the mode setup.
        if (mode == null) {
            mode = new Stack<>();
            mode.push(getIntent().getStringExtra("mode"));
        }

        try {
            // An unknown mode string matches no case, so no interactor is created for it.
            if (mode.peek() != null) {
                switch (mode.peek()) {
                    case "mode_photoset":
                        getPhotosetIntractor = new GetPhotosetIntractorImpl();
                        btn_sign_out.setVisibility(View.VISIBLE);
                        clearSingleTaskFolder();
                        break;
                    case "mode_single_task":
                        getSingleTaskIntractor = new GetSingleTaskIntractorImpl();
                        clearSingleTaskFolder();
                        break;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The toolbar's own TextView shows the app name, so the built-in action bar title is
        // switched off to avoid showing it twice.
        setSupportActionBar(toolbar);
        mTitle.setText(R.string.app_name);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        viewListeners();

        fragmentManager = getSupportFragmentManager();
        // After every back stack change, updates the control panel and toolbar for whichever
        // fragment now sits in content_frame.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment != null && fragment.isAdded()) {
                    updateTitleAndDrawer(fragment);
                }
            }
        });

        // The camera is created only on a fresh start; on recreation the fragment manager restores
        // the fragments itself.
        if (savedInstanceState == null) {
            setMode();
        }

    }

    /**
     * A no-argument helper that calls Activity.findViewById(int) for each view; it must run after
     * setContentView.
     */
    private void findViewById() {
        bottom_bar = findViewById(R.id.bottom_bar);
        mProgress = findViewById(R.id.view_progress);

        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        btn_sign_out = toolbar.findViewById(R.id.btn_sign_out);

        control_panel = findViewById(R.id.control_panel);

        img_prev = findViewById(R.id.img_prev);
        img_next = findViewById(R.id.img_next);
        img_next_complete = findViewById(R.id.img_next_complete);

        btn_back = findViewById(R.id.btn_back);
        btn_back_background = findViewById(R.id.btn_back_background);
        btn_back_label = findViewById(R.id.btn_back_label);

        btn_next = findViewById(R.id.btn_next);
        btn_next_background = findViewById(R.id.btn_next_background);
        btn_next_label = findViewById(R.id.btn_next_label);
    }

    /**
     * Wires the toolbar and control panel buttons. Sign out returns to the start screen. Back and
     * next are debounced by the shared mLastClickTime, so two taps within duration milliseconds
     * count once. Next is routed by the tag of the fragment in content_frame and by the current
     * mode.
     */
    private void viewListeners() {
        btn_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackStartActivity();
            }
        });
        btn_back_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with duration 250, a tap 100 ms after the last accepted tap on either
                // button is ignored, while a tap 300 ms after it is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < duration) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackStack();
            }
        });

        btn_next_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < duration) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                final Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
                if (fragment != null) {
                    String tag = fragment.getTag();
                    if (tag != null) {
                        switch (tag) {
                            case "CameraFragment":
                                switch (mode.peek()) {
                                    case "mode_single_task":
                                        showActionBar();
                                        createGallery();
                                        break;
                                    case "mode_photoset":
                                        CameraFragment cameraFragment = (CameraFragment) fragmentManager.findFragmentByTag("CameraFragment");
                                        if (cameraFragment == null) break;
                                        // In photoset mode the camera decides what next means:
                                        // next_frag opens the gallery, and next_photo advances to
                                        // the next photo slot inside the camera.
                                        switch (cameraFragment.getBtnNextMode()) {
                                            case next_frag:
                                                showActionBar();
                                                createGallery();
                                                break;
                                            case next_photo:
                                                cameraFragment.nextPhoto();
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case "FileManagerFragment":
                                FileManagerFragment fileManagerFragment = (FileManagerFragment) fragmentManager.findFragmentByTag("FileManagerFragment");
                                if (fileManagerFragment != null) fileManagerFragment.onBtnComplete();
                                break;
                            case "GalleryFragment":
                                switch (mode.peek()) {
                                    case "mode_single_task":
                                        // getPhotos is asked for first; the login chain started by
                                        // sendDialog later reads uploadDataModel, which only
                                        // callbackGalleryData sets.
                                        GalleryFragment singleTaskGallery = (GalleryFragment) fragmentManager.findFragmentByTag("GalleryFragment");
                                        if (singleTaskGallery != null) singleTaskGallery.getPhotos();
                                        sendDialog();
                                        break;
                                    case "mode_photoset":
                                        GalleryFragment photosetGallery = (GalleryFragment) fragmentManager.findFragmentByTag("GalleryFragment");
                                        if (photosetGallery != null) photosetGallery.getPhotos();
                                        // Progress is shown before the client id lookup starts;
                                        // each of its callbacks, or the upload chain that follows,
                                        // hides it again.
                                        showProgress();
                                        uploadPhotoset();
                                        break;
                                }
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the launch token to fetch the client id, then builds a FirebaseHelper with that id and
     * no folder. The storage result arrives in onCompleteUploadData, which goes to its photoset
     * branch.
     */
    private void uploadPhotoset() {
        getPhotosetIntractor.getRetrieveClientId(token, new GetPhotosetIntractor.OnFinishedClientId() {
            @Override
            public void onFinished(String client_id) {
                if (uploadDataModel != null && uploadDataModel.getFileList().size() != 0) {
                    firebaseHelper = new FirebaseHelper(MainActivity.this, AppMode.valueOf(mode.peek()), client_id, null);
                    firebaseHelper.UploadFirebaseData(uploadDataModel, MainActivity.this);
                } else {
                    hideProgress();
                    UIUtils.showToast(MainActivity.this, "No selected files!");
                }
            }

            @Override
            public void onCompleteError(ErrorModel errorModel) {
                hideProgress();
                showAlertDismiss(errorModel, new DialogListener() {
                    @Override
                    public void onClose() {
                    }
                });
                UIUtils.showToast(MainActivity.this, "Error " + errorModel.getCode() + ": " + errorModel.getMessage());
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
                showAlertDismiss(new ErrorModel(0, getResources().getString(R.string.text_error_connection)), new DialogListener() {
                    @Override
                    public void onClose() {
                    }
                });
            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing StartActivity instance to the front and finishes
     * the activities above it in the task; the slide-back animation matches the one used by
     * finish.
     */
    private void onBackStartActivity() {
        final Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        fragmentManager.isDestroyed();
        super.onDestroy();
    }

    /**
     * Maps the current mode to its working folder name and starts AsyncClearSingleTask for it with
     * execute(). Nothing waits for it to finish, and its listener methods are empty, so none of
     * its progress reaches this activity.
     */
    private void clearSingleTaskFolder() {
        String folder = "";
        switch (mode.peek()) {
            case "mode_single_task":
                folder = "single_task";
                break;
            case "mode_photoset":
                folder = "photoset";
                break;
        }

        new AsyncClearSingleTask(MainActivity.this, folder, new writeStateListener() {

            @Override
            public void removePhoto(Integer position) {
            }

            @Override
            public void removeDirPhotos() {
            }

            @Override
            public void writeState(String state) {
            }

            @Override
            public void removePhotos() {

            }
        }).execute();
    }


    /**
     * Rebuilds the camera screen for the current mode. If a fragment is shown, its tag is read
     * before popping to and including back stack entry 1, because the pop changes what
     * content_frame holds. An existing camera is re-added as it is; coming from the file manager
     * or gallery, a new camera slides in from the left; any other case slides in from the right.
     * On first launch, with nothing shown, the next button (and in photoset mode the back button
     * too) is hidden before the camera is created.
     */
    private void setMode() {
        if (mode.peek() != null) {
            switch (mode.peek()) {
                case "mode_single_task":
                    Fragment f = fragmentManager.findFragmentById(R.id.content_frame);
                    if (f != null) {
                        String tag = f.getTag();
                        fragmentManager.popBackStackImmediate(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        if (tag != null) {
                            if (tag.equals("CameraFragment")) {
                                refreshFragmentCamera();
                            } else if (tag.equals("FileManagerFragment")) {
                                createCamera("LEFT_IN");
                            } else if (tag.equals("GalleryFragment")) {
                                createCamera("LEFT_IN");
                            } else {
                                createCamera("RIGHT_IN");
                            }
                        } else {
                            createCamera("RIGHT_IN");
                        }
                        showControlPanel();
                    } else {
                        animations.hideButton(btn_next);
                        animations.hideButton(btn_next_label);
                        createCamera("RIGHT_IN");
                    }
                    break;
                case "mode_photoset":
                    f = fragmentManager.findFragmentById(R.id.content_frame);
                    if (f != null) {
                        String tag = f.getTag();
                        fragmentManager.popBackStackImmediate(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        if (tag != null) {
                            if (tag.equals("CameraFragment")) {
                                refreshFragmentCamera();
                            } else if (tag.equals("FileManagerFragment")) {
                                createCamera("LEFT_IN");
                            } else if (tag.equals("GalleryFragment")) {
                                createCamera("LEFT_IN");
                            } else {
                                createCamera("RIGHT_IN");
                            }
                        } else {
                            createCamera("RIGHT_IN");
                        }
                        showControlPanel();
                    } else {
                        animations.hideButton(btn_back);
                        animations.hideButton(btn_back_label);
                        animations.hideButton(btn_next);
                        animations.hideButton(btn_next_label);
                        createCamera("RIGHT_IN");
                    }
                    break;
            }
        }
    }


    /**
     * Passes the selected item id, the launch token and the current mode to a new file manager
     * fragment and opens it with the default right-in animation.
     */
    private void createFileManager(int id) {
        FileManagerFragment fileManagerFragment = new FileManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("token", token);
        bundle.putString("mode", mode.peek());
        fileManagerFragment.setArguments(bundle);
        openFragment(fileManagerFragment, "FileManagerFragment", null);
    }

    /**
     * The transition string only chooses the slide direction; see openFragment for the values it
     * accepts.
     */
    private void createCamera(String transition) {
        CameraFragment cameraFragment = new CameraFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("mode", mode.peek());
        cameraFragment.setArguments(bundle);
        openFragment(cameraFragment, "CameraFragment", transition);

    }

    /**
     * Opens the gallery with the default animation; save_param carries the last value reported by
     * the gallery navigator.
     */
    private void createGallery() {
        GalleryFragment galleryFragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("mode", mode.peek());
        bundle.putBoolean("save_param", param_save_gallery);
        galleryFragment.setArguments(bundle);
        openFragment(galleryFragment, "GalleryFragment", null);
    }

    /**
     * Passes the preview target's id, type and path (stored under "url"), together with the token
     * and the mode, then opens the preview.
     */
    private void createPreviewScreen(int id, int type, String url) {
        PreviewScreenFragment previewScreenFragment = new PreviewScreenFragment();
        Bundle b = new Bundle();
        b.putInt("id", id);
        b.putString("token", token);
        b.putString("mode", mode.peek());
        b.putInt("type", type);
        b.putSerializable("url", url);
        previewScreenFragment.setArguments(b);
        openFragment(previewScreenFragment, "PreviewScreenFragment", null);
    }


    /**
     * Runs after each back stack change. Camera: the toolbar slides up and the fragment's onResume
     * is called directly; single-task mode also resets the next label. Preview and gallery: the
     * control panel slides in, and a photoset gallery also shows the labelled back button. Any
     * other tag, such as the file manager, leaves the UI as it is.
     */
    private void updateTitleAndDrawer(Fragment fragment) {
        String fragmentTag = fragment.getTag();
        if (fragmentTag != null) {
            switch (fragmentTag) {
                case "CameraFragment":
                    control_panel_enable = true;
                    hideActionBar();
                    switch (mode.peek()) {
                        case "mode_single_task":
                            btn_next_label.setText(R.string.labelBtnNext);
                            fragment.onResume();
                            break;
                        case "mode_photoset":

                            fragment.onResume();
                            break;
                    }
                    break;
                case "PreviewScreenFragment":
                    showControlPanel();
                    control_panel_enable = true;
                    fragment.onResume();
                    break;
                case "GalleryFragment":
                    switch (mode.peek()) {
                        case "mode_photoset":
                            btn_back_label.setText(R.string.labelBtnBack);
                            animations.showButton(btn_back);
                            break;
                    }
                    showControlPanel();
                    control_panel_enable = true;
                    fragment.onResume();
                    break;
            }
        }
    }

    /**
     * Disables the back and next containers and shows the overlay; the network callbacks above
     * call hideProgress on their success and error paths.
     */
    private void showProgress() {
        btn_back.setEnabled(false);
        btn_next.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        btn_back.setEnabled(true);
        btn_next.setEnabled(true);
        mProgress.setVisibility(View.GONE);
    }


    /**
     * Slides the toolbar up by the material default action bar height, taking it off screen while
     * the camera is shown.
     */
    protected void hideActionBar() {
        if (toolbar != null) {
            toolbar.animate()
                    .translationY(-getResources().getDimension(R.dimen.abc_action_bar_default_height_material))
                    .setDuration(duration);
        }
    }

    protected void showActionBar() {
        if (toolbar != null) {
            toolbar.animate().translationY(0).setDuration(duration).start();
        }
    }

    /**
     * Reuses the existing camera fragment instance instead of making a new one. Its arguments are
     * refreshed with the current token and mode, it replaces the content frame on a new back stack
     * entry, and its tag is pushed onto the mirror. If no camera exists, an empty transaction is
     * committed.
     */
    private void refreshFragmentCamera() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("CameraFragment");
        if (fragment != null) {
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                bundle.putString("token", token);
                bundle.putString("mode", mode.peek());
                fragment.setArguments(bundle);
            }

            transaction.replace(R.id.content_frame, fragment, "CameraFragment")
                    .addToBackStack("BackStack");

            mFragmentStack.add("CameraFragment");
        }
        transaction.commit();
    }

    /**
     * Chooses the enter and exit animations: null means the default right-in slide, and an unknown
     * transition string sets none. If a fragment with this tag already exists, the visible
     * fragment is hidden and the existing one is shown; the fragment passed in is then dropped,
     * and neither the back stack nor mFragmentStack changes. Otherwise the new fragment replaces
     * content_frame on a back stack entry named "BackStack", and its tag is pushed onto the
     * mirror.
     */
    private void openFragment(final Fragment fragment, final String tag, String transition) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment selectedFragment = fragmentManager.findFragmentByTag(tag);

        if (transition != null) {

            switch (transition) {
                case "RIGHT_IN": {
                    transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                            R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                }
                case "LEFT_IN": {
                    // LEFT_IN uses the same slide pair for entering and for popping, so the new
                    // screen comes in from the left like a back step.
                    transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out,
                            R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                }
                case "FADE_IN": {
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                            R.anim.fade_in, R.anim.fade_out);
                    break;
                }
            }
        } else {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                    R.anim.slide_left_in, R.anim.slide_right_out);
        }

        if (selectedFragment != null) {
            final Fragment f = fragmentManager.findFragmentById(R.id.content_frame);
            if (f != null && f.isVisible()) {
                transaction.hide(f);
            }
            transaction.show(selectedFragment);

        } else {
            transaction.replace(R.id.content_frame, fragment, tag)
                    .addToBackStack("BackStack");
            mFragmentStack.add(tag);
        }

        transaction.commit();
    }

    /**
     * Handles both the on-screen back button and the system back key. A photoset camera on a
     * non-empty back stack consumes back only as a previous-photo step. Otherwise, with more than
     * one back stack entry, the top fragment is popped together with its mirror tag; the file
     * manager can refuse the pop by returning false from its onBackPressed. With one entry or none
     * and a single mode left, the activity finishes.
     */
    private void onBackStack() {
        if (mode != null && mFragmentStack != null && fragmentManager != null) {
            // An empty mirror or mode stack means there is nothing to step back through, so the
            // call does nothing.
            if (mFragmentStack.empty() || mode.empty()) return;
            // In photoset mode the camera's back button steps through the taken photos
            if (mode.peek().equals("mode_photoset")
                    && mFragmentStack.peek().equals("CameraFragment")
                    && fragmentManager.getBackStackEntryCount() > 0) {
                CameraFragment cameraFragment = (CameraFragment) fragmentManager.findFragmentByTag("CameraFragment");
                if (cameraFragment != null) {
                    // Only prev_photo does anything; with any other back mode, back is ignored
                    // while the photoset camera is shown.
                    switch (cameraFragment.getBtnBackMode()) {
                        case prev_photo:
                            cameraFragment.prevPhoto();
                            break;
                    }
                }
            } else {
                if (fragmentManager.getBackStackEntryCount() > 1) {
                    if (mFragmentStack.size() != 0) {
                        if (mFragmentStack.peek().equals("FileManagerFragment")) {
                            FileManagerFragment fragment = (FileManagerFragment) getSupportFragmentManager().findFragmentByTag(mFragmentStack.peek());
                            if (fragment != null) {
                                if (fragment.onBackPressed()) {
                                    fragmentManager.popBackStack();
                                    mFragmentStack.pop();
                                }
                            }
                        } else {
                            fragmentManager.popBackStack();
                            mFragmentStack.pop();
                        }
                        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                        if (mFragmentStack.size() != 0) {
                            // With a nested mode on the stack, reaching the camera ends that mode:
                            // it is popped, and setMode rebuilds the camera for the mode beneath.
                            // A photoset gallery only drops the mode.
                            if (mode.size() > 1) {
                                switch (mode.peek()) {
                                    case "mode_single_task":
                                        if (f != null) {
                                            String tag = f.getTag();
                                            if (tag != null && tag.equals("CameraFragment")) {
                                                mode.pop();
                                                setMode();
                                            }
                                        }
                                        break;
                                    case "mode_photoset":
                                        if (f != null) {
                                            String tag = f.getTag();
                                            if (tag != null) {
                                                if (tag.equals("CameraFragment")) {
                                                    mode.pop();
                                                    setMode();
                                                }
                                                if (tag.equals("GalleryFragment"))
                                                    mode.pop();
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    // With at most one back stack entry and no nested mode left, back closes the
                    // activity.
                    if (mode.size() <= 1) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Plays the same slide-back transition on exit for both known modes; overridePendingTransition
     * is called right after super.finish so that the exit uses it.
     */
    @Override
    public void finish() {
        super.finish();
        if (mode.peek() != null) {
            switch (mode.peek()) {
                case "mode_single_task":
                case "mode_photoset":
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
            }
        }
    }

    /**
     * The fragment in content_frame gets first look if it implements CallbackBackPressed, and
     * onBackStack then runs in every case; super is not called, so the default back handling does
     * not run.
     */
    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (f instanceof CallbackBackPressed) {
            ((CallbackBackPressed) f).onBackPressed();
        }
        onBackStack();
    }

    /**
     * Stores the flag that onResume reads to decide on the slide-back transition.
     */
    @Override
    public void callbackResult(boolean result) {
        backResult = result;
    }

    /**
     * Opens the gallery only while the camera is the shown fragment; calls from any other screen
     * are ignored.
     */
    @Override
    public void CallbackGalleryOpen() {
        Fragment f = fragmentManager.findFragmentById(R.id.content_frame);
        if (f != null) {
            String tag = f.getTag();
            if (tag != null && tag.equals("CameraFragment")) {
                showActionBar();
                createGallery();
                btn_next_label.setText(R.string.labelBtnNext);
            }
        }
    }


    @Override
    public void signOut() {
        onBackStartActivity();
    }

    /**
     * Opens the preview and hides the next button and its label while it is shown.
     */
    @Override
    public void CallbackPreviewScreenOpen(int id, int type, String path) {
        createPreviewScreen(id, type, path);
        animations.hideButton(btn_next);
        animations.hideButton(btn_next_label);
    }

    /**
     * Switches the next button to its text-only done state: both arrow icons are hidden and the
     * label reads done.
     */
    @Override
    public void showBtnDone() {
        animations.hideButton(img_next_complete);
        animations.hideButton(img_next);
        btn_next_label.setText(R.string.labelBtnDone);
        animations.showButton(btn_next);
        animations.showButton(btn_next_label);
    }

    @Override
    public void hideBtnDone() {
        animations.hideButton(btn_next);
        animations.hideButton(btn_next_label);
    }

    /**
     * Shows the next button with the add label; the icons are left as they are.
     */
    @Override
    public void showBtnComplete() {
        btn_next_label.setText(getResources().getString(R.string.labelBtnAdd));
        animations.showButton(btn_next);
        animations.showButton(btn_next_label);
    }

    @Override
    public void hideBtnComplete() {
        animations.hideButton(btn_next);
        animations.hideButton(btn_next_label);
    }

    /**
     * On the photoset camera, swaps the arrow icon for the complete icon and hides the label. In
     * every mode, the next container itself is then shown.
     */
    @Override
    public void showBtnNextComplete() {
        switch (mode.peek()) {
            case "mode_photoset":
                Fragment f = fragmentManager.findFragmentById(R.id.content_frame);
                if (f != null) {
                    String tag = f.getTag();
                    if (tag != null && tag.equals("CameraFragment")) {
                        animations.hideButton(btn_next_label);
                        animations.hideButton(img_next);
                        animations.showButton(img_next_complete);
                    }
                }
                break;
        }
        animations.showButton(btn_next);
    }

    /**
     * Undoes showBtnNextComplete; the complete icon is only hidden when the photoset camera is
     * shown, while the next container is hidden in every case.
     */
    @Override
    public void hideBtnNextComplete() {
        switch (mode.peek()) {
            case "mode_photoset":
                Fragment f = fragmentManager.findFragmentById(R.id.content_frame);
                if (f != null) {
                    String tag = f.getTag();
                    if (tag != null && tag.equals("CameraFragment")) {
                        animations.hideButton(img_next_complete);
                    }
                }
                break;
        }
        animations.hideButton(btn_next);
    }

    /**
     * Single task uses a text next label with no arrow. Photoset uses an arrow with no label on
     * the camera and a text label on other screens; with no fragment or no tag, the label is shown
     * without its text being reset.
     */
    @Override
    public void showBtnNext() {
        switch (mode.peek()) {
            case "mode_single_task":
                animations.hideButton(img_next);
                btn_next_label.setText(R.string.labelBtnNext);
                animations.showButton(btn_next_label);
                break;
            case "mode_photoset":


                Fragment f = fragmentManager.findFragmentById(R.id.content_frame);
                if (f != null) {
                    String tag = f.getTag();
                    if (tag != null) {
                        if (tag.equals("CameraFragment")) {
                            animations.hideButton(img_next_complete);
                            animations.showButton(img_next);
                            animations.hideButton(btn_next_label);
                        } else {
                            animations.hideButton(img_next);
                            btn_next_label.setText(R.string.labelBtnNext);
                            animations.showButton(btn_next_label);
                        }
                    } else {
                        animations.hideButton(img_next);
                        animations.showButton(btn_next_label);
                    }
                } else {
                    animations.hideButton(img_next);
                    animations.showButton(btn_next_label);
                }
                break;
        }
        animations.showButton(btn_next);
    }

    /**
     * In photoset mode both next icons are hidden as well, so neither of them shows again with the
     * next showBtnNext.
     */
    @Override
    public void hideBtnNext() {
        switch (mode.peek()) {
            case "mode_photoset":
                animations.hideButton(img_next_complete);
                animations.hideButton(img_next);
                break;
        }
        animations.hideButton(btn_next);
    }


    /**
     * Single task shows the back arrow and its label. Photoset shows only the arrow on the camera
     * and on other tagged screens, where the label text is set but kept hidden; with no fragment
     * or no tag, both arrow and label are shown.
     */
    @Override
    public void showBtnBack() {
        switch (mode.peek()) {
            case "mode_single_task":
                animations.showButton(img_prev);
                btn_back_label.setText(R.string.labelBtnBack);
                animations.showButton(btn_back_label);
                break;
            case "mode_photoset":
                Fragment f = fragmentManager.findFragmentById(R.id.content_frame);
                if (f != null) {
                    String tag = f.getTag();
                    if (tag != null) {
                        if (tag.equals("CameraFragment")) {
                            animations.showButton(img_prev);
                            animations.hideButton(btn_back_label);
                        } else {
                            animations.showButton(img_prev);
                            btn_back_label.setText(R.string.labelBtnBack);
                            animations.hideButton(btn_back_label);
                        }
                    } else {
                        animations.showButton(img_prev);
                        btn_back_label.setText(R.string.labelBtnBack);
                        animations.showButton(btn_back_label);
                    }
                } else {
                    animations.showButton(img_prev);
                    btn_back_label.setText(R.string.labelBtnBack);
                    animations.showButton(btn_back_label);
                }
                break;
        }
        animations.showButton(btn_back);
    }

    @Override
    public void hideBtnBack() {
        animations.hideButton(btn_back);
    }


    /**
     * Saves the selected id, brings back the control panel and toolbar, hides next until the file
     * manager asks for it and opens the file manager.
     */
    @Override
    public void CallbackFileManagerOpen(String title, int selected_item_id) {
        this.selected_item_id = selected_item_id;
        showControlPanel();
        showActionBar();
        animations.hideButton(btn_next);
        animations.hideButton(btn_next_label);
        createFileManager(this.selected_item_id);
    }

    /**
     * Closes the file manager by popping its back stack entry and its mirror tag together, so both
     * stacks stay the same length.
     */
    @Override
    public void CallbackFileManagerClose() {
        btn_next_label.setText(getResources().getString(R.string.labelBtnNext));
        fragmentManager.popBackStack();
        mFragmentStack.pop();
    }

    /**
     * Lets fragments drive the same progress overlay and button lock that the upload chain uses.
     */
    @Override
    public void CallbackProgressBar(boolean progress) {
        if (progress) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    /**
     * The only writer of uploadDataModel; the gallery's getPhotos call just before an upload is
     * expected to reach this method.
     */
    @Override
    public void callbackGalleryData(UploadDataModel uploadDataModel) {
        this.uploadDataModel = uploadDataModel;
    }

    /**
     * A new navigator is built each time a presenter asks; both arguments are this activity.
     */
    @Override
    public CameraContract.Navigator getNavigator(CameraContract.Presenter presenter) {
        return new CameraNavigator(this, MainActivity.this);
    }

    @Override
    public GalleryContract.Navigator getNavigator(GalleryContract.Presenter presenter) {
        // The anonymous callback stores the gallery's save flag in param_save_gallery, which
        // createGallery passes on to the next gallery.
        return new GalleryNavigator(this, new CallbackGalleryNavigator() {
            @Override
            public void setSaveGalleryParam(boolean param_save_gallery) {
                MainActivity.this.param_save_gallery = param_save_gallery;
            }
        }, MainActivity.this);
    }

    @Override
    public FileManagerContract.Navigator getNavigator(FileManagerContract.Presenter presenter) {
        return new FileManagerNavigator(this, MainActivity.this);
    }

    @Override
    public PreviewScreenContract.Navigator getNavigator(PreviewScreenContract.Presenter presenter) {
        return new PreviewScreenNavigator(MainActivity.this);
    }


    /**
     * Storage download and dismiss callbacks are not used by this screen, so these overrides do
     * nothing.
     */
    @Override
    public void onCompleteDownload(int position) {

    }

    @Override
    public void onDismissDownload(int position) {

    }

    @Override
    public void onDismissUploadData(int type) {

    }

    /**
     * Login results are delivered to the anonymous listener created in auth, so this interface
     * override is never the one that handles them here.
     */
    @Override
    public void onFinished(String token, ArrayList<NetworkModel> userList) {

    }
}
