// Stand-in for the Firebase Realtime Database DatabaseReference, which is not served here: reads and
// writes a path of the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    /** The last path segment. */
    public String getKey() {
        return path.get(path.size() - 1);
    }

    /** Stores the value at this location; a map becomes a node of the tree. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Map<String, Object> node = database.root;
        for (String key : path.subList(0, path.size() - 1)) {
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(key, next);
            }
            node = (Map<String, Object>) next;
        }
        node.put(getKey(), value instanceof Map ? new LinkedHashMap<>((Map<String, Object>) value) : value);
    }
}
