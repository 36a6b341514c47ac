package dk.dalnodor.macros.tools

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import dk.dalnodor.macros.persistence.SPManager

class RatingRequest {

    /**
     * Set on each appLaunched call; it holds the count after incrementing.
     */
    private var launchCount: Long = 0
    private val DAYS_UNTIL_PROMPT: Int = 7
    private val LAUNCHES_UNTIL_PROMPT: Int = 5

    /**
     * Counts this launch, then shows the rating dialog once there are at least 5 launches and 7
     * days have passed since the first recorded launch.
     */
    fun appLaunched(mContext: Context) {
        // Increment launch counter
        var mLaunchCount: Long = SPManager(mContext).launchCount() + 1
        // The count is stored before the opt-out check, so launches keep counting after the user
        // opts out.
        SPManager(mContext).setLaunchCount(mLaunchCount)
        launchCount = mLaunchCount

        // Stop if the user opted out of the prompt
        if (SPManager(mContext).dontShowAgain()) return

        // The opt-out return comes first, so opted-out users never get a first-launch date stored.
        var mFirstLaunchDate: Long = SPManager(mContext).firstLaunchDate()

        // If it's the first launch, save the date in shared prefs.
        if (mFirstLaunchDate == 0.toLong()) {
            mFirstLaunchDate = System.currentTimeMillis()
            SPManager(mContext).setFirstLaunchDate(mFirstLaunchDate)
        }

        // Wait for at least the number of launches and the number of days used
        // until prompt
        if (mLaunchCount >= LAUNCHES_UNTIL_PROMPT) {
            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. That fits in an Int and is widened before
            // it is added to the Long.
            if (System.currentTimeMillis() >= mFirstLaunchDate + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
                // mContext must be a FragmentActivity, or this cast throws.
                val ft: FragmentTransaction = (mContext as FragmentActivity).supportFragmentManager.beginTransaction()
                val fragment = RatingRequestFragment()

                fragment.show(ft, "rating_dialog")
            }
        }
    }
}
