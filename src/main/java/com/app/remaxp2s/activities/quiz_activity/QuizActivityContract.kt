/*
 * Lists what the quiz screen's view must offer: score and multiplier display, progress, button
 * locking, opening the result screen and reporting errors with the failing function's name.
 */
package com.app.remaxp2s.activities.quiz_activity

import com.app.remaxp2s.interfaces.BaseActivityContract

/**
 * View contract for the quiz screen
 */
interface QuizActivityContract : BaseActivityContract {

    fun setTotalScore(score: Int)
    fun setScoreMultiplier(multiplier: Double)
    fun updateQuizProgressBar(position: Int)
    fun unlockPreviousButton()
    fun unlockBothButtons()
    fun lockPreviousButton()
    fun lockBothButtons()

    fun startQuizResultActivity(quizId:String, companyId:String, quizTitle: String, correctAnswers: Int, totalAnswers: Int)

    fun handleException(exc: Exception, functionName: String)
}
