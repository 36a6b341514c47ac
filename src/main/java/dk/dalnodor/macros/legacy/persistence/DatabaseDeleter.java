/*
 * Removes every foodstore entry flagged as coming from the online database. The work runs in the
 * background while a horizontal progress dialog shows how far it has got. The constructor grabs
 * the preference editor and the controller, and onPreExecute builds and shows the dialog.
 * doInBackground resets the shared "db_load_index" preference and deletes the flagged rows, and
 * onPostExecute dismisses the dialog. Cancelling the dialog cancels the task.
 */
package dk.dalnodor.macros.legacy.persistence;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import dk.dalnodor.macros.legacy.FoodItem;

import java.util.List;

public class DatabaseDeleter extends AsyncTask<Void, Void, Boolean> {

    // SharedPreferences
    private SharedPreferences.Editor spEdit;

    // Instances
    private Context context;
    private FoundationController controller;

    // UI
    private ProgressDialog pDialog;

    public DatabaseDeleter(Context context) {
        this.context = context;
        // The editor is kept so doInBackground can reset the load position that DatabaseLoader
        // reads when it resumes.
        this.spEdit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        this.controller = FoundationController.get(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Show interface progress dialog
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Deleting...");
        pDialog.setProgress(0);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel(true);
            }
        });
        pDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Reset DB load index count
        spEdit.putInt("db_load_index", 0).commit();
        // Counts only deleted rows; skipped manual entries do not move the bar.
        int progressCounter = 0;

        // Get list of all foods in foodstore
        List<FoodItem> foodItemList = controller.getDBHandler().getAllFromFoodStore();

        // The maximum is the size of the whole foodstore, manual entries included, and progress is
        // set before the counter is incremented. With 30 rows of which 10 are online, the bar ends
        // at 9 of 30.
        pDialog.setMax(foodItemList.size());

        // Iterate through
        for (FoodItem item : foodItemList) {
            // If old online database entry
            if (item.isFromOnlineDatabase() == 1) {
                // Delete
                controller.getDBHandler().deleteFoodStoreItem(item);
                pDialog.setProgress(progressCounter);
                progressCounter++;
            } else {
                // Skip
                continue;
            }

            // The cancellation check is reached only after a deletion, because skipped rows
            // continue straight to the next item.
            if (isCancelled())
                break;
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
