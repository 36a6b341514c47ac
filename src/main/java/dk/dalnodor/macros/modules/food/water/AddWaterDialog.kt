/*
 * A dialog that adds to or subtracts from the water amount stored for one date. The date comes
 * from the fragment arguments and defaults to today. Each action button reads the typed whole
 * number, loads the WaterEntry row for that date or starts a new one, updates the amount, saves
 * it, and dismisses. Every dismissal, including cancel, sends an update broadcast so that other
 * screens can refresh.
 */
package dk.dalnodor.macros.modules.food.water

import android.app.DialogFragment
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.material.textfield.TextInputEditText
import com.orm.SugarRecord

import dk.dalnodor.macros.R
import dk.dalnodor.macros.model.WaterEntry
import dk.dalnodor.macros.tools.DateTool

import java.util.Date
import java.util.NoSuchElementException

class AddWaterDialog : DialogFragment(), View.OnClickListener{

    /**
     * Overwritten in onViewCreated from the arguments, so this initializer only applies before
     * that point.
     */
    var selectedDate : String = DateTool().parseDate(Date())

    fun newInstance(selectedDate: String) : AddWaterDialog{
        val fragment = AddWaterDialog()
        val bundle = Bundle()
        bundle.putString("date", selectedDate)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.dialog_add_water, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to today when no "date" argument was stored.
        selectedDate = arguments.getString("date", DateTool().parseDate(Date()))
        this.view!!.findViewById<Button>(R.id.addWater).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.removeWater).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.waterCancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            view!!.findViewById<Button>(R.id.addWater).id ->{
                // Blank input counts as 0, so pressing add with an empty field still saves a row
                // for the date and adds nothing.
                val amount : Int =
                    if (view!!.findViewById<TextInputEditText>(R.id.waterAmount).text.toString().isNotBlank()) {
                        view!!.findViewById<TextInputEditText>(R.id.waterAmount).text.toString().toInt()
                    } else {
                        0
                    }
                var waterEntry : WaterEntry
                try{
                    // If no row exists for the date, first() throws NoSuchElementException, which
                    // is caught to start a new entry. If several rows share the date, only the
                    // first one is updated.
                    waterEntry = SugarRecord.find(WaterEntry::class.java, "date = ?", selectedDate).first()
                }catch(e:NoSuchElementException){
                    waterEntry = WaterEntry()
                }
                waterEntry.date = selectedDate
                // Adds to the stored amount. For example, a stored 750 plus a typed 250 saves
                // 1000.
                waterEntry.amount = waterEntry.amount + amount
                waterEntry.save()
                dismiss()
            }
            view!!.findViewById<Button>(R.id.removeWater).id ->{
                val amount : Int =
                    if (view!!.findViewById<TextInputEditText>(R.id.waterAmount).text.toString().isNotBlank()) {
                        view!!.findViewById<TextInputEditText>(R.id.waterAmount).text.toString().toInt()
                    } else {
                        0
                    }
                var waterEntry : WaterEntry
                try{
                    waterEntry = SugarRecord.find(WaterEntry::class.java, "date = ?", selectedDate).first()
                }catch(e:NoSuchElementException){
                    waterEntry = WaterEntry()
                }
                waterEntry.date = selectedDate
                // The result is clamped at zero. For example, a stored 300 minus a typed 500 saves
                // 0 rather than -200.
                if(waterEntry.amount - amount < 0) waterEntry.amount = 0 else waterEntry.amount = waterEntry.amount - amount
                waterEntry.save()
                dismiss()
            }
            view!!.findViewById<Button>(R.id.waterCancel).id ->{
                dismiss()
            }
        }
    }

    /**
     * Runs for every dismissal, including cancel, so the update broadcast goes out whether or not
     * anything changed.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        val intent = Intent("dk.dalnodor.UPDATE_FOODS")
        activity.sendBroadcast(intent)
    }
}
