// Stand-in for Cloud Firestore (not served by any registry here): documents are JSON files under
// <firebase.stub.dir>/firestore/, one file per document path, written through DocumentReference.set.
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** The local folder of the Firebase stand-ins: the system property firebase.stub.dir, else a folder in the temp dir. */
    public static File rootDir() {
        return new File(System.getProperty("firebase.stub.dir", new File(System.getProperty("java.io.tmpdir"), "firebase-stub").getPath()));
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
