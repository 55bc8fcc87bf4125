package com.gardavik.stocktrainer.couchdb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardavik.stocktrainer.data.TransactionDocumentCouchDb;
import com.gardavik.stocktrainer.data.TransactionItemCouchDb;
import com.gardavik.stocktrainer.interfaces.ITransactionReplicationListener;
import com.gardavik.stocktrainer.utils.Constants;
import com.cloudant.sync.datastore.BasicDocumentRevision;
import com.cloudant.sync.datastore.ConflictException;
import com.cloudant.sync.datastore.Datastore;
import com.cloudant.sync.datastore.DatastoreManager;
import com.cloudant.sync.datastore.DocumentBody;
import com.cloudant.sync.datastore.DocumentBodyFactory;
import com.cloudant.sync.datastore.DocumentException;
import com.cloudant.sync.datastore.DocumentRevision;
import com.cloudant.sync.datastore.MutableDocumentRevision;
import com.cloudant.sync.notifications.ReplicationCompleted;
import com.cloudant.sync.notifications.ReplicationErrored;
import com.cloudant.sync.query.IndexManager;
import com.cloudant.sync.query.QueryResult;
import com.cloudant.sync.replication.Replicator;
import com.cloudant.sync.replication.ReplicatorBuilder;
import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton class to update transaction database
 */
public class TransactionsUpdater {

    /**
     * Name of the remote database. createServerURI uses it as the URI path, so changing it points
     * replication at a different remote database.
     */
    public static final String dbName = "transactions";
    public static final String COUCH_DB_DOMAIN = ".cloudant.com";

    // Cloudant username for the transactions database
    public static final String cloudantUserName = Constants.CLOUDANT_TRANSACTIONS_USER_NAME;
    // API key from Cloudant
    public static final String apiKey = Constants.CLOUDANT_TRANSACTIONS_API_KEY;
    // API secret, which goes with the API key
    public static final String apiSecret = Constants.CLOUDANT_TRANSACTIONS_API_SECRET;

    /**
     * Shares its directory with the portfolio datastore. Only the datastore name keeps the two
     * stores apart.
     */
    public static final String TRANSACTIONS_DATASTORE_DIR = "datastore";
    public static final String TRANSACTIONS_DATASTORE_NAME = "transactions";

    // Singleton instance of class
    public static TransactionsUpdater instance;
    // Keep track of whether creating our instance has succeeded
    public AtomicBoolean instanceCreated = new AtomicBoolean(false);

    /**
     * Stays null if the constructor fails before the datastore opens. The query helpers use it
     * without a null check.
     */
    public IndexManager indexManager = null;

    // Handle to application context of our app
    public final Context applicationContext;

    // Handater to notify asychronous clients of any status changes
    public final Handler handler;

    // Handle to the transactions datastore.  This is a reference to a datastore on the phone
    public Datastore dataStore;

    // If you want to be informed of status being reported by replication, add a listener
    public ITransactionReplicationListener replicationListener;

    /**
     * Both replicators stay null until reloadReplicationSettings has completed. The start methods
     * throw while they are null.
     */
    public Replicator pushReplicator;
    public Replicator pullReplicator;

    /**
     * Constructor for this class.  Opens the local datastore and sets up replication based on
     * the application context passed in.
     */
    public TransactionsUpdater(Context context) {
        applicationContext = context;
        // Bound to the main looper so that replication events, raised on the replicator's thread,
        // reach the listener on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        String path;
        try {
            // getDir creates the directory if it does not exist yet.
            File dir = applicationContext.getDir(TRANSACTIONS_DATASTORE_DIR, Context.MODE_PRIVATE);
            path = dir.getAbsolutePath();
            DatastoreManager manager = new DatastoreManager(path);
            dataStore = manager.openDatastore(TRANSACTIONS_DATASTORE_NAME);
            indexManager = new IndexManager(dataStore);
            // Set before replication is configured. If building the replicators throws, the catch
            // clears it again, and getInstance discards the instance.
            instanceCreated.set(true);
            reloadReplicationSettings();
        } catch (Exception pathEx) {
            instanceCreated.set(false);
            pathEx.printStackTrace();
        }
    }

    /**
     * Access to the replication listener of the given instance
     *
     * @return ITransactionReplicationListener interface if one has been specified
     */
    public static ITransactionReplicationListener getReplicationListener(TransactionsUpdater transactionsUpdater) {
        // Returns null when no listener has been set.
        return transactionsUpdater.replicationListener;
    }

