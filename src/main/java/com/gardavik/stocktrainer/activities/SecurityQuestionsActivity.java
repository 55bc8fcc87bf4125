/*
 * Collects three different security questions with answers, checks them on the device, and hands
 * them to UpdateSecurityQuestionsTask. onResume fills the three spinners from SecurityQuestions,
 * passing each list the questions already picked above it. The submit button runs
 * startSecurityQuestionsUpdateTask, which either sends a validation failure straight to
 * onSecurityQuestionsUpdateResponse or starts the task with this activity as its receiver. That
 * response method shows the outcome dialog, and the paths that end the screen (dialog buttons,
 * back, home) all go through setResultCodeAndFinish.
 */
package com.gardavik.stocktrainer.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.interfaces.IUpdateSecurityQuestionsResponseReceiver;
import com.gardavik.stocktrainer.tasks.UpdateSecurityQuestionsTask;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.LoginManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.SecurityQuestions;
import com.gardavik.stocktrainer.utils.ThemeEngine;
import com.cylarex.materialdesignlibrary.activities.Activity;
import com.cylarex.materialdesignlibrary.handlers.ActionBarDefaultHandler;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user choose three different security questions with answers and sends them to
 * UpdateSecurityQuestionsTask. The caller learns the outcome through the result code: UPDATE_SECURITY_QUESTIONS_RESPONSE_CODE_SUCCESS on
 * success and UPDATE_SECURITY_QUESTIONS_RESPONSE_CODE_FAIL on failure or back.
 */
public class SecurityQuestionsActivity extends Activity implements IUpdateSecurityQuestionsResponseReceiver {

    /**
     * The spinners hold question text, not ids; ids are looked up from that text only at submit.
     */
    public Spinner securityQuestionOne;
    public Spinner securityQuestionTwo;
    public Spinner securityQuestionThree;

    public EditText edSecurityAnswerOne;
    public EditText edSecurityAnswerTwo;
    public EditText edSecurityAnswerThree;

    /**
     * Bound to R.id.registerButton; in this class its click is the only path into
     * startSecurityQuestionsUpdateTask.
     */
    public Button submitResponseNutton;

