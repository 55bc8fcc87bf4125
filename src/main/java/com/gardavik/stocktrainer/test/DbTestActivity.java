/*
 * A manual test screen for the stock and balance database helpers. Each of eight buttons goes
 * through onClick, which gets a helper handle from a static factory method, passing the
 * application object, and then runs one operation. Insert and delete presses step through six
 * fixed sample holdings using two static counters, so the Nth insert adds the Nth sample and the
 * Nth delete removes that same ticker. The stock read's return value is not used here, while
 * balance checks and reads are written to the log under one tag.
 */
package com.gardavik.stocktrainer.test;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;

public class DbTestActivity extends Activity implements OnClickListener{
	
	public Button initDbButton = null;
	public Button insertStockButton = null;
	public Button getStocksButton = null;
	public Button deleteStocksButton = null;
	public Button updateStocksButton = null;
	public Button checkDefaultUserButton = null;
	public Button getBalanceButton = null;
	public Button updateBalanceButton = null;
	/**
	 * Static, so the count is shared by every instance in the process and survives the activity
	 * being recreated. It is never reset, so a seventh press still reaches insertStockToDatabase,
	 * with a model whose setters were never called.
	 */
	public static int insertCount = 0;
	/**
	 * Also static and never reset: presses after the sixth match no branch and delete nothing.
	 */
	public static int deleteCount = 0;
	/**
	 * These three are filled in lazily by onClick rather than in onCreate; the two helper handles
	 * are re-fetched on every press.
	 */
	public StocksDbImplementation stocksDbImplementation = null;
	public BalanceDbImplementation balanceDbImplementation = null;
	public StockTrainerApplication stockTrainerApplication = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Kept because every getDbImplementationObject call below takes the application object as
		// its argument.
		stockTrainerApplication = (StockTrainerApplication) this.getApplication();
		
