/*
 * Declares the gallery screen's model-view-presenter contract. The View draws photos, dialogs,
 * progress and form values. The Presenter takes user actions and load requests. The Navigator lets
 * the presenter drive the host's buttons, the preview screen and the upload hand-off. A host
 * implements NavigatorProvider so that a navigator is tied to one given presenter.
 */
package uk.obdadex.booster.core.ui.gallery;

import java.util.ArrayList;

import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.Models.UploadDataModel;
import uk.obdadex.booster.core.data.enums.AppMode;

public interface GalleryContract {

    interface View extends uk.obdadex.booster.core.Presenter.View{
        void displayPhotos(AppMode mode, final ArrayList<Photo> photos, GalleryControl control);
        void showGradePicker(String[] items);
        /**
         * The user's answer goes back through control.removeItem for the same position.
         */
        void listDialog(GalleryControl control, int position);
        void notifyList();
        void showProgressBar();
        void hideProgressBar();
        int getItemId();
        String getItemMode();
        void addNavigator();
        String getGrade();
        String getDeviceName();
    }

    interface Presenter extends uk.obdadex.booster.core.Presenter<View> {
        void readData(String dataName);
        void setMode(AppMode mode);
        void onItemClick(int type, String path);
        void onPhotoRemove(int position, String path);
        void onPhotoRotate(Photo photo, float degree);
        void onPhotosRemove(ArrayList<Photo> items);
        void onGradeClick();
        /**
         * Called both when a long press starts a selection and when the selection is closed, with
         * isLongPress telling which.
         */
        void selectedMode(int position, ArrayList<Photo> photos, boolean isLongPress);
        void setSaveGalleryParam(boolean param);
        void refresh();
        void setNavigator(Navigator navigator);
        void getPhotos(ArrayList<Photo> items);
        void setGrade(String grade);
        String getGrade();
        void readItemData(int id);
    }

    interface Navigator {
        void openPreviewScreen(int id, int type, String path);
        void showBtnDone();
        void hideBtnDone();
        void showBtnNextComplete();
        void hideBtnNextComplete();
        /**
         * Hands the collected upload data to the host, and whether the gallery is in its long-press
         * selection.
         */
        void getDataPhotos(UploadDataModel dataModel, boolean isEditMode);
        void setSaveGalleryParam(boolean saveGalleryParam);
    }

    interface NavigatorProvider {
        /**
         * Given the presenter that will use the returned navigator.
         */
        Navigator getNavigator(Presenter presenter);
    }
}
