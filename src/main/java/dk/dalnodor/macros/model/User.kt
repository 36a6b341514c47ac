/*
 * Holds one user's body measurements and daily nutrition targets as a record stored through Sugar
 * ORM. Each nutrient has a general target plus seven optional weekday overrides. The todays*Target
 * methods pick the target for a given date: a nonzero override for that weekday wins, and anything
 * else falls back to the general value. toMap copies a subset of the fields into a string-keyed
 * map for Firebase Realtime Database, separate from the local Sugar storage.
 */
package dk.dalnodor.macros.model

import com.google.firebase.database.Exclude
import com.orm.SugarRecord
import dk.dalnodor.macros.tools.Constants
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Extending SugarRecord lets instances be saved and loaded by the Sugar ORM. Every Int target
 * defaults to 0, and 0 on a weekday field means "no override".
 */
class User : SugarRecord() {
    /**
     * Because 0 marks an override as unset, a weekday target of exactly 0 can't be stored: it
     * always resolves to the general target.
     */
    var age = 0
    var birthday = ""
    var calorieTarget = 0
    var calorieTargetFriday = 0
    var calorieTargetMonday = 0
    var calorieTargetSaturday = 0
    var calorieTargetSunday = 0
    var calorieTargetThursday = 0
    var calorieTargetTuesday = 0
    var calorieTargetWednesday = 0
    var carbohydrateTarget = 0
    var carbohydrateTargetFriday = 0
    var carbohydrateTargetMonday = 0
    var carbohydrateTargetSaturday = 0
    var carbohydrateTargetSunday = 0
    var carbohydrateTargetThursday = 0
    var carbohydrateTargetTuesday = 0
    var carbohydrateTargetWednesday = 0
    var fatTarget = 0
    var fatTargetFriday = 0
    var fatTargetMonday = 0
    var fatTargetSaturday = 0
    var fatTargetSunday = 0
    var fatTargetThursday = 0
    var fatTargetTuesday = 0
    var fatTargetWednesday = 0
    var feet = 0
    var fiberTarget = 0
    var fiberTargetFriday = 0
    var fiberTargetMonday = 0
    var fiberTargetSaturday = 0
    var fiberTargetSunday = 0
    var fiberTargetThursday = 0
    var fiberTargetTuesday = 0
    var fiberTargetWednesday = 0
    var heightMetric = 0
    var inches = 0
    var proteinTarget = 0
    var proteinTargetFriday = 0
    var proteinTargetMonday = 0
    var proteinTargetSaturday = 0
    var proteinTargetSunday = 0
    var proteinTargetThursday = 0
    var proteinTargetTuesday = 0
    var proteinTargetWednesday = 0
    var sugarTarget = 0
    var sugarTargetFriday = 0
    var sugarTargetMonday = 0
    var sugarTargetSaturday = 0
    var sugarTargetSunday = 0
    var sugarTargetThursday = 0
    var sugarTargetTuesday = 0
    var sugarTargetWednesday = 0
    /**
     * The default comes from a fresh Constants instance. The record stores both heightMetric and
     * feet/inches, and toMap sends all three.
     */
    var units = Constants().METRIC
    var waterTarget = 0

    /**
     * These four values are Doubles, unlike the Int nutrient targets, so they go into toMap's map
     * as Double.
     */
    var weightTarget = 0.0
    var bodyFatTarget = 0.0
    var weight = 0.0
    var bodyFat = 0.0

    /**
     * The weekday comes from Calendar.getInstance(), so it follows the device's default time zone
     * and locale. The same Date can land on a different weekday in another zone. Example: a
     * Tuesday date with calorieTargetTuesday = 0 and calorieTarget = 2000 returns 2000. If
     * calorieTargetTuesday is 2200, it returns 2200.
     */
    fun todaysCalorieTarget(selectedDate: Date):Int {
        val c = Calendar.getInstance()
        c.time = selectedDate
        when (c.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> if (calorieTargetMonday != 0) return calorieTargetMonday
            Calendar.TUESDAY -> if (calorieTargetTuesday != 0) return calorieTargetTuesday
            Calendar.WEDNESDAY -> if (calorieTargetWednesday != 0) return calorieTargetWednesday
            Calendar.THURSDAY -> if (calorieTargetThursday != 0) return calorieTargetThursday
            Calendar.FRIDAY -> if (calorieTargetFriday != 0) return calorieTargetFriday
            Calendar.SATURDAY -> if (calorieTargetSaturday != 0) return calorieTargetSaturday
            Calendar.SUNDAY -> if (calorieTargetSunday != 0) return calorieTargetSunday
            else -> return calorieTarget
        } // No target set for this weekday, fall back to the general one
        return calorieTarget
    }

    /**
     * This uses the same weekday-override rule as todaysCalorieTarget. For example, a Saturday
     * with proteinTargetSaturday = 150 returns 150, while a Monday with proteinTargetMonday = 0
     * returns proteinTarget.
     */
    fun todaysProteinTarget(selectedDate: Date):Int {
        val c = Calendar.getInstance()
        c.time = selectedDate
        when (c.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> if (proteinTargetMonday != 0) return proteinTargetMonday
            Calendar.TUESDAY -> if (proteinTargetTuesday != 0) return proteinTargetTuesday
            Calendar.WEDNESDAY -> if (proteinTargetWednesday != 0) return proteinTargetWednesday
            Calendar.THURSDAY -> if (proteinTargetThursday != 0) return proteinTargetThursday
            Calendar.FRIDAY -> if (proteinTargetFriday != 0) return proteinTargetFriday
            Calendar.SATURDAY -> if (proteinTargetSaturday != 0) return proteinTargetSaturday
            Calendar.SUNDAY -> if (proteinTargetSunday != 0) return proteinTargetSunday
            else -> return proteinTarget
        } // No target set for this weekday, fall back to the general one
        return proteinTarget
    }

