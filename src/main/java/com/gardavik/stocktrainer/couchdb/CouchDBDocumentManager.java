/*
 * Keeps one shared manager that, for the stored user email and the configured country, brings
 * three documents (portfolio, transactions, watchlist) into memory and mirrors them into local
 * database tables. initAllCouchDbDocuments stores an initializer and starts an asynchronous PULL
 * replication task for each document. Each task's callback does one of three things: it loads the
 * pulled document and rebuilds the matching local tables, reuses the locally stored copy after a
 * pull error, or creates a fresh document and clears the local tables. Each path then signals the
 * initializer for that document. The current documents and the initializer are shared fields that
 * these callbacks write. Document ids are the email, an underscore and a country code.
 */
package com.gardavik.stocktrainer.couchdb;

import android.content.Context;
import android.os.AsyncTask;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.couchdb.CouchDBReplicationTask.ReplicationDocument;
import com.gardavik.stocktrainer.couchdb.CouchDBReplicationTask.ReplicationType;
import com.gardavik.stocktrainer.data.PortfolioDocumentCouchDb;
import com.gardavik.stocktrainer.data.PortfolioItemCouchDb;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.data.TransactionDocumentCouchDb;
import com.gardavik.stocktrainer.data.TransactionItemCouchDb;
import com.gardavik.stocktrainer.data.WatchlistDocumentCouchDb;
import com.gardavik.stocktrainer.data.WatchlistItemCouchDb;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.debug.DebugDbCRUD;
import com.gardavik.stocktrainer.interfaces.IPortfolioReplicationListener;
import com.gardavik.stocktrainer.interfaces.ITransactionReplicationListener;
import com.gardavik.stocktrainer.interfaces.IWatchlistReplicationListener;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.cloudant.sync.notifications.ReplicationCompleted;
import com.cloudant.sync.notifications.ReplicationErrored;

import java.util.ArrayList;

/**
 * Holds the three current documents and the initializer as shared mutable state; pull callbacks
 * and create paths write these fields through plain setters, and no field access here is
 * synchronized.
 */
public class CouchDBDocumentManager {

    // Count the number of document types we process
    public static final int NUMBER_OF_DOCUMENT_TYPES = 3;

    /**
     * Created lazily by getInstance and null until its first call.
     */
    public static CouchDBDocumentManager instance;

    /**
     * Null until a pull callback or a create path stores a document through the matching setter,
     * so readers see null while the pulls are still running.
     */
    public PortfolioDocumentCouchDb portfolioDocument;
    public TransactionDocumentCouchDb transactionDocument;
    public WatchlistDocumentCouchDb watchlistDocument;

    /**
     * Set by initAllCouchDbDocuments before any pull starts; the signal methods read it each time
     * a document finishes, so it must be in place before callbacks fire.
     */
    public CouchDBDocumentInitializer documentInitializer;

    /**
     * One listener per document type, built with the manager and attached to the updaters by the
     * init...CouchDb methods below.
     */
    public final TransactionReplicationListener transactionReplicationListener = new TransactionReplicationListener();
    public final PortfolioReplicationListener portfolioReplicationListener = new PortfolioReplicationListener();
    public final WatchlistReplicationListener watchlistReplicationListener = new WatchlistReplicationListener();

