package dk.dalnodor.macros.model

import com.orm.SugarRecord

/**
 * Water drunk on one date, in ml; one row per date.
 */
class WaterEntry : SugarRecord() {
    var date = ""
    var amount = 0
}
