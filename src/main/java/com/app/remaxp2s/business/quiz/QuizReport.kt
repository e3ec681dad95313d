/*
 * Quiz result with per-card reports, score and multiplier; unlike Report, the user is required.
 */
package com.app.remaxp2s.business.quiz

import com.app.remaxp2s.business.models.Report
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.quiz.cards.CardReport

class QuizReport(_id: String, user: User, val quizId: String,
                 val cardsData: List<CardReport>, val score: Int,
                 val multiplier: Double) : Report(_id, user)
