/*
 * Stand-in for Cloud Firestore's CollectionReference (not served to Maven here): names a
 * collection in the stub JSON file.
 */
package com.google.firebase.firestore;

public class CollectionReference {

    private final String id;

    CollectionReference(String id) {
        this.id = id;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(id, documentPath);
    }
}
