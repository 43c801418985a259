// Stand-in for Cloud Storage for Firebase (not served by any registry here): objects are files under
// <firebase.stub.dir>/storage/, the same local folder as the Firestore stand-in.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
