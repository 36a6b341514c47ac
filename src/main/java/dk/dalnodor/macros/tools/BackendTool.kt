package dk.dalnodor.macros.tools

import android.util.Log

import dk.dalnodor.macros.model.FoodEntry

import java.net.URLEncoder
import java.util.ArrayList

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BackendTool {
    /**
     * Plain HTTP endpoint; the title is passed as a URL-encoded query parameter.
     */
    val baseUrl : String = "http://backend.example/api/v1/food_items/search"

    /**
     * The call runs on the caller's thread and returns the parsed list once the response has
     * arrived; a network failure throws IOException to the caller.
     */
    fun getFoodItems(title: String) : ArrayList<FoodEntry> {
        val client = OkHttpClient()
        val request = Request.Builder().url("$baseUrl?title=${URLEncoder.encode(title, "UTF-8")}").build()
        // A response without a body throws here.
        val responseBody = client.newCall(request).execute().body()?.string()!!

        return jsonToArrayList(responseBody)
    }

    /**
     * Every field is required: a missing key throws JSONException, and the catch keeps the entries
     * parsed before it. A non-numeric value throws NumberFormatException, caught the same way.
     */
    fun jsonToArrayList(json: String): ArrayList<FoodEntry> {
        val tempArray: ArrayList<FoodEntry> = ArrayList<FoodEntry>()
        val jArray: JSONArray
        try {
            jArray = JSONArray(json)
            var i = 0
            while (i < jArray.length()) {
                val jObject: JSONObject = jArray.getJSONObject(i)
                val food = FoodEntry()
                food.title = jObject.getString("title")
                food.barcode = jObject.getString("barcode")
                // Numbers are read as strings and then converted, so "12.5" and 12.5 both parse.
                food.caloriesPerServing = jObject.getString("kcal").toDouble()
                food.proteinPerServing = jObject.getString("protein").toDouble()
                food.carbohydratesPerServing = jObject.getString("carbs").toDouble()
                food.fatPerServing = jObject.getString("fat").toDouble()
                food.fiberPerServing = jObject.getString("fiber").toDouble()
                food.sugarPerServing = jObject.getString("sugar").toDouble()
                food.servingSize = jObject.getString("servingsize").toDouble()
                food.unit = jObject.getString("unit")
                Log.d("FOODENTRY", food.toString())
                tempArray.add(food)
                i++
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return tempArray
    }
}
