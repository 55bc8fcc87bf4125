/*
 * Computes a snapshot of the user's account in the background and hands it to an IMyAccountData
 * receiver on the UI thread. The constructor builds a progress dialog whose style depends on the
 * stored application flavor. onPreExecute shows that dialog, and onPostExecute or onCancelled
 * dismisses it before notifying the receiver. doInBackground reads the cash balance, reward money,
 * held stocks, the cached portfolio value and the transaction history, then derives the portfolio
 * value, the overall gain or loss and the trade counts into a MyAccountData. Any exception in that
 * work gives a null result, and the receiver also gets null on cancellation.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyAccountData;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.MoreMoneyCrud;
import com.gardavik.stocktrainer.dbhelper.MoreMoneyDbEntity;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.eastereggs.EasterEggAdjustBalance;
import com.gardavik.stocktrainer.interfaces.IMyAccountData;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;

// Async task to fetch the account data
public class AccountDataTask extends AsyncTask<Void, Void, MyAccountData>
{
    /**
     * Callback told once with the computed data, or with null after a failure or cancellation.
     */
    public IMyAccountData accountDataReceiver = null;
    public StockTrainerApplication theApp;
    public Context context;
    /**
     * Built in the constructor and stays null when no context was given, which is why show and
     * dismiss below are guarded on context.
     */
    public Dialog progress = null;

    public AccountDataTask(Context currentContext, IMyAccountData dataReceiver, StockTrainerApplication myApp)
    {
        super();

        this.context = currentContext;
        this.accountDataReceiver = dataReceiver;
        this.theApp = myApp;

        if (null != this.context)
        {
            // The flavor picks between a retro ProgressDialog and a Material-style dialog, and
            // both end up in progress.
            ApplicationFlavor.FlavorType flavor = new PreferenceStore(context).getApplicationFlavor();

            if (flavor == ApplicationFlavor.FlavorType.RETRO) {

                ProgressDialog progressDialog = new StockTrainerProgressBar(this.context);
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle(this.context.getString(R.string.please_wait));
                Drawable icon = ContextCompat.getDrawable(this.context,R.drawable.ic_launcher_retro);
                progressDialog.setIcon(icon);
                progressDialog.setMessage(this.context.getString(R.string.fetching_account_data));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress = progressDialog;

            } else {

                final AccountDataTask thisTask = this;
                // The Material dialog's dismiss listener routes back through dismissTaskProgress,
                // so dismissing it from the UI also runs dismissProgress on this task.
                progress = MaterialDialogUtils.showProgress(context, true, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.fetching_account_data), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissTaskProgress(thisTask);
                    }
                });

            }
        }
    }

    /**
     * Static entry point used by the anonymous dismiss listener, which reaches the task through
     * the captured final thisTask.
     */
    public static void dismissTaskProgress(AccountDataTask thisTask)
    {
        thisTask.dismissProgress();
    }

    /**
     * Synchronized so dismiss requests on one task run one at a time; a failing dismiss is only
     * logged.
     */
    private synchronized void dismissProgress() {

        if (this.progress != null) {
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The receiver is still called on cancellation, with null, so callers must treat null as no
     * data.
     */
    @Override
    public void onCancelled()
    {
        if (null != this.context)
        {
            try {
                this.progress.dismiss();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        this.accountDataReceiver.onReceiveMyAccountData(null);
    }
    
    /**
     * Runs on the UI thread before doInBackground; a failing show is logged and the task carries
     * on.
     */
    @Override
    public void onPreExecute()
    {
        super.onPreExecute();

        if (null != this.context)
        {
            try {
                this.progress.show();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public MyAccountData doInBackground(Void... params) {

        // Stays null if any step below throws, and that null is what onPostExecute delivers.
        MyAccountData accountData = null;

        // With no configuration loaded, a United States configuration is created so that
        // getInitialBalance is available further down.
        ExchangeConfiguration localConfig = StockTrainerApplication.getConfiguration();

        if (null == localConfig)
        {
            ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
            localConfig = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        try
        {
            String availableCash = "0.00";
            String portfolioValue = "0.00";
            String position = "0.00";

            Double initialInvestment = 0.0;

            Double moneyEarnedFromReward = 0.0;
            String moneyEarnedFromRewardAsString = "0.00";

            Double netPortfolio = 0.0;
            Double port = 0.0;

            //==========================================================
            // CASH AVAILABLE IN ACCOUNT FROM WHICH YOU CAN TRADE
            //==========================================================

            BalanceDbImplementation dbObj = BalanceDbImplementation.getDbImplementationObject(theApp);
            // The balance is kept as a string and parsed below; a non-numeric value throws and
            // makes the whole result null.
            String balStr = dbObj.getBalance();

            // The reward lookup has its own try, so a failure there only leaves the reward at 0.0
            // instead of discarding the whole snapshot.
            try {
                MoreMoneyCrud theTable = new MoreMoneyCrud();
                MoreMoneyDbEntity entity = theTable.getMoreMoneyForStringType("RewardedVideo");
                if (null != entity && entity.moneySource.equalsIgnoreCase("RewardedVideo")) {
                    moneyEarnedFromReward = entity.money;
                    moneyEarnedFromRewardAsString = NumberFormatter.doubleToTwoDecimalString(moneyEarnedFromReward);
                }
            } catch (Exception ex) {
                ALog.e("AccountDataTask","Exception when getting money earned from ads: " + ex);
            }

            //==========================================================
            // PORTFOLIO VALUE FOR STOCKS YOU BOUGHT
            //==========================================================
            StocksDbImplementation impl = StocksDbImplementation.getDbImplementationObject(theApp);
            ArrayList<StockDatabaseModelObject> stockObjects = impl.getAllStocksFromDatabase();

            // Despite its name, initialInvestment holds the current cash balance; it is shown as
            // available cash and added to holdings for the net total.
            initialInvestment = Double.parseDouble(balStr);
            availableCash = NumberFormatter.adjustForPennyStocks(initialInvestment);

            // With stocks held, the portfolio value comes from StockDataCache as a string that
            // must parse as a double.
            if (null != stockObjects && stockObjects.size() > 0)
            {
                StockDataCache cache = StockDataCache.getCache();
                port = Double.parseDouble(cache.getPortfolioValue());
                portfolioValue = NumberFormatter.adjustForPennyStocks(port);
            }

            // If the cache gave 0.0, or no stocks were found, the value falls back to the sum of
            // each stock's total investment; for example, holdings of 100.00 and 250.50 give
            // 350.50.
            if (port == 0.0)
            {
                for (int i=0; i<stockObjects.size(); i++)
                {
                    Double val = Double.parseDouble(stockObjects.get(i).getTotalInvestment());
                    port += val;
                }

                portfolioValue = NumberFormatter.adjustForPennyStocks(port);
            }

            // Net portfolio is holdings plus cash, e.g. 350.50 + 9800.00 = 10150.50.
            netPortfolio = port + initialInvestment;

            //==========================================================
            // OVERALL POSITION
            //==========================================================
            Double initialBalance = Double.parseDouble(localConfig.getInitialBalance());

            EasterEggAdjustBalance eggObj = new EasterEggAdjustBalance(this.context,this.theApp);
            if ( eggObj.isEasterEggApplied()) {
                initialBalance = eggObj.getIntialAmountFromEasterEggAsDouble();
            }

            // Example: net 10150.50, start 10000.00 and reward 50.00 give pos 150.50, and isUp is
            // true because 100.50 > 0.
            Double pos = netPortfolio - initialBalance;
            // Direction is decided from the difference after rewards are subtracted and
            // before the absolute value is taken.
            boolean isUp = (pos - moneyEarnedFromReward > 0.0);

            Double posBeforeRewards = pos - moneyEarnedFromReward;
            posBeforeRewards = Math.abs(posBeforeRewards);
            // The reward is removed before the percentage is taken, so with the numbers above
            // 100.50 / 10000.00 * 100 gives about 1.005%.
            String posPerc = NumberFormatter.adjustForPennyStocks(Math.abs(posBeforeRewards / initialBalance * 100.0));

            pos = posBeforeRewards;
            // The text is the absolute amount, two spaces, then the percentage in parentheses; the
            // direction is carried only by isUp.
            position = NumberFormatter.adjustForPennyStocks(pos) + "  (" + posPerc + "%)";

            //==========================================================
            // GET TRANSACTION COUNTS
            //==========================================================
            TransactionDbImplementation implTran = TransactionDbImplementation.getDbImplementationObject(this.theApp);
            ArrayList<TransactionDatabaseModelObject> transactionObjects = implTran.getAllTransactionsFromDatabase();

            int transactionCount = 0;
            int negTransactionCount = 0;
            int posTransactionCount = 0;

            // Every transaction counts toward the total, but only Sell transactions are split into
            // positive or negative by their gain flag.
            if (null != transactionObjects && transactionObjects.size() > 0)
            {
                transactionCount = transactionObjects.size();

                for (int i=0; i<transactionCount; i++)
                {
                    String tranType = transactionObjects.get(i).getType();

                    if (tranType.equalsIgnoreCase("Sell"))
                    {
                        if (transactionObjects.get(i).getGainFlag())
                        {
                            posTransactionCount++;
                        }
                        else
                        {
                            negTransactionCount++;
                        }
                    }
                }
            }

            // A second EasterEggAdjustBalance repeats the override check, this time for the
            // displayed starting investment.
            EasterEggAdjustBalance eggObj2 = new EasterEggAdjustBalance(this.context,this.theApp);

            accountData = new MyAccountData();

            // The configured starting balance is set first and then overwritten when the override
            // is active.
            accountData.setStartingInvestment(NumberFormatter.doubleToTwoDecimalString(Double.parseDouble(localConfig.getInitialBalance())));
            if ( eggObj2.isEasterEggApplied()) {

                String intialBal = eggObj2.getIntialAmountFromEasterEggAsString();
                accountData.setStartingInvestment(NumberFormatter.doubleToTwoDecimalString(intialBal));
            }

            accountData.setAvailableCash(availableCash);
            accountData.setPortfolioValue(portfolioValue);
            accountData.setPosition(position);
            accountData.setPositionUp(isUp);
            accountData.setTotalTransactions(String.valueOf(transactionCount));
            accountData.setPositiveTransactions(String.valueOf(posTransactionCount));
            accountData.setNegativeTransactions(String.valueOf(negTransactionCount));
            // The total is shown as an absolute amount, so a negative net total is displayed
            // without its sign.
            accountData.setTotalValue(NumberFormatter.adjustForPennyStocks(Math.abs(netPortfolio)));
            accountData.setMoneyEarnedFromAds(moneyEarnedFromRewardAsString);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            accountData = null;
        }

        return accountData;
    }

    /**
     * Runs on the UI thread: it dismisses the dialog, then passes the possibly null result to the
     * receiver.
     */
    @Override
    public void onPostExecute(MyAccountData productList)
    {
        if (null != this.context)
        {
            try {
                this.progress.dismiss();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        this.accountDataReceiver.onReceiveMyAccountData(productList);
    }
}
