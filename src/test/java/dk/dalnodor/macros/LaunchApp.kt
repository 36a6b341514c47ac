/*
 * The start: launches the app under Robolectric the way Android would (manifest, MacrosApp,
 * MainActivity) and prints what the main window shows. Not a test: surefire's default run skips
 * it; run it with -Dtest=LaunchApp (see README).
 */
package dk.dalnodor.macros

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import dk.dalnodor.macros.activities.MainActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        println("Toolbar: " + activity.findViewById<Toolbar>(R.id.toolbar).title)
        println("Screen: " + activity.supportFragmentManager.findFragmentById(R.id.container_body)?.javaClass?.simpleName)
        printTexts(activity.findViewById(R.id.container_body))
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is EditText) println("  [" + view.hint + ": " + view.text + "]")
        else if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
