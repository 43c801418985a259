/*
 * Writes one photoset document and one document per photo to Firestore. The photoset goes under
 * clients/{client_id}/photosets/{photoset id}, and each photo goes in that document's photos
 * subcollection under its photo id. All writes start at once and are gathered so that one callback
 * fires after every write has finished. Each photo write also logs its id on completion and prints
 * its exception on failure through addDocument.
 */
package uk.obdadex.booster.core.Helper.Firebase;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

import uk.obdadex.booster.core.Helper.Firebase.Models.FirCollectionPhoto;
import uk.obdadex.booster.core.Helper.Firebase.Models.FirCollectionPhotoset;
import uk.obdadex.booster.core.data.enums.AppMode;

public class FirebaseFirestoreHelper {
    private FirebaseFirestore db;
    private AppMode app_mode;
    private Handler h;
    private String client_id;
    private String task_id;

    public FirebaseFirestoreHelper(Context context, AppMode mode, String client_id, String task_id) {
        this.app_mode = mode;
        this.client_id = client_id;
        this.task_id = task_id;
        // FirebaseApp must be initialised before FirebaseFirestore.getInstance can return an
        // instance for this context.
        FirebaseApp.initializeApp(context);
        this.db = FirebaseFirestore.getInstance();
        this.h = new Handler();
    }

    public void UploadFirestoreData(FirCollectionPhotoset firCollectionPhotoset, ArrayList<FirCollectionPhoto> photos, CallbackFirebaseFirestore callback) {
        // The photoset id from the model becomes the document id, so uploading the same photoset
        // again targets the same document.
        DocumentReference doc_ref = db.collection("clients").document(client_id).collection("photosets").document(firCollectionPhotoset.getPhotoset_id());
        ArrayList<Task<Void>> writes = new ArrayList<>();
        // set without merge options replaces the whole document with the model's dictionary.
        writes.add(doc_ref.set(firCollectionPhotoset.toDictionary()));

        // With an empty photo list, only the photoset write is gathered, and the callback reports
        // on that write alone.
        for (FirCollectionPhoto photo: photos) {
            DocumentReference ref_photos = doc_ref.collection("photos").document(photo.getPhoto_id());
            writes.add(ref_photos.set(photo.toDictionary()));
            // writes.get(writes.size() - 1) is the photo write added on the line above.
            addDocument(writes.get(writes.size() - 1), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d("Document added photo", ref_photos.getId());
                    }
            }, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                    }
            });
        }

        // Reported once every write has finished: true when all succeeded, else the first failure.
        Tasks.whenAll(writes).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                callback.onCompleteUploadData(true);
            } else {
                callback.onDismissUploadData(task.getException());
            }
        });
    }

    /**
     * Attaches both listeners to the same task. The complete listener runs on success and on
     * failure alike, so a failed write logs its id and also prints its exception.
     */
    private void addDocument(Task<Void> doc_task, OnCompleteListener<Void> complete, OnFailureListener failure) {
        doc_task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                complete.onComplete(task);
            }
        });

        doc_task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                failure.onFailure(e);
            }
        });
    }

}
