/*
 * Drives a step-by-step product photo session: the camera fragment walks a shared PhotoSet through
 * its parts, captures each part with CameraX, and for the Box part scans a barcode with ZXing
 * instead. Every capture or scan writes the file for the current part, crops it to a 2000×2000
 * square, records EXIF and flash data in the set, and then calls UpdateUI. UpdateUI re-derives
 * every control's look from photoSet, cameraState and isTakingPhoto. The preview stream state
 * feeds cameraState, which decides whether a capture request restarts the camera or shoots. After
 * the last part, the set is stored back in the activity-scoped view model before navigating to the
 * send screen.
 */
package com.obdadex.nsyspics.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.camera2.interop.Camera2Interop;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExtendableBuilder;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obdadex.nsyspics.R;
import com.obdadex.nsyspics.photoset.ExifData;
import com.obdadex.nsyspics.photoset.PhotoParts;
import com.obdadex.nsyspics.photoset.PhotoSet;
import com.obdadex.nsyspics.ui.PortraitOrientationActivity;
import com.obdadex.nsyspics.ui.Slide;
import com.obdadex.nsyspics.ui.adapter.PagerTutorialAdapter;
import com.obdadex.nsyspics.utils.CameraState;
import com.obdadex.nsyspics.utils.Constants;
import com.obdadex.nsyspics.utils.CustomHintView;
import com.obdadex.nsyspics.utils.OnSwipeTouchListener;
import com.obdadex.nsyspics.utils.Shape;
import com.obdadex.nsyspics.utils.Utils;
import com.obdadex.nsyspics.viewmodel.PhotoSetViewModel;
import com.ortiz.touchview.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The fragment keeps its camera bound to its own lifecycle. It holds the photo session in a
 * PhotoSet that it shares with the activity's view model.
 */
public class CameraFragment extends Fragment {

    private static final String TAG = "CameraFragment";
    /**
     * 4:3 expressed as height over width for a portrait screen; width 1080 gives (int)(1080 ×
     * 1.3333334) = 1440 pixels.
     */
    private static final float ASPECT_RATIO_4_3_MULTIPLIER = 1.3333334F;

    /**
     * Only the preview stream-state observer changes this value. It starts IDLE, so a capture
     * request made before the first STREAMING report goes through startCamera instead of shooting.
     */
    private CameraState cameraState = CameraState.IDLE;
    /**
     * Stays null until startCamera's listener has bound the use cases. savePhoto returns early
     * while it is null.
     */
    private ImageCapture imageCapture = null;
    private Camera camera;
    private Preview.Builder previewBuilder;
    private SharedPreferences sharedPreferences;
    /**
     * Both flags are read and written from main-thread callbacks. isFocusing blocks flash toggling
     * while a tap-to-focus runs, and isTakingPhoto blocks a second capture and hides the preview
     * while a capture is in flight.
     */
    private AtomicBoolean isFocusing = new AtomicBoolean(false);
    private AtomicBoolean isTakingPhoto = new AtomicBoolean(false);
    private PhotoSetViewModel photoSetViewModel;
    /**
     * Replaced in loadPhotoSet by the view model's set, so this fragment and later screens work on
     * the same object.
     */
    private PhotoSet photoSet = new PhotoSet();
    private ProcessCameraProvider cameraProvider = null;
    private boolean flashButtonChecked = false;
    private boolean autoPhotoButtonChecked = false;
    private String clientId;

    private PagerTutorialAdapter pagerTutorialAdapter = new PagerTutorialAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_pics, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (allPermissionsGranted()) {
            startCamera();
        } else {
            requestPermissions(
                    Constants.REQUIRED_PERMISSIONS, 10);
        }

        initViewModel();
        getClientId();
        initSharedPreferences();
        showTutorialOnce();
        setShortAnimationDuration();
        loadPhotoSet();
        initTutorialViewPager();

