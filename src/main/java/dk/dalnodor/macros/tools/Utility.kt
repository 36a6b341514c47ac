package dk.dalnodor.macros.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.FragmentActivity

import dk.dalnodor.macros.R

/**
 * Small helpers shared by the screens; every context passed in is the hosting activity.
 */
class Utility {

    fun hideKeyboard(context: Context) {
        val activity = context as Activity
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused, the decor view's window token still closes the keyboard.
        val view = activity.currentFocus ?: activity.window.decorView
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Pops at once, so the screen underneath is resumed (and its receivers registered) before
     * this returns.
     */
    fun goBackOne(context: Context) {
        (context as FragmentActivity).supportFragmentManager.popBackStackImmediate()
    }

    /**
     * Blank input counts as 0.0; other text that isn't a number gives null, and the caller then
     * saves nothing.
     */
    fun stringToDouble(input: String): Double? {
        return if (input.isBlank()) {
            0.0
        } else {
            input.toDoubleOrNull()
        }
    }

    fun goToTwitter(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.twitter_url)))
        context.startActivity(intent)
    }

    fun sendEmail(context: Context) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)))
        context.startActivity(intent)
    }
}
