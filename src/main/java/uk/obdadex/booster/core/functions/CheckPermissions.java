/*
 * Checks camera and storage runtime permissions for an Activity. If the permission is already
 * held, or for storage on an SDK below M, it calls listener.getPermissions() at once. Otherwise it
 * asks the system with a request code from Constants, and the answer goes to the Activity's
 * permission result callback, not back into this class.
 */
package uk.obdadex.booster.core.functions;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.functions.interfaces.PermissionsListener;

public class CheckPermissions {

    /**
     * Must be an Activity, because requestPermissions shows its dialog over it and delivers the
     * result to it.
     */
    private Activity ctx;
    private PermissionsListener listener;

    public CheckPermissions(Activity ctx, PermissionsListener listener) {
        this.ctx = ctx;
        this.listener = listener;
    }

    public void getCameraPermission() {
        if (ContextCompat.checkSelfPermission(ctx, CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The dialog is asked for in both cases. Without a rationale to show, which is also
            // the case before the user has ever declined, the toast shows as well.
            if (ActivityCompat.shouldShowRequestPermissionRationale(ctx, CAMERA)) {
                ActivityCompat.requestPermissions(ctx,
                        new String[]{CAMERA},
                        Constants.MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.no_permissions_camera), Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(ctx, new String[]{CAMERA}, Constants.MY_PERMISSIONS_REQUEST_CAMERA);
            }
        } else {
            // Runs synchronously, before getCameraPermission returns.
            listener.getPermissions();
        }
    }

    public void getReadPermissions() {
        // Below API 23, permissions are granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ctx, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                // Read and write share one request code, so their results cannot be told apart by
                // code.
                ActivityCompat.requestPermissions(ctx, new String[]{READ_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST_FILE);
            } else {
                listener.getPermissions();
            }
        } else {
            listener.getPermissions();
        }

    }

    public void getWritePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ctx, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                // Same flow as getReadPermissions, checking and requesting only the write
                // permission.
                ActivityCompat.requestPermissions(ctx, new String[]{WRITE_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST_FILE);
            } else {
                listener.getPermissions();
            }
        } else {
            listener.getPermissions();
        }

    }
}
