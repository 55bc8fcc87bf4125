// Stand-in for cloudant sync 0.15.x (not served at a fitting version): a JSON document body.
package com.cloudant.sync.datastore;

public interface DocumentBody {

    /** The body as UTF-8 JSON bytes. */
    byte[] asBytes();
}
