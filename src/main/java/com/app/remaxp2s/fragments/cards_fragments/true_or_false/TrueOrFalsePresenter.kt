/*
 * Runs one true-or-false card. A countdown shows the remaining time, and either a tap or the timer
 * running out fixes the card's AnswerState and reports it with the seconds used. The presenter
 * keeps that state, so onStart can redraw the card after the view is recreated, including the
 * unanswered layout.
 */
package com.app.remaxp2s.fragments.cards_fragments.true_or_false

import com.app.remaxp2s.business.Constants
import com.app.remaxp2s.business.quiz.AnswerState
import com.app.remaxp2s.utils.QuizTimer

class TrueOrFalsePresenter(
    private val viewContract: TrueOrFalseViewContract,
    val isTrue: Boolean,
    var currentAnswerState: AnswerState = AnswerState.NotAnswered
) {
    /**
     * Remaining time is QUIZ_TIME_IN_SECONDS minus the whole elapsed seconds. Expiry sets TimedOut
     * and reports the full limit as the time used.
     */
    private val countDownTimer: QuizTimer = QuizTimer(
        Constants.QUIZ_TIME_IN_MILLIS,
        1000,
        onTick = { elapsedTime, percentage ->
            viewContract.setProgress(Constants.QUIZ_TIME_IN_SECONDS - elapsedTime.toInt(), percentage)
        },
        onFinished = {
            viewContract.setProgress(0, 0)
            currentAnswerState = AnswerState.TimedOut
            viewContract.onAnswerStateChanged(
                currentAnswerState,
                Constants.QUIZ_TIME_IN_SECONDS
            )
            viewContract.showTimeoutLayer()
        }
    )

    fun startTimerIfNeeded() {
        if (currentAnswerState == AnswerState.NotAnswered)
            countDownTimer.start()
    }

    fun onStart() {
        when (currentAnswerState) {
            AnswerState.TimedOut -> viewContract.showTimeoutLayer()
            AnswerState.CorrectAnswer -> viewContract.setLayoutForCorrectAnswer()
            AnswerState.WrongAnswer -> viewContract.setLayoutForWrongAnswer()
            AnswerState.NotAnswered -> viewContract.setLayoutForNotAnswered()
            else -> {}
        }
    }

    fun answerSelected(answer: Boolean) {
        // The timer is stopped before the state changes, so expiry cannot later overwrite the
        // answer with TimedOut.
        countDownTimer.cancel()
        // A tap is correct when it matches isTrue, so on a card whose isTrue is false, tapping
        // false counts as correct.
        currentAnswerState = if (answer == isTrue) AnswerState.CorrectAnswer else AnswerState.WrongAnswer

        viewContract.onAnswerStateChanged(
            currentAnswerState,
            countDownTimer.elapsedTimeSeconds,
        )

        if (answer == isTrue)
            viewContract.setLayoutForCorrectAnswer()
        else viewContract.setLayoutForWrongAnswer()
    }

    fun viewDestroyed() {
        countDownTimer.cancel()
    }

}
