/*
 * Callbacks a presenter uses to drive a true-or-false card: switching answer layouts, showing
 * timer progress or timeout, and reporting answer changes.
 */
package com.app.remaxp2s.fragments.cards_fragments.true_or_false

import com.app.remaxp2s.business.quiz.AnswerState

interface TrueOrFalseViewContract{

    fun setLayoutForCorrectAnswer()
    fun setLayoutForWrongAnswer()
    fun setLayoutForNotAnswered()
    fun onAnswerStateChanged(currentAnswerState: AnswerState,elapsedTime:Int)
    fun setProgress(remainingTime:Int,progress:Int)
    fun showTimeoutLayer()
}
