/*
 * Shows one day's nutrition summary: a pie chart, a progress bar and logged, left and target
 * numbers for each nutrient, and a water gauge. The values come from an OverviewPresenter, which
 * writes them back through the OverviewView callbacks here, and each callback looks its view up
 * again with requireView(). onViewCreated connects the five buttons to onClick, hands the
 * presenter its charts, and asks it to load content. The date arrows move the presenter's date,
 * and the floating buttons open the add-food screen, the water dialog or a barcode scan. Two
 * receivers, live only from onResume to onPause, reload content on food updates and pass scanned
 * barcodes to the presenter.
 */
package dk.dalnodor.macros.modules.home.overview

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.fanrunqi.waveprogress.WaveProgressView

import com.github.clans.fab.FloatingActionButton
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.PieData
import com.google.zxing.integration.android.IntentIntegrator
import com.hannesdorfmann.mosby.mvp.MvpFragment

import dk.dalnodor.macros.R
import dk.dalnodor.macros.controllers.FragmentController
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.modules.food.add_food.AddFoodFragment
import dk.dalnodor.macros.modules.food.add_food.AddToLogFragment
import dk.dalnodor.macros.modules.food.create.CreateFoodFragment
import dk.dalnodor.macros.modules.food.water.AddWaterDialog
import dk.dalnodor.macros.persistence.SPManager
import dk.dalnodor.macros.tools.DateTool

import java.util.Date

/**
 * Serves as the View of Mosby's MVP pair, with the presenter coming from createPresenter, and also
 * as the single click listener for the buttons wired in onViewCreated.
 */
class OverviewFragment: MvpFragment<OverviewView, OverviewPresenter>(), OverviewView, View.OnClickListener {

