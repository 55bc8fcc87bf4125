/*
 * Shows a modal dialog that asks the user the three security questions stored for an account and,
 * if every typed answer matches, starts a PasswordRecoveryTask to either recover or reset the
 * password. showDialog builds the MaterialDialog, then binds its custom view's widgets and fills
 * them from the SecurityQuestionsModel, decrypting the stored answers into fields. The positive
 * button checks those fields against the typed answers. Only on a match does it encrypt the email,
 * and in reset mode the new password, and hand them to the task. Results reach the caller through
 * the IPasswordRecoveryListener passed to the task.
 */
package com.gardavik.stocktrainer.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.PasswordRecoveryDataModel;
import com.gardavik.stocktrainer.data.SecurityQuestionsModel;
import com.gardavik.stocktrainer.interfaces.IPasswordRecoveryListener;
import com.gardavik.stocktrainer.tasks.PasswordRecoveryTask;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.MCrypt;
import com.gardavik.stocktrainer.utils.SecurityQuestions;
import com.rey.material.widget.EditText;
import com.rey.material.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ResetRecoverPasswordDialog {

    public StockTrainerApplication theApp = null;
    public Activity activity = null;
    public SecurityQuestionsModel securityQuestionsModel = null;
    public EditText edNewPassword = null, edSecurityAnswerOne = null, edSecurityAnswerTwo = null, edSecurityAnswerThree = null;
    public TextView tvQuestionOne = null, tvQuestionTwo = null, tvQuestionThree = null;
    /**
     * True only when populateData found exactly three questions and decrypted all three answers;
     * the positive button does nothing else while this is false.
     */
    public boolean dataPopulated = false;
    /**
     * Decrypted, trimmed answers taken from the model's question map, in the same order as the
     * displayed questions.
     */
    public String expectedAnswerOne = null, expectedAnswerTwo = null, expectedAnswerThree = null;
    public String email = null;
    /**
     * The constructor always overwrites this default with its own type argument.
     */
    public Constants.PasswordRetrievalType type = Constants.PasswordRetrievalType.RECOVER;
    public IPasswordRecoveryListener listener = null;

    public ResetRecoverPasswordDialog(StockTrainerApplication theApp,
                                      Activity activity,
                                      SecurityQuestionsModel securityQuestionsModel,
                                      String email,
                                      Constants.PasswordRetrievalType type,
                                      IPasswordRecoveryListener listener) {
        this.theApp = theApp;
        this.activity = activity;
        this.securityQuestionsModel = securityQuestionsModel;
        this.email = email;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Title and positive-button text depend on whether the dialog is in reset or recover mode. The
     * custom view is inflated here, but its widgets are bound later in setupDialog.
     */
    private MaterialDialog createDialog() {
        String recoverTitle = activity.getResources().getString(R.string.recover_text);
        return new MaterialDialog.Builder(activity).title(this.type == Constants.PasswordRetrievalType.RESET ?
                activity.getResources().getString(R.string.reset_password_title) : activity.getResources().getString(R.string.recover_password_title))
                .customView(R.layout.forgot_password_dialog, true)
                .positiveText(this.type == Constants.PasswordRetrievalType.RESET ?
                        activity.getResources().getString(R.string.reset_text) : recoverTitle)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The answers are checked against the decrypted values before any request
                        // is built, so failed answers start no task.
                        if (ResetRecoverPasswordDialog.this.dataPopulated &&
                                ResetRecoverPasswordDialog.this.validateAnswers()) {
                            AsyncTask<String, Void, PasswordRecoveryDataModel> task = new PasswordRecoveryTask(ResetRecoverPasswordDialog.this.activity,
                                    ResetRecoverPasswordDialog.this.listener,
                                    false,
                                    ResetRecoverPasswordDialog.this.type);
                            // encrypt the email
                            String emailString;
                            // The email is encrypted with MCrypt and turned into a string with
                            // MCrypt.bytesToHex before it leaves the dialog.
                            MCrypt encryptor = new MCrypt(theApp);
                            try {
                                byte[] emailBytes = encryptor.encrypt(ResetRecoverPasswordDialog.this.email);
                                emailString = MCrypt.bytesToHex(emailBytes);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If encryption throws, the task still runs, with an empty string
                                // in place of the email.
                                emailString = "";
                            }
                            // Stays null in recover mode, or if encrypting the new password
                            // throws, so the task's third parameter may be null.
                            String newPasswordString = null;
                            if (ResetRecoverPasswordDialog.this.type == Constants.PasswordRetrievalType.RESET) {
                                try {
                                    byte[] passwordBytes = encryptor.encrypt(ResetRecoverPasswordDialog.this.edNewPassword.getText().toString());
                                    newPasswordString = MCrypt.bytesToHex(passwordBytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Parameter order is email, then the enum ordinal of the mode as a
                            // decimal string, then the new password. The task receives these
                            // positionally.
                            task.execute(emailString, String.valueOf(ResetRecoverPasswordDialog.this.type.ordinal()), newPasswordString);
                        }
                        // The dialog closes whether or not the answers matched.
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
    }

    /**
     * Returns false when the model is null, when it does not hold exactly three question ids, or
     * when any decryption throws. In the last case the question texts are already shown but
     * dataPopulated stays false.
     */
    private boolean populateData() {
        if (this.securityQuestionsModel != null) {
            ArrayList<Integer> questionIds = this.securityQuestionsModel.getQuestionIds();
            // Exactly three ids are required because the layout has three fixed question and
            // answer slots.
            if (questionIds != null && questionIds.size() == 3) {
                SecurityQuestions sq = SecurityQuestions.getInstance();
                // populate the questions
                String questionOne = sq.getQuestionStringFromId(questionIds.get(0));
                String questionTwo = sq.getQuestionStringFromId(questionIds.get(1));
                String questionThree = sq.getQuestionStringFromId(questionIds.get(2));
                this.tvQuestionOne.setText(questionOne);
                this.tvQuestionTwo.setText(questionTwo);
                this.tvQuestionThree.setText(questionThree);
                HashMap<Integer, String> map = this.securityQuestionsModel.getQuestionMap();
                MCrypt mCrypt = new MCrypt(this.theApp);
                try {
                    // Each stored answer is looked up by its question id, decrypted, turned into a
                    // String with the platform default charset, and trimmed. Trimming lets it
                    // compare cleanly with the trimmed user input.
                    this.expectedAnswerOne = (new String(mCrypt.decrypt(map.get(questionIds.get(0))))).trim();
                    this.expectedAnswerTwo = (new String(mCrypt.decrypt(map.get(questionIds.get(1))))).trim();
                    this.expectedAnswerThree = (new String(mCrypt.decrypt(map.get(questionIds.get(2))))).trim();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // One failed decryption rejects all three answers; none of them is usable
                    // afterwards.
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Must run after createDialog, because getCustomView only exists on the built dialog. It must
     * also run before any button press, because validateAnswers reads the fields set here.
     */
    private void setupDialog(MaterialDialog dialog) {
        View contentView = dialog.getCustomView();
        this.edNewPassword = (EditText) contentView.findViewById(R.id.newPasswordValue);
        if (this.type == Constants.PasswordRetrievalType.RECOVER) {
            // INVISIBLE rather than GONE keeps the field's space in the layout, so recover mode
            // has the same shape as reset mode.
            this.edNewPassword.setVisibility(View.INVISIBLE);
        }
        this.edSecurityAnswerOne = (EditText) contentView.findViewById(R.id.securityAnswerOne);
        this.edSecurityAnswerTwo = (EditText) contentView.findViewById(R.id.securityAnswerTwo);
        this.edSecurityAnswerThree = (EditText) contentView.findViewById(R.id.securityAnswerThree);

        this.tvQuestionOne = (TextView) contentView.findViewById(R.id.questionOneTitle);
        this.tvQuestionTwo = (TextView) contentView.findViewById(R.id.questionTwoTitle);
        this.tvQuestionThree = (TextView) contentView.findViewById(R.id.questionThreeTitle);
        // populateData writes into the question TextViews, so it has to come after they are looked
        // up above.
        this.dataPopulated = this.populateData();
    }

    /**
     * Returns false if any expected answer is empty, any answer field is unbound, or any typed
     * answer is empty. Otherwise all three trimmed answers must match.
     */
    private boolean validateAnswers() {
        if (TextUtils.isEmpty(this.expectedAnswerOne) || TextUtils.isEmpty(this.expectedAnswerTwo) || TextUtils.isEmpty(this.expectedAnswerThree)) {
            return false;
        }
        if (this.edSecurityAnswerOne == null || this.edSecurityAnswerTwo == null || this.edSecurityAnswerThree == null) {
            return false;
        }
        // This emptiness test runs before trimming. For example, an answer of three spaces passes
        // here, trims to an empty string below, and then fails the comparison against a non-empty
        // expected answer.
        if (TextUtils.isEmpty(this.edSecurityAnswerOne.getText().toString()) || TextUtils.isEmpty(this.edSecurityAnswerTwo.getText().toString()) || TextUtils.isEmpty(this.edSecurityAnswerThree.getText().toString())) {
            return false;
        }
        String answerOne = this.edSecurityAnswerOne.getText().toString().trim();
        String answerTwo = this.edSecurityAnswerTwo.getText().toString().trim();
        String answerThree = this.edSecurityAnswerThree.getText().toString().trim();

        // The comparison ignores case. For example, a typed " paris " trims to "paris" and matches
        // a stored answer "Paris".
        if (answerOne.equalsIgnoreCase(this.expectedAnswerOne) &&
                answerTwo.equalsIgnoreCase(this.expectedAnswerTwo) &&
                answerThree.equalsIgnoreCase(this.expectedAnswerThree)) {
            return true;
        }
        return false;
    }

    /**
     * Order matters: build the dialog, bind and fill its views, then show it.
     */
    public void showDialog() {
        MaterialDialog dialog = this.createDialog();
        this.setupDialog(dialog);
        dialog.show();
    }
}
