/*
 * Local database record of one body-fat reading, timestamped at creation, whose map form holds
 * only time and value.
 */
package dk.dalnodor.macros.model

import com.orm.SugarRecord
import java.util.Date
import java.util.HashMap

class BodyFatEntry : SugarRecord() {
    var bodyFat = 0.0
    var addedAt: Long = Date().time

    // Convert to map for db
    fun toMap(): HashMap<String, Any> {
        return hashMapOf<String, Any>("addedAt" to addedAt, "bodyFat" to bodyFat)
    }
}
