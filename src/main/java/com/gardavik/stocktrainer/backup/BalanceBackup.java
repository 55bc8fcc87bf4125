/*
 * Collects the cash balance held in each country database for a backup. It lists the countries
 * with BackupRestoreUtils.getAllDatabaseCountries, opens a BalanceDbImplementation for each one
 * and reads its balance into a BalancePojo. The preferred country is opened with a null qualifier
 * and flagged as default. The shared accessor is reset after every country, whether or not the
 * read worked.
 */
package com.gardavik.stocktrainer.backup;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;

public class BalanceBackup {

    public static class BalancePojo {
        public String countryName = "";
        /**
         * Default used only when a pojo is built empty and never filled; backup always overwrites
         * it before the pojo is kept.
         */
        public String balance = "0.00";
        public boolean defaultCountry = false;

        public BalancePojo( String countryName, String balance, boolean defaultCountry ) {
            this.countryName = countryName;
            this.balance = balance;
            this.defaultCountry = defaultCountry;
        }

        public BalancePojo() { }
    }

    /**
     * A country is left out when getting its accessor or reading its balance throws, or when the
     * balance read is null or empty, so the result may hold fewer entries than there are
     * databases.
     */
    private ArrayList<BalancePojo> getBalanceFromAllDBs( StockTrainerApplication applicationObject ) {
        final String defaultCountry = new PreferenceStore( applicationObject ).getStockExchangeCountry();
        ArrayList<BalancePojo> arlistBalances = new ArrayList<BalancePojo>();
        BalanceDbImplementation balance = null;
        String value = "";
        ArrayList<String> allCountries = BackupRestoreUtils.getAllDatabaseCountries( applicationObject );
        for( String country : allCountries ) {
            boolean status = true;
            BalancePojo pojo = new BalancePojo();
            pojo.countryName = country;
            try {
                // Get an instance of the balance accessor
                if( country.equalsIgnoreCase(defaultCountry) ) {
                    // A null qualifier selects the preferred country's database; other countries
                    // pass their name as qualifier.
                    balance = BalanceDbImplementation.getDbImplementationObject( applicationObject, null );
                    pojo.defaultCountry = true;
                } else {
                    balance = BalanceDbImplementation.getDbImplementationObject( applicationObject, country );
                    pojo.defaultCountry = false;
                }
                value = balance.getBalance();
                pojo.balance = value;
            } catch( Exception e ) {
                status = false;
                e.printStackTrace();
            }
            if( status ) {
                if( value != null && !value.isEmpty() )
                    arlistBalances.add( pojo );
            }
            // Reset the DbImplementation object
            BalanceDbImplementation.resetDbImplementationObject();
        }
        return arlistBalances;
    }

    public ArrayList<BalancePojo> backup( StockTrainerApplication applicationObject ) {
        return getBalanceFromAllDBs( applicationObject );
    }
}
