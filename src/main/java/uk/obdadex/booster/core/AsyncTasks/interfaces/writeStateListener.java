/*
 * Callback that takes an action string and requests to remove photos: all, one by id, or a
 * directory's.
 */
package uk.obdadex.booster.core.AsyncTasks.interfaces;

public interface writeStateListener {
    void writeState(String action);
    void removePhotos();
    void removePhoto(Integer photoID);
    void removeDirPhotos();
}