    /**
     * Set in onResume from each spinner's selection at that moment; submit reads the spinners
     * again instead of these fields.
     */
    public String selectedQuestionOne = "";
    public String selectedQuestionTwo = "";
    public String selectedQuestionThree = "";
    /**
     * Built at submit as comma-joined strings, e.g. ids 3, 7 and 12 give "3,7,12", and answers
     * "red", "blue", "ten" give "red,blue,ten".
     */
    public String selectedQuestionIDs = "";
    public String usersAnswers = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is already in place when the views are
        // inflated.
        ThemeEngine.Theme theme = StockTrainerApplication.theme;
        if (theme != null) {
            setTheme(theme.style);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateComplete() {
        // The up arrow is tinted white and shown only when a toolbar exists; without one the home
        // item never appears, but back still reports failure.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if (getToolbar() != null) {
                this.setSupportActionBar(getToolbar().getToolbar());

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.md_nav_back);
                    backArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    getSupportActionBar().setHomeAsUpIndicator(backArrow);
                }
            }
        }

        edSecurityAnswerOne = (EditText) findViewById(R.id.securityAnswerOne);
        edSecurityAnswerTwo = (EditText) findViewById(R.id.securityAnswerTwo);
        edSecurityAnswerThree = (EditText) findViewById(R.id.securityAnswerThree);

        securityQuestionOne = (Spinner) findViewById(R.id.securityQuestionOne);
        securityQuestionTwo = (Spinner) findViewById(R.id.securityQuestionTwo);
        securityQuestionThree = (Spinner) findViewById(R.id.securityQuestionThree);

        submitResponseNutton = (Button) findViewById(R.id.registerButton);

        // onResume and this listener read the view fields assigned just above, so those
        // assignments have to happen before the first resume or click.
        submitResponseNutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSecurityQuestionsUpdateTask();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Activity.ActivityInfoValue getOrientationLock() {
        return Activity.ActivityInfoValue.PORTRAIT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ActionBarHandler getActionBarHandler() {
        return new ActionBarDefaultHandler(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getContentView() {
        return R.layout.securityquestionsmaterial;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up is routed through onBackPressed so both ways out report the same failure result.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaving by back never asks for confirmation and always reports failure, even if answers
        // were typed.
        setResultCodeAndFinish(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each list is built from the spinners above it as they stand during this call; changing
        // spinner one later does not rebuild two or three, so submit checks for duplicates again.
        SecurityQuestions securityQuestions = SecurityQuestions.getInstance();
        List<String> securityQuestionsOne = securityQuestions.getAllQuestions(null);
        ArrayAdapter securityQuestionsListOneArrayAdapter = new ArrayAdapter<>(this, R.layout.security_questions_spinner_material_item, securityQuestionsOne);
        securityQuestionsListOneArrayAdapter.setDropDownViewResource(R.layout.security_questions_spinner_material_dropdown );
        securityQuestionOne.setAdapter(securityQuestionsListOneArrayAdapter);

        // The selection is read right after the adapter is set, so it is whatever the new adapter
        // shows first, not a pick the user made.
        selectedQuestionOne = securityQuestionOne.getSelectedItem().toString();
        ArrayList<String> selectedQuestions = new ArrayList<>();
        selectedQuestions.add(selectedQuestionOne);

        List<String> securityQuestionsTwo = securityQuestions.getAllQuestions(selectedQuestions);
        ArrayAdapter securityQuestionsListTwoArrayAdapter = new ArrayAdapter<>(this, R.layout.security_questions_spinner_material_item, securityQuestionsTwo);
        securityQuestionsListTwoArrayAdapter.setDropDownViewResource(R.layout.security_questions_spinner_material_dropdown );
        securityQuestionTwo.setAdapter(securityQuestionsListTwoArrayAdapter);

        selectedQuestionTwo = securityQuestionTwo.getSelectedItem().toString();
        selectedQuestions.add(selectedQuestionTwo);

        List<String> securityQuestionsThree = securityQuestions.getAllQuestions(selectedQuestions);
        ArrayAdapter securityQuestionsListThreeArrayAdapter = new ArrayAdapter<>(this, R.layout.security_questions_spinner_material_item, securityQuestionsThree);
        securityQuestionsListThreeArrayAdapter.setDropDownViewResource(R.layout.security_questions_spinner_material_dropdown );
        securityQuestionThree.setAdapter(securityQuestionsListThreeArrayAdapter);

        selectedQuestionThree = securityQuestionThree.getSelectedItem().toString();
    }

    /**
     * Method to set the activity result code and finish activity
     *
     * True: On successful security questions update
     * False: On security questions update failure, back clicks
     */
    private void setResultCodeAndFinish(boolean result) {
        // The result code is the only success signal the caller gets. UPDATE_SECURITY_QUESTIONS_RESPONSE_CODE_SUCCESS and UPDATE_SECURITY_QUESTIONS_RESPONSE_CODE_FAIL must stay in
        // step with whatever checks them.
        if (result) {
            setResult(Constants.UPDATE_SECURITY_QUESTIONS_RESPONSE_CODE_SUCCESS);
        } else {
            setResult(Constants.UPDATE_SECURITY_QUESTIONS_RESPONSE_CODE_FAIL);
        }

        SecurityQuestionsActivity.this.finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Missing question gives REGISTRATION_SECURITY_QUESTION_EMPTY,
     * duplicate questions REGISTRATION_SECURITY_QUESTION_DUPLICATE, empty answer REGISTRATION_SECURITY_ANSWERS_NOT_PROVIDED, comma in an answer REGISTRATION_SECURITY_ANSWERS_CANNOT_HAVE_COMMA, and an answer over 20
     * characters REGISTRATION_SECURITY_ANSWERS_TOO_LONG. These codes are not 801, 802 or -1, so the error dialog leaves the screen
     * open for correction.
     */
    private void startSecurityQuestionsUpdateTask() {
        // The spinners are read fresh here, because the user may have changed them since onResume.
        String questionOne = securityQuestionOne.getSelectedItem().toString();
        String questionTwo = securityQuestionTwo.getSelectedItem().toString();
        String questionThree = securityQuestionThree.getSelectedItem().toString();

        String answerOne = edSecurityAnswerOne.getText().toString();
        String answerTwo = edSecurityAnswerTwo.getText().toString();
        String answerThree = edSecurityAnswerThree.getText().toString();

        // Validate security question values, empty values, etc
        // Validate all 3 questions should be there
        if ((questionOne == null) || (questionOne.isEmpty())) {
            onSecurityQuestionsUpdateResponse(false, getResources().getString(R.string.security_questions_cannot_be_empty), Constants.REGISTRATION_SECURITY_QUESTION_EMPTY);
            return;
        }

        if ((questionTwo == null) || (questionTwo.isEmpty())) {
            onSecurityQuestionsUpdateResponse(false, getResources().getString(R.string.security_questions_cannot_be_empty), Constants.REGISTRATION_SECURITY_QUESTION_EMPTY);
            return;
        }

        if ((questionThree == null) || (questionThree.isEmpty())) {
            onSecurityQuestionsUpdateResponse(false, getResources().getString(R.string.security_questions_cannot_be_empty), Constants.REGISTRATION_SECURITY_QUESTION_EMPTY);
            return;
        }

        // Validate questions should not be same
        if ((questionOne.equalsIgnoreCase(questionTwo)) || (questionOne.equalsIgnoreCase(questionThree))
                || (questionTwo.equalsIgnoreCase(questionThree))) {
            onSecurityQuestionsUpdateResponse(false, getResources().getString(R.string.security_questions_cannot_be_duplicate), Constants.REGISTRATION_SECURITY_QUESTION_DUPLICATE);
            return;
        }

        if ((answerOne == null) || (answerOne.isEmpty())) {
            onSecurityQuestionsUpdateResponse(false, getResources().getString(R.string.security_answers_not_provided), Constants.REGISTRATION_SECURITY_ANSWERS_NOT_PROVIDED);
            return;
        }

        if ((answerTwo == null) || (answerTwo.isEmpty())) {
            onSecurityQuestionsUpdateResponse(false, getResources().getString(R.string.security_answers_not_provided), Constants.REGISTRATION_SECURITY_ANSWERS_NOT_PROVIDED);
            return;
        }

        if ((answerThree == null) || (answerThree.isEmpty())) {
            onSecurityQuestionsUpdateResponse(false, getResources().getString(R.string.security_answers_not_provided), Constants.REGISTRATION_SECURITY_ANSWERS_NOT_PROVIDED);
            return;
        }

        // Answers are later joined with commas into a single string, so a comma inside an answer
        // would make it impossible to split them back into three.
        if (answerOne.contains(",") || answerTwo.contains(",") || answerThree.contains(",")) {
            onSecurityQuestionsUpdateResponse(false, getResources().getString(R.string.security_answers_cannot_have_comma), Constants.REGISTRATION_SECURITY_ANSWERS_CANNOT_HAVE_COMMA);
            return;
        }

        // length counts UTF-16 chars: an answer of exactly 20 characters passes, 21 fails.
        if ((answerOne.length() > 20) || (answerTwo.length() > 20) || (answerThree.length() > 20)) {
            onSecurityQuestionsUpdateResponse(false, getResources().getString(R.string.security_answers_cannot_be_more_than_20), Constants.REGISTRATION_SECURITY_ANSWERS_TOO_LONG);
            return;
        }

        // Start updating security questions
        try {
            PreferenceStore preferenceStore = new PreferenceStore(this);
            // The email comes from stored preferences, not from this screen.
            String emailId = preferenceStore.getEmail();
            // The value sent is the enum position of STOCKTRAINER turned into a string, so
            // reordering the LoginType constants changes what the task receives.
            String userId = String.valueOf(LoginManager.LoginType.STOCKTRAINER.ordinal());

            SecurityQuestions securityQuestions = SecurityQuestions.getInstance();

            // Ids are looked up from the displayed question text, so that text has to match what
            // SecurityQuestions knows.
            int qOneId = securityQuestions.getQuestionIdFromString(questionOne);
            int qTwoId = securityQuestions.getQuestionIdFromString(questionTwo);
            int qThreeId = securityQuestions.getQuestionIdFromString(questionThree);

            // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
            selectedQuestionIDs = String.format(Locale.ENGLISH, "%d,%d,%d", qOneId, qTwoId, qThreeId);
            usersAnswers = String.format(Locale.ENGLISH, "%s,%s,%s", answerOne, answerTwo, answerThree);
            StockTrainerApplication stockTrainerApplication = (StockTrainerApplication) getApplication();

            // The argument order is email, question ids, answers, user id; this activity is passed
            // both as context and as the receiver that gets onSecurityQuestionsUpdateResponse.
            new UpdateSecurityQuestionsTask(stockTrainerApplication, this, this).execute(emailId, selectedQuestionIDs, usersAnswers, userId);

        } catch (Exception e) {
            // Any exception while preparing or starting the task lands here; unlike validation
            // errors, this dialog's button finishes the screen with a failure result.
            e.printStackTrace();

            String message = getResources().getString(R.string.unkwnown_error_security_question_update);

            new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.unable_to_update_security_questions))
                    .content(message)
                    .positiveText(getResources().getString(R.string.bummer))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            setResultCodeAndFinish(false);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onSecurityQuestionsUpdateResponse(boolean result, String message, int errorCode) {

        // Security questions update failed
        if (!result) {
            // A null or empty message, from validation or from the task, is replaced by the
            // generic unknown-error text.
            if ((message == null) || (message.isEmpty())) {
                message = getResources().getString(R.string.unkwnown_error_security_question_update);
            }

            // These three codes close the screen with a failure result once the dialog is
            // confirmed; every other code, including the local validation codes, leaves the screen
            // open.
            if ((errorCode == 801)
                    || (errorCode == 802)
                    || (errorCode == -1)) {
                new MaterialDialog.Builder(this)
                        .title(getResources().getString(R.string.unable_to_update_security_questions))
                        .content(message)
                        .positiveText(getResources().getString(R.string.bummer))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                setResultCodeAndFinish(false);
                            }
                        })
                        .show();
            } else {
                // No callback is attached here, so confirming only dismisses the dialog and the
                // user can edit and submit again.
                new MaterialDialog.Builder(this)
                        .title(getResources().getString(R.string.unable_to_update_security_questions))
                        .content(message)
                        .positiveText(getResources().getString(R.string.bummer))
                        .show();
            }

        } else {
            // Present "security question success update" message
            new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.success_security_questions_update_title))
                    .content(getResources().getString(R.string.success_security_questions_update_message))
                    .positiveText(getResources().getString(R.string.awesome))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            setResultCodeAndFinish(true);
                        }
                    })
                    .show();
        }
    }
}
