/*
 * Dialog fragment that opens a date picker on today's date and hands the chosen date on as a
 * string formatted by DateTool.
 */
package dk.dalnodor.macros.legacy.util

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import dk.dalnodor.macros.tools.DateTool

import java.util.Calendar

/**
 * Date picker opening on today's date; the picked date goes to the listener as yyyy-MM-dd.
 */
class DatePickerFragment(private val listener: DateSetListener) : DialogFragment() {

    /**
     * Today's year, month and day come from this calendar only to set where the picker starts.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        return DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            val picked = Calendar.getInstance()
            // DatePickerDialog reports months from 0, as Calendar does, so they pass straight
            // through: picking 3 March gives month 2. The time of day stays the current time.
            picked.set(year, month, dayOfMonth)
            listener.onDateSet(DateTool().parseDate(picked.time))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    interface DateSetListener {
        fun onDateSet(date: String?)
    }
}
