// Stand-in for the Firebase Realtime Database client, which is not served here: one in-memory tree of
// nested maps per process, nothing is sent anywhere.
package com.google.firebase.database;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Map<String, Object> root = new LinkedHashMap<>();
    private boolean used;
    private int pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Like the real client: only allowed before the database is first used. */
    public void setPersistenceEnabled(boolean enabled) {
        if (used) {
            throw new IllegalStateException("setPersistenceEnabled() must be called before any other use of the database");
        }
    }

    public DatabaseReference getReference() {
        used = true;
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A new child key, unique in this process and ordered by creation. */
    String nextPushKey() {
        return String.format("-P%010d", ++pushCount);
    }
}
