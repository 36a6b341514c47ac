/*
 * Exercises MainActivity's start-up paths with Robolectric activity controllers: the DONE_LOADING
 * broadcast, the hand-off to SignInActivity and the sign-in screen it starts for a result, the
 * feedback screen's intents, and the billing flow collecting purchases. Tests step controllers
 * through pause and resume and read started intents and results from the activities' shadows.
 */
package dk.dalnodor.macros

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.firebase.ui.auth.StandInSignInActivity
import com.google.firebase.auth.FirebaseAuth

import dk.dalnodor.macros.activities.MainActivity
import dk.dalnodor.macros.activities.SignInActivity
import dk.dalnodor.macros.billing.BillingClientWrapper
import dk.dalnodor.macros.billing.BillingFlow
import dk.dalnodor.macros.modules.feedback.FeedbackFragment
import dk.dalnodor.macros.modules.profile.ProfileFragment
import dk.dalnodor.macros.persistence.SPManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StartTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun doneLoading() {
        app.sendBroadcast(Intent("dk.dalnodor.DONE_LOADING"))
        // The broadcast only reaches receivers once the main looper runs, so idle must follow it.
        idle()
    }

    @Test
    fun doneLoadingMarksSyncedAndSaysSo() {
        launch()
        doneLoading()
        assertTrue(SPManager(app).synced())
        assertEquals("Done refreshing", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun doneLoadingIsOnlyHeardWhileResumed() {
        // Paused before the broadcast, so neither the synced flag nor the toast may appear.
        val controller = start().pause()
        doneLoading()
        assertFalse(SPManager(app).synced())
        assertNull(ShadowToast.getLatestToast())
        // A pause and a second resume still leave the activity hearing the broadcast.
        controller.resume().pause().resume()
        doneLoading()
        assertTrue(SPManager(app).synced())
    }

    @Test
    fun startOpensTheSignInScreenWhichClosesOnceSignedInAndProfileShowsTheName() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first start of MainActivity opens SignInActivity, read from the shadow's started
        // intents.
        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, started.component!!.className)
        // Paused while sign-in is on top, as Android would; it is resumed once sign-in ends.
        main.pause()
        val activity = Robolectric.buildActivity(SignInActivity::class.java, started).setup().get()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.firebase.ui.auth.action.SIGN_IN", request.intent.action)
        assertFalse(activity.isFinishing)

        val screen = Robolectric.buildActivity(StandInSignInActivity::class.java, Intent(request.intent)).setup().get()
        // The form's first child is the name field and its second the button, in the order the
        // sign-in screen builds them.
        val form = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        (form.getChildAt(0) as EditText).setText("Ann")
        (form.getChildAt(1) as Button).performClick()
        // Robolectric does not pass results between activities itself, so the screen's result code
        // and intent are handed to SignInActivity here.
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

        // A RESULT_OK result makes SignInActivity finish.
        assertTrue(activity.isFinishing)
        main.resume()
        // Back on MainActivity, the profile screen shows the name typed into the form.
        assertEquals("Ann", (main.get().screen() as ProfileFragment).find<TextView>(R.id.username).text.toString())
    }

    @Test
    fun signInStaysOpenOnCancelAndClosesAtOnceWhenSignedIn() {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        val request = shadowOf(activity).nextStartedActivityForResult
        // A cancelled result with no data leaves SignInActivity open.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertFalse(activity.isFinishing)

        FirebaseAuth.getInstance().signInLocally("Ann")
        val signedIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        // With a user already signed in, SignInActivity finishes during setup and asks for no
        // sign-in screen.
        assertTrue(signedIn.isFinishing)
        assertNull(shadowOf(signedIn).nextStartedActivityForResult)
    }

    @Test
    fun feedbackOpensTwitterAndMail() {
        val activity = launch()
        // Drawer row 4 leads to the feedback screen.
        activity.findViewById<RecyclerView>(R.id.drawerList).tapRow(4)
        val feedback = activity.screen() as FeedbackFragment

        feedback.find<LinearLayout>(R.id.twitter).performClick()
        val twitter = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, twitter.action)
        assertEquals(activity.getString(R.string.twitter_url), twitter.dataString)

        feedback.find<LinearLayout>(R.id.sendEmail).performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The mail intent's data is the feedback address behind a mailto: scheme.
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.dataString)
    }

    @Test
    fun billingConnectsOnStartAndCollectsPurchases() {
        val activity = launch()
        // billingFlow is private, so it is read by reflection; right after launch it holds no
        // purchases, as the billing client reports none on connecting.
        val flow = MainActivity::class.java.getDeclaredField("billingFlow").apply { isAccessible = true }.get(activity) as BillingFlow
        assertEquals(emptyList<Any>(), flow.billingState.purchases)
        // Paid, for this test only: the client reports a purchase, and the flow collects it.
        val client = BillingFlow::class.java.getDeclaredField("billingClient").apply { isAccessible = true }.get(flow) as BillingClientWrapper
        // Arguments are the product ids, not auto-renewing, and acknowledged.
        val purchase = Purchase(listOf("macros_adremoval1.5.x"), false, true)
        // Calls the wrapper's purchase listener directly, as the billing library would on a
        // purchase.
        client.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), listOf(purchase))
        // Lets any work the update posted to the main looper run before the state is read.
        idle()
        assertEquals(listOf(purchase), flow.billingState.purchases)
    }
}
