/*
 * Body-weight reading stored locally that can also be pushed to the signed-in user's Firebase
 * data.
 */
package dk.dalnodor.macros.model

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.orm.SugarRecord
import java.util.Date
import java.util.HashMap

class BodyWeightEntry : SugarRecord() {
    var weight = 0.0
    var date: String = ""
    var addedAt: Long = Date().time

    // Convert to map for db
    fun toMap(): HashMap<String, Any> {
        return hashMapOf<String, Any>("addedAt" to addedAt, "weight" to weight)
    }

    // Throws while nobody is signed in
    fun submitToFirebase() {
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Each call to push() creates a new generated key under users, uid, weight_entries, so
        // repeated calls add duplicate entries.
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("weight_entries").push().setValue(toMap())
    }
}
