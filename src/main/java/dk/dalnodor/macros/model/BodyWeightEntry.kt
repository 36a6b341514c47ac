package dk.dalnodor.macros.model

import com.orm.SugarRecord
import java.util.Date
import java.util.HashMap

class BodyWeightEntry : SugarRecord() {
    var weight = 0.0
    var date: String = ""
    var addedAt: Long = Date().time

    // Convert to map for db
    fun toMap(): HashMap<String, Any> {
        // The date string is not written to the map, only addedAt and weight.
        return hashMapOf<String, Any>("addedAt" to addedAt, "weight" to weight)
    }

    fun submitToFirebase() {}
}
