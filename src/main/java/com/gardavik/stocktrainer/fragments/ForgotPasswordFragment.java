/*
 * Shows the forgot-password form, with an email field, three security questions with answer
 * fields, a choice between recovering and resetting the password, and a submit button.
 * onCreateView binds these views, makes the two radio buttons mutually exclusive and applies the
 * application theme color when a theme is set.
 */
package com.gardavik.stocktrainer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.SecurityQuestionsModel;
import com.gardavik.stocktrainer.interfaces.ISecurityQuestionsReceiver;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.TextView;

public class ForgotPasswordFragment extends BaseHeadlessFragment implements View.OnClickListener, ISecurityQuestionsReceiver {

    /**
     * Evaluates to "ForgotPasswordFragment", the simple class name.
     */
    public static final String FRAGMENT_TAG = ForgotPasswordFragment.class.getSimpleName();
    public EditText edEmail;
    public EditText edSecurityAnswerOne;
    public EditText edSecurityAnswerTwo;
    public EditText edSecurityAnswerThree;
    public TextView tvQuestionOne;
    public TextView tvQuestionTwo;
    public TextView tvQuestionThree;
    public RadioButton rbRecoverPassword;
    public RadioButton rbResetPassword;
    public Button btnProcessRequest;


    /**
     * Sets the name field inherited from the base fragment.
     */
    public ForgotPasswordFragment() {
        this.fragmentName = "ForgotPassword";
    }

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    /**
     * A null bundle leaves the fragment without arguments.
     */
    public static ForgotPasswordFragment newInstance(Bundle args) {
        ForgotPasswordFragment headlessFragment = new ForgotPasswordFragment();
        if (args != null)
            headlessFragment.setArguments(args);
        return headlessFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.forgot_password_fragment, container, false);

        if (rootView != null) {

            edEmail = (EditText) rootView.findViewById(R.id.emailValue);
            edSecurityAnswerOne = (EditText) rootView.findViewById(R.id.securityAnswerOne);
            edSecurityAnswerTwo = (EditText) rootView.findViewById(R.id.securityAnswerTwo);
            edSecurityAnswerThree = (EditText) rootView.findViewById(R.id.securityAnswerThree);
            tvQuestionOne = (TextView) rootView.findViewById(R.id.questionOneTitle);
            tvQuestionTwo = (TextView) rootView.findViewById(R.id.questionTwoTitle);
            tvQuestionThree = (TextView) rootView.findViewById(R.id.questionThreeTitle);
            rbRecoverPassword = (RadioButton) rootView.findViewById(R.id.radioRecoverPassword);
            rbResetPassword = (RadioButton) rootView.findViewById(R.id.radioResetPassword);
            // Whichever button becomes checked sets each button's state to whether it is the
            // source, which unchecks the other one. For example, checking reset calls
            // setChecked(false) on recover, and the callback that follows stops at the isChecked
            // test.
            rbRecoverPassword.setOnCheckedChangeListener(
                    new RadioButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                            if (isChecked) {
                                rbRecoverPassword.setChecked(rbRecoverPassword == btn);
                                rbResetPassword.setChecked(rbResetPassword == btn);
                                if (btn == rbRecoverPassword) {

                                } else if (btn == rbResetPassword) {
                                }
                            }
                        }
                    });

            // Uses the same body as the recover listener, so the exclusion holds whichever button
            // is tapped first.
            rbResetPassword.setOnCheckedChangeListener(
                    new RadioButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                            if (isChecked) {
                                rbRecoverPassword.setChecked(rbRecoverPassword == btn);
                                rbResetPassword.setChecked(rbResetPassword == btn);
                                if (btn == rbRecoverPassword) {

                                } else if (btn == rbResetPassword) {
                                }
                            }
                        }
                    });
            btnProcessRequest = (Button) rootView.findViewById(R.id.processRequestButton);
            // Clicks are routed to this fragment's onClick.
            btnProcessRequest.setOnClickListener(this);

            // With no theme set the views keep their layout colors; otherwise the fields and
            // question titles take the theme's primary text color and the button its background.
            if (StockTrainerApplication.theme != null) {
                edEmail.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                edSecurityAnswerOne.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                edSecurityAnswerTwo.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                edSecurityAnswerThree.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                tvQuestionOne.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                tvQuestionTwo.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                tvQuestionThree.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                btnProcessRequest.setBackgroundColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSecurityQuestionResponse(SecurityQuestionsModel questionsModel) {
    }
}
