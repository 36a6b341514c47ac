/*
 * Checks the one-time move of the previous version's data into the new records. That data is the
 * profile preferences and the legacy SQLite tables, and it moves into User 1, FoodEntry and
 * FoodItem records and the signed-in user's weight_entries in the Firebase database.
 * legacyInstall() writes the data through the legacy classes before any start, so the app's first
 * start finds it. The first test checks each destination and then launches again to show nothing
 * is copied twice. The second test shows that a flag set for one part of the move skips that part
 * while the other parts still run.
 */
package dk.dalnodor.macros

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.orm.SugarRecord

import dk.dalnodor.macros.legacy.FoodItem as LegacyFood
import dk.dalnodor.macros.legacy.Profile
import dk.dalnodor.macros.legacy.persistence.DatabaseHandler
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.model.FoodItem
import dk.dalnodor.macros.model.User
import dk.dalnodor.macros.persistence.SPManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class MigrationTest : AppTestBase() {

    private val ctx get() = RuntimeEnvironment.getApplication()

    /** What the previous version left behind: profile preferences and the legacy tables. */
    private fun legacyInstall() {
        Profile(ctx).apply {
            setKcalGoal(2000f, 0); setProteinGoal(150f, 0); setCarbsGoal(220f, 0); setFatGoal(70f, 0)
            weightGoal = 75f; currentWeight = 80f
        }
        DatabaseHandler.get(ctx).apply {
            addFoodItem(LegacyFood("Oats", "2016-03-01", 300.0, 20.0, 30.0, 10.0, 4.0, 6.0, 2.0, 100.0, "g", 0))
            addFoodStoreItem(LegacyFood("Rice", null, 130.0, 3.0, 28.0, 1.0, 2.0, 0.5, 1.0, 100.0, "g", 0))
            insertWeight("2016-03-01", 80.5f)
            insertWeight("2016-03-08", 79.5f)
        }
    }

    /**
     * Sorting by category keeps the comparison independent of the order the store returns rows.
     */
    private fun entries() = SugarRecord.listAll(FoodEntry::class.java).sortedBy { it.category }

    @Test
    fun legacyDataMovesOverOnceOnFirstStart() {
        legacyInstall()
        // Weights go to the remote database under the signed-in user's id, so a user is signed in
        // before the start.
        FirebaseAuth.getInstance().signInLocally("Ann")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        start().pause().stop().destroy()

        val user = SugarRecord.findById(User::class.java, 1)
        assertEquals(listOf(2000, 150, 220, 70), listOf(user.calorieTarget, user.proteinTarget, user.carbohydrateTarget, user.fatTarget))
        assertEquals(75.0, user.weightTarget, 0.0)
        assertEquals(80.0, user.weight, 0.0)

        // one entry per legacy row, per serving; the first copy, holding the row's totals, is gone
        val perServing = entries().single()
        // The legacy row held totals for 2 servings, so each per-serving value is halved: 300 kcal
        // becomes 150, 20 g protein becomes 10, 6 g sugar becomes 3. Servings stay 2.
        assertEquals(listOf("noCategory", "Oats", "2016-03-01", 150.0, 10.0, 15.0, 5.0, 2.0, 3.0, 2.0, 100.0, "g"),
                listOf(perServing.category, perServing.title, perServing.date, perServing.caloriesPerServing, perServing.proteinPerServing,
                        perServing.carbohydratesPerServing, perServing.fatPerServing, perServing.fiberPerServing, perServing.sugarPerServing, perServing.servings,
                        perServing.servingSize, perServing.unit))

        val food = SugarRecord.listAll(FoodItem::class.java).single()
        // The foodstore row becomes a FoodItem with the same per-serving values, and its unit
        // moves to servingUnit.
        assertEquals(listOf("Rice", 130.0, 3.0, 28.0, 1.0, 2.0, 0.5, 100.0, "g"),
                listOf(food.title, food.caloriesPerServing, food.proteinPerServing, food.carbohydratesPerServing, food.fatPerServing,
                        food.fiberPerServing, food.sugarPerServing, food.servingSize, food.servingUnit))

        val weights = FirebaseDatabase.getInstance().getReference("users").child(uid).child("weight_entries")
        // Reads the weight field of every child under weight_entries, whatever key each child was
        // stored under.
        fun submitted() = (weights.getValue() as Map<*, *>).values.map { (it as Map<*, *>)["weight"] }.toSet()
        assertEquals(setOf(80.5, 79.5), submitted())

        // A later launch must copy nothing again: still one entry, one food item and two weight
        // children.
        launch()
        assertEquals(1, entries().size)
        assertEquals(1, SugarRecord.count<FoodItem>(FoodItem::class.java))
        assertEquals(2, (weights.getValue() as Map<*, *>).size)
    }

    @Test
    fun eachBlockRunsUnderItsOwnFlagAndSignedOutWeightsDoNotStopIt() {
        legacyInstall()
        // An earlier version already moved the profile and the dinner copies, nobody is signed in.
        SPManager(ctx).setHasTransferredLegacyData(true)
        launch()

        // With the legacy flag already set the profile is not copied, so User 1 keeps a calorie
        // target of 0.
        assertEquals(0, SugarRecord.findById(User::class.java, 1).calorieTarget)
        // The other steps still run under their own flags while nobody is signed in. One entry
        // with no category is left, the food item is copied, and the bad-data flag ends up set.
        assertEquals(listOf("noCategory"), entries().map { it.category })
        assertEquals(1, SugarRecord.count<FoodItem>(FoodItem::class.java))
        assertTrue(SPManager(ctx).hasFixedBadData())
    }
}
