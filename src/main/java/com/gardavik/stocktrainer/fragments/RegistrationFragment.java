/*
 * Shows a registration form, checks its fields locally and then passes the new account to a
 * background RegistrationTask. onCreateView inflates a light or dark layout, binds the widgets and
 * fills the country spinner and three security-question spinners. startRegistrationTask reads the
 * form and runs its checks in a fixed order, reporting the first failure through
 * onRegistrationResult. If every check passes, it encrypts the password, joins the question IDs
 * and answers into comma-separated strings, saves an offline copy and starts the task with this
 * fragment as receiver. onRegistrationResult either shows a retry dialog and clears fields by
 * error code, or shows a success dialog whose dismissal hands an AuthenticationData to the host
 * activity.
 */
package com.gardavik.stocktrainer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.adapters.RegistrationCountrySpinnerMaterialAdapter;
import com.gardavik.stocktrainer.data.AuthenticationData;
import com.gardavik.stocktrainer.interfaces.ILoginRegistrationHandler;
import com.gardavik.stocktrainer.interfaces.IRegistrationResultReceiver;
import com.gardavik.stocktrainer.tasks.RegistrationTask;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.LoginManager;
import com.gardavik.stocktrainer.utils.MCrypt;
import com.gardavik.stocktrainer.utils.OfflineRegistrationManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.SecurityQuestions;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements View.OnClickListener for the register button and the login link. It also implements
 * IRegistrationResultReceiver, so local validation and the RegistrationTask both report through
 * the same onRegistrationResult.
 */
public class RegistrationFragment extends BaseHeadlessFragment implements View.OnClickListener, IRegistrationResultReceiver {

    /**
     * Form widgets bound in onCreateView. They are null until the view has been created, and
     * startRegistrationTask and resetRegistration dereference them without null checks.
     */
    public EditText edFullNameValue;
    public EditText edEmailValue;
    public EditText edPasswordValue;
    public EditText edConfirmPasswordValue;

    public EditText edSecurityAnswerOne;
    public EditText edSecurityAnswerTwo;
    public EditText edSecurityAnswerThree;

    public Spinner countrySpinner;

    public Spinner securityQuestionOne;
    public Spinner securityQuestionTwo;
    public Spinner securityQuestionThree;

    public Button registerButton;
    public TextView alreadyRegisteredLabel;

    /**
     * Holds the display text of the chosen country item, written by the spinner's selection
     * listener. It is sent as the country to the task and to the offline copy.
     */
    public String selectedCountry = "";

    /**
     * Holds the initial text of each question spinner, captured once in onCreateView.
     * startRegistrationTask reads the spinners again at submit time rather than these fields.
     */
    public String selectedQuestionOne = "";
    public String selectedQuestionTwo = "";
    public String selectedQuestionThree = "";

    /**
     * Comma-joined question IDs and answers built by startRegistrationTask. They are kept in
     * fields so the success dialog's dismiss listener can copy them into AuthenticationData later.
     */
    public String selectedQuestionIDs = "";
    public String usersAnswers = "";

    /**
     * Set by startRegistrationTask and read later by onRegistrationResult. email fills the success
     * message, and all three go into AuthenticationData on dismiss. encryptedPassword is only
     * assigned after every check has passed.
     */
    public String email="";
    public String encryptedPassword="";
    public String fullName="";

    /**
     * Sets the inherited fragmentName to "Registration".
     */
    public RegistrationFragment() {
        // Required empty public constructor
        fragmentName = "Registration";
    }

    /**
     * Resolves to the simple class name, "RegistrationFragment".
     */
    public static final String FRAGMENT_TAG = RegistrationFragment.class.getSimpleName();

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    /**
     * Creates a new instance of RegistrationFragment.
     *
     * @param bundle Bundle containing parameters.
     * @return Fragment instance.
     */
    public static RegistrationFragment newInstance(Bundle bundle) {
        // A null bundle leaves the fragment with no arguments, the same result as newInstance().
        RegistrationFragment self = new RegistrationFragment();

        if (bundle != null) {
            self.setArguments(bundle);
        }

        return self;
    }

