/*
 * Counts app launches in a private preferences file named apprater. After at least five launches
 * and seven days since the first one, it shows a dialog asking the user to rate the app.
 * app_launched drives the check and passes its editor to showRateDialog. That dialog's buttons
 * open the store listing, dismiss, or store an opt-out flag that stops all later prompts.
 */
package dk.dalnodor.macros.legacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
    private static final int DAYS_UNTIL_PROMPT = 7;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    private static final String APP_PNAME = "dk.dalnodor.macros";
    private static final String APP_TITLE = "Macros";

    /**
     * Cached copy of the stored count; it stays 0 until app_launched runs in the current process.
     */
    private static long launchCount = 0;

    public static void app_launched(Context cxt) {
        Log.d("APPRATER LAUNCHED", "TRUE");

        SharedPreferences sp = cxt.getSharedPreferences("apprater", 0);
        SharedPreferences.Editor spEditor = sp.edit();

        // The count is saved right away with apply, before the opt-out check, so launches are
        // still counted after the user declines.
        long launch_count = sp.getLong("launch_count", 0) + 1;
        spEditor.putLong("launch_count", launch_count).apply();
        launchCount = launch_count;

        if (sp.getBoolean("dontshowagain", false)) { return; }

        Long date_firstLaunch = sp.getLong("date_firstlaunch", 0);
        // Zero means unset; the first launch that gets past the opt-out check stamps the current
        // time, which is committed at the end of the method.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            spEditor.putLong("date_firstlaunch", date_firstLaunch);
        }

        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The delay is computed in int milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000,
            // which is within int range. Example: on the fifth launch, eight days after the first,
            // both checks pass.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(cxt, spEditor);
            }
        }
        spEditor.commit();
    }

    public static void showRateDialog(final Context mContext,
                                      final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + APP_TITLE);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
        tv.setWidth(240);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText("Rate " + APP_TITLE);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + APP_PNAME)));
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText("Remind me later");
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText("No, thanks");
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button sets the opt-out flag; Remind me later just dismisses, so the
                // dialog comes back on the next launch that meets both thresholds.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }

    public static long getLaunchCount() {
        return launchCount;
    }
}
