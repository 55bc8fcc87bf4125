// Stand-in for cloudant sync 0.15.x (not served at a fitting version): the Datastore kept as plain
// files, one JSON file per document in the datastore's directory, holding its id, current revision
// ("N-hash" as in CouchDB), revision history, deleted flag, write sequence and body. Deletes leave
// a tombstone so replication can carry them.
package com.cloudant.sync.datastore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class BasicDatastore implements Datastore {

    private static final int REVS_LIMIT = 100;
    // One lock for all datastores, so stores opened twice on one directory stay consistent.
    private static final Object LOCK = new Object();

    private final File directory;

    BasicDatastore(File directory) {
        this.directory = directory;
    }

    @Override
    public BasicDocumentRevision getDocument(String documentId) throws DocumentNotFoundException {
        synchronized (LOCK) {
            BasicDocumentRevision rev = read(documentId);
            if (rev == null || rev.isDeleted()) {
                throw new DocumentNotFoundException("No document with id " + documentId);
            }
            return rev;
        }
    }

    @Override
    public List<BasicDocumentRevision> getAllDocuments(int offset, int limit, boolean descending) {
        synchronized (LOCK) {
            List<BasicDocumentRevision> live = new ArrayList<>();
            for (BasicDocumentRevision rev : getAllRevisions()) {
                if (!rev.isDeleted()) {
                    live.add(rev);
                }
            }
            if (descending) {
                Collections.reverse(live);
            }
            int from = Math.min(Math.max(offset, 0), live.size());
            int to = Math.min(from + Math.max(limit, 0), live.size());
            return new ArrayList<>(live.subList(from, to));
        }
    }

    @Override
    public int getDocumentCount() {
        synchronized (LOCK) {
            int count = 0;
            for (BasicDocumentRevision rev : getAllRevisions()) {
                if (!rev.isDeleted()) {
                    count++;
                }
            }
            return count;
        }
    }

    @Override
    public BasicDocumentRevision createDocumentFromRevision(MutableDocumentRevision rev) throws DocumentException {
        synchronized (LOCK) {
            String id = rev.docId != null ? rev.docId : UUID.randomUUID().toString().replace("-", "");
            BasicDocumentRevision current = read(id);
            if (current != null && !current.isDeleted()) {
                throw new DocumentException("Document " + id + " already exists");
            }
            // A deleted document is revived on top of its tombstone.
            return writeChild(id, current, body(rev.body), false);
        }
    }

    @Override
    public BasicDocumentRevision updateDocumentFromRevision(MutableDocumentRevision rev) throws DocumentException {
        synchronized (LOCK) {
            BasicDocumentRevision current = read(rev.docId);
            if (current == null || current.isDeleted()) {
                throw new DocumentNotFoundException("No document with id " + rev.docId);
            }
            if (!current.getRevision().equals(rev.sourceRevisionId)) {
                throw new ConflictException("Revision " + rev.sourceRevisionId + " of " + rev.docId
                        + " is not the current revision " + current.getRevision());
            }
            return writeChild(rev.docId, current, body(rev.body), false);
        }
    }

    @Override
    public BasicDocumentRevision deleteDocumentFromRevision(BasicDocumentRevision rev) throws ConflictException {
        synchronized (LOCK) {
            BasicDocumentRevision current = read(rev.getId());
            if (current == null || current.isDeleted() || !current.getRevision().equals(rev.getRevision())) {
                throw new ConflictException("Revision " + rev.getRevision() + " of " + rev.getId()
                        + " is not the current revision");
            }
            return writeChild(rev.getId(), current, new JsonObject(), true);
        }
    }

    /**
     * Every stored document, deleted ones included, in write order. Used by push replication.
     */
    public List<BasicDocumentRevision> getAllRevisions() {
        synchronized (LOCK) {
            List<BasicDocumentRevision> all = new ArrayList<>();
            File[] files = directory.listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                for (File file : files) {
                    BasicDocumentRevision rev = readFile(file);
                    if (rev != null) {
                        all.add(rev);
                    }
                }
            }
            all.sort(Comparator.comparingLong(r -> r.sequence));
            return all;
        }
    }

    /**
     * Stores a revision that came from a remote database, keeping its revision id. It replaces the
     * local revision when it descends from it or wins CouchDB's deterministic choice (live before
     * deleted, then higher generation, then the greater revision id). Returns whether it was stored.
     */
    public boolean putRemoteRevision(String id, String revision, List<String> history, boolean deleted,
                                     DocumentBody remoteBody) {
        // Only one revision per document is kept here. A remote revision that loses is dropped,
        // and a winning one overwrites the file. Cloudant Sync, like CouchDB, instead keeps both
        // branches of a conflict in its revision tree.
        synchronized (LOCK) {
            BasicDocumentRevision current = read(id);
            if (current != null) {
                if (current.getRevision().equals(revision)) {
                    return false;
                }
                int localGen = generation(current.getRevision());
                int remoteGen = generation(revision);
                // Without a history from the remote, a higher generation is taken as a descendant.
                boolean remoteDescends = remoteGen > localGen && (history.isEmpty()
                        || remoteGen - localGen < history.size()
                        && history.get(remoteGen - localGen).equals(hash(current.getRevision())));
                boolean localDescends = localGen > remoteGen && localGen - remoteGen < current.getRevisionHistory().size()
                        && current.getRevisionHistory().get(localGen - remoteGen).equals(hash(revision));
                if (localDescends) {
                    return false;
                }
                if (!remoteDescends) {
                    int order = Boolean.compare(!deleted, !current.isDeleted());
                    if (order == 0) {
                        order = Integer.compare(remoteGen, localGen);
                    }
                    if (order == 0) {
                        order = revision.compareTo(current.getRevision());
                    }
                    if (order <= 0) {
                        return false;
                    }
                }
            }
            List<String> revs = history.isEmpty() ? List.of(hash(revision)) : history;
            write(id, revision, revs, deleted, body(remoteBody));
            return true;
        }
    }

    private BasicDocumentRevision writeChild(String id, BasicDocumentRevision parent, JsonObject body, boolean deleted) {
        String parentRev = parent != null ? parent.getRevision() : "";
        int gen = parent != null ? generation(parentRev) + 1 : 1;
        String hash = md5(parentRev + "\n" + deleted + "\n" + body);
        List<String> revs = new ArrayList<>();
        revs.add(hash);
        if (parent != null) {
            revs.addAll(parent.getRevisionHistory());
        }
        return write(id, gen + "-" + hash, revs, deleted, body);
    }

    private BasicDocumentRevision write(String id, String revision, List<String> revs, boolean deleted, JsonObject body) {
        if (revs.size() > REVS_LIMIT) {
            revs = new ArrayList<>(revs.subList(0, REVS_LIMIT));
        }
        long sequence = 1;
        for (BasicDocumentRevision rev : getAllRevisions()) {
            sequence = Math.max(sequence, rev.sequence + 1);
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("rev", revision);
        record.addProperty("deleted", deleted);
        record.addProperty("seq", sequence);
        JsonArray history = new JsonArray();
        for (String hash : revs) {
            history.add(hash);
        }
        record.add("revs", history);
        record.add("body", body);
        // Each document has one file, so replacing it loses the previous revision's body at once;
        // Cloudant Sync keeps the bodies of older revisions until compact() removes them.
        File file = fileFor(id);
        File tmp = new File(directory, file.getName() + ".tmp");
        try {
            Files.write(tmp.toPath(), record.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write document " + id, e);
        }
        return new BasicDocumentRevision(id, revision, DocumentBodyFactory.create(body), deleted, revs, sequence);
    }

    private BasicDocumentRevision read(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        File file = fileFor(id);
        return file.isFile() ? readFile(file) : null;
    }

    private static BasicDocumentRevision readFile(File file) {
        try {
            JsonObject record = JsonParser.parseString(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> revs = new ArrayList<>();
            for (JsonElement hash : record.getAsJsonArray("revs")) {
                revs.add(hash.getAsString());
            }
            return new BasicDocumentRevision(record.get("id").getAsString(), record.get("rev").getAsString(),
                    DocumentBodyFactory.create(record.getAsJsonObject("body")), record.get("deleted").getAsBoolean(),
                    revs, record.get("seq").getAsLong());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private File fileFor(String id) {
        // Hex of the id keeps any character (e-mail addresses, slashes) out of the file name.
        StringBuilder name = new StringBuilder();
        for (byte b : id.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(directory, name.append(".json").toString());
    }

    private static JsonObject body(DocumentBody body) {
        if (body instanceof DocumentBodyFactory.JsonBody) {
            return ((DocumentBodyFactory.JsonBody) body).json.deepCopy();
        }
        return body == null ? new JsonObject()
                : JsonParser.parseString(new String(body.asBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static int generation(String revision) {
        return Integer.parseInt(revision.substring(0, revision.indexOf('-')));
    }

    static String hash(String revision) {
        return revision.substring(revision.indexOf('-') + 1);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
