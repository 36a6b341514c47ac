// Stand-in for the Firebase Authentication user, which is not served here: the local user that
// FirebaseAuth.signInLocally made.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String displayName;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }
}
