// Stand-in for a Cloudant account (https://<account>.cloudant.com): the CouchDB HTTP API that
// cloud sync replicates the portfolio, transactions and watchlist databases with, kept in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One Cloudant account, served by {@link StandInServer} as the proxied host
 * {@code <account>.cloudant.com}. Requests must carry basic auth with an API key the account
 * knows ({@link #allow}, {@link #revoke}). Databases and documents live in memory:
 * <ul>
 * <li>GET/PUT/DELETE /db; GET /db/_all_docs[?include_docs=true];</li>
 * <li>GET /db/_changes[?include_docs=true][&since=N][&filter=ddoc/name&param=value...];</li>
 * <li>POST /db/_bulk_docs (new_edits true: checked like PUT; false: revisions stored as sent,
 * with their _revisions history);</li>
 * <li>GET (?revs=true), PUT (_rev in the body or ?rev=) and DELETE (?rev=) /db/docid, with
 * 409 on a stale or missing _rev.</li>
 * </ul>
 * CouchDB runs a filter as a JavaScript function of a design document; this stand-in has no
 * JavaScript engine and runs every named filter as a field match: a document passes when each
 * query parameter that is not one of _changes' own options equals the document's field of that
 * name (the app's "allow/docid" filter sends {@code _id=<document id>}).
 */
public final class CouchRoutes implements StandInServer.Handler {

    private static final Set<String> CHANGES_OPTIONS = Set.of("include_docs", "filter", "since", "style",
            "feed", "limit", "descending", "heartbeat", "timeout", "conflicts", "attachments", "seq_interval");

    /** One revision of a document; ancestors known only from a history have no body. */
    private static final class Revision {
        final String rev;
        final String parent;
        final JsonObject body;
        final boolean deleted;

        Revision(String rev, String parent, JsonObject body, boolean deleted) {
            this.rev = rev;
            this.parent = parent;
            this.body = body;
            this.deleted = deleted;
        }
    }

    private static final class Document {
        final Map<String, Revision> revisions = new LinkedHashMap<>();
        long seq;

        Revision winner() {
            Set<String> parents = new HashSet<>();
            for (Revision r : revisions.values()) {
                if (r.parent != null) {
                    parents.add(r.parent);
                }
            }
            Revision best = null;
            for (Revision r : revisions.values()) {
                if (r.body == null || parents.contains(r.rev)) {
                    continue;
                }
                if (best == null || compare(r, best) > 0) {
                    best = r;
                }
            }
            return best;
        }

        private static int compare(Revision a, Revision b) {
            int order = Boolean.compare(!a.deleted, !b.deleted);
            if (order == 0) {
                order = Integer.compare(generation(a.rev), generation(b.rev));
            }
            return order != 0 ? order : a.rev.compareTo(b.rev);
        }

        /** Hashes of rev and its ancestors, newest first. */
        List<String> history(String rev) {
            List<String> ids = new ArrayList<>();
            for (Revision r = revisions.get(rev); r != null; r = r.parent == null ? null : revisions.get(r.parent)) {
                ids.add(r.rev.substring(r.rev.indexOf('-') + 1));
            }
            return ids;
        }
    }

    private static final class Database {
        final TreeMap<String, Document> documents = new TreeMap<>();
        long seq;
    }

    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final Map<String, Database> databases = new ConcurrentHashMap<>();

    /**
     * Serves the account {@code <account>.cloudant.com} on the server, with one API key and the
     * (empty) databases its owner made.
     */
    public static CouchRoutes register(StandInServer server, String account, String apiKey, String apiSecret,
            String... databases) {
        CouchRoutes routes = new CouchRoutes();
        routes.allow(apiKey, apiSecret);
        for (String db : databases) {
            routes.databases.put(db, new Database());
        }
        server.route(account + ".cloudant.com", "/", routes);
        return routes;
    }

    public void allow(String apiKey, String apiSecret) {
        keys.put(apiKey, apiSecret);
    }

    public void revoke(String apiKey) {
        keys.remove(apiKey);
    }

    /** The winning revision of a document as GET /db/docid returns it, or null. */
    public synchronized JsonObject document(String db, String id) {
        Database database = databases.get(db);
        Document doc = database == null ? null : database.documents.get(id);
        Revision winner = doc == null ? null : doc.winner();
        return winner == null || winner.deleted ? null : json(id, winner, null);
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request request) {
        if (!authorized(request.header("Authorization"))) {
            return error(401, "unauthorized", "Name or password is incorrect.");
        }
        String path = request.path.substring(1);
        if (path.isEmpty()) {
            return StandInServer.Reply.json(200, "{\"couchdb\":\"Welcome\"}");
        }
        int slash = path.indexOf('/');
        String db = slash < 0 ? path : path.substring(0, slash);
        String rest = slash < 0 ? "" : path.substring(slash + 1);
        Database database = databases.get(db);
        if (rest.isEmpty()) {
            return database(request.method, db, database);
        }
        if (database == null) {
            return error(404, "not_found", "Database does not exist.");
        }
        switch (rest) {
            case "_all_docs":
                return allDocs(database, "true".equals(request.param("include_docs")));
            case "_changes":
                return changes(database, request);
            case "_bulk_docs":
                return bulkDocs(database, JsonParser.parseString(request.bodyText()).getAsJsonObject());
            default:
                return document(request, database, rest);
        }
    }

    private boolean authorized(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon > 0 && pair.substring(colon + 1).equals(keys.get(pair.substring(0, colon)));
    }

    private StandInServer.Reply database(String method, String db, Database database) {
        switch (method) {
            case "GET":
            case "HEAD":
                if (database == null) {
                    return error(404, "not_found", "Database does not exist.");
                }
                JsonObject info = new JsonObject();
                info.addProperty("db_name", db);
                info.addProperty("doc_count", live(database).size());
                info.addProperty("update_seq", String.valueOf(database.seq));
                return StandInServer.Reply.json(200, info.toString());
            case "PUT":
                if (database != null) {
                    return error(412, "file_exists", "The database could not be created, the file already exists.");
                }
                databases.put(db, new Database());
                return StandInServer.Reply.json(201, "{\"ok\":true}");
            case "DELETE":
                if (databases.remove(db) == null) {
                    return error(404, "not_found", "Database does not exist.");
                }
                return StandInServer.Reply.json(200, "{\"ok\":true}");
            default:
                return error(405, "method_not_allowed", "Only GET,HEAD,PUT,DELETE allowed");
        }
    }

    /**
     * Every _all_docs option other than include_docs is ignored. So limit, skip, keys and
     * startkey/endkey ranges still yield all live documents in id order, where CouchDB would apply
     * them.
     */
    private StandInServer.Reply allDocs(Database database, boolean includeDocs) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Revision> entry : live(database).entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", entry.getKey());
            row.addProperty("key", entry.getKey());
            JsonObject value = new JsonObject();
            value.addProperty("rev", entry.getValue().rev);
            row.add("value", value);
            if (includeDocs) {
                row.add("doc", json(entry.getKey(), entry.getValue(), null));
            }
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total_rows", rows.size());
        result.addProperty("offset", 0);
        result.add("rows", rows);
        return StandInServer.Reply.json(200, result.toString());
    }

    private StandInServer.Reply changes(Database database, StandInServer.Request request) {
        boolean includeDocs = "true".equals(request.param("include_docs"));
        String since = request.param("since");
        // Sequences here are plain increasing numbers, and since must be one of them or "now".
        // Cloudant and CouchDB 2 and later hand out opaque string sequences, which Long.parseLong
        // cannot read.
        long from = since == null ? 0 : since.equals("now") ? database.seq : Long.parseLong(since);
        // Of the _changes options, the code here reads only include_docs, since and filter. The
        // rest, such as feed, limit, style and descending, are listed only so they stay out of the
        // field match. The reply is therefore always one complete normal feed of each changed
        // document's winning revision; CouchDB would honour limit and serve longpoll or continuous
        // feeds.
        Map<String, String> match = new LinkedHashMap<>();
        if (request.param("filter") != null) {
            for (String pair : request.query.split("&")) {
                int eq = pair.indexOf('=');
                String key = StandInServer.decodeForm(eq < 0 ? pair : pair.substring(0, eq));
                if (!CHANGES_OPTIONS.contains(key)) {
                    match.put(key, eq < 0 ? "" : StandInServer.decodeForm(pair.substring(eq + 1)));
                }
            }
        }
        List<Map.Entry<String, Document>> changed = new ArrayList<>();
        for (Map.Entry<String, Document> entry : database.documents.entrySet()) {
            if (entry.getValue().seq > from) {
                changed.add(entry);
            }
        }
        changed.sort((a, b) -> Long.compare(a.getValue().seq, b.getValue().seq));
        JsonArray results = new JsonArray();
        for (Map.Entry<String, Document> entry : changed) {
            Revision winner = entry.getValue().winner();
            JsonObject doc = json(entry.getKey(), winner, null);
            boolean passes = true;
            for (Map.Entry<String, String> field : match.entrySet()) {
                JsonElement value = doc.get(field.getKey());
                passes &= value != null && value.isJsonPrimitive() && value.getAsString().equals(field.getValue());
            }
            if (!passes) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("seq", entry.getValue().seq);
            row.addProperty("id", entry.getKey());
            JsonArray changes = new JsonArray();
            JsonObject change = new JsonObject();
            change.addProperty("rev", winner.rev);
            changes.add(change);
            row.add("changes", changes);
            if (winner.deleted) {
                row.addProperty("deleted", true);
            }
            if (includeDocs) {
                row.add("doc", doc);
            }
            results.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        result.addProperty("last_seq", database.seq);
        return StandInServer.Reply.json(200, result.toString());
    }

    private StandInServer.Reply bulkDocs(Database database, JsonObject request) {
        boolean newEdits = !request.has("new_edits") || request.get("new_edits").getAsBoolean();
        JsonArray results = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("docs")) {
            JsonObject doc = element.getAsJsonObject();
            String id = doc.has("_id") ? doc.get("_id").getAsString() : null;
            if (newEdits) {
                String rev = doc.has("_rev") ? doc.get("_rev").getAsString() : null;
                boolean deleted = doc.has("_deleted") && doc.get("_deleted").getAsBoolean();
                Object outcome = update(database, id, rev, doc, deleted);
                JsonObject result = new JsonObject();
                result.addProperty("id", id);
                if (outcome instanceof String) {
                    result.addProperty("ok", true);
                    result.addProperty("rev", (String) outcome);
                } else {
                    result.addProperty("error", "conflict");
                    result.addProperty("reason", "Document update conflict.");
                }
                results.add(result);
            } else if (id == null || !doc.has("_rev")) {
                JsonObject result = new JsonObject();
                result.addProperty("id", id);
                result.addProperty("error", "bad_request");
                result.addProperty("reason", "new_edits=false needs _id and _rev");
                results.add(result);
            } else {
                store(database, id, doc);
            }
        }
        return StandInServer.Reply.json(201, results.toString());
    }

    private StandInServer.Reply document(StandInServer.Request request, Database database, String id) {
        Document doc = database.documents.get(id);
        Revision winner = doc == null ? null : doc.winner();
        switch (request.method) {
            case "GET":
            case "HEAD": {
                String rev = request.param("rev");
                Revision wanted = rev == null ? winner : doc == null ? null : doc.revisions.get(rev);
                if (wanted == null || wanted.body == null || (rev == null && wanted.deleted)) {
                    return error(404, "not_found", wanted != null && wanted.deleted ? "deleted" : "missing");
                }
                return StandInServer.Reply.json(200, json(id, wanted,
                        "true".equals(request.param("revs")) ? doc.history(wanted.rev) : null).toString());
            }
            case "PUT":
            case "DELETE": {
                boolean delete = request.method.equals("DELETE");
                JsonObject body = delete ? new JsonObject() : JsonParser.parseString(request.bodyText()).getAsJsonObject();
                String rev = request.param("rev");
                if (rev == null && body.has("_rev")) {
                    rev = body.get("_rev").getAsString();
                }
                if (delete && (winner == null || winner.deleted)) {
                    return error(404, "not_found", winner == null ? "missing" : "deleted");
                }
                Object outcome = update(database, id, rev, body, delete || body.has("_deleted") && body.get("_deleted").getAsBoolean());
                if (!(outcome instanceof String)) {
                    return error(409, "conflict", "Document update conflict.");
                }
                JsonObject result = new JsonObject();
                result.addProperty("ok", true);
                result.addProperty("id", id);
                result.addProperty("rev", (String) outcome);
                return StandInServer.Reply.json(delete ? 200 : 201, result.toString());
            }
            default:
                return error(405, "method_not_allowed", "Only DELETE,GET,HEAD,PUT allowed");
        }
    }

    /** A new edit on top of rev; returns the new revision, or null on a conflict. */
    private String update(Database database, String id, String rev, JsonObject body, boolean deleted) {
        if (id == null) {
            id = java.util.UUID.randomUUID().toString().replace("-", "");
        }
        Document doc = database.documents.get(id);
        Revision winner = doc == null ? null : doc.winner();
        boolean expected = winner == null || winner.deleted ? rev == null || winner != null && rev.equals(winner.rev)
                : winner.rev.equals(rev);
        if (!expected) {
            return null;
        }
        // A PUT without _rev on a deleted document gets a null parent, so its new revision starts
        // over at generation 1. CouchDB instead extends the deleted revision to the next
        // generation. Here the generation-1 live leaf then wins over the deleted one because live
        // leaves rank first.
        String parent = winner == null || (winner.deleted && rev == null) ? null : winner.rev;
        JsonObject data = strip(body);
        // The hash is MD5 over the parent, the deletion flag and the stripped body joined as text,
        // with attachments playing no part. Revision ids therefore differ from the ones CouchDB
        // would compute for the same edit.
        String newRev = (parent == null ? 1 : generation(parent) + 1) + "-"
                + md5((parent == null ? "" : parent) + "\n" + deleted + "\n" + data);
        if (doc == null) {
            doc = new Document();
            database.documents.put(id, doc);
        }
        doc.revisions.put(newRev, new Revision(newRev, parent, data, deleted));
        doc.seq = ++database.seq;
        return newRev;
    }

    /** Stores a revision as sent (new_edits=false), with the ancestors its _revisions names. */
    private void store(Database database, String id, JsonObject body) {
        String rev = body.get("_rev").getAsString();
        Document doc = database.documents.computeIfAbsent(id, k -> new Document());
        if (doc.revisions.containsKey(rev) && doc.revisions.get(rev).body != null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        int start = generation(rev);
        if (body.has("_revisions")) {
            JsonObject revisions = body.getAsJsonObject("_revisions");
            start = revisions.get("start").getAsInt();
            for (JsonElement hash : revisions.getAsJsonArray("ids")) {
                ids.add(hash.getAsString());
            }
        }
        if (ids.isEmpty()) {
            ids.add(rev.substring(rev.indexOf('-') + 1));
        }
        for (int i = ids.size() - 1; i >= 1; i--) {
            String ancestor = (start - i) + "-" + ids.get(i);
            String parent = i + 1 < ids.size() ? (start - i - 1) + "-" + ids.get(i + 1) : null;
            doc.revisions.putIfAbsent(ancestor, new Revision(ancestor, parent, null, false));
        }
        String parent = ids.size() > 1 ? (start - 1) + "-" + ids.get(1) : null;
        doc.revisions.put(rev, new Revision(rev, parent, strip(body),
                body.has("_deleted") && body.get("_deleted").getAsBoolean()));
        doc.seq = ++database.seq;
    }

    /** Winning revisions of the documents that are not deleted, by id. */
    private static Map<String, Revision> live(Database database) {
        Map<String, Revision> live = new LinkedHashMap<>();
        for (Map.Entry<String, Document> entry : database.documents.entrySet()) {
            Revision winner = entry.getValue().winner();
            if (winner != null && !winner.deleted) {
                live.put(entry.getKey(), winner);
            }
        }
        return live;
    }

    private static JsonObject json(String id, Revision revision, List<String> history) {
        JsonObject doc = new JsonObject();
        doc.addProperty("_id", id);
        doc.addProperty("_rev", revision.rev);
        if (revision.deleted) {
            doc.addProperty("_deleted", true);
        }
        if (history != null) {
            JsonObject revisions = new JsonObject();
            revisions.addProperty("start", generation(revision.rev));
            JsonArray ids = new JsonArray();
            history.forEach(ids::add);
            revisions.add("ids", ids);
            doc.add("_revisions", revisions);
        }
        for (Map.Entry<String, JsonElement> field : revision.body.entrySet()) {
            doc.add(field.getKey(), field.getValue());
        }
        return doc;
    }

    /** The document's own fields, without CouchDB's "_" members. */
    private static JsonObject strip(JsonObject body) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (!field.getKey().startsWith("_")) {
                data.add(field.getKey(), field.getValue());
            }
        }
        return data;
    }

    private static int generation(String rev) {
        return Integer.parseInt(rev.substring(0, rev.indexOf('-')));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StandInServer.Reply error(int code, String error, String reason) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("reason", reason);
        return StandInServer.Reply.json(code, body.toString());
    }
}
