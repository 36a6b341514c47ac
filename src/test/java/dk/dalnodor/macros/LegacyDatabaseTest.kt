/*
 * Exercises the legacy SQLite handler directly, reading food, foodstore and weight rows back and
 * upgrading database files written with older schema versions. oldDatabase() writes a file named
 * foodDatabase with raw SQL at a given version, and only then asks DatabaseHandler for an
 * instance, so the handler meets that old version. fields() flattens a FoodItem into a list so a
 * whole item is compared in one assertion.
 */
package dk.dalnodor.macros

import android.database.sqlite.SQLiteDatabase

import dk.dalnodor.macros.legacy.FoodItem
import dk.dalnodor.macros.legacy.persistence.DatabaseHandler

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LegacyDatabaseTest : AppTestBase() {

    private val ctx get() = RuntimeEnvironment.getApplication()

    private fun FoodItem.fields() = listOf(title, date, kcal, protein, carbs, fat, fiber, sugar, servings, servingSize, unit, isFromOnlineDatabase)

    /**
     * associate keeps the last weight listed for a date, so a repeated date collapses to one map
     * entry.
     */
    private fun DatabaseHandler.weights() = allWeightEntries.associate { it.date to it.weight }

    /** Leaves a database file as an older version of the app wrote it. */
    private fun oldDatabase(version: Int, vararg sql: String): DatabaseHandler {
        // The databases directory may not exist yet in a fresh test app, so it is created before
        // the file is opened.
        val file = ctx.getDatabasePath("foodDatabase").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            sql.forEach { execSQL(it) }
            // Setting version stores the file's user_version, which is the schema version the
            // handler sees when it opens the file.
            this.version = version
            close()
        }
        return DatabaseHandler.get(ctx)
    }

    @Test
    fun queriesReadBackWhatWasWrittenAndNothingForAnUnknownTitle() {
        val db = DatabaseHandler.get(ctx)
        val oats = FoodItem("Oats", "2016-03-01", 300.0, 20.0, 30.0, 10.0, 4.0, 6.0, 2.0, 50.0, "g", 0)
        db.addFoodItem(oats)
        db.addFoodItem(FoodItem("Milk", "2016-03-02", 64.0, 3.4, 4.8, 3.5, 0.0, 4.8, 1.0, 100.0, "ml", 0))
        // getAllFood filters by date, so only the 2016-03-01 row comes back.
        assertEquals(oats.fields(), db.getAllFood("2016-03-01").single().fields())
        assertEquals(oats.fields(), db.getFoodItem("Oats").fields())

        // Foodstore rows keep no servings: the list reads 0, the single-item query fixes 1.
        val rice = FoodItem("Brown Rice", null, 130.0, 3.0, 28.0, 1.0, 2.0, 0.5, 0.0, 100.0, "g", 1)
        db.addFoodStoreItem(rice)
        db.addFoodStoreItem(FoodItem("Ben's Apple", null, 52.0, 0.3, 14.0, 0.2, 2.4, 10.0, 1.0, 100.0, "g", 0))
        // The foodstore search matches part of the title and ignores case: "rIcE" finds Brown
        // Rice.
        assertEquals(rice.fields(), db.getAllFromFoodStore("rIcE").single().fields())
        val stored = db.getFoodStoreItem("Brown Rice")
        assertEquals(1.0, stored.servings, 0.0)
        // After checking servings, it is reset to 0 so the comparison shows every other field
        // survived the round trip.
        assertEquals(rice.fields(), stored.apply { servings = 0.0 }.fields())
        assertEquals(2, db.allFromFoodStore.size)
        // An unknown title makes both single-item queries return null rather than throw.
        assertEquals(listOf(null, null), listOf(db.getFoodItem("Rye"), db.getFoodStoreItem("Rye")))
        // exists() is given title, protein, carbs, fat and serving size. Rice with a 50 serving
        // size is not found, and a title containing an apostrophe is matched.
        assertTrue(db.exists("Brown Rice", 3.0, 28.0, 1.0, 100.0))
        assertTrue(db.exists("Ben's Apple", 0.3, 14.0, 0.2, 100.0))
        assertFalse(db.exists("Brown Rice", 3.0, 28.0, 1.0, 50.0))

        db.insertWeight("2016-03-01", 80f)
        db.insertWeight("2016-03-01", 79.5f)
        db.insertWeight("2016-03-02", 79f)
        // For a date inserted twice, the weight reads back as the later value, 79.5.
        assertEquals(mapOf("2016-03-01" to 79.5, "2016-03-02" to 79.0), db.weights())
    }

    @Test
    fun upgradeFromVersion1AddsColumnsAndTurnsAmountsInto100gServings() {
        // Version 1 kept an amount instead of servings. After the upgrade, 250 becomes 250 / 100 =
        // 2.5 servings of 100 g, with fiber and sugar 0 and unit g.
        val db = oldDatabase(1,
                "CREATE TABLE food(id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, title TEXT, kcal REAL, protein REAL, carbs REAL, fat REAL, amount REAL)",
                "CREATE TABLE foodstore(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, kcal REAL, protein REAL, carbs REAL, fat REAL)",
                "INSERT INTO food(date, title, kcal, protein, carbs, fat, amount) VALUES ('2015-05-01', 'Oats', 389, 17, 66, 7, 250)",
                "INSERT INTO foodstore(title, kcal, protein, carbs, fat) VALUES ('Oats', 389, 17, 66, 7)")

        assertEquals(listOf("Oats", "2015-05-01", 389.0, 17.0, 66.0, 7.0, 0.0, 0.0, 2.5, 100.0, "g", 0), db.allFood.single().fields())
        // The foodstore copy keeps no date and no servings, so they read back as null and 0.
        assertEquals(listOf("Oats", null, 389.0, 17.0, 66.0, 7.0, 0.0, 0.0, 0.0, 100.0, "g", 0), db.allFromFoodStore.single().fields())
        // Version 1 had no bodyweight table, so storing a weight here shows the upgrade creates
        // one.
        db.insertWeight("2015-05-01", 90f)
        assertEquals(mapOf("2015-05-01" to 90.0), db.weights())
    }

    @Test
    fun upgradeFromVersion2RebuildsTablesByColumnName() {
        val db = oldDatabase(2,
                "CREATE TABLE food(id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, title TEXT, kcal REAL, protein REAL, carbs REAL, fat REAL, fiber REAL, sugar REAL, amount REAL)",
                "CREATE TABLE foodstore(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, kcal REAL, protein REAL, carbs REAL, fat REAL, fiber REAL, sugar REAL)",
                "INSERT INTO food(date, title, kcal, protein, carbs, fat, fiber, sugar, amount) VALUES ('2015-06-01', 'Bran', 216, 16, 65, 4, 43, 1, 50)",
                "INSERT INTO foodstore(title, kcal, protein, carbs, fat, fiber, sugar) VALUES ('Bran', 216, 16, 65, 4, 43, 1)")

        // Columns are copied by name, so fiber and sugar keep 43 and 1 even though version 2
        // placed amount after them. The 50 amount becomes 0.5 servings.
        assertEquals(listOf("Bran", "2015-06-01", 216.0, 16.0, 65.0, 4.0, 43.0, 1.0, 0.5, 100.0, "g", 0), db.allFood.single().fields())
        assertEquals(listOf("Bran", null, 216.0, 16.0, 65.0, 4.0, 43.0, 1.0, 0.0, 100.0, "g", 0), db.allFromFoodStore.single().fields())
    }

    @Test
    fun upgradeFromVersion6DropsOnlyDownloadedFoods() {
        val db = oldDatabase(6,
                "CREATE TABLE food(id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, title TEXT, kcal REAL, protein REAL, carbs REAL, fat REAL, servings REAL, fiber REAL, sugar REAL, servingsize REAL, unit TEXT)",
                "CREATE TABLE foodstore(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, kcal REAL, protein REAL, carbs REAL, fat REAL, fiber REAL, sugar REAL, servingsize REAL, unit TEXT, fromdb INTEGER)",
                "CREATE TABLE bodyweight(date TEXT PRIMARY KEY, weight REAL)",
                "INSERT INTO food(date, title, kcal, protein, carbs, fat, servings, fiber, sugar, servingsize, unit) VALUES ('2016-01-01', 'Egg', 70, 6, 0, 5, 2, 0, 0, 50, 'g')",
                "INSERT INTO foodstore(title, kcal, fromdb) VALUES ('Mine', 1, 0), ('Online', 2, 1), ('Unmarked', 3, NULL)",
                "INSERT INTO bodyweight VALUES ('2016-01-01', 82.5)")

        // Only foodstore rows with fromdb = 1 are dropped; rows marked 0 or NULL are kept. Food
        // and weight rows pass through unchanged, including the egg's 2 servings of 50 g.
        assertEquals(listOf("Mine", "Unmarked"), db.allFromFoodStore.map { it.title })
        assertEquals(listOf("Egg", "2016-01-01", 70.0, 6.0, 0.0, 5.0, 0.0, 0.0, 2.0, 50.0, "g", 0), db.allFood.single().fields())
        assertEquals(mapOf("2016-01-01" to 82.5), db.weights())
    }
}