    /**
     * Rebuilds the presenter's charts and reloads content whenever "dk.dalnodor.UPDATE_FOODS" is
     * broadcast. It is registered only between onResume and onPause, so a broadcast sent while the
     * fragment is paused is missed until the next full load.
     */
    private val updateFoodsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Repeats the init-then-load pair from onViewCreated, building a new BarChart on each
            // broadcast. The view exists here because the receiver is registered only while the
            // fragment is resumed.
            presenter.init(view!!.findViewById(R.id.pieChart), BarChart(requireActivity()), requireContext())
            presenter.loadContent()
        }
    }

    /**
     * Receives a barcode sent with the action "dk.dalnodor.DELIVER_BARCODE" and passes the "barcode"
     * extra to the presenter. After the first delivery it broadcasts
     * "dk.dalnodor.STOP_BARCODE_DELIVER" and ignores later ones, until this fragment starts the
     * scanner again and sets the flag back.
     */
    private val barcodeReceiver = object : BroadcastReceiver() {
        // Only the first delivered barcode is handled
        var firstReceive = true

        override fun onReceive(context: Context, intent: Intent) {
            if (firstReceive) {
                // The extra is read as a nullable String and passed on unchecked, so a broadcast
                // without "barcode" reaches the presenter as null.
                presenter.loadByBarcode(intent.getStringExtra("barcode"))
                val intentStopDeliver = Intent("dk.dalnodor.STOP_BARCODE_DELIVER")
                // Asks, by broadcast, that barcode delivery stop once one code has been taken.
                requireActivity().sendBroadcast(intentStopDeliver)
                firstReceive = false
            }

        }
    }

    override fun populateHorizontalBarChart(data: BarData) {

    }

    /**
     * Logs the date text and shows it exactly as the presenter formatted it.
     */
    override fun showSelectedDate(date: String) {
        Log.d("Selected date", date)
        requireView().findViewById<TextView>(R.id.selectedDate).text = date
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_overview, container, false)
    }

    override fun createPresenter(): OverviewPresenter {
        return OverviewPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.dateBack).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.dateForward).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.actionFood).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.actionWater).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.actionScan).setOnClickListener(this)

        // The pie chart comes from the layout, while the BarChart is built in code and not added
        // to any layout. init runs before loadContent here and in updateFoodsReceiver alike.
        presenter.init(requireView().findViewById(R.id.pieChart), BarChart(activity), requireContext())
        presenter.loadContent()

        // The news text appears only on the first view creation while the stored flag is false.
        // The flag is then set, so every later creation hides it.
        if (SPManager(requireContext()).shownNews()){
            requireView().findViewById<TextView>(R.id.news).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.news).visibility = View.VISIBLE
            SPManager(requireContext()).setShownNews(true)
        }
    }

    /**
     * The same chart is looked up on each line. Passing null to highlightValues clears any
     * selected slice before the redraw, and animateY runs over 1000 milliseconds.
     */
    override fun populatePieChart(data: PieData) {
        requireView().findViewById<PieChart>(R.id.pieChart).setData(data)
        requireView().findViewById<PieChart>(R.id.pieChart).highlightValues(null)
        requireView().findViewById<PieChart>(R.id.pieChart).invalidate()
        requireView().findViewById<PieChart>(R.id.pieChart).animateY(1000)
    }

    /**
     * The tint is applied on every call with MULTIPLY, so a bar that was in the exceeded colour
     * gets its normal colour back on the next call with exceeded false.
     */
    override fun populateCaloriesProgressbar(progress: Int, exceeded: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.caloriesProgressBar).progress = progress
        if (!exceeded){
            requireView().findViewById<ProgressBar>(R.id.caloriesProgressBar).progressDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
        }else{
            requireView().findViewById<ProgressBar>(R.id.caloriesProgressBar).progressDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorExceeded), PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * Follows the same pattern as calories, with colorProtein as the normal tint.
     */
    override fun populateProteinProgressbar(progress: Int, exceeded: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.proteinProgressBar).progress = progress
        if (!exceeded){
            requireView().findViewById<ProgressBar>(R.id.proteinProgressBar).progressDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorProtein), PorterDuff.Mode.MULTIPLY)
        } else {
            requireView().findViewById<ProgressBar>(R.id.proteinProgressBar).progressDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorExceeded), PorterDuff.Mode.MULTIPLY)
        }
    }

    override fun populateCarbohydratesProgressbar(progress: Int, exceeded: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.carbohydratesProgressBar).progress = progress
        if (!exceeded){
            requireView().findViewById<ProgressBar>(R.id.carbohydratesProgressBar).progressDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorCarbohydrate), PorterDuff.Mode.MULTIPLY)
        } else {
            requireView().findViewById<ProgressBar>(R.id.carbohydratesProgressBar).progressDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorExceeded), PorterDuff.Mode.MULTIPLY)

        }
    }

    override fun populateFatProgressbar(progress: Int, exceeded: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.fatProgressBar).progress = progress
        if (!exceeded){
            requireView().findViewById<ProgressBar>(R.id.fatProgressBar).progressDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorFat), PorterDuff.Mode.MULTIPLY)
        } else {
            requireView().findViewById<ProgressBar>(R.id.fatProgressBar).progressDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorExceeded), PorterDuff.Mode.MULTIPLY)

        }
    }

    /**
     * Unlike the other bars, the exceeded flag is not read here, and the tint is always
     * colorPrimary.
     */
    override fun populateFiberProgressbar(progress: Int, exceeded: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.fiberProgressBar).progress = progress
        requireView().findViewById<ProgressBar>(R.id.fiberProgressBar).progressDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)

    }

    /**
     * Uses colorPrimary as its normal tint rather than a nutrient colour of its own. Otherwise it
     * follows the calories pattern.
     */
    override fun populateSugarProgressbar(progress: Int, exceeded: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.sugarProgressBar).progress = progress
        if (!exceeded){
            requireView().findViewById<ProgressBar>(R.id.sugarProgressBar).progressDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
        } else {
            requireView().findViewById<ProgressBar>(R.id.sugarProgressBar).progressDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorExceeded), PorterDuff.Mode.MULTIPLY)

        }
    }

    /**
     * The show methods below each write one Int as plain text into its own TextView, with no units
     * or formatting.
     */
    override fun showCaloriesLogged(calories: Int) {
        requireView().findViewById<TextView>(R.id.caloriesLogged).text = calories.toString()
    }

    override fun showCaloriesLeft(calories: Int) {
        requireView().findViewById<TextView> (R.id.caloriesLeft).text = calories.toString()
    }

    override fun showCalorieTarget(calories: Int) {
        requireView().findViewById<TextView>(R.id.calorieTarget).text = calories.toString()
    }

    override fun showProteinLogged(protein: Int) {
        requireView().findViewById<TextView>( R.id.proteinLogged).text = protein.toString()
    }

    override fun showProteinLeft(protein: Int) {
        requireView().findViewById<TextView>(R.id.proteinLeft).text = protein.toString()
    }

    override fun showProteinTarget(protein: Int) {
        requireView().findViewById<TextView>(R.id.proteinTarget).text = protein.toString()
    }

    override fun showCarbohydratesLogged(carbohydrates: Int) {
        requireView().findViewById<TextView>(R.id.carbohydratesLogged). text = carbohydrates.toString()
    }

    override fun showCarbohydratesLeft(carbohydrates: Int) {
        requireView().findViewById<TextView>(R.id.carbohydratesLeft).text = carbohydrates.toString()
    }

    override fun showCarbohydratesTarget(carbohydrates: Int) {
        requireView().findViewById<TextView>(R.id.carbohydrateTarget).text = carbohydrates.toString()
    }

    override fun showFatLogged(fat: Int) {
        requireView().findViewById<TextView>(R.id.fatLogged).text = fat.toString()
    }

    override fun showFatLeft(fat: Int) {
        requireView().findViewById<TextView>(R.id.fatLeft).text = fat.toString()
    }

    override fun showFatTarget(fat: Int) {
        requireView().findViewById<TextView>(R.id.fatTarget).text = fat.toString()
    }

    override fun showFiberLogged(fiber: Int) {
        requireView().findViewById<TextView>(R.id.fiberLogged).text = fiber.toString()
    }

    override fun showFiberLeft(fiber: Int) {
        requireView().findViewById<TextView>(R.id.fiberLeft).text = fiber.toString()
    }

    override fun showFiberTarget(fiber: Int) {
        requireView().findViewById<TextView>(R.id.fiberTarget).text = fiber.toString()
    }

    override fun showSugarLogged(sugar: Int) {
        requireView().findViewById<TextView>(R.id.sugarLogged).text = sugar.toString()
    }

    override fun showSugarLeft(sugar: Int) {
        requireView().findViewById<TextView>(R.id.sugarLeft).text = sugar.toString()
    }

    override fun showSugarTarget(sugar: Int) {
        requireView().findViewById<TextView>(R.id.sugarTarget).text = sugar.toString()
    }

    /**
     * The text colour and size are set first, then the value and its label. For example, amount
     * 750 and max 2000 give the label "750/2000ml". The maximum is set after the current value.
     */
    override fun showWaterProgress(amount: Int, max: Int) {
        requireView().findViewById<WaveProgressView>(R.id.waveProgressbar).setText("#000000",50)
        requireView().findViewById<WaveProgressView>(R.id.waveProgressbar).setCurrent(amount, "$amount/${max}ml")
        requireView().findViewById<WaveProgressView>(R.id.waveProgressbar).setMaxProgress(max)
        requireView().findViewById<WaveProgressView>(R.id.waveProgressbar).setWaveColor("#805b9ef4")
    }

    /**
     * The barcode may be null, and it is handed unchanged to CreateFoodFragment if the user
     * accepts. Building and showing happen inside runOnUiThread, so the dialog is shown on the
     * main thread even if this is called from another thread.
     */
    override fun showNoBarcodeHit(barcode: String?) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Create new food?")
        builder.setMessage("We didn't find any food with that barcode. Want to create it?")
        // The negative button has an empty handler, so choosing "No" only dismisses the dialog.
        builder.setNegativeButton("No") { dialogInterface, i -> }
        builder.setPositiveButton("Yes") { dialogInterface, i ->
                val fragmentController = FragmentController()
                // Passes the activity, a CreateFoodFragment carrying the barcode, and the tag
                // "create_food" to FragmentController.
                fragmentController.transactFragments(requireActivity(), CreateFoodFragment().newInstance(barcode), "create_food" )
        }
        requireActivity().runOnUiThread {
            builder.create()
            builder.show()
        }
    }

    override fun addToLog(foodEntry: FoodEntry) {
        val fragmentController = FragmentController()
        // Passes the entry to a new AddToLogFragment and hands it to FragmentController with the
        // tag "add_to_log".
        fragmentController.transactFragments(requireActivity(), AddToLogFragment().newInstance(foodEntry) , "add_to_log")
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view's id with the id of a view looked up from the
        // layout, which is that view's R.id value. A null view yields a null id, which matches no
        // branch, so nothing happens.
        when(v?.id){
            requireView().findViewById<ImageView>(R.id.dateBack).id -> presenter.dateBack()
            requireView().findViewById<ImageView>(R.id.dateForward).id -> presenter.dateForward()
            requireView().findViewById<FloatingActionButton>(R.id.actionFood).id -> {
                val fragmentController = FragmentController()
                // The add-food screen opens with CATEGORY_NONE and today's date from Date(), not
                // the presenter's selected date, which the water dialog uses.
                fragmentController.transactFragments(requireActivity(), AddFoodFragment().newInstance(FoodEntry().CATEGORY_NONE, DateTool().parseDate(Date())), "add_food_fragment" )
            }
            requireView().findViewById<FloatingActionButton>(R.id.actionWater).id -> {
                // The water dialog gets the presenter's selected date, formatted by DateTool, so
                // water is logged for the day being viewed.
                val dialog = AddWaterDialog().newInstance(DateTool().parseDate(presenter.selectedDate))
                // The dialog is shown through the activity's framework fragmentManager under the
                // tag "add_water".
                dialog.show(requireActivity().fragmentManager, "add_water")
            }
            requireView().findViewById<FloatingActionButton>(R.id.actionScan).id -> {
                // Resetting the flag before each scan lets barcodeReceiver accept the next
                // delivered code.
                barcodeReceiver.firstReceive = true
                // The ZXing integrator starts the scanner from the activity, so its result returns
                // to the activity. This fragment only sees the code through the DELIVER_BARCODE
                // broadcast.
                IntentIntegrator(activity).initiateScan()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("onResume", "onResume")
        // Both receivers are registered on the activity here and removed in onPause, so broadcasts
        // sent while paused are not received.
        val intentFilter = IntentFilter("dk.dalnodor.DELIVER_BARCODE")
        requireActivity().registerReceiver(barcodeReceiver, intentFilter)
        val updateFoodsFilter = IntentFilter("dk.dalnodor.UPDATE_FOODS")
        requireActivity().registerReceiver(updateFoodsReceiver, updateFoodsFilter)
    }

    override fun onPause() {
        Log.d("OnPause", "OnPause")
        // The unregister calls must stay paired with the registrations in onResume, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        requireActivity().unregisterReceiver(barcodeReceiver)
        requireActivity().unregisterReceiver(updateFoodsReceiver)
        super.onPause()
    }
}
