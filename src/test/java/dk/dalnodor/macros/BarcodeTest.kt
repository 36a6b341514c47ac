package dk.dalnodor.macros

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import dk.dalnodor.macros.activities.MainActivity
import dk.dalnodor.macros.model.FoodItem
import dk.dalnodor.macros.modules.food.add_food.AddToLogFragment
import dk.dalnodor.macros.modules.food.create.CreateFoodFragment
import dk.dalnodor.macros.modules.home.overview.OverviewFragment
import dk.dalnodor.macros.tools.BarcodeDeliverService

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class BarcodeTest : AppTestBase() {

    /** Scans from the Overview; the broadcast of the started BarcodeDeliverService is sent here (its loop would block). */
    private fun MainActivity.scan(code: String) {
        screen().child<OverviewFragment>().find<View>(R.id.actionScan).performClick()
        val scanner = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(BarcodeDeliverService::class.java.name, service.component!!.className)
        sendBroadcast(Intent("dk.dalnodor.DELIVER_BARCODE").putExtra("barcode", service.getStringExtra("barcode")))
        idle()
    }

    private fun MainActivity.addToLogTitle() = (screen() as AddToLogFragment).find<TextView>(R.id.addToLogTitle).text.toString()

    @Test
    fun scannedBarcodeOfOwnFoodOpensAddToLog() {
        FoodItem().apply { title = "Rye bread"; barcode = "5701234567890" }.save()
        val activity = home()
        activity.scan("5701234567890")
        assertEquals("Rye bread", activity.addToLogTitle())
    }

    @Test
    fun unknownBarcodeAsksTheBackendThenOffersCreateFood() {
        val server = backend(
            """[{"title":"Oat milk","barcode":"111","kcal":46,"protein":1,"carbs":6.5,"fat":1.5,"fiber":0.8,"sugar":4,"servingsize":100,"unit":"ml"}]""",
            "[]")
        var activity = home()
        activity.scan("111")
        waitFor { activity.screen() is AddToLogFragment }
        assertEquals("Oat milk", activity.addToLogTitle())
        assertTrue(server.takeRequest().requestLine.contains("/api/v1/food_items/search?barcode=111"))

        activity = launch()
        activity.scan("222")
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val create = activity.screen() as CreateFoodFragment
        assertEquals("222", create.find<EditText>(R.id.createBarcode).text.toString())
    }
}
