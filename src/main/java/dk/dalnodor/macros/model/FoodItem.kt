/*
 * Reusable food definition with per-serving nutrients, stored locally and mapped for Firebase.
 * toMap produces the Firebase field map. toFoodEntry seeds a new logged entry from the item's
 * nutrition and serving data. copy overwrites this item's fields in place from another item.
 */
package dk.dalnodor.macros.model

import com.google.firebase.database.Exclude
import com.orm.SugarRecord
import java.io.Serializable
import java.util.Date
import java.util.HashMap

class FoodItem : SugarRecord(), Serializable {
    var serverId: Long? = null
    /**
     * Holds the negated creation time, as in food entries, so newer items hold smaller values.
     */
    var addedAt: Long = -Date().time
    var deleted = false
    var dirty: Boolean = true
    /**
     * Unlike in FoodEntry, this defaults to null, which toMap writes as the text "null".
     */
    var barcode: String? = null
    var title = ""
    var brand = ""
    var caloriesPerServing = 0.0
    var proteinPerServing = 0.0
    var carbohydratesPerServing = 0.0
    var fatPerServing = 0.0
    var fiberPerServing = 0.0
    var sugarPerServing = 0.0
    var servingSize = 0.0
    var servingsPerContainer = 0.0
    var servingUnit = ""

    // Convert to map for firebase
    @Exclude
    fun toMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        // Takes the local SugarRecord id; servingsPerContainer is left out of the map.
        map["serverId"] = this.id
        map["dirty"] = dirty
        map["title"] = title
        map["brand"] = brand
        map["barcode"] = barcode.toString()
        map["caloriesPerServing"] = caloriesPerServing
        map["proteinPerServing"] = proteinPerServing
        map["carbohydratesPerServing"] = carbohydratesPerServing
        map["fatPerServing"] = fatPerServing
        map["fiberPerServing"] = fiberPerServing
        map["sugarPerServing"] = sugarPerServing
        map["servingSize"] = servingSize
        map["servingUnit"] = servingUnit
        map["addedAt"] = addedAt
        map["deleted"] = deleted
        return map
    }

    /**
     * Servings stay 0.0 on the new entry, so its totals are zero until servings is set; category,
     * date and uid keep the FoodEntry defaults, and barcode is not carried over.
     */
    fun toFoodEntry(): FoodEntry {
        val foodEntry = FoodEntry()
        foodEntry.title = title
        foodEntry.brand = brand
        foodEntry.caloriesPerServing = caloriesPerServing
        foodEntry.proteinPerServing = proteinPerServing
        foodEntry.carbohydratesPerServing = carbohydratesPerServing
        foodEntry.fatPerServing = fatPerServing
        foodEntry.fiberPerServing = fiberPerServing
        foodEntry.sugarPerServing = sugarPerServing
        foodEntry.servingSize = servingSize
        foodEntry.unit = servingUnit
        return foodEntry
    }

    /**
     * Copies every field except dirty, servingsPerContainer and the local id, so the receiving
     * record keeps its own identity and sync flag.
     */
    fun copy(foodItem: FoodItem) {
        serverId = foodItem.serverId
        addedAt = foodItem.addedAt
        deleted = foodItem.deleted
        barcode = foodItem.barcode
        title = foodItem.title
        brand = foodItem.brand
        caloriesPerServing = foodItem.caloriesPerServing
        proteinPerServing = foodItem.proteinPerServing
        carbohydratesPerServing = foodItem.carbohydratesPerServing
        fatPerServing = foodItem.fatPerServing
        fiberPerServing = foodItem.fiberPerServing
        sugarPerServing = foodItem.sugarPerServing
        servingSize = foodItem.servingSize
        servingUnit = foodItem.servingUnit
    }

    override fun toString(): String {
        return "FoodItem(serverId=$serverId, addedAt=$addedAt, deleted=$deleted, barcode=$barcode, title='$title', brand='$brand', caloriesPerServing=$caloriesPerServing, proteinPerServing=$proteinPerServing, carbohydratesPerServing=$carbohydratesPerServing, fatPerServing=$fatPerServing, fiberPerServing=$fiberPerServing, sugarPerServing=$sugarPerServing, servingSize=$servingSize, servingsPerContainer=$servingsPerContainer, servingUnit='$servingUnit')"
    }
}
