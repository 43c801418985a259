/*
 * Shows the photo set held by PhotoSetViewModel as a three-column grid of local files, lets the
 * user edit its device name and grade, and uploads it. onViewCreated wires things in a fixed
 * order: the view model must exist before the photo set and client id are read from it, and the
 * photo set must be loaded before the grid, spinner and name field are filled from it. Before
 * leaving by back, send or tapping a photo, the name field and spinner selection are copied into
 * photoSet. Sending writes the set document to Firestore, uploads every file to Firebase Storage,
 * stores each download URL in a per-photo document, can copy files into the gallery, and reports
 * progress through view model counters.
 */
package com.obdadex.nsyspics.ui.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.obdadex.nsyspics.R;
import com.obdadex.nsyspics.photoset.PhonePhoto;
import com.obdadex.nsyspics.photoset.PhotoSet;
import com.obdadex.nsyspics.ui.adapter.PhotoAdapter;
import com.obdadex.nsyspics.utils.Utils;
import com.obdadex.nsyspics.viewmodel.PhotoSetViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SendFragment extends Fragment {

    /**
     * Root of Firebase Storage; every upload path from getFullFolderPath is resolved as a child of
     * it.
     */
    private FirebaseStorage storage = FirebaseStorage.getInstance();
    private StorageReference storageRef = storage.getReference();
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private static final String TAG = "SendFragment";
    /**
     * Placeholder until initPhotoSet replaces it with the instance returned by the view model;
     * name, grade, dates and photo URLs are then written to that instance.
     */
    private PhotoSet photoSet = new PhotoSet();
    /**
     * Used as the Firestore document id and as a Storage folder segment; it stays "-" only if
     * getClientId throws.
     */
    private String clientId = "-";

    /**
     * Mirrors the "APP_PREFERENCES_SWITCH_TO_GALLERY" preference and is read when each upload
     * completes, so toggling it mid-send affects photos whose upload has not finished yet.
     */
    private Boolean isSwitchToGalleryChecked;
    private SharedPreferences sharedPreferences;
    private PhotoSetViewModel photoSetViewModel;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Must run first, because initPhotoSet, getClientId and navigateToCameraFragment all read
        // photoSetViewModel.
        initViewModel();
        // Loads isSwitchToGalleryChecked before the switch set-up; swapping these two calls would
        // pass a null Boolean to setChecked and fail on unboxing.
        initSharedPreferences();
        initSaveToGallerySwitch();
        showBottomLogoCard();

        // On failure this navigates to login, while the rest of set-up still runs with clientId
        // "-".
        getClientId();

        // Must precede the grid, spinner and name field set-up, which all read photoSet.
        initPhotoSet();
        initRecyclerView();
        initSpinner();
        getDeviceNameFromPhotoSet();
        deviceNameEditOnFocusChangeListener();

        signOutOnClickListener();
        backButtonOnClickListener();
        sendButtonOnClickListener();
    }

    private void initSharedPreferences() {
        // Private "settings" file; the flag defaults to false when it has never been stored.
        sharedPreferences = requireActivity().getSharedPreferences("settings",
                Context.MODE_PRIVATE);

        isSwitchToGalleryChecked = sharedPreferences.getBoolean(
                "APP_PREFERENCES_SWITCH_TO_GALLERY", false);
    }

    private void initSaveToGallerySwitch() {
        SwitchCompat saveToGallerySwitch = requireView().findViewById(R.id.switch_save_to_gallery);
        saveToGallerySwitch.setChecked(isSwitchToGalleryChecked);
        // Updates the in-memory flag and hands the new value to Utils.setSharedPreferences under
        // the same key read in initSharedPreferences.
        saveToGallerySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isSwitchToGalleryChecked = isChecked;
            Utils.setSharedPreferences(sharedPreferences, "APP_PREFERENCES_SWITCH_TO_GALLERY",
                    isChecked);
        });
    }

    private void initViewModel() {
        photoSetViewModel = new ViewModelProvider(requireActivity()).get(PhotoSetViewModel.class);
    }

    private void showBottomLogoCard() {
        requireActivity().findViewById(R.id.bottom_logo_card).setVisibility(View.VISIBLE);
    }

    private void getDeviceNameFromPhotoSet() {
        EditText deviceNameEditText = requireView().findViewById(R.id.device_name_edit_text);
        deviceNameEditText.setText(photoSet.getDeviceName());
    }

    private void deviceNameEditOnFocusChangeListener() {
        EditText deviceNameEditText = requireView().findViewById(R.id.device_name_edit_text);
        // Hides the soft keyboard once the name field loses focus, for example when the user moves
        // on to the spinner.
        deviceNameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard(v);
            }
        });
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void initSpinner() {
        Spinner spinner = requireView().findViewById(R.id.spinner);
        // Items come from the grade_choices array and are shown with custom_grade_spinner when
        // closed and the platform dropdown layout when open.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireContext(),
                R.array.grade_choices, R.layout.custom_grade_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Selects the first item whose text equals the stored grade, e.g. stored "B" with items A,
        // B, C selects index 1; if none matches, including a null grade, the spinner stays at
        // index 0.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(photoSet.getGrade())) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void initPhotoSet() {
        try {
            // Replaces the placeholder; if the view model throws, the placeholder stays and the
            // error is only printed.
            photoSet = photoSetViewModel.getPhotoSet();
            HashMap<String, Date> dateMap = new HashMap<>();
            // Replaces the whole date map on each view creation, so "date_create" holds the time
            // this screen was last opened and any earlier entry is lost.
            dateMap.put("date_create", new Date(System.currentTimeMillis()));
            photoSet.setDateMap(dateMap);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void backButtonOnClickListener() {
        Button backButton = requireView().findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> {
            // Copies the current edits in before navigating, so the camera screen gets this same
            // set (isNewPhotoSet false) with the latest name and grade.
            saveDeviceNameToPhotoSet();
            setGradeFromSpinner();
            navigateToCameraFragment(v, photoSet, false);
            Log.d(TAG, "Navigate to Camera fragment, photoSet: " + photoSet);
        });
    }

    private void signOutOnClickListener() {
        Button signOutButton = requireView().findViewById(R.id.sign_out_button);
        // Ends the whole activity rather than navigating inside the graph.
        signOutButton.setOnClickListener(v -> requireActivity().finish());
    }

    /**
     * Static so the dialog's button lambda can call it with nothing but a View.
     */
    private static void navigateToLoginFragment(View view) {
        NavDirections navigationAction = SendFragmentDirections.actionSendFragmentToLoginFragment();
        Navigation.findNavController(view).navigate(navigationAction);
    }

    /**
     * The positive button navigates to the login destination; the negative button only dismisses
     * the dialog.
     */
    public static void showSignOutAlertDialog(Context context, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(context.getString(R.string.confirmation_title));
        builder.setMessage(context.getString(R.string.sign_out_text));
        builder.setPositiveButton(context.getString(R.string.sign_out),
                (dialog, which) -> {
                    navigateToLoginFragment(view);
                    Log.d(TAG, "Navigate to Login fragment");
                });
        builder.setNegativeButton(context.getString(R.string.cancel),
                (dialog, which) -> { });
        builder.show();
    }

    private void sendButtonOnClickListener() {
        Button sendButton = requireView().findViewById(R.id.send_button);
        sendButton.setOnClickListener(v -> {
            saveDeviceNameToPhotoSet();
            setGradeFromSpinner();
            // Sending is started, not awaited: navigation to a fresh set happens at once, and the
            // upload callbacks report through the view model afterwards.
            if (Utils.isNetworkAvailable(requireContext())) {
                sendPhotos();
                // The camera screen receives a new set from Utils.createPhotoSetWithNewId, while
                // the pending upload callbacks keep working on the old photoSet.
                navigateToCameraFragment(v, Utils.createPhotoSetWithNewId(), true);
            } else {
                showNoConnectionError();
            }
        });
    }

    private void showNoConnectionError() {
        View errorView = requireView().findViewById(R.id.error_view);
        errorView.setVisibility(View.VISIBLE);
        // Shows the error banner for 3000 ms (3 s); the no-argument Handler posts to the looper of
        // the current thread, the main thread here.
        new Handler().postDelayed(() -> errorView.setVisibility(View.GONE), 3000);
    }

    private void setGradeFromSpinner() {
        Spinner spinner = requireView().findViewById(R.id.spinner);
        // getSelectedItem is non-null here as long as grade_choices has at least one item.
        String deviceGrade = spinner.getSelectedItem().toString();
        photoSet.setGrade(deviceGrade);
    }

    private void saveDeviceNameToPhotoSet() {
        EditText deviceNameEditText = requireView().findViewById(R.id.device_name_edit_text);
        String deviceName = deviceNameEditText.getText().toString();
        photoSet.setDeviceName(deviceName);
    }

    private void navigateToCameraFragment(View view, PhotoSet photoSet, Boolean isNewPhotoSet) {
        // Starting from "" means a throwing getClientId falls into the invalid-client branch; an
        // empty id is treated the same way and finishes the activity.
        String checkedClientId = "";
        try {
            checkedClientId = photoSetViewModel.getClientId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!checkedClientId.equals("")) {
            // The chosen set is stored in the view model before navigating so the camera
            // destination can read it from there.
            photoSetViewModel.setPhotoSet(photoSet);
            // Picks one of two separate graph actions to the camera destination according to
            // isNewPhotoSet.
            NavDirections navigationAction = isNewPhotoSet ?
                    SendFragmentDirections.actionSendFragmentToCameraFragmentNewPhotoset() :
                    SendFragmentDirections.actionSendFragmentToCameraFragmentOldPhotoset();
            Log.d(TAG, "Navigate to CameraFragment, clientID: " + checkedClientId);
            Navigation.findNavController(view).navigate(navigationAction);
        } else {
            Utils.showToast(requireActivity(), "Invalid clientID");
            requireActivity().finish();
            Log.d(TAG, "Navigate to Login fragment, because clientID is missing");
        }
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = requireView().findViewById(R.id.photo_recycler_view);
        // Files are listed in the same order as photoSet.getPhotos().
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        ArrayList<File> files = getPhotoFiles();

        PhotoAdapter photoAdapter = new PhotoAdapter(files);
        recyclerView.setAdapter(photoAdapter);
        // Copies the current name and grade into photoSet before leaving, as the back and send
        // buttons do.
        photoAdapter.setItemClickListener(selectedPhotoNum -> {
            Log.d(TAG, "Selected photo: " + selectedPhotoNum);
            saveDeviceNameToPhotoSet();
            setGradeFromSpinner();
            navigateToPreviewFragment(requireView(), selectedPhotoNum);
        });
    }

    private void navigateToPreviewFragment(View view, int selectedPhotoNum) {
        SendFragmentDirections.ActionSendFragmentToPreviewFragment navigationAction =
                SendFragmentDirections.actionSendFragmentToPreviewFragment(selectedPhotoNum);
        Navigation.findNavController(view).navigate(navigationAction);
    }

    /**
     * Builds paths from file names only; files are not checked for existence.
     */
    private ArrayList<File> getPhotoFiles() {
        ArrayList<File> photosList = new ArrayList<>();
        ArrayList<PhonePhoto> photos = photoSet.getPhotos();
        File dir = Utils.getOutputDirectory(requireActivity());
        for (PhonePhoto photo : photos) {
            photosList.add(new File(dir, photo.getFileName()));
        }
        return photosList;
    }

    /**
     * Writes the set document first, then starts one upload per photo without waiting; e.g. with 4
     * photos the target is 4 and the sent count grows from 0 to 4 as uploads succeed, in whatever
     * order they finish.
     */
    private void sendPhotos() {
        sendPhotoSetToFirestore(photoSet.getPhotoSetId());
        String fullFolderPath = getFullFolderPath();
        File dir = Utils.getOutputDirectory(requireActivity());
        ArrayList<PhonePhoto> photos = photoSet.getPhotos();

        photoSetViewModel.setIsPhotoUploading(true);
        Log.d(TAG, "Starting sending photos, showing progress bar");

        photoSetViewModel.setTargetPhotosNumber(photos.size());
        photoSetViewModel.setSentPhotosCount(0);
        for (PhonePhoto photo : photos) {
            File file = new File(dir, photo.getFileName());
            sendFileToFirebase(photo, fullFolderPath, file, photo.getFileName());
        }
    }

    /**
     * Writes photoSet, serialised by Firestore, to clients/{clientId}/photosets/{photoSetId},
     * replacing any existing document; the result is not observed.
     */
    private void sendPhotoSetToFirestore(String photoSetId) {
        firestore.collection("clients")
                .document(clientId)
                .collection("photosets")
                .document(photoSetId)
                .set(photoSet);
    }

    private void sendFileToFirebase(PhonePhoto photo, String fullFolderPath, File file, String fileName) {
        // Path is folder plus file name, e.g. client "c1", set "s9", file "a.jpg" gives
        // nsys_photoset/c1/s9/a.jpg.
        StorageReference childRef = storageRef.child(fullFolderPath + fileName);

        // Captured now, so the gallery copy and the error toast in the callbacks do not depend on
        // this fragment still being attached.
        Context context = requireActivity();

        //uploading the image
        UploadTask uploadTask = childRef.putFile(Uri.fromFile(file));

        // A failure of any single upload clears the uploading flag and shows a toast; the other
        // photos' uploads carry on.
        uploadTask.addOnFailureListener(e -> {
            e.printStackTrace();
            photoSetViewModel.setIsPhotoUploading(false);
            Log.d(TAG, "Progress bar hided because of some error");
            Utils.showToast(context,"Send file error!");
        });

        uploadTask.addOnSuccessListener(taskSnapshot -> {
            // Read-modify-write of the counter; Firebase delivers these listeners on the main
            // thread one at a time by default, so increments do not interleave.
            int sentFilesCount = photoSetViewModel.getSentPhotosCount().getValue() + 1;
            photoSetViewModel.setSentPhotosCount(sentFilesCount);
            Log.d(TAG, "increasing sentFilesCount = " + sentFilesCount);
        });

        // The download URL is fetched only after a successful upload; a failed upload rethrows, so
        // the listener below sees a failed task and does nothing.
        uploadTask.continueWithTask(task -> {
            if (!task.isSuccessful()) {
                throw task.getException();
            }

            // Continue with the task to get the download URL
            return childRef.getDownloadUrl();
        }).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Uri downloadUri = task.getResult();
                // The URL is set on the in-memory PhonePhoto before that object is written to
                // Firestore, so the stored document carries it.
                photo.setPhotoUrl(downloadUri.toString());
                sendPhotoToFirestore(photoSet.getPhotoSetId(), photo);
                Log.d(TAG, "File: " + fileName + " is successfully uploaded!");
                Log.d(TAG, "URL: " + downloadUri);

                // The gallery copy is made from the local file, and only after both the upload and
                // the URL lookup succeeded.
                if (isSwitchToGalleryChecked) {
                    savePhotoToGallery(Uri.fromFile(file), file.getName(), context);
                }
            }
        });
    }

    /**
     * Path is clients/{clientId}/photosets/{photoSetId}/photos/{photoId}; the outcome is only
     * logged.
     */
    private void sendPhotoToFirestore(String photoSetId, PhonePhoto photo) {
        firestore.collection("clients")
                .document(clientId)
                .collection("photosets")
                .document(photoSetId)
                .collection("photos")
                .document(photo.getPhotoId())
                .set(photo)
                .addOnSuccessListener(aVoid ->
                        Log.d(TAG, "Photo " + photo.getPhotoId() + " is successfully sent!"))
                .addOnFailureListener(e ->
                        Log.e(TAG, "Fail to send  " + photo.getPhotoId()));
    }

    /**
     * Copies the local file into DCIM/Camera: below Android 10 (Q) by writing straight to the
     * public DCIM directory, from Q on by inserting a MediaStore row and streaming into its URI;
     * both branches then ask the media scanner to index the result.
     */
    private void savePhotoToGallery(Uri photoUri, String fileName, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri picCollection;
        OutputStream fos = null;
        InputStream fis = null;

        try {
            // Opened once for both branches; each branch closes it in its finally block.
            fis = resolver.openInputStream(photoUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    + File.separator + "Camera";

            File cameraPath = new File(imagesDir);

            if (!cameraPath.exists()) {
                // mkdirs creates DCIM and Camera as needed.
                cameraPath.mkdirs();
                Log.d(TAG, "Camera path created!");
            }

            try {
                File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        + File.separator + "Camera", fileName);
                // false overwrites an existing file of the same name instead of appending to it.
                fos = new FileOutputStream(image,  false);
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int length;

                while ((length = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }

                fos.flush();
                galleryAddPic(Uri.fromFile(image), context);

            } catch (IOException e) {
                Log.e(TAG, "", e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e1) {
                        Log.e(TAG, "", e1);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        Log.e(TAG, "", e1);
                    }
                }
            }
        } else {
            ContentValues values = new ContentValues();

            // RELATIVE_PATH places the new item under DCIM/Camera; the MIME type is always set to
            // JPEG, whatever the file holds.
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");

            picCollection = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            try {
                fos = resolver.openOutputStream(picCollection);

                // openOutputStream can return null, in which case no bytes are copied but the scan
                // broadcast still goes out.
                if (fos != null) {
                    byte[] buffer = new byte[1024];
                    int length;

                    while ((length = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }

                    fos.flush();
                    fos.close();
                }

                galleryAddPic(picCollection, context);

            } catch (IOException e) {
                Log.e(TAG, "", e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e1) {
                        Log.e(TAG, "", e1);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        Log.e(TAG, "", e1);
                    }
                }
            }
        }
    }

    /**
     * Broadcasts a media-scan request for the URI so it shows up in gallery apps.
     */
    private void galleryAddPic(Uri fileUri, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(fileUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Gives nsys_photoset/{clientId}/{photoSetId}/ with a trailing slash, so file names can be
     * appended directly.
     */
    private String getFullFolderPath() {
        Spinner spinner = requireView().findViewById(R.id.spinner);
        String selectedGrade = spinner.getSelectedItem().toString();
        String photoSetId = photoSet.getPhotoSetId();
        Log.d(TAG, "photoSetId: " + photoSetId);
        return "nsys_photoset/" + clientId + "/" + photoSetId + "/";
    }

    /**
     * On exception clientId keeps "-" and the view navigates to login.
     */
    private void getClientId() {
        try {
            clientId = photoSetViewModel.getClientId();
        } catch (Exception e) {
            e.printStackTrace();
            navigateToLoginFragment(requireView());
        }
    }

}
