// Replaces the Firebase Realtime Database server, which can't be had here: one JSON tree for the
// process, in memory, with no network and no file.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final JsonObject root = new JsonObject();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** The subtree at the path's segments, or null where there is none. */
    synchronized JsonElement read(String[] segments) {
        JsonElement node = root;
        for (String segment : segments) {
            if (!node.isJsonObject() || !node.getAsJsonObject().has(segment)) {
                return null;
            }
            node = node.getAsJsonObject().get(segment);
        }
        return node.deepCopy();
    }

    /** Replaces the subtree at the path's segments, making the nodes above it as needed. */
    synchronized void write(String[] segments, JsonElement value) {
        JsonObject node = root;
        for (int i = 0; i < segments.length - 1; i++) {
            JsonElement next = node.get(segments[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(segments[i], next);
            }
            node = next.getAsJsonObject();
        }
        node.add(segments[segments.length - 1], value);
    }
}
