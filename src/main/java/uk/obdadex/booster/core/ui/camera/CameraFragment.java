/*
 * Runs the camera screen. It inflates the layout and wires a CameraView for photo and video
 * capture plus a ZXing scanner view. User actions and camera callbacks go to a
 * CameraContract.Presenter, which drives the screen back through the show/hide methods here. The
 * presenter is created once in onCreateView, attached in onStart and detached in onStop, so its
 * calls assume the views bound by findViewById exist. A two-page ViewPager switches between
 * picture and video mode, and a PermissionsModel records camera and write permission so the snap
 * button can refuse to shoot until both are held.
 */
package uk.obdadex.booster.core.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.VideoCodec;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.SizeSelectors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Pager.PagerContainer;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.View.Mask.ImageViewMask;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.data.Models.PermissionsModel;
import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.data.enums.BtnBackMode;
import uk.obdadex.booster.core.data.enums.BtnNextMode;
import uk.obdadex.booster.core.data.enums.DeviceSide;
import uk.obdadex.booster.core.functions.CheckPermissions;
import uk.obdadex.booster.core.listeners.ReceiveData;

public class CameraFragment extends Fragment implements CameraContract.View, ReceiveData {

    /**
     * Start time and picture size of the capture in progress, set when a photo or video starts. A
     * time of 0 means no capture is pending, which deactiveRecordVideo relies on.
     */
    private Size mCaptureNativeSize;
    private long mCaptureTime;

    /* Data */
    private Activity activity_context;
    /**
     * Filled from the "id" and "mode" arguments by getBundleData. ITEM_MODE stays null when no
     * arguments were given, and the mode-specific layout is then skipped.
     */
    private int ITEM_ID;
    private AppMode ITEM_MODE;

    //Presenter
    private CameraContract.Presenter presenter;

    /**
     * Rebuilt in every onCreateView. The camera flag follows camera open and close callbacks and
     * permission results, and the write flag follows CheckPermissions and permission results.
     */
    private PermissionsModel permissionsModel;

    /**
     * A single animation instance that is shared by the flash, snap, sign-out and video buttons
     * when they are pressed.
     */
    private Animation scaleAnimation;

    //Elements
    private TextView labelTopBar, labelBottomBar;
    private ImageView photo_btn, photo_retake_btn, image_preview, icon_device, btnFlashlight, btnGallery;

    private ToggleButton video_btn;

    private ImageViewMask image_mask;

    private LinearLayout layout_mask;

    private RelativeLayout layout_icon_device;

    private FrameLayout btn_snap;

    private CheckPermissions checkPermissions;
    private Button btn_sign_out, btnFileManager;

    //Camera
    private CameraView cameraView;

    /**
     * Holds the photo/video ViewPager, and is hidden in photoset mode so only picture mode is
     * offered.
     */
    PagerContainer mContainer;

    private ViewPager pager;

