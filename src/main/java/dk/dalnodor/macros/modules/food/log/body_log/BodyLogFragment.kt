/*
 * Shows a screen with two line charts and two input fields, one pair for body weight and one for
 * body fat, and leaves loading and saving to its presenter. The layout is inflated in
 * onCreateView. Once the view exists, onViewCreated connects both save buttons to this fragment's
 * click handler and hands both charts and the context to the presenter. The presenter then sends
 * chart data back through populateWeightChart and populateBodyFatChart. Every view lookup goes
 * through requireView, so these methods must run only while the fragment's view exists.
 */
package dk.dalnodor.macros.modules.food.log.body_log

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineData
import com.google.android.material.textfield.TextInputEditText
import com.hannesdorfmann.mosby.mvp.MvpFragment
import dk.dalnodor.macros.R
import dk.dalnodor.macros.tools.Utility

class BodyLogFragment : MvpFragment<BodyLogView, BodyLogPresenter>(), BodyLogView, View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.body_fragment_body_log, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons share this fragment as their listener, and onClick tells them apart by id.
        requireView().findViewById<Button>(R.id.bSaveWeight)!!.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bSaveBodyFat)!!.setOnClickListener(this)
        val weightLineChart = requireView().findViewById<LineChart>(R.id.weightLineChart)
        val bodyFatLineChart = requireView().findViewById<LineChart>(R.id.bodyFatLineChart)

        // init draws the charts only while a view is attached, so this call comes after
        // super.onViewCreated, where the base fragment attaches the view.
        presenter.init(weightLineChart, bodyFatLineChart, requireContext())
    }

    override fun createPresenter(): BodyLogPresenter {
        return BodyLogPresenter()
    }

    override fun populateWeightChart(data: LineData) {
        // Touch is turned off so the chart only displays data, and invalidate makes it redraw with
        // the new data.
        requireView().findViewById<LineChart>(R.id.weightLineChart).setTouchEnabled(false)
        requireView().findViewById<LineChart>(R.id.weightLineChart)!!.setData(data)
        requireView().findViewById<LineChart>(R.id.weightLineChart)!!.invalidate()
    }

    override fun populateBodyFatChart(data: LineData) {
        requireView().findViewById<LineChart>(R.id.bodyFatLineChart).setTouchEnabled(false)
        requireView().findViewById<LineChart>(R.id.bodyFatLineChart)!!.setData(data)
        requireView().findViewById<LineChart>(R.id.bodyFatLineChart)!!.invalidate()
    }

    override fun showWeight(weight: String) {
        // Fills the same field that onClick reads when the weight save button is pressed.
        requireView().findViewById<TextInputEditText>(R.id.todaysWeight).setText(weight)
    }

    override fun showBodyFat(bodyFat: String) {
        requireView().findViewById<TextInputEditText>(R.id.todaysBodyFat).setText(bodyFat)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The clicked view's id is compared with each button's id, and a click from any other view
        // does nothing.
        if (id == requireView().findViewById<Button>(R.id.bSaveWeight)!!.id) {
            presenter.saveWeightEntry(requireView().findViewById<TextInputEditText>(R.id.todaysWeight).text.toString())
            // The keyboard is hidden after each save, whether or not the presenter stored the
            // value.
            Utility().hideKeyboard(requireContext())
        } else if (id == requireView().findViewById<Button>(R.id.bSaveBodyFat)!!.id) {
            presenter.saveBodyFatEntry(requireView().findViewById<TextInputEditText>(R.id.todaysBodyFat).text.toString())
            Utility().hideKeyboard(requireContext())
        }
    }
}
