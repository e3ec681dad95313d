/*
 * Lists the calls a quiz page presenter makes on its view: countdown progress, the timeout
 * overlay, locking buttons, marking answers and reporting each settled answer outward.
 */
package com.app.remaxp2s.fragments.cards_fragments.quiz_slide_page

import com.app.remaxp2s.business.quiz.AnswerState

interface QuizSlideViewContract {

    fun setProgress(remainingTime: Int, progress: Int)

    fun showTimeoutLayer()

    fun disableQuizButtons()

    fun updateLayoutForSelectedAnswer(
        selectedAnswer: Int,
        correctAnswer: Int
    )

    fun onAnswerStateChanged(
        fragmentPosition: Int,
        currentAnswerState: AnswerState,
        selectedAnswer: Int,
        elapsedTime: Int
    )
}