    /**
     * Create a new transactions database record for this user.  Note that documents returned are those
     * that belong to the user
     *
     * @param newDoc Document record to be written
     */
    private TransactionDocumentCouchDb createDocument(TransactionDocumentCouchDb newDoc) {
        TransactionDocumentCouchDb returnVal = null;
        // No docId is set here, so the datastore generates one. The user and country id lookups
        // never find such a document.
        MutableDocumentRevision rev = new MutableDocumentRevision();
        rev.body = DocumentBodyFactory.create(newDoc.toByteArray());

        try {
            BasicDocumentRevision basicRevision = dataStore.createDocumentFromRevision(rev);
            returnVal = TransactionDocumentCouchDb.fromRevision(basicRevision);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return returnVal;
    }

    /**
     * Test for the existence of the specified document in the local database
     *
     * @param userId  String value of user
     * @param country String identifier for country of document
     * @return boolean Yes if the specific document exists and could be requested
     */
    private boolean documentExists(String userId, String country) {
        return getDocumentBody(userId, country) != null;
    }

    /**
     * Get a list of all document IDs for the user in the dataStore
     *
     * @param userId String value of user
     * @return Collection of BasicDocumentRevisions for each item, or null if there are none
     */
    private List<BasicDocumentRevision> getAllBasicDocumentRevisions(String userId) {
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("user", userId);

        // Matches every document with this user field, whatever its country.
        QueryResult allRevisionsWithIdAndCountry = indexManager.find(query);
        // No match gives null, not an empty list.
        if (allRevisionsWithIdAndCountry != null && allRevisionsWithIdAndCountry.size() > 0) {
            ArrayList<String> allDocumentIds = new ArrayList<>();
            for (DocumentRevision revision : allRevisionsWithIdAndCountry) {
                allDocumentIds.add(revision.getId());
            }
            // A failure while fetching any one document discards the whole list and returns null.
            try {
                if (allDocumentIds.size() > 0) {
                    List<BasicDocumentRevision> revisionsWithDocumentIds = new ArrayList<>();
                    for (String nextDocumentId : allDocumentIds) {
                        BasicDocumentRevision revWithDocId = dataStore.getDocument(nextDocumentId);
                        revisionsWithDocumentIds.add(revWithDocId);
                    }

                    return revisionsWithDocumentIds;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Get the BasicDocumentRevision identified by a unique userId and country
     *
     * @param userId  String value of user
     * @param country String identifier for country of document
     * @return document revision is exists, else null
     */
    @Deprecated
    private BasicDocumentRevision getBasicDocumentRevision(String userId, String country) {
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("user", userId);
        query.put("country", country);

        QueryResult allRevisionsWithIdAndCountry = indexManager.find(query);
        if (allRevisionsWithIdAndCountry != null && allRevisionsWithIdAndCountry.size() > 0) {
            String documentId = "";
            // If several documents match, the id of the last one in query order is kept.
            for (DocumentRevision revision : allRevisionsWithIdAndCountry) {
                documentId = revision.getId();
            }
            try {
                // An empty string means no id was read from the query.
                if (!documentId.isEmpty()) {
                    return dataStore.getDocument(documentId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Get the BasicDocumentRevision identified by a unique userId and country
     *
     * @param country String identifier for country of document
     * @return document revision is exists, else null
     */
    private BasicDocumentRevision getBasicDocumentRevisionById(String userId, String country) {
        // The id is derived from user and country, so this finds at most one document per pair.
        String documentId = CouchDBDocumentManager.getInstance().
                getCouchDbDocumentIdForUser(userId, country);
        BasicDocumentRevision revWithDocId = null;
        // Any exception from the lookup is printed and turned into a null result.
        try {
            revWithDocId = dataStore.getDocument(documentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return revWithDocId;
    }

    /**
     * Return the Couch DB document body that includes all transactions
     *
     * @return Transaction document for the specified user and country, or null if it does not exist locally
     */
    @Deprecated
    private DocumentBody getDocumentBody(String userId, String country) {
        // Test for presence of document based on a userId and country field
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("user", userId);
        query.put("country", country);

        // Query data store for any documents that match my search parameters
        QueryResult allRevisionsWithIdAndCountry = indexManager.find(query);
        if (allRevisionsWithIdAndCountry != null && allRevisionsWithIdAndCountry.size() > 0) {
            // Should only be one revision in this list.  If multiple, take the first
            Iterator iter = allRevisionsWithIdAndCountry.iterator();
            if (iter.hasNext()) {
                DocumentRevision nextRevision = (DocumentRevision) iter.next();
                return nextRevision.getBody();
            }
        }
        return null;
    }

    /**
     * Return the Couch DB document body that includes all transactions
     *
     * @param userId
     * @param country
     * @return Transaction document body for the specified user and country, or null if it does
     * not exist locally
     * Requires the body to be parsed to get the required data
     */
    private DocumentBody getDocumentBodyById(String userId, String country) {
        String documentId = CouchDBDocumentManager.getInstance().
                getCouchDbDocumentIdForUser(userId, country);
        // A failed lookup and a missing revision both give null.
        try {
            BasicDocumentRevision revWithDocId = dataStore.getDocument(documentId);
            if (revWithDocId != null) {
                return revWithDocId.getBody();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Use the context of this application to create the application specific instance of this
     * object as a singleton
     *
     * @param context Application context of current app
     * @return the singleton instance of this class for the current application context
     */
    synchronized public static TransactionsUpdater getInstance(Context context) {
        // Synchronized so that two threads cannot both construct an instance and open the
        // datastore. After a construction succeeds, the context argument is ignored.
        if (instance == null) {
            instance = new TransactionsUpdater(context);
            // If the instance hsa not been created, set the instance to null so that subsequent
            // calls can still succeed
            if (!instance.instanceCreated.get()) {
                // A failed construction is dropped so that the next call tries again. Until one
                // succeeds, callers receive null.
                instance = null;
            }
        }
        return instance;
    }

    /**
     * Return all transactions from all documents in this datastore
     *
     * @return List of all transactions in the datastore
     */
    public List<TransactionItemCouchDb> allTtransactions() {
        // The limit equals the current document count so that one call returns every document. The
        // true argument asks for descending order.
        int totalDocuments = dataStore.getDocumentCount();
        List<BasicDocumentRevision> allDocuments = dataStore.getAllDocuments(0, totalDocuments, true);
        List<TransactionItemCouchDb> transactions = new ArrayList<>();

        for (BasicDocumentRevision nextRevision : allDocuments) {
            TransactionDocumentCouchDb nextDocument = TransactionDocumentCouchDb.fromRevision(nextRevision);
            // Revisions that do not parse into a transaction document are skipped. Transactions
            // are appended in document order.
            if (nextDocument != null) {
                List<TransactionItemCouchDb> nextItem = nextDocument.getTransactionList();
                for (TransactionItemCouchDb transaction : nextItem) {
                    transactions.add(transaction);
                }
            }
        }
        return transactions;
    }

    /**
     * Subscriber method for ReplicationComplete event message
     */
    @Subscribe
    public void complete(final ReplicationCompleted event) {
        // The listener is read when the runnable runs on the main thread, so a listener set or
        // cleared after the event arrived is respected.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TransactionsUpdater.this.getReplicationListener(TransactionsUpdater.this) != null) {
                    try {
                        TransactionsUpdater.this.getReplicationListener(TransactionsUpdater.this).replicationComplete(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Create the URI approriate for the user
     *
     * @return URI generated from the user's information
     */
    public URI createServerURI() throws URISyntaxException {
        String scheme = "https";

        String username = cloudantUserName;
        String host = username + COUCH_DB_DOMAIN;

        int port = 443;

        // The API key and secret form the user-info part of the URI. For example, a user name of
        // acct gives the host acct.cloudant.com and the path /transactions on port 443. The
        // multi-argument URI constructor quotes characters that are illegal in these parts.
        return new URI(scheme, apiKey + ":" + apiSecret, host, port, "/" + dbName, null, null);
    }

    /**
     * Delete the specified document from the local datastore
     */
    public void deleteDocument(TransactionDocumentCouchDb documentToDelete) throws ConflictException {
        // The document must hold the current revision; otherwise ConflictException is thrown.
        dataStore.deleteDocumentFromRevision(documentToDelete.getDocumentRevision());
    }

    /**
     * Test for presence of the specified document in the local database.  Request passed in
     * must be a unique document identifier composed of the userId and country
     *
     * @param userId  String value of user
     * @param country String identifier for country of document
     * @return boolean true if the specific document exists and could be requested, false otherwise
     */
    public boolean documentExistsById(String userId, String country) {
        // True only when a document exists under the id derived from user and country. Documents
        // created without an explicit id are never seen here.
        return getDocumentBodyById(userId, country) != null;
    }

    /**
     * Subscriber method for ReplicationErrored event message
     */
    @Subscribe
    public void error(final ReplicationErrored event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TransactionsUpdater.this.getReplicationListener(TransactionsUpdater.this) != null) {
                    try {
                        TransactionsUpdater.this.getReplicationListener(TransactionsUpdater.this).replicationError(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Getter for local dataStore held in this instance
     *
     * @return Handle to datastore local to application's current context
     */
    public Datastore getDataStore() {
        return dataStore;
    }

    /**
     * Return the Couch DB document body as a transaction document.  Document body should be
     * unique based on the combination of user + country for the calling activity
     *
     * @param userId
     * @param country
     * @return TransactionDocumentCouchDb document that can be parsed for transaction items
     */
    public TransactionDocumentCouchDb getTransactionDocumentCouchDB(String userId, String country) {
        TransactionDocumentCouchDb returnVal = null;
        BasicDocumentRevision basicRevision = getBasicDocumentRevisionById(userId, country);
        if (basicRevision != null) {
            returnVal = TransactionDocumentCouchDb.fromRevision(basicRevision);
        }
        return returnVal;
    }

    /**
     * Stop any replications and set up new pull and push replicators for the remote database
     *
     * @throws URISyntaxException
     */
    public void reloadReplicationSettings() throws URISyntaxException {
        // Stop running replications
        stopAllReplications();

        // Set up the new replicator objects.
        URI uri = createServerURI();

        // Pull copies from the remote database into the local store, and push does the reverse,
        // both against the same URI.
        ReplicatorBuilder.Pull p = ReplicatorBuilder.pull().to(dataStore).from(uri);
        pullReplicator = p.build();

        ReplicatorBuilder.Push push = ReplicatorBuilder.push().from(dataStore).to(uri);
        pushReplicator = push.build();

        // The replicators are not started here; only listen for their events
        pushReplicator.getEventBus().register(this);
        // This instance subscribes to both event buses, so complete and error fire for either
        // direction. The listener is not told which direction it was.
        pullReplicator.getEventBus().register(this);
    }

    /**
     * If you want to be notified of status changes during replication, set up a listener here
     * for all replications
     */
    public void setReplicationListener(ITransactionReplicationListener listener) {
        replicationListener = listener;
    }

    /**
     * Convenience method to allow users of this class to force replication to start on
     * demand
     */
    public void startPullReplication() {
        // Throws only if reloadReplicationSettings never completed on this instance.
        if (pullReplicator != null) {
            pullReplicator.start();
        } else {
            throw new RuntimeException("Pull replication not set up correctly");
        }
    }

    public void startPushReplication() {
        if (pushReplicator != null) {
            pushReplicator.start();
        } else {
            throw new RuntimeException("Push replication not set up correctly");
        }
    }

    /**
     * Get any replications to stop
     */
    public void stopAllReplications() {
        if (pullReplicator != null) {
            pullReplicator.stop();
        }
        if (pushReplicator != null) {
            pushReplicator.stop();
        }
    }

    /**
     * Update a transaction document in the local database
     *
     * @param updatedDoc document to be updated in the datastore
     * @return the updated document, or null if the update failed
     */
    public TransactionDocumentCouchDb updateDocument(TransactionDocumentCouchDb updatedDoc) throws ConflictException {
        TransactionDocumentCouchDb returnVal = null;
        // mutableCopy keeps the stored document id and uses the held revision as parent. The body
        // is fully replaced by the serialized document.
        MutableDocumentRevision rev = updatedDoc.getDocumentRevision().mutableCopy();
        rev.body = DocumentBodyFactory.create(updatedDoc.toByteArray());

        try {
            // Returns the new revision. Updating the same document again needs this returned
            // document, not the one passed in.
            BasicDocumentRevision basicRevision = dataStore.updateDocumentFromRevision(rev);
            returnVal = TransactionDocumentCouchDb.fromRevision(basicRevision);
        } catch (DocumentException e) {
            // Errors from updating the document are ignored; null is returned
        }

        return returnVal;
    }

    /**
     * Takes a raw document id, unlike the overload that derives the id from user and country.
     */
    public TransactionDocumentCouchDb getTransactionDocumentCouchDB(String documentId) {
        TransactionDocumentCouchDb returnVal = null;
        BasicDocumentRevision basicRevision = getBasicDocumentRevisionById(documentId);
        if (basicRevision != null) {
            returnVal = TransactionDocumentCouchDb.fromRevision(basicRevision);
        }
        return returnVal;
    }

    private BasicDocumentRevision getBasicDocumentRevisionById(String documentId) {
        BasicDocumentRevision revWithDocId = null;
        try {
            // Any exception from the lookup is printed and turned into null.
            revWithDocId = dataStore.getDocument(documentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return revWithDocId;
    }

    /**
     * Create a new transaction database record for this user.  Note that documents returned are those
     * that belong to the user
     *
     * @param newDoc  Document record to be written
     * @param user    User name associated with this document
     * @param country Identifier for the country of this document
     */
    public TransactionDocumentCouchDb createDocument(TransactionDocumentCouchDb newDoc, String user, String country) {
        TransactionDocumentCouchDb returnVal = null;
        CouchDBDocumentManager manager = CouchDBDocumentManager.getInstance();
        MutableDocumentRevision rev = new MutableDocumentRevision();
        // A fixed id lets the user and country lookups and documentExistsById find this document.
        // Creating a second document for the same pair fails, and null is returned.
        rev.docId = manager.getCouchDbDocumentIdForUser(user, country);
        rev.body = DocumentBodyFactory.create(newDoc.toByteArray());

        try {
            BasicDocumentRevision basicRevision = dataStore.createDocumentFromRevision(rev);
            returnVal = TransactionDocumentCouchDb.fromRevision(basicRevision);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return returnVal;
    }
}
