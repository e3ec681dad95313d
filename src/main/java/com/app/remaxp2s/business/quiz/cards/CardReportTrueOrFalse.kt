/*
 * Report for a true-or-false card with its answer state and a nullable time value.
 */
package com.app.remaxp2s.business.quiz.cards

import com.app.remaxp2s.business.quiz.AnswerState

open class CardReportTrueOrFalse(
    id: String,
    cardId: String,
    quizId: String,
    val time: Int?,
    val answerState: AnswerState,
) : CardReport(id, cardId, quizId)
