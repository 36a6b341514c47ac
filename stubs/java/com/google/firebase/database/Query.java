// Stand-in for the Firebase Realtime Database Query, which is not served here: a location in the
// in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** What is stored at this location (a Map for a node with children), or null. */
    @SuppressWarnings("unchecked")
    public Object getValue() {
        Object node = database.root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }
}
