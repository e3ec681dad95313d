/*
 * Bundles a user's score values with a times count that selects a multiplier.
 */
package com.app.remaxp2s.business.score

import com.app.remaxp2s.business.models.User

class CompleteScore (val user: User, val userScore: Int, val companyScore: Int?, val quizScore: Int?, val times: Int?) {

    val multiplier: Double
        get() {
            // A lower times count gives a larger multiplier: null or 0 gives 1.4, 1 gives 1.2, 2
            // gives 1.1, and 3 or more or any negative count gives 1.0.
            return if (times == null || times == 0) {
                1.4
            } else if (times == 1) {
                1.2
            } else if (times == 2) {
                1.1
            } else {
                1.0
            }
        }


}
