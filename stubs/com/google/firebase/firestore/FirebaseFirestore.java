/*
 * Stand-in for Cloud Firestore (not served to Maven here): documents are read from the JSON file
 * named by the system property stub.firestore.file, laid out as
 * {"collection":{"document":{"field":value}}}.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
