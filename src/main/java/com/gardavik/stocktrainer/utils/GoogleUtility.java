/*
 * Wraps Google Sign-In for one Activity at a time through a shared static instance. getInstance
 * rebuilds that instance whenever a different Activity is passed, which also resets the cached
 * user id, name, email and callback. Interactive login takes two steps. signIn stores the callback
 * and launches the sign-in screen with RC_SIGN_IN, and the host Activity's result must then be
 * handed to handleGoogleSignInComplete, which reads the account, fills the user fields and reports
 * through the callback. requestGoogleUserInfo fills the same fields from the last signed-in
 * account without showing any screen.
 */
package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gardavik.stocktrainer.interfaces.IGoogleLoginCallback;
import com.gardavik.stocktrainer.interfaces.IGoogleRequestListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * This is a wrapper class for the Google Sign API.  It is designed as a Singleton so it
 *  can keep track of the currently logged in user and be called from any activity to change
 *  the login state for a given new Activity.
 */
public class GoogleUtility {

  public static final String TAG = "GoogleUtility";

  /**
   * Passed as the request code to startActivityForResult; handleGoogleSignInComplete only logs the
   * code it receives, so matching results to this code is left to the caller.
   */
  public static final int RC_SIGN_IN = 0;

  //This is a singleton class
  public static GoogleUtility instance = null;
  public String userId = "";
  public String usersName = "";
  public String usersEmail = "";
  public Activity activity;
  public GoogleSignInClient googleSignInClient;
  public IGoogleLoginCallback callback;

  /**
   * Builds a client that asks for the email on top of the default sign-in data; the user fields
   * start empty.
   */
  public GoogleUtility(Activity activity) {

    GoogleSignInOptions gso =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
    this.googleSignInClient = GoogleSignIn.getClient(activity, gso);
    this.activity = activity;
  }

  public static GoogleUtility getInstance (Activity activity) {
    if (instance == null) {
      instance = new GoogleUtility(activity);
    }
    //recreate the instance when it is bound to a different Activity.
    Activity localActivity = instance.activity;
    // Activities are compared by reference, so even a recreated object of the same screen gets a
    // fresh instance with empty user fields and no callback.
    if (localActivity == null || localActivity != activity) {
      instance = new GoogleUtility(activity);
    }

    instance.activity = activity;

    return instance;
  }

  /**
   * getResult throws ApiException when sign-in did not succeed; that exception is logged with its
   * status code and reported as false. On success the fields are filled before loginResult(true).
   * If no callback was set, the NullPointerException is caught and nothing is reported.
   */
  private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
    try {
      GoogleSignInAccount account = completedTask.getResult(ApiException.class);

      try {
        if (account != null) {
          usersEmail = account.getEmail();
          usersName = account.getDisplayName();
          userId = account.getId();

          callback.loginResult(true);
        } else {
          callback.loginResult(false);
        }
      } catch (Exception ex) {
        if (callback != null) {
          callback.loginResult(false);
        }
      }

    } catch (ApiException e) {
      // The ApiException status code indicates the detailed failure reason.
      Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());

      if (callback != null) {
        callback.loginResult(false);
      }
    }
  }

  private void signOut() {
    this.googleSignInClient.signOut();
  }

  public synchronized String getUserId() {
    return this.userId;
  }

  public synchronized String getUsersEmail() {
    return this.usersEmail;
  }

  public synchronized String getUsersName() {
    return this.usersName;
  }

  public void handleGoogleSignInComplete(int requestCode, int resultCode,
                                         Intent data) {
    Log.d(TAG, "handleGoogleSignInComplete:" + requestCode + ":" + resultCode + ":" + data);

    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
    handleSignInResult(task);
  }

  /**
   * Synchronous check against the account Google Sign-In last stored for this Activity; it leaves
   * the user fields untouched.
   */
  public synchronized boolean isGoogleLoggedIn() {
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.activity);
    if (account == null) {
      Log.i(TAG, "isGoogleLoggedIn - User logged off");
    } else {
      Log.i(TAG, "isGoogleLoggedIn - User logged in");
    }
    return (account != null);
  }

  public synchronized void logout() {
    signOut();
  }

  /**
   * The listener gets false when nobody is signed in, true only after the fields are copied from
   * the account, and false if copying throws.
   */
  public synchronized void requestGoogleUserInfo(IGoogleRequestListener listener) {

    boolean accountInfoFound = false;

    if (!isGoogleLoggedIn()) {
      listener.onRequestComplete(false);
      return;
    }
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.activity);

    try {
      if (account != null) {
        usersEmail = account.getEmail();
        usersName = account.getDisplayName();
        userId = account.getId();

        accountInfoFound = true;

      }

      listener.onRequestComplete(accountInfoFound);
    } catch (Exception ex) {
      listener.onRequestComplete(false);
    }
  }

  public void signIn(IGoogleLoginCallback callback) {
    this.callback = callback;

    Intent signInIntent = googleSignInClient.getSignInIntent();
    activity.startActivityForResult(signInIntent, RC_SIGN_IN);
  }

  /**
   * Cloning always throws, so the shared instance cannot be duplicated through clone.
   */
  @Override
  public GoogleUtility clone() throws CloneNotSupportedException {
    throw new CloneNotSupportedException("Cannot clone Singleton class - "
        + GoogleUtility.class.getSimpleName());
  }
}
