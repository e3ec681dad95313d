/*
 * Runs one multiple-choice quiz page. A countdown pushes the remaining time to the view. Either a
 * chosen answer or the timer running out then fixes the page's AnswerState, reports it with the
 * seconds used and disables the buttons. The presenter keeps that state, so onStart can redraw a
 * page that was already settled.
 */
package com.app.remaxp2s.fragments.cards_fragments.quiz_slide_page

import com.app.remaxp2s.business.Constants
import com.app.remaxp2s.business.quiz.AnswerState
import com.app.remaxp2s.utils.QuizTimer

class QuizSlidePresenter(
    private val viewContract: QuizSlideViewContract,
    private val correctAnswer: Int,
    private val fragmentPosition: Int,
    var selectedAnswer: Int = -1,
    var currentAnswerState: AnswerState = AnswerState.NotAnswered
) {
    /**
     * Remaining time is QUIZ_TIME_IN_SECONDS minus the whole elapsed seconds, so with a limit of
     * 30 and 12 elapsed the view gets 18. On expiry the state becomes TimedOut and the full limit
     * is reported as the time used.
     */
    private val countDownTimer = QuizTimer(
        Constants.QUIZ_TIME_IN_MILLIS,
        1000L,
        onTick = { elapsedTime, percentage ->
            viewContract.setProgress(Constants.QUIZ_TIME_IN_SECONDS - elapsedTime.toInt(), percentage)
        },
        onFinished = {
            viewContract.setProgress(0, 0)
            currentAnswerState = AnswerState.TimedOut
            viewContract.onAnswerStateChanged(
                fragmentPosition, currentAnswerState,
                selectedAnswer, Constants.QUIZ_TIME_IN_SECONDS
            )
            viewContract.showTimeoutLayer()

            viewContract.disableQuizButtons()
        }
    )

    fun startTimerIfNeeded() {
        // Only an unanswered page counts down, so a restored page that is already settled never
        // times out again.
        if (currentAnswerState == AnswerState.NotAnswered)
            countDownTimer.start()
    }

    fun viewDestroyed() {
        countDownTimer.cancel()
    }

    fun onStart() {
        when (currentAnswerState) {
            AnswerState.TimedOut -> {
                viewContract.showTimeoutLayer()
                viewContract.disableQuizButtons()
            }
            AnswerState.CorrectAnswer, AnswerState.WrongAnswer -> {
                viewContract.updateLayoutForSelectedAnswer(selectedAnswer, correctAnswer)
                viewContract.disableQuizButtons()
            }
            else -> {}
        }
    }

    fun answerSelected(answer: Int) {
        // The timer is cancelled first so its finish handler cannot later replace the chosen
        // answer's state with TimedOut.
        countDownTimer.cancel()
        selectedAnswer = answer
        currentAnswerState = getAnswerState(selectedAnswer)

        viewContract.onAnswerStateChanged(
            fragmentPosition, currentAnswerState,
            selectedAnswer, countDownTimer.elapsedTimeSeconds
        )
        viewContract.updateLayoutForSelectedAnswer(selectedAnswer, correctAnswer)

        viewContract.disableQuizButtons()
    }

    private fun getAnswerState(index: Int): AnswerState {
        return if (index == correctAnswer) AnswerState.CorrectAnswer
        else AnswerState.WrongAnswer
    }

}
