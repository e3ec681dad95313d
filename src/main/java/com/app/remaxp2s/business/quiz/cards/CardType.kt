/*
 * Enumerates card kinds, each with an integer code; getCardType maps a code back to its kind.
 */
package com.app.remaxp2s.business.quiz.cards

enum class CardType(val type: Int) {
    Question(0),
    Info(1),
    Image(2),
    Video(3),
    WordSearch(4),
    TrueOrFalse(5),

    Unknown(100);

    companion object {
        fun getCardType(type: Int): CardType {
            return when (type) {
                0 -> Question
                1 -> Info
                2 -> Image
                3 -> Video
                4 -> WordSearch
                5 -> TrueOrFalse

                else -> Unknown
            }
        }
    }
}
