/*
 * Tests BackendTool's parsing of a JSON array of foods into FoodEntry objects, and a title search
 * against the mock backend. Entries are compared as lists of their fields in the order that
 * fields() gives.
 */
package dk.dalnodor.macros

import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.tools.BackendTool

import org.junit.Assert.assertEquals
import org.junit.Test

class BackendToolTest : AppTestBase() {

    private val oatMilk = """{"title":"Oat milk","barcode":"111","kcal":46,"protein":1,"carbs":6.5,"fat":1.5,"fiber":0.8,"sugar":4,"servingsize":100,"unit":"ml"}"""
    /**
     * Skyr carries every number as a JSON string, while oat milk uses plain numbers; both must
     * parse to the same doubles.
     */
    private val skyr = """{"title":"Skyr","barcode":"222","kcal":"63","protein":"11.5","carbs":"4","fat":"0.2","fiber":"0","sugar":"4","servingsize":"150","unit":"g"}"""

    private fun FoodEntry.fields() = listOf(title, barcode, unit, caloriesPerServing, proteinPerServing, carbohydratesPerServing,
        fatPerServing, fiberPerServing, sugarPerServing, servingSize)

    @Test
    fun numbersAndNumbersAsStringsBothParse() {
        assertEquals(listOf(listOf("Oat milk", "111", "ml", 46.0, 1.0, 6.5, 1.5, 0.8, 4.0, 100.0), listOf("Skyr", "222", "g", 63.0, 11.5, 4.0, 0.2, 0.0, 4.0, 150.0)),
            BackendTool().jsonToArrayList("[$oatMilk,$skyr]").map { it.fields() })
    }

    @Test
    fun aTitleSearchGivesTheBackendsFoods() {
        backend("[$oatMilk]")
        assertEquals(listOf("Oat milk"), BackendTool().getFoodItems("oat").map { it.title })
    }

    @Test
    fun aMissingKeyOrANullNumberKeepsTheEntriesBeforeItAndBadJsonGivesNone() {
        val noUnit = skyr.replace(""","unit":"g"""", "")
        // The middle entry lacks its unit key, so parsing stops there: Oat milk before it is kept,
        // and the valid Skyr after it is dropped.
        assertEquals(listOf("Oat milk"), BackendTool().jsonToArrayList("[$oatMilk,$noUnit,$skyr]").map { it.title })
        assertEquals(listOf("Oat milk"), BackendTool().jsonToArrayList("[$oatMilk,${skyr.replace("\"63\"", "null")}]").map { it.title })
        // A body that isn't JSON gives an empty list rather than an exception.
        assertEquals(0, BackendTool().jsonToArrayList("<html>502 Bad Gateway</html>").size)
    }
}
