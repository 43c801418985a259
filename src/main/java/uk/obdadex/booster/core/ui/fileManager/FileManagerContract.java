/*
 * Groups the interfaces of the file manager screen: the view the fragment implements, the
 * presenter it calls, and the navigation back to the host. The fragment looks up a Navigator
 * through a NavigatorProvider on its parent fragment or activity and hands it to the presenter.
 */
package uk.obdadex.booster.core.ui.fileManager;

import java.util.ArrayList;

import uk.obdadex.booster.core.data.Models.FileItem;
import uk.obdadex.booster.core.data.enums.AppMode;

public interface FileManagerContract {

    /**
     * List methods, selection queries, the item data read from the fragment's arguments, and
     * progress hooks.
     */
    interface View extends uk.obdadex.booster.core.Presenter.View {
        void displayList(ArrayList<FileItem> result);
        void refreshAdapter(ArrayList<FileItem> result);

        FileItem getItem();
        ArrayList<FileItem> getSelectedItems();
        int getSelectedCount();

        void addNavigator();

        int getITEM_ID();
        AppMode getITEM_MODE();
        String getITEM_CLIENT_ID();
        String gettoken();

        void showViewProgress();
        void hideViewProgress();

    }

    /**
     * The item id, mode, client id and token set here are pushed by the fragment on every onStart
     * after it attaches the view.
     */
    interface Presenter extends uk.obdadex.booster.core.Presenter<FileManagerContract.View> {
        void btnCompleteClick();
        void closeClick();
        boolean onBackClick();

        void setNavigator(Navigator navigator);

        void setITEM_ID(int itemId);
        void setITEM_MODE(AppMode mode);
        void setITEM_CLIENT_ID(String item_client_id);
        void settoken(String token);
        void readItem();
        /**
         * The fragment reads a null result as "not a folder" and a non-null result as that
         * folder's contents.
         */
        ArrayList<FileItem> getFiles(String path_dir);

        void completeListItems(ArrayList<FileItem> files);

        /**
         * The fragment sets function mode to true once a preview panel has opened and to false
         * whenever the panel closes.
         */
        void setFunctionMode(boolean functionMode);
        boolean getFunctionMode();

        /**
         * Holds the title of the last clicked file, so that a second tap on the same file can be
         * recognised.
         */
        void setOldFilename(String oldFilename);
        String getOldFileName();

        void showBtnComplete();
        void hideBtnComplete();
    }

    /**
     * Lets a parent fragment or an activity supply the navigator for the given presenter.
     */
    interface NavigatorProvider{
        Navigator getNavigator(Presenter presenter);
    }

    interface Navigator{
        void closeFileManager();
        void completeAction();

        void changeProgress(boolean status);

        void showBtnComplete();
        void hideBtnComplete();
    }
}
