// Stand-in for cloudant sync 0.15.x (not served at a fitting version): makes document bodies from
// JSON bytes.
package com.cloudant.sync.datastore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public final class DocumentBodyFactory {

    private DocumentBodyFactory() {
    }

    /**
     * The bytes must hold a JSON object; null gives an empty body.
     */
    public static DocumentBody create(byte[] bytes) {
        if (bytes == null) {
            return new JsonBody(new JsonObject());
        }
        return new JsonBody(JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    static DocumentBody create(JsonObject json) {
        return new JsonBody(json);
    }

    /** Body kept as a parsed JSON object. */
    static final class JsonBody implements DocumentBody {

        final JsonObject json;

        JsonBody(JsonObject json) {
            this.json = json;
        }

        @Override
        public byte[] asBytes() {
            return json.toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }
}
