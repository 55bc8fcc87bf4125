/*
 * Hosts the login, registration and forgot-password screens in one frame and returns a result once
 * authentication ends. The fragments call back through ILoginRegistrationHandler. The show methods
 * swap the fragment and record it in currentFragment, which back handling, onStart and result
 * forwarding all read. A successful authenticationComplete saves the credentials and security
 * answers. Unless the check is skipped or the user is anonymous, it then looks up the cloud backup
 * and lets the user restore it before finishing with RESULT_OK; a failed or missing result
 * finishes with RESULT_CANCELED. Touches on the text showing the app name go to an
 * EasterEggEnabler of type CLEAR_SETTINGS.
 */
package com.gardavik.stocktrainer.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.AuthenticationData;
import com.gardavik.stocktrainer.eastereggs.EasterEggEnabler;
import com.gardavik.stocktrainer.fragments.BaseHeadlessFragment;
import com.gardavik.stocktrainer.fragments.ForgotPasswordFragment;
import com.gardavik.stocktrainer.fragments.LoginFragment;
import com.gardavik.stocktrainer.fragments.RegistrationFragment;
import com.gardavik.stocktrainer.interfaces.ILoginRegistrationHandler;
import com.gardavik.stocktrainer.storage.FBCloudStorage;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.LoginManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ViewUtils;
import com.cylarex.materialdesignlibrary.activities.Activity;
import com.cylarex.materialdesignlibrary.handlers.ActionBarDefaultHandler;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;

public class LoginRegistrationActivity extends Activity implements ILoginRegistrationHandler {

    public static final String TAG = LoginRegistrationActivity.class.getSimpleName();


    /**
     * -1 marks the container id as not yet set; onCreateComplete sets it, and each show method
     * falls back to the same frame if it is called earlier.
     */
    public int fragmentContainerLayoutId = -1;
    /**
     * The fragment last placed in the frame, null until the first show call; onStart,
     * onBackPressed and onActivityResult branch on its type.
     */
    public BaseHeadlessFragment currentFragment = null;
    /**
     * Used by both the backup-check flow and the restore flow, and each assigns a new dialog here
     * before using it.
     */
    public MaterialDialog progressDlg;


