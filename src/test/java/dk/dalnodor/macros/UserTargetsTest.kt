/*
 * Sets every general and per-weekday target of a User through its setters by reflection, then
 * reads each todays…Target(Date) getter for seven consecutive days starting on a Monday. With all
 * weekday targets set, each day gives its own value; once they are zeroed, each day falls back to
 * the general target.
 */
package dk.dalnodor.macros

import dk.dalnodor.macros.model.User
import org.junit.Assert.*
import org.junit.Test
import java.util.Calendar
import java.util.Date

/** The rule under Overview, Profile, Stats and Edit food targets: a weekday's own target, else the general one when 0. */
class UserTargetsTest : AppTestBase() {

    @Test
    fun eachWeekdayUsesItsOwnTargetAndFallsBackToTheGeneralOneWhenZero() {
        val nutrients = listOf("Calorie", "Protein", "Carbohydrate", "Fat", "Fiber", "Sugar")
        val days = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
        val user = User()
        // Calls a setter by name, for example setFatTargetWednesday.
        fun set(field: String, value: Int) = User::class.java.getMethod("set$field", Int::class.java).invoke(user, value)
        fun check(expected: (Int, Int) -> Int) = nutrients.forEachIndexed { n, nutrient ->
            days.forEachIndexed { d, day ->
                // Noon of 1 January 2024, a Monday, plus d days.
                val date = Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 1 + d, 12, 0) }.time
                assertEquals("$nutrient on $day", expected(n, d), User::class.java.getMethod("todays${nutrient}Target", Date::class.java).invoke(user, date))
            }
        }

        nutrients.forEachIndexed { n, nutrient ->
            set("${nutrient}Target", 1000 * (n + 1))
            // Each weekday target differs from the general one, for example Fat (n = 3) on
            // Wednesday (d = 2) is 4003 against 4000.
            days.forEachIndexed { d, day -> set("${nutrient}Target$day", 1000 * (n + 1) + d + 1) }
        }
        check { n, d -> 1000 * (n + 1) + d + 1 }
        nutrients.forEach { nutrient -> days.forEach { day -> set("${nutrient}Target$day", 0) } }
        // With every weekday target 0, each day gives the general value, for example 4000 for Fat.
        check { n, _ -> 1000 * (n + 1) }
    }
}
