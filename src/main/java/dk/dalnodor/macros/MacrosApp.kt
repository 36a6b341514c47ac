/*
 * Initializes Sugar ORM with the application context when the app starts and shuts it down on
 * terminate. It also turns on Firebase Realtime Database offline persistence, ignoring the
 * IllegalStateException raised when persistence is set after the database is already in use.
 */
package dk.dalnodor.macros

import android.app.Application

import com.google.firebase.database.FirebaseDatabase
import com.orm.SugarContext

class MacrosApp : Application() {

    override fun onCreate() {
        super.onCreate()
        SugarContext.init(applicationContext)

        try {
            val firebaseDatabase = FirebaseDatabase.getInstance()
            firebaseDatabase.setPersistenceEnabled(true)
        } catch (exception: IllegalStateException) {
            // Ignore error.
        }
    }

    override fun onTerminate() {
        SugarContext.terminate()
        super.onTerminate()
    }
}
