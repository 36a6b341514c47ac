package dk.dalnodor.macros

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.auth.FirebaseAuth
import com.orm.SugarRecord

import dk.dalnodor.macros.activities.MainActivity
import dk.dalnodor.macros.legacy.persistence.DatabaseHandler
import dk.dalnodor.macros.legacy.persistence.FoundationController
import dk.dalnodor.macros.model.FoodItem
import dk.dalnodor.macros.model.User
import dk.dalnodor.macros.persistence.SPManager
import dk.dalnodor.macros.tools.BarcodeDeliverService

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

import java.util.concurrent.TimeUnit

/**
 * Starts the app as Android would; singletons are reset first, since Robolectric keeps static
 * state from one test's app to the next.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    @Before
    fun resetSingletons() {
        setStatic(DatabaseHandler::class.java, "dbInstance", null)
        setStatic(FoundationController::class.java, "instance", null)
        FirebaseAuth::class.java.getDeclaredField("currentUser").apply { isAccessible = true }.set(FirebaseAuth.getInstance(), null)
    }

    private var backend: MockWebServer? = null

    @After
    fun stopBackend() {
        backend?.shutdown()
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    /** Answers the app's backend calls with these bodies, reached through the JVM proxy setting. */
    fun backend(vararg bodies: String): MockWebServer {
        val server = MockWebServer()
        bodies.forEach { server.enqueue(MockResponse().setBody(it)) }
        server.start()
        System.setProperty("http.proxyHost", server.hostName)
        System.setProperty("http.proxyPort", server.port.toString())
        backend = server
        return server
    }

    /** Runs the main looper until the condition holds, while OkHttp answers on its own thread. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Taps (or long-presses) a list row the way a finger does, through the list's touch listeners. */
    fun RecyclerView.tapRow(position: Int, long: Boolean = false) {
        val row = layoutManager!!.findViewByPosition(position)!!
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        if (long) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), if (long) MotionEvent.ACTION_CANCEL else MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun setStatic(type: Class<*>, name: String, value: Any?) {
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }

    /** Starts MainActivity; the sign-in screen it starts is left out, as if someone were signed in. */
    fun start(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(controller.get()).clearNextStartedActivities()
        idle()
        return controller
    }

    fun launch(): MainActivity = start().get()

    /** A returning user's start, which opens Home. */
    fun home(): MainActivity {
        SPManager(RuntimeEnvironment.getApplication()).setFirstLaunch(false)
        return launch()
    }

    /**
     * Scans with a screen's scan button: MainActivity starts BarcodeDeliverService with the result,
     * whose broadcast is sent here (its loop would block); the screen that takes it stops the service.
     */
    fun MainActivity.scan(button: View, code: String) {
        val stops = { shadowOf(application).broadcastIntents.count { it.action == "dk.dalnodor.STOP_BARCODE_DELIVER" } }
        val stopped = stops()
        button.performClick()
        val scanner = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
        val service = shadowOf(application).nextStartedService
        assertEquals(BarcodeDeliverService::class.java.name, service.component!!.className)
        sendBroadcast(Intent("dk.dalnodor.DELIVER_BARCODE").putExtra("barcode", service.getStringExtra("barcode")))
        idle()
        assertTrue(stops() > stopped)
    }

    fun savedUser(): User = SugarRecord.findById(User::class.java, 1)!!

    fun stored(title: String): FoodItem = SugarRecord.find(FoodItem::class.java, "title = ?", title).single()

    /**
     * Saves the food open in this screen's edit sheet under a new title and calories. Each illegal
     * character, then a blank title, is refused on save with its message, and so are calories that
     * aren't a number; nothing is stored until the save that passes.
     */
    fun Fragment.saveEditedFood(old: String, new: String, calories: Double) {
        val title = find<EditText>(R.id.selectedFoodEditTitle)
        val save = find<View>(R.id.bSaveEditedFoodEntry)
        for (bad in listOf("A.", "A#", "$1", "[x", "x]", " ")) {
            title.setText(bad); save.performClick(); idle()
            assertEquals(bad, if (bad.isBlank()) "Please submit a title" else "Title must not contain '.', '#', '$', '[', or ']'", title.error)
        }
        stored(old) // nothing saved yet
        title.setText(new)
        val kcal = find<EditText>(R.id.selectedFoodEditCalories)
        kcal.setText("."); save.performClick(); idle()
        stored(old) // not a number: nothing saved
        kcal.setText(calories.toString())
        save.performClick(); idle()
        assertNull(title.error)
        assertEquals(calories, stored(new).caloriesPerServing, 0.0)
    }

    fun idle() = ShadowLooper.idleMainLooper()

    fun MainActivity.screen(): Fragment = supportFragmentManager.findFragmentById(R.id.container_body)!!

    fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    inline fun <reified T : Fragment> Fragment.child(): T = childFragmentManager.fragments.filterIsInstance<T>().first()

    fun Fragment.click(id: Int) {
        find<View>(id).performClick()
        idle()
    }
}
