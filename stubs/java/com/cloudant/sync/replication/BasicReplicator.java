// Stand-in for cloudant sync 0.15.x (not served at a fitting version): runs one pull or push over
// CouchDB's HTTP API on a background thread, then posts ReplicationCompleted or ReplicationErrored
// on its Guava EventBus (the state is set before the event is posted).
//   pull: GET /db/_all_docs?include_docs=true, or with a filter
//         GET /db/_changes?include_docs=true&filter=name&param=value...;
//         each document is stored with its remote revision when it is new or wins over the local one.
//   push: GET /db (404 -> PUT /db), GET /db/_all_docs for the remote revisions, then
//         POST /db/_bulk_docs with new_edits=false for each local revision the remote lacks, so
//         revision ids stay the same on both sides.
package com.cloudant.sync.replication;

import com.cloudant.sync.datastore.BasicDatastore;
import com.cloudant.sync.datastore.BasicDocumentRevision;
import com.cloudant.sync.datastore.DocumentBodyFactory;
import com.cloudant.sync.notifications.ReplicationCompleted;
import com.cloudant.sync.notifications.ReplicationErrored;
import com.google.common.eventbus.EventBus;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BasicReplicator implements Replicator {

    private final CouchClient client;
    private final BasicDatastore datastore;
    private final boolean pull;
    private final PullFilter filter;
    private final EventBus eventBus = new EventBus();

    private volatile State state = State.PENDING;
    private volatile boolean stopRequested;

    BasicReplicator(CouchClient client, BasicDatastore datastore, boolean pull, PullFilter filter) {
        this.client = client;
        this.datastore = datastore;
        this.pull = pull;
        this.filter = filter;
    }

    @Override
    public synchronized void start() {
        if (state == State.STARTED || state == State.STOPPING) {
            return;
        }
        stopRequested = false;
        state = State.STARTED;
        Thread thread = new Thread(this::run, pull ? "cloudant-pull" : "cloudant-push");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public synchronized void stop() {
        if (state == State.STARTED) {
            stopRequested = true;
            state = State.STOPPING;
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    private void run() {
        int[] counts = new int[2]; // documents, batches
        Object event;
        try {
            if (pull) {
                pull(counts);
            } else {
                push(counts);
            }
            state = stopRequested ? State.STOPPED : State.COMPLETE;
            event = new ReplicationCompleted(counts[0], counts[1]);
        } catch (Exception e) {
            state = State.ERROR;
            event = new ReplicationErrored(new ErrorInfo(e));
        }
        eventBus.post(event);
    }

    private void pull(int[] counts) throws IOException {
        // Without a filter this stub reads _all_docs in one request, whereas the library's pull
        // reads the _changes feed in batches, starting from a saved checkpoint.
        String path = "/_all_docs?include_docs=true";
        if (filter != null) {
            StringBuilder query = new StringBuilder("/_changes?include_docs=true&filter=").append(encode(filter.name));
            if (filter.parameters != null) {
                for (Map.Entry<String, String> param : filter.parameters.entrySet()) {
                    query.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
                }
            }
            path = query.toString();
        }
        JsonObject result = CouchClient.expect(client.send("GET", path, null), "GET " + path, 200).json.getAsJsonObject();
        JsonArray rows = result.has("results") ? result.getAsJsonArray("results") : result.getAsJsonArray("rows");
        for (JsonElement row : rows) {
            if (stopRequested) {
                break;
            }
            JsonElement doc = row.getAsJsonObject().get("doc");
            if (doc == null || !doc.isJsonObject()) {
                continue;
            }
            JsonObject body = doc.getAsJsonObject().deepCopy();
            String id = body.get("_id").getAsString();
            if (id.startsWith("_design/")) {
                continue;
            }
            String rev = body.get("_rev").getAsString();
            boolean deleted = body.has("_deleted") && body.get("_deleted").getAsBoolean();
            List<String> history = new ArrayList<>();
            if (body.has("_revisions")) {
                for (JsonElement hash : body.getAsJsonObject("_revisions").getAsJsonArray("ids")) {
                    history.add(hash.getAsString());
                }
            }
            // Fields starting with "_" belong to CouchDB, not to the document's own data.
            for (String key : new ArrayList<>(body.keySet())) {
                if (key.startsWith("_")) {
                    body.remove(key);
                }
            }
            if (datastore.putRemoteRevision(id, rev, history, deleted,
                    DocumentBodyFactory.create(body.toString().getBytes(StandardCharsets.UTF_8)))) {
                counts[0]++;
            }
        }
        // This stub reports one batch at most, however many rows were read, whereas the library
        // counts each batch it replicated.
        counts[1] = rows.size() > 0 ? 1 : 0;
    }

    private void push(int[] counts) throws IOException {
        CouchClient.Response database = client.send("GET", "", null);
        if (database.code == 404) {
            CouchClient.expect(client.send("PUT", "", null), "PUT database", 201, 202, 412);
        } else {
            CouchClient.expect(database, "GET database", 200);
        }
        Map<String, String> remoteRevisions = new HashMap<>();
        // The remote's current revisions come from _all_docs here, whereas the library asks
        // _revs_diff which revisions the remote lacks.
        JsonObject allDocs = CouchClient.expect(client.send("GET", "/_all_docs", null), "GET /_all_docs", 200)
                .json.getAsJsonObject();
        for (JsonElement row : allDocs.getAsJsonArray("rows")) {
            JsonObject r = row.getAsJsonObject();
            remoteRevisions.put(r.get("id").getAsString(), r.getAsJsonObject("value").get("rev").getAsString());
        }
        JsonArray docs = new JsonArray();
        for (BasicDocumentRevision rev : datastore.getAllRevisions()) {
            String remote = remoteRevisions.get(rev.getId());
            // A local deletion only matters when the remote still has the document.
            if (rev.getRevision().equals(remote) || (rev.isDeleted() && remote == null)) {
                continue;
            }
            JsonObject doc = JsonParser.parseString(new String(rev.asBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            doc.addProperty("_id", rev.getId());
            doc.addProperty("_rev", rev.getRevision());
            if (rev.isDeleted()) {
                doc.addProperty("_deleted", true);
            }
            JsonObject revisions = new JsonObject();
            revisions.addProperty("start", Integer.parseInt(rev.getRevision().substring(0, rev.getRevision().indexOf('-'))));
            JsonArray ids = new JsonArray();
            for (String hash : rev.getRevisionHistory()) {
                ids.add(hash);
            }
            revisions.add("ids", ids);
            doc.add("_revisions", revisions);
            docs.add(doc);
        }
        if (docs.size() == 0 || stopRequested) {
            return;
        }
        JsonObject request = new JsonObject();
        request.add("docs", docs);
        request.addProperty("new_edits", false);
        // This stub sends every missing revision in one _bulk_docs request, whereas the library
        // pushes them in batches.
        CouchClient.Response response = CouchClient.expect(client.send("POST", "/_bulk_docs", request),
                "POST /_bulk_docs", 201, 202);
        if (response.json.isJsonArray()) {
            for (JsonElement item : response.json.getAsJsonArray()) {
                if (item.isJsonObject() && item.getAsJsonObject().has("error")) {
                    throw new IOException("POST /_bulk_docs failed for a document: " + item);
                }
            }
        }
        counts[0] = docs.size();
        counts[1] = 1;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
