/*
 * Stand-in for Cloud Firestore's DocumentReference (not served to Maven here): get() reads the
 * document from the JSON file named by the system property stub.firestore.file at call time.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public class DocumentReference {

    private final String collectionId;
    private final String documentId;

    DocumentReference(String collectionId, String documentId) {
        this.collectionId = collectionId;
        this.documentId = documentId;
    }

    public Task<DocumentSnapshot> get() {
        JSONObject fields = null;
        String path = System.getProperty("stub.firestore.file");
        if (path != null) {
            try {
                String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                JSONObject collection = new JSONObject(text).optJSONObject(collectionId);
                if (collection != null) {
                    fields = collection.optJSONObject(documentId);
                }
            } catch (Exception e) {
                // Missing or unreadable file: the snapshot has no fields.
            }
        }
        return Tasks.forResult(new DocumentSnapshot(fields == null ? new JSONObject() : fields));
    }
}
