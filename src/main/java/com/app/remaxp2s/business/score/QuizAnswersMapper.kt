/*
 * Tallies quiz answer states by card position and turns the count of correct answers into a score.
 */
package com.app.remaxp2s.business.score

import com.app.remaxp2s.business.Constants
import com.app.remaxp2s.business.quiz.AnswerState

open class QuizAnswersMapper {
    var correctAnswers = 0
        private set

    var wrongAnswers = 0
        private set

    var pendingAnswers = 0
        private set

    /**
     * Keeps the latest state for each position; a repeat call for a position overwrites its entry,
     * but the counters change again.
     */
    private val answers = HashMap<Int, AnswerState>()

    fun addAnswer(position: Int, state: AnswerState) {
        answers[position] = state
        // TimedOut counts as wrong, like WrongAnswer; for example, NotAnswered twice and then
        // CorrectAnswer leaves pending at 1 and correct at 1.
        when (state) {
            AnswerState.CorrectAnswer -> {
                correctAnswers++
                pendingAnswers--
            }
            AnswerState.WrongAnswer -> {
                wrongAnswers++
                pendingAnswers--
            }
            // NotAnswered raises pendingAnswers. The answered states each lower it by one.
            AnswerState.NotAnswered -> {
                pendingAnswers++
            }
            AnswerState.TimedOut -> {
                wrongAnswers++
                pendingAnswers--
            }
        }
    }

    /**
     * Returns null when no state was ever added for that position.
     */
    fun getAnswer(position: Int): AnswerState? {
        return answers[position]
    }

    /**
     * Returns a score calculated with the [correctAnswers] and [Constants.POINTS_PER_QUESTION]
     */
    fun getQuizAnsweredScore(): Int {
        return correctAnswers * Constants.POINTS_PER_QUESTION
    }
}
