/*
 * Rebroadcasts the barcode extra from the starting intent as a DELIVER_BARCODE broadcast every 2.5
 * seconds, looping on the IntentService worker thread. The loop ends only when a
 * STOP_BARCODE_DELIVER broadcast reaches the receiver. That receiver is registered in onCreate and
 * unregistered in onDestroy, and it clears proceed and stops the service.
 */
package dk.dalnodor.macros.tools

import android.app.IntentService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

class BarcodeDeliverService : IntentService("BarcodeDeliver") {
    var proceed = true

    override fun onCreate() {
        super.onCreate()

        registerReceiver(stopReceiver, IntentFilter("dk.dalnodor.STOP_BARCODE_DELIVER"))
    }

    override fun onDestroy() {
        unregisterReceiver(stopReceiver)

        super.onDestroy()
    }

    override fun onHandleIntent(intent: Intent?) {
        while (proceed) {
            Log.d("Sender barcode", "Sender")

            val i = Intent("dk.dalnodor.DELIVER_BARCODE")
            i.putExtra("barcode", intent?.getStringExtra("barcode"))

            sendBroadcast(i)

            // A stop request takes effect only after this sleep ends, so the loop can run up to
            // 2.5 seconds longer.
            Thread.sleep(2500)
        }
    }

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("Stopper", "Stopper")
            stop()
        }
    }

    private fun stop() {
        proceed = false
        stopSelf()
    }
}
