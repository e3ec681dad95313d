/*
 * Abstract base for a recorded result tied to one card and one quiz, with its own id.
 */
package com.app.remaxp2s.business.quiz.cards

abstract class CardReport(val id: String, val cardId: String, val quizId: String)
