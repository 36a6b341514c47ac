/*
 * Backs a screen that sets daily food targets on the user with id 1, in two modes. In calories
 * first, grams of protein, carbohydrates and fat are worked out from a calorie figure and macro
 * percentages; in macros first, calories are worked out from the grams. loadContent must run
 * first, since it replaces the placeholder user and captures the water target that saveTargets
 * writes back. The update methods only compute values and push text to the view, while saveTargets
 * copies values into the weekday fields picked by the days array and saves the record.
 */
package dk.dalnodor.macros.modules.profile.edit_food_targets

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.orm.SugarRecord

import dk.dalnodor.macros.model.User

import java.util.Date

class EditFoodTargetsPresenter : MvpBasePresenter<EditFoodTargetsView>() {

    /**
     * Holds the water target between loadContent and saveTargets.
     */
    var waterTarget = 0
    var user: User = User()

    fun loadContent() {
        user = SugarRecord.findById(User::class.java, 1)
        waterTarget = user.waterTarget
        // Zero counts as unset, so the water field is left empty; the same rule applies to each
        // macro field below.
        if (isViewAttached && waterTarget != 0) {
            view?.showWaterTarget(waterTarget.toString())
        }
        showMacrosFirstExistingValues()
    }

    /**
     * days is read by index 0 to 6, Monday through Sunday, so it needs at least seven entries.
     * Unselected days keep their stored values, while calorieTarget is overwritten on every save.
     */
    fun saveTargets(days: BooleanArray, caloriesAmount: String?, proteinAmount: String, carbohydratesAmount: String, fatAmount: String, fiberAmount: String, sugarAmount: String) {

        // A null calorie amount means the calories come from the macro grams; fiber and sugar play
        // no part in that sum.
        if (caloriesAmount == null) {
            val caloriesFromMacros: Int = getCaloriesFromMacros(stringToInt(proteinAmount), stringToInt(carbohydratesAmount), stringToInt(fatAmount))

            user.calorieTarget = caloriesFromMacros

            // Applies the same total to each selected weekday; for example, days true only at 0
            // and 6 sets Monday and Sunday.
            if (days[0]) {
                user.calorieTargetMonday = caloriesFromMacros
            }
            if (days[1]) {
                user.calorieTargetTuesday = caloriesFromMacros
            }
            if (days[2]) {
                user.calorieTargetWednesday = caloriesFromMacros
            }
            if (days[3]) {
                user.calorieTargetThursday = caloriesFromMacros
            }
            if (days[4]) {
                user.calorieTargetFriday = caloriesFromMacros
            }
            if (days[5]) {
                user.calorieTargetSaturday = caloriesFromMacros
            }
            if (days[6]) {
                user.calorieTargetSunday = caloriesFromMacros
            }
        } else {
            val caloriesInt = stringToInt(caloriesAmount)

            user.calorieTarget = caloriesInt

            if (days[0]) {
                user.calorieTargetMonday = caloriesInt
            }
            if (days[1]) {
                user.calorieTargetTuesday = caloriesInt
            }
            if (days[2]) {
                user.calorieTargetWednesday = caloriesInt
            }
            if (days[3]) {
                user.calorieTargetThursday = caloriesInt
            }
            if (days[4]) {
                user.calorieTargetFriday = caloriesInt
            }
            if (days[5]) {
                user.calorieTargetSaturday = caloriesInt
            }
            if (days[6]) {
                user.calorieTargetSunday = caloriesInt
            }
        }

        // Every g in the text is stripped by stringToInt, so 150g and 150 both give 150.
        val proteinInt = stringToInt(proteinAmount)
        val carbohydratesInt = stringToInt(carbohydratesAmount)
        val fatInt = stringToInt(fatAmount)
        val fiberInt = stringToInt(fiberAmount)
        val sugarInt = stringToInt(sugarAmount)

        if (days[0]) {
            user.proteinTargetMonday = proteinInt
            user.carbohydrateTargetMonday = carbohydratesInt
            user.fatTargetMonday = fatInt
            user.fiberTargetMonday = fiberInt
            user.sugarTargetMonday = sugarInt
        }
        if (days[1]) {
            user.proteinTargetTuesday = proteinInt
            user.carbohydrateTargetTuesday = carbohydratesInt
            user.fatTargetTuesday = fatInt
            user.fiberTargetTuesday = fiberInt
            user.sugarTargetTuesday = sugarInt
        }
        if (days[2]) {
            user.proteinTargetWednesday = proteinInt
            user.carbohydrateTargetWednesday = carbohydratesInt
            user.fatTargetWednesday = fatInt
            user.fiberTargetWednesday = fiberInt
            user.sugarTargetWednesday = sugarInt
        }
        if (days[3]) {
            user.proteinTargetThursday = proteinInt
            user.carbohydrateTargetThursday = carbohydratesInt
            user.fatTargetThursday = fatInt
            user.fiberTargetThursday = fiberInt
            user.sugarTargetThursday = sugarInt
        }
        if (days[4]) {
            user.proteinTargetFriday = proteinInt
            user.carbohydrateTargetFriday = carbohydratesInt
            user.fatTargetFriday = fatInt
            user.fiberTargetFriday = fiberInt
            user.sugarTargetFriday = sugarInt
        }
        if (days[5]) {
            user.proteinTargetSaturday = proteinInt
            user.carbohydrateTargetSaturday = carbohydratesInt
            user.fatTargetSaturday = fatInt
            user.fiberTargetSaturday = fiberInt
            user.sugarTargetSaturday = sugarInt
        }
        if (days[6]) {
            user.proteinTargetSunday = proteinInt
            user.carbohydrateTargetSunday = carbohydratesInt
            user.fatTargetSunday = fatInt
            user.fiberTargetSunday = fiberInt
            user.sugarTargetSunday = sugarInt
        }

        // The stored water target, loaded with the content, unless another one was typed in.
        user.waterTarget = waterTarget

        // Only here is anything persisted; the update methods change no stored value.
        user.save()
    }

