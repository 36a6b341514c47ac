// Stand-in for Firebase Authentication, which is not served here: nobody is signed in at first, and
// the stand-in sign-in screen (com.firebase.ui.auth.StandInSignInActivity) signs a local user in.
package com.google.firebase.auth;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs a local user in under the given name, with a new random uid. */
    public void signInLocally(String displayName) {
        currentUser = new FirebaseUser(UUID.randomUUID().toString(), displayName);
    }
}
