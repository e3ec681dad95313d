/*
 * Fixed points per correct answer or found word, and the quiz time limit.
 */
package com.app.remaxp2s.business

class Constants {
    companion object {
        val POINTS_PER_QUESTION = 10
        val POINTS_PER_WORD_FOUND = 10

        val QUIZ_TIME_IN_SECONDS = 45
        /**
         * 45 * 1000L = 45000, a Long because of the L suffix.
         */
        val QUIZ_TIME_IN_MILLIS = QUIZ_TIME_IN_SECONDS * 1000L
    }
}
