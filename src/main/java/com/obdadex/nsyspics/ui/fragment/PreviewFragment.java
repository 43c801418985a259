/*
 * Shows the photos of the photo set held in the activity-scoped PhotoSetViewModel as pages of a
 * ViewPager2, opening at the index passed in the navigation arguments. onViewCreated runs setup in
 * a fixed order: the view model must be fetched before the photo set is read from it, and the
 * photo set must be in place before the pager adapter is filled with files built from it. Swiping
 * is switched off, so pages change through the previous and next buttons, and the exit button
 * returns to the send screen.
 */
package com.obdadex.nsyspics.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.viewpager2.widget.ViewPager2;

import com.obdadex.nsyspics.R;
import com.obdadex.nsyspics.photoset.PhonePhoto;
import com.obdadex.nsyspics.photoset.PhotoSet;
import com.obdadex.nsyspics.ui.adapter.PagerPhotoAdapter;
import com.obdadex.nsyspics.utils.Utils;
import com.obdadex.nsyspics.viewmodel.PhotoSetViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class PreviewFragment extends Fragment {
    private static final String TAG = "PreviewFragment";
    /**
     * Comes from the activity's ViewModelProvider, so the same instance and photo set are shared
     * with other fragments of that activity.
     */
    private PhotoSetViewModel photoSetViewModel;
    /**
     * Starts as a new set and is replaced by the view model's set in initPhotoSet; if that call
     * throws, this default is kept.
     */
    private PhotoSet photoSet = new PhotoSet();
    private String clientId = "-";
    private PagerPhotoAdapter pagerPhotoAdapter = new PagerPhotoAdapter();

    public PreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();
        initPhotoSet();
        initViewPager();
        backButtonOnClickListener();
        prevButtonOnClickListener();
        nextButtonOnClickListener();
    }


    private void initViewModel() {
        photoSetViewModel = new ViewModelProvider(requireActivity()).get(PhotoSetViewModel.class);
    }


    private void backButtonOnClickListener() {
        Button backButtonToSendPage = requireView().findViewById(R.id.preview_exit_button);
        backButtonToSendPage.setOnClickListener(view -> navigateToSendFragment(requireView()));
    }


    private void navigateToSendFragment(View view) {
        NavDirections action = PreviewFragmentDirections.actionPreviewFragmentToSendFragment();
        Navigation.findNavController(view).navigate(action);
    }


    private void initViewPager() {
        ViewPager2 pager = requireView().findViewById(R.id.photo_pager);
        pagerPhotoAdapter.updatePhotos(getPhotoFiles());
        pager.setAdapter(pagerPhotoAdapter);

        // selectedPhotoNum has no default, so fromBundle throws IllegalArgumentException when the
        // argument is absent.
        PreviewFragmentArgs previewFragmentArgs = PreviewFragmentArgs.fromBundle(requireArguments());
        int selectedPhotoNum = previewFragmentArgs.getSelectedPhotoNum();

        // Posting defers the jump until the pager has processed the adapter set just above;
        // passing false jumps straight to the page without animating through the pages before it.
        pager.post(() -> pager.setCurrentItem(selectedPhotoNum, false));

        // With user input off, the pager moves only through setCurrentItem calls from this
        // fragment.
        pager.setUserInputEnabled(false);
    }


    private void nextButtonOnClickListener() {
        ImageButton nextButton = requireView().findViewById(R.id.next_button);
        if (nextButton != null) {
            ViewPager2 pager = requireView().findViewById(R.id.photo_pager);
            nextButton.setOnClickListener(view -> {
                if (pager.getCurrentItem() != Objects.requireNonNull(pager.getAdapter()).getItemCount()) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            });
        }
    }


    private void prevButtonOnClickListener() {
        ImageButton prevButton = requireView().findViewById(R.id.prev_button);
        if (prevButton != null) {
            ViewPager2 pager = requireView().findViewById(R.id.photo_pager);
            prevButton.setOnClickListener(view -> {
                // On the first page, index 0, the click does nothing, so the index never goes
                // below zero.
                if (pager.getCurrentItem() != 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
            });
        }
    }


    private void initPhotoSet() {
        try {
            photoSet = photoSetViewModel.getPhotoSet();

            // A new map replaces whatever dates the shared set held, leaving only "date_create"
            // stamped with the time this view was created; recreating the view stamps it again.
            HashMap<String, Date> dateHashMap = new HashMap<>();
            long currentTimestamp = System.currentTimeMillis();
            Date currentTime = new Date(currentTimestamp);

            dateHashMap.put("date_create", currentTime);
            photoSet.setDateMap(dateHashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds one File per photo in list order by joining the photo's file name onto the output
     * directory, for example "a.jpg" becomes outputDirectory/a.jpg. Keeping the order lets page
     * index i show the i-th photo of the set, which is what selectedPhotoNum counts.
     */
    private ArrayList<File> getPhotoFiles() {
        ArrayList<File> photoFiles = new ArrayList<>();
        ArrayList<PhonePhoto> photos = photoSet.getPhotos();
        File outputDirectory = Utils.getOutputDirectory(requireActivity());
        for (PhonePhoto photo : photos) {
            photoFiles.add(new File(outputDirectory, photo.getFileName()));
        }
        return photoFiles;
    }


    private void navigateToLoginFragment(View view) {
        NavDirections action = PreviewFragmentDirections.actionPreviewFragmentToLoginFragment();
        Navigation.findNavController(view).navigate(action);
    }
}
