/*
 * Badge categories, each carrying an int code.
 */
package com.app.remaxp2s.business.badges

enum class BadgeType(val type:Int) {
    Quiz(0), Streak(1), SpecialDate(2);

    companion object {
        /**
         * Maps an int code to its type; unknown codes such as 7 fall back to Quiz.
         */
        fun getBadgeType(type:Int):BadgeType {
            return when (type) {
                0 -> BadgeType.Quiz
                1 -> BadgeType.Streak
                2 -> BadgeType.SpecialDate
                else -> BadgeType.Quiz
            }
        }
    }
}
