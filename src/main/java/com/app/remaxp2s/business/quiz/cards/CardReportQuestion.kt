/*
 * Report for a question card with its answer state plus a nullable time and a nullable selected
 * answer.
 */
package com.app.remaxp2s.business.quiz.cards

import com.app.remaxp2s.business.quiz.AnswerState

open class CardReportQuestion(
    id: String,
    cardId: String,
    quizId: String,
    val answerState: AnswerState,
    val time: Int?,
    val selectedAnswer: Int?,
) : CardReport(id, cardId, quizId)