        signOutOnClickListener();
        setFlashButtonIcon();
        flashButtonOnCheckedListener();
        setAutoButtonIcon();
        autoPhotoButtonOnCheckedListener();
        takePhotoOnClickListener();
        prevButtonOnClickListener();
        nextButtonOnClickListener();
        tutorialNextButtonOnClickListener();
        infoButtonSetOnClickListener();
        previewImageOnSingleTapListener();
        previewImageSwipeListener();
        setCameraPreviewSize();
        showBottomLogoCard();
        UpdateUI();
    }

    private void getClientId(){
        // nextButtonOnClickListener later compares this value with an empty string to decide
        // between sending and finishing the activity.
        clientId = photoSetViewModel.getClientId();
        Log.d(TAG, clientId);
    }

    private void previewImageOnSingleTapListener() {
        TouchImageView previewImage = requireView().findViewById(R.id.preview_image);
        // Only a confirmed single tap, one not followed by a second tap, counts as a shutter
        // press. The double-tap callbacks return false so the image view keeps its own double-tap
        // handling.
        previewImage.setOnDoubleTapListener(
                new GestureDetector.OnDoubleTapListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                        Button captureButton = requireView().findViewById(R.id.camera_capture_button);
                        captureButton.performClick();
                        Log.d(TAG, "Single tap");
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent motionEvent) {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                        return false;
                    }
                }
        );
    }

    private void previewImageSwipeListener() {
        ImageButton nextButton = requireView().findViewById(R.id.next_button);
        ImageButton prevButton = requireView().findViewById(R.id.previous_button);
        final TouchImageView previewImage = requireView().findViewById(R.id.preview_image);


        // A swipe only navigates when the image is at its base zoom (current zoom ≤ 1). When
        // zoomed in, the gesture is left for panning. A right swipe goes back and a left swipe
        // goes forward, through the same click handlers as the buttons.
        previewImage.setOnTouchListener(new OnSwipeTouchListener(requireContext()) {

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                float imageCurrentZoom = previewImage.getCurrentZoom();
                Log.d(TAG, "SwipeRight" + previewImage.getCurrentZoom());
                if (imageCurrentZoom <= 1) {
                    prevButton.performClick();
                }
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                Log.d(TAG, "SwipeLeft");
                float imageCurrentZoom = previewImage.getCurrentZoom();
                if (imageCurrentZoom <= 1) {
                    nextButton.performClick();
                }
            }
        });
    }

    // A pressed volume key acts as the capture button
    private void initViewModel() {
        // The view model is scoped to the activity so that the volume-key flag set there reaches
        // this fragment.
        photoSetViewModel = new ViewModelProvider(requireActivity()).get(PhotoSetViewModel.class);
        LiveData<Boolean> isVolumeKeyDown = photoSetViewModel.getIsVolumeKeyDown();
        isVolumeKeyDown.observe(getViewLifecycleOwner(), volumeKeyDown -> {
            if (volumeKeyDown) {
                Button captureButton = requireView().findViewById(R.id.camera_capture_button);
                captureButton.performClick();
                // LiveData redelivers its last value to a new observer, for example when the view
                // is recreated. Resetting the flag stops one key press from firing the shutter
                // again.
                photoSetViewModel.setIsVolumeKeyDown(false);
            }
        });
    }

    private void setAutoButtonIcon() {
        // Only sets the icon from the loaded flag. The click listener toggles both the icon and
        // the flag afterwards.
        ImageButton autoPhotoButton = requireView().findViewById(R.id.auto_photo_button);

        if (autoPhotoButtonChecked) {
            autoPhotoButton.setImageResource(R.drawable.ic_auto_photo_on);
        } else {
            autoPhotoButton.setImageResource(R.drawable.ic_auto_photo_off);
        }
    }

    private void setFlashButtonIcon() {
        ImageButton flashButton = requireView().findViewById(R.id.flash_image_button);

        if (flashButtonChecked) {
            flashButton.setImageResource(R.drawable.ic_flash_on);
        } else {
            flashButton.setImageResource(R.drawable.ic_flash_off);
        }
    }

    private void infoButtonSetOnClickListener() {
        ImageButton infoButton = requireView().findViewById(R.id.info_button);
        infoButton.setOnClickListener(v -> showTutorialLayout());
    }

    private void initSharedPreferences() {
        // The file is named "settings" and holds three booleans: auto shooting, flash, and whether
        // the tutorial still has to be shown.
        sharedPreferences = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        autoPhotoButtonChecked = sharedPreferences.getBoolean("APP_PREFERENCES_AUTOSHOOTING", false);
        flashButtonChecked = sharedPreferences.getBoolean("APP_PREFERENCES_FLASH", false);
    }

    private void showTutorialOnce() {
        // Show the tutorial on the first start
        boolean isFirstStart = sharedPreferences.getBoolean("APP_PREFERENCES_TUTORIAL", true);
        // The key defaults to true, so the tutorial opens only on the first run. It is then stored
        // as false and later runs skip it, while the info button can still open it.
        if (isFirstStart) {
            showTutorialLayout();
            Utils.setSharedPreferences(sharedPreferences, "APP_PREFERENCES_TUTORIAL", false);
        }
    }

    private void showTutorialLayout() {
        View tutorialLayout = requireView().findViewById(R.id.tutorial_layout);
        tutorialLayout.setVisibility(View.VISIBLE);
    }

    private void hideTutorialLayout() {
        View tutorialLayout = requireView().findViewById(R.id.tutorial_layout);
        tutorialLayout.setVisibility(View.GONE);
    }

    private void tutorialNextButtonOnClickListener() {
        Button nextButton = requireView().findViewById(R.id.tutorial_next_button);
        // Each press advances the pager by one slide and restyles the button. A press on the last
        // slide closes the tutorial instead. The last index is the adapter count minus one, so
        // with three slides it is 2.
        nextButton.setOnClickListener(v -> {
            ViewPager2 pager = requireView().findViewById(R.id.tutorial_pager);
            int itemNum = pager.getCurrentItem();
            int lastItemPosition = Objects.requireNonNull(pager.getAdapter()).getItemCount() - 1;
            if (itemNum != lastItemPosition){
                itemNum++;
                pager.setCurrentItem(itemNum);
                setNextButtonTextAndColor(nextButton, itemNum, lastItemPosition);
            } else {
                hideTutorialLayout();
            }

        });
    }

    private void setNextButtonTextAndColor(Button nextButton, int itemNum, int lastItemPosition) {
        // The last slide gets the highlighted shape and the "got it" text. Any other slide gets
        // the default shape and the "next" text.
        if (itemNum == lastItemPosition){
            Drawable button_shape_selected_drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.button_shape_blue, null);
            nextButton.setBackground(button_shape_selected_drawable);
            nextButton.setText(getString(R.string.got_it));
        } else {
            Drawable default_button_shape_drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.button_shape, null);
            nextButton.setBackground(default_button_shape_drawable);
            nextButton.setText(getString(R.string.next_button));
        }
    }

    private void initTutorialViewPager() {
        ViewPager2 pager = requireView().findViewById(R.id.tutorial_pager);
        // Restyles the button on every scroll, so slides changed by swiping show the same button
        // state as slides changed by the next button.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                Button nextButton = requireView().findViewById(R.id.tutorial_next_button);
                int itemNum = pager.getCurrentItem();
                int lastItemPosition = Objects.requireNonNull(pager.getAdapter()).getItemCount() - 1;
                setNextButtonTextAndColor(nextButton, itemNum, lastItemPosition);
            }
        });

        Slide slide1 = new Slide(getString(R.string.tutorial_headline_text_slide1), R.drawable.tutorial_step_1, getString(R.string.tutorial_text_slide1));
        Slide slide2 = new Slide(getString(R.string.tutorial_headline_text_slide2), R.drawable.tutorial_step_2, getString(R.string.tutorial_text_slide2));
        Slide slide3 = new Slide(getString(R.string.tutorial_headline_text_slide3), R.drawable.tutorial_step_3, getString(R.string.tutorial_text_slide3));

        ArrayList<Slide> slides = new ArrayList<>();
        slides.add(slide1);
        slides.add(slide2);
        slides.add(slide3);

        pagerTutorialAdapter.updateSlides(slides);
        pager.setAdapter(pagerTutorialAdapter);

        TabLayout tabLayout = requireView().findViewById(R.id.tab_layout);
        // The tab configuration leaves each tab empty, so the tabs carry no text or icon and only
        // mark the pager position.
        new TabLayoutMediator(tabLayout, pager, (tab, position) -> {
        }).attach();
    }

    private void setShortAnimationDuration() {
        int shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    private void loadPhotoSet() {
        // A set already held by the view model is reused, so the session survives view recreation.
        // Only when none exists is a new set with a fresh id created and stored. Any exception is
        // only printed, which leaves the field's initial empty PhotoSet in place.
        try {
            photoSet = photoSetViewModel.getPhotoSet();
            if (photoSet == null) {
                photoSet = Utils.createPhotoSetWithNewId();
                photoSetViewModel.setPhotoSet(photoSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ExifData loadExifData(ExifInterface exifInterface) {
        // The fields are filled one by one, so a date that fails to parse leaves the date unset
        // while model, ISO and exposure stay filled. Missing numeric tags fall back to 0.
        ExifData exifData = new ExifData();
        try {
            exifData.setModel(exifInterface.getAttribute(ExifInterface.TAG_MODEL));
            exifData.setCameraIso(exifInterface.getAttributeInt(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, 0));
            exifData.setCameraExp(exifInterface.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0));
            String dateString = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            // EXIF stores dates with colons in the date part. Locale.US keeps parsing independent
            // of the device language.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
            if (dateString != null) {
                exifData.setDate(dateFormat.parse(dateString));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "ISO: " + exifInterface.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY));
        Log.d(TAG, "Exposure Time: " + exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
        Log.d(TAG, "Device Name: " + exifInterface.getAttribute(ExifInterface.TAG_MODEL));
        Log.d(TAG, "DateTime " + exifInterface.getAttribute(ExifInterface.TAG_DATETIME));

        return exifData;
    }

    private void signOutOnClickListener(){
        Button signOutButton = requireView().findViewById(R.id.sign_out_button);
        // Finishes the whole activity instead of going through the confirmation dialog at the
        // bottom of the class.
        signOutButton.setOnClickListener(v -> requireActivity().finish());
    }

    private static void navigateToLoginFragment(View view) {
        NavDirections action = CameraFragmentDirections.actionCameraFragmentToLoginFragment();
        NavController navController = Navigation.findNavController(view);
        navController.navigate(action);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shutdownCamera();
    }

    private void shutdownCamera() {
        // The provider is null until startCamera's listener has run at least once, so there is
        // nothing to unbind before then.
        if (cameraProvider != null) {
            try {
                cameraProvider.unbindAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void flashButtonOnCheckedListener() {
        ImageButton flashButton = requireView().findViewById(R.id.flash_image_button);
        // Clicks are ignored during focusing or capture. The flag, icon and preference change
        // together. Before the camera is bound, imageCapture is null and the setFlashMode call
        // throws into the catch, but the flag is already saved and startCamera applies it when it
        // builds the capture use case.
        flashButton.setOnClickListener(v -> {
            try {
                if (isFocusing.get()) return;
                if (isTakingPhoto.get()) return;

                if (flashButtonChecked) {
                    flashButton.setImageResource(R.drawable.ic_flash_off);
                    flashButtonChecked = false;
                    Utils.setSharedPreferences(sharedPreferences, "APP_PREFERENCES_FLASH", false);
                    imageCapture.setFlashMode(ImageCapture.FLASH_MODE_OFF);
                } else {
                    flashButton.setImageResource(R.drawable.ic_flash_on);
                    flashButtonChecked = true;
                    Utils.setSharedPreferences(sharedPreferences, "APP_PREFERENCES_FLASH", true);
                    imageCapture.setFlashMode(ImageCapture.FLASH_MODE_ON);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void autoPhotoButtonOnCheckedListener() {
        ImageButton autoPhotoButton = requireView().findViewById(R.id.auto_photo_button);
        // Toggles the flag read by focusToPoint. When it is on, each completed tap-to-focus
        // triggers a capture.
        autoPhotoButton.setOnClickListener(v -> {
            try {

                if (autoPhotoButtonChecked) {
                    autoPhotoButton.setImageResource(R.drawable.ic_auto_photo_off);
                    autoPhotoButtonChecked = false;
                    Utils.setSharedPreferences(sharedPreferences, "APP_PREFERENCES_AUTOSHOOTING", false);
                } else {
                    autoPhotoButton.setImageResource(R.drawable.ic_auto_photo_on);
                    autoPhotoButtonChecked = true;
                    Utils.setSharedPreferences(sharedPreferences, "APP_PREFERENCES_AUTOSHOOTING", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void nextButtonOnClickListener() {
        ImageButton nextButton = requireView().findViewById(R.id.next_button);

        // On the last part the button finishes the session. Otherwise it advances only once the
        // current part has a photo, so a press on an empty part only refreshes the UI.
        nextButton.setOnClickListener(view -> {
            // if it's the last photo
            if (photoSet.isLastPhoto()) {
                // if ClientID is available
                if (!clientId.equals("")){
                    // Stores the set before navigating so the send screen reads the final state
                    // from the shared view model.
                    photoSetViewModel.setPhotoSet(photoSet);
                    navigateToSendFragment(view);
                } else {
                    Utils.showToast(requireActivity(), "Invalid clientID");
                    requireActivity().finish();
                    Log.d(TAG, "Navigate to Login fragment, because clientId is missing " + clientId);
                }


            } else {
                if (photoSet.photoIsTaken()) {
                    photoSet.nextPhoto();
                }
                UpdateUI();

                // The Box part is scanned rather than photographed, so the camera is released
                // before the scanner activity needs it.
                if (photoSet.getPhotoPart() == PhotoParts.Box) {
                    shutdownCamera();
                }


                // The scan starts here only if the camera was already idle. If it was streaming,
                // the stream-state observer starts the scan once unbinding drives the preview to
                // IDLE.
                if (photoSet.getPhotoPart() == PhotoParts.Box && !photoSet.photoIsTaken() && cameraState == CameraState.IDLE) {
                    initiateBarcodeScan();
                }
            }
        });
    }

    private void navigateToSendFragment(View view) {
        NavDirections action = CameraFragmentDirections.actionCameraFragmentToSendFragment();
        NavController navController = Navigation.findNavController(view);
        navController.navigate(action);
        Log.d(TAG, "Navigate to SendFragment clientID " + clientId);
    }

    private void prevButtonOnClickListener() {
        ImageButton prevButton = requireView().findViewById(R.id.previous_button);

        prevButton.setOnClickListener(view -> {
            // Unlike the next button, going back needs no taken photo. The previous-button
            // visibility keeps this from being offered on the first part.
            photoSet.previousPhoto();
            UpdateUI();
        });
    }

    private void UpdateUI() {
        // The progress bar is hidden first, and loadPreviewImage shows it again only when a taken
        // photo has to be loaded. Each step reads photoSet, so the UI matches the current part no
        // matter which action called this.
        hideProgressBar();
        cameraPreviewSetVisibility();
        setPhotoCountText();
        drawImageHint();
        drawCameraPreviewHint();
        previewImageSetVisibility();
        loadPreviewImage();
        setPhotoPartText();
        setTakePhotoIcon();
        prevButtonSetVisibility();
        nextButtonSetEnabled();
        nextButtonSetVisibility();
        nextButtonChangeIcon();
        Log.d(TAG,"UI is updated");
    }

    private void setPreviewImageSize() {
        int width = getDisplayWidth();
        ImageView previewImage = requireView().findViewById(R.id.preview_image);
        previewImage.setMinimumWidth(width);
        previewImage.setMinimumHeight(width);
    }

    private void setTakePhotoIcon() {
        Button takePhotoButton = requireView().findViewById(R.id.camera_capture_button);
        // A taken photo turns the shutter into a reset control. Pressing it then goes back to the
        // live preview through takePhotoOnClickListener.
        if (photoSet.photoIsTaken()) {
            takePhotoButton.setBackground(getResources().getDrawable(R.drawable.button_reset));
        } else {
            takePhotoButton.setBackground(getResources().getDrawable(R.drawable.button_take_photo));
        }
    }

    private void showBottomLogoCard() {
        View bottomLogoCard = requireActivity().findViewById(R.id.bottom_logo_card);
        bottomLogoCard.setVisibility(View.VISIBLE);
    }

    private void nextButtonSetVisibility() {
        ImageButton nextButton = requireView().findViewById(R.id.next_button);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the controls do
        // not shift between states.
        if (photoSet.photoIsTaken()) {
            nextButton.setVisibility(View.VISIBLE);

        } else {
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setCameraPreviewSize() {
        PreviewView cameraPreview = requireView().findViewById(R.id.camera_preview);
        int width = getDisplayWidth();
        // The preview is given the display width and a 4:3 height, matching the 4:3 target set on
        // the Preview and ImageCapture in startCamera.
        int height = getTargetHeight(width);
        cameraPreview.setMinimumHeight(height);
        cameraPreview.setMinimumWidth(width);
        Log.d(TAG, "Width: " + width + " Height: " + height);
    }

    private int getDisplayWidth(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the default display's metrics, so the width is the full screen width in pixels
        // rather than the fragment's own width.
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private void drawImageHint() {
        PhotoParts photoPart = photoSet.getPhotoPart();
        ImageView hintImage = requireView().findViewById(R.id.hint_image_view);
        RelativeLayout hintImageLayout = requireView().findViewById(R.id.hint_image_layout);

        // With a photo taken, the outline hint is always hidden. Without one, it becomes visible
        // only while the stream is running, and otherwise keeps its earlier visibility.
        if (photoSet.photoIsTaken() == true) {
            hintImageLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            if (cameraState == CameraState.STREAMING) {
                hintImageLayout.setVisibility(View.VISIBLE);
            }
        }

        switch (photoPart) {
            case Front:
                hintImage.setImageResource(R.drawable.ic_hint_front);
                break;
            case Back:
                hintImage.setImageResource(R.drawable.ic_hint_back);
                break;
            case Right:
                hintImage.setImageResource(R.drawable.ic_hint_right);
                break;
            case Left:
                hintImage.setImageResource(R.drawable.ic_hint_left);
                break;
            case Top:
                hintImage.setImageResource(R.drawable.ic_hint_top);
                break;
            case Bottom:
                hintImage.setImageResource(R.drawable.ic_hint_bottom);
                break;
            // The Box part has no outline drawing, so its hint stays hidden whatever the stream
            // state.
            case Box:
                hintImageLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void drawCameraPreviewHint() {
        CustomHintView hintLayout = requireView().findViewById(R.id.hint_shape);

        // The overlay shape is only for photographed parts, so the Box part hides it before any
        // sizing.
        if (photoSet.getPhotoPart() == PhotoParts.Box) {
            hintLayout.setVisibility(View.INVISIBLE);
            return;
        }

        if (photoSet.photoIsTaken()) {
            hintLayout.setVisibility(View.INVISIBLE);
            return;
        } else if (cameraState == CameraState.STREAMING) {
            hintLayout.setVisibility(View.VISIBLE);
        }
        hintLayout.setPhotoPart(photoSet.getPhotoPart());

        // Sizes the overlay to the same width and 4:3 height as the camera preview so the drawn
        // shape lines up with the live image; width 1080 gives 1440.
        int width = getDisplayWidth();
        int height = getTargetHeight(width);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hintLayout.getLayoutParams();
        params.height = height;
        params.width = width;
        hintLayout.requestLayout();
    }



    private void nextButtonChangeIcon() {
        ImageButton nextButton = requireView().findViewById(R.id.next_button);

        // On the last part the next arrow becomes a confirm icon, and a press then sends the set
        // instead of advancing.
        if (photoSet.isLastPhoto()) {
            nextButton.setImageResource(R.drawable.ic_yes);
        } else {
            nextButton.setImageResource(R.drawable.ic_arrow_right);
        }
    }

    private void nextButtonSetEnabled() {
        ImageButton nextButton = requireView().findViewById(R.id.next_button);
        nextButton.setEnabled(photoSet.photoIsTaken());
    }

    private void prevButtonSetVisibility() {
        ImageButton prevButton = requireView().findViewById(R.id.previous_button);

        // The part index is zero-based, so the back button only appears from the second part on.
        if (photoSet.getCurrentPhotoNum() > 0) {
            prevButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setPhotoCountText() {
        TextView photoNumberText = requireView().findViewById(R.id.photo_number_text);

        int currentPhoto = photoSet.getCurrentPhotoNum();
        int photoCount = photoSet.getPhotoCount();

        // Shows a one-based position: index 2 of the set is displayed as photo 3 of
        // getPhotoCount().
        photoNumberText.setText(getString(R.string.photo_number_text, currentPhoto + 1, photoCount));
    }

    private void cameraPreviewSetVisibility() {
        // Hide the camera preview once the photo is taken
        PreviewView camPreview = requireView().findViewById(R.id.camera_preview);

        // While a photo is shown, the live preview is hidden. takePhotoOnClickListener checks this
        // visibility to tell a retake request from a capture.
        if (photoSet.photoIsTaken()) {
            camPreview.setVisibility(View.INVISIBLE);
        } else {
            camPreview.setVisibility(View.VISIBLE);
        }
    }

    // Load previously taken photo and display it
    private void loadPreviewImage() {
        // Nothing is loaded for a part without a photo. The progress bar stays up until the loader
        // given to Utils finishes with it.
        if (photoSet.photoIsTaken()) {
            File photoFile = getPhotoFile();
            TouchImageView previewImage = requireView().findViewById(R.id.preview_image);
            showProgressBar();
            ProgressBar progressBar = requireView().findViewById(R.id.photo_progress_bar);

            if (photoSet.getPhotoPart() != PhotoParts.Box) {
                // Draws the part's shape outline in the accent color over the loaded image. The
                // callback rechecks the taken flag because the user may have reset the part while
                // the image was loading.
                Utils.loadImageWithShape(photoFile, previewImage, progressBar, photoSet.getPhotoPart(), getResources().getColor(R.color.colorAccent), () -> {
                    if (photoSet.photoIsTaken()) {
                        showPreviewImage();
                    }
                });
            } else {
                // Bind box's photo
                Utils.loadImageWithProgressBar(photoFile, previewImage, progressBar);
            }
        }
    }

    private void previewImageSetVisibility() {
        ImageView previewImage = requireView().findViewById(R.id.preview_image);
        // While a capture is running, a taken flag does not make the image visible. savePhoto
        // hides it and the saved-image callback's UpdateUI shows it.
        if (photoSet.photoIsTaken() == false) {
            previewImage.setVisibility(View.INVISIBLE);
        } else if (isTakingPhoto.get() == false) {
            previewImage.setVisibility(View.VISIBLE);
        }
    }


    private void hidePreviewImage() {
        ImageView previewImage = requireView().findViewById(R.id.preview_image);
        previewImage.setVisibility(View.INVISIBLE);
    }

    private void showPreviewImage() {
        ImageView previewImage = requireView().findViewById(R.id.preview_image);
        previewImage.setVisibility(View.VISIBLE);
    }

    private void setPhotoPartText() {
        PhotoParts photoPart = photoSet.getPhotoPart();
        TextView photoPartText = requireView().findViewById(R.id.photo_part_text);

        switch (photoPart) {
            case Front:
                photoPartText.setText(getString(R.string.front));
                break;
            case Back:
                photoPartText.setText(getString(R.string.back));
                break;
            case Right:
                photoPartText.setText(getString(R.string.right));
                break;
            case Left:
                photoPartText.setText(getString(R.string.left));
                break;
            case Top:
                photoPartText.setText(getString(R.string.top));
                break;
            case Bottom:
                photoPartText.setText(getString(R.string.bottom));
                break;
            case Box:
                photoPartText.setText(getString(R.string.box));
                break;
        }
    }

    private void takePhotoOnClickListener() {
        Button takePhotoButton = requireView().findViewById(R.id.camera_capture_button);
        // The click first clears the taken flag. Then it either restarts an idle camera, launches
        // the Box scan, returns from a shown photo to the live preview, or captures.
        takePhotoButton.setOnClickListener(view -> {
            photoSet.setPhotoTaken(false);
            if (isTakingPhoto.get()) return;

            // An idle camera is only restarted: the next click captures with its new use case.
            if (cameraState == CameraState.IDLE && photoSet.getPhotoPart() != PhotoParts.Box) {
                startCamera();
                return;
            }

            if (photoSet.getPhotoPart() == PhotoParts.Box) {
                //implements barcode scan
                shutdownCamera();
                initiateBarcodeScan();
                return;
            }

            PreviewView camPreview = requireView().findViewById(R.id.camera_preview);
            // An invisible preview means a photo is on screen, so this press is a retake. It shows
            // the camera again and redraws the hints instead of shooting.
            if (camPreview.getVisibility() == View.INVISIBLE) {
                photoSet.setPhotoTaken(false);
                camPreview.setVisibility(View.VISIBLE);
                UpdateUI();
            } else {
                if (photoSet.getPhotoPart() != PhotoParts.Box) {
                    savePhoto();
                }
            }
        });
    }

    private boolean allPermissionsGranted() {
        // Returns false at the first permission that is not granted. An empty permission list
        // counts as all granted.
        for (String permission : Constants.REQUIRED_PERMISSIONS) {
            int permissionStatus = ContextCompat.checkSelfPermission(requireContext(), permission);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10 is the code passed to requestPermissions in onViewCreated. Other codes are left to
        // the base class.
        if (requestCode == 10) {
            if (allPermissionsGranted()) {
                //Starting our camera
                startCamera();
            } else {
                Log.d(TAG, "Permissions not granted by the user.");
            }
        }
    }

    private void initiateBarcodeScan() {
        // forSupportFragment routes the result to this fragment's onActivityResult. Enabling the
        // barcode image makes the scanner save its frame and return that file's path in the result
        // intent.
        IntentIntegrator.forSupportFragment(CameraFragment.this)
                .setOrientationLocked(false)
                .setCaptureActivity(PortraitOrientationActivity.class)
                .setBeepEnabled(false)
                .setBarcodeImageEnabled(true)
                .setPrompt(getString(R.string.scan_text))
                .initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from a scan, and those are
        // passed on to the base class.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // A scan without contents, such as a cancelled scan, leaves the part without a photo
            // and only sets the shutter background to the reset look.
            if (result.getContents() == null) {
                Button captureButton = requireView().findViewById(R.id.camera_capture_button);
                Drawable button_reset_drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.button_reset, null);
                captureButton.setBackground(button_reset_drawable);
            } else {
                Toast.makeText(requireContext(), "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                String barcode = result.getContents();
                photoSet.setBarcode(barcode);
                // Both requireNonNull calls throw if the scanner sent no intent or no image path,
                // so a barcode without a saved frame ends here.
                String sourcePath = Objects.requireNonNull(intent).getStringExtra("SCAN_RESULT_IMAGE_PATH");
                String sourcePathNotNullable = Objects.requireNonNull(sourcePath);
                File sourceFile = new File(sourcePathNotNullable);
                // Copy scanned file to photoSet folder
                File destFile = getPhotoFile();

                try {
                    // The scan frame is copied to the current part's file and squared like a
                    // camera photo. If copying or cropping throws an IOException, the part stays
                    // untaken and the UI still refreshes.
                    Utils.copyFile(sourceFile, destFile);
                    cropAndCompressPhotoFile(destFile);
                    photoSet.setPhotoTaken(true);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                UpdateUI();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    void setFocusDistance(ExtendableBuilder<?> builder, float focusDistance) {
        Camera2Interop.Extender extender = new Camera2Interop.Extender<>(builder);
        extender.setCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        extender.setCaptureRequestOption(CaptureRequest.LENS_FOCUS_DISTANCE, focusDistance);
    }

    void setAutoFocusMode(ExtendableBuilder<?> builder, int mode) {
        Camera2Interop.Extender extender = new Camera2Interop.Extender<>(builder);
        extender.setCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE, mode);
    }


    private void startCamera() {
        // The progress bar stays up until the observer sees the stream reach STREAMING.
        showProgressBar();

        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());
        // The listener runs on the main thread, where the view lookups and CameraX binding below
        // must run.
        cameraProviderFuture.addListener(() -> {
            try {
                // Used to bind the lifecycle of cameras to the lifecycle owner
                cameraProvider = cameraProviderFuture.get();
                // Only the back-facing lens is accepted. Binding fails if the device has none.
                CameraSelector cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                        .build();


                PreviewView cameraPreview = requireView().findViewById(R.id.camera_preview);

                previewBuilder = new Preview.Builder();
                // Preview and ImageCapture both target 4:3, so the framed preview matches the
                // captured frame before the square crop.
                Preview preview = previewBuilder.setTargetAspectRatio(AspectRatio.RATIO_4_3).build();

                // Attach the PreviewView to the Preview
                preview.setSurfaceProvider(cameraPreview.getSurfaceProvider());

                // Minimize-latency mode favors shutter speed over image processing.
                ImageCapture.Builder imageBuilder = new ImageCapture.Builder();
                imageCapture = imageBuilder
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                        .build();

                // Only the on state is applied explicitly, which carries the saved flash
                // preference into each newly built capture use case.
                if (flashButtonChecked) {
                    imageCapture.setFlashMode(ImageCapture.FLASH_MODE_ON);
                }

                // Unbind use cases before rebinding
                cameraProvider.unbindAll();

                // Bind use cases to camera
                camera = cameraProvider.bindToLifecycle(CameraFragment.this, cameraSelector, preview, imageCapture);
                // Both need the freshly bound camera and preview. observeCameraState replaces any
                // observer from an earlier start, so restarts do not stack observers.
                tapToFocus(cameraPreview);
                observeCameraState(cameraPreview);

            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                Log.e(TAG, "Start camera error: " + e.toString());

            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }

    private boolean contains(final int[] array, final int v) {
        if (array == null) {
            return false;
        }
        for (final int e : array) {
            if (e == v) {
                return true;
            }
        }
        return false;
    }

    private void observeCameraState(PreviewView cameraPreview) {
        // Each startCamera comes here, so the observer of an earlier start is dropped first.
        cameraPreview.getPreviewStreamState().removeObservers(getViewLifecycleOwner());
        cameraPreview.getPreviewStreamState().observe(getViewLifecycleOwner(), streamState -> {
            // Reaching IDLE marks the camera as needing a restart on the next capture request. If
            // the current part is an unscanned Box, it also launches the scanner, which is how
            // unbinding before the Box part leads to a scan.
            if (streamState == PreviewView.StreamState.IDLE) {
                cameraState = CameraState.IDLE;

                if (photoSet.getPhotoPart() == PhotoParts.Box && !photoSet.photoIsTaken()) {
                    initiateBarcodeScan();
                }
            }
            // The refresh runs only when no photo is shown, because the hints depend on the
            // STREAMING state and would otherwise stay hidden. A taken photo's view is left as it
            // is.
            if (streamState == PreviewView.StreamState.STREAMING) {
                cameraState = CameraState.STREAMING;
                if (!photoSet.photoIsTaken()) {
                    UpdateUI();
                }
                hideProgressBar();
            }
            Log.d(TAG, streamState.toString());
        });
    }

    // tap to focus feature
    @SuppressLint("ClickableViewAccessibility")
    private void tapToFocus(PreviewView cameraPreview) {
        // Returning true consumes every touch so the listener receives the ACTION_UP it acts on.
        // The focus point is where the finger lifts.
        cameraPreview.setOnTouchListener((v, motionEvent) -> {
            float x = motionEvent.getX();
            float y = motionEvent.getY();

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                focusToPoint(cameraPreview, x, y);
            }
            return true;
        });
    }

    private void focusToPoint(PreviewView cameraPreview, float x, float y) {

        // The preview's factory maps view coordinates to camera sensor coordinates, taking the
        // preview's scaling and cropping into account.
        MeteringPoint point = cameraPreview.getMeteringPointFactory().createPoint(x, y);

        // Meters for autofocus only. After five seconds CameraX cancels the action and focus
        // returns to the camera's default behavior.
        FocusMeteringAction action = new FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
                .setAutoCancelDuration(5, TimeUnit.SECONDS)
                .build();

        CustomHintView customHintView = requireView().findViewById(R.id.hint_shape);

        CameraControl cameraControl = camera.getCameraControl();
        // Set before the request starts and cleared in both outcomes of the listener, so flash
        // toggling is blocked exactly while a focus request is pending.
        isFocusing.set(true);
        ListenableFuture future = cameraControl.startFocusAndMetering(action);

        future.addListener(() -> {
            try {
                FocusMeteringResult result = (FocusMeteringResult) future.get();
                Log.d(TAG, String.valueOf(result.isFocusSuccessful()));
                isFocusing.set(false);
                // With auto shooting on, a capture follows every finished focus, whether or not
                // focusing succeeded. savePhoto's own guards still apply.
                if (autoPhotoButtonChecked) {
                    savePhoto();
                }
                customHintView.hideFocusCircle();
            } catch (Exception e) {
                e.printStackTrace();
                isFocusing.set(false);
            }
        }, ContextCompat.getMainExecutor(requireContext()));

        Log.d(TAG, "x :" + x + ", y: " + y);

        // The focus circle appears at the touch point at once and is hidden by the listener once
        // the focus result arrives.
        customHintView.setCoordinates(x, y);
        customHintView.showFocusCircle();
    }

    private void savePhoto() {

        if (imageCapture == null) {
            return;
        }

        if (isTakingPhoto.get()) {
            return;
        }

        // The preview image is hidden right away so an older photo is not shown while the new
        // capture is in flight.
        showProgressBar();
        hidePreviewImage();

        // An idle camera is restarted, and the capture waits for its new imageCapture.
        if (cameraState == CameraState.IDLE) {
            // A restart only rebinds the camera. This request ends here, so the user or the next
            // focus has to trigger the capture again once streaming.
            try {
                startCamera();
            } catch (Exception e){
                e.printStackTrace();
                Log.e(TAG, "Error during starting camera");
            }
            return;
        }

        Button takePhotoButton = requireView().findViewById(R.id.camera_capture_button);
        // The shutter is disabled and isTakingPhoto is set before takePicture. Both are restored
        // in either callback.
        takePhotoButton.setEnabled(false);

        File photoFile = getPhotoFile();
        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();

        isTakingPhoto.set(true);

        imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(requireContext()), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                Log.d(TAG, "Photo is shot to " + Uri.fromFile(photoFile).toString());
                ExifInterface exifInterface;
                try {
                    // The EXIF attributes are read before the crop, because Bitmap.compress writes
                    // a JPEG without them. saveAttributes then writes these cached attributes into
                    // the rewritten file.
                    exifInterface = new ExifInterface(photoFile.getAbsolutePath());
                    ExifData exifData = loadExifData(exifInterface);
                    photoSet.setExifData(exifData);
                    cropAndCompressPhotoFile(photoFile);
                    exifInterface.saveAttributes();
                } catch (IOException e) {
                    Log.d(TAG, "exif data load error");
                    e.printStackTrace();
                }

                photoSet.setPhotoTaken(true);
                // When the next part is the Box scan, the camera is released now so the scanner
                // can open it.
                if (photoSet.isBoxPhotoNext()) {
                    shutdownCamera();
                }

                photoSet.setFlash(flashButtonChecked);
                isTakingPhoto.set(false);
                takePhotoButton.setEnabled(true);
                UpdateUI();
            }

            @Override
            public void onError(@NonNull ImageCaptureException error) {
                Log.e(TAG, "Photo capture is failed: " + error.getLocalizedMessage());
                error.printStackTrace();

                // On failure the flags and button are restored and the UI is redrawn. The taken
                // flag stays as the shutter click left it, so the live preview returns.
                takePhotoButton.setEnabled(true);
                isTakingPhoto.set(false);
                UpdateUI();
            }
        });
    }

    // Compress photo and crop it to square
    private void cropAndCompressPhotoFile(File photoFile) throws IOException {
        try {
            // decodeFile returns null for an unreadable file. In that case the file is left
            // untouched and no exception is raised.
            Bitmap imageBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            if (imageBitmap != null) {
                int width = imageBitmap.getWidth();
                int height = imageBitmap.getHeight();
                // The difference between the sides is the amount cut off. For 3000×4000 it is
                // 1000, split as 500 above and 500 below.
                int offset = Math.abs(width - height);

                // Check if the image is in portrait orientation
                boolean isPortrait = height > width;
                // Both branches produce a square whose side is the shorter dimension. Portrait
                // 3000×4000 gives y = 500 and a 3000×3000 crop. Landscape 4000×3000 gives x = 500
                // and a 3000×3000 crop.
                int x, y, imageSize, imageHeight;

                if (isPortrait) {
                    // Crop from top and bottom
                    x = 0;
                    y = Math.max((height - width) / 2, 0);
                    imageSize = width;
                    imageHeight = height - offset;
                } else {
                    // Crop from left and right
                    x = Math.max((width - height) / 2, 0);
                    y = 0;
                    imageSize = height;
                    imageHeight = height;
                }

                // Crop the bitmap
                Bitmap croppedBitmap = Bitmap.createBitmap(imageBitmap, x, y, imageSize, imageHeight);

                // Scale bitmap to 2000x2000
                int requiredSize = 2000;
                // Scaling to a fixed 2000 pixels enlarges squares smaller than that and shrinks
                // larger ones. The false flag turns off bilinear filtering.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(croppedBitmap, requiredSize, requiredSize, false);
                // Overwrite the original photo file
                FileOutputStream photoFileStream = new FileOutputStream(photoFile, false);
                // Quality 100 is the highest JPEG setting. The stream was opened without append,
                // so the file is fully replaced.
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, photoFileStream);
                // Close the stream
                photoFileStream.flush();
                photoFileStream.close();

            }
        } catch (IOException e) {
            Log.d(TAG, "Compress photo error!");
            e.printStackTrace();
        }
    }

    private Bitmap cropPictureUsingMask(Bitmap pictureBitmap, int pictureWidth, int pictureHeight) {
        double corridorPercentage = 0.10;
        int imageWidth = pictureBitmap.getWidth();
        int imageHeight = pictureBitmap.getHeight();

        Shape shape = CustomHintView.calculateShapeSize(photoSet.getPhotoPart(), imageWidth);
        int newWidth;
        int newHeight;
        int x;
        int y;
        if (pictureWidth > pictureHeight) {
            newWidth = shape.getHeight() + (int) (imageHeight * corridorPercentage);
            newHeight = shape.getWidth() + (int) (imageWidth * corridorPercentage);
            x = Math.max((imageWidth - newWidth) / 2, 0);
            y = Math.max((imageHeight - newHeight) / 2, 0);
        } else {
            newWidth = shape.getWidth() + (int) (imageWidth * corridorPercentage);
            newHeight = shape.getHeight() + (int) (imageHeight * corridorPercentage);
            x = Math.max((imageWidth - newWidth) / 2, 0);
            y = Math.max((imageHeight - newHeight) / 2, 0);
        }
        pictureBitmap = Bitmap.createBitmap(pictureBitmap, x, y, newWidth, newHeight);
        return pictureBitmap;
    }

    private void showProgressBar() {
        ProgressBar progressBar = requireView().findViewById(R.id.photo_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        ProgressBar progressBar = requireView().findViewById(R.id.photo_progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private File getPhotoFile() {
        // Capture, the barcode copy, the crop and the preview load all call this method. They
        // therefore work on the same file while the set's file name for the part is unchanged.
        File mediaDir = Utils.getOutputDirectory(requireActivity());
        return new File(mediaDir, photoSet.getFileName());
    }

    private int getTargetHeight(int width) {
        // The cast truncates, so the height is rounded down to whole pixels.
        return (int) (width * ASPECT_RATIO_4_3_MULTIPLIER);
    }

    /**
     * The dialog is static and needs only a context and a view inside the navigation host. The
     * confirm button navigates to login, and the empty cancel handler lets the dialog's default
     * dismissal close it.
     */
    public static void showSignOutAlertDialog(@NonNull Context context, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(context.getString(R.string.confirmation_title));
        builder.setMessage(context.getString(R.string.sign_out_text));

        builder.setPositiveButton(context.getString(R.string.sign_out), (dialog, which) -> {
            // The view is used only to find the NavController that performs the move to the login
            // screen.
            navigateToLoginFragment(view);
            Log.d(TAG, "Navigate to Login fragment");
        });
        builder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> {
        });
        builder.show();
    }
}
