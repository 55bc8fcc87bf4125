/*
 * Writes backed-up balances back into the country databases. For each BalancePojo it opens the
 * accessor for that country, with null for the current preferred country, then calls
 * addInitialBalance and updateBalance with the stored value. The accessor is reset after each one,
 * and the restore counts as successful only when every updateBalance call reports a changed row.
 */
package com.gardavik.stocktrainer.backup;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;

public class BalanceRestore {

    public BalanceRestore() { }

    /**
     * Success needs every pojo counted and at least one: 3 pojos with 2 updates returning > 0
     * gives false, and an empty list gives false.
     */
    private boolean restoreDatabase( StockTrainerApplication applicationObject, ArrayList<BalanceBackup.BalancePojo> balancePojos ) {
        boolean backupSuccessful = false;
        int totalBackupValues = 0, backupCounter = 0;
        final String defaultCountry = new PreferenceStore( applicationObject ).getStockExchangeCountry();

        BalanceDbImplementation balance = null;
        if( balancePojos != null && !balancePojos.isEmpty() ) {
            totalBackupValues = balancePojos.size();
            for( BalanceBackup.BalancePojo balancePojo : balancePojos ) {
                String qualifier = balancePojo.countryName;
                int ret = 0;
                // Get an instance of the balance accessor
                if( qualifier.equalsIgnoreCase(defaultCountry) ) {
                    balance = BalanceDbImplementation.getDbImplementationObject( applicationObject, null );
                } else {
                    balance = BalanceDbImplementation.getDbImplementationObject( applicationObject, qualifier );
                }
                // Only updateBalance's return is counted; the result of addInitialBalance is not
                // checked.
                balance.addInitialBalance( balancePojo.balance );
                ret = balance.updateBalance( balancePojo.balance );

                if( ret > 0 ) {
                    backupCounter++;
                }
                // Reset the DbImplementation object
                BalanceDbImplementation.resetDbImplementationObject();
            }
        }

        // Reset the DbImplementation object
        BalanceDbImplementation.resetDbImplementationObject();

        // Compare if all the rows to be inserted actually are inserted into the DB
        if( totalBackupValues == backupCounter && backupCounter > 0 )
            backupSuccessful = true;

        // The reset after the loop runs even when the list was null or empty, so the accessor is
        // reset on every path through this method.
        return backupSuccessful;
    }

    public boolean restore( StockTrainerApplication applicationObject, ArrayList<BalanceBackup.BalancePojo> balancePojos ) {
        boolean importSuccessful = false;
        if( balancePojos != null && !balancePojos.isEmpty() )
            importSuccessful = restoreDatabase( applicationObject, balancePojos );
        return importSuccessful;
    }
}
