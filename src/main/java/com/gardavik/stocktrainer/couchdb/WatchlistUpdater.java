/*
 * Opens a local Cloudant sync datastore of watchlist documents in the app's private "datastore"
 * directory and pairs it with a pull and a push replicator against a remote database whose HTTPS
 * URI is built from constant credentials. getInstance keeps one shared instance and returns null
 * when opening the datastore or building the replicators threw. Documents are found by an id that
 * CouchDBDocumentManager derives from a user and a country, and are created, updated or deleted as
 * whole revisions or flattened into one item list. Both replicators' event buses deliver
 * completion and error events to complete and error, which forward them on the main thread to the
 * single listener set through setReplicationListener.
 */
package com.gardavik.stocktrainer.couchdb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardavik.stocktrainer.data.WatchlistDocumentCouchDb;
import com.gardavik.stocktrainer.data.WatchlistItemCouchDb;
import com.gardavik.stocktrainer.interfaces.IWatchlistReplicationListener;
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

public class WatchlistUpdater {
    /**
     * Remote database name, used as the URI path "/watchlist" by createServerURI.
     */
    public static final String dbName = "watchlist";

    /**
     * Prefixed to COUCH_DB_DOMAIN to form the remote host name in createServerURI.
     */
    public static final String cloudantUserName = Constants.CLOUDANT_WATCHLIST_USER_NAME;
    /**
     * Key and secret are joined as "key:secret" into the URI's user-info part, so every replicator
     * built from that URI authenticates with them.
     */
    public static final String apiKey = Constants.CLOUDANT_WATCHLIST_API_KEY;
    public static final String apiSecret = Constants.CLOUDANT_WATCHLIST_API_SECRET;

    public static final String COUCH_DB_DOMAIN = ".cloudant.com";

    /**
     * Directory name passed to Context.getDir, so the datastore lives under the app's private
     * storage.
     */
    public static final String WATCHLIST_DATASTORE_DIR = "datastore";
    public static final String WATCHLIST_DATASTORE_NAME = "watchlist";

    public final Context applicationContext;
    //
    // To enable updates of UI on the UI thread, we create a handler on the main thread
    //
    public final Handler handler;
    // The datastore for the data
    public Datastore dataStore;
    //
    // To listen for changes to the database, we use the replication classes provided by the
    // sync-android library
    //
    public Replicator pullReplicator;
    /**
     * Both replicators stay null until reloadReplicationSettings builds them, and are replaced on
     * each reload.
     */
    public Replicator pushReplicator;
    // Index used to query documents by their fields
    public IndexManager indexManager = null;

    /**
     * True only once the datastore and index manager opened; the constructor's catch resets it,
     * and getInstance reads it to discard a half-built instance.
     */
    public AtomicBoolean instanceCreated = new AtomicBoolean(false);

    /**
     * May be null, in which case complete and error do nothing.
     */
    public IWatchlistReplicationListener replicationListener;

    /**
     * Assigned only in the synchronized getInstance.
     */
    public static WatchlistUpdater instance;

    /**
     * Opens the local watchlist datastore and sets up replication with the remote database
     */
    public WatchlistUpdater(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.handler = new Handler(Looper.getMainLooper());
        try {
            // getDir creates the directory when it is missing.
            File path = this.applicationContext.getDir(WATCHLIST_DATASTORE_DIR,
                    Context.MODE_PRIVATE);

            DatastoreManager manager = new DatastoreManager(path.getAbsolutePath());

            dataStore = manager.openDatastore(WATCHLIST_DATASTORE_NAME);

            indexManager = new IndexManager(dataStore);

            // Set before the replicators are built, but an exception from URI or replicator
            // building reaches the catch below and turns it back to false.
            this.instanceCreated.set(true);

            // Stops nothing on first use, since no replicator exists yet, then builds both and
            // registers this object for their events.
            this.reloadReplicationSettings();

        } catch (Exception e) {
            this.instanceCreated.set(false);
            e.printStackTrace();
        }
    }

