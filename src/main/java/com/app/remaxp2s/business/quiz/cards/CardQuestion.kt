/*
 * Card with question text, answer options and a correctAnswer number, typed as Question.
 */
package com.app.remaxp2s.business.quiz.cards

class CardQuestion(id: String, val question: String, val answers: Array<String>, val correctAnswer: Int, pos: Int) : Card(id, CardType.Question, pos)
