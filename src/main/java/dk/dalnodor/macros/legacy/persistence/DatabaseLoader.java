/*
 * Downloads a JSON list of foods and, when asked, stores each one in the foodstore table flagged
 * as an online entry. The work runs in the background behind a cancellable progress dialog.
 * doInBackground records the day of year in "last_db_load_day", fetches the list, and starts at
 * the "db_load_index" preference. It saves that index after each item, so a cancelled run
 * continues later; DatabaseDeleter resets the preference to 0. Items already present with the same
 * title, protein, carbs, fat and serving size are skipped.
 */
package dk.dalnodor.macros.legacy.persistence;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import dk.dalnodor.macros.legacy.FoodItem;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseLoader extends AsyncTask<Void, Void, Boolean> {

    // Online database params
    private static final String READ_FOOD_URL =
            "http://food-service.example/macros/webservice/foodstore.php";
    // JSON Param keys
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_FOODS = "foods";
    private static final String TAG_TITLE = "title";
    private static final String TAG_KCAL = "kcal";
    private static final String TAG_PROTEIN = "protein";
    private static final String TAG_CARBS = "carbs";
    private static final String TAG_FAT = "fat";
    private static final String TAG_FIBER = "fiber";
    private static final String TAG_SUGAR = "sugar";
    private static final String TAG_SERVINGSIZE = "servingsize";
    private static final String TAG_UNIT = "unit";
    // Preferences used to save load progress
    private SharedPreferences sp;
    private SharedPreferences.Editor spEdit;
    private ProgressDialog pDialog;
    // foodStore handler
    private FoundationController controller;
    // Determines whether results are written straight to db, or only downloaded
    private boolean addToLocal;
    // Context
    private Context context;
    // Calendar
    private Calendar calendar;

    // Constructor
    public DatabaseLoader(Context context, boolean addToLocal) {
        this.context = context;
        this.addToLocal = addToLocal;
        this.controller = FoundationController.get(context);
        // The calendar is captured at construction, so the recorded day is when the task was
        // created, not when it ran.
        this.calendar = Calendar.getInstance();

        this.sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.spEdit = sp.edit();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Show interface progress dialog
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading Database...\n\nTap outside to cancel \n(May be resumed later)");
        pDialog.setProgress(0);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        // Tapping outside the dialog also cancels it, which fires the listener that cancels the
        // task.
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel(true);
            }
        });
        pDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... args) {

        // update last db load to current day
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        // DAY_OF_YEAR runs from 1 to 366 and carries no year, so the same date in different years
        // stores the same value.
        spEdit.putInt("last_db_load_day", currentDay).commit();

        // GET JSON ARRAYS AND PARSE TO STRING
        JSONParser jsonParser = new JSONParser();
        // If the result is null, getJSONArray throws a NullPointerException, which is caught
        // below, and the task ends with nothing stored.
        JSONObject json = jsonParser.getJSONFromUrl(READ_FOOD_URL);
        try {
            JSONArray foods = json.getJSONArray(TAG_FOODS);

            // Update progress dialogue
            pDialog.setMax(foods.length());

            // Restore progress from where it was stopped
            int dbLoadIndex = sp.getInt("db_load_index", 0);

            // Update progress dialogue
            pDialog.setProgress(dbLoadIndex);

            // LOOP ALL ITEMS
            for (int i = dbLoadIndex; i < foods.length(); i++) {
                // The loop starts at the saved index. With 100 foods and a saved index of 40, the
                // bar starts at 40 and items 40 through 99 are processed.
                JSONObject json_food = foods.getJSONObject(i);

                // FIND VALUES
                // Get food item name
                String foodTitle = json_food.getString(TAG_TITLE);
                // Get food nutritional values
                Double kcal = json_food.getDouble(TAG_KCAL);
                // getDouble and getString throw JSONException when a key is missing or not
                // convertible, which ends the whole load at this item. The saved index still
                // points at the last item handled.
                Double protein = json_food.getDouble(TAG_PROTEIN);
                Double carbs = json_food.getDouble(TAG_CARBS);
                Double fat = json_food.getDouble(TAG_FAT);
                Double fiber = json_food.getDouble(TAG_FIBER);
                Double sugar = json_food.getDouble(TAG_SUGAR);
                Double servingSize = json_food.getDouble(TAG_SERVINGSIZE);
                String unit = json_food.getString(TAG_UNIT);

                // Create new FoodItem
                FoodItem foodItem = new FoodItem();
                foodItem.setTitle(foodTitle);
                foodItem.setKcal(kcal);
                foodItem.setProtein(protein);
                foodItem.setCarbs(carbs);
                foodItem.setFat(fat);
                foodItem.setFiber(fiber);
                foodItem.setSugar(sugar);
                foodItem.setServingSize(servingSize);
                foodItem.setUnit(unit);
                // Flag 1 marks the row for removal by DatabaseDeleter and by the version 7
                // migration.
                foodItem.setFromOnlineDatabase(1);

                // If addToLocal true
                if (addToLocal) {
                    // unless it already exists in local database
                    if (!controller.getDBHandler().exists(foodTitle, protein, carbs, fat,
                            servingSize)) {
                        // Store in local database (foodstore)
                        controller.getDBHandler().addFoodStoreItem(foodItem);
                    }

                    // The saved value is i, the item just handled, so a resumed run repeats it and
                    // the exists check keeps it from being added twice. When addToLocal is false
                    // none of this block runs: items are parsed and built only, with no progress,
                    // saved index or cancellation check.
                    spEdit.putInt("db_load_index", i).commit();

                    // Update interface progress
                    pDialog.incrementProgressBy(1);

                    // Cancellation is checked after the index is saved, so stopping loses nothing
                    // already stored.
                    if (isCancelled())
                        break;
                }
            }
        } catch (JSONException e) {
            // Every failure is only printed; onPostExecute still dismisses the dialog.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Dismiss interface progress dialog
        pDialog.dismiss();
    }

}
