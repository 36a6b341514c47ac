// Stand-in for FirebaseUI Auth, which is not served here: the sign-in intent opens the plain
// StandInSignInActivity (declared in the app's manifest for ACTION_SIGN_IN), which signs a local user in.
package com.firebase.ui.auth;

import android.content.Intent;

public class AuthUI {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN";

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** Providers, theme and logo are taken and not used: the stand-in screen is the same for all. */
    public static class SignInIntentBuilder {
        public SignInIntentBuilder setProviders(String... providers) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN);
        }
    }
}
