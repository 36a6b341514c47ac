/*
 * Displays the stats screen, which has three charts and a banner ad. The ad is loaded or hidden
 * according to a stored preference. On every resume the fragment passes its three chart views and
 * its context to the presenter. The presenter rebuilds the chart data and calls back into the
 * three show methods. Each show method sets the new data on its chart and then invalidates it so
 * the chart redraws.
 */
package dk.dalnodor.macros.modules.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.PieData
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.hannesdorfmann.mosby.mvp.MvpFragment

import dk.dalnodor.macros.R
import dk.dalnodor.macros.persistence.SPManager

class StatsFragment : MvpFragment<StatsView, StatsPresenter>(), StatsView {

    /**
     * Mosby calls this to get the presenter; the new instance holds no charts or context until
     * init runs from onResume.
     */
    override fun createPresenter() = StatsPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.stats_fragment_stats, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The ad is requested unless the stored flag says ads were removed; in that case the ad
        // view is collapsed with GONE so it takes no space.
        val hasRemovedAds = SPManager(requireContext()).hasRemovedAds()
        if (!hasRemovedAds) {
            val adRequest = AdRequest.Builder().build()
            requireView().findViewById<AdView>(R.id.adView).loadAd(adRequest)
        } else {
            requireView().findViewById<AdView>(R.id.adView).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs in onResume rather than onViewCreated, so the database is queried again and
        // all charts are rebuilt each time the fragment returns to the foreground. Because init
        // clears the presenter's lists first, repeated resumes do not stack up earlier data.
        presenter.init(
            requireView().findViewById(R.id.avgMacrosLast7Days),
            requireView().findViewById(R.id.avgMacrosLast7DaysHorizontal),
            requireView().findViewById(R.id.chartCaloriesLast7Days),
            requireContext()
        )
    }

    override fun showAverageMacrosLast7Days(data: PieData) {
        requireView().findViewById<PieChart>(R.id.avgMacrosLast7Days).data = data
        // Passing null clears any highlighted slice left from earlier data, and invalidate makes
        // the chart redraw with the new data.
        requireView().findViewById<PieChart>(R.id.avgMacrosLast7Days).highlightValues(null)
        requireView().findViewById<PieChart>(R.id.avgMacrosLast7Days).invalidate()
    }

    override fun showAverageMacrosLast7DaysHorizontal(data: BarData) {
        requireView().findViewById<HorizontalBarChart>(R.id.avgMacrosLast7DaysHorizontal).data = data
        // Without invalidate the chart would keep drawing its previous content until something
        // else triggered a redraw.
        requireView().findViewById<HorizontalBarChart>(R.id.avgMacrosLast7DaysHorizontal).invalidate()
    }

    override fun showCaloriesLast7Days(data: BarData) {
        requireView().findViewById<BarChart>(R.id.chartCaloriesLast7Days).data = data
        // The bar chart is invalidated so it redraws with the new daily totals.
        requireView().findViewById<BarChart>(R.id.chartCaloriesLast7Days).invalidate()
    }

}
