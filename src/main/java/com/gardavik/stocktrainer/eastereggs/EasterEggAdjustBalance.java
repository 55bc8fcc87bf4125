/*
 * Lets a user raise or lower the configured starting balance once per country through a
 * secret-code dialog. processEasterEgg reads a number and passes it through adjustBalance to
 * adjustStartingBalance, which scales the configured initial balance, writes it through
 * BalanceDbImplementation and stores an applied flag and the multiplier in preferences; the app
 * then restarts. getIntialAmountFromEasterEggAsString later recomputes the scaled amount from
 * those stored preferences, and clearEasterEgg resets only the applied flag. The static MULTIPLIER
 * is shared by all instances and both paths overwrite it.
 */
package com.gardavik.stocktrainer.eastereggs;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;

public class EasterEggAdjustBalance {

    public Context context;
    public StockTrainerApplication theApp;

    /**
     * Static and mutable: adjustStartingBalance and getIntialAmountFromEasterEggAsString both
     * overwrite it, and saveEasterEggApplied stores whatever it holds at that moment.
     */
    public static int MULTIPLIER = 5;
    /**
     * Both keys get the country appended before use, so each country keeps its own flag and
     * multiplier.
     */
    public static final String ADJUST_STARTING_AMOUNT_APPLIED_KEY = "easter_egg_asb_applied";
    public static final String ADJUST_STARTING_AMOUNT_MULTIPLIER_KEY = "easter_egg_isb_multiplier";
    public static final String ADJUST_STARTING_AMOUNT_APPLIED_VALUE = "applied";

    public EasterEggAdjustBalance(Context context, StockTrainerApplication theApp) {
        this.context = context;
        this.theApp = theApp;
    }

    /**
     * Returns true, so EasterEggEnabler shows its confirm dialog before this code dialog.
     */
    public boolean showPrompt() {
        return true;
    }

