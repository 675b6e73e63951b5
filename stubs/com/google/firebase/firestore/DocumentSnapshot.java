/*
 * Stand-in for Cloud Firestore's DocumentSnapshot (not served to Maven here): the fields of one
 * document as read from the stub JSON file.
 */
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {

    private final JSONObject fields;

    DocumentSnapshot(JSONObject fields) {
        this.fields = fields;
    }

    public Object get(String field) {
        Object value = fields.opt(field);
        return value == JSONObject.NULL ? null : value;
    }
}
