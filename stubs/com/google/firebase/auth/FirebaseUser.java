/*
 * Stand-in for Firebase Authentication's FirebaseUser (not served to Maven here): a user known
 * only by its uid.
 */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
