/*
 * Callback reporting a quiz answer's new state, chosen answer and elapsed time.
 */
package com.app.remaxp2s.interfaces

import com.app.remaxp2s.business.quiz.AnswerState

interface OnAnswerStateChangedListener {

    fun onAnswerStateChanged(position: Int, state: AnswerState, selectedAnswer: Int, elapsedTime:Int)
}
