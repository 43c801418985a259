/*
 * Runs PIN login in two network steps, then moves to the camera screen. When its view is created
 * it empties the output directory, takes the activity-scoped PhotoSetViewModel, hides the
 * activity's bottom logo card and sets up the masked PIN field. A button press sends the PIN to
 * get an access token. A non-empty token becomes a Bearer header for a client-id request, and a
 * 200 reply stores that id and a new photo set in the view model before navigating. During each
 * call the button is disabled and a progress bar shown, and both callbacks undo this.
 */
package com.obdadex.nsyspics.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.obdadex.nsyspics.R;
import com.obdadex.nsyspics.network.AuthRequest;
import com.obdadex.nsyspics.network.AuthResponse;
import com.obdadex.nsyspics.network.NsysService;
import com.obdadex.nsyspics.network.WhoamiResponse;
import com.obdadex.nsyspics.photoset.PhotoSet;
import com.obdadex.nsyspics.utils.AsteriskPasswordTransformationMethod;
import com.obdadex.nsyspics.utils.Utils;
import com.obdadex.nsyspics.viewmodel.PhotoSetViewModel;

import java.io.File;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {

    private static final String TAG = "LoginFragment";
    /**
     * Compared with the HTTP status of the client-id reply. Any other code, such as 401,
     * re-enables the button without navigating or showing a message.
     */
    private static final int CODE_OK = 200;
    private PhotoSetViewModel photoSetViewModel;


    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, including on return to this screen, so files from an
        // earlier session are removed before a new login.
        deleteAllFiles();
        initViewModel();
        hideBottomLogoCard();
        initPasswordEdit();
        editPasswordOnFocusChangeListener();
        loginButtonOnClickListener();
        nststLinkOnClickListener();
    }

    private void hideBottomLogoCard() {
        // Looked up in the activity's layout, not this fragment's view, so the card stays hidden
        // after leaving this screen unless something else shows it.
        View view = requireActivity().findViewById(R.id.bottom_logo_card);
        view.setVisibility(View.GONE);
    }

    private void initPasswordEdit() {
        EditText editPassword = requireView().findViewById(R.id.edit_password);
        editPassword.requestFocus();
        editPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
    }

    private void editPasswordOnFocusChangeListener() {
        EditText editPassword = requireView().findViewById(R.id.edit_password);
        editPassword.setOnFocusChangeListener((view, hasFocus) -> {
            // Closes the soft keyboard whenever the PIN field loses focus.
            if (!hasFocus) hideKeyboard(view);
        });
    }

    private void initViewModel() {
        // Scoped to the activity, so the client id and photo set stored here are the ones the host
        // activity and sibling fragments see.
        photoSetViewModel = new ViewModelProvider(requireActivity()).get(PhotoSetViewModel.class);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void nststLinkOnClickListener() {
        TextView nstsLink = requireView().findViewById(R.id.nstst_link);
        nstsLink.setOnClickListener(view -> {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.company.example/"));
            startActivity(webIntent);
        });
    }

    private void loginButtonOnClickListener() {
        EditText editPassword = requireView().findViewById(R.id.edit_password);
        Button loginButton = requireView().findViewById(R.id.login_button);
        loginButton.setOnClickListener(view -> {
            // The PIN is sent as typed with no local check, so an empty field still produces a
            // request.
            String pin = editPassword.getText().toString();
            AuthRequest authRequest = getAuthRequest(pin);
            getAccessToken(authRequest);
        });
    }

    private AuthRequest getAuthRequest(String pin) {
        AuthRequest authRequest = new AuthRequest();
        // App type and device type are fixed values; only the PIN varies between requests.
        authRequest.setAppType("uk.obdadex.booster");
        authRequest.setDeviceType("Android");
        authRequest.setPin(pin);
        return authRequest;
    }

    private void getAccessToken(AuthRequest request) {
        EditText editPassword = requireView().findViewById(R.id.edit_password);
        // Shows the progress bar and disables the button for the duration of the call. The button
        // and bar are restored in both callbacks.
        showProgressBar();
        Button loginButton = requireView().findViewById(R.id.login_button);
        loginButton.setEnabled(false);

        NsysService.getInstance().getNsysApi().getAccessToken(request).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                // Restored before parsing the reply, so an exception in the try block still leaves
                // the screen usable.
                loginButton.setEnabled(true);
                hideProgressBar();
                try {
                    // Retrofit gives a null body for non-2xx replies, so requireNonNull throws
                    // there. A null token or a missing error object also throws, and the catch
                    // only prints the stack trace.
                    String token = Objects.requireNonNull(response.body()).getAccessToken();
                    Log.d(TAG, "response: " + response);

                    if (!token.equals("")) {
                        // For example, the token abc becomes the header Bearer abc.
                        String accessToken = "Bearer " + token;
                        getClientId(accessToken);
                    } else {
                        String code = Objects.requireNonNull(response.body()).getError().getCode();
                        String message = Objects.requireNonNull(response.body()).getError().getMessage();
                        Log.d(TAG, "response: " + response + " Code: " + code + " message: " + message);
                        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                        editPassword.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(requireContext(), getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                hideProgressBar();
                loginButton.setEnabled(true);
            }
        });
    }

    private void showProgressBar() {
        ProgressBar progressBar = requireView().findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        ProgressBar progressBar = requireView().findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void getClientId(String authHeader) {
        showProgressBar();
        Button loginButton = requireView().findViewById(R.id.login_button);
        loginButton.setEnabled(false);

        NsysService.getInstance()
                .getNsysApi()
                .getClientID(authHeader)
                .enqueue(new Callback<WhoamiResponse>() {
                    @Override
                    public void onResponse(Call<WhoamiResponse> call, Response<WhoamiResponse> response) {
                        String clientId;
                        if (response.body() != null) {
                            clientId = response.body().getClientId();
                        } else {
                            // An empty id is used when the body is null; navigation still depends
                            // only on the status code.
                            clientId = "";
                        }
                        Log.d(TAG, "response: " + response + " clientID " + clientId);
                        hideProgressBar();
                        loginButton.setEnabled(true);
                        if (response.code() == CODE_OK) {
                            // Navigation happens only on 200, using the id read above.
                            navigateCameraFragment(requireView(), clientId);
                        }
                    }

                    @Override
                    public void onFailure(Call<WhoamiResponse> call, Throwable t) {
                        t.printStackTrace();
                        hideProgressBar();
                        Toast.makeText(requireContext(), getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                        loginButton.setEnabled(true);
                    }
                });
    }

    private void navigateCameraFragment(View view, String clientID) {
        // Client id and a freshly created photo set are written to the shared view model before
        // the navigate call, so each login starts a new set.
        photoSetViewModel.setClientId(clientID);
        PhotoSet photoSet = Utils.createPhotoSetWithNewId();
        photoSetViewModel.setPhotoSet(photoSet);
        NavDirections navigationAction = LoginFragmentDirections.actionLoginFragmentToCameraFragment();
        Navigation.findNavController(view).navigate(navigationAction);
        Log.d(TAG, "Navigate to CameraFragment. clientID " + clientID);
    }

    private void deleteAllFiles() {
        // Same cleanup as the host activity. A null listFiles result makes requireNonNull throw,
        // and nothing here catches it.
        File folder = Utils.getOutputDirectory(requireActivity());
        if (folder.isDirectory()) {
            for (File file : Objects.requireNonNull(folder.listFiles())) {
                boolean deleted = file.delete();
                Log.w(TAG, "Deleting file: " + file.getAbsolutePath() + " " + deleted);
            }
        }
    }
}
