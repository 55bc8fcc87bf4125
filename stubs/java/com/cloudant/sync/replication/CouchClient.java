// Stand-in for cloudant sync 0.15.x (not served at a fitting version): minimal JSON-over-HTTP
// client for one remote CouchDB database (java.net.HttpURLConnection, so the JVM's proxy and trust
// store settings apply). user:password in the database URI is sent as basic auth.
package com.cloudant.sync.replication;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

class CouchClient {

    static class Response {
        final int code;
        final JsonElement json;
        final String text;

        Response(int code, JsonElement json, String text) {
            this.code = code;
            this.json = json;
            this.text = text;
        }
    }

    private final String databaseUrl;
    private final String authorization;

    CouchClient(URI database) {
        String path = database.getPath() == null ? "" : database.getPath();
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        try {
            databaseUrl = new URI(database.getScheme(), null, database.getHost(), database.getPort(), path,
                    null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
        String userInfo = database.getUserInfo();
        authorization = userInfo == null ? null
                : "Basic " + Base64.getEncoder().encodeToString(userInfo.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a request to the database URL plus pathAndQuery ("" for the database itself). */
    Response send(String method, String pathAndQuery, JsonElement body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(databaseUrl + pathAndQuery).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (body != null || "PUT".equals(method) || "POST".equals(method)) {
                byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = "";
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    for (int n; (n = stream.read(chunk)) != -1; ) {
                        buffer.write(chunk, 0, n);
                    }
                    text = buffer.toString(StandardCharsets.UTF_8.name());
                }
            }
            JsonElement json = JsonNull.INSTANCE;
            try {
                if (!text.trim().isEmpty()) {
                    json = JsonParser.parseString(text);
                }
            } catch (JsonParseException e) {
                // not JSON (an error page); the text is kept for the error message
            }
            return new Response(code, json, text);
        } finally {
            connection.disconnect();
        }
    }

    /** Throws unless the response has one of the given status codes. */
    static Response expect(Response response, String what, int... codes) throws IOException {
        for (int code : codes) {
            if (response.code == code) {
                return response;
            }
        }
        throw new IOException(what + " failed: HTTP " + response.code + " " + response.text);
    }
}
