// Stand-in for firebase-auth (com.google.firebase.auth.FirebaseUser), which is not served. Only the
// type is used; no instance exists.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
