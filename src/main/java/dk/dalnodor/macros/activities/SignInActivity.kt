/*
 * Checks for a signed-in Firebase user and closes at once if one exists. Otherwise it launches the
 * FirebaseUI sign-in screen with email, Google and Facebook providers, using the app theme and
 * logo. The result returns through onActivityResult under RC_SIGN_IN, and only a successful result
 * closes the activity.
 */
package dk.dalnodor.macros.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth

import dk.dalnodor.macros.R

class SignInActivity : AppCompatActivity() {

    /**
     * This request code ties the returned result to the sign-in launch made in onCreate.
     */
    private val RC_SIGN_IN = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)

        val auth = FirebaseAuth.getInstance()

        // The early return skips launching the sign-in flow.
        if (auth.currentUser != null) {
            proceed()
            return
        }

        // Create and launch sign-in intent
        startActivityForResult(
            AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setProviders(
                    "email",
                    "google",
                    "facebook"
                )
                .setTheme(R.style.MyMaterialTheme)
                .setLogo(R.drawable.ic_launcher)
                .build(),
            RC_SIGN_IN)
    }


    private fun proceed () {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                proceed()
            }
            else {
                // On cancel or failure the activity stays open and only logs the outcome.
                Log.d("Sign in", "Failed")
            }
        }
    }
}
