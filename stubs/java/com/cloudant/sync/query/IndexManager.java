// Stand-in for cloudant sync 0.15.x (not served at a fitting version): runs queries over a
// datastore. A query is a map of top-level field names to values; a document matches when each
// field holds an equal JSON value. The documents are scanned, so no index has to be made first.
package com.cloudant.sync.query;

import com.cloudant.sync.datastore.BasicDocumentRevision;
import com.cloudant.sync.datastore.Datastore;
import com.cloudant.sync.datastore.DocumentRevision;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexManager {

    private static final Gson GSON = new Gson();

    private final Datastore datastore;

    public IndexManager(Datastore datastore) {
        this.datastore = datastore;
    }

    public QueryResult find(Map<String, Object> query) {
        List<DocumentRevision> matches = new ArrayList<>();
        for (BasicDocumentRevision rev : datastore.getAllDocuments(0, datastore.getDocumentCount(), false)) {
            JsonObject body = JsonParser.parseString(
                    new String(rev.asBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            boolean match = true;
            for (Map.Entry<String, Object> field : query.entrySet()) {
                JsonElement value = body.get(field.getKey());
                if (value == null || !value.equals(GSON.toJsonTree(field.getValue()))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                matches.add(rev);
            }
        }
        return new QueryResult(matches);
    }
}
