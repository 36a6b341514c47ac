/*
 * Logged food record kept in both the local Sugar database and Firebase, holding per-serving
 * nutrients, servings eaten, meal category and sync flags. The total getters multiply each
 * per-serving value by servings and are excluded from Firebase serialization. toMap builds the
 * explicit field map written to Firebase.
 */
package dk.dalnodor.macros.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.orm.SugarRecord
import java.io.Serializable
import java.util.Date
import java.util.HashMap

@IgnoreExtraProperties
class FoodEntry : SugarRecord(), Serializable {
    var serverId: Long? = null
    var key: String? = null
    /**
     * Stored negated, so later entries get smaller values; an entry made at time 1000 holds -1000
     * and sorts before one made at 900, which holds -900.
     */
    var addedAt: Long = -Date().time
    var dirty: Boolean = true
    var deleted = false
    /**
     * The category constants are per-instance properties, not companion constants, so reading them
     * needs an instance.
     */
    val CATEGORY_NONE = "noCategory"
    val CATEGORY_BREAKFAST = "breakfast"
    val CATEGORY_MORNING = "morning"
    val CATEGORY_LUNCH = "lunch"
    val CATEGORY_AFTERNOON = "afternoon"
    val CATEGORY_DINNER = "dinner"
    val CATEGORY_EVENING = "evening"

    var uid: String? = ""
    var date = ""
    var category = CATEGORY_NONE
    var title = ""
    var brand = ""
    var barcode: String? = ""
    var caloriesPerServing = 0.0
    var proteinPerServing = 0.0
    var carbohydratesPerServing = 0.0
    var fatPerServing = 0.0
    var fiberPerServing = 0.0
    var sugarPerServing = 0.0
    var servings = 0.0
    var servingSize = 0.0
    var unit = ""
    var wasMovedFromCategory = false

    @get:Exclude
    val totalCalories: Double get() {
        // For example, 120 calories per serving with 2.5 servings gives 300.
        return caloriesPerServing * servings
    }

    @get:Exclude
    val totalProtein: Double get() {
        return proteinPerServing * servings
    }

    @get:Exclude
    val totalCarbohydrates: Double get() {
        return carbohydratesPerServing * servings
    }

    @get:Exclude
    val totalFat: Double get() {
        return fatPerServing * servings
    }

    @get:Exclude
    val totalFiber: Double get() {
        return fiberPerServing * servings
    }

    @get:Exclude
    val totalSugar: Double get() {
        return sugarPerServing * servings
    }

    // Convert to map for firebase
    @Exclude
    fun toMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        // serverId is filled from the SugarRecord local id, not from the serverId property.
        map["serverId"] = id
        map["key"] = key
        map["dirty"] = dirty
        // toString() turns a null uid or barcode into the text "null" rather than a missing value.
        map["uid"] = uid.toString()
        map["date"] = date
        map["category"] = category
        map["title"] = title
        map["brand"] = brand
        map["barcode"] = barcode.toString()
        map["caloriesPerServing"] = caloriesPerServing
        map["proteinPerServing"] = proteinPerServing
        map["carbohydratesPerServing"] = carbohydratesPerServing
        map["fatPerServing"] = fatPerServing
        map["fiberPerServing"] = fiberPerServing
        map["sugarPerServing"] = sugarPerServing
        map["servings"] = servings
        map["servingSize"] = servingSize
        map["unit"] = unit
        map["addedAt"] = addedAt
        map["wasMovedFromCategory"] = wasMovedFromCategory
        map["deleted"] = deleted
        return map
    }

    @Exclude
    override fun toString(): String {
        return "FoodEntry(unit='$unit', servingSize=$servingSize, servings=$servings, sugar=$sugarPerServing, fiber=$fiberPerServing, fat=$fatPerServing, carbohydrates=$carbohydratesPerServing, protein=$proteinPerServing, calories=$caloriesPerServing, barcode=$barcode, title='$title', category=$category, date=$date)"
    }
}