    /**
     * ZXing scanner view that decodes continuously, but only while it has been resumed by
     * showBarcodeView.
     */
    private DecoratedBarcodeView mBarcodeView;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 16 is handled as the camera permission result. Only the first grant result
        // is read, and an empty array, as when the request is cancelled, counts as a denial.
        switch (requestCode){
            case 16:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionsModel.setCameraPermission(true);
                    // The camera is opened right away on grant, so the preview appears without
                    // another lifecycle pass.
                    cameraView.open();
                }else{
                    UIUtils.showToast(activity_context,getResources().getString(R.string.no_permissions_camera));
                }
                break;
            // A write permission result only updates the flag. The next snap press asks again if
            // it was denied.
            case Constants.MY_PERMISSIONS_REQUEST_FILE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionsModel.setWritePermission(true);
                }else{
                    UIUtils.showToast(activity_context,getResources().getString(R.string.no_permissions_file));
                }
                break;
        }
    }

    @Override
    public void showBtnFlashlight() {
        btnFlashlight.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBtnFlashlight() {
        btnFlashlight.setVisibility(View.GONE);
    }

    @Override
    public void showBtnSnap(){
        btn_snap.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBtnSnap(){
        btn_snap.setVisibility(View.INVISIBLE);
    }

    /**
     * Swaps the live preview for the captured bitmap and the shutter icon for the retake icon. The
     * camera view goes INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    @Override
    public void showPhotoPreview(Bitmap bitmap) {
        photo_btn.setVisibility(View.GONE);
        photo_retake_btn.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.INVISIBLE);
        presenter.showBtnNext();
        image_preview.setVisibility(View.VISIBLE);
        image_preview.setImageBitmap(bitmap);
    }

    /**
     * Undoes showPhotoPreview, except that the next button shown there is not hidden here.
     */
    @Override
    public void hidePhotoPreview() {
        photo_btn.setVisibility(View.VISIBLE);
        photo_retake_btn.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
        image_preview.setVisibility(View.GONE);
    }

    /**
     * Stores the start time and size before takePicture, because the result arrives later and
     * asynchronously in onPictureTaken.
     */
    @Override
    public void photoWrite() {
        mCaptureTime = System.currentTimeMillis();
        mCaptureNativeSize = cameraView.getPictureSize();
        //Método que toma una foto con la cámara.
        cameraView.takePicture();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    /**
     * A missing "id" reads as 0. The "mode" string must exactly name an AppMode constant, or
     * valueOf throws IllegalArgumentException, and a missing string makes valueOf throw
     * NullPointerException.
     */
    private void getBundleData() {
        Bundle data = this.getArguments();
        if(data != null) {
            ITEM_ID = data.getInt("id");
            ITEM_MODE = AppMode.valueOf(data.getString("mode"));
        }
    }

    @Override
    public int getItemId(){ return ITEM_ID; }
    @Override
    public AppMode getItemMode(){ return ITEM_MODE; }

    @Override
    public void setTextTopBarLabel(String label) { labelTopBar.setText(label);  }

    @Override
    public void setTextBottomBarLabel(String label) { labelBottomBar.setText(label);  }

    @Override
    public void showTopBarLabel() { labelTopBar.setVisibility(View.VISIBLE);  }

    @Override
    public void showCameraView() { cameraView.setVisibility(View.VISIBLE); }

    @Override
    public void hideCameraView() { cameraView.setVisibility(View.GONE); }

    /**
     * resume() starts the scanner's camera preview, and decoding only happens while it runs.
     */
    @Override
    public void showBarcodeView() { mBarcodeView.setVisibility(View.VISIBLE); mBarcodeView.resume(); }

    /**
     * pauseAndWait blocks until the scanner's camera has closed, and only then is the view hidden.
     */
    @Override
    public void hideBarcodeView() { mBarcodeView.pauseAndWait(); mBarcodeView.setVisibility(View.GONE); }

    @Override
    public void showMaskDevice(int side) {
        // Sides 1 to 6 map to front, right, back, left, top and bottom. Any other value leaves the
        // previous mask in place, but the layout is still shown.
        switch (side) {
            case 1: image_mask.show_mask(DeviceSide.front_side); break;
            case 2: image_mask.show_mask(DeviceSide.right_side); break;
            case 3: image_mask.show_mask(DeviceSide.back_side); break;
            case 4: image_mask.show_mask(DeviceSide.left_side); break;
            case 5: image_mask.show_mask(DeviceSide.top_side); break;
            case 6: image_mask.show_mask(DeviceSide.bottom_side); break;
        }
        layout_mask.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMaskDevice() { layout_mask.setVisibility(View.GONE); }

    @Override
    public void showIconDevice(int side) {
        // Uses the same 1 to 6 side numbering as showMaskDevice. An unmatched value keeps the
        // previous drawable but still shows the icon layout.
        switch (side) {
            case 1: icon_device.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_front_side_device)); break;
            case 2: icon_device.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_right_side_device)); break;
            case 3: icon_device.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_back_side_device)); break;
            case 4: icon_device.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_left_side_device)); break;
            case 5: icon_device.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_top_side_device)); break;
            case 6: icon_device.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_bottom_side_device)); break;
        }
        layout_icon_device.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideIconDevice() { layout_icon_device.setVisibility(View.GONE); }

    /**
     * Builds the video size rule: both dimensions must be at least 1920, and the smallest such
     * size wins. For example, of 1920x1080, 2560x1920 and 3840x2160, the first fails the height
     * test and 2560x1920 is the smaller of the other two.
     */
    private SizeSelector getSize() {
        SizeSelector width = SizeSelectors.minWidth(1920);
        SizeSelector height = SizeSelectors.minHeight(1920);
        SizeSelector dimensions = SizeSelectors.and(width, height);  // Matches sizes of at least 1920x1920.
        return SizeSelectors.and(dimensions, SizeSelectors.smallest()); // And then pick the smallest among those.
    }

    /**
     * Converts dp to pixels at the current screen density, with the cast truncating toward zero.
     * For example, -140 dp at density 2.0 gives -280 px.
     */
    public static int convertDip2Pixels(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters. activity_context must be set before createPresenter, because
        // getNavigator reads it. findViewById must run before any field is touched, and
        // getBundleData must run before the mode switch.
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        activity_context = getActivity();

        // The presenter is created only once per fragment instance, so it survives the view being
        // recreated.
        if (presenter == null) {
            presenter = createPresenter();
        }

        mCaptureTime = 0;

        permissionsModel = new PermissionsModel();

        findViewById(view);

        // Hides the scanner's built-in status text when the layout contains it.
        View statusView = mBarcodeView.findViewById(R.id.zxing_status_view);
        if(statusView!= null) {
            statusView.setVisibility(View.GONE);
        }

        /* Check data received. Verifica que hayan datos.*/
        getBundleData();
        // Ties the camera's open and close to the view lifecycle rather than to the fragment's.
        cameraView.setLifecycleOwner(this.getViewLifecycleOwner());
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        // Recording stops after 5000 ms, which fires onVideoTaken and unchecks the video toggle.
        cameraView.setVideoMaxDuration(5000);//5 seconds recording

        cameraView.setVideoCodec(VideoCodec.H_264);
        cameraView.setVideoSize(getSize());

        // Page 0 is the photo label and starts in the selected colour, and page 1 is the video
        // label. onPageSelected switches on these same indices.
        ArrayList<ItemPager> listItems = new ArrayList<>();

        listItems.add(new ItemPager(new TextView(getContext()),getResources().getString(R.string.switchPhoto), getResources().getColor(R.color.colorCameraSelected)));
        listItems.add(new ItemPager(new TextView(getContext()),getResources().getString(R.string.switchVideo), getResources().getColor(R.color.colorCameraNotSelected)));

        pager = mContainer.getViewPager();
        SwitchPagerAdapter adapter = new SwitchPagerAdapter(getContext(), listItems);

        pager.setAdapter(adapter);
        // Keeps both pages instantiated, so that pager.getChildAt(0) and getChildAt(1) in
        // onPageSelected both exist.
        pager.setOffscreenPageLimit(adapter.getCount());
        // The negative margin overlaps the pages so the neighbouring label peeks in, and
        // setClipChildren(false) lets it draw outside its bounds.
        pager.setPageMargin(convertDip2Pixels(activity_context, -140));
        pager.setClipChildren(false);

        scaleAnimation = AnimationUtils.loadAnimation(activity_context, R.anim.scale_animation);

        //Routine to check if the user has write permissions.
        // Rutina que verifica si el usuario tiene permisos de écritura.
        checkPermissions = new CheckPermissions(activity_context,
                () -> {
                    //User has write permissions
                    permissionsModel.setWritePermission(true);

                });

        /* Mode-specific layout. Visualización según la modalidad. */
        if(ITEM_MODE!= null) {
            // Photoset mode hides the mode switcher, shows the bottom label and sign-out button,
            // and stops following device orientation. Single-task mode only adds the file manager
            // button, and any other mode keeps the default layout.
            switch (ITEM_MODE) {
                /* Mode photoset design. Diseño en modalidad fotoset. */
                case mode_photoset:
                    mContainer.setVisibility(View.GONE);
                    labelBottomBar.setVisibility(View.VISIBLE);
                    cameraView.setUseDeviceOrientation(false);
                    btn_sign_out.setVisibility(View.VISIBLE);
                    break;
                /* Mode single task design. Diseño en modalidad tarea única. */
                case mode_single_task:
                    btnFileManager.setVisibility(View.VISIBLE);
                    break;
            }
        }

        viewListeners();

        return  view;
    }

    /**
     * Binds every view field. The listeners and presenter callbacks all depend on these fields
     * being set first.
     */
    private void findViewById(View view) {
        labelTopBar = view.findViewById(R.id.top_bar_label);
        labelBottomBar = view.findViewById(R.id.bottom_bar_label);
        cameraView = view.findViewById(R.id.camera);
        image_preview = view.findViewById(R.id.image_preview);
        image_mask = view.findViewById(R.id.image_mask);
        layout_mask = view.findViewById(R.id.layout_mask);
        layout_icon_device = view.findViewById(R.id.layout_icon_device);
        icon_device = view.findViewById(R.id.icon_device);
        btnFlashlight = view.findViewById(R.id.btn_flash);
        photo_btn = view.findViewById(R.id.photo_btn);
        video_btn = view.findViewById(R.id.video_btn);
        photo_retake_btn = view.findViewById(R.id.photo_retake_btn);
        mContainer = view.findViewById(R.id.pager_container);
        btn_snap = view.findViewById(R.id.btn_snap);
        btnGallery = view.findViewById(R.id.btn_gallery);
        btn_sign_out = view.findViewById(R.id.btn_sign_out);
        btnFileManager = view.findViewById(R.id.btn_file_manager);
        mBarcodeView = view.findViewById(R.id.zxing_barcode_scanner);
    }

    /**
     * Registers all the UI, scanner and camera listeners, and runs once per view creation.
     */
    private void viewListeners() {
        mBarcodeView.getBarcodeView().addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewSized() {

            }

            @Override
            public void previewStarted() {

            }

            @Override
            public void previewStopped() {

            }

            @Override
            public void cameraError(Exception error) {
                // Scanner camera errors go to the overridable onError hook, not to the presenter.
                onError();
            }

            @Override
            public void cameraClosed() {

            }
        });

        BarcodeCallback barcodeCallback = new BarcodeCallback() {

            @Override
            public void barcodeResult(BarcodeResult result) {
                presenter.onBarcodeResult(result);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        };

        // Each barcode decoded while the scanner runs is passed to the presenter.
        mBarcodeView.decodeContinuous(barcodeCallback);

        btnFlashlight.setOnClickListener(v -> {
            btnFlashlight.startAnimation(scaleAnimation);
            // The branch is chosen from the camera's current flash and not from stored state. Any
            // value other than OFF, such as AUTO or TORCH, is treated as on and switched to OFF.
            if (cameraView.getFlash() == Flash.OFF) {
                presenter.setFlashState(true);
                btnFlashlight.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_enabled));
                cameraView.setFlash(Flash.ON);
            } else {
                presenter.setFlashState(false);
                btnFlashlight.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash));
                cameraView.setFlash(Flash.OFF);
            }
        });

        btn_snap.setOnClickListener(view -> {

            btn_snap.startAnimation(scaleAnimation);

            // In preview mode the button acts as retake. Otherwise a photo is taken only when both
            // permission flags are set and the camera is in PICTURE mode. A missing write
            // permission prompts for it again, while a missing camera permission only shows a
            // toast.
            if (!presenter.getPreviewMode()) {
                if(permissionsModel.getCameraPermission()){
                    if(permissionsModel.getWritePermission()) {
                        if (cameraView.getMode() == Mode.PICTURE) {
                            presenter.onPhotoClick();
                        }
                    }else{
                        Toast.makeText(getContext(),
                                getResources().getString(R.string.no_permissions_file),
                                Toast.LENGTH_SHORT).show();
                        checkPermissions.getWritePermissions();
                    }
                }else{
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.no_permissions_camera),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                presenter.onRetakePhotoClick();
            }
        });

        btn_sign_out.setOnClickListener(view -> {
            btn_sign_out.startAnimation(scaleAnimation);
            presenter.onSignOutClick();
        });

        btnFileManager.setOnClickListener( view -> {
            presenter.onFileManagerClick();
        });


        btnGallery.setOnClickListener(v -> presenter.onGalleryClick());

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                // Runs both when the 5000 ms limit is reached and when recording is stopped on
                // request. If the toggle was checked, setChecked(false) also fires its change
                // listener, which calls presenter.onVideoClick(false) before stopVideo.
                super.onVideoTaken(result);
                video_btn.setChecked(false);
                presenter.stopVideo();
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
                if(presenter!=null)
                    presenter.cameraError(exception);
            }

            // A successful open proves the camera permission is held. The camera view is shown
            // unless a photo preview covers it, and write permission is checked on each open.
            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                permissionsModel.setCameraPermission(true);
                if (!presenter.getPreviewMode()) {
                    cameraView.setVisibility(View.VISIBLE);
                }
                checkPermissions.getWritePermissions();
            }

            @Override
            public void onCameraClosed() {
                super.onCameraClosed();
                // Clearing the flag on close makes the snap button refuse to shoot until the
                // camera opens again.
                permissionsModel.setCameraPermission(false);
                cameraView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);

                long callbackTime = System.currentTimeMillis();

                // Passes the encoded picture bytes to the presenter, with null as the second
                // argument.
                presenter.onPhotoTaken(result.getData(), null);

                if (mCaptureTime == 0) mCaptureTime = callbackTime - 300;
                if (mCaptureNativeSize == null) mCaptureNativeSize = cameraView.getPictureSize();

                // Clears the capture markers, so deactiveRecordVideo sees no pending start time
                // afterwards.
                mCaptureTime = 0;
                mCaptureNativeSize = null;
            }
        });


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Relies on the child order matching the page order and on both children being
                // alive, which the offscreen limit ensures.
                TextView photoTitle = pager.getChildAt(0).findViewWithTag("title");
                TextView videoTitle = pager.getChildAt(1).findViewWithTag("title");

                // Page 0 selects picture mode and page 1 selects video mode. Each case recolours
                // the two labels, sets the CameraView mode and swaps the photo and video buttons.
                switch (i) {
                    case 0:
                        videoTitle.setTextColor(getResources().getColor(R.color.colorCameraNotSelected));
                        photoTitle.setTextColor(getResources().getColor(R.color.colorCameraSelected));
                        cameraView.setMode(Mode.PICTURE);
                        photo_btn.setVisibility(View.VISIBLE);
                        video_btn.setVisibility(View.GONE);
                        break;
                    case 1:
                        photoTitle.setTextColor(getResources().getColor(R.color.colorCameraNotSelected));
                        videoTitle.setTextColor(getResources().getColor(R.color.colorCameraSelected));
                        cameraView.setMode(Mode.VIDEO);
                        photo_btn.setVisibility(View.GONE);
                        video_btn.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        video_btn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            video_btn.startAnimation(scaleAnimation);
            // Checking the toggle starts recording only in VIDEO mode, while unchecking it always
            // asks the presenter to stop. Programmatic changes also run this listener and its
            // animation.
            if (isChecked) {
                if (cameraView.getMode()==Mode.VIDEO)
                    presenter.onVideoClick(true);
            } else {
                presenter.onVideoClick(false);
            }
        });

    }

    @Override
    public BtnBackMode getBtnBackMode(){ return presenter.getBtnBackMode(); }
    @Override
    public BtnNextMode getBtnNextMode(){ return presenter.getBtnNextMode(); }
    @Override
    public boolean getPreviewMode(){ return presenter.getPreviewMode(); }

    @Override
    public void activeRecordVideo(){
        video_btn.setChecked(true);
        video_btn.clearAnimation();
        // Hides the mode switcher while recording, so the mode cannot change mid-recording.
        pager.setVisibility(View.INVISIBLE);
    }

    @Override
    public void deactiveRecordVideo(){
        pager.setVisibility(View.VISIBLE);
        // If a start time is recorded, the calling thread spins until 1800 ms have passed since
        // that time, and only then does it stop. For example, a start at t=1000 and a call at
        // t=2000 wait until t=2800, while a start time of 0 stops at once.
        if(mCaptureTime!=0) {
            while (System.currentTimeMillis() - mCaptureTime < 1800) {}
        }
        cameraView.stopVideo();
    }

    protected CameraContract.Presenter createPresenter() {
        // The navigator is resolved at once, so creating the presenter throws
        // IllegalStateException when no host provides a navigator.
        CameraContract.Presenter presenter = new CameraPresenter(getActivity(), getContext());
        presenter.setNavigator(getNavigator(presenter));
        return presenter;
    }

    protected CameraContract.Navigator getNavigator(CameraContract.Presenter presenter) {
        // The parent fragment is checked before the activity, so a nested fragment uses its
        // parent's navigator.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof CameraContract.NavigatorProvider) {
            return ((CameraContract.NavigatorProvider) parentFragment).getNavigator(presenter);
        }
        if (activity_context instanceof CameraContract.NavigatorProvider) {
            return ((CameraContract.NavigatorProvider) activity_context).getNavigator(presenter);
        }
        throw new IllegalStateException(
                "Activity or parent Fragment must implement CameraContract.NavigatorProvider"
        );
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Attaches the view before any other presenter call in this method. The camera is opened
        // here only in preview mode, and otherwise opening is left to the lifecycle binding set in
        // onCreateView.
        presenter.onAttachView(this);

        if(presenter.getPreviewMode()) {
            cameraView.open();
        }

        checkPermissions.getWritePermissions();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the scanner and closes the camera on every pause.
        mBarcodeView.pause();
        cameraView.close();
    }

    @Override
    public void onStop() {
        super.onStop();
        // In preview mode the camera view keeps its visibility. Detaching afterwards stops the
        // presenter from calling back into this view.
        if(!presenter.getPreviewMode()) {
            cameraView.setVisibility(View.INVISIBLE);
            cameraView.close();
        }
        presenter.onDetachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the CameraView for good when the fragment is destroyed.
        cameraView.destroy();
    }

    @Override
    public void addNavigator() {
        // Resolves the navigator from the current parent fragment or activity again and hands it
        // to the presenter.
        presenter.setNavigator(getNavigator(presenter));
    }

    @Override
    public void onBackPressed() {
        presenter.onCloseClick();
    }

    @Override
    public void recordVideo(File file){
        // The start time recorded here is what deactiveRecordVideo measures its 1800 ms against.
        // The video is written to the given file.
        mCaptureTime = System.currentTimeMillis();
        mCaptureNativeSize = cameraView.getPictureSize();
        cameraView.takeVideo(file);

    }

    @Override
    public void disableVideo(){
        video_btn.setChecked(false);
    }

    @Override
    public void prevPhoto(){ presenter.onPrevPhoto(); }

    @Override
    public void nextPhoto(){
        presenter.onNextPhoto();
    }

    @Override
    public void resetSnapNum(){
        presenter.resetSnapNum();
    }

    @Override
    public void onDataReceived(String data, AppMode appMode, int id, int index) {

        // Only mode_task reacts, by asking the presenter to read the given id, and other modes are
        // ignored. appMode must be non-null, because switching on a null enum throws
        // NullPointerException.
        switch (appMode) {
            case mode_task:
                // The presenter is null until onCreateView has run, so data received earlier is
                // dropped.
                if (presenter != null) {
                    presenter.readData(id);
                }
                break;
        }
    }

    @Override
    public int callbackItemId(){ return presenter.getItemId(); }

    /**
     * Empty hook that is called on scanner camera errors, for subclasses to override.
     */
    protected void onError() {
        // To override.
    }
}