    /**
     * This applies the same override-then-fallback rule to the carbohydrate fields. Any change to
     * the weekday mapping must be repeated in all six todays* methods, because each one carries
     * its own copy of the switch.
     */
    fun todaysCarbohydrateTarget(selectedDate: Date):Int {
        val c = Calendar.getInstance()
        c.time = selectedDate
        when (c.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> if (carbohydrateTargetMonday != 0) return carbohydrateTargetMonday
            Calendar.TUESDAY -> if (carbohydrateTargetTuesday != 0) return carbohydrateTargetTuesday
            Calendar.WEDNESDAY -> if (carbohydrateTargetWednesday != 0) return carbohydrateTargetWednesday
            Calendar.THURSDAY -> if (carbohydrateTargetThursday != 0) return carbohydrateTargetThursday
            Calendar.FRIDAY -> if (carbohydrateTargetFriday != 0) return carbohydrateTargetFriday
            Calendar.SATURDAY -> if (carbohydrateTargetSaturday != 0) return carbohydrateTargetSaturday
            Calendar.SUNDAY -> if (carbohydrateTargetSunday != 0) return carbohydrateTargetSunday
            else -> return carbohydrateTarget
        } // No target set for this weekday, fall back to the general one
        return carbohydrateTarget
    }

    /**
     * This resolves the fat target with the same rule. A negative weekday value is nonzero, so it
     * would be returned as-is.
     */
    fun todaysFatTarget(selectedDate: Date):Int {
        val c = Calendar.getInstance()
        c.time = selectedDate
        when (c.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> if (fatTargetMonday != 0) return fatTargetMonday
            Calendar.TUESDAY -> if (fatTargetTuesday != 0) return fatTargetTuesday
            Calendar.WEDNESDAY -> if (fatTargetWednesday != 0) return fatTargetWednesday
            Calendar.THURSDAY -> if (fatTargetThursday != 0) return fatTargetThursday
            Calendar.FRIDAY -> if (fatTargetFriday != 0) return fatTargetFriday
            Calendar.SATURDAY -> if (fatTargetSaturday != 0) return fatTargetSaturday
            Calendar.SUNDAY -> if (fatTargetSunday != 0) return fatTargetSunday
            else -> return fatTarget
        } // No target set for this weekday, fall back to the general one
        return fatTarget
    }

    /**
     * This resolves the fiber target with the same rule. Fiber targets are never written by toMap,
     * so they exist only in the local record.
     */
    fun todaysFiberTarget(selectedDate: Date):Int {
        val c = Calendar.getInstance()
        c.time = selectedDate
        when (c.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> if (fiberTargetMonday != 0) return fiberTargetMonday
            Calendar.TUESDAY -> if (fiberTargetTuesday != 0) return fiberTargetTuesday
            Calendar.WEDNESDAY -> if (fiberTargetWednesday != 0) return fiberTargetWednesday
            Calendar.THURSDAY -> if (fiberTargetThursday != 0) return fiberTargetThursday
            Calendar.FRIDAY -> if (fiberTargetFriday != 0) return fiberTargetFriday
            Calendar.SATURDAY -> if (fiberTargetSaturday != 0) return fiberTargetSaturday
            Calendar.SUNDAY -> if (fiberTargetSunday != 0) return fiberTargetSunday
            else -> return fiberTarget
        } // No target set for this weekday, fall back to the general one
        return fiberTarget
    }

    /**
     * This resolves the sugar target with the same rule. Like fiber, sugar targets are absent from
     * toMap's output.
     */
    fun todaysSugarTarget(selectedDate: Date):Int {
        val c = Calendar.getInstance()
        c.time = selectedDate
        when (c.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> if (sugarTargetMonday != 0) return sugarTargetMonday
            Calendar.TUESDAY -> if (sugarTargetTuesday != 0) return sugarTargetTuesday
            Calendar.WEDNESDAY -> if (sugarTargetWednesday != 0) return sugarTargetWednesday
            Calendar.THURSDAY -> if (sugarTargetThursday != 0) return sugarTargetThursday
            Calendar.FRIDAY -> if (sugarTargetFriday != 0) return sugarTargetFriday
            Calendar.SATURDAY -> if (sugarTargetSaturday != 0) return sugarTargetSaturday
            Calendar.SUNDAY -> if (sugarTargetSunday != 0) return sugarTargetSunday
            else -> return sugarTarget
        } // No target set for this weekday, fall back to the general one
        return sugarTarget
    }

    @Exclude
    fun toMap(): HashMap<String, Any> {
        // Values are boxed as Any, so Int fields arrive as Int and Double fields as Double.
        // Readers must expect both types.
        val result = HashMap<String, Any>()

        // Each key is spelled exactly like its field. Renaming a field here without renaming its
        // key would split the stored data.
        result["units"] = units
        // Only the general targets are written. Weekday overrides, fiber, sugar and water targets
        // stay local.
        result["calorieTarget"] = calorieTarget
        result["proteinTarget"] = proteinTarget
        result["carbohydrateTarget"] = carbohydrateTarget
        result["fatTarget"] = fatTarget
        result["weightTarget"] = weightTarget
        result["bodyFatTarget"] = bodyFatTarget
        result["age"] = age
        result["birthday"] = birthday
        result["heightMetric"] = heightMetric
        result["feet"] = feet
        result["inches"] = inches
        result["weight"] = weight
        result["bodyFat"] = bodyFat

        // Each call builds a new map, so changing the result never touches this User.
        return result
    }
}
