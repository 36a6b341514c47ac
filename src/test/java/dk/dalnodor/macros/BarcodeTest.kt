/*
 * Tests scanning from the Overview's scan action. A barcode found among the stored foods opens
 * AddToLog directly. An unknown barcode is sent to the backend: a hit opens AddToLog with that
 * food, and an empty reply shows a dialog. The dialog's positive button opens the create form.
 */
package dk.dalnodor.macros

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView

import dk.dalnodor.macros.activities.MainActivity
import dk.dalnodor.macros.model.FoodItem
import dk.dalnodor.macros.modules.food.add_food.AddToLogFragment
import dk.dalnodor.macros.modules.food.create.CreateFoodFragment
import dk.dalnodor.macros.modules.home.overview.OverviewFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

class BarcodeTest : AppTestBase() {

    /**
     * Uses the Overview child's scan button, so every scan starts from Home.
     */
    private fun MainActivity.scan(code: String) = scan(screen().child<OverviewFragment>().find(R.id.actionScan), code)

    private fun MainActivity.addToLogTitle() = (screen() as AddToLogFragment).find<TextView>(R.id.addToLogTitle).text.toString()

    @Test
    fun scannedBarcodeOfOwnFoodOpensAddToLog() {
        FoodItem().apply { title = "Rye bread"; barcode = "5701234567890" }.save()
        val activity = home()
        activity.scan("5701234567890")
        assertEquals("Rye bread", activity.addToLogTitle())
    }

    @Test
    fun unknownBarcodeAsksTheBackendThenOffersCreateFoodScanAfterScan() {
        // Bodies go in scan order: 222 gets the empty array, 111 gets Oat milk and 333 gets the
        // empty array.
        val server = backend(
            "[]",
            """[{"title":"Oat milk","barcode":"111","kcal":46,"protein":1,"carbs":6.5,"fat":1.5,"fiber":0.8,"sugar":4,"servingsize":100,"unit":"ml"}]""",
            "[]")
        val activity = home()
        activity.scan("222")
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val no = ShadowAlertDialog.getLatestAlertDialog()
        // The negative button only closes the dialog, and the next scan works from the same
        // screen.
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        activity.scan("111")
        waitFor { activity.screen() is AddToLogFragment }
        assertEquals("Oat milk", activity.addToLogTitle())
        assertTrue(server.takeRequest().requestLine.contains("/api/v1/food_items/search?barcode=222"))

        activity.supportFragmentManager.popBackStackImmediate(); idle()
        activity.scan("333")
        // Waits for a new dialog rather than the one refused earlier.
        waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != no && it.isShowing } }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val create = activity.screen() as CreateFoodFragment
        // The create form opens with the scanned barcode filled in.
        assertEquals("333", create.find<EditText>(R.id.createBarcode).text.toString())
    }
}