    private void checkForBackup() {
        ALog.i(TAG, "checkForBackup called");

        // The lookup is issued first and the progress dialog is shown right after it; the listener
        // closes that dialog before acting on the answer.
        FBCloudStorage.getInstance().checkBackupExists(LoginRegistrationActivity.this, new FBCloudStorage.BackupExistsListener() {
            @Override
            public void onBackupExists(boolean backupExists) {

                progressDlg.dismiss();

                // Both choices finish with RESULT_OK, a restore once it succeeds or the user starts
                // fresh. "Start fresh" just skips the restore.
                if(backupExists) {
                    ALog.i(TAG, "checkForBackup - Backup exists - show prompt");
                    // Restore enters restoreDataClicked; start fresh finishes at once and leaves
                    // the backup alone.
                    new MaterialDialog.Builder(LoginRegistrationActivity.this)
                            .title(R.string.backup_available_title)
                            .content(R.string.backup_available_messgae)
                            .positiveText(R.string.restore_backup)
                            .negativeText(R.string.start_fresh)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    restoreDataClicked();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    ALog.i(TAG, "checkForBackup - Backup found - Start fresh clicked - Finish Login" );
                                    setResultAndFinish(Activity.RESULT_OK);
                                }
                            }).show();

                }else {
                    ALog.i(TAG, "checkForBackup - Backup does not xist - Finish auth with success");
                    setResultAndFinish(Activity.RESULT_OK);
                }
            }
        });
        showProgress();
    }

    private void restoreDataClicked(){

        ALog.i(TAG, "restoreDataClicked -  - Start restore");

                // Unlike showProgress, this dialog gets a no-op dismiss listener, so closing it
                // does not go through dismissProgress.
                progressDlg = MaterialDialogUtils.showProgress(
                LoginRegistrationActivity.this,
                true,
                getResources().getString(R.string.please_wait),
                getResources().getString(R.string.restoring_data_message),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {}
                });

        FBCloudStorage.getInstance().downloadBackupFile(LoginRegistrationActivity.this, new FBCloudStorage.DownloadCompleteListener() {
            @Override
            public void onDownloadComplete(Exception exception) {
                // Closed before the outcome is checked, so the dialog goes away on both success
                // and failure.
                progressDlg.dismiss();
                if(exception == null) {

                    ALog.i(TAG, "restoreDataClicked - Restore Data Successful" );
                }
                else {

                    ALog.i(TAG, "restoreDataClicked - Restore Data Failed - " + exception );
                    // The user is told, and may try again or start fresh.
                    new MaterialDialog.Builder(LoginRegistrationActivity.this)
                            .content(R.string.restore_failed_message)
                            .positiveText(R.string.restore_backup)
                            .negativeText(R.string.start_fresh)
                            .cancelable(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Retry runs the whole restore again with a new progress
                                    // dialog and a new download; the number of attempts has no
                                    // limit.
                                    restoreDataClicked();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    setResultAndFinish(Activity.RESULT_OK);
                                }
                            })
                            .show();
                    // Returning keeps the activity open until the user picks an option in the
                    // failure dialog; without it, the activity would finish underneath the dialog.
                    return;
                }
                setResultAndFinish(Activity.RESULT_OK);
            }
        });
        progressDlg.show();
    }

    /**
     * Used by every authentication and restore outcome; a back press from the login screen skips
     * it and leaves the default result.
     */
    private void setResultAndFinish(int resultCode){

        setResult(resultCode);

        finish();
    }

    private void showProgress() {
        // The dismiss listener goes through dismissProgress, which guards against a null dialog.
        progressDlg = MaterialDialogUtils.showProgress(
                LoginRegistrationActivity.this,
                true,
                getResources().getString(R.string.please_wait),
                getResources().getString(R.string.finishing_account_setup),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        dismissProgress();
                    }
                }
                                                                );
    }

    /**
     * Synchronized so that two callers never dismiss at the same moment; any exception from
     * dismiss is printed and ignored.
     */
    private synchronized void dismissProgress(){
        if(progressDlg != null) {

            try {
                progressDlg.dismiss();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a LoginFragment receives forwarded results; with no fragment, or any other type,
        // the superclass is the only handler.
        if(currentFragment == null) {
            return;
        } else {
            if(currentFragment instanceof  LoginFragment){
                ((LoginFragment)currentFragment).onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public ActionBarHandler getActionBarHandler() {
        return new ActionBarDefaultHandler(this);
    }

    @Override
    public ActivityInfoValue getOrientationLock() {
        // Every screen this activity hosts is locked to portrait.
        return ActivityInfoValue.PORTRAIT;
    }

    @Override
    public StockTrainerApplication getStockTrainerApplication() {

        return (StockTrainerApplication)this.getApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate for it to apply to the inflated views.
        if(StockTrainerApplication.theme != null){
            setTheme(StockTrainerApplication.theme.style);

        }

        super.onCreate(savedInstanceState);


        if(StockTrainerApplication.isNightTheme()){
            setToolbarColor(getResources().getColor(R.color.rhactionbar));
        }

    }

    @Override
    public void onCreateComplete() {

        // Sets the frame that the show methods replace.
        fragmentContainerLayoutId = R.id.loginRegistrationFrame;

        EasterEggEnabler easterEggEnabler =
                new EasterEggEnabler(
                        this,
                        StockTrainerApplication.getApplicationInstance(),
                        2,
                        2000L,
                        EasterEggEnabler.EasterEggType.CLEAR_SETTINGS);

        // Any exception from the lookup or from attaching the listener is caught, and the screen
        // then works without the touch hook.
        try {
            String approvedAdviserName = getResources().getString(R.string.app_name);
            // The listener returns the enabler's answer, so the enabler decides whether each touch
            // on the app-name text is consumed.
            ViewUtils.findTextViewWithText(getWindow().getDecorView(), approvedAdviserName)
                    .setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return easterEggEnabler.handleTouchEvent(view, event);
                }
            });
        }catch (Exception ex){

            ex.getMessage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any fragment other than login, including none, is replaced by a new LoginFragment each
        // time the activity starts; a user returning from the background to registration or
        // forgot-password therefore lands on login.
        if(currentFragment == null || !(currentFragment instanceof LoginFragment)) {
            showLoginFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Registration and forgot-password go back to login; back leaves the activity only from
        // login, through the default handling.
        if(currentFragment instanceof RegistrationFragment){

            showLoginFragment();
        } else if(currentFragment instanceof ForgotPasswordFragment){

            showLoginFragment();
        } else {

            super.onBackPressed();
        }
    }

    @Override
    public void authenticationComplete(AuthenticationData authenticationData, boolean skipBackupCheck) {

        // A null result is handled the same as a failed one.
        if(authenticationData != null && authenticationData.isSuccess()){

            PreferenceStore preferenceStore = new PreferenceStore(LoginRegistrationActivity.this);

            // isSuccess is stored with the credentials and is always true at this point because of
            // the check above.
            preferenceStore.setCredentials(
                    authenticationData.getUserEmail(),
                    authenticationData.getEncryptedPassword(),
                    authenticationData.isSuccess(),
                    authenticationData.getDefaultCountry());

            preferenceStore.setSecuirtyQuestionIDs(authenticationData.getSelectedQuestionIDs());
            preferenceStore.setSecurityAnswers(authenticationData.getSecurityAnswers());
            preferenceStore.setLoginType(authenticationData.getLoginType());

            ALog.i(TAG, "authenticationComplete called with success");

            // Anonymous users and callers passing skipBackupCheck finish at once; everyone else
            // waits for the backup lookup.
            if( skipBackupCheck ||  LoginManager.getInstance().isAnonymous(this)){

                setResultAndFinish(Activity.RESULT_OK);
            } else {
                checkForBackup();
            }

        } else {

            // Nothing is saved on failure.
            setResultAndFinish(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.login_registration_fragment_layout;
    }

    @Override
    public void showLoginFragment() {

        // Fallback for a call made before onCreateComplete has set the container id.
        if(fragmentContainerLayoutId == -1){
            fragmentContainerLayoutId = R.id.loginRegistrationFrame;
        }

        // A new LoginFragment is built on every call, even when one is already showing, so its
        // state starts over.
        LoginFragment loginFragment =  LoginFragment.newInstance();

        if(currentFragment == null) {

            // commitAllowingStateLoss lets the swap go through even after the activity state has
            // been saved, though the change can then be lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(fragmentContainerLayoutId, loginFragment).commitAllowingStateLoss();

        } else {

            getSupportFragmentManager().beginTransaction().replace(fragmentContainerLayoutId, loginFragment).commitAllowingStateLoss();
        }

        // Recorded straight after committing, even though the transaction itself runs
        // asynchronously.
        currentFragment = loginFragment;
    }

    @Override
    public void showRegistrationFragment() {

        if(fragmentContainerLayoutId == -1){
            fragmentContainerLayoutId = R.id.loginRegistrationFrame;
        }

        // Same swap as showLoginFragment, here with a new RegistrationFragment.
        RegistrationFragment registrationFragment =  RegistrationFragment.newInstance();

        if(currentFragment == null) {

            getSupportFragmentManager().beginTransaction().replace(fragmentContainerLayoutId, registrationFragment).commitAllowingStateLoss();

        } else {

            getSupportFragmentManager().beginTransaction().replace(fragmentContainerLayoutId, registrationFragment).commitAllowingStateLoss();
        }

        currentFragment = registrationFragment;
    }

    @Override
    public void showForgotPasswordFragment() {

        if(fragmentContainerLayoutId == -1){
            fragmentContainerLayoutId = R.id.loginRegistrationFrame;
        }

        // Same swap as showLoginFragment, here with a new ForgotPasswordFragment.
        ForgotPasswordFragment forgotPasswordFragment =  ForgotPasswordFragment.newInstance();

        if(currentFragment == null) {

            getSupportFragmentManager().beginTransaction().replace(fragmentContainerLayoutId, forgotPasswordFragment).commitAllowingStateLoss();

        } else {

            getSupportFragmentManager().beginTransaction().replace(fragmentContainerLayoutId, forgotPasswordFragment).commitAllowingStateLoss();
        }

        // Recording this type is what makes back return to login instead of leaving the activity.
        currentFragment = forgotPasswordFragment;
    }
}
