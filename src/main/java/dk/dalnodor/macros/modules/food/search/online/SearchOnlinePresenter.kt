/*
 * Sends title or barcode searches to the backend with OkHttp and turns the JSON reply into
 * FoodEntry lists through BackendTool. Both requests are enqueued, so the methods return an empty
 * list at once. The real outcome reaches the view later, from OkHttp's background thread: either
 * the results or a no-hit call when the list is empty. Failures are only logged, and selectedDate
 * holds the date passed in by the fragment.
 */
package dk.dalnodor.macros.modules.food.search.online

import android.util.Log
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.tools.BackendTool
import dk.dalnodor.macros.tools.DateTool
import java.io.IOException
import java.net.URLEncoder
import java.util.Date
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class SearchOnlinePresenter : MvpBasePresenter<SearchOnlineView>() {

    var selectedDate = DateTool().parseDate(Date())

    fun selectedDate(date:String?) {
        selectedDate = if (date != null) date
        else
            DateTool().parseDate(Date())
    }

    /**
     * The title search goes out as a POST with an empty body and the encoded title in the query
     * string.
     */
    fun loadOnlineSearchResults(title: String): ArrayList<FoodEntry> {

        val backendTool = BackendTool()

        val okHttpClient = OkHttpClient()

        // Encode the search text so it stays a single query value
        val searchRequest = Request.Builder().url("${backendTool.baseUrl}?title=${URLEncoder.encode(title, "UTF-8")}")
                .method("POST", RequestBody.create(null, ByteArray(0))).build()

        okHttpClient.newCall(searchRequest).enqueue(object :Callback {
            override fun onFailure(call: Call, e: IOException?) {
                Log.d("Failure", e?.message ?: "No message")
            }

            override fun onResponse(call: Call, response: Response?) {

                // A response body can be read only once, so the same string is both logged and
                // then parsed.
                val jsonResponse = response?.body()!!.string()

                Log.d("Response", jsonResponse)

                val foodEntries = backendTool.jsonToArrayList(jsonResponse)

                if (foodEntries.size == 0) {
                    // An empty parse reports the searched title back so the fragment can show it
                    // in the no-hit text.
                    view?.showNoHit(title)
                } else {
                    view?.showOnlineSearchResults(foodEntries)
                }
            }
        })

        return ArrayList<FoodEntry>()
    }

    fun loadOnlineBarcodeResults(barcode: String?): ArrayList<FoodEntry> {

        val okHttpClient = OkHttpClient()

        // The barcode lookup uses the builder's default GET, with the encoded barcode as the
        // barcode query parameter.
        val request = Request.Builder().url("${BackendTool().baseUrl}?barcode=${URLEncoder.encode(barcode.toString(), "UTF-8")}")
                .build()

        okHttpClient.newCall(request).enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException?) {
                e?.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response?) {

                val jsonResponse = response?.body()!!.string()

                Log.d("Response presenter", jsonResponse)

                val foodEntries = BackendTool().jsonToArrayList(jsonResponse)

                if (foodEntries.size == 0) {
                    // A miss goes to showNoBarcodeHit, which offers to create the food, instead of
                    // showing the plain no-hit text.
                    view?.showNoBarcodeHit(barcode)
                } else {
                    view?.showOnlineSearchResults(foodEntries)
                }
            }
        })

        return ArrayList<FoodEntry>()
    }
}