		// Locks this screen to portrait.
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.dbtestactivity);
		
		// Each button is registered with this activity as its listener; onClick tells them apart
		// by comparing references with these fields, so each field must hold the inflated view.
		initDbButton = (Button)findViewById(R.id.initDbButton);
		initDbButton.setOnClickListener(this);
		
		insertStockButton = (Button)findViewById(R.id.insertStockButton);
		insertStockButton.setOnClickListener(this);
		
		getStocksButton = (Button)findViewById(R.id.getStocksButton);
		getStocksButton.setOnClickListener(this);
		
		deleteStocksButton = (Button)findViewById(R.id.deleteStocksButton);
		deleteStocksButton.setOnClickListener(this);

		updateStocksButton = (Button)findViewById(R.id.updateStocksButton);
		updateStocksButton.setOnClickListener(this);
		
		checkDefaultUserButton = (Button)findViewById(R.id.checkDefaultUserButton);
		checkDefaultUserButton.setOnClickListener(this);

		getBalanceButton = (Button)findViewById(R.id.getBalanceButton);
		getBalanceButton.setOnClickListener(this);
		
		updateBalanceButton = (Button)findViewById(R.id.updateBalanceButton);
		updateBalanceButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		// The init branch only obtains the handle and does nothing further with it.
		if(view == initDbButton){
			//Obtain the handle to the DB.
			stocksDbImplementation = StocksDbImplementation.getDbImplementationObject(stockTrainerApplication);
		}
		else if(view == insertStockButton){
			//Obtain the handle to the DB.
			stocksDbImplementation = StocksDbImplementation.getDbImplementationObject(stockTrainerApplication);
			
			StockDatabaseModelObject portfolioObject = new StockDatabaseModelObject();
			// Pre-increment makes the first press yield 1, so press 1 inserts AAPL, press 2 SNCR,
			// and so on up to press 6 with PCTI.
			int insertStocks = ++insertCount;
			if(insertStocks == 1){
				portfolioObject.setBuyDate("01/25/2013");
				portfolioObject.setBuyPrice("492.14");
				portfolioObject.setCompanyName("Apple");
				portfolioObject.setTickerSymbol("AAPL");
				portfolioObject.setStocksOwned("100");
			}
			else if(insertStocks == 2){
				portfolioObject.setBuyDate("01/25/2013");
				portfolioObject.setBuyPrice("24.65");
				portfolioObject.setCompanyName("Synchronoss Technologies");
				portfolioObject.setTickerSymbol("SNCR");
				portfolioObject.setStocksOwned("1000");
			}
			else if(insertStocks == 3){
				portfolioObject.setBuyDate("01/25/2013");
				portfolioObject.setBuyPrice("44.23");
				portfolioObject.setCompanyName("Citigroup");
				portfolioObject.setTickerSymbol("C");
				portfolioObject.setStocksOwned("1200");
			}
			else if(insertStocks == 4){
				portfolioObject.setBuyDate("01/25/2013");
				portfolioObject.setBuyPrice("755.23");
				portfolioObject.setCompanyName("Google");
				portfolioObject.setTickerSymbol("GOOG");
				portfolioObject.setStocksOwned("100");
			}
			else if(insertStocks == 5){
				portfolioObject.setBuyDate("01/25/2013");
				portfolioObject.setBuyPrice("11.67");
				portfolioObject.setCompanyName("Bank of America");
				portfolioObject.setTickerSymbol("BAC");
				portfolioObject.setStocksOwned("2303");
			}
			else if(insertStocks == 6){
				portfolioObject.setBuyDate("01/25/2013");
				portfolioObject.setBuyPrice("7.51");
				portfolioObject.setCompanyName("PCTel Inc");
				portfolioObject.setTickerSymbol("PCTI");
				portfolioObject.setStocksOwned("10000");
			}
			
			// Runs after the chain whichever branch matched, including when none did.
			stocksDbImplementation.insertStockToDatabase(portfolioObject);
		}
		else if(view == getStocksButton){
			//Obtain the handle to the DB.
			stocksDbImplementation = StocksDbImplementation.getDbImplementationObject(stockTrainerApplication);
			
			stocksDbImplementation.getAllStocksFromDatabase();
			
		}
		else if(view == deleteStocksButton){
			// Counted before the handle is fetched. Delete press 1 removes "AAPL", which matches
			// insert press 1, so running them in the same order undoes the inserts one by one.
			int deleteInt = ++deleteCount;
			//Obtain the handle to the DB.
			stocksDbImplementation = StocksDbImplementation.getDbImplementationObject(stockTrainerApplication);
			if (deleteInt == 1) {
				//Delete the 1st added stock
				stocksDbImplementation.deleteStocksObject("AAPL");
			}
			else if(deleteInt == 2){
				//Delete the 2nd added stock
				stocksDbImplementation.deleteStocksObject("SNCR");
			}
			else if(deleteInt == 3){
				//Delete the 3rd added stock
				stocksDbImplementation.deleteStocksObject("C");
			}
			else if(deleteInt == 4){
				//Delete the 4th added stock
				stocksDbImplementation.deleteStocksObject("GOOG");
			}
			else if(deleteInt == 5){
				//Delete the 5th added stock
				stocksDbImplementation.deleteStocksObject("BAC");
			}
			else if(deleteInt == 6){
				//Delete the 6th added stock
				stocksDbImplementation.deleteStocksObject("PCTI");
			}
		}
		else if(view == updateStocksButton){
			//Obtain the handle to the DB.
			stocksDbImplementation = StocksDbImplementation.getDbImplementationObject(stockTrainerApplication);
			
			StockDatabaseModelObject portfolioObject = new StockDatabaseModelObject();
			portfolioObject.setBuyDate("01/26/2013");
			portfolioObject.setBuyPrice("500.54");
			portfolioObject.setCompanyName("Apple");
			portfolioObject.setStocksOwned("102");
			portfolioObject.setTickerSymbol("AAPL");
			// The new AAPL values are sent together with row id 1; updateStockData receives the
			// whole object.
			portfolioObject.setRowId(1L);
			
			stocksDbImplementation.updateStockData(portfolioObject);

		}
		else if(view == checkDefaultUserButton){
			
			balanceDbImplementation = BalanceDbImplementation.getDbImplementationObject(stockTrainerApplication);
			
			// Looks up the user named "default". When it is missing, the user is seeded with a
			// starting balance of "10000", passed as a string.
			boolean defaultFound = balanceDbImplementation.userExistsInDb("default");
			if(defaultFound){
				Log.w("StockTrainer.Test", "Default user found in Balance DB");
			}
			else{
				Log.w("StockTrainer.Test", "Default user not found in Balance DB");
				balanceDbImplementation.addInitialBalance("10000");
			}
		}
		else if(view == getBalanceButton){
			
			balanceDbImplementation = BalanceDbImplementation.getDbImplementationObject(stockTrainerApplication);
			
			String balance = balanceDbImplementation.getBalance();
			Log.w("StockTrainer.Test", "Balance: "+balance);

		}
		else if(view == updateBalanceButton){
			
			balanceDbImplementation = BalanceDbImplementation.getDbImplementationObject(stockTrainerApplication);
			
			// Writes first and then reads back, so the log shows the value after the update, here
			// "Balance: " followed by whatever getBalance returns.
			balanceDbImplementation.updateBalance("20000");
			
			String balance = balanceDbImplementation.getBalance();
			Log.w("StockTrainer.Test", "Balance: "+balance);

		}
	}

}