    /**
     * Each target is fetched from the user for a fresh Date() and shown only when it is nonzero.
     */
    private fun showMacrosFirstExistingValues() {
        if (isViewAttached) {
            if (user.todaysProteinTarget(Date()) != 0) {
                view?.showMacrosFirstProtein(user.todaysProteinTarget(Date()).toString())
            }
            if (user.todaysCarbohydrateTarget(Date()) != 0) {
                view?.showMacrosFirstCarbohydrates(user.todaysCarbohydrateTarget(Date()).toString())
            }
            if (user.todaysFatTarget(Date()) != 0) {
                view?.showMacrosFirstFat(user.todaysFatTarget(Date()).toString())
            }
            if (user.todaysFiberTarget(Date()) != 0) {
                view?.showMacrosFirstFiber(user.todaysFiberTarget(Date()).toString())
            }
            if (user.todaysSugarTarget(Date()) != 0) {
                view?.showMacrosFirstSugar(user.todaysSugarTarget(Date()).toString())
            }
        }
    }

    /**
     * Example: 150 g protein, 200 g carbohydrates and 60 g fat give 150*4 + 200*4 + 60*9 = 1940
     * calories.
     */
    fun updateMacrosFirstCalories(protein: String, carbohydrates: String, fat: String) {
        if (isViewAttached) {
            val proteinInt = stringToInt(protein)
            val carbohydratesInt = stringToInt(carbohydrates)
            val fatInt = stringToInt(fat)

            view?.showMacrosFirstCalories(getCaloriesFromMacros(proteinInt, carbohydratesInt, fatInt).toString())
        }
    }

    /**
     * Example: 2000 calories at 30, 40 and 30 percent gives 20 calories per percent, so protein is
     * 20*30/4 = 150g, carbohydrates 20*40/4 = 200g, and fat 20*30/9 = 66.67, truncated to 66g.
     * Blank calories give 0g for all three.
     */
    fun updateCaloriesFirstMacros(calories: String, proteinPercent: Int, carbohydratesPercent: Int, fatPercent: Int) {
        if (isViewAttached) {
            val calorieFloat = stringToFloat(calories)
            val onePercentOfCalories: Float = calorieFloat / 100
            val proteinInt = (onePercentOfCalories * proteinPercent.toFloat() / 4).toInt()
            val carbohydratesInt = (onePercentOfCalories * carbohydratesPercent.toFloat() / 4).toInt()
            val fatInt = (onePercentOfCalories * fatPercent.toFloat() / 9).toInt()

            view?.showCaloriesFirstProtein("${proteinInt}g")
            view?.showCaloriesFirstCarbohydrates("${carbohydratesInt}g")
            view?.showCaloriesFirstFat("${fatInt}g")
        }
    }

    /**
     * The sum is passed on unchecked, so 30, 40 and 35 show as 105.
     */
    fun updateTotalPercent(macroTypeOnePercent: Int, macroTypeTwoPercent: Int, macroTypeThreePercent: Int) {
        if (isViewAttached) {
            view?.showCaloriesFirstTotalPercent(macroTypeOnePercent + macroTypeTwoPercent + macroTypeThreePercent)
        }
    }

    /**
     * Blank gives 0; other text that is not an integer after removing g throws
     * NumberFormatException.
     */
    private fun stringToInt(input: String) : Int {
        return if (input.isBlank()) {
            0
        } else {
            input.replace("g", "").toInt()
        }
    }

    /**
     * Unlike stringToInt, this keeps any g, so 2000g would throw NumberFormatException.
     */
    private fun stringToFloat(input: String) : Float {
        return if (input.isBlank()) {
            0f
        } else {
            input.toFloat()
        }
    }

    /**
     * Uses 4 calories per gram for protein and carbohydrates and 9 for fat.
     */
    private fun getCaloriesFromMacros(proteinInt: Int, carbohydratesInt: Int, fatInt: Int) : Int {
        return proteinInt * 4 + carbohydratesInt * 4 + fatInt * 9
    }
}
