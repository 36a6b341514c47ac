/*
 * Wraps the app's default SharedPreferences so each stored setting is read and written through its
 * own getter and setter pair, keyed by one of the private tag strings. Getters read directly from
 * the preferences and return a fixed default when the key is absent. Setters write through one
 * editor created in init and call commit, which writes synchronously, so the value is stored by
 * the time the setter returns. The class keeps no state of its own, so any instances built from
 * the same context read and write the same storage.
 */
package dk.dalnodor.macros.persistence

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import dk.dalnodor.macros.model.FoodEntry

import java.util.Date

class SPManager (context: Context) {
    private val sp : SharedPreferences
    /**
     * Created once in init and reused by every setter, so each put is committed on its own right
     * away.
     */
    private val spEditor: SharedPreferences.Editor
    private val TAG_FIRST_RUN = "first_app_launch"
    private val TAG_TRANSFERRED_LEGACY_DATA = "has_transferred_legacy_data"
    private val TAG_HAS_REMOVED_ADS = "has_removed_ads"
    private val TAG_SELECTED_DATE = "selected_date"
    private val TAG_HAS_FIXED_DATA = "has_fixed__bad_data"
    private val TAG_LAUNCH_COUNT = "launch_count"
    private val TAG_DONT_SHOW_AGAIN = "dont_show_again"
    private val TAG_DATE_FIRST_LAUNCH = "date_first_launch"
    private val TAG_CURRENT_CATEGORY = "current_category"
    private val TAG_PULLED_FROM_CATEGORIES = "pulled_from_categories"
    private val TAG_SYNCED = "synced"
    private val TAG_SHOWED_NEWS = "news_v_1"

    init {
        sp = PreferenceManager.getDefaultSharedPreferences(context)
        spEditor = sp.edit()
    }

    /**
     * Returns 0 until a count has been stored. RatingRequest reads this, adds one and writes it
     * back on each launch.
     */
    fun launchCount(): Long = sp.getLong(TAG_LAUNCH_COUNT, 0)

    fun setLaunchCount(count: Long) {
        spEditor.putLong(TAG_LAUNCH_COUNT, count).commit()
    }

    /**
     * 0 means no first-launch time has been saved yet. RatingRequest treats 0 as a first launch
     * and stores the current time in milliseconds.
     */
    fun firstLaunchDate() : Long = sp.getLong(TAG_DATE_FIRST_LAUNCH, 0)

    fun setFirstLaunchDate(date: Long) {
        spEditor.putLong(TAG_DATE_FIRST_LAUNCH, date).commit()
    }

    fun shownNews(): Boolean = sp.getBoolean(TAG_SHOWED_NEWS, false)

    fun setShownNews(shownNews: Boolean) {
        spEditor.putBoolean(TAG_SHOWED_NEWS, shownNews).commit()
    }

    fun synced(): Boolean = sp.getBoolean(TAG_SYNCED, false)

    fun setSynced(synced: Boolean) {
        spEditor.putBoolean(TAG_SYNCED, synced).commit()
    }

    fun dontShowAgain(): Boolean = sp.getBoolean(TAG_DONT_SHOW_AGAIN, false)

    fun setDontShowAgain(dontShow: Boolean) {
        spEditor.putBoolean(TAG_DONT_SHOW_AGAIN, dontShow).commit()
    }

    /**
     * Defaults to true, unlike the other flags, so a fresh install reads as a first launch until
     * false is stored.
     */
    fun firstLaunch() : Boolean {
        return sp.getBoolean(TAG_FIRST_RUN, true)
    }

    fun setFirstLaunch(firstLaunch: Boolean) {
        spEditor.putBoolean(TAG_FIRST_RUN, firstLaunch).commit()
    }

    fun hasTransferredLegacyData() : Boolean {
        return sp.getBoolean(TAG_TRANSFERRED_LEGACY_DATA, false)
    }

    fun setHasTransferredLegacyData(hasTransferred: Boolean) {
        spEditor.putBoolean(TAG_TRANSFERRED_LEGACY_DATA, hasTransferred).commit()
    }

    fun pulledFromCategories() : Boolean {
        return sp.getBoolean(TAG_PULLED_FROM_CATEGORIES, false)
    }

    fun setPulledFromCategories(pulled: Boolean) {
        spEditor.putBoolean(TAG_PULLED_FROM_CATEGORIES, pulled).commit()
    }

    fun hasRemovedAds() : Boolean {
        return sp.getBoolean(TAG_HAS_REMOVED_ADS, false)
    }

    fun setHasRemovedAds(hasRemovedAds: Boolean) {
        spEditor.putBoolean(TAG_HAS_REMOVED_ADS, hasRemovedAds).commit()
    }

    fun selectedDate(): Date {
        // With no saved date, the fallback is the time of this call, so two calls made before any
        // set can return different instants.
        return Date(sp.getLong(TAG_SELECTED_DATE, Date().time))
    }

    fun setSelectedDate(date: Date) {
        // Stored as epoch milliseconds, so the time of day is kept along with the date.
        spEditor.putLong(TAG_SELECTED_DATE, date.time).commit()
    }

    fun hasFixedBadData(): Boolean {
        return sp.getBoolean(TAG_HAS_FIXED_DATA, false)
    }

    fun setHasFixedBadData(hasRecovered: Boolean) {
        spEditor.putBoolean(TAG_HAS_FIXED_DATA, hasRecovered).commit()
    }

    fun currentCategory(): String {
        // The default is the CATEGORY_BREAKFAST field of a newly built FoodEntry.
        return sp.getString(TAG_CURRENT_CATEGORY, FoodEntry().CATEGORY_BREAKFAST)!!
    }

    fun setCurrentCategory(category: String) {
        spEditor.putString(TAG_CURRENT_CATEGORY, category).commit()
    }
}
