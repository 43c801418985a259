// Stand-in for Cloud Storage for Firebase (not served by any registry here): putFile copies the file
// to <root>/storage/<path>; its download URL is that file's URI.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    private File file() {
        return new File(FirebaseFirestore.rootDir(), "storage/" + path);
    }

    /**
     * Copies before returning and reads the URI's path as a local file, whereas Firebase uploads
     * in the background and also reads content URIs.
     */
    public UploadTask putFile(Uri uri) {
        File target = file();
        try {
            target.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (Exception e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    public Task<Uri> getDownloadUrl() {
        File target = file();
        return target.exists() ? Tasks.forResult(Uri.fromFile(target)) : Tasks.forException(new FileNotFoundException(path));
    }
}
