/*
 * Quiz categories keyed by integer codes.
 */
package com.app.remaxp2s.business.quiz

enum class QuizType(val type : Int) {
    Product(0),
    SalesTechniques(1);

    companion object {
        fun getQuizType(type : Int) : QuizType {
            // Codes other than 0 and 1, e.g. 7, fall back to Product.
            return when(type) {
                0 -> Product
                1 -> SalesTechniques
                else -> Product
            }
        }
    }
}
