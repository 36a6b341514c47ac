/*
 * Hosts the navigation drawer, swaps the content fragments, and prepares local data on each
 * creation before any screen is shown. onCreate runs in a fixed order: it makes sure a User row
 * with id 1 exists, records the launch for rating prompts and resets the selected date. It then
 * runs one-time migrations from the legacy DatabaseHandler store into Sugar records, each guarded
 * by an SPManager flag, and only then builds the toolbar and drawer and picks the first fragment.
 * While the activity is resumed, a broadcast receiver marks sync completion.
 */
package dk.dalnodor.macros.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.zxing.integration.android.IntentIntegrator
import com.orm.SugarRecord

import dk.dalnodor.macros.R
import dk.dalnodor.macros.billing.BillingFlow
import dk.dalnodor.macros.controllers.FragmentController
import dk.dalnodor.macros.legacy.Profile
import dk.dalnodor.macros.legacy.persistence.DatabaseHandler
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.model.FoodItem
import dk.dalnodor.macros.model.User
import dk.dalnodor.macros.modules.feedback.FeedbackFragment
import dk.dalnodor.macros.modules.food.my_food.MyFoodFragment
import dk.dalnodor.macros.modules.home.HomeFragment
import dk.dalnodor.macros.modules.profile.ProfileFragment
import dk.dalnodor.macros.modules.stats.StatsFragment
import dk.dalnodor.macros.nav_drawer.FragmentDrawer
import dk.dalnodor.macros.persistence.SPManager
import dk.dalnodor.macros.tools.BarcodeDeliverService
import dk.dalnodor.macros.tools.RatingRequest

import java.util.Date

class MainActivity : AppCompatActivity(), FragmentDrawer.FragmentDrawerListener {

    private var mToolbar: Toolbar? = null
    private var drawerFragment: FragmentDrawer? = null
    /**
     * Inside the anonymous receiver, this means the receiver, so this field is how that code
     * reaches the activity as a Context.
     */
    private val mContext = this

    private var billingFlow: BillingFlow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Must run before initData, because transferExistingProfileData loads User 1 and writes to
        // it without checking for null.
        initUser()

        RatingRequest().appLaunched(this)

        // The selected day is reset to the current date every time the activity is created, not
        // only on first launch.
        SPManager(this).setSelectedDate(Date())

        initData()

        mToolbar = findViewById(R.id.toolbar)

        setSupportActionBar(mToolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        setUpNavigationDrawer()

        displayInitialView()

        MobileAds.initialize(this)
        // Device ids listed in this configuration are served test ads instead of live ones.
        val spec: MutableList<String> = mutableListOf()
        spec.add("DAAE3D7535D55591E1B1468A6BABF03E")
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder()
                .setTestDeviceIds(spec).build())

        billingFlow = BillingFlow(this)