    /**
     * Called only from the failure branch of onRegistrationResult, with the same result code. It
     * clears and selects the fields tied to the failing check so the user retypes them.
     */
    private void resetRegistration(int errorCode) {
        // Reset the registration depending on what the error code was.
        switch (errorCode) {
            case Constants.REGISTRATION_USER_EXISTS:
            case Constants.REGISTRATION_EMPTY_EMAIL:
            case Constants.REGISTRATION_EMAIL_SHORT:
            case Constants.REGISTRATION_EMAIL_INVALID:
                edEmailValue.setText("");
                edEmailValue.setSelected(true);
                break;
            // The length cases and the mismatch case both clear both password fields and select
            // the first one. Otherwise the old confirmation would remain next to a new password.
            case Constants.REGISTRATION_PASSWORD_EMPTY:
            case Constants.REGISTRATION_PASSWORD_SHORT:
                edPasswordValue.setText("");
                edPasswordValue.setSelected(true);
                edConfirmPasswordValue.setText("");
                break;
            case Constants.REGISTRATION_PASSWORD_DO_NOT_MATCH:
                edPasswordValue.setText("");
                edPasswordValue.setSelected(true);
                edConfirmPasswordValue.setText("");
                break;
            // Only selects the spinner; the chosen country itself is left unchanged.
            case Constants.REGISTRATION_EXCHANGE_COUNTRY_EMPTY:
                countrySpinner.setSelected(true);
                break;
            // Clears the name but does not select the field, unlike the email and password cases.
            case Constants.REGISTRATION_EMPTY_NAME:
                edFullNameValue.setText("");
                break;
            case Constants.REGISTRATION_SECURITY_QUESTION_EMPTY:
            case Constants.REGISTRATION_SECURITY_QUESTION_DUPLICATE:
            case Constants.REGISTRATION_SECURITY_ANSWERS_NOT_PROVIDED:
            case Constants.REGISTRATION_SECURITY_ANSWERS_CANNOT_HAVE_COMMA:
                // Security question/answer errors leave the form untouched.
                break;
            // Any code not listed above, such as REGISTRATION_SECURITY_ANSWERS_TOO_LONG or a code from the backend, clears name,
            // email and both passwords and focuses the name field.
            default:
                edFullNameValue.setText("");
                edEmailValue.setText("");
                edPasswordValue.setText("");
                edConfirmPasswordValue.setText("");
                edFullNameValue.setSelected(true);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the widgets bound in onCreateView, so clicks from any
        // other view do nothing. The login switch only happens when the host activity implements
        // ILoginRegistrationHandler.
        if (v == registerButton) {
            startRegistrationTask();
        } else if (v == alreadyRegisteredLabel) {
            // Toggle the registration view to login.
            if (ILoginRegistrationHandler.class.isAssignableFrom(getActivity().getClass())) {
                ((ILoginRegistrationHandler)getActivity()).showLoginFragment();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View registrationLayout = null;

        // The night-theme flag chooses between two layouts. Both must define every view ID looked
        // up below, because the casts and later calls do not check for null.
        if (StockTrainerApplication.isNightTheme()) {
            registrationLayout = inflater.inflate(R.layout.registration_layout_material_dark, container, false);
        } else {
            registrationLayout = inflater.inflate(R.layout.registration_layout_material, container, false);
        }

        if (registrationLayout != null) {
            edFullNameValue = (EditText) registrationLayout.findViewById(R.id.fullNameValue);
            edEmailValue = (EditText) registrationLayout.findViewById(R.id.emailValue);
            edPasswordValue = (EditText) registrationLayout.findViewById(R.id.passwordValue);
            edConfirmPasswordValue = (EditText) registrationLayout.findViewById(R.id.confirmPasswordValue);

            edSecurityAnswerOne = (EditText) registrationLayout.findViewById(R.id.securityAnswerOne);
            edSecurityAnswerTwo = (EditText) registrationLayout.findViewById(R.id.securityAnswerTwo);
            edSecurityAnswerThree = (EditText) registrationLayout.findViewById(R.id.securityAnswerThree);

            countrySpinner = (Spinner) registrationLayout.findViewById(R.id.countrySpinner);

            securityQuestionOne = (Spinner) registrationLayout.findViewById(R.id.securityQuestionOne);
            securityQuestionTwo = (Spinner) registrationLayout.findViewById(R.id.securityQuestionTwo);
            securityQuestionThree = (Spinner) registrationLayout.findViewById(R.id.securityQuestionThree);

            registerButton = (Button) registrationLayout.findViewById(R.id.registerButton);
            alreadyRegisteredLabel = (TextView) registrationLayout.findViewById(R.id.alreadyRegisteredLabel);

            // Theme colors apply only when an application theme is set. primaryColor is a color
            // resource ID that getResources() turns into the actual color.
            if (StockTrainerApplication.theme != null) {
                edFullNameValue.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                edEmailValue.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                edPasswordValue.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                edConfirmPasswordValue.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));

                edSecurityAnswerOne.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                edSecurityAnswerTwo.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                edSecurityAnswerThree.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));

                registerButton.setBackgroundColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                alreadyRegisteredLabel.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
            }

            registerButton.setOnClickListener(this);
            alreadyRegisteredLabel.setOnClickListener(this);

            // The adapter receives the supported country names and their flags. With N entries,
            // the default selection is index N-1, the same entry that startRegistrationTask treats
            // as no choice.
            countrySpinner.setAdapter(new RegistrationCountrySpinnerMaterialAdapter(getActivity(), R.layout.country_spinner_material_item,
                    ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST,
                    ExchangeConfigurationFactory.SUPPORTED_COUNTRY_FLAG,
                    getActivity()));
            // Select the last country by default.
            countrySpinner.setSelection(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length - 1);

            // selectedCountry is only set by this listener and stays "" until a selection event
            // arrives. Validation rejects both "" and the default last entry with REGISTRATION_EXCHANGE_COUNTRY_EMPTY.
            countrySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(Spinner adapterView, View view, int position, long id) {
                    // The selected item is turned into text with toString(). startRegistrationTask
                    // later compares that text case-insensitively against the last list entry.
                    selectedCountry = adapterView.getSelectedItem().toString();
                }
            });

            // Each question adapter is built from getAllQuestions, passing the questions currently
            // selected in the earlier spinners: none for the first, the first one's for the
            // second, and the first two for the third. These lists are computed only once here,
            // and no listener rebuilds them when the first two spinners change, so
            // startRegistrationTask still checks for duplicates.
            SecurityQuestions securityQuestions = SecurityQuestions.getInstance();

            ArrayAdapter<String> questionAdapterOne = new ArrayAdapter<>(
                    getActivity(), R.layout.security_questions_spinner_material_item, securityQuestions.getAllQuestions(null));
            questionAdapterOne.setDropDownViewResource(R.layout.security_questions_spinner_material_dropdown);
            securityQuestionOne.setAdapter(questionAdapterOne);
            // Reading getSelectedItem() right after setAdapter gives the spinner's initial item,
            // which feeds the exclusion list for the next spinner.
            selectedQuestionOne = securityQuestionOne.getSelectedItem().toString();

            ArrayList<String> listOfSelectedQuestions = new ArrayList<>();
            listOfSelectedQuestions.add(selectedQuestionOne);

            ArrayAdapter<String> questionAdapterTwo = new ArrayAdapter<>(
                    getActivity(), R.layout.security_questions_spinner_material_item, securityQuestions.getAllQuestions(listOfSelectedQuestions));
            questionAdapterTwo.setDropDownViewResource(R.layout.security_questions_spinner_material_dropdown);
            securityQuestionTwo.setAdapter(questionAdapterTwo);
            selectedQuestionTwo = securityQuestionTwo.getSelectedItem().toString();

            listOfSelectedQuestions.add(selectedQuestionTwo);

            ArrayAdapter<String> questionAdapterThree = new ArrayAdapter<>(
                    getActivity(), R.layout.security_questions_spinner_material_item, securityQuestions.getAllQuestions(listOfSelectedQuestions));
            questionAdapterThree.setDropDownViewResource(R.layout.security_questions_spinner_material_dropdown);
            securityQuestionThree.setAdapter(questionAdapterThree);

            selectedQuestionThree = securityQuestionThree.getSelectedItem().toString();
        }

        // If inflation yielded null, it is returned as is and none of the widget fields are bound.
        return registrationLayout;
    }

    /**
     * Receives both the local check failures, which startRegistrationTask calls directly, and the
     * outcome from the RegistrationTask that was given this fragment as receiver. The early return
     * keeps getResources() and dialog building off a detached fragment.
     */
    @Override
    public void onRegistrationResult(boolean success, final String codeDescription, final int callResultCode, final String defaultCountry) {
        if (getActivity() == null || ! isAdded()) {
            return;
        }

        // REGISTRATION_SERVER_CONNECTION_FAILED takes the same path as success: the user sees the
        // success dialog and is then authenticated with the entered data.
        if (success || callResultCode == Constants.REGISTRATION_SERVER_CONNECTION_FAILED) {
            // Success, or a result code that still lets the user continue.
            if (getActivity() == null || ! isAdded()) {
                return;
            }

            OfflineRegistrationManager offlineRegistrationManager = new OfflineRegistrationManager();
            // The saved offline registration is cleared only on real success. With REGISTRATION_SERVER_CONNECTION_FAILED the
            // stored copy is kept.
            if (success) {
                offlineRegistrationManager.clear(getActivity());
            }

            // If the success string contains the token replaceme, String.replace swaps every
            // occurrence for the submitted email. Otherwise the string is shown unchanged.
            String message = getResources().getString(R.string.registeration_success_message);
            if (message.contains("replaceme")) {
                message = message.replace("replaceme", email);
            }

            // Authentication waits until the dialog is dismissed, by the button or any other
            // dismissal, so the host activity is told only after the message has been shown.
            new MaterialDialog.Builder(getActivity())
                    .title(getResources().getString(R.string.registeration_success_title))
                    .content(message)
                    .positiveText(getResources().getString(R.string.great_button))
                    // Listen for dismiss events.
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Built from the fields set by startRegistrationTask plus the
                            // defaultCountry passed with this result. The answers are the single
                            // comma-joined string, not three separate values.
                            AuthenticationData authenticationData = new AuthenticationData();
                            authenticationData.setUserName(fullName);
                            authenticationData.setUserEmail(email);
                            authenticationData.setEncryptedPassword(encryptedPassword);
                            authenticationData.setSuccess(true);
                            authenticationData.setDefaultCountry(defaultCountry);

                            authenticationData.setSelectedQuestionIDs(selectedQuestionIDs);
                            authenticationData.setSecurityAnswers(usersAnswers);
                            authenticationData.setLoginType(LoginManager.LoginType.STOCKTRAINER);
                            authenticationData.setAuthType(Constants.AuthenticationType.REGISTRATION);

                            // Rechecked because the dismissal can come after the fragment is
                            // detached. If any condition fails, neither the preference nor
                            // authenticationComplete is set.
                            if (getActivity() != null
                                    && isAdded()
                                    && ILoginRegistrationHandler.class.isAssignableFrom(getActivity().getClass())) {
                                // For registration we need to set the security questions exist preference.
                                PreferenceStore preferenceStore = new PreferenceStore(getActivity());
                                preferenceStore.setSecurityQuestionsExist(true);

                                ((ILoginRegistrationHandler)getActivity()).authenticationComplete(authenticationData, true);
                            }
                        }
                    })
                    .show();
        } else {
            // Registration failed, pop a dialog and ask user to retry.
            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .title(getResources().getString(R.string.unable_to_register))
                    .content(codeDescription)
                    .positiveText(getResources().getString(R.string.bummer))
                    .show();

            final int registrationErrorCode = callResultCode;
            // An exception thrown by resetRegistration is only printed, and the error dialog that
            // was already shown stays up.
            try {
                resetRegistration(registrationErrorCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Start the task to begin registration. This will include local validation and potentially remote call validation.
     */
    public void startRegistrationTask() {
        // Returns early for a click that arrives after detachment, because the checks below need
        // getResources().
        if (getActivity() == null || ! isAdded()) {
            return;
        }

        // email and fullName are written to fields rather than locals so the result dialog can use
        // them later. They are overwritten on every attempt, including attempts that fail
        // validation.
        email = edEmailValue.getText().toString();
        String password = edPasswordValue.getText().toString();
        String confirmPassword = edConfirmPasswordValue.getText().toString();
        fullName = edFullNameValue.getText().toString();

        String securityQuestionOneString = securityQuestionOne.getSelectedItem().toString();
        String securityQuestionTwoString = securityQuestionTwo.getSelectedItem().toString();
        String securityQuestionThreeString = securityQuestionThree.getSelectedItem().toString();

        String securityQuestionOneAnswerString = edSecurityAnswerOne.getText().toString();
        String securityQuestionTWoAnswerString = edSecurityAnswerTwo.getText().toString();
        String securityQuestionThreeAnswerString = edSecurityAnswerThree.getText().toString();

        // Validate the full name.
        if (fullName == null || fullName.length() == 0) {
            // Checks stop at the first failure, in this order: name, email, password, country,
            // question choice, answer presence, commas, answer length. Each failure passes an
            // empty defaultCountry, which is only read on the success path.
            onRegistrationResult(false /*success*/, getResources().getString(R.string.full_name_cannot_be_empty), Constants.REGISTRATION_EMPTY_NAME, "");
            return;
        }

        // Validate the email.
        if (email == null || email.length() == 0) {
            onRegistrationResult(false /*success*/, getResources().getString(R.string.email_length_zero), Constants.REGISTRATION_EMPTY_EMAIL, "");
            return;
        } else if (email.length() < 5) {
            onRegistrationResult(false /*success*/, getResources().getString(R.string.email_length_minimum), Constants.REGISTRATION_EMAIL_SHORT, "");
            return;
        }
        else if (email.contains("@") == false || email.contains(".") == false) {
            onRegistrationResult(false /*success*/, getResources().getString(R.string.email_invalid), Constants.REGISTRATION_EMAIL_INVALID, "");
            return;
        }

        // Validate passwords.
        if (password == null || password.length() == 0) {
            onRegistrationResult(false /*success*/, getResources().getString(R.string.password_length_zero), Constants.REGISTRATION_PASSWORD_EMPTY, "");
            return;
        } else if (password.length() < Constants.MINIMUM_PASSWORD_LENGTH) {
            onRegistrationResult(false /*success*/, getResources().getString(R.string.password_length_minimum), Constants.REGISTRATION_PASSWORD_SHORT, "");
            return;
        } else if (confirmPassword.equals(password) == false) {
            onRegistrationResult(false /*success*/, getResources().getString(R.string.passwords_donot_match), Constants.REGISTRATION_PASSWORD_DO_NOT_MATCH, "");
            return;
        }

        // Validate Exchange Country.
        if (selectedCountry == null || selectedCountry.length() == 0) {
            onRegistrationResult(false /*success*/, getResources().getString(R.string.select_exchange_country), Constants.REGISTRATION_EXCHANGE_COUNTRY_EMPTY, "");
            return;
        } else if (selectedCountry.equalsIgnoreCase(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length - 1])) {
            // Last country in the list is the default value.
            onRegistrationResult(false /*success*/, getResources().getString(R.string.select_exchange_country), Constants.REGISTRATION_EXCHANGE_COUNTRY_EMPTY, "");
            return;
        }

        // Validate security questions/answers.
        if (securityQuestionOneString == null || securityQuestionOneString.isEmpty() ||
                securityQuestionTwoString == null || securityQuestionTwoString.isEmpty() ||
                securityQuestionThreeString == null || securityQuestionThreeString.isEmpty()) {
            onRegistrationResult(false /*success*/, getResources().getString(R.string.security_questions_cannot_be_empty), Constants.REGISTRATION_SECURITY_QUESTION_EMPTY, "");
            return;
        } else if (securityQuestionOneString.equalsIgnoreCase(securityQuestionTwoString) ||
                securityQuestionOneString.equalsIgnoreCase(securityQuestionThreeString) ||
                securityQuestionTwoString.equalsIgnoreCase(securityQuestionThreeString)) {
            // All three pairs are compared case-insensitively, so any repeat among the spinners is
            // rejected.
            onRegistrationResult(false /*success*/, getResources().getString(R.string.security_questions_cannot_be_duplicate), Constants.REGISTRATION_SECURITY_QUESTION_DUPLICATE, "");
            return;
        }

        // All three answers must be non-empty. Answers made only of whitespace are not rejected
        // here.
        if (securityQuestionOneAnswerString == null || securityQuestionOneAnswerString.isEmpty() ||
                securityQuestionTWoAnswerString == null || securityQuestionTWoAnswerString.isEmpty() ||
                securityQuestionThreeAnswerString == null | securityQuestionThreeAnswerString.isEmpty()) {
            onRegistrationResult(false /*success*/, getResources().getString(R.string.security_answers_not_provided), Constants.REGISTRATION_SECURITY_ANSWERS_NOT_PROVIDED, "");
            return;
        }

        // Commas are refused because the three answers are joined with commas into usersAnswers,
        // and an answer containing one would add an extra separator to that string.
        if (securityQuestionOneAnswerString.contains(",") || securityQuestionTWoAnswerString.contains(",") || securityQuestionThreeAnswerString.contains(",")) {
            onRegistrationResult(false /*success*/, getResources().getString(R.string.security_answers_cannot_have_comma), Constants.REGISTRATION_SECURITY_ANSWERS_CANNOT_HAVE_COMMA, "");
            return;
        }

        // Each answer is limited to 20 characters. REGISTRATION_SECURITY_ANSWERS_TOO_LONG has no case of its own in
        // resetRegistration.
        if (securityQuestionOneAnswerString.length() > 20 || securityQuestionTWoAnswerString.length() > 20 || securityQuestionThreeAnswerString.length() > 20) {
            // Example: a 20-character answer passes, but a 21-character one fails.
            onRegistrationResult(false /*success*/, getResources().getString(R.string.security_answers_cannot_be_more_than_20), Constants.REGISTRATION_SECURITY_ANSWERS_TOO_LONG, "");
            return;
        }

        // All validation successful, call the backend.
        StockTrainerApplication app = null;
        // The application object used for encryption comes from the host activity through
        // ILoginRegistrationHandler. If the activity doesn't implement it, or returns null, the
        // method ends without calling onRegistrationResult, so no dialog appears.
        if (ILoginRegistrationHandler.class.isAssignableFrom(getActivity().getClass())) {
            app = ((ILoginRegistrationHandler)getActivity()).getStockTrainerApplication();
        }

        if (app != null) {
            try {
                // MCrypt is constructed from the application, and MCrypt.bytesToHex turns the
                // encrypted bytes into a string. That string is what is stored in the field, saved
                // offline and sent.
                MCrypt mCrypt = new MCrypt(app);
                encryptedPassword = MCrypt.bytesToHex(mCrypt.encrypt(password));

                // Construct our question strings.
                SecurityQuestions securityQuestions = SecurityQuestions.getInstance();
                // The question text is mapped back to numeric IDs, so the IDs, not the text, are
                // saved and sent.
                int firstQuestionId = securityQuestions.getQuestionIdFromString(securityQuestionOneString);
                int secondQuestionId = securityQuestions.getQuestionIdFromString(securityQuestionTwoString);
                int thirdQuestionId = securityQuestions.getQuestionIdFromString(securityQuestionThreeString);

                // Locale.ENGLISH fixes the digit format whatever the device locale is. Example:
                // IDs 4, 9 and 2 give "4,9,2".
                selectedQuestionIDs = String.format(Locale.ENGLISH, "%d,%d,%d", firstQuestionId, secondQuestionId, thirdQuestionId);
                usersAnswers = String.format(Locale.ENGLISH, "%s,%s,%s", securityQuestionOneAnswerString, securityQuestionTWoAnswerString, securityQuestionThreeAnswerString);

                // The task gets the activity's Application cast to StockTrainerApplication and
                // reports back through this fragment's onRegistrationResult.
                RegistrationTask registrationTask =
                        new RegistrationTask((StockTrainerApplication)getActivity().getApplication(), getActivity(), this);

                // Attempt offline.
                new OfflineRegistrationManager.Builder()
                        .email(email)
                        .password(encryptedPassword)
                        .fullName(fullName)
                        .country(selectedCountry)
                        .questions(selectedQuestionIDs)
                        .answers(usersAnswers)
                        .build().save(getActivity());

                // Arguments are positional: email, encrypted password, name, country, question
                // IDs, answers, and the STOCKTRAINER LoginType ordinal as a string. The offline
                // copy is saved just before this call, so it already exists if the task reports a
                // connection failure.
                registrationTask.execute(new String[]{
                        email,
                        encryptedPassword,
                        fullName,
                        selectedCountry,
                        selectedQuestionIDs,
                        usersAnswers,
                        String.valueOf(LoginManager.LoginType.STOCKTRAINER.ordinal())
                });
            } catch (Exception e) {
                // A failure in encryption, ID lookup, saving or starting the task is only printed.
                // No result is reported, so the form stays as it is and no dialog is shown.
                e.printStackTrace();
            }
        }
    }

}