    public void processEasterEgg(final Activity activity) {

        // At most six characters of decimal-flagged input are accepted.
        new MaterialDialog.Builder(activity).title(R.string.enter_secret_code_title)
                .content(R.string.enter_secret_code_content)
                .inputType(InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .inputMaxLength(6)
                .positiveText(R.string.awesome)
                .input("", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        if (input != null && input.length() > 0) {
                            // The fallback of 5 is used when parsing fails; for example "2.5"
                            // makes parseInt throw and the balance is multiplied by 5.
                            int extractedValue = 5;

                            try {
                                try {
                                    extractedValue = Integer.parseInt(input.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } finally {
                                //Apply the entered multiplier, or the default one if it could not be read
                                adjustBalance(EasterEggAdjustBalance.this, extractedValue);

                                // The restart runs even when adjustStartingBalance changed
                                // nothing, for example when the egg was already applied or the
                                // multiplier was 0.
                                ApplicationManager.restartApp(activity, 10);
                            }
                        }
                    }
                }).show();
    }

    public static void adjustBalance (EasterEggAdjustBalance easterEggAdjustBalance, int multiplier) {
        easterEggAdjustBalance.adjustStartingBalance(multiplier);
    }

    private void adjustStartingBalance (int multiplier){

        // Runs at most once per country: the flag written by saveEasterEggApplied blocks later
        // calls until clearEasterEgg blanks it.
        if (!isEasterEggApplied()) {
            BalanceDbImplementation balanceDbImplementation = BalanceDbImplementation.getDbImplementationObject(theApp);

            String initialAmountString = StockTrainerApplication.getConfiguration().getInitialBalance();

            if (initialAmountString != null && initialAmountString.length() > 0) {
                try {
                    double initialAmount  = Double.parseDouble(initialAmountString);

                    // Returning here saves nothing, so the egg stays unapplied and can be tried
                    // again.
                    if (multiplier == 0) {
                        return;
                    }

                    else if (multiplier > 1) {
                        MULTIPLIER = multiplier;
                        initialAmount = Double.parseDouble(initialAmountString);
                        initialAmount = initialAmount * Math.abs(MULTIPLIER);
                    }

                    else if (multiplier < 0) {
                        MULTIPLIER = multiplier;
                        initialAmount = Double.parseDouble(initialAmountString);
                        // A negative value divides by its absolute value: a balance of 10000 with
                        // -4 becomes 2500.0, while 3 in the branch above gives 30000.0.
                        initialAmount = initialAmount / Math.abs(MULTIPLIER);
                    }


                    // A multiplier of 1 keeps the amount; MULTIPLIER is updated so that
                    // saveEasterEggApplied records the value actually used.
                    MULTIPLIER = multiplier;
                    // The balance is stored as the double's text, for example "30000.0".
                    String newBalanceString = String.valueOf(initialAmount);

                    if (newBalanceString != null &&
                        newBalanceString.length() > 0) {
                        // The flag is saved only after updateBalance returns, so an exception
                        // there leaves the egg unapplied.
                        balanceDbImplementation.updateBalance(newBalanceString);

                        //Remember that the change was applied
                        saveEasterEggApplied();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public double getIntialAmountFromEasterEggAsDouble () {
        // Throws if the configured balance is null or not a number, because the String method then
        // returns it unchanged.
        return Double.parseDouble(getIntialAmountFromEasterEggAsString());
    }

    public String getIntialAmountFromEasterEggAsString () {

        String initialAmountString = StockTrainerApplication.getConfiguration().getInitialBalance();

        if (isEasterEggApplied()) {

            if (initialAmountString != null && initialAmountString.length() > 0) {
                PreferenceStore preferenceStore = new PreferenceStore(theApp);
                // Reads the multiplier saved by saveEasterEggApplied, defaulting to 5, and
                // overwrites the static MULTIPLIER as a side effect.
                MULTIPLIER = preferenceStore.getIntKey(getSharedPrefsKeyForMultiplier(), 5);

                // Uses integer arithmetic: a base of 10000 with multiplier -3 gives 3333, and a
                // configured value with a decimal point makes parseInt throw.
                int basePrice = Integer.parseInt(initialAmountString);

                if (MULTIPLIER == 0) {
                    return initialAmountString;
                }

                if (MULTIPLIER > 1) {
                    basePrice = basePrice * Math.abs(MULTIPLIER);
                } else if (MULTIPLIER < 1) {
                    basePrice = basePrice / Math.abs(MULTIPLIER);
                }

                return String.valueOf(basePrice);
            }
        }

        return initialAmountString;
    }

    public boolean isEasterEggApplied () {
        PreferenceStore preferenceStore = new PreferenceStore(theApp);
        String isApplied = preferenceStore.getStringKey(getSharedPrefsKey(), "");
        // The check ignores case; a missing key reads as "" and counts as not applied.
        if (isApplied != null && isApplied.equalsIgnoreCase(ADJUST_STARTING_AMOUNT_APPLIED_VALUE)) {
            return true;
        }
        return false;
    }

    //Country without whitespace, used to make the keys unique per country
    private String getCountry () {
        // Whitespace is removed so the value can serve as a key suffix; for example "South Africa"
        // becomes "SouthAfrica".
        return StockTrainerApplication.getConfiguration().getCountry().replaceAll("\\s+", "");
    }

    //Method returns the key used on this class
    private String getSharedPrefsKey () {
        return ADJUST_STARTING_AMOUNT_APPLIED_KEY+ getCountry();
    }

    //Method returns the key used for this class multiplier
    private String getSharedPrefsKeyForMultiplier () {
        return ADJUST_STARTING_AMOUNT_MULTIPLIER_KEY+ getCountry();
    }

    private void saveEasterEggApplied () {
        //We're caching that we applied the change
        PreferenceStore preferenceStore = new PreferenceStore(theApp);
        preferenceStore.setStringKey(getSharedPrefsKey(), ADJUST_STARTING_AMOUNT_APPLIED_VALUE);

        //Also cache the multiplier
        preferenceStore.setIntKey(getSharedPrefsKeyForMultiplier(), MULTIPLIER);
    }

    //Method clears an Easter Egg
    public void clearEasterEgg () {
        PreferenceStore preferenceStore = new PreferenceStore(theApp);
        // Only the applied flag is blanked; the stored multiplier stays until the next application
        // overwrites it.
        preferenceStore.setStringKey(getSharedPrefsKey(), "");
    }
}
