// Stand-in for firebase-auth (com.google.firebase.auth.FirebaseAuth), which is not served. There is
// no sign-in service, so no user is ever signed in.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Always null: nobody can sign in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
