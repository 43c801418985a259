/*
 * Declares the camera screen's contract as four nested interfaces that split the work between a
 * presenter, a view and a navigator. A NavigatorProvider builds a Navigator for a given Presenter,
 * and the presenter then holds it through setNavigator. The view passes camera errors, captured
 * photos, barcode results and clicks to the presenter. The presenter drives the view's bars,
 * preview, masks and video controls, and asks the navigator for screen changes and for the shared
 * back, next and progress controls.
 */
package uk.obdadex.booster.core.ui.camera;

import android.graphics.Bitmap;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.otaliastudios.cameraview.CameraException;

import java.io.File;

import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.data.enums.BtnBackMode;
import uk.obdadex.booster.core.data.enums.BtnNextMode;

public interface CameraContract {
    /**
     * The provider takes the presenter as an argument, so each navigator it builds is tied to one
     * presenter instance.
     */
    interface NavigatorProvider {
        Navigator getNavigator( final Presenter presenter );
    }

    /**
     * Covers actions outside the camera surface: closing or signing out, opening other screens for
     * an item id, and toggling the back, next, completion and progress controls.
     */
    interface Navigator {
        void close();
        void signOut();
        void openFileManager( final int itemId );
        void openGallery( final int itemId, final String mediaUri );
        void openItem( final int itemId );
        void showBtnBack();
        void hideBtnBack();
        void showBtnNext();
        void hideBtnNext();
        void showBtnNextComplete();
        void hideBtnNextComplete();

        void refreshGallery();

        void changeProgress( final boolean show );
    }

    /**
     * Extends the core view type so that the Presenter below can bind to this View through its
     * generic parameter.
     */
    interface View extends uk.obdadex.booster.core.Presenter.View {
        /* ctrlBarLeft */
        void showIconDevice( final int side );
        void hideIconDevice();
        void showTopBarLabel();

        void setTextTopBarLabel( final String txt );
        void setTextBottomBarLabel( final String txt );

        void showBtnFlashlight();
        void hideBtnFlashlight();

        /* ctrlBarMiddle */
        void showBtnSnap();
        void hideBtnSnap();

        /* ctrlContent */
        void showCameraView();
        void hideCameraView();
        void showPhotoPreview( final Bitmap bmp );
        void hidePhotoPreview();

        /* serialView */
        void showMaskDevice( final int side );
        void hideMaskDevice();

        void photoWrite();

        /* barcodeView */
        void showBarcodeView();
        void hideBarcodeView();

        /* others */
        void addNavigator();
        void onBackPressed();
        void onPause();
        void resetSnapNum();

        int getItemId();
        AppMode getItemMode();

        BtnNextMode getBtnNextMode();
        BtnBackMode getBtnBackMode();

        boolean getPreviewMode();

        void prevPhoto();
        void nextPhoto();

        void disableVideo();
        void activeRecordVideo();
        void deactiveRecordVideo();
        void recordVideo( final File videoFile );
    }

    /**
     * Several methods share names with View and Navigator methods, such as the button modes,
     * preview mode, snap count reset and progress change.
     */
    interface Presenter extends uk.obdadex.booster.core.Presenter<CameraContract.View> {
        int getItemId();

        void setNavigator( final Navigator navigator );
        void cameraError( final CameraException ex );
        /**
         * Receives a captured photo both as a raw byte array and as a Bitmap, named unconfirmed
         * and confirmed respectively.
         */
        void onPhotoTaken( final byte[] unconfirmedData, final Bitmap confirmedBitmap );
        void onBarcodeResult( final BarcodeResult result );
        void onCloseClick();
        void onSignOutClick();
        void setFlashState( final boolean state );
        void onGalleryClick();
        void onFileManagerClick();
        void onPhotoClick();
        void onVideoClick( final boolean isVideo );
        void onRemoveClick();
        void stopVideo();
        BtnNextMode getBtnNextMode();
        BtnBackMode getBtnBackMode();
        void hideBtnNext();
        void showBtnNext();
        void hideBtnBack();
        void showBtnBack();
        boolean getPreviewMode();
        void setPreviewMode( final boolean mode );
        void resetSnapNum();
        void onRetakePhotoClick();
        void readData( final int itemId );

        void onPrevPhoto();
        void onNextPhoto();

        boolean getCameraMode();

        int getSnapNum();

        void changeProgress( final boolean show );
    }
}
