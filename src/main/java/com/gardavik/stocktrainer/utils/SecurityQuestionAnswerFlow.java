package com.gardavik.stocktrainer.utils;

import android.app.Activity;
import android.content.Intent;

import com.gardavik.stocktrainer.activities.SecurityQuestionsActivity;
import com.gardavik.stocktrainer.data.SecurityQuestionsModel;
import com.gardavik.stocktrainer.interfaces.IAuthFlowHandler;
import com.gardavik.stocktrainer.interfaces.ISecurityQuestionsReceiver;
import com.gardavik.stocktrainer.tasks.SecurityQuestionsTask;

/**
 * Runs the security-question check after sign-in and reports back through the auth handler. Every
 * path notifies the handler at once, except a 603 response, which opens the setup screen instead.
 */
public class SecurityQuestionAnswerFlow {
    public Activity activity;
    public IAuthFlowHandler authHandler;


    public SecurityQuestionAnswerFlow(Activity activity, IAuthFlowHandler authHandler) {
        this.activity = activity;
        this.authHandler = authHandler;
    }

    private void askForSecurityQuestions() {
        PreferenceStore prefStore = new PreferenceStore(activity);
        Intent intent = new Intent(activity, SecurityQuestionsActivity.class);
        // The result comes back to this activity's onActivityResult under request code UPDATE_SECURITY_QUESTIONS_REQUEST_CODE, so
        // the handler there must test for the same value.
        activity.startActivityForResult(intent, Constants.UPDATE_SECURITY_QUESTIONS_REQUEST_CODE);
    }

    private void onSecurityQuestionsFlowCompleted() {
        authHandler.onAuthFlowFinished();
    }

    /**
     * The check only runs for StockTrainer logins from the fourth launch on, and only while no
     * questions are recorded as existing. In every other case the flow finishes at once.
     */
    public void startSecurityQuestionFlow() {

        PreferenceStore prefStore = new PreferenceStore(activity);

        // Ask security questions only if we have been logged in for some time
        int numberOfLaunches = prefStore.getNumberOfLaunches();

        // Ask only after enough launches, when no security questions are known yet and the user signed in with a StockTrainer account
        if(numberOfLaunches >= Constants.LAUNCHES_BEFORE_ASKING_SECURITY_QUESTIONS && !prefStore.getSecurityQuestionsExist() && LoginManager.getInstance().isLoggedIn(activity) == LoginManager.LoginType.STOCKTRAINER) {
            // Check if security questions setup is required
            SecurityQuestionsTask securityQuestionsTask = new SecurityQuestionsTask(activity, new ISecurityQuestionsReceiver() {
                @Override
                public void onSecurityQuestionResponse(SecurityQuestionsModel securityQuestionsModel) {

                    if (securityQuestionsModel != null) {
                        // A successCode response records that the questions exist, so later launches skip
                        // the server check.
                        if(securityQuestionsModel.getCode() == SecurityQuestionsModel.successCode) {
                            prefStore.setSecurityQuestionsExist(true);
                            onSecurityQuestionsFlowCompleted();
                        } else {
                            prefStore.setSecurityQuestionsExist(false);
                            if(securityQuestionsModel.getCode() == 603) {
                                // Ask for security question setup
                                askForSecurityQuestions();
                            } else {
                                onSecurityQuestionsFlowCompleted();
                            }
                        }
                    } else {
                        prefStore.setSecurityQuestionsExist(false);
                        onSecurityQuestionsFlowCompleted();
                    }
                }
            }, true);

            String userEmail = prefStore.getEmail();

            if(userEmail == null || userEmail.isEmpty()) {
                onSecurityQuestionsFlowCompleted();
            } else {
                // The login type goes out as its enum ordinal in text form, so reordering
                // LoginType changes the value the server receives.
                securityQuestionsTask.execute(userEmail, String.valueOf(LoginManager.LoginType.STOCKTRAINER.ordinal()));
            }
        } else {
            onSecurityQuestionsFlowCompleted();
        }
    }

    /**
     * Static hooks that let other classes start the setup screen or end the flow, since both steps
     * are private.
     */
    public static void launchSecurityQuestions(SecurityQuestionAnswerFlow securityQuestionAnswerFlow) {
        securityQuestionAnswerFlow.askForSecurityQuestions();
    }

    public static void completeFlow(SecurityQuestionAnswerFlow securityQuestionAnswerFlow) {
        securityQuestionAnswerFlow.onSecurityQuestionsFlowCompleted();

    }
}