        // SignInActivity closes at once when someone is signed in, so it is started on every
        // creation.
        startActivity(Intent(this, SignInActivity::class.java))
    }

    /**
     * The scanners started from the fragments report here; the barcode is handed on to the
     * screens through BarcodeDeliverService's broadcasts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result?.contents != null) {
            startService(Intent(this, BarcodeDeliverService::class.java).putExtra("barcode", result.contents))
        }
    }

    /**
     * Sync finished receiver
     */
    private val finishedReceiver = object: BroadcastReceiver() {
        // Runs for the DONE_LOADING action, stores the synced flag and tells the user refreshing
        // finished.
        override fun onReceive(context: Context?, intent: Intent?) {
            SPManager(mContext).setSynced(true)
            Toast.makeText(mContext, "Done refreshing", Toast.LENGTH_LONG).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered only while resumed, so broadcasts sent while paused are
        // missed; onPause must undo this exactly once, since unregistering a receiver twice
        // throws.
        registerReceiver(finishedReceiver, IntentFilter("dk.dalnodor.DONE_LOADING"))
    }

    override fun onPause() {
        unregisterReceiver(finishedReceiver)
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.quick_add) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun initUser() {
        try {
            // findById returns a platform type, so a missing row makes save() throw
            // NullPointerException, and that path creates User 1. An existing row is simply saved
            // again.
            val user = SugarRecord.findById(User::class.java, 1)
            user.save()
        }
        catch (e: NullPointerException) {
            val user = User()
            user.id = 1L
            user.save()
        } catch (e: IllegalStateException) {
            // Handled the same way as a missing row: a fresh User with id 1 is saved.
            val user = User()
            user.id = 1L
            user.save()
        }
    }

    private fun initData() {

        // Each block runs at most once per install. Its flag is written only after the work
        // returns, so a crash partway through repeats the whole block on the next launch.
        if (!SPManager(this).hasTransferredLegacyData()) {
            transferExistingData()
        }
        if (!SPManager(this).hasFixedBadData()) {
            // These three run in order before the flag is set; weight entries are resubmitted
            // first, then food rows are copied, then stored foods.
            recoverWeightEntries()
            fixData()
            transferFoodStore()
            SPManager(this).setHasFixedBadData(true)
        }
    }

    override fun onDrawerItemSelected(view: View, position: Int) {
        displayView(position)
    }

    private fun setUpNavigationDrawer() {
        drawerFragment = supportFragmentManager.findFragmentById(R.id.fragment_navigation_drawer) as FragmentDrawer?
        drawerFragment!!.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), mToolbar)
        drawerFragment!!.setDrawerListener(this)
    }

    private fun displayView(position: Int) {
        // Positions 0 to 4 match the drawer entries; any other position leaves the current
        // fragment in place.
        when (position) {
            0 -> FragmentController().transactFragments(this, HomeFragment(), "home_fragment")
            1 -> FragmentController().transactFragments(this, ProfileFragment(), "profile_fragment")
            2 -> FragmentController().transactFragments(this, MyFoodFragment(), "my_food_fragment")
            3 -> FragmentController().transactFragments(this, StatsFragment(), "stats_fragment")
            4 -> FragmentController().transactFragments(this, FeedbackFragment(), "feedback_fragment")
        }
    }

    private fun displayInitialView() {
        // The first fragment is added without a tag, unlike the fragments opened from the drawer.
        if (SPManager(this).firstLaunch()) {
            FragmentController().transactFragments(this, ProfileFragment(), null)
        } else {
            FragmentController().transactFragments(this, HomeFragment(), null)
        }
    }

    private fun transferExistingData() {
        transferExistingProfileData()
        transferExistingFoodEntries()
        SPManager(this).setHasTransferredLegacyData(true)
    }

    private fun recoverWeightEntries() {
        // Each entry is submitted on its own, and an exception from one is dropped so the
        // remaining entries are still tried.
        for (weightEntry in DatabaseHandler.get(this).allWeightEntries) {
            try {
                weightEntry.submitToFirebase()
            } catch (e: Exception) {

            }
        }
    }

    private fun transferExistingProfileData() {
        val profile = Profile(this)
        // Relies on initUser having already saved User 1 during this onCreate.
        val user = SugarRecord.findById(User::class.java, 1)


        user.calorieTarget = profile.getKcalGoal(0).toInt()

        user.proteinTarget = profile.getProteinGoal(0).toInt()

        user.carbohydrateTarget = profile.getCarbsGoal(0).toInt()

        user.fatTarget = profile.getFatGoal(0).toInt()

        user.weightTarget = profile.weightGoal.toDouble()

        user.weight = profile.getCurrentWeight().toDouble()

        user.save()
    }

    private fun transferExistingFoodEntries() {

        val databaseHandler = DatabaseHandler.get(this)
        for (foodItem in databaseHandler.allFood) {
            val entry = FoodEntry()
            entry.date = foodItem.date
            // Legacy food rows carry no meal category, so every copied entry is filed under dinner
            // with an empty brand, and nutrient values are copied unchanged.
            entry.category = FoodEntry().CATEGORY_DINNER
            entry.brand = ""
            entry.title = foodItem.title
            entry.barcode = foodItem.barcode
            entry.caloriesPerServing = foodItem.kcal
            entry.proteinPerServing = foodItem.protein
            entry.carbohydratesPerServing = foodItem.carbs
            entry.fatPerServing = foodItem.fat
            entry.fiberPerServing = foodItem.fiber
            entry.sugarPerServing = foodItem.sugar
            entry.servings = foodItem.servings
            entry.servingSize = foodItem.servingSize
            entry.unit = foodItem.unit

            entry.save()
        }
    }

    private fun fixData() {
        val databaseHandler = DatabaseHandler.get(this)
        for (foodItem in databaseHandler.allFood) {
            val entry = FoodEntry()
            entry.date = foodItem.date
            // Replaces the dinner copy that transferExistingFoodEntries made of each legacy food
            // row, which kept the row's totals as per-serving values, with an uncategorized copy
            // that divides every nutrient by the row's servings. For example, 300 kcal with 2
            // servings is stored as 150 per serving.
            SugarRecord.deleteAll(FoodEntry::class.java, "category = ? and title = ? and date = ? and calories_per_serving = ?",
                    FoodEntry().CATEGORY_DINNER, foodItem.title, foodItem.date, foodItem.kcal.toString())
            entry.category = FoodEntry().CATEGORY_NONE
            entry.brand = ""
            entry.title = foodItem.title
            entry.barcode = foodItem.barcode
            entry.caloriesPerServing = foodItem.kcal.div( foodItem.servings )
            entry.proteinPerServing = foodItem.protein.div( foodItem.servings )
            entry.carbohydratesPerServing = foodItem.carbs.div( foodItem.servings )
            entry.fatPerServing = foodItem.fat.div( foodItem.servings )
            entry.fiberPerServing = foodItem.fiber.div( foodItem.servings )
            entry.sugarPerServing = foodItem.sugar.div( foodItem.servings )
            entry.servings = foodItem.servings
            entry.servingSize = foodItem.servingSize
            entry.unit = foodItem.unit

            entry.save()
        }
    }

    private fun transferFoodStore() {

        // Copies saved foods into FoodItem records, with the legacy unit field mapped to
        // servingUnit. A failure on one item is ignored so the loop continues.
        for (foodItem in DatabaseHandler.get(this).allFromFoodStore) {
            try {
                val newFoodItem = FoodItem()
                newFoodItem.title = foodItem.title
                newFoodItem.barcode = foodItem.barcode
                newFoodItem.caloriesPerServing = foodItem.kcal
                newFoodItem.proteinPerServing = foodItem.protein
                newFoodItem.carbohydratesPerServing = foodItem.carbs
                newFoodItem.fatPerServing = foodItem.fat
                newFoodItem.fiberPerServing = foodItem.fiber
                newFoodItem.sugarPerServing = foodItem.sugar
                newFoodItem.servingSize = foodItem.servingSize
                newFoodItem.servingUnit = foodItem.unit
                newFoodItem.save()
            } catch (e: Exception) {

            }
        }
    }
}
