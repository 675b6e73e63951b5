/*
 * Stand-in for Firebase Authentication's AuthResult (not served to Maven here): the outcome of a
 * sign-in, holding the signed-in user.
 */
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