    /**
     * No docId is set, so the datastore assigns one; a DocumentException is printed and null
     * returned.
     */
    private WatchlistDocumentCouchDb createDocument(WatchlistDocumentCouchDb watchlistDocument) {

        MutableDocumentRevision watchlistDocumentRevision = new MutableDocumentRevision();
        watchlistDocumentRevision.body =
                DocumentBodyFactory.create(watchlistDocument.toByteArray());

        try {
            BasicDocumentRevision rev =
                    dataStore.createDocumentFromRevision(watchlistDocumentRevision);
            return WatchlistDocumentCouchDb.fromRevision(rev);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Checks whether a document exists for the given user and country.
     *
     * @param user    - the owner of that document
     * @param company - country code of that document
     * @return true if document exists, false otherwise
     */
    private boolean documentExists(String user, String company) {
        // Goes through the deprecated field query, so it answers for documents whose body holds
        // matching "user" and "country" fields rather than for the derived id.
        return this.getDocumentBody(user, company) != null;
    }

    /**
     * Collects the ids of every document whose "user" field matches, then loads each current
     * revision by id; returns null instead of an empty list when nothing matches or when any load
     * throws.
     */
    private List<BasicDocumentRevision> getAllBasicDocumentRevisions(
            final String user) {


        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("user", user);

        QueryResult result = indexManager.find(fields);
        if (result != null && result.size() > 0) {

            ArrayList<String> ids = new ArrayList<>();
            for (DocumentRevision documentRevision : result) {
                ids.add(documentRevision.getId());
            }

            try {

                if (ids.size() > 0) {
                    List<BasicDocumentRevision> documentRevisions = new ArrayList<>();
                    for (String id : ids) {
                        BasicDocumentRevision revision = this.dataStore.getDocument(id);
                        documentRevisions.add(revision);
                    }
                    return documentRevisions;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return null;
    }


    /**
     * When several documents match, the loop keeps the id of the last one returned by the query.
     */
    @Deprecated
    private BasicDocumentRevision getBasicDocumentRevision(final String user, final String company) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("user", user);
        fields.put("country", company);

        QueryResult result = indexManager.find(fields);
        if (result != null && result.size() > 0) {

            // The empty string marks "no match", checked before calling getDocument.
            String id = "";
            for (DocumentRevision documentRevision :
                    result) {
                id = documentRevision.getId();
            }
            try {

                if (!id.isEmpty()) {
                    return dataStore.getDocument(id);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * Resolves the derived id through CouchDBDocumentManager; any exception from getDocument, such
     * as a missing document, is printed and null returned.
     */
    private BasicDocumentRevision getBasicDocumentRevisionById(final String user, final String company) {

        BasicDocumentRevision revision = null;
        CouchDBDocumentManager documentManager = CouchDBDocumentManager.getInstance();
        // get couch db document id for this user and company
        String id = documentManager.getCouchDbDocumentIdForUser(user, company);
        try {
            revision = this.dataStore.getDocument(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return revision;
    }

    /**
     * Returns the body of the first match only, without loading the current revision by id.
     */
    @Deprecated
    private DocumentBody getDocumentBody(final String user, final String company) {

        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("user", user);
        fields.put("country", company);

        QueryResult result = indexManager.find(fields);
        if (result != null && result.size() > 0) {

            Iterator<DocumentRevision> iterator = result.iterator();
            if (iterator.hasNext()) {
                DocumentRevision revision = iterator.next();

                return revision.getBody();
            }

        }

        return null;
    }

    /**
     * Same lookup as getBasicDocumentRevisionById but yields only the body, null when the document
     * is missing or loading throws.
     */
    private DocumentBody getDocumentBodyById(final String user, final String company) {

        DocumentBody result = null;
        CouchDBDocumentManager documentManager = CouchDBDocumentManager.getInstance();
        // get couch db document id for this user and company
        String id = documentManager.getCouchDbDocumentIdForUser(user, company);
        try {
            BasicDocumentRevision revision = this.dataStore.getDocument(id);

            if (revision != null) {
                result = revision.getBody();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Singleton implementation
     *
     * @param applicationContext - the context
     * @return singleton instance of WatchlistUpdater
     */
    public synchronized static WatchlistUpdater getInstance(Context applicationContext) {
        // Synchronized, so concurrent first calls build one instance; once it exists, the context
        // passed by later callers is ignored.
        if (instance == null) {
            instance = new WatchlistUpdater(applicationContext);
            // A failed construction is dropped and null returned, so the next call tries to open
            // the datastore again.
            if (!instance.instanceCreated.get()) {
                instance = null;
            }
        }
        return instance;
    }

    public List<WatchlistItemCouchDb> allWatchlistItems() {

        // Offset 0 with a limit of the full document count, descending, loads every document at
        // once; for example two documents holding 3 and 2 items give a list of 5 items.
        int count = this.dataStore.getDocumentCount();
        List<BasicDocumentRevision> documentRevisionList = this.dataStore.getAllDocuments(0, count, true);
        List<WatchlistItemCouchDb> watchlistItemCouchDbList = new ArrayList<>();
        for (BasicDocumentRevision basicDocumentRevision : documentRevisionList) {
            WatchlistDocumentCouchDb document =
                    WatchlistDocumentCouchDb.fromRevision(basicDocumentRevision);
            // Revisions that fromRevision cannot turn into a watchlist document come back null and
            // are skipped.
            if (document != null) {
                for (WatchlistItemCouchDb item : document.getWatchlistItemList()) {
                    watchlistItemCouchDbList.add(item);
                }
            }
        }
        return watchlistItemCouchDbList;
    }

    /**
     * Called at the end of a replication, notifies the replication listener.
     *
     * @param event that describes the completed replication.
     */
    @Subscribe
    public void complete(final ReplicationCompleted event) {

        //
        // Post to handler, which will run on the UI thread because the
        // handler was constructed on the UI thread.
        //
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so the one current at that moment
                // receives the event.
                if (WatchlistUpdater.this.replicationListener != null) {
                    try {
                        // Exceptions thrown by the listener are caught here so they do not escape
                        // into the main thread's message loop.
                        WatchlistUpdater.this.replicationListener.replicationComplete(event);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Convenience method to create the URI for accessing the remote database
     *
     * @return URI the build URI
     * @throws URISyntaxException if the URI cannot be built (unlikely)
     */
    public URI createServerURI() throws URISyntaxException {
        String domain = cloudantUserName + COUCH_DB_DOMAIN;

        return new URI("https",
                apiKey + ":" + apiSecret,
                domain, 443, "/" + dbName, null, null);
    }

    /**
     * Deletes a document from the datastore
     *
     * @param watchlistDocument to delete from datastore
     */
    public void deleteDocument(WatchlistDocumentCouchDb watchlistDocument) throws ConflictException {
        // Deletes using the revision the document carries; if the stored document has moved on to
        // a newer revision, the ConflictException reaches the caller.
        dataStore.deleteDocumentFromRevision(watchlistDocument.getDocumentRevision());
    }

    public boolean documentExistsById(String user, String company) {
        // True only when the id derived from user and country resolves to a stored document with a
        // body.
        return this.getDocumentBodyById(user, company) != null;
    }

    /**
     * Called when a replication fails, notifies the replication listener.
     *
     * @param event that describes the failed replication.
     */
    @Subscribe
    public void error(final ReplicationErrored event) {

        //
        // Post to handler, which will run on the UI thread because the
        // handler was constructed on the UI thread.
        //
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (WatchlistUpdater.this.replicationListener != null) {
                    try {
                        // Same main-thread hand-off as complete, but for failed replications.
                        WatchlistUpdater.this.replicationListener.replicationError(event);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

    }

    public Datastore getDataStore() {
        return dataStore;
    }

    /**
     * Looks up by the derived id; null when no document exists or the stored revision could not be
     * read.
     */
    public WatchlistDocumentCouchDb getWatchlistDocumentCouchDB(final String user, final String country) {
        BasicDocumentRevision basicDocumentRevision =
                this.getBasicDocumentRevisionById(user, country);
        if (basicDocumentRevision != null) {
            return WatchlistDocumentCouchDb.fromRevision(basicDocumentRevision);
        }

        return null;
    }

    public void reloadReplicationSettings() throws URISyntaxException {
        // Stops the current replicators before the fields are replaced, since the old objects
        // would otherwise become unreachable from here while still running.
        this.stopAllReplications();

        URI uri = createServerURI();

        // Create new replicators between the local datastore and the remote database
        this.pullReplicator =
                ReplicatorBuilder.pull().to(this.dataStore).from(uri).build();

        this.pushReplicator =
                ReplicatorBuilder.push().from(this.dataStore).to(uri).build();


        // Fire a local event when replications complete or error
        this.pushReplicator.getEventBus().register(this);
        // Both replicators post to the same complete and error methods, so the listener receives
        // push and pull events alike.
        this.pullReplicator.getEventBus().register(this);


    }

    public void setReplicationListener(IWatchlistReplicationListener replicationListener) {
        this.replicationListener = replicationListener;
    }

    public void startPullReplication() {
        // Throws an unchecked exception when the replicator was never built instead of silently
        // doing nothing.
        if(pullReplicator != null) {
            pullReplicator.start();
        } else {
            throw new RuntimeException("Pull replication not set up correctly");
        }
    }

    public void startPushReplication() {
        if(pushReplicator != null) {
            pushReplicator.start();
        } else {
            throw new RuntimeException("Push replication not set up correctly");
        }
    }

    public void stopAllReplications() {
        // Each replicator is stopped only if it was built.
        if(this.pullReplicator != null) {
            this.pullReplicator.stop();
        }
        if(this.pushReplicator != null) {
            this.pushReplicator.stop();
        }
    }

    public WatchlistDocumentCouchDb updateDocument(WatchlistDocumentCouchDb document) throws ConflictException {
        // mutableCopy keeps the stored document id and revision, so the update is applied on top
        // of the revision the document was read from.
        MutableDocumentRevision docWithUpdatesApplied =
                document.getDocumentRevision().mutableCopy();

        docWithUpdatesApplied.body =
                DocumentBodyFactory.create(document.toByteArray());

        try {
            BasicDocumentRevision rev =
                    dataStore.updateDocumentFromRevision(docWithUpdatesApplied);
            return WatchlistDocumentCouchDb.fromRevision(rev);
        } catch (ConflictException e) {
            throw e;
        } catch (DocumentException e) {
            return null;
        }

    }

    /**
     * Overload for callers that already hold a document id.
     */
    public WatchlistDocumentCouchDb getWatchlistDocumentCouchDB(final String id) {
        BasicDocumentRevision basicDocumentRevision =
                this.getBasicDocumentRevisionById(id);
        if (basicDocumentRevision != null) {
            return WatchlistDocumentCouchDb.fromRevision(basicDocumentRevision);
        }

        return null;
    }

    private BasicDocumentRevision getBasicDocumentRevisionById(final String id) {

        BasicDocumentRevision revision = null;

        try {
            // A missing document or a read failure is printed and turns into a null result.
            revision = this.dataStore.getDocument(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return revision;
    }

    /**
     * Creates document in datastore, based on given document. The document id is derived
     * from the given user and country
     *
     * @param document WatchlistDocumentCouchDb document to create in datastore
     * @param user     - the user
     * @param country  - the country code
     * @return object of type WatchlistDocumentCouchDb that contains the created document
     */
    public WatchlistDocumentCouchDb createDocument(WatchlistDocumentCouchDb document,
                                                   String user,
                                                   String country) {
        CouchDBDocumentManager documentManager = CouchDBDocumentManager.getInstance();

        MutableDocumentRevision watchlistDocumentRevision = new MutableDocumentRevision();

        // The id derived from user and country lets getWatchlistDocumentCouchDB(user, country) and
        // documentExistsById find this document later.
        watchlistDocumentRevision.docId = documentManager.getCouchDbDocumentIdForUser(user, country);

        watchlistDocumentRevision.body =
                DocumentBodyFactory.create(document.toByteArray());

        try {
            BasicDocumentRevision rev =
                    dataStore.createDocumentFromRevision(watchlistDocumentRevision);
            return WatchlistDocumentCouchDb.fromRevision(rev);
        } catch (DocumentException e) {
            // On failure the exception is printed and null returned, so callers must check the
            // result.
            e.printStackTrace();
        }

        return null;
    }
}
