package com.app.play2sell.remax

open class Club(val id: String, val name: String, val min: Double, val max: Double?, val imgUrl: String, val currency: String, val pos: Int) {
    // A club without max has no upper bound
    fun isInClub(value: Double): Boolean {
        // Both bounds are inclusive, so a value equal to min or max is in the club.
        return if (this.max != null) {
            value >= min && value <= this.max
        } else {
            (value >= min)
        }
    }
}
