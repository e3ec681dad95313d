/*
 * Report of one word search card with its word and whether it was found.
 */
package com.app.remaxp2s.business.quiz.cards

open class CardReportWordSearch(
    id: String,
    cardId: String,
    quizId: String,
    val word: String,
    val found: Boolean,
) : CardReport(id, cardId, quizId)
