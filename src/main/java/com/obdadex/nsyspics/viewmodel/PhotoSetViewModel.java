/*
 * Holds the pictures screens' state in a ViewModel, so it survives configuration changes. The
 * client id and the photo set are plain fields. The upload flag, the sent and target counts and
 * the volume key flag are LiveData that screens observe. The getters hand out read-only LiveData,
 * while the setters write through setValue, so they must be called on the main thread.
 */
package com.obdadex.nsyspics.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obdadex.nsyspics.photoset.PhotoSet;

/**
 * State shared by the pictures screens: the client, the photo set, and the upload and volume key
 * flags. Every LiveData starts with a value, so none reads null.
 */
public class PhotoSetViewModel extends ViewModel {

    /**
     * Empty rather than null until a client is set.
     */
    private String clientId = "";
    /**
     * Null until setPhotoSet is called; nothing in this class creates a set.
     */
    private PhotoSet photoSet;
    private final MutableLiveData<Boolean> isPhotoUploading = new MutableLiveData<>(false);
    /**
     * Progress reads as sentPhotosCount out of targetPhotosNumber, and both start at 0.
     */
    private final MutableLiveData<Integer> sentPhotosCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> targetPhotosNumber = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> isVolumeKeyDown = new MutableLiveData<>(false);

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public PhotoSet getPhotoSet() {
        return photoSet;
    }

    public void setPhotoSet(PhotoSet photoSet) {
        this.photoSet = photoSet;
    }

    public LiveData<Boolean> getIsPhotoUploading() {
        return isPhotoUploading;
    }

    public void setIsPhotoUploading(boolean uploading) {
        isPhotoUploading.setValue(uploading);
    }

    public LiveData<Integer> getSentPhotosCount() {
        return sentPhotosCount;
    }

    public void setSentPhotosCount(int count) {
        sentPhotosCount.setValue(count);
    }

    public LiveData<Integer> getTargetPhotosNumber() {
        return targetPhotosNumber;
    }

    public void setTargetPhotosNumber(int number) {
        targetPhotosNumber.setValue(number);
    }

    public LiveData<Boolean> getIsVolumeKeyDown() {
        return isVolumeKeyDown;
    }

    public void setIsVolumeKeyDown(boolean down) {
        // setValue notifies observers even when the same value is set again, so repeated presses
        // are each delivered.
        isVolumeKeyDown.setValue(down);
    }
}