    /**
     * Builds an empty portfolio for the user and country with zero net worth and the configured
     * starting cash, stores it through the updater, then resets local state to match. The starting
     * cash falls back to 0.0 when the configuration is missing or its value is not a number, since
     * both throw inside the try; for example a configured "10000" gives a cash balance of 10000.0.
     */
    private void createNewPortfolioDocument(PortfolioUpdater portfolioUpdater, String userEmail,
                                            String country, StockTrainerApplication application) {
        PortfolioDocumentCouchDb newDoc = new PortfolioDocumentCouchDb();
        newDoc.setUserName(userEmail);
        newDoc.setCountry(country);
        newDoc.setNetWorth(0.0);
        double initialBalance = 0.0;
        try {
            initialBalance = Double.parseDouble(StockTrainerApplication.getConfiguration()
                    .getInitialBalance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        newDoc.setCashBalance(initialBalance);
        // The document the updater returns, not newDoc, becomes the current one, so later reads
        // see what the updater stored.
        PortfolioDocumentCouchDb createdDoc = portfolioUpdater.createDocument(
                newDoc, userEmail, country);
        setPortfolioDocument(createdDoc);
        // Clear the local database
        StocksDbImplementation db = StocksDbImplementation.getDbImplementationObject(application);
        // The local holdings table is emptied so it matches the new empty document; without a
        // configuration it is left as is.
        if (db != null && StockTrainerApplication.getConfiguration() != null) {
            new DebugDbCRUD().addDebugRecord("Clearing Portfolio in CouchDBDocumentManager " +
                    "createNewPortfolioDocument");
            db.clearDB();
        }
        BalanceDbImplementation balanceDb = BalanceDbImplementation.getDbImplementationObject(
                application);
        if (balanceDb != null && StockTrainerApplication.getConfiguration() != null) {
            // The local balance lives in a single row keyed "default": it is added when missing
            // and overwritten otherwise. It receives the configured string as is, not the parsed
            // double used for the document.
            boolean balanceExists = balanceDb.userExistsInDb("default");
            if (!balanceExists) {
                balanceDb.addInitialBalance(StockTrainerApplication.getConfiguration()
                        .getInitialBalance());
            } else {
                balanceDb.updateBalance(StockTrainerApplication.getConfiguration()
                        .getInitialBalance());
            }
        }
        // Signalled last, so the initializer sees the document field already set and the local
        // tables already reset.
        signalPortfolioDocumentInitialized();
    }

    /**
     * Same steps as a new portfolio but without balances: create an empty transactions document,
     * make the returned one current, empty the local transaction table, then signal.
     */
    private void createNewTransactionDocument(TransactionsUpdater transactionsUpdater, String userEmail,
                                            String country, StockTrainerApplication application) {
        TransactionDocumentCouchDb newDoc = new TransactionDocumentCouchDb();
        newDoc.setUserName(userEmail);
        newDoc.setCountry(country);
        TransactionDocumentCouchDb createdDoc = transactionsUpdater.createDocument(
                newDoc, userEmail, country);
        setTransactionDocument(createdDoc);
        // Clear the local database
        TransactionDbImplementation db = TransactionDbImplementation.getDbImplementationObject(application);
        if (db != null && StockTrainerApplication.getConfiguration() != null) {
            db.clearDB();
        }
        signalTransactionsDocumentInitialized();
    }

    /**
     * Same steps for the watchlist: create an empty document, make the returned one current, empty
     * the local watchlist table, then signal.
     */
    private void createNewWatchlistDocument(WatchlistUpdater watchlistUpdater, String userEmail,
                                              String country, StockTrainerApplication application) {
        WatchlistDocumentCouchDb newDoc = new WatchlistDocumentCouchDb();
        newDoc.setUserName(userEmail);
        newDoc.setCountry(country);
        WatchlistDocumentCouchDb createdDoc = watchlistUpdater.createDocument(
                newDoc, userEmail, country);
        setWatchlistDocument(createdDoc);
        // Clear the local database
        WatchListDbImplementation db = WatchListDbImplementation.getDbImplementationObject(application);
        if (db != null && StockTrainerApplication.getConfiguration() != null) {
            new DebugDbCRUD().addDebugRecord("Clearing Watchlist DB in CouchDBDocumentManager " +
                    "createNewWatchlistDocument");
            db.clearDB();
        }
        signalWatchlistDocumentInitialized();
    }

    public String getCouchDbDocumentIdForUser(Context context) {
        final PreferenceStore preferenceStore = new PreferenceStore(context);
        final ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
        String couchDbId = "";
        if (configuration != null) {
            String country = configuration.getCountry();
            if (country != null && !country.isEmpty()) {
                String countryCode = ExchangeConfigurationFactory.getCountryCode(country);
                String email = preferenceStore.getEmail();
                couchDbId = email + "_" + countryCode;
            }
        }
        return couchDbId;
    }

    /**
     * May return null before the first pull callback or create path has run; the same holds for
     * the other two getters.
     */
    public PortfolioDocumentCouchDb getPortfolioDocument() {
        return portfolioDocument;
    }

    public TransactionDocumentCouchDb getTransactionDocument() {
        return transactionDocument;
    }

    public WatchlistDocumentCouchDb getWatchlistDocument() {
        return watchlistDocument;
    }

    /**
     * Resolves the transactions updater, the configured country and the stored email, then starts
     * the asynchronous pull. When the updater is null or the country is null or empty, nothing is
     * started and no transactions-initialized signal is sent.
     */
    private void initTransactionDocumentCouchDb(final Context context, final Context resourceContext,
                                      final StockTrainerApplication application) {
            final TransactionsUpdater transactionsUpdater = TransactionsUpdater.getInstance(context);
            if (transactionsUpdater != null) {
                final ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
                String country = "";
                if (configuration != null) {
                    country = configuration.getCountry();
                }
                if (country != null && !country.isEmpty()) {
                    final String country2 = country;
                    PreferenceStore preferenceStore = new PreferenceStore(context);
                    final String email = preferenceStore.getEmail();
                    pullTransactionDocumentFromServer(transactionsUpdater, email, country2,
                            context, resourceContext, application);
                }
            }
    }

    /**
     * Same lookup and guards as the transactions init, then starts the portfolio pull; failing a
     * guard likewise sends no portfolio signal.
     */
    private void initPortfolioDocumentCouchDb(final Context context, final Context resourceContext,
                                      final StockTrainerApplication application) {
        final PortfolioUpdater portfolioUpdater = PortfolioUpdater.getInstance(context);
        if (portfolioUpdater != null) {
            final ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
            String country = "";
            if (configuration != null) {
                country = configuration.getCountry();
            }
            if (country != null && !country.isEmpty()) {
                String country2 = country;
                PreferenceStore preferenceStore = new PreferenceStore(context);
                final String email = preferenceStore.getEmail();
                pullPortfolioDocumentFromServer(portfolioUpdater, email, country2,
                        context, resourceContext, application);
            }
        }
    }

    /**
     * Same lookup and guards again for the watchlist pull; failing a guard sends no watchlist
     * signal.
     */
    private void initWatchlistDocumentCouchDb(final Context context, final Context resourceContext,
                                      final StockTrainerApplication application) {
        final WatchlistUpdater watchlistUpdater = WatchlistUpdater.getInstance(context);
        if (watchlistUpdater != null) {
            final ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
            String country = "";
            if (configuration != null) {
                country = configuration.getCountry();
            }
            if (country != null && !country.isEmpty()) {
                String country2 = country;
                PreferenceStore preferenceStore = new PreferenceStore(context);
                final String email = preferenceStore.getEmail();
                pullWatchlistDocumentFromServer(watchlistUpdater, email, country2,
                        context, resourceContext, application);
            }
        }
    }

    /**
     * Replaces local portfolio state with the given document. The holdings table is emptied and
     * refilled from the document's items, then the balance table is emptied and its default row is
     * set to the document's cash balance. A null portfolio changes nothing, and a null or empty
     * item list leaves the holdings table empty.
     */
    private void populatePortfolioAndBalanceFromCouchDB(PortfolioDocumentCouchDb portfolio,
                                                        StockTrainerApplication application) {
        if (portfolio != null) {
            StocksDbImplementation db = StocksDbImplementation.getDbImplementationObject(application);
            if (db != null && StockTrainerApplication.getConfiguration() != null) {
                new DebugDbCRUD().addDebugRecord("Clearing Portfolio in CouchDBDocumentManager " +
                        "populatePortfolioAndBalanceFromCouchDB");
                db.clearDB();
                // add the new stocks back to the database...
                ArrayList<PortfolioItemCouchDb> portfolioItems = portfolio.getPortfolioItemList();
                if (portfolioItems != null && !portfolioItems.isEmpty()) {
                    ArrayList<StockDatabaseModelObject> stockDatabaseModelObjectList = new ArrayList<StockDatabaseModelObject>();
                    for (PortfolioItemCouchDb item : portfolioItems) {
                        // Each portfolio item is itself a StockDatabaseModelObject, so it goes
                        // into the list without conversion.
                        stockDatabaseModelObjectList.add(item);
                    }
                    db.insertStockListToDatabase(stockDatabaseModelObjectList);
                }
            }
            BalanceDbImplementation balanceDb = BalanceDbImplementation.getDbImplementationObject(
                    application);
            // Runs even when the holdings step was skipped, since it checks its own helper and the
            // configuration separately.
            if (balanceDb != null && StockTrainerApplication.getConfiguration() != null) {
                balanceDb.clearDB();
                double cashBalance = portfolio.getCashBalance();
                final String initialBalance = StockTrainerApplication.getConfiguration()
                        .getInitialBalance();
                // Starts as the configured starting balance and is then replaced by the document's
                // value; for example a cash balance of 2500.5 becomes "2500.5".
                String cashBalanceStr = initialBalance;
                try {
                    cashBalanceStr = String.valueOf(cashBalance);
                } catch(Exception e) {
                    e.printStackTrace();
                    cashBalanceStr = StockTrainerApplication.getConfiguration()
                            .getInitialBalance();
                }
                // The existence check runs after clearDB, so whether add or update runs depends on
                // what clearDB leaves in the default row.
                boolean balanceExists = balanceDb.userExistsInDb("default");
                if (!balanceExists) {
                    balanceDb.addInitialBalance(cashBalanceStr);
                } else {
                    balanceDb.updateBalance(cashBalanceStr);
                }
            }
        }
    }

    /**
     * Replaces the local transaction table with the document's entries, converting each item with
     * toTransactionDatabaseModelObject before one batch insert. A null document changes nothing,
     * and a null or empty list leaves the table empty.
     */
    private void populateTransactionsFromCloud(TransactionDocumentCouchDb transactions,
                                               StockTrainerApplication application) {
        if (transactions != null) {
            TransactionDbImplementation db = TransactionDbImplementation.getDbImplementationObject(application);
            if (db != null && StockTrainerApplication.getConfiguration() != null) {
                db.clearDB();
                // add the new transactions back to the database...
                ArrayList<TransactionItemCouchDb> transactionItems = transactions.getTransactionList();
                if (transactionItems != null && !transactionItems.isEmpty()) {
                    ArrayList<TransactionDatabaseModelObject> transactionDatabaseModelObjectLinkedList = new
                            ArrayList<TransactionDatabaseModelObject>();
                    for (TransactionItemCouchDb item : transactionItems) {
                        transactionDatabaseModelObjectLinkedList.add(item.toTransactionDatabaseModelObject());
                    }
                    db.insertTransactionListInDatabase(transactionDatabaseModelObjectLinkedList);
                }
            }
        }
    }

    /**
     * Same replace-all as the portfolio holdings, against the watchlist table; watchlist items are
     * inserted as StockDatabaseModelObject without conversion.
     */
    private void populateWatchlistFromCouchDB(WatchlistDocumentCouchDb watchlist,
                                               StockTrainerApplication application) {
        if (watchlist != null) {
            WatchListDbImplementation db = WatchListDbImplementation.getDbImplementationObject(application);
            if (db != null && StockTrainerApplication.getConfiguration() != null) {
                new DebugDbCRUD().addDebugRecord("Clearing Watchlist DB in CouchDBDocumentManager " +
                        "populateWatchlistFromCouchDB");
                db.clearDB();
                // add the new stocks back to the database...
                ArrayList<WatchlistItemCouchDb> watchlistItems = watchlist.getWatchlistItemList();
                if (watchlistItems != null && !watchlistItems.isEmpty()) {
                    ArrayList<StockDatabaseModelObject> stockDatabaseModelObjectList = new ArrayList<StockDatabaseModelObject>();
                    for (WatchlistItemCouchDb item : watchlistItems) {
                        stockDatabaseModelObjectList.add(item);
                    }
                    db.insertStockListToDatabase(stockDatabaseModelObjectList);
                }
            }
        }
    }

    /**
     * Starts an asynchronous PULL of the portfolio document, then decides in the callback. An
     * existing document is loaded into the local tables. A pull error keeps the locally stored
     * document and data. A missing document, a pull error with no local document, a null result
     * or a non-PULL result all lead to createNewPortfolioDocument, which resets local portfolio
     * and balance data.
     */
    private void pullPortfolioDocumentFromServer(final PortfolioUpdater portfolioUpdater,
                                                 final String email,
                                                 final String country,
                                                 final Context context,
                                                 final Context resourceContext,
                                                 final StockTrainerApplication application) {
        // The progress text is read from resourceContext, while context is passed separately to
        // the task.
        String synchingString = resourceContext.getString(R.string.synching_portfolio_database);
        // Attempt to pull the document from CouchDB
        new CouchDBReplicationTask(context,
                resourceContext,
                ReplicationType.PULL,
                ReplicationDocument.PORTFOLIO,
                email,
                country,
                synchingString,
                new ICouchDBReplicationResultReceiver() {
                    @Override
                    public void onReplicationFinished(CouchDBReplicationTask.ReplicationResult replicationResult) {
                        if (replicationResult != null &&
                                replicationResult.getReplicationType() == ReplicationType.PULL) {
                            // A failed pull keeps the document stored locally; with none stored,
                            // a fresh document is made as for a missing one.
                            if (replicationResult.getPullReplicationError() == null) {
                                // Checked only after a successful pull, so the answer reflects the
                                // store as the pull left it.
                                boolean portfolioExists = portfolioUpdater.documentExistsById(
                                        email,
                                        country);
                                if (portfolioExists) {
                                    PortfolioDocumentCouchDb portfolioDocument =
                                            portfolioUpdater.getPortfolioDocumentCouchDB(email,
                                            country);
                                    if (portfolioDocument != null) {
                                        // Set before populating and signalling, so the initializer
                                        // sees the field already holding the pulled document.
                                        setPortfolioDocument(portfolioDocument);
                                        populatePortfolioAndBalanceFromCouchDB(portfolioDocument, application);
                                        signalPortfolioDocumentInitialized();
                                    }
                                } else {
                                    createNewPortfolioDocument(portfolioUpdater, email,
                                            country, application);
                                }
                            } else if (portfolioUpdater.documentExistsById(email, country)) {
                                // Unlike the success path, populatePortfolioAndBalanceFromCouchDB
                                // is not called here; only the current-document field is refreshed
                                // from the stored copy.
                                PortfolioDocumentCouchDb localDocument =
                                        portfolioUpdater.getPortfolioDocumentCouchDB(email,
                                        country);
                                if (localDocument != null) {
                                    setPortfolioDocument(localDocument);
                                }
                                // Signalled even when the stored copy reads back as null, in which
                                // case the field keeps its earlier value.
                                signalPortfolioDocumentInitialized();
                            } else {
                                createNewPortfolioDocument(portfolioUpdater, email,
                                        country, application);
                            }
                        } else {
                            createNewPortfolioDocument(portfolioUpdater, email, country,
                                    application);
                        }
                    }
                },
                true
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Same decision flow as the portfolio pull, for the transactions document. Every fallback path
     * except a pull error with a locally stored document empties the local transaction table.
     */
    private void pullTransactionDocumentFromServer(final TransactionsUpdater transactionsUpdater,
                                                 final String email,
                                                 final String country,
                                                 final Context context,
                                                 final Context resourceContext,
                                                 final StockTrainerApplication application) {
        // Like the other two pulls, this task runs on AsyncTask.THREAD_POOL_EXECUTOR rather than
        // the default serial executor. The three pulls can therefore overlap and finish in any
        // order.
        String synchingString = resourceContext.getString(R.string.synching_transactions_database);
        // Attempt to pull the document from CouchDB
        new CouchDBReplicationTask(context,
                resourceContext,
                ReplicationType.PULL,
                ReplicationDocument.TRANSACTIONS,
                email,
                country,
                synchingString,
                new ICouchDBReplicationResultReceiver() {
                    @Override
                    public void onReplicationFinished(CouchDBReplicationTask.ReplicationResult replicationResult) {
                        if (replicationResult != null &&
                                replicationResult.getReplicationType() == ReplicationType.PULL) {
                            // A null pull error marks success; only then is the document loaded
                            // into the local transaction table.
                            if (replicationResult.getPullReplicationError() == null) {
                                boolean transactionExists = transactionsUpdater.documentExistsById(
                                        email,
                                        country);
                                if (transactionExists) {
                                    TransactionDocumentCouchDb transactionDocument =
                                            transactionsUpdater.getTransactionDocumentCouchDB(email,
                                            country);
                                    if (transactionDocument != null) {
                                        setTransactionDocument(transactionDocument);
                                        // The local table is rebuilt from the document before the
                                        // initializer is told the transactions are ready.
                                        populateTransactionsFromCloud(transactionDocument, application);
                                        signalTransactionsDocumentInitialized();
                                    }
                                } else {
                                createNewTransactionDocument(transactionsUpdater, email,
                                        country, application);
                                }
                            } else if (transactionsUpdater.documentExistsById(email, country)) {
                                // The local transaction table is left untouched on this path; only
                                // the current-document field is refreshed from the stored copy.
                                TransactionDocumentCouchDb localDocument =
                                        transactionsUpdater.getTransactionDocumentCouchDB(email,
                                        country);
                                if (localDocument != null) {
                                    setTransactionDocument(localDocument);
                                }
                                // Signalled whether or not the stored copy read back, so the
                                // initializer still hears about transactions after a pull error.
                                signalTransactionsDocumentInitialized();
                            } else {
                                createNewTransactionDocument(transactionsUpdater, email,
                                        country, application);
                            }
                        } else {
                            createNewTransactionDocument(transactionsUpdater, email, country,
                                    application);
                        }
                    }
                },
                true
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Same decision flow as the portfolio pull, for the watchlist document. Every fallback path
     * except a pull error with a locally stored document empties the local watchlist table.
     */
    private void pullWatchlistDocumentFromServer(final WatchlistUpdater watchlistUpdater,
                                                   final String email,
                                                   final String country,
                                                   final Context context,
                                                   final Context resourceContext,
                                                   final StockTrainerApplication application) {
        String synchingString = resourceContext.getString(R.string.synching_watchlist_database);
        // Attempt to pull the document from CouchDB
        new CouchDBReplicationTask(context,
                resourceContext,
                ReplicationType.PULL,
                ReplicationDocument.WATCHLIST,
                email,
                country,
                synchingString,
                new ICouchDBReplicationResultReceiver() {
                    @Override
                    public void onReplicationFinished(CouchDBReplicationTask.ReplicationResult replicationResult) {
                        // Same three outcomes as the other pulls: load and rebuild on success,
                        // reuse the stored copy on a pull error, otherwise create a fresh
                        // watchlist.
                        if (replicationResult != null &&
                                replicationResult.getReplicationType() == ReplicationType.PULL) {
                            if (replicationResult.getPullReplicationError() == null) {
                                boolean watchlistExists = watchlistUpdater.documentExistsById(
                                        email,
                                        country);
                                if (watchlistExists) {
                                    WatchlistDocumentCouchDb watchlistDocument =
                                            watchlistUpdater.getWatchlistDocumentCouchDB(email,
                                                    country);
                                    if (watchlistDocument != null) {
                                        setWatchlistDocument(watchlistDocument);
                                        // The local watchlist table is rebuilt only when a
                                        // successful pull finds an existing document.
                                        populateWatchlistFromCouchDB(watchlistDocument, application);
                                        signalWatchlistDocumentInitialized();
                                    }
                                } else {
                                    createNewWatchlistDocument(watchlistUpdater, email,
                                            country, application);
                                }
                            } else if (watchlistUpdater.documentExistsById(email, country)) {
                                WatchlistDocumentCouchDb localDocument =
                                        watchlistUpdater.getWatchlistDocumentCouchDB(email,
                                                country);
                                if (localDocument != null) {
                                    setWatchlistDocument(localDocument);
                                }
                                // Signalled whether or not the stored copy read back, so the
                                // initializer still hears about the watchlist after a pull error.
                                signalWatchlistDocumentInitialized();
                            } else {
                                createNewWatchlistDocument(watchlistUpdater, email,
                                        country, application);
                            }
                        } else {
                            createNewWatchlistDocument(watchlistUpdater, email, country,
                                    application);
                        }
                    }
                },
                true
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Notifies the document initializer that the portfolio document is initialized
     */
    private void signalPortfolioDocumentInitialized() {
        // With no initializer set, nothing is notified. Exceptions thrown by the initializer are
        // caught and printed, so they do not propagate into the replication callback or create
        // path that called this.
        try {

            if (documentInitializer != null) {

                documentInitializer.onPortfolioDocumentInitialized();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Notifies the document initializer that the transactions document is initialized
     */

    private void signalTransactionsDocumentInitialized() {

        // Same null check and exception catch as the portfolio signal.
        try {
            if (documentInitializer != null) {
                documentInitializer.onTransactionsDocumentInitialized();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the document initializer that the watchlist document is initialized
     */

    private void signalWatchlistDocumentInitialized() {

        // Same null check and exception catch as the portfolio signal.
        try {
            if (documentInitializer != null) {
                documentInitializer.onWatchlistDocumentInitialized();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the initializer first because every callback and create path reports through it, then
     * starts the transactions, portfolio and watchlist pulls in that order. The pulls are
     * asynchronous, so this returns before any document is ready, and the three signals can arrive
     * in any order. Calling it again replaces the initializer, and callbacks still pending from an
     * earlier call then notify the new one.
     */
    public void initAllCouchDbDocuments(final Context context,
                              final Context resourceContext,
                              final StockTrainerApplication application,
                              final CouchDBDocumentInitializer documentInitializer) {
        this.documentInitializer = documentInitializer;

        // Create or get the transaction document
        initTransactionDocumentCouchDb(context, resourceContext, application);

        // Start the portfolio document CouchDB initialization
        // (note that this runs in the background thread)
        initPortfolioDocumentCouchDb(context, resourceContext, application);

        // Create/get the watchlist document
        initWatchlistDocumentCouchDb(context, resourceContext, application);

    }

    /**
     * Attaches this manager's portfolio listener to the portfolio updater and skips a null updater
     * silently; no replication is started here.
     */
    public void initPortfolioCouchDb(Context context) {
        final PortfolioUpdater portfolioUpdater = PortfolioUpdater.getInstance(context);
        if (portfolioUpdater != null) {
            portfolioUpdater.setReplicationListener(portfolioReplicationListener);
        }
    }

    /**
     * Attaches the transactions listener in the same way, skipping a null updater.
     */
    public void initTransactionsCouchDb(Context context) {
        final TransactionsUpdater transactionsUpdater = TransactionsUpdater.getInstance(context);
        if (transactionsUpdater != null) {
            transactionsUpdater.setReplicationListener(transactionReplicationListener);
        }
    }

    /**
     * Attaches the watchlist listener in the same way, skipping a null updater.
     */
    public void initWatchlistCouchDb(Context context) {
        final WatchlistUpdater watchlistUpdater = WatchlistUpdater.getInstance(context);
        if (watchlistUpdater != null) {
            watchlistUpdater.setReplicationListener(watchlistReplicationListener);
        }
    }

    /**
     * Plain assignment with no synchronization; the pull callbacks and create paths call it, as do
     * the other two setters.
     */
    public void setPortfolioDocument(PortfolioDocumentCouchDb portfolioDocument) {
        this.portfolioDocument = portfolioDocument;
    }

    public void setTransactionDocument(TransactionDocumentCouchDb transactionDocument) {
        this.transactionDocument = transactionDocument;
    }

    public void setWatchlistDocument(WatchlistDocumentCouchDb watchlistDocument) {
        this.watchlistDocument = watchlistDocument;
    }

    /**
     * Synchronized so that concurrent first calls through this method cannot create two instances.
     */
    public static synchronized CouchDBDocumentManager getInstance() {
        if(instance == null) {
            instance = new CouchDBDocumentManager();
        }

        return instance;
    }

    /**
     * Always throws, so clone cannot produce a second manager.
     */
    @Override
    public CouchDBDocumentManager clone() throws CloneNotSupportedException {
        // Note that this is a singleton so we cannot allow cloning
        throw new CloneNotSupportedException("Cannot clone CouchDBDocumentManager because it is a Singleton");
    }

    /**
     * Overload that takes the email and country directly instead of reading preferences and
     * configuration. Both must be non-null and non-empty, otherwise the empty string is returned.
     * The country goes through getCountryCode as in the other overload, so the same email and
     * country give the same id.
     */
    public String getCouchDbDocumentIdForUser(String userEmail, String country) {
        String couchDbId = "";
        if (userEmail != null && country != null && !userEmail.isEmpty() && !country.isEmpty()) {
            String countryCode = ExchangeConfigurationFactory.getCountryCode(country);
            couchDbId = userEmail + "_" + countryCode;
        }
        return couchDbId;
    }

    /**
     * The private constructor means only this manager creates it. Both callbacks have empty
     * bodies, so events delivered here are ignored; startup pull outcomes are handled by the
     * result receivers in the pull methods.
     */
    public static class PortfolioReplicationListener implements IPortfolioReplicationListener {

        private PortfolioReplicationListener() {
        }

        @Override
        public void replicationComplete(ReplicationCompleted event) {

        }

        @Override
        public void replicationError(ReplicationErrored event) {

        }
    }

    /**
     * Same shape as the portfolio listener: created only by this manager, with empty completion
     * and error handlers.
     */
    public static class TransactionReplicationListener implements ITransactionReplicationListener {

        private TransactionReplicationListener() {
        }

        @Override
        public void replicationComplete(ReplicationCompleted event) {

        }

        @Override
        public void replicationError(ReplicationErrored event) {

        }
    }

    /**
     * Same shape as the portfolio listener: created only by this manager, with empty completion
     * and error handlers.
     */
    public static class WatchlistReplicationListener implements IWatchlistReplicationListener {

        private WatchlistReplicationListener() {
        }

        @Override
        public void replicationComplete(ReplicationCompleted event) {

        }

        @Override
        public void replicationError(ReplicationErrored event) {

        }
    }

}
