/*
 * Recomputes the stored cash balance from the app's records and writes it back only when the
 * rebuilt value is higher than the stored one. fixBalance collects five figures through private
 * helpers. Each helper reads the balance, transaction or stock store through the application
 * instance and turns any exception into a fallback number. The rebuilt value is the initial
 * balance plus gains, minus losses, minus the summed investment of the stocks held. A negative
 * stored or rebuilt balance stops the run without writing anything.
 */
package com.gardavik.stocktrainer.utils;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;

import java.util.List;

/**
 * The Class BalanceFixer.
 */
public final class BalanceFixer {
    //Message TAG
    public static final String TAG = "BalanceFixer";

    /**
     * Gets the existing balance.
     *
     * @return the existing balance
     */
    private double getExistingBalance() {
        ALog.i(TAG, "getExistingBalance");
        try {
            // The stored balance is a string, so a missing or non-numeric value throws here and
            // falls through to the -1 below.
            return Double.parseDouble(BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance()).getBalance());
        } catch (Exception e) {
            ALog.e(TAG, "getExistingBalance - Exception: " + e);
            // Returning -1 marks the read as failed; fixBalance treats any negative existing
            // balance as a reason to stop, so a failed read never leads to a write.
            return -1;
        }
    }

    /**
     * Gets the initial balance.
     *
     * @return the initial balance
     */
    private double getInitialBalance() {
        ALog.i(TAG, "getInitialBalance");
        try {
            ExchangeConfiguration config = StockTrainerApplication.getConfiguration();
            if (config == null) {
                // Without an application configuration, the United States exchange configuration
                // supplies the starting balance.
                config = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
            }
            return Double.parseDouble(config.getInitialBalance());
        } catch (Exception e) {
            ALog.e(TAG, "getInitialBalance - Exception: " + e);
            // A failed lookup counts the initial balance as 0, which usually drives the rebuilt
            // balance negative and so stops the update.
            return 0.00d;
        }
    }

    /**
     * Gets the total gain.
     *
     * @return the total gain
     */
    private double getTotalGain() {
        ALog.i(TAG, "getTotalGain");
        try {
            // A null list and an empty list both give a total of 0.
            List<TransactionDatabaseModelObject> transactionsList = TransactionDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance()).getAllTransactionsWithGain();

            if (transactionsList == null) {
                ALog.i(TAG, "getTotalGain - No transactions with gain");
                return 0.00d;
            } else {
                double totalGain = 0.00d;
                for (TransactionDatabaseModelObject transaction : transactionsList) {
                    try {
                        // Entries whose value does not parse are logged and skipped, so one bad
                        // row lowers the sum but does not stop it.
                        totalGain += Double.parseDouble(transaction.getGainOrLossValue());
                    } catch (Exception e) {
                        //Failed to fetch
                        ALog.w(TAG, "getTotalGain - Internal Exception: " + e);
                        e.printStackTrace();
                    }
                }

                return totalGain;
            }
        } catch (Exception e) {
            ALog.e(TAG, "getTotalGain - Exception: " + e);
            return 0.00d;
        }
    }

    /**
     * Gets the total invest cost basis.
     *
     * @return the total invest cost basis
     */
    private double getTotalInvestCostBasis() {
        ALog.i(TAG, "getTotalInvestCostBasis");
        try {
            // Sums the invested amount of every stock row; this is the cash still tied up in
            // holdings.
            List<StockDatabaseModelObject> stocksList = StocksDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance()).getAllStocksFromDatabase();
            if (stocksList == null) {
                ALog.i(TAG, "getTotalInvestCostBasis - Stocks list is null");
                return 0.00d;
            } else {
                double totalInvestmentCostBasis = 0.00d;
                for (StockDatabaseModelObject stock : stocksList) {
                    try {
                        // Unparseable investment values are skipped, leaving the rest of the sum
                        // intact.
                        totalInvestmentCostBasis += Double.parseDouble(stock.getTotalInvestment());
                    } catch (Exception e) {
                        //Failed to fetch
                        ALog.w(TAG, "getTotalInvestCostBasis - Internal Exception: " + e);
                        e.printStackTrace();
                    }
                }

                return totalInvestmentCostBasis;
            }
        } catch (Exception e) {
            ALog.e(TAG, "getTotalInvestCostBasis - Exception: " + e);
            return 0.00d;
        }
    }

    /**
     * Gets the total loss.
     *
     * @return the total loss
     */
    private double getTotalLoss() {
        ALog.i(TAG, "getTotalLoss");
        try {
            // Same summing pattern as getTotalGain but over loss transactions; fixBalance
            // subtracts the result from the gain total as it stands, with no sign change.
            List<TransactionDatabaseModelObject> transactionsList = TransactionDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance()).getAllTransactionsWithLoss();

            if (transactionsList == null) {
                ALog.i(TAG, "getTotalLoss - No transactions with loss");
                return 0.00d;
            } else {
                double totalLoss = 0.00d;
                for (TransactionDatabaseModelObject transaction : transactionsList) {
                    try {
                        totalLoss += Double.parseDouble(transaction.getGainOrLossValue());
                    } catch (Exception e) {
                        //Failed to fetch
                        ALog.w(TAG, "getTotalLoss - Internal Exception: " + e);
                        e.printStackTrace();
                    }
                }

                return totalLoss;
            }
        } catch (Exception e) {
            ALog.e(TAG, "getTotalLoss - Exception: " + e);
            return 0.00d;
        }
    }

    /**
     * Update balance.
     *
     * @param newBalance the new balance
     * @return true, if successful
     */
    private boolean updateBalance(double newBalance) {
        try {
            ALog.i(TAG, "updateBalance");
            // Success means the store reported more than zero rows changed; 0 rows or an exception
            // both yield false.
            return BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance()).updateBalance(String.valueOf(newBalance)) > 0;
        } catch (Exception e) {
            ALog.i(TAG, "updateBalance - Exception: " + e);
            return false;
        }
    }

    /**
     * Fix balance.
     *
     * @return true, if successful
     */
    public boolean fixBalance() {
        ALog.i(TAG, "fixBalance");

        // All five figures are gathered before any check, so every store is read even when the run
        // will stop.
        double totalGain = getTotalGain();
        double totalLoss = getTotalLoss();
        double totalInvestmentCostBasis = getTotalInvestCostBasis();
        double initialBalance = getInitialBalance();
        double existingBalance = getExistingBalance();

        ALog.i(TAG, "fixBalance - totalGain = " + totalGain);
        ALog.i(TAG, "fixBalance - totalLoss = " + totalLoss);
        ALog.i(TAG, "fixBalance - totalInvestmentCostBasis = " + totalInvestmentCostBasis);
        ALog.i(TAG, "fixBalance - initialBalance = " + initialBalance);
        ALog.i(TAG, "fixBalance - existingBalance = " + existingBalance);

        // This also catches the -1 that getExistingBalance returns when the read fails.
        if (existingBalance < 0.00d) {
            ALog.e(TAG, "fixBalance - Cannot fix as existing balance is negative, something is seriously wrong");
            return false;
        }

        // Example: gains 500 and losses 200 give a net of 300.
        double netTotalGain = totalGain - totalLoss;
        ALog.i(TAG, "fixBalance - netTotalGain = " + netTotalGain);

        // Example: initial 10000, net 300 and cost basis 3000 give 7300.
        double newBalance = initialBalance + netTotalGain - totalInvestmentCostBasis;

        ALog.i(TAG, "fixBalance - newBalance = " + newBalance);

        // A negative result is refused rather than stored, and reported as failure.
        if (newBalance < 0.00d) {
            ALog.w(TAG, "fixBalance - Cannot fix as new balance is negative");
            return false;
        } else if (newBalance > existingBalance) {
            // The balance is only ever raised. With a rebuilt 7300, a stored 7000 becomes 7300,
            // but a stored 8000 stays as it is.
            ALog.i(TAG, "fixBalance - New balance is greater than existing balance, apply fix");
            //Update balance
            boolean updateBalanceStatus = updateBalance(newBalance);
            // Only a failed write after the decision to update returns false.
            if (updateBalanceStatus == false) {
                ALog.i(TAG, "fixBalance - Failed to update new balance in DB");
                return false;
            }
        }
        // True also covers the case where no write was needed because the stored balance was
        // already equal or higher.
        return true;
    }
}
