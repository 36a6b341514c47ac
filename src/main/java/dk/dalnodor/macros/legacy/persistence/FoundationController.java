/*
 * Hands out one process-wide instance and reaches the legacy database through it. The first call
 * to get fixes the Context that is kept; later calls return that same instance and ignore their
 * argument. getDBHandler passes that stored Context on to DatabaseHandler.get.
 */
package dk.dalnodor.macros.legacy.persistence;

import android.content.Context;

/**
 * Process-wide access point to the legacy database; get() keeps one shared instance.
 */
public class FoundationController {

    private static FoundationController instance;
    private Context context;

    private FoundationController(Context context) {
        this.context = context;
    }

    public static FoundationController get(Context context) {
        if (instance == null) {
            instance = new FoundationController(context);
        }
        return instance;
    }

    public DatabaseHandler getDBHandler() {
        return DatabaseHandler.get(context);
    }
}
